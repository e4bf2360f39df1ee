/*
 * Gives each FindView callback shown here an empty body, so a subclass overrides only the ones it
 * needs and inherits no-ops for the rest.
 */
package com.briverex.mztoday.viewadapter

import com.briverex.mztoday.bean.FindsBean
import com.briverex.mztoday.view.FindView
import pro.wt.mvplib.basemvp.BaseViewAdapter

open class FindViewAdapter : BaseViewAdapter(),FindView{
    override fun getNavigationListAllSucc(includeNull: List<FindsBean>?) {  }

    override fun showLoading() {  }

    override fun goneLoading() {   }

    override fun httpError(displayMessage: String?) { }
}
