/*
 * Gives each PhotoView callback here an empty body, so a subclass overrides only what its screen
 * needs. The class holds no state, and each default ignores its argument, including null.
 */
package com.briverex.mztoday.viewadapter

import com.briverex.mztoday.bean.DeviceEventBean
import com.briverex.mztoday.bean.DeviceInfoBean
import com.briverex.mztoday.bean.MyPhotoBean
import com.briverex.mztoday.bean.PhotoEventBean
import com.briverex.mztoday.bean.ReportEventBean
import com.briverex.mztoday.bean.TencentRtcIMVOBean
import com.briverex.mztoday.view.PhotoView
import pro.wt.mvplib.basemvp.BaseViewAdapter

open class PhotoViewadapter : BaseViewAdapter(), PhotoView{
    override fun getMyPhotoSucc(records: List<MyPhotoBean>?) {
    }

    override fun getDeviceInfoSucc(result: DeviceInfoBean?) {

    }

    override fun getUserSigSucc(includeNull: TencentRtcIMVOBean?) {

    }

    override fun uploadUserRealInfoSucc() {
    }

    override fun getDeviceTypeSucc(records: List<DeviceEventBean>?) {
    }

    /**
     * The image and video upload callbacks hand over a nullable String. The defaults drop it, so
     * an override must handle null before using the value.
     */
    override fun uploadImageSucc(photoUrl: String?) {
    }

    override fun uploadVideoSucc(includeNull: String?) {
    }

    override fun getPhotoTypeSucc(includeNull: List<PhotoEventBean>?) {
    }

    override fun getUploadEventSucc(includeNull: ReportEventBean?) {
    }

    /**
     * reportSucc carries no data, only the fact that the report finished.
     */
    override fun reportSucc() {
    }

    override fun showLoading() {
    }

    override fun goneLoading() {
    }

    override fun httpError(displayMessage: String?) {
    }
}
