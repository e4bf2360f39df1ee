/*
 * Loads the home screen's data (volunteer events, information lists, banners, service titles, hot
 * items, and nearby types and details) and passes each result to one HomeViewAdapter callback.
 * Every method builds the same chain: a model call, ResponseTransformer.handleResult,
 * schedulerProvider.applySchedulers, then a subscriber whose error branch reports the message
 * through httpError. Each resulting Disposable is added to mDisposable. The overloads that take a
 * SmartRefreshLayout also end that layout's refresh or load-more state before calling the view,
 * using clean to tell a pull-to-refresh from a next-page load. Only getNearTypeList and
 * getNearDetail show and hide a loading indicator.
 */
package com.briverex.mztoday.presenter

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.briverex.mztoday.bean.BannerBean
import com.briverex.mztoday.bean.FindsBean
import com.briverex.mztoday.bean.InformationBean
import com.briverex.mztoday.bean.NearDetailBean
import com.briverex.mztoday.bean.NearTypeBean
import com.briverex.mztoday.bean.VolunteerEventBean
import com.briverex.mztoday.http.BasePageResponse
import com.briverex.mztoday.http.ResponseTransformer
import com.briverex.mztoday.model.FindModel
import com.briverex.mztoday.model.InformationModel
import com.briverex.mztoday.model.VolunteerModel
import com.briverex.mztoday.viewadapter.HomeViewAdapter
import io.reactivex.functions.Consumer
import pro.wt.mvplib.basemvp.BasePresenter
import pro.wt.mvplib.basemvp.Optional
import pro.wt.mvplib.http.MyErrorConsumer

class HomePresenter : BasePresenter<HomeViewAdapter>() {

    /**
     * Loads one page of volunteer events with the query in map and gives its records to
     * getEventSucc. It touches no loading indicator or refresh layout; the overload further down
     * is the one that drives a SmartRefreshLayout.
     */
    fun getVolunteerEvent(map: HashMap<String, Any>) {
        val disposable = VolunteerModel.getVolunteerEvent(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<BasePageResponse<VolunteerEventBean>>> {
                override fun accept(t: Optional<BasePageResponse<VolunteerEventBean>>) {
                    // The safe calls turn a missing page into a null list rather than an
                    // exception, so getEventSucc can receive null as well as an empty list.
                    view?.getEventSucc(t?.includeNull?.records)
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view?.httpError(displayMessage)
                }
            })
        // Adding the subscription to mDisposable keeps it with the presenter's other subscriptions
        // instead of leaving it untracked.
        mDisposable.add(disposable)
    }

    /**
     * Same chain as getVolunteerEvent but fed by InformationModel.getInformation. The records go
     * to getInformationSucc, which is the same callback the paged overloads below use.
     */
    fun getInformation(map: HashMap<String, Any>) {
        val disposable = InformationModel.getInformation(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<BasePageResponse<InformationBean>>> {
                override fun accept(t: Optional<BasePageResponse<InformationBean>>) {
                    view?.getInformationSucc(t?.includeNull?.records)
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view?.httpError(displayMessage)
                }

            })
        mDisposable.add(disposable)
    }

    /**
     * bannerLocation is both the request argument and a value passed back to getBannerSucc. A view
     * that requests several banner positions can therefore match each response to its slot without
     * relying on the order the responses arrive.
     */
    fun getTopBanner(bannerLocation: Int) {
        val disposable = InformationModel.getTopBanner(bannerLocation)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<BasePageResponse<BannerBean>>> {
                override fun accept(t: Optional<BasePageResponse<BannerBean>>) {
                    view?.getBannerSucc(t?.includeNull?.records, bannerLocation)
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view?.httpError(displayMessage)
                }
            })
        mDisposable.add(disposable)
    }

    /**
     * Requests the same navigation list as FindPresenter.getNavigationList but delivers it to
     * getServiceTitleSucc and shows no loading indicator.
     */
    fun getServiceTitle() {
        val disposable =
            FindModel.getNavigationList()
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<List<FindsBean>>> {
                    override fun accept(t: Optional<List<FindsBean>>) {
                        view?.getServiceTitleSucc(t.includeNull)
                    }
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(disposable)
    }

    /**
     * Parameterless variant that reports through getHotTopSucc. The overload below that takes a
     * map and a refresh layout calls a different model method and reports through
     * getInformationSucc.
     */
    fun getHotTop() {
        val disposable =
            InformationModel.getHotTop()
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(object : Consumer<Optional<BasePageResponse<InformationBean>>> {
                    override fun accept(t: Optional<BasePageResponse<InformationBean>>) {
                        view?.getHotTopSucc(t?.includeNull?.records)
                    }
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(disposable)
    }

    /**
     * Paged load from InformationModel.getInformation. If clean is true, the call answers a
     * pull-to-refresh; if false, it loads the next page. The flag only chooses which
     * SmartRefreshLayout state to finish and is not passed on, so the view gets the same
     * getInformationSucc call in both cases.
     */
    fun getInformation2(
        map: HashMap<String, Any>,
        clean: Boolean,
        smartRefreshLayout: SmartRefreshLayout
    ) {
        val disposable = InformationModel.getInformation(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<BasePageResponse<InformationBean>>> {
                override fun accept(t: Optional<BasePageResponse<InformationBean>>) {
                    // The layout is finished before the view callback. For a refresh, any result
                    // ends the refresh, even an empty page. For a load-more, a null or empty
                    // records list switches the footer to no-more-data. For example, a page with 0
                    // records stops further load-more, while a page of 10 records leaves it
                    // enabled.
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        if (t?.includeNull?.records.isNullOrEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    view?.getInformationSucc(t?.includeNull?.records)
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    if (clean) {
                        // Passing false makes the layout leave its refreshing or loading state as
                        // a failure rather than a success. The message then goes to httpError, as
                        // in the other methods.
                        smartRefreshLayout.finishRefresh(false)
                    } else {
                        smartRefreshLayout.finishLoadMore(false)
                    }
                    view?.httpError(displayMessage)
                }
            })
        mDisposable.add(disposable)
    }

    /**
     * Has the same refresh and load-more handling as getInformation2. Although it shares its name
     * with the single-argument getInformation, it reads from InformationModel.getNewsInformation
     * instead.
     */
    fun getInformation(
        map: HashMap<String, Any>,
        clean: Boolean,
        smartRefreshLayout: SmartRefreshLayout
    ) {
        val disposable = InformationModel.getNewsInformation(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<BasePageResponse<InformationBean>>> {
                override fun accept(t: Optional<BasePageResponse<InformationBean>>) {
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        if (t?.includeNull?.records.isNullOrEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    view?.getInformationSucc(t?.includeNull?.records)
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    if (clean) {
                        smartRefreshLayout.finishRefresh(false)
                    } else {
                        smartRefreshLayout.finishLoadMore(false)
                    }
                    view?.httpError(displayMessage)
                }
            })
        mDisposable.add(disposable)
    }


    /**
     * Same paging pattern, fed by InformationModel.getNumFroum. Its records also go to
     * getInformationSucc, so the callback alone does not show which source produced them.
     */
    fun getNumFroum(map: HashMap<String, Any>, clean: Boolean, smartRefreshLayout: SmartRefreshLayout) {
        val disposable = InformationModel.getNumFroum(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<BasePageResponse<InformationBean>>> {
                override fun accept(t: Optional<BasePageResponse<InformationBean>>) {
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        if (t?.includeNull?.records.isNullOrEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    view?.getInformationSucc(t?.includeNull?.records)
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    if (clean) {
                        smartRefreshLayout.finishRefresh(false)
                    } else {
                        smartRefreshLayout.finishLoadMore(false)
                    }
                    view?.httpError(displayMessage)
                }
            })
        mDisposable.add(disposable)
    }

    /**
     * Paged form of getHotTop: the map carries the query, and results arrive through
     * getInformationSucc rather than getHotTopSucc as in the parameterless version.
     */
    fun getHotTop(
        map: HashMap<String, Any>,
        clean: Boolean,
        smartRefreshLayout: SmartRefreshLayout
    ) {
        val disposable = InformationModel.getHotTop(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<BasePageResponse<InformationBean>>> {
                override fun accept(t: Optional<BasePageResponse<InformationBean>>) {
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        if (t?.includeNull?.records.isNullOrEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    view?.getInformationSucc(t?.includeNull?.records)
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    if (clean) {
                        smartRefreshLayout.finishRefresh(false)
                    } else {
                        smartRefreshLayout.finishLoadMore(false)
                    }
                    view?.httpError(displayMessage)
                }
            })
        mDisposable.add(disposable)
    }

    /**
     * Paged form of getVolunteerEvent with the same refresh and no-more-data rules as
     * getInformation2. The records go to getEventSucc.
     */
    fun getVolunteerEvent(
        map: HashMap<String, Any>,
        clean: Boolean,
        smartRefreshLayout: SmartRefreshLayout
    ) {
        val disposable = VolunteerModel.getVolunteerEvent(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<BasePageResponse<VolunteerEventBean>>> {
                override fun accept(t: Optional<BasePageResponse<VolunteerEventBean>>) {
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        if (t?.includeNull?.records.isNullOrEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    view?.getEventSucc(t?.includeNull?.records)
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    if (clean) {
                        smartRefreshLayout.finishRefresh(false)
                    } else {
                        smartRefreshLayout.finishLoadMore(false)
                    }
                    view?.httpError(displayMessage)
                }
            })
        mDisposable.add(disposable)
    }

    /**
     * Shows the loading indicator, then lists nearby types for userId. The success branch and the
     * error branch each hide the indicator before calling the view, so it does not stay up after a
     * failed request.
     */
    fun getNearTypeList(userId: String) {
        view.showLoading()
        val disposable = VolunteerModel.getNearTypeList(userId)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<List<NearTypeBean>>> {
                override fun accept(t: Optional<List<NearTypeBean>>) {
                    view?.goneLoading()
                    // The list is handed over without any check for null or emptiness.
                    view?.getNearTypeSucc(t?.includeNull)
                }
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }
            })
        mDisposable.add(disposable)
    }

    /**
     * Same loading-indicator pattern as getNearTypeList, with the query in map and the list of
     * nearby details passed to getNearDetailSucc.
     */
    fun getNearDetail(map: HashMap<String, Any>) {
        view.showLoading()
        val disposable = VolunteerModel.getNearDetail(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(object : Consumer<Optional<List<NearDetailBean>>> {
                override fun accept(t: Optional<List<NearDetailBean>>) {
                    view?.goneLoading()
                    view?.getNearDetailSucc(t?.includeNull)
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
