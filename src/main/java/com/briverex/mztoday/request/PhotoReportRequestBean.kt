package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

/**
 * Report with a scene image; latitude and longitude are Double while every other field, including
 * the time, is a String.
 */
data class PhotoReportRequestBean(

    //内容
    var content: String,
    //地方
    var incidentAddress: String,
    //时间
    var incidentTime: String,
    //异常类型
    var incidentType: String,
    //异常类型值
    var incidentTypeName: String,
    //用户id
    var incidentUserId: String,
    //地点纬度
    var latitude: Double,
    //地点经度
    var longitude: Double,
    //图片
    var sceneImage: String,
    //来源
    var src: String
):BaseBen()
