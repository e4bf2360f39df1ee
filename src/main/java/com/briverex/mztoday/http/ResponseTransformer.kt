/*
 * Turns an Observable of BaseResponse into one of Optional results. onErrorResumeNext sits before
 * flatMap, so it converts only transport and parsing failures; the ApiException raised for a
 * non-200 code reaches subscribers unchanged. The result is wrapped in Optional because RxJava 2
 * refuses null items and a successful response may carry no result.
 */
package com.briverex.mztoday.http

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import pro.wt.mvplib.basemvp.Optional
import pro.wt.mvplib.http.CustomException
import pro.wt.mvplib.inner.ApiException

/**
 * Unwraps BaseResponse: code 200 passes its result on, any other code fails with the server's
 * message, and a failed request fails with CustomException's reading of it.
 */
object ResponseTransformer {

    const val SUCCESS = 200

    fun <T> handleResult(): ObservableTransformer<BaseResponse<T>, Optional<T>> =
        ObservableTransformer { upstream ->
            upstream
                .onErrorResumeNext { e: Throwable -> Observable.error(CustomException.handleException(e)) }
                .flatMap { response ->
                    if (response.code == SUCCESS) {
                        Observable.just(Optional(response.result))
                    } else {
                        // A missing message becomes "": for example, code 500 with no message
                        // fails as ApiException(500, "").
                        Observable.error(ApiException(response.code, response.message ?: ""))
                    }
                }
        }
}
