package com.briverex.mztoday.service

import com.briverex.mztoday.bean.TencentRtcIMVOBean
import com.briverex.mztoday.bean.UserInfoBean
import com.briverex.mztoday.bean.VolunteerCompanyBean
import com.briverex.mztoday.http.BaseResponse
import com.briverex.mztoday.request.LoginCodeRequestBean
import com.briverex.mztoday.request.LoginRequestBean
import com.briverex.mztoday.request.RegisterRequestBean
import com.briverex.mztoday.request.SetPasswordRequestBean

import io.reactivex.Observable

import pro.wt.mvplib.basemvp.BaseBen

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 登录注册接口
 */
interface LoginService {

    /**
     * 账号密码登录
     */
    @POST("mzUser/login")
    fun loginPwd(@Body bean: LoginRequestBean): Observable<BaseResponse<UserInfoBean>>

    /**
     * 验证码登录
     */
    @POST("sms/mzUser/phone/login")
    fun loginCode(@Body bean: LoginCodeRequestBean): Observable<BaseResponse<UserInfoBean>>

    /**
     * 获取验证码
     */
    @GET("sms/mzUser/send")
    fun getCode(@Query("mobiles") account: String): Observable<BaseResponse<BaseBen>>

    /**
     * 获取登录验证码
     */
    @GET("sms/mzUser/login/send")
    fun getLoginCode(@Query("mobiles") account: String): Observable<BaseResponse<BaseBen>>

    /**
     * 获取忘记登录验证码
     */
    @GET("sms/mzUser/updatePasswordSms")
    fun getForgetCode(@Query("mobiles") account: String): Observable<BaseResponse<BaseBen>>

    /**
     * 注册
     */
    @POST("sms/mzUser/register")
    fun register(@Body bean: RegisterRequestBean): Observable<BaseResponse<BaseBen>>

    /**
     * 设置或重置密码
     */
    @POST("sms/mzUser/updatePassword")
    fun setPassword(@Body bean: SetPasswordRequestBean): Observable<BaseResponse<BaseBen>>

    /**
     * 志愿者公司详情
     */
    @GET("mzVolunteerTeam/queryByVolunteerEnterpriseId")
    fun getVolunteerCompanyDetail(@Query("volunteerEnterpriseId") volunteerTeamId: String): Observable<BaseResponse<VolunteerCompanyBean>>

    /**
     * 用户详情信息
     */
    @GET("mzUser/queryById")
    fun getUserInfo(@Query("id") mzUserId: String): Observable<BaseResponse<UserInfoBean>>

    /**
     * 获取腾讯 IM 用户签名
     */
    @GET("tencentRtc/getIMUserSig")
    fun getTecentUersig( @Query("mzUserId") mzUserId: String): Observable<BaseResponse<TencentRtcIMVOBean>>
}
