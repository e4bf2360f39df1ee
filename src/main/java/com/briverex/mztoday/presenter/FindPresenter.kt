/*
 * Fetches the navigation list for the find screen and hands it to the attached view, showing a
 * loading indicator while the request runs. The response passes through
 * ResponseTransformer.handleResult and the presenter's scheduler setup before the subscriber sees
 * it. Both the success path and the error path hide the indicator, and the subscription is kept in
 * mDisposable.
 */
package com.briverex.mztoday.presenter

import com.briverex.mztoday.bean.FindsBean
import com.briverex.mztoday.http.ResponseTransformer
import com.briverex.mztoday.model.FindModel
import com.briverex.mztoday.viewadapter.FindViewAdapter
import io.reactivex.functions.Consumer
import pro.wt.mvplib.basemvp.BasePresenter
import pro.wt.mvplib.basemvp.Optional
import pro.wt.mvplib.http.MyErrorConsumer

class FindPresenter : BasePresenter<FindViewAdapter>() {

    fun getNavigationList() {
        view?.showLoading()
        val disposable = FindModel.getNavigationList()
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<List<FindsBean>>> {
                override fun accept(t: Optional<List<FindsBean>>) {
                    view?.goneLoading()
                    view?.getNavigationListAllSucc(t.includeNull)
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }

            })
        mDisposable.add(disposable)
    }

}
