/*
 * Runs every network request of the prevention-home feature and reports each outcome to a
 * PreventViewAdapter view. Each method builds the same chain: a PreventModel call,
 * ResponseTransformer.handleResult() to unwrap the response, schedulerProvider.applySchedulers()
 * for threading, and a subscription with a success Consumer and a MyErrorConsumer. Each
 * subscription is added to mDisposable, which comes from BasePresenter along with view and
 * schedulerProvider. Most methods show a loading indicator before the request and hide it in both
 * callbacks, then call one view method for success or httpError for failure.
 */
package com.briverex.mztoday.presenter

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.briverex.mztoday.http.ResponseTransformer
import com.briverex.mztoday.model.PreventModel
import com.briverex.mztoday.request.CreateHomeRequestBean
import com.briverex.mztoday.request.JoinHomeRequestBean
import com.briverex.mztoday.request.UpdateMyLocationRequestBean
import com.briverex.mztoday.request.UpdateMyNameRequestBean
import com.briverex.mztoday.viewadapter.PreventViewAdapter

import io.reactivex.functions.Consumer

import pro.wt.mvplib.basemvp.BasePresenter
import pro.wt.mvplib.http.MyErrorConsumer

/**
 * The view type is fixed to PreventViewAdapter, so every callback used below must be declared on
 * that adapter.
 */
class PreventPresenter : BasePresenter<PreventViewAdapter>() {

    /**
     * 获取防控首页信息
     *
     */
    fun getUserHome(id: String, showLoading: Boolean) {
        // Passing false sends the request without showing or hiding the indicator. Both callbacks
        // check the same flag before goneLoading, so every show gets a matching hide.
        if (showLoading) view.showLoading()
        // The order of the compose calls matters: the response is unwrapped first, then the
        // schedulers are applied, so both callbacks below run with the schedulers that
        // applySchedulers sets.
        mDisposable.add(PreventModel.getUserHome(id).compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(Consumer { it ->
                    if (showLoading) view.goneLoading()
                    if (view != null) {
                        // The view receives the value of getIncludeNull() on the unwrapped result,
                        // not the result itself.
                        view.getPreventHomeSucc(it.getIncludeNull())
                    }
                }, object : MyErrorConsumer() {
                    // MyErrorConsumer passes a display message to this override. The indicator is
                    // hidden before the error is reported, just as on the success path.
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (showLoading) view.goneLoading()
                        if (view != null) {
                            view.httpError(displayMessage)
                        }
                    }

                })
        )
    }

    /**
     * Sends the same request as getUserHome but never touches the loading indicator. Success goes
     * to getPreventHomeSucc2 instead of getPreventHomeSucc, so the view can tell which call a
     * result came from.
     */
    fun getUserHome2(id: String) {
        mDisposable.add(PreventModel.getUserHome(id).compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(Consumer { it ->
                    if (view != null) {
                        view.getPreventHomeSucc2(it.getIncludeNull())
                    }
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (view != null) {
                            view.httpError(displayMessage)
                        }
                    }

                })
        )
    }

    /**
     * 创建防控之家
     *
     */
    fun createHome(requestBean: CreateHomeRequestBean) {
        // The safe call skips the indicator when no view is attached, but the request is still
        // sent.
        view?.showLoading()
        mDisposable.add(PreventModel.createHome(requestBean).compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(Consumer {
                    // Both callbacks hide the indicator before reporting the outcome. Each view
                    // access is null-checked on its own.
                    if (view != null) {
                        view.goneLoading()
                    }
                    if (view != null) {
                        view.crteateHomeSucc()
                    }
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (view != null) {
                            view.goneLoading()
                        }
                        if (view != null) {
                            view.httpError(displayMessage)
                        }
                    }

                })
        )
    }

    /**
     * 加入防控之家
     *
     */
    fun joinHome(requestBean: JoinHomeRequestBean) {
        // Same show, hide and report flow as createHome. Only the model call and the success
        // callback, joinHomeSucc, differ.
        view?.showLoading()
        mDisposable.add(PreventModel.joinHome(requestBean).compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(Consumer {
                    if (view != null) {
                        view.goneLoading()
                    }
                    if (view != null) {
                        view.joinHomeSucc()
                    }
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (view != null) {
                            view.goneLoading()
                        }
                        if (view != null) {
                            view.httpError(displayMessage)
                        }
                    }

                })
        )
    }

    /**
     * 更新位置
     *
     */
    fun updateMyLocation(requestBean: UpdateMyLocationRequestBean) {
        // Shows no loading indicator. On success it calls crteateHomeSucc, the same callback
        // createHome uses, so that callback alone does not say which request finished.
        mDisposable.add(PreventModel.updateMyLocation(requestBean).compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(Consumer {
                    if (view != null) {
                        view.crteateHomeSucc()
                    }
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (view != null) {
                            view.httpError(displayMessage)
                        }
                    }

                })
        )
    }

    /**
     * 离开防控之家
     *
     */
    fun quitHome(userid: String) {
        // The request is keyed by a user id string, not by a request bean.
        view?.showLoading()
        mDisposable.add(PreventModel.quitHome(userid).compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(Consumer {
                    if (view != null) {
                        view.goneLoading()
                    }
                    if (view != null) {
                        view.quitHomeSucc()
                    }
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (view != null) {
                            view.goneLoading()
                        }
                        if (view != null) {
                            view.httpError(displayMessage)
                        }
                    }

                })
        )
    }

    /**
     * 修改防控之家
     *
     */
    fun updateHomeSetting(requestBean: CreateHomeRequestBean) {
        // Takes the same CreateHomeRequestBean type as createHome. Success goes to updateHomeSucc,
        // which updateMyName also calls.
        view?.showLoading()
        mDisposable.add(PreventModel.updateHomeSetting(requestBean).compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(Consumer { it ->
                    if (view != null) {
                        view.goneLoading()
                    }
                    if (view != null) {
                        view.updateHomeSucc()
                    }
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (view != null) {
                            view.goneLoading()
                        }
                        if (view != null) {
                            view.httpError(displayMessage)
                        }
                    }

                })
        )
    }

    /**
     * 获取成员申请列表
     *
     */
    fun getHomeApplyList(id: String, smartRefreshLayout: SmartRefreshLayout) {
        // The refresh layout stands in for the loading indicator here: no showLoading is called.
        mDisposable.add(PreventModel.getHomeApplyList(id).compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(Consumer {
                    // finishRefresh runs before the view null check, so the pull-to-refresh state
                    // ends even when no view is attached.
                    smartRefreshLayout.finishRefresh()
                    if (view != null) {
                        view.getHomeApplyListSucc(it.getIncludeNull())
                    }
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        // The error path also ends the refresh, so the layout stops refreshing
                        // whatever the outcome.
                        smartRefreshLayout.finishRefresh()
                        if (view != null) {
                            view.httpError(displayMessage)
                        }
                    }

                })
        )
    }

    /**
     * 同意加入防控之家\\
     *
     */
    fun agreeJoinHome(id: String) {
        // agreeJoinHome and refuseJoinHome share one flow and one view callback. They differ only
        // in the model call and the flag they pass.
        view?.showLoading()
        mDisposable.add(PreventModel.agreeJoinHome(id).compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(Consumer {
                    if (view != null) {
                        view.goneLoading()
                    }
                    if (view != null) {
                        // true marks an accepted application. refuseJoinHome passes false to the
                        // same callback.
                        view.handlerHomeApplySucc(true)
                    }
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (view != null) {
                            view.goneLoading()
                        }
                        if (view != null) {
                            view.httpError(displayMessage)
                        }
                    }
                })
        )
    }

    /**
     * 拒绝加入防控之家\\
     *
     */
    fun refuseJoinHome(id: String) {
        // Mirrors agreeJoinHome step for step, using PreventModel.refuseJoinHome.
        view?.showLoading()
        mDisposable.add(PreventModel.refuseJoinHome(id).compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(Consumer {
                    if (view != null) {
                        view.goneLoading()
                    }
                    if (view != null) {
                        // false tells handlerHomeApplySucc that the application was refused.
                        view.handlerHomeApplySucc(false)
                    }
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (view != null) {
                            view.goneLoading()
                        }
                        if (view != null) {
                            view.httpError(displayMessage)
                        }
                    }
                })
        )
    }

    /**
     * 修改成员备注名
     *
     */
    fun updateMyName(requestBean: UpdateMyNameRequestBean) {
        // The view gets updateHomeSucc here as well, the same callback as updateHomeSetting.
        view?.showLoading()
        mDisposable.add(PreventModel.updateMyName(requestBean).compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(Consumer {
                    if (view != null) {
                        view.goneLoading()
                    }
                    if (view != null) {
                        view.updateHomeSucc()
                    }
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (view != null) {
                            view.goneLoading()
                        }
                        if (view != null) {
                            view.httpError(displayMessage)
                        }
                    }

                })
        )
    }

    /**
     * 获取成员位置
     *
     */
    fun getMemberLocation(id: String) {
        // Shows the indicator and hides it in both callbacks, like the other user-triggered
        // requests.
        view?.showLoading()
        mDisposable.add(PreventModel.getMemberLocation(id).compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(Consumer { it ->
                    if (view != null) {
                        view.goneLoading()
                    }
                    if (view != null) {
                        // As in getUserHome, the view receives the getIncludeNull() value of the
                        // unwrapped result.
                        view.getMemberLocationSucc(it.getIncludeNull())
                    }
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (view != null) {
                            view.goneLoading()
                        }
                        if (view != null) {
                            view.httpError(displayMessage)
                        }
                    }

                })
        )
    }


}
