/*
 * Callback an implementing view receives with a nullable list of FindsBean.
 */
package com.briverex.mztoday.view

import com.briverex.mztoday.bean.FindsBean

import pro.wt.mvplib.basemvp.BaseView

interface FindView: BaseView {
    fun getNavigationListAllSucc(list: List<FindsBean>?)
}
