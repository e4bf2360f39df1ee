/*
 * Holds a longitude and latitude pair as two read-only Double values.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class MemberLocationBean(
        val longitude: Double,
        val latitude: Double
) : BaseBen()
