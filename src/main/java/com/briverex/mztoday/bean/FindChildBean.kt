/*
 * Pairs a title with an Int iconRes; both are mutable, non-null.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class FindChildBean(
        var title: String,
        var iconRes: Int

) : BaseBen()
