/*
 * Holds everything needed to report one volunteer event: its time windows for applying, running,
 * signing in and signing out, its place, its sponsor contact, its media references and its reward
 * and apply counts.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

/**
 * Every parameter is required and none is nullable, so callers must give all values up front.
 * Counts, times and coordinates are plain strings with no format check here. Because equals and
 * hashCode read these mutable properties, changing one changes the hash.
 */
data class ReportVolunteerEventRequestBean(
    /**
     * 活动照片
     */
    var activityPhotoFile: List<String>,
    /**
     * 活动奖励数量
     */
    var activityRewardNum: String,
    /**
     * 活动结束时间
     */
    var activityTimeEnd: String,
    /**
     * 活动开始时间
     */
    var activityTimeStart: String,
    /**
     * 活动类型
     */
    var activityType: Int,
    /**
     * 活动视频
     */
    var activityVideoFile: String,
    /**
     * 活动申请次数
     */
    var applyNum: String,
    /**
     * 活动报名结束时间
     */
    var applyTimeEnd: String,
    /**
     * 活动报名开始时间
     */
    var applyTimeStart: String,
    /**
     * 申请详情
     */
    var content: String,
    /**
     * 活动封面照
     */
    var coverFile: String,
    /**
     * 活动是否需要申请 true 需要申请
     */
    var isApplyAudit: Boolean,
    /**
     * 活动纬度
     */
    var latitude: String,
    /**
     * 活动经度
     */
    var longitude: String,
    /**
     * 活动地点详细地址
     */
    var regionAddr: String,
    /**
     * 行政区划-区县Code
     */
    var regionCode: String,
    /**
     * 活动可签到范围
     */
    var signInScope: String,
    /**
     * 签到结束时间
     */
    var signInTimeEnd: String,
    /**
     * 签到开始时间
     */
    var signInTimeStart: String,
    /**
     * 签退结束时间
     */
    var signOutTimeEnd: String,
    /**
     * 签退开始时间
     */
    var signOutTimeStart: String,
    /**
     * 主办方
     */
    var sponsor: String,
    /**
     * 主办方对接人
     */
    var principalName: String,
    /**
     *主办方对接人电话
     */
    var principalTel: String,
    /**
     *活动标题
     */
    var title: String,
    /**
     *志愿机构Id
     */
    var volunteerPublicOfficeId: String
) : BaseBen()
