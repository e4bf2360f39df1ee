/*
 * Pairs a fault type name with an id, plus a selection flag.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class DeviceEventBean(var faultTypeName:String,var id:String) :BaseBen(){
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var select:Boolean = false //是否选中状态
}
