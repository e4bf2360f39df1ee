/*
 * Pairs a mutable title string with a mutable value string.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class CommonValueBean(var title:String,var value:String):BaseBen()
