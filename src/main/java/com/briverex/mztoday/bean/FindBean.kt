/*
 * Groups a title with a mutable list of FindChildBean entries.
 */
package com.briverex.mztoday.bean

import java.util.ArrayList

import pro.wt.mvplib.basemvp.BaseBen

data class FindBean(

        var title: String,
        var childItems: ArrayList<FindChildBean>

) : BaseBen()
