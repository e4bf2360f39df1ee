/*
 * Sends photo, video and scan reports, media uploads, device and event lookups and an online
 * service lookup as network requests, and reports each outcome to a PhotoViewadapter view. Every
 * method builds an observable from PhotoReportModel, VolunteerModel or LoginModel. It then passes
 * it through ResponseTransformer.handleResult and the scheduler provider, and subscribes with a
 * success Consumer and a MyErrorConsumer whose handler forwards the display message to httpError.
 * Each resulting disposable goes into the mDisposable container. Most methods bracket their
 * request with showLoading and goneLoading, while getOnLineGov and getTecentUersig share one
 * loading span across two chained requests.
 */
package com.briverex.mztoday.presenter

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.briverex.mztoday.bean.DeviceEventBean
import com.briverex.mztoday.bean.DeviceInfoBean
import com.briverex.mztoday.bean.MyPhotoResultBean
import com.briverex.mztoday.bean.OnlineGovBean
import com.briverex.mztoday.bean.PhotoEventBean
import com.briverex.mztoday.bean.ReportEventBean
import com.briverex.mztoday.bean.TencentRtcIMVOBean
import com.briverex.mztoday.http.BasePageResponse
import com.briverex.mztoday.http.BaseResponse
import com.briverex.mztoday.http.ResponseTransformer
import com.briverex.mztoday.model.LoginModel
import com.briverex.mztoday.model.PhotoReportModel
import com.briverex.mztoday.model.VolunteerModel
import com.briverex.mztoday.request.PhotoReportRequestBean
import com.briverex.mztoday.request.ScanReportRequestBean
import com.briverex.mztoday.request.UserRealInfoRequestBean
import com.briverex.mztoday.request.VideoReportRequestBean
import com.briverex.mztoday.viewadapter.PhotoViewadapter
import io.reactivex.functions.Consumer
import java.io.File
import java.util.HashMap
import pro.wt.mvplib.basemvp.BaseBen
import pro.wt.mvplib.basemvp.BasePresenter
import pro.wt.mvplib.basemvp.Optional
import pro.wt.mvplib.http.MyErrorConsumer

/**
 * Every view call uses view?., so if the view is null when a callback fires, the result is dropped
 * while the request itself has still run.
 */
class PhotoPresenter : BasePresenter<PhotoViewadapter>() {

    /**
     * Fetches the list of photo report types and hands the Optional's includeNull value to
     * getPhotoTypeSucc without reading into it.
     */
    fun getPhotoEvent() {
        view?.showLoading()
        var disposable = PhotoReportModel.getPhotoEvent()
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer<Optional<List<PhotoEventBean>>>() {
                view?.goneLoading()
                view?.getPhotoTypeSucc(it.includeNull)
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }

            })

        // Adding the disposable to mDisposable keeps it reachable so the presenter can dispose of
        // it later; every method in this class ends with this same step.
        mDisposable.add(disposable)
    }

    /**
     * photoReport, videoReport and scanReport differ only in the model call and request type. All
     * three end in the same reportSucc callback, so the view cannot tell from that callback which
     * kind of report went through.
     */
    fun photoReport(requestBean: PhotoReportRequestBean) {
        view?.showLoading()
        var disposable = PhotoReportModel.photoReport(requestBean)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer<Optional<String>>() {
                view?.goneLoading()
                view?.reportSucc()
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }

            })

        mDisposable.add(disposable)
    }

    fun videoReport(requestBean: VideoReportRequestBean) {
        view?.showLoading()
        var disposable = PhotoReportModel.videoReport(requestBean)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer<Optional<String>>() {
                view?.goneLoading()
                view?.reportSucc()
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }

            })

        mDisposable.add(disposable)
    }

    fun scanReport(requestBean: ScanReportRequestBean) {
        view?.showLoading()
        var disposable = PhotoReportModel.scanReport(requestBean)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer<Optional<String>>() {
                view?.goneLoading()
                view?.reportSucc()
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }

            })

        mDisposable.add(disposable)
    }

    /**
     * Uploads the file through PhotoReportModel.uploadCover and passes the returned string to
     * uploadImageSucc.
     */
    fun uploadImage(file: File) {
        view?.showLoading()
        var disposable = PhotoReportModel.uploadCover(file)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer<Optional<String>>() {
                view?.goneLoading()
                view?.uploadImageSucc(it.includeNull)
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }

            })

        mDisposable.add(disposable)
    }

    /**
     * Uses VolunteerModel rather than PhotoReportModel. The success path calls only
     * uploadVideoSucc and not goneLoading, so the indicator stays shown unless the view hides it;
     * the error path calls httpError first and then goneLoading.
     */
    fun uploadVideo(file: File) {
        view?.showLoading()
        var disposable = VolunteerModel.uploadVideo(file)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                Consumer<Optional<String>>() {
                    view?.uploadVideoSucc(it.includeNull)
                }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view?.httpError(displayMessage)
                    view?.goneLoading()
                }

            })

        mDisposable.add(disposable)
    }

    /**
     * The response is a page wrapper, and only its records list reaches the view. A null payload
     * yields a null list through the safe call instead of an error.
     */
    fun getDeviceEvent() {
        view?.showLoading()
        var disposable = PhotoReportModel.getDeviceEvent()
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(Consumer<Optional<BasePageResponse<DeviceEventBean>>>() {
                view?.goneLoading()
                view?.getDeviceTypeSucc(it.includeNull?.records)


            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }

            })
        mDisposable.add(disposable)


    }

    /**
     * Uses pull-to-refresh instead of the loading indicator, so there is no showLoading here. The
     * map is passed unchanged to the model as the query, and the caller's SmartRefreshLayout is
     * finished on both the success and the error path so the refresh header stops either way.
     */
    fun getMyPhotoEvent(map: HashMap<String, Any>, smartRefresh: SmartRefreshLayout) {
        var disposable = PhotoReportModel.getMyPhotoEvent(map)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                Consumer<Optional<MyPhotoResultBean>>() {
                    smartRefresh.finishRefresh()
                    // Only the events field of the result goes to the view; it is null when the
                    // payload is null.
                    view?.getMyPhotoSucc(it.includeNull?.events)


                }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    smartRefresh.finishRefresh()
                    view?.httpError(displayMessage)
                }

            })
        mDisposable.add(disposable)
    }

    /**
     * Submits the UserRealInfoRequestBean. The BaseBen payload is discarded, and the view learns
     * only that the call succeeded.
     */
    fun uploadUserRealInfo(requestBean: UserRealInfoRequestBean) {
        view?.showLoading()
        var disposable = PhotoReportModel.uploadUserRealInfo(requestBean)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                Consumer<Optional<BaseBen>>() {
                    view?.goneLoading()
                    view?.uploadUserRealInfoSucc()
                }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }

            })

        mDisposable.add(disposable)
    }


    /**
     * Here the Optional wraps a BaseResponse, and the success handler reads its result field for
     * getUploadEventSucc. For example, a null payload or a null result both arrive at the view as
     * null.
     */
    fun getUploadEvent(code: String, userId: String) {
        view?.showLoading()
        var disposable = PhotoReportModel.getUploadEvent(code, userId)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                Consumer<Optional<BaseResponse<ReportEventBean>>>() {
                    view?.goneLoading()
                    view?.getUploadEventSucc(it.includeNull?.result)


                }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }

            })
        mDisposable.add(disposable)
    }

    /**
     * Looks up one device by deviceCode and id, with the same nested BaseResponse shape as
     * getUploadEvent; the result field goes to getDeviceInfoSucc.
     */
    fun getDevceInfo(deviceCode: String, id: String) {
        view?.showLoading()
        var disposable = PhotoReportModel.getDevceInfo(deviceCode, id)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                Consumer<Optional<BaseResponse<DeviceInfoBean>>>() {
                    view?.goneLoading()
                    view?.getDeviceInfoSucc(it.includeNull?.result)


                }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }

            })
        mDisposable.add(disposable)
    }

    /**
     * First of two chained requests. On success it leaves the loading indicator up and starts
     * getTecentUersig with the mzUserId from the OnlineGovBean, and that second request hides the
     * indicator. An error here ends the chain and hides the indicator directly.
     */
    fun getOnLineGov(serviceType: Int) {
        view?.showLoading()
        var disposable = PhotoReportModel.getOnLineGov(serviceType)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                Consumer<Optional<OnlineGovBean>>() {
                    // The follow-up request registers its own disposable inside getTecentUersig,
                    // so this chain holds two entries in mDisposable.
                    getTecentUersig(it.includeNull?.mzUserId!!)

                }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }

            })
        mDisposable.add(disposable)


    }

    /**
     * Never calls showLoading itself and relies on getOnLineGov having shown the indicator; it
     * still calls goneLoading on both paths. The TencentRtcIMVOBean payload is passed unchanged to
     * getUserSigSucc.
     */
    fun getTecentUersig(userid: String) {
        var disposable = LoginModel.getTecentUersig(userid)
            .compose(ResponseTransformer.handleResult())
            .compose(schedulerProvider.applySchedulers())
            .subscribe(
                Consumer<Optional<TencentRtcIMVOBean>>() {
                    view?.goneLoading()
                    view?.getUserSigSucc(it.includeNull)

                }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String) {
                    view?.goneLoading()
                    view?.httpError(displayMessage)
                }
            })
        mDisposable.add(disposable)
    }
}
