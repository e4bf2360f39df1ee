/*
 * Holds one record's fields; the first ten properties are read-only, the rest reassignable.
 */
package com.briverex.mztoday.bean

import pro.wt.mvplib.basemvp.BaseBen

data class InformationBean(
        val content: String,
        val coverImage: String,
        val createName: String,
        val createTime: String,
        val id: String,
        val newsType: Int,
        val newsTypeName: String,
        val title: String,
        val createHeadPortrait: String,
        val newsClassify: String,

        var browseCount: Int,
        var subheading: String?,
        var awards:List<InformationAwardBean>?,
        var coverImg: String,
        var createDeptName: String,
        var mediaUrl: String,
        var forumBaseContentCateName: String) : BaseBen() {
}
