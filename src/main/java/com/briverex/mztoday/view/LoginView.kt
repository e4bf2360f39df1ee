/*
 * Declares seven callbacks. Three carry no data, two deliver a nullable UserInfoBean, and the
 * banner callback, unlike the one in HomeView, takes no location.
 */
package com.briverex.mztoday.view

import com.briverex.mztoday.bean.BannerBean
import com.briverex.mztoday.bean.TencentRtcIMVOBean
import com.briverex.mztoday.bean.UserInfoBean

import pro.wt.mvplib.basemvp.BaseView

interface LoginView : BaseView {
    fun loginSucc(result: UserInfoBean?)
    fun getCodeSucc()
    fun registerSucc()
    fun setPasswordSucc()
    fun getUserInfoSucc(result: UserInfoBean?)
    fun getUserSigSucc(result: TencentRtcIMVOBean?)
    fun getBannerSucc(result: List<BannerBean>?)
}
