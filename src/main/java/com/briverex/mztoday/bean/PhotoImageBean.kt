/*
 * Wraps a single image path as a data value.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class PhotoImageBean(var path:String):BaseBen()
