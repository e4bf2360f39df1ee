/*
 * Groups eleven string fields and a list of photo file strings into one mutable data class, whose
 * generated equals, hashCode, copy and toString cover all twelve properties.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

/**
 * Every parameter is non-null with no default, so Kotlin callers must pass all twelve, and
 * idPhotoFile admits no null elements.
 */
data class VolunteerPersonRegisterRequestBean(var areaQrFile: String,
                                         var birthday: String,
                                         var goodSkills: String,
                                         var idNumber: String,
                                         var idPhotoFile: List<String>,
                                         var idType: String,
                                         var mzUserId: String,
                                         var name: String,
                                         var regionAddr: String,
                                         var regionCode: String,
                                         var sex: String,
                                         var tel: String
) : BaseBen() {
}
