/*
 * Holds one discovery child entry, which can nest further FindsChildBean items through
 * navigationList to form a tree.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class FindsChildBean(
    val createBy: String,
    val createTime: String,
    val hasChild: String,
    val id: String,
    val navigationType: Int,
    var androidUrl: String,
    val navigationIcon: String,
    val navigationList: List<FindsChildBean>,
    val navigationName: String,
    val navigationSort: Int,
    val navigationUrl: String,
    val pid: String,
    val sysOrgCode: String,
    val isAuth: Boolean,
    val updateBy: String,
    val updateTime: String
):BaseBen()//发现子类型
