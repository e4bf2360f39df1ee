/*
 * Describes a record with coordinates, region and organisation codes, and its member entries.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

/**
 * Only id is read-only, and the member list can be null, so readers must check it before
 * iterating.
 */
data class PreventHomeBean(var createTime:String,var guardFamilyMemberId:String,val id:String,var latitude:Double,var longitude:Double,var mzUserId:String,var regionAddr:String
                                           ,var regionCode:String,var sysOrgCode:String,var name:String, var mzGuardFamilyMemberVOList: List<PreventHomeMemberBean>?):BaseBen()
