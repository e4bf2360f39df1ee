package com.briverex.mztoday.service

import com.briverex.mztoday.bean.FindsBean
import com.briverex.mztoday.bean.NearDetailBean
import com.briverex.mztoday.bean.NearTypeBean
import com.briverex.mztoday.http.BaseResponse

import io.reactivex.Observable

import java.util.HashMap

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 发现接口
 */
interface FindService {

    /**
     * 发现页 导航
     */
    @GET("navigation/queryListAll")
    fun getNavigationList(): Observable<BaseResponse<List<FindsBean>>>

    /**
     * 附近列表
     * userId 用户ID 如果未登录 传null
     * latitude 维度
     * longitude 经度
     */
    @GET("insta/queryMatter")
    fun getNearDetail(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<List<NearDetailBean>>>

    /**
     * 附近分类列表
     */
    @GET("insta/queryMatterType")
    fun getNearTypeList(@Query("mzUserId") mzUserId: String): Observable<BaseResponse<List<NearTypeBean>>>

}
