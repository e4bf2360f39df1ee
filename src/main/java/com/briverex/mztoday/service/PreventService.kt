/*
 * Declares the Retrofit endpoints for the family-guard feature: looking up a user's family,
 * creating or editing it, handling membership applications, storing and renaming member entries,
 * and reading a member's location track. Each call returns an RxJava Observable wrapping the
 * server's BaseResponse, and the request is only sent once it is subscribed. The Retrofit instance
 * must have an RxJava2 call adapter for these return types. updateHomeSetting and createHome use
 * the same PUT path and the same body type, and differ only by method name.
 */
package com.briverex.mztoday.service

import com.briverex.mztoday.bean.MemberLocationBean
import com.briverex.mztoday.bean.PreventHomeBean
import com.briverex.mztoday.bean.PreventHomeMemberBean
import com.briverex.mztoday.http.BaseResponse
import com.briverex.mztoday.request.CreateHomeRequestBean
import com.briverex.mztoday.request.JoinHomeRequestBean
import com.briverex.mztoday.request.UpdateMyLocationRequestBean
import com.briverex.mztoday.request.UpdateMyNameRequestBean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * The write calls return BaseResponse<Any>, so callers get no typed payload. quitHome,
 * agreeJoinHome and refuseJoinHome send no body: their only input is the "id" query parameter,
 * even though they use PUT.
 */
interface PreventService {

    /**
     * 查询 家的详情
     */
    @GET("mzGuardFamily/listByUserId")
    fun getUserHome(@Query("mzUserId") userid: String): Observable<BaseResponse<PreventHomeBean>>

    /**
     * 家的管理
     */
    @PUT("mzGuardFamily/editByGuardFamilyId")
    fun updateHomeSetting(@Body requestBean: CreateHomeRequestBean): Observable<BaseResponse<Any>>

    /**
     * 创建家庭
     */
    @PUT("mzGuardFamily/editByGuardFamilyId")
    fun createHome(@Body requestBean: CreateHomeRequestBean): Observable<BaseResponse<Any>>

    /**
     * 查询家庭成员的申请详情
     */
    @GET("mzGuardFamilyMember/listAudit")
    fun getHomeApplyList(@Query("mzUserId") mzUserId: String): Observable<BaseResponse<List<PreventHomeMemberBean>>>

    /**
     * 加入家庭
     */
    @POST("mzGuardFamilyMember/apply")
    fun joinHome(@Body bean: JoinHomeRequestBean): Observable<BaseResponse<Any>>

    /**
     * 退出家庭
     */
    @PUT("mzGuardFamilyMember/applyCancel")
    fun quitHome(@Query("id") userid: String): Observable<BaseResponse<Any>>

    /**
     * 添加定位
     */
    @POST("mzGuardFamilyMember/addLocation")
    fun updateMyLocation(@Body bean: UpdateMyLocationRequestBean): Observable<BaseResponse<Any>>

    /**
     * 修改成员名称
     */
    @POST("mzGuardFamilyMember/editByUserId")
    fun updateMyName(@Body bean: UpdateMyNameRequestBean): Observable<BaseResponse<Any>>

    /**
     * 通过请求
     */
    @PUT("mzGuardFamilyMember/applyResolve")
    fun agreeJoinHome(@Query("id") id: String): Observable<BaseResponse<Any>>

    /**
     * 拒绝
     */
    @PUT("mzGuardFamilyMember/applyReject")
    fun refuseJoinHome(@Query("id") id: String): Observable<BaseResponse<Any>>

    /**
     * 获取轨迹
     */
    @GET("mzGuardFamilyMember/listLocation")
    fun getMemberLocation(@Query("guardFamilyMemberId") id: String): Observable<BaseResponse<List<MemberLocationBean>>>

}
