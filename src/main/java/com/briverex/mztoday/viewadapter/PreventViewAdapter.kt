/*
 * Overrides the PreventView callbacks with empty bodies, so a subclass handles only the home,
 * member and application results it needs. The class keeps no state of its own.
 */
package com.briverex.mztoday.viewadapter

import com.briverex.mztoday.bean.MemberLocationBean
import com.briverex.mztoday.bean.PreventHomeBean
import com.briverex.mztoday.bean.PreventHomeMemberBean
import com.briverex.mztoday.view.PreventView
import pro.wt.mvplib.basemvp.BaseViewAdapter

open class PreventViewAdapter : BaseViewAdapter(), PreventView {
    override fun crteateHomeSucc() {
    }

    /**
     * getPreventHomeSucc2 and getPreventHomeSucc take the same bean type and both do nothing here.
     * A subclass that overrides one still gets nothing from the other.
     */
    override fun getPreventHomeSucc2(includeNull: PreventHomeBean?) {
    }

    override fun getPreventHomeSucc(includeNull: PreventHomeBean?) {

    }

    override fun getMemberLocationSucc(includeNull: List<MemberLocationBean>?) {

    }

    override fun handlerHomeApplySucc(handled: Boolean) {
    }

    override fun getHomeApplyListSucc(includeNull: List<PreventHomeMemberBean>?) {

    }

    override fun updateHomeSucc() {
    }

    override fun joinHomeSucc() {

    }

    override fun quitHomeSucc() {
    }

    override fun showLoading() {
    }

    override fun goneLoading() {
    }

    override fun httpError(displayMessage: String?) {
    }
}
