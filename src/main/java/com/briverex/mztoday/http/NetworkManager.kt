/*
 * Holds the single Retrofit client and the service interfaces built from it; each is created on
 * first request and reused afterwards. Calls come back as RxJava Observables with bodies parsed by
 * Gson; ResponseTransformer unwraps them and SchedulerProvider moves them between threads.
 */
package com.briverex.mztoday.http

import com.briverex.mztoday.constants.HttpConstants
import com.briverex.mztoday.service.FindService
import com.briverex.mztoday.service.InformationService
import com.briverex.mztoday.service.LoginService
import com.briverex.mztoday.service.PhotoService
import com.briverex.mztoday.service.PreventService
import com.briverex.mztoday.service.VolunteerService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit on HttpConstants.BASE_URL for all services.
 */
object NetworkManager {

    /**
     * Built on the first use of any service; with the default lazy mode, two threads asking at
     * once still get one instance. Connecting may take 15 s and each read 30 s before the call
     * fails.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(HttpConstants.BASE_URL)
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()
            )
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Each service proxy is created once and shared; the getters below only hand these out.
     */
    private val loginApi by lazy { retrofit.create(LoginService::class.java) }
    private val informationApi by lazy { retrofit.create(InformationService::class.java) }
    private val photoApi by lazy { retrofit.create(PhotoService::class.java) }
    private val preventApi by lazy { retrofit.create(PreventService::class.java) }
    private val volunteerApi by lazy { retrofit.create(VolunteerService::class.java) }
    private val findApi by lazy { retrofit.create(FindService::class.java) }

    fun getLoginService(): LoginService = loginApi

    fun getInformationService(): InformationService = informationApi

    fun getPhotoService(): PhotoService = photoApi

    fun getPreventService(): PreventService = preventApi

    fun getVolunteerService(): VolunteerService = volunteerApi

    fun getFindService(): FindService = findApi
}
