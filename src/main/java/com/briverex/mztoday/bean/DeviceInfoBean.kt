/*
 * Carries one device's code, name, address, coordinates and classification as strings, plus its
 * fault types.
 */
package com.briverex.mztoday.bean

import java.util.ArrayList

import pro.wt.mvplib.basemvp.BaseBen

data class DeviceInfoBean(
    var code: String,
    var address:String,
    var src: String,
    var classifyId: String,
    var latitude: String,
    var typeName: String,
    var name:String,
    var longitude:String,
    var id:String,
    var faultType:ArrayList<DeviceFaultType>
):BaseBen()
