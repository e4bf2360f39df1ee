/*
 * Holds a mutable title string paired with a selected flag.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class CommonIndexBean(var title:String,var select:Boolean):BaseBen()
