/*
 * Holds a position keyed by guardFamilyMemberId, with latitude, longitude and region fields all
 * passed as strings.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

data class UpdateMyLocationRequestBean(var guardFamilyMemberId:String,
                                       var latitude: String,
                                       var longitude:String,
                                       var regionAddr:String,
                                       var regionCode:String
) :BaseBen()
