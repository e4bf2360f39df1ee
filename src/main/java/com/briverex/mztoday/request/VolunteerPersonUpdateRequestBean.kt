/*
 * Holds the same fields as the registration class plus a leading id, as a mutable data class whose
 * generated members cover all thirteen properties.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

/**
 * Because id comes first, positional arguments sit one place later than in
 * VolunteerPersonRegisterRequestBean; idPhotoFile here is List<String?>, so it accepts null
 * entries where the register class does not.
 */
data class VolunteerPersonUpdateRequestBean(
                                       var id: String,
                                       var areaQrFile: String,
                                       var birthday: String,
                                       var goodSkills: String,
                                       var idNumber: String,
                                       var idPhotoFile: List<String?>,
                                       var idType: String,
                                       var mzUserId: String,
                                       var name: String,
                                       var regionAddr: String,
                                       var regionCode: String,
                                       var sex: String,
                                       var tel: String
) : BaseBen() {
}
