/*
 * Supplies RxJava schedulers to presenters. applySchedulers subscribes upstream on the io pool, so
 * the request leaves the main thread, and delivers results on the Android main thread, where views
 * may be touched.
 */
package com.briverex.mztoday.http

import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import pro.wt.mvplib.http.BaseSchedulerProvider

/**
 * Requests run on the io scheduler and report on the main thread.
 */
object SchedulerProvider : BaseSchedulerProvider {
    override fun computation(): Scheduler = Schedulers.computation()

    override fun io(): Scheduler = Schedulers.io()

    override fun ui(): Scheduler = AndroidSchedulers.mainThread()

    override fun <T> applySchedulers(): ObservableTransformer<T, T> =
        ObservableTransformer { upstream -> upstream.subscribeOn(io()).observeOn(ui()) }
}
