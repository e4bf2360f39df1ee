package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

/**
 *
 * 登记义工组织
 */
data class VolunteerOfficeBean(
    val applyState: Int?,//申请状态
    val createBy: String,
    val createTime: String,
    val employeeNum: Int, //服务人数
    val id: String,
    val latitude: Double,
    val logoFile: String, //logo
    val longitude: Double,
    val mzUserId: String,
    val name: String,//义工组织名称
    val regionCode_dictText: String,
    val principalName: String,// 负责人姓名
    val principalTel: String,//负责人电话
    val publicOfficeId: String, //义工组织ID
    val publicOfficeIdPhotoFile: List<String>,//身份证照片
    val publicOfficeIntro: String, //组织介绍
    val publicOfficePhotoFile: List<String>, //服务照片
    val regionAddr: String,
    val regionCode: String,
    val rejectReason: String,//驳回原因
    val sysOrgCode: String,
    val updateBy: String,
    val updateTime: String
): BaseBen(){

}
