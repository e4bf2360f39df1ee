/*
 * Holds the fields of a volunteer company update in one mutable data class that extends BaseBen;
 * callers must supply all nineteen values, since none is nullable or defaulted.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

/**
 * As a data class, its equals, hashCode, copy and toString cover every property; latitude and
 * longitude are strings, and the two photo fields take lists while logoFile takes one string.
 */
data class VolunteerCompanyUpdateRequestBean(
    var id: String,
    var businessScope: String,
    var employeeNum: String,
    var enterpriseCode: String,
    var enterpriseIdPhotoFile: List<String>,
    var enterprisePhotoFile: List<String>,
    var enterpriseIntro: String,
    var enterpriseType: String,
    var industryCode: String,
    var latitude: String,
    var longitude: String,
    var logoFile: String,
    var mzUserId: String,
    var name: String,
    var principalName: String,
    var principalTel: String,
    var regionAddr: String,
    var regionCode: String,
    var volunteerServiceType: String
) : BaseBen()
