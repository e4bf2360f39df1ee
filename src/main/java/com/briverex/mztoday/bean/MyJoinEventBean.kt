/*
 * Describes one user's application to a volunteer activity, with contact details and the activity
 * itself nested as an optional object.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

/**
 * activityApplyState and mzVolunteerActivity are nullable, so readers must handle their absence.
 */
data class MyJoinEventBean(
    var applyType: Int,
    var volunteerActivityId: String,
    var volunteerUserId: String,
    var contactTel: String,
    var activityApplyState: Int?,
    var id: String,
    var planApplyNum: Int,
    var mzVolunteerActivity:VolunteerEventBean?,
    var contactEmail: String,
    var contactName: String,
    var applyState: Int
    ): BaseBen()
