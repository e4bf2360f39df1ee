/*
 * Holds every value for an event update in one mutable data class built on BaseBen. No parameter
 * has a default, so callers must supply all fields, id included.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

/**
 * equals, hashCode and copy use all of these constructor properties. Counts and times such as
 * applyNum and signInTimeStart are plain Strings, so nothing here checks their format.
 */
data class UpdateVolunteerEventRequestBean(
        var id: String,
        var activityPhotoFile: List<String>,
        var activityRewardNum: String,
        var activityTimeEnd: String,
        var activityTimeStart: String,
        var activityType: Int,
        var activityVideoFile: String,
        var applyNum: String,
        var applyTimeEnd: String,
        var applyTimeStart: String,
        var content: String,
        var coverFile: String,
        var isApplyAudit: Boolean,
        var latitude: String,
        var longitude: String,
        var regionAddr: String,
        var regionCode: String,
        var signInScope: String,
        var signInTimeEnd: String,
        var signInTimeStart: String,
        var signOutTimeEnd: String,
        var signOutTimeStart: String,
        var sponsor: String,
        var principalName: String,
        var principalTel: String,
        var title: String,
        var volunteerPublicOfficeId: String) : BaseBen()
