package com.briverex.mztoday.event

/**
 * @Description: 选择地址
 */
class ChooseLocationEvent(var latitude: Double, var longtitude: Double, var address: String)
