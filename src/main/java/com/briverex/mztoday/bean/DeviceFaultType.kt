/*
 * Holds three mutable non-null strings: NAME, DICID and ID.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class DeviceFaultType(var NAME:String,var DICID:String,var ID:String) :BaseBen() {
}
