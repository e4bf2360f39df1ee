package com.briverex.mztoday.service

import com.briverex.mztoday.bean.BannerBean
import com.briverex.mztoday.bean.InformationBean
import com.briverex.mztoday.bean.VolunteerCiecleBean
import com.briverex.mztoday.http.BasePageResponse
import com.briverex.mztoday.http.BaseResponse
import com.briverex.mztoday.request.ApplyInformationRequestBean

import io.reactivex.Observable

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 资讯相关的接口
 */
interface InformationService {

    /**
     * 热点接口
     */
    @GET("news/mzNewsFrontPage/list")
    fun getHotTop(): Observable<BaseResponse<BasePageResponse<InformationBean>>>

    /**
     * 首页接口
     */
    @GET("news/mzNewsFrontPage/list")
    fun getHotTop(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<InformationBean>>>

    /**
     * 根据定位城市查询所有的资讯
     * pageSize
     * sortType: asc desc
     * pageNumber
     * sortField: 排序字段
     */
    @GET("news/all/list")
    fun getInformation(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<InformationBean>>>

    /**
     * NumFoorm
     */
    @GET("forum/list")
    fun getNumFroum(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<InformationBean>>>

    /**
     * Resource newsCategoryId 1.资讯列表  2.mznumbers 3.头条中心分类ID
     * 根据资讯ID查询资讯详情和相关、最近阅读、最近浏览
     */
    @GET("news/all/queryById")
    fun getInformationDetail(@Query("id") id: String): Observable<BaseResponse<InformationBean>>

    /**
     * Resource newsCategoryId 1.资讯列表  2.号码文章 3.头条中心分类ID
     * 根据论坛ID查询论坛详情
     */
    @GET("forum/queryById")
    fun getForumDetail(@Query("id") id: String): Observable<BaseResponse<InformationBean>>

    /**
     * 根据轮播图类型查询轮播图
     * 1.热点的轮播
     * 2.头条中心的轮播
     * 3.首页轮播
     * 4.创业与创新的轮播2
     */
    @GET("banner/mzBanner/list")
    fun getTopBanner(@Query("bannerLocation") position: Int): Observable<BaseResponse<BasePageResponse<BannerBean>>>


    /**
     * 创业创新投稿
     */
    @POST("news/creativePlatform/add")
    fun applyProject(@Body information: ApplyInformationRequestBean): Observable<BaseResponse<String>>

    /**
     * 创业创新列表
     */
    @GET("news/creativePlatform/list")
    fun getNewsInformation(@QueryMap map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<InformationBean>>>

    /**
     * 志愿者公告详情接口
     */
    @GET("mzVolunteerArticle/queryByIdIssue")
    fun getCircleDetail(@Query("id") id: String): Observable<BaseResponse<VolunteerCiecleBean>>


}
