/*
 * Overrides the HomeView callbacks with empty bodies so that a subclass can override only the
 * results its screen handles. No method reads its arguments, so null and empty lists are accepted
 * and dropped.
 */
package com.briverex.mztoday.viewadapter

import com.briverex.mztoday.bean.BannerBean
import com.briverex.mztoday.bean.FindsBean
import com.briverex.mztoday.bean.InformationBean
import com.briverex.mztoday.bean.NearDetailBean
import com.briverex.mztoday.bean.NearTypeBean
import com.briverex.mztoday.bean.VolunteerEventBean
import com.briverex.mztoday.view.HomeView
import pro.wt.mvplib.basemvp.BaseViewAdapter

open class HomeViewAdapter : BaseViewAdapter(), HomeView {
    override fun getEventSucc(records: List<VolunteerEventBean>?) {
    }

    /**
     * Both the list and bannerLocation are ignored here, so a subclass must override this to react
     * to banner results.
     */
    override fun getBannerSucc(includeNull: List<BannerBean>?, bannerLocation: Int) {

    }

    override fun getServiceTitleSucc(includeNull: List<FindsBean>?) {
    }

    override fun getHotTopSucc(records: List<InformationBean>?) {
    }

    override fun getInformationSucc(records: List<InformationBean>?) {

    }

    /**
     * The loading and error hooks are also empty. A subclass that never overrides them shows no
     * progress and drops every httpError message.
     */
    override fun showLoading() {
    }

    override fun goneLoading() {

    }

    override fun httpError(displayMessage: String?) {
    }

    override fun getNearTypeSucc(includeNull: List<NearTypeBean>?) {
    }

    override fun getNearDetailSucc(includeNull: List<NearDetailBean>?) {

    }
}
