/*
 * Carries one volunteer user's application to a volunteer activity, with contact details and a
 * remark.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

data class VolunteerEventApplyRequestBean(
        var contactEmail: String,
        var contactName: String,
        var contactTel: String,
        var remark: String,
        var volunteerActivityId: String,
        var volunteerUserId: String
) : BaseBen()
