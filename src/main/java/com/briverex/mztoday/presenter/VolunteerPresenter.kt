/*
 * Connects the volunteer screens to their data calls. Every public method starts one request on
 * VolunteerModel, InformationModel or LoginModel, runs it through
 * ResponseTransformer.handleResult() and then schedulerProvider.applySchedulers(), subscribes, and
 * stores the subscription in mDisposable. Results and failures return only through the attached
 * VolunteerViewAdapter, which is reached with safe calls, so they are dropped while no view is
 * attached. Paged list methods also take a SmartRefreshLayout and a clean flag, and they close
 * that widget's refresh or load-more state themselves before they notify the view. Failures arrive
 * as a display message in MyErrorConsumer.doWhileOurExcepction. saveEvent and updateEvent can
 * chain straight into reportEvent.
 */
package com.briverex.mztoday.presenter

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.briverex.mztoday.http.ResponseTransformer
import com.briverex.mztoday.model.InformationModel
import com.briverex.mztoday.model.LoginModel
import com.briverex.mztoday.model.VolunteerModel
import com.briverex.mztoday.request.EventFeedbackRequestBean
import com.briverex.mztoday.request.EventFeedbackRequestBean2
import com.briverex.mztoday.request.EventRejectRequestBean
import com.briverex.mztoday.request.JoinGroupOfficeRequestBean
import com.briverex.mztoday.request.JoinGroupPersonRequestBean
import com.briverex.mztoday.request.ReportVolunteerEventRequestBean
import com.briverex.mztoday.request.SignEventRequestBean
import com.briverex.mztoday.request.TeamLogReQuestBean
import com.briverex.mztoday.request.UpdateVolunteerEventRequestBean
import com.briverex.mztoday.request.VolunteerCompanyRegisterRequestBean
import com.briverex.mztoday.request.VolunteerCompanyUpdateRequestBean
import com.briverex.mztoday.request.VolunteerEventApplyCompanyRequestBean
import com.briverex.mztoday.request.VolunteerEventApplyOfficeRequestBean
import com.briverex.mztoday.request.VolunteerEventApplyRequestBean
import com.briverex.mztoday.request.VolunteerGovernmentRegisterRequestBean
import com.briverex.mztoday.request.VolunteerGovernmentUpdateRequestBean
import com.briverex.mztoday.request.VolunteerPersonRegisterRequestBean
import com.briverex.mztoday.request.VolunteerPersonUpdateRequestBean
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import java.io.File
import java.util.HashMap

import pro.wt.mvplib.basemvp.BasePresenter
import pro.wt.mvplib.http.MyErrorConsumer

/**
 * Presenter bound to VolunteerViewAdapter. The class declares no fields of its own: view,
 * schedulerProvider and mDisposable come from BasePresenter. All per-request state therefore lives
 * in method parameters or in values captured by the callback lambdas, such as clean, the layout
 * and bannerLocation. That keeps each call independent of the others.
 */
class VolunteerPresenter : BasePresenter<VolunteerViewAdapter>() {
    /**
     * Event list fetch without paging. It sends the same VolunteerModel.getVolunteerEvent query as
     * the overload below, but it reports records to getNewEventSucc instead of getEventSucc. A
     * screen can use both overloads without their results landing in the same view slot. It takes
     * no SmartRefreshLayout, so no pull-to-refresh state is touched.
     */
    fun getVolunteerNewEvent(map: HashMap<String, Any>) {
        // Every method in this class builds its chain in this order: model call, handleResult(),
        // applySchedulers(), then subscribe with a success lambda and a MyErrorConsumer. The
        // Disposable returned by subscribe is the value stored at the end of the method.
        val d = VolunteerModel.getVolunteerEvent(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                        {
                            // This overload never calls showLoading, yet both outcomes call
                            // goneLoading. Any indicator cleared here was raised by the caller or
                            // by another request.
                            view?.goneLoading()
                            // includeNull is read with a safe call. If it is null, the view
                            // receives null rather than an empty list, so getNewEventSucc must
                            // accept null.
                            view?.getNewEventSucc(it.includeNull?.records)
                        }
                        , object : MyErrorConsumer() {
                    // The error path mirrors the success path: it hides the indicator first, then
                    // passes the display message to httpError.
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        // Each method ends by adding its Disposable to mDisposable. That one collection is shared
        // by every request this presenter starts.
        mDisposable.add(d)
    }


    /**
     * 获取志愿服务活动
     */
    fun getVolunteerNewEvent(
        map: HashMap<String, Any>,
        clean: Boolean,
        smartRefreshLayout: SmartRefreshLayout
    ) {
        // Paged-list pattern, repeated by every method that takes clean and a SmartRefreshLayout.
        // clean = true means a pull-to-refresh of the first page; clean = false means a load-more
        // of a later page. The map, with any paging keys the caller put in it, goes to the model
        // unchanged and is never read or modified here.
        val d = VolunteerModel.getVolunteerEvent(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    // A refresh is always finished as a success, however many records come back.
                    // An empty first page therefore never marks the list as exhausted.
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        // Worked case with clean = false. A page of 0 records, a null includeNull
                        // or a null records list each count as the end and call
                        // finishLoadMoreWithNoMoreData. A page of 10 records calls finishLoadMore.
                        // A short page such as 3 records still takes the finishLoadMore branch, so
                        // the end is only detected by a later empty page.
                        if (it.includeNull?.records.isNullOrEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    // The widget is finished before the view is told, and it is called directly
                    // rather than through view, so its state closes even when no view is attached.
                    // The view gets only the current page. Combining it with earlier pages when
                    // clean is false is up to getEventSucc.
                    view?.getEventSucc(it.includeNull?.records)
                }
                , object : MyErrorConsumer() {
                    // On error the code closes the same widget state that the request opened:
                    // finishRefresh(false) for a refresh, finishLoadMore(false) for a load-more.
                    // The false argument marks the attempt as failed in SmartRefreshLayout.
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (clean) {
                            smartRefreshLayout.finishRefresh(false)
                        } else {
                            smartRefreshLayout.finishLoadMore(false)
                        }
                        // httpError runs after the widget is closed, so the message appears once
                        // the spinner has stopped.
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 获取志愿服务圈子
     */
    fun getVolunteerCircle(
        map: HashMap<String, Any>,
        clean: Boolean,
        smartRefreshLayout: SmartRefreshLayout
    ) {
        // Same paged flow as the paged getVolunteerNewEvent, but it queries
        // VolunteerModel.getVolunteerCircle and delivers each page to getCircleSucc.
        val d = VolunteerModel.getVolunteerCircle(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        if (it.includeNull?.records.isNullOrEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    // Only the success branch reaches getCircleSucc. After a failed refresh or
                    // load-more the view is not handed any list, so it keeps whatever pages it
                    // already shows.
                    view?.getCircleSucc(it.includeNull?.records)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (clean) {
                            smartRefreshLayout.finishRefresh(false)
                        } else {
                            smartRefreshLayout.finishLoadMore(false)
                        }
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 获取卡片类型
     */
    fun getCardType() {
        // The indicator is shown before the request and hidden on both outcomes. Many methods here
        // call the same showLoading and goneLoading, so overlapping requests can hide each other's
        // indicator.
        view?.showLoading()
        val d = VolunteerModel.getCardType()
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    // The whole includeNull payload is forwarded, unlike the list methods, which
                    // unwrap includeNull?.records first.
                    view?.getCardTypeSucc(it.includeNull)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 获取顶部banner
     */
    fun getTopBanner(bannerLocation: Int) {
        // Banners come from InformationModel rather than VolunteerModel. bannerLocation is sent
        // with the request and also captured by the success lambda, then handed back to
        // getBannerSucc. That lets one view tell apart replies for different locations when
        // several banners load at once.
        val d = InformationModel.getTopBanner(bannerLocation)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    // Neither path touches the loading indicator, so banners load alongside other
                    // requests without showing or hiding it.
                    view?.getBannerSucc(it.includeNull?.records, bannerLocation)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * Starts a cover upload. The file is handed to VolunteerModel.uploadCover as given; no size or
     * existence check is made here.
     */
    fun uploadCover(file: File) {
        view?.showLoading()
        val d = VolunteerModel.uploadCover(file)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    // This branch does not call goneLoading, so after a successful upload, hiding
                    // the indicator falls to whatever uploadCoverSucc does.
                    view?.uploadCoverSucc(it.includeNull)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        // On error the display message is passed to httpError, so uploadCoverSucc
                        // only ever receives the upload result.
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * Sends the same VolunteerModel.uploadCover request as uploadCover. The two methods differ
     * only in the view callback that receives the result, so one screen can tell an image upload
     * from a cover upload.
     */
    fun uploadImage(file: File) {
        view?.showLoading()
        val d = VolunteerModel.uploadCover(file)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.uploadImageSucc(it.includeNull)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        // Here the message is passed to httpError before the indicator is hidden,
                        // the reverse of most error handlers in this class. Both calls run in
                        // either order.
                        view?.httpError(displayMessage)
                        view?.goneLoading()
                    }
                })
        mDisposable.add(d)
    }

    /**
     * Follows the image upload shape with VolunteerModel.uploadVideo. It shows the indicator,
     * hides it on error, and leaves the success case to uploadVideoSucc.
     */
    fun uploadVideo(file: File) {
        view?.showLoading()
        val d = VolunteerModel.uploadVideo(file)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.uploadVideoSucc(it.includeNull)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.httpError(displayMessage)
                        view?.goneLoading()
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 注册个人志愿者信息
     */
    fun registerPersonVolunteer(requestBean: VolunteerPersonRegisterRequestBean) {
        // All six registration and update flows (person, company and government, each for register
        // and update) report success through the single callback registerVolunteerSucc. The view
        // cannot tell from the callback which flow finished, so it has to track which one it
        // started.
        val d = VolunteerModel.registerPersonVolunteer(requestBean)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    // In this method and in updatePersonVolunteer, goneLoading is called only on
                    // the error path, and neither method calls showLoading.
                    view?.registerVolunteerSucc()
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 修改个人志愿者信息
     */
    fun updatePersonVolunteer(requestBean: VolunteerPersonUpdateRequestBean) {
        // Updating a person's record reuses registerVolunteerSucc as its success callback, so the
        // view sees it exactly like a registration.
        val d = VolunteerModel.updatePersonVolunteer(requestBean)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.registerVolunteerSucc()
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 注册企业志愿者信息
     */
    fun registerCompanyVolunteer(requestBean: VolunteerCompanyRegisterRequestBean) {
        // The company flow hides the indicator on both outcomes before notifying the view. The
        // government flows below do the same.
        val d = VolunteerModel.registerCompanyVolunteer(requestBean)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.registerVolunteerSucc()
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 修改企业志愿者信息
     */
    fun updateCompanyVolunteer(requestBean: VolunteerCompanyUpdateRequestBean) {
        // Mirrors registerCompanyVolunteer with the update request bean and
        // VolunteerModel.updateCompanyVolunteer.
        val d = VolunteerModel.updateCompanyVolunteer(requestBean)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.registerVolunteerSucc()
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 注册政府单位志愿者信息
     */
    fun registerGovernmentVolunteer(requestBean: VolunteerGovernmentRegisterRequestBean) {
        // Government registration follows the company shape: goneLoading on both outcomes, and
        // success reported through registerVolunteerSucc.
        val d = VolunteerModel.registerGovernmentVolunteer(requestBean)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.registerVolunteerSucc()
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 修改政府单位志愿者信息
     */
    fun updateGovernmentVolunteer(requestBean: VolunteerGovernmentUpdateRequestBean) {
        // Government update uses the same callbacks as the government registration.
        val d = VolunteerModel.updateGovernmentVolunteer(requestBean)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.registerVolunteerSucc()
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 获取志愿活动-活动详情
     */
    fun getVolunteerEventDetail(id: String?) {
        view?.showLoading()
        // id is nullable and passes to the model without a check; this presenter does not decide
        // what a null id means. The full detail payload goes to getVolunteerDetailSucc.
        val d = VolunteerModel.getVolunteerEventDetail(id)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.getVolunteerDetailSucc(it.includeNull)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 获取志愿者服务类型
     */
    fun getVolunteerType() {
        view?.showLoading()
        // getVolunteerType, getCompanyType, getServiceType, getIndustryList and getPositionList
        // take no arguments and forward the whole payload to their own callback. Each call sends a
        // fresh request, because nothing is cached in the presenter between calls.
        val d = VolunteerModel.getVolunteerType()
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.getVolunteerTypeSucc(it.includeNull)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 获取企业类型
     */
    fun getCompanyType() {
        view?.showLoading()
        // Same lookup shape as getVolunteerType, delivering to getCompanyTypeSucc.
        val d = VolunteerModel.getCompanyType()
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.getCompanyTypeSucc(it.includeNull)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 获取服务类型
     */
    fun getServiceType() {
        view?.showLoading()
        // Same lookup shape, delivering to getServiceTypeSucc.
        val d = VolunteerModel.getServiceType()
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.getServiceTypeSucc(it.includeNull)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 获取地区
     */
    fun getRegionCode(map: HashMap<String, Any>) {
        view?.showLoading()
        // Whatever filter the caller put in the map is sent unchanged to getRegionCode, and the
        // full payload is forwarded to getRegionSucc.
        val d = VolunteerModel.getRegionCode(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.getRegionSucc(it.includeNull)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 获取社团列表
     */
    fun getVolunteerGroup(
        map: HashMap<String, Any>,
        clean: Boolean,
        smartRefreshLayout: SmartRefreshLayout
    ) {
        // Paged group list. Its pages go to getVolunteerGroupSucc, the callback also used by
        // getGroupByNormal and getGroupByOffice, so all three group lists feed one view slot.
        val d = VolunteerModel.getVolunteerGroup(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        if (it.includeNull?.records.isNullOrEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    view?.getVolunteerGroupSucc(it.includeNull?.records)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (clean) {
                            smartRefreshLayout.finishRefresh(false)
                        } else {
                            smartRefreshLayout.finishLoadMore(false)
                        }
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 获取社团详情
     */
    fun getGroupDetail(id: String?) {
        view?.showLoading()
        // Group detail follows the indicator-wrapped single-fetch shape. The id is nullable and
        // passes through unchecked.
        val d = VolunteerModel.getGroupDetail(id)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.getGroupDetailSucc(it.includeNull)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * Joining as an office and joining as a person call different model methods, but both end in
     * joinGrouopSucc, so the view reacts to either one the same way.
     */
    fun joinGroupOffice(requestBean: JoinGroupOfficeRequestBean) {
        view?.showLoading()
        val d = VolunteerModel.joinGroupOffice(requestBean)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.joinGrouopSucc()
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * Person variant of joinGroupOffice. It takes a different request bean and uses the same
     * callbacks.
     */
    fun joinGroupPerson(requestBean: JoinGroupPersonRequestBean) {
        view?.showLoading()
        val d = VolunteerModel.joinGroupPerson(requestBean)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.joinGrouopSucc()
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 获取行业列表
     */
    fun getIndustryList() {
        view?.showLoading()
        // Industry lookup. The payload goes to getInstruSucc.
        val d = VolunteerModel.getIndustryList()
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.getInstruSucc(it.includeNull)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 发布活动
     */
    fun saveEvent(requestBean: ReportVolunteerEventRequestBean, report: Boolean) {
        // Saves the event, then either stops or submits it, depending on report. report = true
        // stops after the save and calls saveReportSucc. report = false takes the saved event's id
        // from the reply and calls reportEvent. In the chained case the indicator is not hidden
        // here: reportEvent shows it again and hides it when submission finishes, so the user sees
        // one continuous wait.
        view?.showLoading()
        val d = VolunteerModel.saveEvent(requestBean)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    if (report) {
                        view?.goneLoading()
                        view?.saveReportSucc()
                    } else {
                        // The save reply must carry an id. If includeNull or its id is null, the
                        // !! throws inside this success lambda before reportEvent is called.
                        reportEvent(it.includeNull?.id!!)
                    }
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 编辑活动
     */
    fun updateEvent(requestBean: UpdateVolunteerEventRequestBean, report: Boolean) {
        // Editing works like saveEvent, with the same meaning for report. true stops after the
        // update with saveReportSucc; false submits the updated event using the id from the update
        // reply.
        view?.showLoading()
        val d = VolunteerModel.updateEvent(requestBean)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    if (report) {
                        view?.goneLoading()
                        view?.saveReportSucc()
                    } else {
                        // Same precondition as in saveEvent: the update reply's includeNull and id
                        // must both be non-null, or the !! throws before submission.
                        reportEvent(it.includeNull?.id!!)
                    }
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 提交审核
     */
    fun reportEvent(id: String) {
        view?.showLoading()
        // Called directly, or from saveEvent and updateEvent after a successful save. When
        // chained, it starts a second, separate subscription that is also added to mDisposable. If
        // this second request fails, httpError reports the failure, and this presenter does not
        // undo the earlier save.
        val d = VolunteerModel.reportEvent(id)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.reportEventSucc()
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 获取用户个人信息
     */
    fun getUserInfo(userid: String) {
        view?.showLoading()
        // Profile data comes from LoginModel, not VolunteerModel. The whole payload goes to
        // getUserInfoSucc.
        val d = LoginModel.getUserInfo(userid)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.getUserInfoSucc(it.includeNull)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 发布的活动列表
     */
    fun getMyReportEvent(
        map: HashMap<String, Any>,
        clean: Boolean,
        smartRefreshLayout: SmartRefreshLayout
    ) {
        // Paged list of the user's published events. Its pages go to getEventSucc, the same
        // callback as the paged getVolunteerNewEvent, so a screen that uses both cannot tell the
        // sources apart by callback.
        val d = VolunteerModel.getMyReportEvent(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        if (it.includeNull?.records.isNullOrEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    view?.getEventSucc(it.includeNull?.records)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (clean) {
                            smartRefreshLayout.finishRefresh(false)
                        } else {
                            smartRefreshLayout.finishLoadMore(false)
                        }
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 获取社团成员
     */
    fun getGroupMemberList(
        map: HashMap<String, Any>,
        clean: Boolean,
        smartRefreshLayout: SmartRefreshLayout
    ) {
        // Paged member list. Its pages go to getMemberListSucc, which getGroupMemberApplyList also
        // feeds.
        val d = VolunteerModel.getGroupMemberList(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        if (it.includeNull?.records.isNullOrEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    // The view gets only this page's records, and a null includeNull arrives as a
                    // null list.
                    view?.getMemberListSucc(it.includeNull?.records)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (clean) {
                            smartRefreshLayout.finishRefresh(false)
                        } else {
                            smartRefreshLayout.finishLoadMore(false)
                        }
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 获取活动成员
     */
    fun getEventMemberList(
        map: HashMap<String, Any>,
        clean: Boolean,
        smartRefreshLayout: SmartRefreshLayout
    ) {
        // Paged event member list. It shares getEventApplySucc with getEventApplyMemberList, so
        // the view handles both lists through one callback.
        val d = VolunteerModel.getEventMemberList(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        if (it.includeNull?.records.isNullOrEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    view?.getEventApplySucc(it.includeNull?.records)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (clean) {
                            smartRefreshLayout.finishRefresh(false)
                        } else {
                            smartRefreshLayout.finishLoadMore(false)
                        }
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 获取活动申请成员
     */
    fun getEventApplyMemberList(
        map: HashMap<String, Any>,
        clean: Boolean,
        smartRefreshLayout: SmartRefreshLayout
    ) {
        // Paged list of pending event applicants, routed to the same getEventApplySucc as
        // getEventMemberList.
        val d = VolunteerModel.getEventApplyMemberList(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        if (it.includeNull?.records.isNullOrEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    view?.getEventApplySucc(it.includeNull?.records)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (clean) {
                            smartRefreshLayout.finishRefresh(false)
                        } else {
                            smartRefreshLayout.finishLoadMore(false)
                        }
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }


    /**
     * 获取企业信息
     */
    fun getVolunteerCompanyDetail(id: String) {
        view?.showLoading()
        // Company detail is fetched through LoginModel, not VolunteerModel. The full payload goes
        // to getCompanyDetailSucc.
        val d = LoginModel.getVolunteerCompanyDetail(id)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.getCompanyDetailSucc(it.includeNull)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 获取社团成员申请列表
     */
    fun getGroupMemberApplyList(
        map: HashMap<String, Any>,
        clean: Boolean,
        smartRefreshLayout: SmartRefreshLayout
    ) {
        // Paged list of group join applications. It delivers to getMemberListSucc, the same
        // callback as getGroupMemberList.
        val d = VolunteerModel.getGroupMemberApplyList(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        if (it.includeNull?.records.isNullOrEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    view?.getMemberListSucc(it.includeNull?.records)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (clean) {
                            smartRefreshLayout.finishRefresh(false)
                        } else {
                            smartRefreshLayout.finishLoadMore(false)
                        }
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 获取社团职位
     */
    fun getPositionList() {
        view?.showLoading()
        // Position lookup. The full payload goes to getPositionSucc.
        val d = VolunteerModel.getPositionList()
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.getPositionSucc(it.includeNull)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 个人申请社团任务
     */
    fun applyEvent(requestBean: VolunteerEventApplyRequestBean) {
        // There are three applyEvent overloads, for individual, company and office applicants.
        // Kotlin picks one at compile time from the static type of the request bean, and all three
        // end in applyEventSucc.
        view?.showLoading()
        val d = VolunteerModel.applyEvent(requestBean)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.applyEventSucc()
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 企业申请社团任务
     */
    fun applyEvent(requestBean: VolunteerEventApplyCompanyRequestBean) {
        view?.showLoading()
        // Company overload. It passes the company request bean to VolunteerModel.applyEvent and
        // uses the same callbacks as the other two overloads.
        val d = VolunteerModel.applyEvent(requestBean)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.applyEventSucc()
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 政府单位申请社团任务
     */
    fun applyEvent(requestBean: VolunteerEventApplyOfficeRequestBean) {
        view?.showLoading()
        // Office overload. It passes the office request bean to VolunteerModel.applyEvent, with
        // the same callbacks.
        val d = VolunteerModel.applyEvent(requestBean)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.applyEventSucc()
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 通过社团任务
     */
    fun agreeEventApply(id: String) {
        view?.showLoading()
        // Approving and rejecting an event application both end in handleEventApplySucc, so the
        // view refreshes the same way after either.
        val d = VolunteerModel.agreeEventApply(id)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.handleEventApplySucc()
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 拒绝社团任务
     */
    fun disAgreeEventApply(id: String, reason: String) {
        view?.showLoading()
        // The rejection reason is sent alongside the id exactly as given. This method does not
        // check it.
        val d = VolunteerModel.disAgreeEventApply(id, reason)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.handleEventApplySucc()
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 通过社团成员
     */
    fun agreeGroupMember(request: String) {
        view?.showLoading()
        // Approval takes a plain String, while refusal takes an EventRejectRequestBean. Both are
        // passed to the model as given and both finish in handleGroupMemberSucc.
        val d = VolunteerModel.agreeGroupMember(request)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.handleGroupMemberSucc()
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 拒绝社团成员
     */
    fun refuseGroupMember(id: EventRejectRequestBean) {
        view?.showLoading()
        // Refusal of a group member. Its success callback is shared with agreeGroupMember.
        val d = VolunteerModel.refuseGroupMember(id)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.handleGroupMemberSucc()
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 个人社团列表
     */
    fun getGroupByNormal(
        map: HashMap<String, Any>,
        clean: Boolean,
        smartRefreshLayout: SmartRefreshLayout
    ) {
        // Paged group list for individual users, delivered to getVolunteerGroupSucc.
        val d = VolunteerModel.getGroupByNormal(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        if (it.includeNull?.records.isNullOrEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    view?.getVolunteerGroupSucc(it.includeNull?.records)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (clean) {
                            smartRefreshLayout.finishRefresh(false)
                        } else {
                            smartRefreshLayout.finishLoadMore(false)
                        }
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 企业社团列表
     */
    fun getGroupByOffice(
        map: HashMap<String, Any>,
        clean: Boolean,
        smartRefreshLayout: SmartRefreshLayout
    ) {
        // Paged group list for office users. It uses the same callback and widget handling as
        // getGroupByNormal.
        val d = VolunteerModel.getGroupByOffice(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        if (it.includeNull?.records.isNullOrEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    view?.getVolunteerGroupSucc(it.includeNull?.records)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (clean) {
                            smartRefreshLayout.finishRefresh(false)
                        } else {
                            smartRefreshLayout.finishLoadMore(false)
                        }
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 个人已参与的志愿活动
     */
    fun getNormalVoluntterEvent(
        map: HashMap<String, Any>,
        clean: Boolean,
        smartRefreshLayout: SmartRefreshLayout
    ) {
        // Paged like the other lists, but it also calls goneLoading on both outcomes, so a caller
        // can show an indicator for the first load. The order is: close the widget, hide the
        // indicator, then notify the view.
        val d = VolunteerModel.getNormalVoluntterEvent(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        if (it.includeNull?.records.isNullOrEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    view?.goneLoading()
                    view?.getMyEventSucc(it.includeNull?.records)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (clean) {
                            smartRefreshLayout.finishRefresh(false)
                        } else {
                            smartRefreshLayout.finishLoadMore(false)
                        }
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 政府部门任务
     */
    fun getOfficeVoluntterEvent(
        map: HashMap<String, Any>,
        clean: Boolean,
        smartRefreshLayout: SmartRefreshLayout
    ) {
        // Office-side version of getNormalVoluntterEvent. It has the same widget and indicator
        // handling and the same getMyEventSucc callback.
        val d = VolunteerModel.getOfficeVoluntterEvent(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    if (clean) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        if (it.includeNull?.records.isNullOrEmpty()) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }
                    }
                    view?.goneLoading()
                    view?.getMyEventSucc(it.includeNull?.records)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        if (clean) {
                            smartRefreshLayout.finishRefresh(false)
                        } else {
                            smartRefreshLayout.finishLoadMore(false)
                        }
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 撤销社团任务
     */
    fun cancelEventReport(id: String) {
        view?.showLoading()
        // Cancels a reported event by id and reports success through operEventSucc.
        val d = VolunteerModel.cancelEventReport(id)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.operEventSucc()
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 获取预约活动
     */
    fun getAppointment(type: Int) {
        view?.showLoading()
        // type is forwarded unchanged, and records are unwrapped before delivery, so
        // getAppointmentSucc may receive null. This fetch is not paged and takes no layout.
        val d = VolunteerModel.getAppointment(type)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                {
                    view?.goneLoading()
                    view?.getAppointmentSucc(it.includeNull?.records)
                }
                , object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String) {
                        view?.goneLoading()
                        view?.httpError(displayMessage)
                    }
                })
        mDisposable.add(d)
    }

    /**
     * 我的志愿服务任务详情
     */
    fun getMyVolunteerEventDetail(eventId: String, userid: String) {
        view?.showLoading()
        // The detail fetches, signEvent and quitEvent send failures to getEventDetaiError instead
        // of httpError. This gives the detail screen an error route separate from the general one.
        val d =
            VolunteerModel.getMyVolunteerEventDetail(eventId, userid = userid)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                    {
                        view?.goneLoading()
                    }
                    , object : MyErrorConsumer() {
                        override fun doWhileOurExcepction(displayMessage: String) {
                            view?.goneLoading()
                            view?.getEventDetaiError(displayMessage)
                        }
                    })
        mDisposable.add(d)
    }

    /**
     * 我的志愿服务任务详情
     */
    fun getMyVolunteerEventDetail2(eventId: String, officeId: String) {
        view?.showLoading()
        // The caller's officeId is passed as the model's userid named argument of
        // getMyVolunteerEventDetail2.
        val d =
            VolunteerModel.getMyVolunteerEventDetail2(eventId, userid = officeId)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                    {
                        view?.goneLoading()
                    }
                    , object : MyErrorConsumer() {
                        override fun doWhileOurExcepction(displayMessage: String) {
                            view?.goneLoading()
                            view?.getEventDetaiError(displayMessage)
                        }
                    })
        mDisposable.add(d)
    }

    /**
     * 我的志愿服务任务详情
     */
    fun getMyVolunteerEventApplyDetail(eventId: String, officeId: String) {
        view?.showLoading()
        // There are three apply-detail variants: the caller's own, the company side and the office
        // side. Each calls a different model method, but all share getMyEventStateSucc and
        // getEventDetaiError, so the receiving screen handles all three replies alike.
        val d =
            VolunteerModel.getMyVolunteerEventApplyDetail(eventId, officeId = officeId)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                    {
                        view?.goneLoading()
                        view?.getMyEventStateSucc(it.includeNull)
                    }
                    , object : MyErrorConsumer() {
                        override fun doWhileOurExcepction(displayMessage: String) {
                            view?.goneLoading()
                            view?.getEventDetaiError(displayMessage)
                        }
                    })
        mDisposable.add(d)
    }

    /**
     * 企业端-我的志愿服务任务详情
     */
    fun getCompanyVolunteerEventApplyDetail(eventId: String, officeId: String) {
        view?.showLoading()
        // Company-side variant, passing officeId under the model's officeId parameter.
        val d =
            VolunteerModel.getCompanyVolunteerEventApplyDetail(eventId, officeId = officeId)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                    {
                        view?.goneLoading()
                        view?.getMyEventStateSucc(it.includeNull)
                    }
                    , object : MyErrorConsumer() {
                        override fun doWhileOurExcepction(displayMessage: String) {
                            view?.goneLoading()
                            view?.getEventDetaiError(displayMessage)
                        }
                    })
        mDisposable.add(d)
    }

    /**
     * 单位端-我的志愿服务任务详情
     */
    fun getOfficeVolunteerEventApplyDetail(eventId: String, officeId: String) {
        view?.showLoading()
        // Office-side variant, with the same argument passing and callbacks as the company-side
        // variant.
        val d =
            VolunteerModel.getOfficeVolunteerEventApplyDetail(eventId, officeId = officeId)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                    {
                        view?.goneLoading()
                        view?.getMyEventStateSucc(it.includeNull)
                    }
                    , object : MyErrorConsumer() {
                        override fun doWhileOurExcepction(displayMessage: String) {
                            view?.goneLoading()
                            view?.getEventDetaiError(displayMessage)
                        }
                    })
        mDisposable.add(d)
    }

    /**
     * 报名参加志愿服务任务
     */
    fun signEvent(signEventRequestBean: SignEventRequestBean) {
        view?.showLoading()
        // Signing up for an event sends the request bean unchanged. Success goes to signEventSucc,
        // and errors go to the detail screen's getEventDetaiError route.
        val d =
            VolunteerModel.signEvent(signEventRequestBean)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                    {
                        view?.goneLoading()
                        view?.signEventSucc()
                    }
                    , object : MyErrorConsumer() {
                        override fun doWhileOurExcepction(displayMessage: String) {
                            view?.goneLoading()
                            view?.getEventDetaiError(displayMessage)
                        }
                    })
        mDisposable.add(d)
    }

    /**
     * 取消参加志愿服务任务
     */
    fun quitEvent(signEventRequestBean: SignEventRequestBean) {
        view?.showLoading()
        // Quitting uses the same SignEventRequestBean type as signing up. Only the model call and
        // the success callback, quitEventSucc, differ.
        val d =
            VolunteerModel.quitEvent(signEventRequestBean)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                    {
                        view?.goneLoading()
                        view?.quitEventSucc()
                    }
                    , object : MyErrorConsumer() {
                        override fun doWhileOurExcepction(displayMessage: String) {
                            view?.goneLoading()
                            view?.getEventDetaiError(displayMessage)
                        }
                    })
        mDisposable.add(d)
    }

    /**
     * 社团-任务广场
     */
    fun getGroupEvent(map: HashMap<String, Any>, clean: Boolean, smartRefreshLayout: SmartRefreshLayout) {
        // Paged task-square list delivered to getGroupEventSucc. A non-paged overload further down
        // sends the same VolunteerModel.getGroupEvent query.
        val d =
            VolunteerModel.getGroupEvent(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                    {
                        if (clean) {
                            smartRefreshLayout.finishRefresh()
                        } else {
                            if (it.includeNull?.records.isNullOrEmpty()) {
                                smartRefreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                smartRefreshLayout.finishLoadMore()
                            }
                        }
                        view?.getGroupEventSucc(it.includeNull?.records)
                    }
                    , object : MyErrorConsumer() {
                        override fun doWhileOurExcepction(displayMessage: String) {
                            if (clean) {
                                smartRefreshLayout.finishRefresh(false)
                            } else {
                                smartRefreshLayout.finishLoadMore(false)
                            }
                            view?.httpError(displayMessage)
                        }
                    })
        mDisposable.add(d)
    }

    /**
     * 社团-任务广场
     */
    fun getGroupEvent2(map: HashMap<String, Any>, clean: Boolean, smartRefreshLayout: SmartRefreshLayout) {
        // Same paged flow, but it queries VolunteerModel.getGroupEvent2 and delivers to
        // getMyEventSucc, the callback that getNormalVoluntterEvent and getOfficeVoluntterEvent
        // also use.
        val d =
            VolunteerModel.getGroupEvent2(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                    {
                        if (clean) {
                            smartRefreshLayout.finishRefresh()
                        } else {
                            if (it.includeNull?.records.isNullOrEmpty()) {
                                smartRefreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                smartRefreshLayout.finishLoadMore()
                            }
                        }
                        view?.getMyEventSucc(it.includeNull?.records)
                    }
                    , object : MyErrorConsumer() {
                        override fun doWhileOurExcepction(displayMessage: String) {
                            if (clean) {
                                smartRefreshLayout.finishRefresh(false)
                            } else {
                                smartRefreshLayout.finishLoadMore(false)
                            }
                            view?.httpError(displayMessage)
                        }
                    })
        mDisposable.add(d)
    }


    /**
     * 社团-任务广场
     */
    fun getGroupEvent(map: HashMap<String, Any>) {
        // Non-paged overload of getGroupEvent. It wraps the request in the loading indicator
        // instead of a refresh widget and delivers to the same getGroupEventSucc.
        view?.showLoading()
        val d =
            VolunteerModel.getGroupEvent(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                    {
                        view?.goneLoading()
                        view?.getGroupEventSucc(it.includeNull?.records)
                    }
                    , object : MyErrorConsumer() {
                        override fun doWhileOurExcepction(displayMessage: String) {
                            view?.goneLoading()
                            view?.httpError(displayMessage)
                        }
                    })
        mDisposable.add(d)
    }

    /**
     * 上报任务日志
     */
    fun reportTeamLog(teamLogReQuestBean: TeamLogReQuestBean) {
        // The task log bean is sent as given. Success goes to reportTeamLogSucc.
        view?.showLoading()
        val d =
            VolunteerModel.reportTeamLog(teamLogReQuestBean)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                    {
                        view?.goneLoading()
                        view?.reportTeamLogSucc()
                    }
                    , object : MyErrorConsumer() {
                        override fun doWhileOurExcepction(displayMessage: String) {
                            view?.goneLoading()
                            view?.httpError(displayMessage)
                        }
                    })
        mDisposable.add(d)
    }

    /**
     * Paged team log list. It follows the shared refresh and load-more pattern and delivers each
     * page to getTeamLogSucc.
     */
    fun getTeamLog(map: HashMap<String, Any>, clean: Boolean, smartRefreshLayout: SmartRefreshLayout) {
        val d =
            VolunteerModel.getTeamLog(map)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                    {
                        if (clean) {
                            smartRefreshLayout.finishRefresh()
                        } else {
                            if (it.includeNull?.records.isNullOrEmpty()) {
                                smartRefreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                smartRefreshLayout.finishLoadMore()
                            }
                        }
                        view?.getTeamLogSucc(it.includeNull?.records)
                    }
                    , object : MyErrorConsumer() {
                        override fun doWhileOurExcepction(displayMessage: String) {
                            if (clean) {
                                smartRefreshLayout.finishRefresh(false)
                            } else {
                                smartRefreshLayout.finishLoadMore(false)
                            }
                            view?.httpError(displayMessage)
                        }
                    })
        mDisposable.add(d)
    }

    /**
     * 删除日志
     */
    fun deleteTeamLog(id: String) {
        // Deletes one log entry by id. It has no paging, so a caller that shows logs through
        // getTeamLog has to request the list again itself.
        view?.showLoading()
        val d =
            VolunteerModel.deleteTeamLog(id)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                    {
                        view?.goneLoading()
                        view?.deleteTeamLogSucc()
                    }
                    , object : MyErrorConsumer() {
                        override fun doWhileOurExcepction(displayMessage: String) {
                            view?.goneLoading()
                            view?.httpError(displayMessage)
                        }
                    })
        mDisposable.add(d)
    }

    /**
     * 反馈任务
     */
    fun reportEventFeedback(request: EventFeedbackRequestBean) {
        // Individual feedback submission. It shares reportEventFeedbackSucc with the company
        // variant below.
        view?.showLoading()
        val d =
            VolunteerModel.reportEventFeedback(request)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                    {
                        view?.goneLoading()
                        view?.reportEventFeedbackSucc()
                    }
                    , object : MyErrorConsumer() {
                        override fun doWhileOurExcepction(displayMessage: String) {
                            view?.goneLoading()
                            view?.httpError(displayMessage)
                        }
                    })
        mDisposable.add(d)
    }

    /**
     * 企业端反馈任务
     */
    fun reportEventFeedback2(request: EventFeedbackRequestBean2) {
        // Company-side feedback takes EventFeedbackRequestBean2 and calls reportEventFeedback2.
        // The view callbacks are the same as in reportEventFeedback.
        view?.showLoading()
        val d =
            VolunteerModel.reportEventFeedback2(request)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                    {
                        view?.goneLoading()
                        view?.reportEventFeedbackSucc()
                    }
                    , object : MyErrorConsumer() {
                        override fun doWhileOurExcepction(displayMessage: String) {
                            view?.goneLoading()
                            view?.httpError(displayMessage)
                        }
                    })
        mDisposable.add(d)
    }

    /**
     * 获取详情反馈
     */
    fun getFeedbackDetail(id: String, usetId: String) {
        // Both identifiers go to VolunteerModel.getFeedbackDetail in this order, and the full
        // payload is forwarded to getFeedbackDetailSucc.
        view?.showLoading()
        val d =
            VolunteerModel.getFeedbackDetail(id, usetId)
                .compose(ResponseTransformer.handleResult())
                .compose(schedulerProvider.applySchedulers())
                .subscribe(
                    {
                        view?.goneLoading()
                        view?.getFeedbackDetailSucc(it.includeNull)
                    }
                    , object : MyErrorConsumer() {
                        override fun doWhileOurExcepction(displayMessage: String) {
                            view?.goneLoading()
                            view?.httpError(displayMessage)
                        }
                    })
        mDisposable.add(d)
    }
}
