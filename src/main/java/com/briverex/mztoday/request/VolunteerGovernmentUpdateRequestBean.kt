/*
 * Groups the fields of one update request (identifiers, counts, coordinates, contacts, region and
 * photo lists) in a mutable data class that extends BaseBen.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

/**
 * Every property is non-null with no default, so callers must supply all fifteen values.
 */
data class VolunteerGovernmentUpdateRequestBean(
    var id: String,
    var employeeNum: String,//从业人数
    var latitude: String, //纬度
    var longitude: String,//经度
    var logoFile: String, //logo图片网址
    var mzUserId: String, //userid
    var name: String,
    var principalName: String,//法人代表
    var principalTel: String,//商务联系人
    var publicOfficeId: String,//证照编号
    var publicOfficeIdPhotoFile: List<String>,
    var publicOfficePhotoFile: List<String>,
    var publicOfficeIntro: String,//公司简介
    var regionAddr: String,
    var regionCode: String
):BaseBen()
