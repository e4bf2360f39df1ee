/*
 * Carries a volunteer team's application to a volunteer activity, with contact details, a remark
 * and the chosen member ids.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

data class VolunteerEventApplyCompanyRequestBean(
        var contactEmail: String,
        var contactName: String,
        var contactTel: String,
        var remark: String,
        var volunteerActivityId: String,
        var volunteerTeamId: String,
        var volunteerTeamMemberIdList: ArrayList<String>//招募志愿者id 数组
        ) : BaseBen()
