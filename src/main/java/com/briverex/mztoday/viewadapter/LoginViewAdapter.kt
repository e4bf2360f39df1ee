/*
 * Provides no-op bodies for the LoginView callbacks, so a subclass supplies only the login, code,
 * registration or profile results it needs. Callbacks that are not overridden drop their data.
 */
package com.briverex.mztoday.viewadapter

import com.briverex.mztoday.bean.BannerBean
import com.briverex.mztoday.bean.TencentRtcIMVOBean
import com.briverex.mztoday.bean.UserInfoBean
import com.briverex.mztoday.view.LoginView
import pro.wt.mvplib.basemvp.BaseViewAdapter

open class LoginViewAdapter : BaseViewAdapter(), LoginView {
    override fun getBannerSucc(records: List<BannerBean>?) {
    }

    override fun getUserInfoSucc(includeNull: UserInfoBean?) {

    }


    override fun showLoading() {
    }

    override fun goneLoading() {
    }

    override fun loginSucc(includeNull: UserInfoBean?) {
    }

    /**
     * The parameterless callbacks only signal completion, so overriding them is the only way to
     * act on that success.
     */
    override fun getCodeSucc() {
    }

    override fun registerSucc() {
    }

    override fun setPasswordSucc() {
    }

    override fun httpError(displayMessage: String?) {
    }

    override fun getUserSigSucc(includeNull: TencentRtcIMVOBean?) {

    }
}
