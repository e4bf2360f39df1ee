/*
 * Holds one person's record as an immutable data class extending BaseBen, with equality, hashing
 * and copy generated from every constructor field.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

/**
 * Only applyState, rejectReason and sysOrgCode accept null, so every other field, including the
 * idPhotoFile list, must be given a non-null value when built from Kotlin.
 */
data class VolunteerPersonBean(
        val applyState: Int?,
        val areaQrFile: String,
        val birthday: String,
        val createTime: String,
        val goodSkills: String,
        val id: String,
        val regionCode_dictText: String,
        val idNumber: String,
        val idPhotoFile: List<String>,
        val idType: String,
        val mzUserId: String,
        val name: String,
        val regionAddr: String,
        val regionCode: String,
        val rejectReason: String?,
        val sex: Int,
        val sysOrgCode: String?,
        val tel: String
):BaseBen()
