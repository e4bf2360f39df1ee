/*
 * Reporting requests. Most methods forward to the photo service and return its Observable
 * unchanged. uploadCover differs: it wraps a local File in a one-part multipart list, names the
 * part from the current time and sends it through the volunteer service with
 * HttpConstants.BASE_UPLOADURL. Callers subscribe and handle threading and errors themselves.
 */
package com.briverex.mztoday.model

import com.briverex.mztoday.bean.DeviceEventBean
import com.briverex.mztoday.bean.DeviceInfoBean
import com.briverex.mztoday.bean.MyPhotoResultBean
import com.briverex.mztoday.bean.OnlineGovBean
import com.briverex.mztoday.bean.PhotoEventBean
import com.briverex.mztoday.bean.ReportEventBean
import com.briverex.mztoday.constants.HttpConstants
import com.briverex.mztoday.http.BasePageResponse
import com.briverex.mztoday.http.BaseResponse
import com.briverex.mztoday.http.NetworkManager
import com.briverex.mztoday.request.PhotoReportRequestBean
import com.briverex.mztoday.request.ScanReportRequestBean
import com.briverex.mztoday.request.UserRealInfoRequestBean
import com.briverex.mztoday.request.VideoReportRequestBean
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import pro.wt.mvplib.basemvp.BaseBen
import pro.wt.mvplib.util.DateUtils
import java.io.File

object PhotoReportModel{

    fun getPhotoEvent():Observable<BaseResponse<List<PhotoEventBean>>>{
        return NetworkManager.getPhotoService().getPhotoEvent()
    }

    fun photoReport(requestBean: PhotoReportRequestBean):Observable<BaseResponse<String>>{
        return NetworkManager.getPhotoService().photoReport(requestBean)
    }

    fun videoReport(requestBean: VideoReportRequestBean):Observable<BaseResponse<String>>{
        return NetworkManager.getPhotoService().videoReport(requestBean)
    }

    fun scanReport(requestBean : ScanReportRequestBean):Observable<BaseResponse<String>>{
        return NetworkManager.getPhotoService().scanReport(requestBean)
    }

    fun uploadCover(file: File):Observable<BaseResponse<String>>{
        val files = ArrayList<MultipartBody.Part>()
        // The single part goes under form field "file". Its file name is the current time value
        // plus ".png", so a returned value of 1700000000000 gives "1700000000000.png". The
        // extension stays ".png" whatever the file really holds. Two uploads get the same name if
        // that value repeats. The body is declared as multipart/form-data.
        files.add(
            MultipartBody.Part.createFormData(
                "file",
                DateUtils.getCurrentTimeInLong()
                    .toString() + ".png",
                RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    file
                )
            )
        )
        // This goes through the volunteer service, not the photo service, with the upload URL
        // constant as the first argument.
        return NetworkManager.getVolunteerService()
            .uploadCover(HttpConstants.BASE_UPLOADURL, files)
    }
    fun getDeviceEvent():Observable<BaseResponse<BasePageResponse<DeviceEventBean>>>{
        return NetworkManager.getPhotoService().getDeviceEvent()
    }

    fun getMyPhotoEvent(map:HashMap<String,Any>):Observable<BaseResponse<MyPhotoResultBean>>{
        return NetworkManager.getPhotoService().getMyPhotoEvent(map)
    }

    fun uploadUserRealInfo(requestBean : UserRealInfoRequestBean):Observable<BaseResponse<BaseBen>>{
        return NetworkManager.getPhotoService().uploadUserRealInfo(requestBean)
    }

    /**
     * The result nests one BaseResponse inside another, so callers unwrap two layers to reach the
     * ReportEventBean. getDevceInfo below has the same shape.
     */
    fun getUploadEvent(code : String, userId : String):Observable<BaseResponse<BaseResponse<ReportEventBean>>>{
        return NetworkManager.getPhotoService().getUploadEvent(code,userId)
    }

    fun getDevceInfo(deviceCode : String, id : String):Observable<BaseResponse<BaseResponse<DeviceInfoBean>>>{
        return NetworkManager.getPhotoService().getDevceInfo(deviceCode, id)
    }

    /**
     * serviceType is forwarded as an Int with no check here.
     */
    fun getOnLineGov(serviceType : Int):Observable<BaseResponse<OnlineGovBean>>{
        return NetworkManager.getPhotoService().getOnLineGov(serviceType)
    }
}
