/*
 * Carries a public office's application to a volunteer activity, with contact details and a
 * remark, but no member list.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

data class VolunteerEventApplyOfficeRequestBean(
        var contactEmail: String,
        var contactName: String,
        var contactTel: String,
        var remark: String,
        var volunteerActivityId: String,
        var volunteerPublicOfficeId: String
) : BaseBen()
