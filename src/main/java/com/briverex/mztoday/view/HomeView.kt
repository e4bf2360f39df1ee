/*
 * Declares seven callbacks through which an implementing view receives lists of beans. Every list
 * is nullable, so each implementation must cope with null as well as empty results.
 */
package com.briverex.mztoday.view

import com.briverex.mztoday.bean.BannerBean
import com.briverex.mztoday.bean.FindsBean
import com.briverex.mztoday.bean.InformationBean
import com.briverex.mztoday.bean.NearDetailBean
import com.briverex.mztoday.bean.NearTypeBean
import com.briverex.mztoday.bean.VolunteerEventBean

import pro.wt.mvplib.basemvp.BaseView

interface HomeView: BaseView {
    /**
     * The Int bannerLocation arrives with each banner list, so the implementer can tell which
     * banner request a result belongs to.
     */
    fun getBannerSucc(result: List<BannerBean>?,bannerLocation : Int)
    fun getHotTopSucc(result: List<InformationBean>?)
    fun getInformationSucc(result: List<InformationBean>?)
    fun getEventSucc(result: List<VolunteerEventBean>?)
    fun getNearTypeSucc(result: List<NearTypeBean>?)
    fun getServiceTitleSucc(result: List<FindsBean>?)
    fun getNearDetailSucc(result: List<NearDetailBean>?)
}
