/*
 * Holds one photo record with its images, text coordinates, address and numeric status codes.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

/**
 * srcName, imgStrs, latitude and remark are read-only; other fields can be reassigned.
 */
data class MyPhotoBean(
    val srcName: String,
    var createTime: String,
    val imgStrs: List<PhotoImageBean>,
    val latitude: String,
    val remark: String,
    var type: String,
    var longitude: String,
    var address: String,
    var srcType: Int,
    var status: Int
) : BaseBen()
