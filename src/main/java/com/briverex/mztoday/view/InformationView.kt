/*
 * Declares six callbacks: two nullable lists, three nullable single beans, and applyProjectSucc,
 * which carries no data.
 */
package com.briverex.mztoday.view

import com.briverex.mztoday.bean.InformationBean
import com.briverex.mztoday.bean.VolunteerCiecleBean

import pro.wt.mvplib.basemvp.BaseView

interface InformationView: BaseView {
    fun getInformationSucc(result: List<InformationBean>?)
    fun getNumForumSucc(result: List<InformationBean>?)
    fun getInformationDetailSucc(result: InformationBean?)
    fun getCircleDetailSucc(result: VolunteerCiecleBean?)
    fun getForumDetail(result: InformationBean?)
    fun applyProjectSucc()
}
