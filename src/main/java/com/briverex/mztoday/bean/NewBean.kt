/*
 * Holds a reassignable property pointing at a mutable list of image strings.
 */
package com.briverex.mztoday.bean

import java.util.ArrayList

import pro.wt.mvplib.basemvp.BaseBen

data class NewBean(var imageList: ArrayList<String>) : BaseBen()
