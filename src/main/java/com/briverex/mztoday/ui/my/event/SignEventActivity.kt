/*
 * Runs the volunteer check-in and check-out screen for one event, whose id comes from the "id"
 * intent extra. The code first checks the current user and asks the presenter for that user's
 * application state. Then it loads the event, builds a geofence around the event location, draws
 * the fence and tracks the device position on the map. A one-second tick compares the clock with
 * the event window and combines that with the fence flag set by the broadcast receiver, which
 * enables the button and sets the status text. Tapping the button reverse-geocodes the last fix,
 * then sends a check-in or check-out request, chosen by the button's selected state.
 */
package com.briverex.mztoday.ui.my.event

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.os.PersistableBundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.amap.api.fence.GeoFence
import com.amap.api.fence.GeoFenceClient
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.DPoint
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.MyEventStateBean
import com.briverex.mztoday.bean.VolunteerEventBean
import com.briverex.mztoday.event.SignEventSuccEvent
import com.briverex.mztoday.ext.UserExt
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.request.SignEventRequestBean
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_sign_event.*

import org.greenrobot.eventbus.EventBus

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.colorSpan
import pro.wt.mvplib.util.DateUtils
import pro.wt.mvplib.util.ToastUtil

/**
 * Implementing OnGeocodeSearchListener lets geoSearch deliver its reverse-geocode results to
 * onRegeocodeSearched on this activity.
 */
class SignEventActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>(),
    GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Stays null until getVolunteerDetailSucc. createFence, drawCircle and moveCamera dereference
     * it with !!, so they only work because they run after that callback.
     */
    private var eventBean: VolunteerEventBean? = null
    /**
     * An activityApplyState of 0 selects the check-in wording and action. Any other value, or
     * null, selects check-out.
     */
    private var eventStateBean: MyEventStateBean? = null

    private var geoSearch: GeocodeSearch? = null

    /**
     * Presenter results are delivered to the viewadapter object declared below.
     */
    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        left_but_view.setOnClickListener {
            finish()
        }

        // The tap does not send anything directly. The request goes out only after reverse
        // geocoding finishes in onRegeocodeSearched.
        tvSign.setOnClickListener {
            getLocationAddress()
        }
    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), bar_view)
        title_name_view.text = "签到"
        aMap = mapView.map
        // The filter also lists the connectivity action, but the receiver only acts on
        // GEOFENCE_BROADCAST_ACTION. RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from
        // this app.
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        //添加广播action
        filter.addAction(GEOFENCE_BROADCAST_ACTION)
        //注册广播，否则监听不到广播
        ContextCompat.registerReceiver(this, mGeoFenceReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        // The client reports both entering and leaving. createPendingIntent ties its events to
        // GEOFENCE_BROADCAST_ACTION, which mGeoFenceReceiver listens for. No fence exists yet;
        // createFence adds it once the event's coordinates are known.
        mGeoFenceClient = GeoFenceClient(applicationContext)
        mGeoFenceClient!!.setActivateAction(GeoFenceClient.GEOFENCE_IN or GeoFenceClient.GEOFENCE_OUT)
        mGeoFenceClient?.createPendingIntent(GEOFENCE_BROADCAST_ACTION)


        geoSearch = GeocodeSearch(this)
        geoSearch!!.setOnGeocodeSearchListener(this)

        // The button stays disabled until a tick finds the time inside the event window and the
        // device inside the fence.
        tvSign.isEnabled = false

        // Each failed check shows a toast, finishes and returns, so no detail request is made.
        // Each matching user kind then sends the event id (an empty string if the extra is absent)
        // with that kind's own id, and the !! assumes the matching sub-object exists.
        val userInfoBean = MyApplication.instances.userInfoBean
        if (UserExt.isNormalUser(userInfoBean)) {
            ToastUtil.showToast(this, "您还未成为志愿者")
            finish()
            return
        }
        if (UserExt.isNormalUser(userInfoBean)) {
            ToastUtil.showToast(this, "您还未成为志愿者")
            finish()
            return
        }
        if (UserExt.getApplyState(userInfoBean) != 1) {
            ToastUtil.showToast(this, "您还未成为志愿者")
            finish()
            return
        }
        if (UserExt.isNormalVolunteer(userInfoBean)) {
            presenter?.getMyVolunteerEventApplyDetail(
                intent.getStringExtra("id") ?: "",
                userInfoBean.mzVolunteerUser?.id!!
            )
        }
        if (UserExt.isCompany(userInfoBean)) {
            presenter?.getCompanyVolunteerEventApplyDetail(
                intent.getStringExtra("id") ?: "",
                userInfoBean.mzVolunteerEnterprise?.id!!
            )
        }
        if (UserExt.isOffice(userInfoBean)) {
            presenter?.getOfficeVolunteerEventApplyDetail(
                intent.getStringExtra("id") ?: "",
                userInfoBean.mzVolunteerPublicOffice?.id!!
            )
        }
    }


    /**
     * The fence is built only when both location permissions are held. Below API 23, permissions
     * are granted at install time, so the code goes straight to createFence. If either permission
     * is missing, both are requested and the answer arrives in onRequestPermissionsResult.
     */
    private fun permissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            var pass = true
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    pass = false
                }
            }
            if (!pass) {
                ActivityCompat.requestPermissions(this, permissions, 300)
            } else {
                createFence()
            }
        } else {
            createFence()
        }
    }

    /**
     * The requestCode is not checked. Every returned permission must be granted; a single denial
     * logs its name, shows a toast and closes the screen.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var pass = true
        for (i in permissions.indices) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.e("权限错误》》》》", permissions[i])
                pass = false
            }
        }
        if (pass) {
            createFence()
        } else {
            ToastUtil.showToast(this, "请同意权限后使用")
            finish()
        }

    }

    /**
     * These hold the last fix from the location client and stay 0.0 until the first callback
     * arrives.
     */
    private var latitude = 0.0
    private var longtitude = 0.0
    /**
     * Runs only after the fence has been created. It asks for a high-accuracy fix every 5000 ms.
     * Each fix stores the coordinates, fits the camera once and moves the marker. Updates stop in
     * onDestroy.
     */
    private fun initLocation() {
        locationClient = AMapLocationClient(this)
        val option = AMapLocationClientOption()
        option.interval = 5000
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        locationClient!!.setLocationOption(option)
        locationClient!!.setLocationListener { amapLocation ->
            // The SDK may hand on a null location, which leaves the last fix in place.
            if (amapLocation == null) return@setLocationListener
            Log.e("wt", "${amapLocation.latitude} -- ${amapLocation.longitude}")
            latitude = amapLocation.latitude
            longtitude = amapLocation.longitude
            moveCamera()
            addMarker(latitude, longtitude)
        }
        locationClient!!.startLocation()
    }

    private var marker: Marker? = null

    /**
     * The old marker is removed first, so only one pin shows the current position.
     */
    private fun addMarker(latitude: Double, lngtitude: Double) {
        marker?.remove()
        marker = aMap?.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_ding))
                .draggable(false)
                .title("")
                .position(LatLng(latitude, lngtitude))
        )
    }


    /**
     * MapView needs the activity's lifecycle calls forwarded to it, starting here with the saved
     * state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapView.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume(); mapView.onResume()
    }

    override fun onPause() {
        super.onPause(); mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        mapView.onSaveInstanceState(outState)
    }

    /**
     * Stops location updates and removes the added fences before the map view is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (locationClient != null) {
            locationClient!!.stopLocation()
        }
        mGeoFenceClient?.removeGeoFence()
        mapView.onDestroy()
    }

    /**
     * The fence is centred on the event coordinates, uses signInScope as its radius and the event
     * id as its custom id. Per the inline comment, errorCode 0 means creation succeeded. Only then
     * is the circle drawn and location tracking started; otherwise a toast is shown and no
     * position updates run.
     */
    private fun createFence() {
        if (mGeoFenceClient != null) {
            val point = DPoint(eventBean!!.latitude!!, eventBean!!.longitude!!)
            val radius = eventBean!!.signInScope.toFloat()
            val customId = eventBean!!.id
            mGeoFenceClient!!.addGeoFence(point, radius, customId)
        }
        mGeoFenceClient?.setGeoFenceListener { geoFenceList, errorCode, _ ->
            if (errorCode == 0) { //判断围栏是否创建成功
                //geoFenceList是已经添加的围栏列表，可据此查看创建的围栏
                drawCircle()
                initLocation()
            } else {
                ToastUtil.showToast(this, "添加围栏失败!!")
            }
        }
    }

    /**
     * Uses the same centre and radius as the geofence, so the shaded area matches the region in
     * which the receiver sets inScope.
     */
    private fun drawCircle() {
        val centerPoint = LatLng(eventBean!!.latitude!!, eventBean!!.longitude!!)
        aMap?.addCircle(//画一个圆形
            CircleOptions().center(centerPoint)//圆心位置
                .radius(eventBean!!.signInScope.toDouble())//圆半径
                .fillColor(ColorExt.getColorExt(this, R.color.color_334590fd))//填充颜色
                .strokeColor(ColorExt.getColorExt(this, R.color.color_4590fd))//边框颜色
                .strokeWidth(4f)//边框宽度
        )
    }

    /**
     * The first flag makes the camera fit only once. It frames both the first fix and the event
     * centre with 400 px of padding. Later fixes only move the marker, so they do not undo the
     * user's own panning.
     */
    private fun moveCamera() {
        if (first) {
            first = false
            var latLngBounds = LatLngBounds.Builder()
            latLngBounds.include(LatLng(latitude, longtitude))
            latLngBounds.include(LatLng(eventBean!!.latitude!!, eventBean!!.longitude!!))
            aMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), 400))
        }
    }

    /**
     * Runs every second once getVolunteerDetailSucc sends the first message. It parses the event
     * start and end with the pattern "yyyy-MM-dd HH:mm", then refreshes the clock, the button and
     * the status line.
     */
    override fun handleMyMessage(msg: Message) {
        val startStamp: Long
        val endStamp: Long
        if (eventStateBean != null && eventStateBean!!.activityApplyState == 0) {
            startStamp = DateUtils.getTimeStamp(eventBean?.activityTimeStart, "yyyy-MM-dd HH:mm")
            endStamp = DateUtils.getTimeStamp(eventBean?.activityTimeEnd, "yyyy-MM-dd HH:mm")
        } else {
            startStamp = DateUtils.getTimeStamp(eventBean?.activityTimeStart, "yyyy-MM-dd HH:mm")
            endStamp = DateUtils.getTimeStamp(eventBean?.activityTimeEnd, "yyyy-MM-dd HH:mm")
        }
        tvCurTime.text = SpannableStringBuilder().apply {
            append(SpannableString("当前时间: ").colorSpan(R.color.color_969799))
            append(DateUtils.getCurrentTimeInString("yyyy-MM-dd HH:mm:ss"))
        }
        val now = System.currentTimeMillis()
        // Both ends are inclusive. With a window of 09:00–11:00, a time of 10:30 gives true. At
        // 11:01, endStamp < now, so the result is false.
        val inTime = !(startStamp > now || endStamp < now)
        // The enabled state, the background and the text colour all use the same condition, so the
        // button looks active only when it can be tapped.
        tvSign.isEnabled = inTime && inScope
        tvSign.setBackgroundResource(if (inTime && inScope) R.drawable.shape_so_4590fd_cor_20 else R.drawable.shape_so_9a9a9a_cor_20)
        tvState.setTextColor(
            ColorExt.getColorExt(
                this,
                if (inTime && inScope) R.color.color_4590fd else R.color.color_ff2d1a
            )
        )
        Log.e("wt", "$startStamp ---- $endStamp")
        tvState.text = getSignStateText(inTime)
        // Clearing any queued what=0 message before rescheduling keeps only one tick pending.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, 1000)
    }

    /**
     * Picks one of four messages from the two flags. In each case activityApplyState 0 gives the
     * check-in wording, and anything else gives check-out.
     */
    private fun getSignStateText(inTime: Boolean): String {
        if (inTime && inScope) {
            return if (eventStateBean != null && eventStateBean!!.activityApplyState == 0)
                "您当前已到达电子围栏区域，已符合签到时间，可点击签到"
            else "您当前已到达电子围栏区域，已符合签退时间，可点击签退"
        } else
            if (inTime && !inScope) {
                return if (eventStateBean != null && eventStateBean!!.activityApplyState == 0)
                    "您当前未到达电子围栏区域，但符合签到时间，请抓紧时间到现场来哦"
                else "您当前未到达电子围栏区域，但符合签退时间，请抓紧时间到现场来哦"
            } else
                if (!inTime && inScope) {
                    return if (eventStateBean != null && eventStateBean!!.activityApplyState == 0)
                        "您当前已到达电子围栏区域，但不符合签到时间，暂不支持签到"
                    else "您当前已到达电子围栏区域，但不符合签退时间，暂不支持签退"
                } else {
                    return if (eventStateBean != null && eventStateBean!!.activityApplyState == 0)
                        "您当前未到达电子围栏区域，也不符合签到时间，暂不支持签到"
                    else "您当前未到达电子围栏区域，也不符合签退时间，暂不支持签退"

                }
    }

    /**
     * The loading dialog shown here is dismissed in onRegeocodeSearched. The query looks up the
     * last stored fix, not a fresh position.
     */
    private fun getLocationAddress() {
        showLoadingDialog()
        val latLonPoint = LatLonPoint(latitude, longtitude)
        val query = RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP)
        geoSearch?.getFromLocationAsyn(query)
    }

    /**
     * Forward geocoding is not used, so this listener method does nothing.
     */
    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {

    }

    /**
     * The dialog is always dismissed. Without an address, nothing is sent and no message is shown.
     * The coordinates are sent as four-decimal strings, so 30.123456 becomes "30.1235".
     * isSelected, set in getMyEventStateSucc when activityApplyState is 0, chooses signEvent over
     * quitEvent. Both calls get the same request fields.
     */
    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
        dismissLoadingDialog()
        if (regeocodeResult?.regeocodeAddress != null) {
            val regeocodeAddress = regeocodeResult!!.regeocodeAddress
            Log.e(
                "wt",
                regeocodeAddress.streetNumber.street + "---" + regeocodeAddress.building + "---" + regeocodeAddress.formatAddress
            )
            address = regeocodeAddress.formatAddress
            if (tvSign.isSelected) {
                presenter?.signEvent(
                    SignEventRequestBean(
                        address, DecimalFormat("0.0000").format(latitude),
                        DecimalFormat("0.0000").format(longtitude), regeocodeAddress.adCode
                        , volunteerActivityApplyId
                    )
                )
            } else {
                presenter?.quitEvent(
                    SignEventRequestBean(
                        address, DecimalFormat("0.0000").format(latitude),
                        DecimalFormat("0.0000").format(longtitude), regeocodeAddress.adCode
                        , volunteerActivityApplyId
                    )
                )
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sign_event
    }

    /**
     * Receives the presenter's results. The calls chain state → event detail → fence and tick.
     */
    private val viewadapter = object : VolunteerViewAdapter() {

        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@SignEventActivity, displayMessage)
        }

        // After a successful check-in, posts SignEventSuccEvent on the default EventBus and closes
        // the screen. quitEventSucc below does the same for check-out.
        override fun signEventSucc() {
            ToastUtil.showToast(this@SignEventActivity, "签到成功")
            EventBus.getDefault().post(SignEventSuccEvent())
            finish()
        }

        override fun quitEventSucc() {
            ToastUtil.showToast(this@SignEventActivity, "签退成功")
            EventBus.getDefault().post(SignEventSuccEvent())
            finish()
        }

        // If the event detail cannot be loaded, the screen closes after showing the message.
        override fun getEventDetaiError(displayMessage: String?) {
            ToastUtil.showToast(this@SignEventActivity, displayMessage)
            finish()
        }

        // A null bean, or an applyState other than 1, closes the screen. Otherwise
        // activityApplyState 0 puts the button in check-in mode (selected), and any other value
        // puts it in check-out mode. The apply id is kept for the request. The event detail is
        // requested only at the end, so eventStateBean is already set when getVolunteerDetailSucc
        // picks its labels.
        override fun getMyEventStateSucc(bean: MyEventStateBean?) {
            if (bean != null) {
                eventStateBean = bean
                volunteerActivityApplyId = bean.id
                if (bean.applyState == 1) {
                    //审核都通过了
                    if (bean.activityApplyState == 0 || bean.applyState == 1) {
                        // 签到
                        if (bean.activityApplyState == 0) {
                            title_name_view.text = "签到"
                            tvSign.text = "立即签到"
                            tvSign!!.isSelected = true
                        }
                        //签退
                        else {
                            title_name_view.text = "签退"
                            tvSign.text = "立即签退"
                            tvSign!!.isSelected = false
                        }
                    } else {
                        ToastUtil.showToast(this@SignEventActivity, "抱歉！您未报名参加此活动")
                        finish()
                    }

                } else {
                    ToastUtil.showToast(this@SignEventActivity, "您未参加该活动")
                    finish()
                    return
                }
                presenter?.getVolunteerEventDetail(intent.getStringExtra("id"))
            } else {
                ToastUtil.showToast(this@SignEventActivity, "抱歉！您未报名参加此活动")
                finish()
            }
        }

        // eventBean must be stored before permissionCheck, because the fence, the circle and the
        // camera all read its coordinates. sendEmptyMessage(0) starts the one-second tick.
        override fun getVolunteerDetailSucc(bean: VolunteerEventBean?) {
            if (bean != null) {
                eventBean = bean
                tvTitle.text = SpannableStringBuilder().apply {
                    append(SpannableString("当前活动: ").colorSpan(R.color.color_969799))
                    append(bean.title)
                }
                tvAddress.text = SpannableStringBuilder().apply {
                    append(SpannableString("活动地址: ").colorSpan(R.color.color_969799))
                    append(bean.regionAddr)
                }
                val state = eventStateBean
                if (state != null && state.activityApplyState == 0) {
                    //签到
                    tvSignStart.text = SpannableStringBuilder().apply {
                        append(SpannableString("签到时间: ").colorSpan(R.color.color_969799))
                        // The start and end are parsed and printed with the same pattern, joined
                        // by "-".
                        append(DateUtils.formatDateStr(bean.activityTimeStart,"yyyy-MM-dd HH:mm","yyyy-MM-dd HH:mm") + "-" + DateUtils.formatDateStr(bean.activityTimeEnd,"yyyy-MM-dd HH:mm","yyyy-MM-dd HH:mm"))
                    }
                }
                //签退
                else {
                    tvSignStart.text = SpannableStringBuilder().apply {
                        append(SpannableString("签退时间: ").colorSpan(R.color.color_969799))
                        append(DateUtils.formatDateStr(bean.activityTimeStart,"yyyy-MM-dd HH:mm","yyyy-MM-dd HH:mm") + "-" + DateUtils.formatDateStr(bean.activityTimeEnd,"yyyy-MM-dd HH:mm","yyyy-MM-dd HH:mm"))
                    }
                }
                tvCurTime.text = SpannableStringBuilder().apply {
                    append(SpannableString("当前时间: ").colorSpan(R.color.color_969799))
                    append(DateUtils.getCurrentTimeInString("yyyy-MM-dd HH:mm:ss"))
                }
                permissionCheck()
                handler.sendEmptyMessage(0)

            } else {
                ToastUtil.showToast(this@SignEventActivity, "未查询到活动详情")
                finish()
            }
        }
    }
    /**
     * Null until initEveryOne reads it from mapView. The ?. calls skip drawing while it is absent.
     */
    private var aMap: AMap? = null
    private var locationClient: AMapLocationClient? = null
    /**
     * Created in initEveryOne. Its fences are added in createFence and removed in onDestroy.
     */
    var mGeoFenceClient: GeoFenceClient? = null
    /**
     * Only the geofence receiver writes this flag. The next tick reads it, so a fence crossing
     * shows on screen within about a second.
     */
    private var inScope = false

    /**
     * Only the "event" extra decides anything. Values 1 and 2 set the flag, and any other value
     * leaves inScope as it was.
     */
    private val mGeoFenceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action == GEOFENCE_BROADCAST_ACTION) {
                val status = intent.extras?.getInt("event")
                val customId = intent.extras?.getString("customId")
                val fenceId = intent.extras?.getString("fenceid")
                val fence = intent.extras?.getParcelable<GeoFence>("fence")!!
                Log.e("wt", "$status")
                when (status) {
                    // 进入围栏
                    1 -> inScope = true
                    // 离开围栏
                    2 -> inScope = false
                }
            }
        }
    }

    /**
     * The same string is passed to createPendingIntent and added to the receiver's filter, so the
     * two must match for fence events to arrive.
     */
    val GEOFENCE_BROADCAST_ACTION: String = "com.location.apis.geofencedemo.broadcast"

    /**
     * Empty until getMyEventStateSucc stores the application id. It is then sent with every
     * check-in or check-out request.
     */
    private var volunteerActivityApplyId = ""
    private var first = true

    /**
     * Holds the formatted address from the latest reverse-geocode result. That address is the one
     * sent in the request.
     */
    private var address: String = ""
}
