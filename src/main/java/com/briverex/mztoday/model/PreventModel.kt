/*
 * Requests around a shared home group and its members' locations. Each method forwards one
 * argument to the prevent service and returns its Observable untouched, leaving subscription,
 * threading and errors to callers. Most write actions answer with BaseResponse<Any>, so their
 * payload has no fixed type here.
 */
package com.briverex.mztoday.model

import com.briverex.mztoday.bean.MemberLocationBean
import com.briverex.mztoday.bean.PreventHomeBean
import com.briverex.mztoday.bean.PreventHomeMemberBean
import com.briverex.mztoday.http.BaseResponse
import com.briverex.mztoday.http.NetworkManager
import com.briverex.mztoday.request.CreateHomeRequestBean
import com.briverex.mztoday.request.JoinHomeRequestBean
import com.briverex.mztoday.request.UpdateMyLocationRequestBean
import com.briverex.mztoday.request.UpdateMyNameRequestBean
import io.reactivex.Observable

object PreventModel {

    fun getUserHome(id:String) : Observable<BaseResponse<PreventHomeBean>>{
        return NetworkManager.getPreventService().getUserHome(id)
    }

    /**
     * createHome and updateHomeSetting take the same CreateHomeRequestBean, so any change to that
     * class affects both requests.
     */
    fun createHome(requestBean: CreateHomeRequestBean):Observable<BaseResponse<Any>>{
        return NetworkManager.getPreventService().createHome(requestBean)
    }

    fun joinHome(requestBean: JoinHomeRequestBean):Observable<BaseResponse<Any>>{
        return NetworkManager.getPreventService().joinHome(requestBean)
    }

    fun updateMyLocation(requestBean: UpdateMyLocationRequestBean):Observable<BaseResponse<Any>>{
        return NetworkManager.getPreventService().updateMyLocation(requestBean)
    }

    /**
     * Takes only a user id string, and no other data is added here.
     */
    fun quitHome(userid:String):Observable<BaseResponse<Any>>{
        return NetworkManager.getPreventService().quitHome(userid)
    }

    fun updateHomeSetting(requestBean: CreateHomeRequestBean):Observable<BaseResponse<Any>>{
        return NetworkManager.getPreventService().updateHomeSetting(requestBean)
    }

    /**
     * Returns a list of PreventHomeMemberBean for the given mzUserId. agreeJoinHome and
     * refuseJoinHome take their own id string, which the caller must supply.
     */
    fun getHomeApplyList(mzUserId : String):Observable<BaseResponse<List<PreventHomeMemberBean>>>{
        return NetworkManager.getPreventService().getHomeApplyList(mzUserId)
    }

    fun agreeJoinHome(id:String):Observable<BaseResponse<Any>>{
        return NetworkManager.getPreventService().agreeJoinHome(id)
    }

    fun refuseJoinHome(id:String):Observable<BaseResponse<Any>>{
        return NetworkManager.getPreventService().refuseJoinHome(id)
    }

    fun updateMyName(requestBean: UpdateMyNameRequestBean):Observable<BaseResponse<Any>>{
        return NetworkManager.getPreventService().updateMyName(requestBean)
    }

    /**
     * Reads a list of MemberLocationBean by id. updateMyLocation instead sends an
     * UpdateMyLocationRequestBean.
     */
    fun getMemberLocation(id:String):Observable<BaseResponse<List<MemberLocationBean>>>{
        return NetworkManager.getPreventService().getMemberLocation(id)
    }
}
