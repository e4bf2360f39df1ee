/*
 * Holds one company volunteer registration as a mutable value: every property is a non-null String
 * except the two photo-file lists, and none has a default, so callers must supply all of them.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

/**
 * As a data class, its equals, hashCode, copy and toString cover all eighteen constructor
 * properties.
 */
data class VolunteerCompanyRegisterRequestBean(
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
