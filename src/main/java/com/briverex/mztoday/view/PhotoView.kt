/*
 * Declares ten result callbacks: three nullable lists, three nullable single beans, two nullable
 * upload URL strings and two completions without data.
 */
package com.briverex.mztoday.view

import com.briverex.mztoday.bean.DeviceEventBean
import com.briverex.mztoday.bean.DeviceInfoBean
import com.briverex.mztoday.bean.MyPhotoBean
import com.briverex.mztoday.bean.PhotoEventBean
import com.briverex.mztoday.bean.ReportEventBean
import com.briverex.mztoday.bean.TencentRtcIMVOBean

import pro.wt.mvplib.basemvp.BaseView

interface PhotoView: BaseView {
    fun getMyPhotoSucc(result: List<MyPhotoBean>?)
    fun getPhotoTypeSucc(result: List<PhotoEventBean>?)
    fun getDeviceTypeSucc(result: List<DeviceEventBean>?)
    fun getUserSigSucc(result: TencentRtcIMVOBean?)
    /**
     * imgUrl may be null even on this success path, so check it before use.
     */
    fun uploadImageSucc(imgUrl: String?)
    fun getDeviceInfoSucc(result: DeviceInfoBean?)
    fun getUploadEventSucc(result: ReportEventBean?)
    fun uploadVideoSucc(url: String?)
    fun uploadUserRealInfoSucc()
    fun reportSucc()
}
