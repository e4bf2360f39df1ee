/*
 * Fetches paged news and forum lists, and single news, forum and circle records, and submits a
 * project application, passing each result to the attached InformationViewAdpater. Every request
 * uses the same chain: a model call, ResponseTransformer.handleResult, the scheduler provider's
 * schedulers, and a subscribe whose disposable is added to mDisposable. The two list methods also
 * close the caller's SmartRefreshLayout, with the clean flag choosing refresh or load-more. The
 * detail and apply methods wrap the call in showLoading and goneLoading, and payloads reach the
 * view through it.includeNull.
 */
package com.briverex.mztoday.presenter

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.briverex.mztoday.bean.InformationBean
import com.briverex.mztoday.bean.VolunteerCiecleBean
import com.briverex.mztoday.http.ResponseTransformer
import com.briverex.mztoday.model.InformationModel
import com.briverex.mztoday.request.ApplyInformationRequestBean
import com.briverex.mztoday.viewadapter.InformationViewAdpater

import java.util.HashMap

import pro.wt.mvplib.basemvp.BasePresenter
import pro.wt.mvplib.http.MyErrorConsumer

class InformationPresenter : BasePresenter<InformationViewAdpater>() {
    /**
     * Loads one page of news, passing map unchanged to InformationModel.getNewsInformation; clean
     * true marks a refresh and false a load-more, and the flag picks which SmartRefreshLayout
     * state is closed on both success and failure.
     */
    fun getInformation(map: HashMap<String, Any>, clean: Boolean, smartRefreshLayout: SmartRefreshLayout) {
        mDisposable.add(
            InformationModel.getNewsInformation(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({
                    // A refresh always finishes normally, even with null or empty records; the
                    // no-more-data state is set only on load-more, e.g. clean=false with 0 records
                    // ends loading for good, while clean=false with 10 records just finishes the
                    // load-more.
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else if (it.includeNull?.records.isNullOrEmpty()) {
                        // 没数据
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        smartRefreshLayout.finishLoadMore()
                    }
                    // The records go to the view whichever branch ran above, and are null when
                    // includeNull or its records are null.
                    view?.getInformationSucc(it.includeNull?.records)
                }, object : MyErrorConsumer() {
                    // Passing false marks the refresh or load-more as failed rather than
                    // successful; the message is then forwarded to the view.
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        if (clean) {
                            smartRefreshLayout.finishRefresh(false)
                        } else {
                            smartRefreshLayout.finishLoadMore(false)
                        }
                        view?.httpError(displayMessage)
                    }
                })
        )
    }

    /**
     * Same flow as getInformation for the forum list: same clean handling and empty check, but it
     * calls InformationModel.getNumFroum and reports through getNumForumSucc.
     */
    fun getNumFroum(map: HashMap<String, Any>, clean: Boolean, smartRefreshLayout: SmartRefreshLayout) {
        mDisposable.add(
            InformationModel.getNumFroum(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else if (it.includeNull?.records.isNullOrEmpty()) {
                        // 没数据
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        smartRefreshLayout.finishLoadMore()
                    }
                    view?.getNumForumSucc(it.includeNull?.records)
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        if (clean) {
                            smartRefreshLayout.finishRefresh(false)
                        } else {
                            smartRefreshLayout.finishLoadMore(false)
                        }
                        view?.httpError(displayMessage)
                    }
                })
        )
    }

    /**
     * Requires the view to be attached both when called and when the response or error arrives,
     * since view is dereferenced with !! on each path.
     */
    fun getInformationDetail(id: String) {
        view!!.showLoading()
        mDisposable.add(
            InformationModel.getInformationDetail(id)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({
                    view!!.goneLoading()
                    view?.getInformationDetailSucc(it.includeNull)
                }, object : MyErrorConsumer() {
                    // Failure only hides the loading indicator; displayMessage is not forwarded,
                    // so the view gets no httpError from this method.
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view!!.goneLoading()
                    }
                })
        )
    }

    /**
     * Loads one forum record by id using safe calls on view, so a detached view just skips the
     * callbacks, and failures are reported through httpError.
     */
    fun getForumDetail(id: String) {
        view?.showLoading()
        mDisposable.add(
            InformationModel.getForumDetail(id)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({
                    view?.goneLoading()
                    view?.getForumDetail(it.includeNull)
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        )
    }

    /**
     * Submits the bean as given; success carries no payload, only the applyProjectSucc signal
     * after the indicator is hidden.
     */
    fun applyProject(applyInformationRequestBean: ApplyInformationRequestBean) {
        view?.showLoading()
        mDisposable.add(
            InformationModel.applyProject(applyInformationRequestBean)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({
                    view?.goneLoading()
                    view?.applyProjectSucc()
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        )
    }

    /**
     * Loads one circle record by id with the same loading and error handling as getForumDetail,
     * passing it.includeNull to getCircleDetailSucc.
     */
    fun getCircleDetail(id: String) {
        view?.showLoading()
        mDisposable.add(
            InformationModel.getCircleDetail(id)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe({
                    view?.goneLoading()
                    view?.getCircleDetailSucc(it.includeNull)
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        )
    }


}
