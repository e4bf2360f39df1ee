/*
 * Holds one company's details as immutable values: identity, registration codes, contact person,
 * address with coordinates, photo lists and its application state with an optional reject reason.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

/**
 * Only rejectReason is declared nullable, so every other field is non-null. As a data class, its
 * equality, hashCode and copy cover all of these fields.
 */
data class VolunteerCompanyBean(
    val applyState: Int,
    val businessScope: String,
    val createTime: String,
    val employeeNum: Int,
    val enterpriseCode: String,
    val regionCode_dictText: String,
    val enterpriseIdPhotoFile: List<String>,
    val enterpriseIntro: String,
    val enterprisePhotoFile: List<String>,
    val enterpriseType: String,
    val id: String,
    val industryCode: String,
    val latitude: Double,
    val logoFile: String,
    val longitude: Double,
    val mzUserId: String,
    val name: String,
    val principalName: String,
    val principalTel: String,
    val regionAddr: String,
    val regionCode: String,
    val rejectReason: String?,
    val sysOrgCode: String,
    val updateTime: String,
    val volunteerServiceType: String
):BaseBen()
