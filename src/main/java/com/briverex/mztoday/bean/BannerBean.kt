/*
 * Carries one banner's fields as a data class, so equality and copy cover every listed field.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

/**
 * The image, name, location, type and audit fields are non-null, while the external, activity and
 * news jump fields may be null.
 */
data class BannerBean (

    val bannerExternalJump: String?,
    val bannerImage: String,
    val bannerJumpActivity: String?,
    val bannerJumpActivityId: String?,
    val bannerJumpNews: String?,
    val bannerJumpNewsId: String?,
    val bannerLocation: String,
    val bannerLocation_dictText: String,
    val bannerName: String,
    val bannerType: String,
    val bannerType_dictText: String,
    val createBy: String,
    val createTime: String,
    val id: String,
    val sysOrgCode: String,
    val bannerJumpNewsType: String,
    val updateBy: String,
    val updateTime: String

): BaseBen()
