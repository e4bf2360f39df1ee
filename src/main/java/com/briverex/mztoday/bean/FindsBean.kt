/*
 * Holds one discovery navigation entry with its own children in navigationList as FindsChildBean
 * items, and extends BaseBen.
 */
package com.briverex.mztoday.bean

import java.util.ArrayList

import pro.wt.mvplib.basemvp.BaseBen

data class FindsBean(
    val createBy: String,
    val createTime: String,
    val hasChild: String,
    val id: String,
    val navigationIcon: String,
    val navigationList: ArrayList<FindsChildBean>,
    val navigationName: String,
    val navigationSort: Int,
    val navigationUrl: String,
    val pid: String,
    val sysOrgCode: String,
    val updateBy: String,
    val updateTime: String
):BaseBen(){//发现
    /**
     * Declared in the body, so the generated equals, hashCode, copy and toString ignore it.
     */
    var select = false
}
