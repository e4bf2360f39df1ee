/*
 * Runs the account actions (registration, password and code login, setting a password,
 * verification code requests, a user-signature and a user-info lookup) plus a splash banner fetch,
 * and reports each outcome to the attached LoginViewAdapter. Each method builds or forwards a
 * request, runs it through ResponseTransformer.handleResult and the scheduler provider, and adds
 * the subscription to mDisposable. Most methods call showLoading first and goneLoading before the
 * view callback, but the login and user-info success paths and the splash fetch differ. Every
 * failure arrives through MyErrorConsumer.doWhileOurExcepction and its display message is handed
 * to httpError.
 */
package com.briverex.mztoday.presenter

import com.briverex.mztoday.http.ResponseTransformer
import com.briverex.mztoday.model.InformationModel
import com.briverex.mztoday.model.LoginModel
import com.briverex.mztoday.request.LoginCodeRequestBean
import com.briverex.mztoday.request.LoginRequestBean
import com.briverex.mztoday.request.RegisterRequestBean
import com.briverex.mztoday.request.SetPasswordRequestBean
import com.briverex.mztoday.viewadapter.LoginViewAdapter

import pro.wt.mvplib.basemvp.BasePresenter
import pro.wt.mvplib.http.MyErrorConsumer

class LoginPresenter : BasePresenter<LoginViewAdapter>() {
    /**
     * Arguments go into RegisterRequestBean by position, in the order account, password, code;
     * success carries no data, only registerSucc.
     */
    fun register(account: String, password: String, code: String) {
        view?.showLoading()
        mDisposable.add(LoginModel.register(RegisterRequestBean(account, password, code))
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe({
                view?.goneLoading()
                view?.registerSucc()
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }

            }))
    }

    /**
     * Success calls only loginSucc with it.includeNull and never goneLoading, so hiding the
     * indicator after a successful login is left to the view; failure hides it before httpError.
     */
    fun loginPwd(account: String, password: String) {
        view?.showLoading()
        mDisposable.add(LoginModel.loginPwd(LoginRequestBean(account, password))
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe({
                view?.loginSucc(it.includeNull)
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }

            }))
    }

    /**
     * Same handling as loginPwd, but the request is a LoginCodeRequestBean of account and code;
     * both login methods end in the same loginSucc callback.
     */
    fun loginCode(account: String, code: String) {
        view?.showLoading()
        mDisposable.add(LoginModel.loginCode(LoginCodeRequestBean(account, code))
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe({
                view?.loginSucc(it.includeNull)
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }

            }))
    }

    /**
     * Forwards the caller's SetPasswordRequestBean unchanged; the view learns of success only
     * through setPasswordSucc.
     */
    fun setPassword(setPasswordRequestBean: SetPasswordRequestBean) {
        view?.showLoading()
        mDisposable.add(LoginModel.setPassword(setPasswordRequestBean)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe({
                view?.goneLoading()
                view?.setPasswordSucc()
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }

            }))
    }

    /**
     * getCode, getForgetCode and getLoginCode all end in getCodeSucc, so the callback does not say
     * which kind of code was requested; they differ only in the LoginModel call used.
     */
    fun getCode(account: String) {
        view?.showLoading()
        mDisposable.add(LoginModel.getCode(account)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe({
                view?.goneLoading()
                view?.getCodeSucc()
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }

            }))
    }

    fun getForgetCode(account: String) {
        view?.showLoading()
        mDisposable.add(LoginModel.getForgetCode(account)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe({
                view?.goneLoading()
                view?.getCodeSucc()
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }

            }))
    }

    /**
     * Requests the signature for userid and passes it.includeNull to getUserSigSucc once the
     * loading indicator is hidden.
     */
    fun getTecentUersig(userid: String) {
        view?.showLoading()
        mDisposable.add(LoginModel.getTecentUersig(userid)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe({
                view?.goneLoading()
                view?.getUserSigSucc(it.includeNull)
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }

            }))
    }

    /**
     * Like the login methods, success skips goneLoading and hands it.includeNull straight to
     * getUserInfoSucc; only failure hides the indicator.
     */
    fun getUserInfo(userid: String) {
        view?.showLoading()
        mDisposable.add(LoginModel.getUserInfo(userid)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe({
                view?.getUserInfoSucc(it.includeNull)
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }

            }))
    }

    /**
     * Calls neither showLoading nor goneLoading, so no indicator is shown; the banner records,
     * possibly null, go to getBannerSucc, and failures reach only httpError. The argument 4 is
     * passed to InformationModel.getTopBanner as given.
     */
    fun getSplashImage() {
        mDisposable.add(
            InformationModel.getTopBanner(4)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({
                    view?.getBannerSucc(it.includeNull?.records)
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view?.httpError(displayMessage)
                    }
                })
        )
    }

    /**
     * Requests a code through LoginModel.getLoginCode with the usual show, hide and report
     * sequence.
     */
    fun getLoginCode(account: String) {
        view?.showLoading()
        mDisposable.add(LoginModel.getLoginCode(account)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe({
                view?.goneLoading()
                view?.getCodeSucc()
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }

            }))
    }
}
