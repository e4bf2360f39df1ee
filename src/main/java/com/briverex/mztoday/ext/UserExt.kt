/*
 * Works out a user's role and volunteer application status from volunteerType and the one of three
 * nested application records that matches it. The logic lives in extension functions, and the
 * plain functions above them forward to those extensions under names ending in Of.
 */
package com.briverex.mztoday.ext

import com.briverex.mztoday.bean.UserInfoBean

/**
 * 角色类型0普通用户1个人志愿者2团体志愿者3党政志愿者
 */
object UserExt {

    @JvmName("isNormalUserOf")
    fun isNormalUser(user: UserInfoBean) = user.isNormalUser()

    @JvmName("isNormalVolunteerOf")
    fun isNormalVolunteer(user: UserInfoBean) = user.isNormalVolunteer()

    @JvmName("isCompanyOf")
    fun isCompany(user: UserInfoBean) = user.isCompany()

    @JvmName("isOfficeOf")
    fun isOffice(user: UserInfoBean) = user.isOffice()

    @JvmName("getApplyStateOf")
    fun getApplyState(user: UserInfoBean) = user.getApplyState()

    @JvmName("getRoleInfoOf")
    fun getRoleInfo(user: UserInfoBean) = user.getRoleInfo()

    @JvmName("getRejectReasonOf")
    fun getRejectReason(user: UserInfoBean) = user.getRejectReason()

    fun UserInfoBean.isNormalUser():Boolean{
        // Null, or any value outside 1 to 3, counts as normal, and applyState is not checked, so a
        // type 1 user awaiting review is not normal.
        return !((volunteerType != null) && (volunteerType in (1..3)))
    }

    fun UserInfoBean.isNormalVolunteer():Boolean{
        // Needs type 1 and a personal record with applyState 1; a missing record compares as null
        // and gives false.
        return (volunteerType != null) && (volunteerType == 1) && (mzVolunteerUser?.applyState==1)
    }

    fun UserInfoBean.isCompany():Boolean{
        return (volunteerType != null) && (volunteerType == 2) && (mzVolunteerEnterprise?.applyState==1)
    }

    fun UserInfoBean.isOffice():Boolean{
        return (volunteerType != null) && (volunteerType == 3) &&(mzVolunteerPublicOffice?.applyState==1)
    }

    /**
     * Reads applyState from the record matching volunteerType and falls back to the personal
     * record; !! throws if that record or its state is null.
     */
    fun UserInfoBean.getApplyState():Int{
       return when(volunteerType){
            1 -> mzVolunteerUser?.applyState!!
            2 -> mzVolunteerEnterprise?.applyState!!
            3 -> mzVolunteerPublicOffice?.applyState!!
            else -> mzVolunteerUser?.applyState!!
        }
    }

    /**
     * For types 1 to 3, applyState 1 gives the approved role label and 0 the pending-review label;
     * any other state keeps the initial value.
     */
    fun UserInfoBean.getRoleInfo():String{
        var roleType  = ""
        // A null or unknown type goes to else and gets the citizen label.
        when(volunteerType){
            1 ->
                if (mzVolunteerUser?.applyState == 1){
                    roleType = "个人志愿者"
                }else if(mzVolunteerUser?.applyState == 0){
                    roleType = "个人志愿者待审核"
                }
            2 -> if (mzVolunteerEnterprise?.applyState == 1){
                roleType = "志愿团体"
            }else if (mzVolunteerEnterprise?.applyState == 0){
                roleType = "志愿团体待审核"
            }
            3 -> if (mzVolunteerPublicOffice?.applyState == 1){
                roleType = "公职志愿者"
            }else if (mzVolunteerPublicOffice?.applyState == 0){
                roleType = "公职志愿者待审核"
            }
            else -> roleType = "市民"
        }
        return roleType
    }

    /**
     * Uses the same record choice and fallback as getApplyState; !! throws when that record or its
     * rejectReason is null.
     */
    fun UserInfoBean.getRejectReason():String{
        return when(volunteerType){
            1 -> mzVolunteerUser?.rejectReason!!
            2 -> mzVolunteerEnterprise?.rejectReason!!
            3 -> mzVolunteerPublicOffice?.rejectReason!!
            else -> mzVolunteerUser?.rejectReason!!
        }
    }
}
