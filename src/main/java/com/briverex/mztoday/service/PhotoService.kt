package com.briverex.mztoday.service

import com.briverex.mztoday.bean.DeviceEventBean
import com.briverex.mztoday.bean.DeviceInfoBean
import com.briverex.mztoday.bean.MyPhotoResultBean
import com.briverex.mztoday.bean.OnlineGovBean
import com.briverex.mztoday.bean.PhotoEventBean
import com.briverex.mztoday.bean.ReportEventBean
import com.briverex.mztoday.http.BasePageResponse
import com.briverex.mztoday.http.BaseResponse
import com.briverex.mztoday.request.PhotoReportRequestBean
import com.briverex.mztoday.request.ScanReportRequestBean
import com.briverex.mztoday.request.UserRealInfoRequestBean
import com.briverex.mztoday.request.VideoReportRequestBean

import io.reactivex.Observable

import java.util.HashMap

import pro.wt.mvplib.basemvp.BaseBen

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 拍照取证模块
 */
interface PhotoService {

    /**
     * 获取事件分类列表
     */
    @GET("takePictures/eventType/rootList")
    fun getPhotoEvent(): Observable<BaseResponse<List<PhotoEventBean>>>

    /**
     * 获取设备故障分类
     */
    @GET("takePictures/faultType/list")
    fun getDeviceEvent(): Observable<BaseResponse<BasePageResponse<DeviceEventBean>>>

    /**
     * 扫描二维码
     * deviceCode 设备编号  如果可以查询到此编号的设备 以此设备的故障类型为此事件的事件分类 如果查询不到此编号的设备 默认为其他设备故障
     * id 类型版本id
     */
    @GET("takePictures/user/scan/query")
    fun getDevceInfo(@Query("deviceCode") code: String, @Query("id") id: String): Observable<BaseResponse<BaseResponse<DeviceInfoBean>>>

    /**
     * 根据分类获取信息填写的分类列表
     * code 如果扫码用到的是 取扫码查询返回的数据   如果是拍照任务用到的是 取分类列表返回的数据
     */
    @GET("takePictures/user/queryEventTypeList")
    fun getUploadEvent(@Query("code") code: String, @Query("id") userId: String): Observable<BaseResponse<BaseResponse<ReportEventBean>>>

    /**
     * 扫描二维码上报
     */
    @POST("takePictures/user/scan/add")
    fun scanReport(@Body mRequestBean: ScanReportRequestBean): Observable<BaseResponse<String>>

    /**
     * 图文上报
     */
    @POST("takePictures/user/imageText/add")
    fun photoReport(@Body mRequestBean: PhotoReportRequestBean): Observable<BaseResponse<String>>

    /**
     *视频上报
     */
    @POST("takePictures/user/video/add")
    fun videoReport(@Body mRequestBean: VideoReportRequestBean): Observable<BaseResponse<String>>

    /**
     * 通知通知并在线的政府
     */
    @GET("mzServiceUser/queryOnLine")
    fun getOnLineGov(@Query("serviceType") serviceType: Int): Observable<BaseResponse<OnlineGovBean>>

    /**
     * 我的上报列表
     * satisfiedFlag: 满意 true   不满意   false
     * reportStatus：上报状态 1 : 草稿  2 : 待审核 3 : 已受理  4 : 处理中   5 :已完结          6 : 延期处理 7 : 处理中 -> 已完结 8 : 处理中 -> 已取消 9 : 已反馈  -> 没有法定延期 10 : 缺陷退件 11 : 已反馈  -> 法定延期 12 : 转办派单 13 : 已反馈  -> 文明上报 14 : 驳回
     * pageNumber 当前页码
     * pageSize 每页大小
     */
    @GET("takePictures/user/queryUserReportList")
    fun getMyPhotoEvent(@QueryMap params: HashMap<String, Any>): Observable<BaseResponse<MyPhotoResultBean>>

    /**
     * 上传用户真实信息
     */
    @PUT("takePictures/user/perfectUserMessage")
    fun uploadUserRealInfo(@Body mRequestBean: UserRealInfoRequestBean): Observable<BaseResponse<BaseBen>>


}
