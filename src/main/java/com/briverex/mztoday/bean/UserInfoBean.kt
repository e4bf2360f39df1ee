/*
 * Holds one user's profile as a data class with all properties mutable, extending BaseBen.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

/**
 * Only volunteerType and the four nested bean fields may be null; every other field needs a value.
 */
data class UserInfoBean(
        var id: String,
        var volunteerType: Int?,
        var account: String,
        var idCardNo: String,//身份证号
        var realname: String,
        var name: String,
        var icon: String,
        var volunteerDurationDesc: String,
        var mobile:String,
        var mzVolunteerUser: VolunteerPersonBean?,
        var mzVolunteerPublicOffice:VolunteerOfficeBean?,
        var mzVolunteerEnterprise:VolunteerCompanyBean?,
        var tencentRtcIMVO:TencentRtcIMVOBean?

) : BaseBen()
