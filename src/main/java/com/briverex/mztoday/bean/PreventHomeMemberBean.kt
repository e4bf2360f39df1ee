package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

//防疫申请列表（不含统计信息）
//返回参数说明
//参数名称

//id	string	主键id
//mzUserId	string	申请人
//mzGuardFamilyId	string	家庭id
//name	string	申请人名称
//cardNo	string	身份证号
//applyState	string	申请状态
//rejectReason	string	拒绝理由
//remark	string	备注
//createTime	string	创建时间
//updateTime	string	修改时间
//mzUser	{…}	mzUser{}
//mzGuardFamilyMemberLocation	{...}

data class PreventHomeMemberBean(
    val applyState: String,
    val cardNo: String?,
    val createTime: String,
    val id: String,
    val mzGuardFamilyId: String,
    val mzUserId: String,
    val name: String,
    val rejectReason: String?,
    val remark: String?,
    val updateTime: String,
    val mzUser: UserInfoBean,
    val mzGuardFamilyMemberLocation: MemberLocationBean?
) : BaseBen() {
    //添加距离参数
    var distance: Float = 0F
}
