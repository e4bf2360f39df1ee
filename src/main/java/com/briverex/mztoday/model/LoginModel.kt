/*
 * Account requests for signing up, logging in, verification codes and user lookups. Each method
 * forwards its single argument to the login service and returns that service's Observable
 * unchanged, so callers handle subscription, threading and errors. Both login routes resolve to
 * UserInfoBean, while actions whose answer carries no specific data use BaseBen.
 */
package com.briverex.mztoday.model

import com.briverex.mztoday.bean.TencentRtcIMVOBean
import com.briverex.mztoday.bean.UserInfoBean
import com.briverex.mztoday.bean.VolunteerCompanyBean
import com.briverex.mztoday.http.BaseResponse
import com.briverex.mztoday.http.NetworkManager
import com.briverex.mztoday.request.LoginCodeRequestBean
import com.briverex.mztoday.request.LoginRequestBean
import com.briverex.mztoday.request.RegisterRequestBean
import com.briverex.mztoday.request.SetPasswordRequestBean
import io.reactivex.Observable
import pro.wt.mvplib.basemvp.BaseBen

object LoginModel{

    fun register(bean: RegisterRequestBean):Observable<BaseResponse<BaseBen>>{
        return NetworkManager.getLoginService().register(bean)
    }

    /**
     * loginPwd and loginCode return the same UserInfoBean type, so callers can handle either login
     * route's result in the same way.
     */
    fun loginPwd(bean : LoginRequestBean):Observable<BaseResponse<UserInfoBean>>{
        return NetworkManager.getLoginService().loginPwd(bean)
    }

    fun loginCode(bean : LoginCodeRequestBean):Observable<BaseResponse<UserInfoBean>>{
        return NetworkManager.getLoginService().loginCode(bean)
    }

    fun setPassword(bean: SetPasswordRequestBean):Observable<BaseResponse<BaseBen>>{
        return NetworkManager.getLoginService().setPassword(bean)
    }

    /**
     * getCode, getForgetCode and getLoginCode each take only the account string and differ only in
     * which service method they call. The account is not validated here.
     */
    fun getCode(account : String):Observable<BaseResponse<BaseBen>>{
        return NetworkManager.getLoginService().getCode(account)
    }

    fun getForgetCode(account : String):Observable<BaseResponse<BaseBen>>{
        return NetworkManager.getLoginService().getForgetCode(account)
    }

    fun getLoginCode(account : String):Observable<BaseResponse<BaseBen>>{
        return NetworkManager.getLoginService().getLoginCode(account)
    }

    /**
     * Takes a user id and yields a TencentRtcIMVOBean from the login service.
     */
    fun getTecentUersig(userid: String):Observable<BaseResponse<TencentRtcIMVOBean>>{
        return NetworkManager.getLoginService().getTecentUersig(userid)
    }

    fun getUserInfo(userid : String):Observable<BaseResponse<UserInfoBean>>{
        return NetworkManager.getLoginService().getUserInfo(userid)
    }

    /**
     * This is routed through the login service even though it returns a VolunteerCompanyBean.
     */
    fun getVolunteerCompanyDetail(id : String):Observable<BaseResponse<VolunteerCompanyBean>>{
        return NetworkManager.getLoginService().getVolunteerCompanyDetail(id)
    }

}
