/*
 * Bundles four mutable strings: user id, name, family id and remark.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

data class JoinHomeRequestBean(
    var mzUserId:String,
    var name:String,
    var mzGuardFamilyId:String,
    var remark:String
):BaseBen()
