/*
 * Holds one volunteer team membership record, including the member's user details and a mutable
 * selection flag.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class VolunteerGroupMemberBean(
    val applyState: String,
    val applyState_dictText: String,
    val createTime: String,
    val id: String,
    val name: String,
    val rejectReason: String,
    val remark: String,
    val sysOrgCode: String,
    val updateTime: String,
    val volunteerEnterpriseId: String?,
    val volunteerPublicOfficeId: String?,
    val volunteerTeamId: String,
    val volunteerType: String,
    val volunteerType_dictText: String,
    val volunteerUserId: String,
    val mzUserId: String,
    val mzUser: UserInfoBean
) : BaseBen() {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it, and each instance
     * starts unselected.
     */
    var select = false
}
