/*
 * Shows the places of one category, chosen on the previous screen, as markers on an AMap map and
 * as a list. After the location permissions are granted, initLocation turns on my-location
 * tracking. Each location update recenters the map, gives the coordinates to the adapter and sends
 * a new detail request. The success callback replaces both the list and the markers with entries
 * whose coordinates are above zero. Tapping a list row or a marker calls openMap with that place's
 * coordinates, ivFull animates the list height, and the activity passes its lifecycle calls on to
 * mapView.
 */
package com.briverex.mztoday.ui.near

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.NearDetailAdapter
import com.briverex.mztoday.bean.NearDetailBean
import com.briverex.mztoday.presenter.HomePresenter
import com.briverex.mztoday.viewadapter.HomeViewAdapter

import kotlinx.android.synthetic.main.activity_near_detail.*

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ColorUtil
import pro.wt.mvplib.util.DisplayUtil
import pro.wt.mvplib.util.ToastUtil

class NearDetailActivity : BaseActivity<HomeViewAdapter, HomePresenter>() {

    /**
     * Flipped before doAnimation runs, so the animation reads the new state; true means the list
     * is collapsed.
     */
    private var isFull = false
    /**
     * This list is given to NearDetailAdapter in initEveryOne and refilled in place by
     * getNearDetailSucc.
     */
    private var mList = ArrayList<NearDetailBean>()
    /**
     * Holds every marker added by addMarker so the next result can remove them from the map.
     */
    private val mMarkers = ArrayList<Marker>()
    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    private var viewadapter = object : HomeViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@NearDetailActivity, displayMessage)
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun getNearDetailSucc(beans: List<NearDetailBean>?) {
            mList.clear()
            for (marker in mMarkers) {
                marker.remove()
            }
            mMarkers.clear()
            if (!beans.isNullOrEmpty()) {
                for (bean in beans) {
                    // Entries with a latitude or longitude of zero or below are left out of both
                    // the list and the map.
                    if (bean.latitude > 0.0 && bean.longitude > 0.0) {
                        mList.add(bean)
                        // Markers from the previous fetch were removed above, so the map shows
                        // only this set.
                        addMarker(bean.latitude, bean.longitude)
                    }
                }
            }
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun addListener() {
        left_but_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        ivFull.setOnClickListener {
            isFull = !isFull
            doAnimation()
        }
    }

    /**
     * When isFull has just become true, the height runs from the pixel value of 356dp down to 0
     * over 200 ms. When it is false, the height runs from 0 back up to that value.
     */
    private fun doAnimation() {
        // ofInt(0, 1)的内部实现原理：
        // 动画过程中，不断对int型变量values in [start,end]进行赋值
        // 并不断调用update（）进行界面刷新，从而实现动画效果
        val animator: ValueAnimator = ValueAnimator.ofInt(
            if (!isFull) 0 else DisplayUtil.dip2px(this, 356F),
            if (isFull) 0 else DisplayUtil.dip2px(this, 356F)
        )
        animator.duration = 200
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {//持续监听动画过程中，自动改变的量values
                // An Int cast, because the animator was built with ofInt.
                val currentValue = animation.animatedValue as Int
                val params = recyclerView.layoutParams
                // 更新列表高度
                params.height = currentValue
                // Assigning the params back makes the view lay itself out again; changing
                // params.height alone would not show on screen.
                recyclerView.layoutParams = params
            }
        })
        // 启动动画
        animator.start()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes the saved state to the map view; the other lifecycle overrides below forward
        // their calls to it the same way.
        mapView.onCreate(savedInstanceState)
    }


    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.white), bar_view)
        title_name_view.text = intent.getStringExtra("typeName")
        // Set before permissionCheck, because initLocation uses aMap right away when the
        // permissions are already granted.
        aMap = mapView.map
        // The location listener registered here casts recyclerView.adapter, which is set just
        // below.
        permissionCheck()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = NearDetailAdapter(mList, object : IOnItemClick<NearDetailBean> {
            override fun onItemClick(position: Int, key: Int, item: NearDetailBean) {
                openMap(item.latitude, item.longitude, "目的地")
            }

        })
    }

    private fun permissionCheck() {
        // From API 23 the permissions are granted at runtime; below that, tracking starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            val permis = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            var isAllPermisoonOK = true
            for (permission in permis) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    isAllPermisoonOK = false
                }
            }
            if (!isAllPermisoonOK) {
                // Asks for both permissions if either is missing, with request code 100; the
                // answer arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permis, 100)
            } else {
                initLocation()
            }
        } else {
            initLocation()
        }
    }

    private fun initLocation() {
        val myLocationStyle = MyLocationStyle()
        aMap?.uiSettings?.isZoomControlsEnabled = false
        // Asks for a location update every 3000 ms.
        myLocationStyle.interval(3000)
        myLocationStyle.myLocationType(1)
        myLocationStyle.showMyLocation(true)
        aMap?.myLocationStyle = myLocationStyle
        aMap?.isMyLocationEnabled = true
        // Every update refetches the details for the new position, so the list and markers are
        // rebuilt on each fix.
        aMap?.setOnMyLocationChangeListener { location ->
            Log.e("wt", "${location.latitude} -- ${location.longitude}")
            latitude = location.latitude
            longtitude = location.longitude
            // Zoom level 13 is applied on each update, which resets any zoom the user chose.
            aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longtitude), 13f))
            (recyclerView.adapter as NearDetailAdapter).latitude = latitude
            (recyclerView.adapter as NearDetailAdapter).longitude = longtitude
            val params = HashMap<String, Any>()
            params["latitude"] = latitude
            params["longitude"] = longtitude
            params["mzUserId"] = MyApplication.instances.userInfoBean.id
            // Written as a Long literal because the value is beyond the Int range.
            params["radius"] = 9999999999L
            // Falls back to an empty string when the extra is missing.
            params["classifyId"] = intent.getStringExtra("classifyId") ?: ""
            presenter?.getNearDetail(params)
        }
        aMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(p0: CameraPosition?) {
            }

            override fun onCameraChangeFinish(p0: CameraPosition?) {
            }
        })
        aMap?.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker?): Boolean {
                openMap(marker?.position?.latitude!!, marker.position.longitude, "目的地")
                // Returning true consumes the click.
                return true
            }
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // requestCode is not checked. With empty result arrays the loop does nothing, so tracking
        // starts anyway. Any single denial shows a toast and closes the screen.
        var isAllPermisoonOK = true
        for (index in permissions.indices) {
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                Log.e("权限错误》》》》", permissions[index])
                isAllPermisoonOK = false
            }
        }
        if (isAllPermisoonOK) {
            initLocation()
        } else {
            ToastUtil.showToast(this, "请同意权限")
            finish()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_near_detail
    }

    /**
     * latitude and longtitude are overwritten on each location update; until the first one they
     * stay 0.0.
     */
    private var aMap: AMap? = null
    private var latitude = 0.0
    private var longtitude = 0.0

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    /**
     * The new marker is added to mMarkers only when aMap exists and returns one.
     */
    private fun addMarker(lat: Double, lng: Double) {
        aMap?.addMarker(
            MarkerOptions()
                .icon(
                    BitmapDescriptorFactory.fromResource(
                        R.mipmap.ic_near_location
                    )
                )
                .draggable(false)
                .title("家")  //设置Marker的标题
                .position(LatLng(lat, lng))
        )?.let { mMarkers.add(it) }
    }

}
