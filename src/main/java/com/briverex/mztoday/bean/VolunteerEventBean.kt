/*
 * Holds one activity record with title, content, time ranges, coordinates, applicant counts and an
 * embedded VolunteerOfficeBean. Most fields are read-only, but the feedback, issue and validity
 * flags and the principal's name and phone are vars that holders can update in place.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

/**
 * The generated equals, hashCode and copy use every constructor property, the vars included, so
 * changing isFeedback or principalTel after storing an instance as a hash key changes its hash.
 * Only createBy, duration, coverFile, isIssue and isValid accept null.
 */
data class VolunteerEventBean(

 val sponsor: String,
 val createBy: String?,
 var isFeedback: Boolean,
 val volunteerPublicOfficeId: String,
 val mzVolunteerPublicOffice: VolunteerOfficeBean,
 val latitude: Double,
 val applyState: Int,
 val durationDesc: String,
 val duration: Int?,
 val regionCode_dictText: String,
 val longitude: Double,
 val title: String,
 val content: String,
 val activityRewardNum: Int,
 val isApplyAudit: Boolean,
 val applySuccessNum: Int,
 val regionCode: String,
 val modifiedtime: String, //最后更新时间
 val activityState: Int,
 val activityState_dictText: String,
 val regionAddr: String, //见面方式
 val id: String, //某条数据主键
 val activityPhotoFile: List<String>, //图片文件多张
 val createtime: String, //创建时间
 val coverFile: String?, //封面地址
 val activityVideoFile: String, //视频地址
 val applyNum: Int, //招募人数
 val activityType_dictText: String,
 val isApplyAudit_dictText: String,
 val applyTimeEnd: String, //报名截止时间
 val signInScope: Int, //签到范围
 val applyTimeStart: String, //报名开始时间
 val activityTimeEnd: String, //活动结束时间
 val activityType: Int, //公益对象
 val activityTimeStart: String, //活动开始时间
 var isIssue:Boolean?,//是否为已发起

 var principalName:String//负责人名称
 ,var principalTel:String//负责人电话
 ,var isValid:Boolean?//是否是有效志愿
) : BaseBen()
