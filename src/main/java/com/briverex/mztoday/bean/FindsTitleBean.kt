/*
 * Pairs an id with a name for a discovery header category, without extending BaseBen.
 */
package com.briverex.mztoday.bean

data class FindsTitleBean(
    val id: String,
    val name: String
)
//发现头部分类
