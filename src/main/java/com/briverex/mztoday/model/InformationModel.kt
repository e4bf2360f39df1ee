/*
 * Home-page information requests. Each method forwards its arguments unchanged to the information
 * service and returns that service's Observable, so subscription, threading and error handling
 * belong to the caller. Paged lists take a query map and share one paged response type, while
 * detail calls take a string id.
 */
package com.briverex.mztoday.model

import com.briverex.mztoday.bean.BannerBean
import com.briverex.mztoday.bean.InformationBean
import com.briverex.mztoday.bean.VolunteerCiecleBean
import com.briverex.mztoday.http.BasePageResponse
import com.briverex.mztoday.http.BaseResponse
import com.briverex.mztoday.http.NetworkManager
import com.briverex.mztoday.request.ApplyInformationRequestBean
import io.reactivex.Observable

/**
 * 首页模块资讯（资讯、公告等等）
 **/
object InformationModel {

    /**
     * The map is passed through untouched, so the caller sets the keys and the service reads them.
     */
    fun getInformation(map : HashMap<String,Any>):Observable<BaseResponse<BasePageResponse<InformationBean>>>{
        return NetworkManager.getInformationService().getInformation(map)
    }
    fun getNewsInformation(map : HashMap<String,Any>):Observable<BaseResponse<BasePageResponse<InformationBean>>>{
        return NetworkManager.getInformationService().getNewsInformation(map)
    }

    fun getNumFroum(map : HashMap<String,Any>):Observable<BaseResponse<BasePageResponse<InformationBean>>>{
        return NetworkManager.getInformationService().getNumFroum(map)
    }

    /**
     * This and getForumDetail share the InformationBean result type but call different service
     * methods.
     */
    fun getInformationDetail(id : String):Observable<BaseResponse<InformationBean>>{
        return NetworkManager.getInformationService().getInformationDetail(id)
    }

    fun getForumDetail(id : String):Observable<BaseResponse<InformationBean>>{
        return NetworkManager.getInformationService().getForumDetail(id)
    }

    /**
     * The answer is a BaseResponse of String rather than a bean.
     */
    fun applyProject(applyInformationRequestBean : ApplyInformationRequestBean):Observable<BaseResponse<String>>{
        return NetworkManager.getInformationService().applyProject(applyInformationRequestBean)
    }
    //获取首页顶部banner
    fun getTopBanner(bannerLocation : Int):Observable<BaseResponse<BasePageResponse<BannerBean>>>{
        // bannerLocation is forwarded as an Int with no range check here.
        return NetworkManager.getInformationService().getTopBanner(bannerLocation)
    }

    //活动详情
    fun getCircleDetail(id : String):Observable<BaseResponse<VolunteerCiecleBean>>{
        return NetworkManager.getInformationService().getCircleDetail(id)
    }

    /**
     * This overload sends no query map, and the one below forwards a caller-built map. Both return
     * the same paged type.
     */
    fun getHotTop():Observable<BaseResponse<BasePageResponse<InformationBean>>>{
        return NetworkManager.getInformationService().getHotTop()
    }
    fun getHotTop(map : HashMap<String,Any>):Observable<BaseResponse<BasePageResponse<InformationBean>>>{
        return NetworkManager.getInformationService().getHotTop(map)
    }
}
