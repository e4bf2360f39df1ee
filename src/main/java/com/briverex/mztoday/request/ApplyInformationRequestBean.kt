package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

/**
 *
 * describe :请求体
 */
data class ApplyInformationRequestBean @JvmOverloads constructor(
    var applyItemId: String,//申请项id
    var chargePerson: String,//认证联系人
    var companyName: String,//单位名称
    var contactNumber: String,//联系方式
    var remark: String,//说明
    var userId: String //用户id
) : BaseBen()
