/*
 * Holds a named location's latitude, longitude, user id and region as strings; data-class equality
 * and copy cover all six.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

data class CreateHomeRequestBean @JvmOverloads constructor(
    var latitude: String,                 //纬度
    var longitude: String,                 //经度
    var mzUserId: String,                 //用户id
    var name: String,                 //名称
    var regionAddr: String,                 //所在区域地址
    var regionCode: String//所在区域编码

) : BaseBen()
