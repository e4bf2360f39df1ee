/*
 * Supplies empty defaults for the InformationView callbacks, so a subclass overrides only the ones
 * its screen uses. Any callback it leaves alone discards its result without notice.
 */
package com.briverex.mztoday.viewadapter

import com.briverex.mztoday.bean.InformationBean
import com.briverex.mztoday.bean.VolunteerCiecleBean
import com.briverex.mztoday.view.InformationView
import pro.wt.mvplib.basemvp.BaseViewAdapter

open class InformationViewAdpater : BaseViewAdapter(), InformationView {

    override fun applyProjectSucc() {
    }

    override fun getInformationDetailSucc(includeNull: InformationBean?) {
    }

    override fun getForumDetail(includeNull: InformationBean?) {
    }

    override fun getInformationSucc(records: List<InformationBean>?) {
    }

    override fun getCircleDetailSucc(includeNull: VolunteerCiecleBean?) {

    }

    override fun showLoading() {
    }

    override fun goneLoading() {

    }

    /**
     * Because this is empty, a failed request gives no feedback unless a subclass overrides it.
     */
    override fun httpError(displayMessage: String?) {
    }

    override fun getNumForumSucc(records: List<InformationBean>?) {

    }
}
