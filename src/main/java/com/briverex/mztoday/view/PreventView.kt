/*
 * Declares nine callbacks. Two of them deliver the same nullable PreventHomeBean through separate
 * methods, so the implementer can handle two requests differently.
 */
package com.briverex.mztoday.view

import com.briverex.mztoday.bean.MemberLocationBean
import com.briverex.mztoday.bean.PreventHomeBean
import com.briverex.mztoday.bean.PreventHomeMemberBean

import pro.wt.mvplib.basemvp.BaseView

interface PreventView: BaseView {
    fun getPreventHomeSucc(result: PreventHomeBean?)
    fun getPreventHomeSucc2(result: PreventHomeBean?)
    fun crteateHomeSucc()
    fun joinHomeSucc()
    fun quitHomeSucc()
    fun updateHomeSucc()
    fun getHomeApplyListSucc(result: List<PreventHomeMemberBean>?)
    /**
     * The Boolean reports which way the apply request was handled.
     */
    fun handlerHomeApplySucc(aggree: Boolean)
    fun getMemberLocationSucc(result: List<MemberLocationBean>?)

}
