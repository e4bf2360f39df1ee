package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

//选择区域
data class RegionBean(
    val value: String,
    val text: String,
    val title: String
) : BaseBen()
