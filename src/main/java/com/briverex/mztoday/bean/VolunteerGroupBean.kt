package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

/**
* 志愿团队
*/
data class VolunteerGroupBean(
    val coverFile: String,
    val createBy: String,
    val createTime: String,
    val id: String,
    val applyActivityNum: Int,
    val latitude: Double,
    val teamType_dictText: String,
    val logoFile: String,
    val longitude: Double,
    val regionCode_dictText: String,
    val mzVolunteerUserList: Any,
    val name: String,
    val principalName: String,
    val principalTel: String,
    val regionAddr: String,
    val regionCode: String,
    val sysOrgCode: String,
    val teamMemberNum: Int,
    val teamIntro: String,
    val teamPhotoFile: List<String>,
    val teamType: String,
    val updateBy: String,
    val updateTime: String,
    val volunteerEnterpriseId: String
): BaseBen()
