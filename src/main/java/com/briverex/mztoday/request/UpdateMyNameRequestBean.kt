/*
 * Pairs a new name with mzGuardFamilyId and mzUserId in one mutable data class.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

data class UpdateMyNameRequestBean(var mzGuardFamilyId:String,
                                   var mzUserId:String,
                                   var name:String)
    : BaseBen()
