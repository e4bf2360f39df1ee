/*
 * Pairs a mutable title string with an Int icon resource value.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class CommonNineBean(var title:String ,var iconRes:Int):BaseBen()
