/*
 * Holds fourteen mutable properties for one record. Only the four volunteer...Id properties accept
 * null. Data-class equality, hashing and copy use all fourteen properties.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class EventApplyMemberBean(

    var planApplyNum: Int,
    var id: String,
    var volunteerTeamId: String?,
    var name: String,
    var applyType_dictText: String,
    var contactTel: String,
    var volunteerUserId: String?,
    var remark: String,
    var activityApplyState_dictText: String,
    var volunteerPublicOfficeId: String?,
    var volunteerEnterpriseId: String?,
    var contactName: String,
    var contactEmail: String,
    var applyType: Int

) : BaseBen()
