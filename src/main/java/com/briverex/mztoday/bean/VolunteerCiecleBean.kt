/*
 * Holds one article record as a data class whose eight properties are all non-null.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class VolunteerCiecleBean(
    var articleType: Int,
    var id: String,
    var content: String,
    var coverFile: String,
    var createBy: String,
    var createTime: String,
    var name: String,
    var title: String
)  : BaseBen()
