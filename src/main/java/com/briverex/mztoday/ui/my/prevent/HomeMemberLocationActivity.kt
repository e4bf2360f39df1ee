/*
 * Asks PreventPresenter for the points of the member whose id comes in the extra, and draws one
 * marker per point, titled in list order. The camera is then fitted to bounds that contain every
 * marker. The activity forwards each of its lifecycle callbacks to the map view.
 */
package com.briverex.mztoday.ui.my.prevent

import android.os.Bundle
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.MemberLocationBean
import com.briverex.mztoday.presenter.PreventPresenter
import com.briverex.mztoday.viewadapter.PreventViewAdapter
import kotlinx.android.synthetic.main.activity_home_member_location.*
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

/**
 * 成员轨迹: the points a family member (extra "id") uploaded, as numbered markers in order.
 */
class HomeMemberLocationActivity : BaseActivity<PreventViewAdapter, PreventPresenter>() {

    private val viewadapter = object : PreventViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@HomeMemberLocationActivity, displayMessage)
        }

        override fun getMemberLocationSucc(result: List<MemberLocationBean>?) {
            // A null or empty result only shows a toast, and the map keeps its default camera.
            if (result.isNullOrEmpty()) {
                ToastUtil.showToast(this@HomeMemberLocationActivity, "该成员未上传轨迹")
                return
            }
            // Grows to enclose every point, so one camera move shows them all.
            val bounds = LatLngBounds.Builder()
            result.forEachIndexed { index, point ->
                val latLng = LatLng(point.latitude, point.longitude)
                bounds.include(latLng)
                // Titles are one-based: the first point of the list becomes marker "1".
                mapView.map.addMarker(
                    MarkerOptions().position(latLng).title("${index + 1}")
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_member))
                )
            }
            // 200 is the padding in pixels between the outermost markers and the map edges.
            mapView.map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 200))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_home_member_location

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map view needs onCreate with the saved state before it is used; the overrides below
        // forward resume, pause, save and destroy the same way.
        mapView.onCreate(savedInstanceState)
    }

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), bar_view)
        title_name_view.text = "成员轨迹"
        // If the extra is missing, the request goes out with an empty id rather than null.
        presenter?.getMemberLocation(intent.getStringExtra("id") ?: "")
    }

    override fun addListener() {
        left_but_view.setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }
}
