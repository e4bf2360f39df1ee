/*
 * Wraps a mutable list of photo records as one BaseBen result.
 */
package com.briverex.mztoday.bean

import java.util.ArrayList

import pro.wt.mvplib.basemvp.BaseBen

data class MyPhotoResultBean(
    var events: ArrayList<MyPhotoBean>
) : BaseBen()
