/*
 * Shows the user's family-guard home on an AMap map view, with a swipeable pager of family
 * members. On start, and whenever a create, update or quit event arrives, the presenter's
 * getUserHome is called. Its answer comes back through viewadapter.getPreventHomeSucc, which
 * switches the screen among three states: no home, a join request still pending, and a loaded
 * home. Each answer then runs the location permission check, which starts location updates. Each
 * location update moves the user's own marker and, once per loaded home, fits the camera around
 * home, members and user. A QR scan, gated by the camera permission, opens InputHomeInfoActivity
 * with the scanned text.
 */
package com.briverex.mztoday.ui.my.prevent

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.os.PersistableBundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.HomeMemberAdapter
import com.briverex.mztoday.bean.PreventHomeBean
import com.briverex.mztoday.bean.PreventHomeMemberBean
import com.briverex.mztoday.event.CreateHomeEvent
import com.briverex.mztoday.event.QuitHomeEvent
import com.briverex.mztoday.event.updateHomeEvent
import com.briverex.mztoday.presenter.PreventPresenter
import com.briverex.mztoday.utils.DistanceUtil
import com.briverex.mztoday.viewadapter.PreventViewAdapter
import com.xuexiang.xqrcode.XQRCode

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_prevent.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorUtil
import pro.wt.mvplib.util.ToastUtil

class PreventActivity : BaseActivity<PreventViewAdapter, PreventPresenter>() {

    /**
     * Map controller taken from mapView in initEveryOne; it is null until then, so every map call
     * goes through ?.
     */
    private var aMap: AMap? = null
    /**
     * The user's own marker, replaced on each location update by addMyMarker.
     */
    private var marker: Marker? = null
    private var isCheck = false
    /**
     * Last loaded home; null means the user has no home, and the settings button checks it before
     * opening settings.
     */
    private var homeBean: PreventHomeBean? = null
    /**
     * True until getAllPointFinish has fitted the camera for the current home; it is set back to
     * true when the home is cleared, so a later home gets fitted again.
     */
    private var first = true
    /**
     * Latest coordinates from the location listener; they are 0.0 until the first update, and
     * getAllPointFinish adds them to the bounds as they stand.
     */
    private var latitude = 0.0
    private var longtitude = 0.0
    private var homeMarker: Marker? = null
    /**
     * The list given to HomeMemberAdapter; it is cleared and refilled in place, never reassigned,
     * and each change is followed by notifyDataSetChanged.
     */
    private var mList: ArrayList<PreventHomeMemberBean> = ArrayList()
    /**
     * Markers for members other than the user; addMemberMarker removes and rebuilds all of them on
     * each call.
     */
    private var memberMarkers = ArrayList<Marker>()

    /**
     * Receives the presenter's callbacks; bindViewAndModel hands this object to the presenter.
     */
    private val viewadapter = object : PreventViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@PreventActivity, displayMessage)
        }

        // There are three outcomes. Null means no home, so the create and scan controls appear. A
        // bean with an empty id means a join request still waits for approval, so the create
        // button is shown disabled with that notice. Otherwise the home is loaded, member
        // distances are computed, markers and pager are redrawn, and the owner (user id equal to
        // mzUserId) also gets the add-member button. Every outcome ends by checking the location
        // permission and re-queueing the delayed message.
        override fun getPreventHomeSucc(includeNull: PreventHomeBean?) {
            if (includeNull != null) {
                if (includeNull.id.isNullOrEmpty()) {
                    tvAddMember.visibility = View.GONE
                    tvCreateHome.visibility = View.VISIBLE
                    tvCreateHome.isEnabled = false
                    tvCreateHome.text = "您的加入申请正待审核"
                    ivSetting.visibility = View.GONE
                    ivScan.visibility = View.GONE
                } else {
                    tvCreateHome.visibility = View.GONE
                    homeBean = includeNull
                    mList.clear()
                    // Each member with a location gets its distance from the home's coordinates,
                    // and members without one get 0. The home's latitude and longitude must be
                    // non-null here, or the !! throws.
                    val noMembers = includeNull.mzGuardFamilyMemberVOList.isNullOrEmpty()
                    if (!noMembers) {
                        includeNull.mzGuardFamilyMemberVOList?.forEach {
                            it.distance = if (it.mzGuardFamilyMemberLocation != null) {
                                DistanceUtil.DistanceOfTwoPoints2(
                                    homeBean?.latitude!!,
                                    homeBean?.longitude!!,
                                    it.mzGuardFamilyMemberLocation.latitude,
                                    it.mzGuardFamilyMemberLocation.longitude
                                )
                            } else {
                                0F
                            }
                        }
                        mList?.addAll(includeNull.mzGuardFamilyMemberVOList!!)
                    }
                    // addHomeMarker reads homeBean, so it must run after homeBean is assigned
                    // above.
                    addHomeMarker()
                    addMemberMarker()
                    viewPager.adapter?.notifyDataSetChanged()
                    // With three members in mList, the label reads 家庭成员(3).
                    tvMembetCount.text = "家庭成员(${mList.size})"
                    if (MyApplication.instances.userInfoBean.id != homeBean?.mzUserId) {
                        tvAddMember.visibility = View.GONE
                        ivSetting.visibility = View.VISIBLE
                    } else {
                        ivSetting.visibility = View.VISIBLE
                        tvAddMember.visibility = View.VISIBLE
                    }
                    ivScan.visibility = View.GONE

                }
            } else {
                // Clearing the home resets first, so the next home loaded gets its camera fit.
                // addMemberMarker on the now empty list only removes the old member markers.
                homeBean = null
                first = true
                mList.clear()
                homeMarker?.remove()
                homeMarker = null
                addMemberMarker()
                viewPager.adapter?.notifyDataSetChanged()
                tvMembetCount.text = "家庭成员(${mList.size})"
                tvAddMember.visibility = View.GONE
                ivSetting.visibility = View.GONE
                ivScan.visibility = View.VISIBLE
                tvCreateHome.visibility = View.VISIBLE
            }
            // Location updates start only here, after a home answer, so they never begin before
            // the home has been fetched.
            permissionCheck(100)
            // Removing any queued message 0 before sending a new one keeps at most one pending,
            // delayed 5000 ms.
            handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, 5000)
        }

        override fun getPreventHomeSucc2(includeNull: PreventHomeBean?) {
        }
    }

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_prevent
    }

    /**
     * mapView needs its own onCreate with the saved state; the lifecycle overrides further down
     * forward resume, pause, save and destroy to it the same way.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapView.onCreate(savedInstanceState)
    }

    override fun addListener() {
        left_but_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        // Passes the home and isMaster, which is true when the current user's id equals the home's
        // mzUserId.
        ivSetting.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (homeBean != null) {
                    ActivityGoExt.goActivity(
                        this@PreventActivity,
                        HomeSettingActivity::class.java,
                        arrayOf("bean", "isMaster"),
                        arrayOf(
                            homeBean as Serializable,
                            (MyApplication.instances.userInfoBean.id == homeBean?.mzUserId) as Serializable
                        ))
                } else {
                    ToastUtil.showToast(this@PreventActivity, "请先创建家庭或加入家庭")

                }
            }
        })
        tvCreateHome.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                ActivityGoExt.goActivity(this@PreventActivity, HomeCreateActivity::class.java)
            }
        })
        ivScan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                permissionCheck(200)
            }
        })
        // This button is shown only to the owner of a loaded home, so homeBean is set whenever it
        // can be clicked.
        tvAddMember.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                ActivityGoExt.goActivity(
                    this@PreventActivity,
                    HomeApplyListActivity::class.java,
                    arrayOf("bean"),
                    arrayOf(homeBean as Serializable)
                )
            }
        })
    }

    /**
     * Sets up location updates every 3000 ms with the SDK's own dot hidden. A listener feeds
     * latitude and longtitude, the one-time camera fit and the user's marker.
     */
    private fun initLocation() {

        //初始化定位蓝点样式类
        var myLocationStyle = MyLocationStyle()
        myLocationStyle.interval(3000)
        myLocationStyle.myLocationType(1)

        // The SDK's dot is hidden while addMyMarker draws the user with its own icon.
        myLocationStyle.showMyLocation(false)
        aMap?.setMyLocationStyle(myLocationStyle)
        aMap?.isMyLocationEnabled = true // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。

        aMap?.setOnMyLocationChangeListener(object : AMap.OnMyLocationChangeListener {
            override fun onMyLocationChange(location: Location?) {
                Log.e("wt", location!!.latitude.toString() + " -- " + location!!.longitude.toString())
                latitude = location!!.latitude
                longtitude = location!!.longitude
                // Until a home's bounds have been fitted, this zooms to level 17 on the user, then
                // getAllPointFinish retargets the camera once to fit home and members when a home
                // is loaded. The second animation is the one that is seen.
                if (first) aMap?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            latitude,
                            longtitude
                        ), 17f
                    )
                )
                // This runs on every update but acts only once per loaded home, because it clears
                // first before fitting.
                getAllPointFinish()
                addMyMarker(latitude, longtitude)
            }
        })
        aMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(p0: CameraPosition?) {

            }

            override fun onCameraChangeFinish(p0: CameraPosition?) {

            }

        })
    }

    /**
     * Removes the previous marker first, so only one 我 marker remains; with the 3000 ms interval
     * it moves about every three seconds.
     */
    private fun addMyMarker(latitude: Double, lngtitude: Double) {
        if (marker != null && marker != null) {
            marker?.remove()
        }
        marker = aMap?.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_my_location))
                .draggable(false).title("我").position(
                    LatLng(
                        latitude,
                        lngtitude
                    )
                )
        )
    }

    /**
     * The bounds cover the home, every member that has a location, and the user. The 400 is the
     * padding in pixels around the fitted box. Nothing happens while no home is loaded, or once
     * the bounds have been fitted.
     */
    private fun getAllPointFinish() {
        if (homeBean != null && first) {
            first = false
            val builder = LatLngBounds.Builder()

            Log.e("wt-include", "${homeBean?.latitude!!} ---${homeBean?.longitude!!}")
            builder.include(LatLng(homeBean?.latitude!!, homeBean?.longitude!!))
            homeBean?.let {
                it.mzGuardFamilyMemberVOList?.forEach { member ->
                    if (member.mzGuardFamilyMemberLocation != null) {
                        Log.e(
                            "wt-include",
                            "member ---" + member.mzGuardFamilyMemberLocation.latitude + " ---" + member.mzGuardFamilyMemberLocation.longitude
                        )
                        builder.include(
                            LatLng(
                                member.mzGuardFamilyMemberLocation.latitude,
                                member.mzGuardFamilyMemberLocation.longitude
                            )
                        )
                    }
                }
            }
            // The user's point is the last stored fix; since this runs from the location listener,
            // at least one fix has arrived.
            builder.include(LatLng(latitude, longtitude))
            aMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 400))
        }
    }

    /**
     * Removes any previous home marker before adding one at the home's coordinates; homeBean and
     * both coordinates must be non-null.
     */
    private fun addHomeMarker() {
        if (homeMarker != null && homeMarker != null) {
            homeMarker?.remove()
        }
        homeMarker = aMap?.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_prevent_home))
                .draggable(false).title("家").position(
                    LatLng(
                        homeBean?.latitude!!,
                        homeBean?.longitude!!
                    )
                )
        )
    }

    /**
     * Rebuilds member markers from mList. It skips the current user, who is drawn by addMyMarker,
     * and members without a location. With an empty mList it only removes the old markers.
     */
    private fun addMemberMarker() {
        memberMarkers.forEach {
            it.remove()
        }
        memberMarkers.clear()
        mList.forEach {
            if (it.mzUserId != MyApplication.instances.userInfoBean.id)
                if (it.mzGuardFamilyMemberLocation != null) {
                    memberMarkers.add(
                        aMap?.addMarker(
                            MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_member))
                                .draggable(false).title(it.name).position(
                                    LatLng(
                                        it.mzGuardFamilyMemberLocation.latitude,
                                        it.mzGuardFamilyMemberLocation.longitude
                                    )
                                )
                        )!!
                    )
                }
        }
    }

    /**
     * Sets up the bar and title and hands mList to the member pager. It then takes the map
     * controller and makes the first getUserHome call.
     */
    override fun initEveryOne() {
        initBar(findViewById<View>(R.id.bar_view) as LinearLayout?)
        setImmersiveStatusBar(
            true,
            ColorUtil.getInstance().getColor(R.color.white),
            findViewById<View>(R.id.bar_view) as LinearLayout?
        )
        title_name_view.text = "智慧守护"
        // Item type 0 opens the member's location page, passing the member id, only if the member
        // has uploaded a location; otherwise a toast says none was uploaded. Type 1 calls the
        // member's mobile number. Other types are ignored.
        viewPager.adapter = HomeMemberAdapter(mList, object : IOnItemClick<PreventHomeMemberBean> {
            override fun onItemClick(
                position: Int,
                type: Int,
                data: PreventHomeMemberBean?
            ) {
                when (type) {
                    0 -> {
                        if (data?.mzGuardFamilyMemberLocation != null)
                            ActivityGoExt.goActivity(
                                this@PreventActivity,
                                HomeMemberLocationActivity::class.java,
                                arrayOf("id"),
                                arrayOf(data?.id as Serializable)
                            )
                        else
                            ToastUtil.showToast(this@PreventActivity, "该成员未上传轨迹")
                    }
                    1 -> {
                        callPhone(data?.mzUser?.mobile)
                    }
                }

            }
        })
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {

            }
        })

        aMap = mapView.getMap() //初始化地图控制器对象
        presenter?.getUserHome(
            MyApplication.instances.userInfoBean.id,
            true
        )
    }

    /**
     * Request code 100 covers both location permissions and leads to initLocation; any other code
     * asks for the camera and leads to startScan. If every permission is already granted, or the
     * SDK is below 23 where runtime grants don't exist, the action runs at once. Otherwise the
     * system dialog opens, and onRequestPermissionsResult resumes the action.
     */
    private fun permissionCheck(requestCode: Int) {
        if (Build.VERSION.SDK_INT >= 23) {
            var permissions: Array<String>? = null
            permissions = if (requestCode == 100)
                arrayOf(
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
                )
            else
                arrayOf(
                    android.Manifest.permission.CAMERA
                )
            var permissionString = true
            // One missing permission is enough to request the whole array again.
            permissions?.forEach {
                if (ContextCompat.checkSelfPermission(this, it) ==
                    PackageManager.PERMISSION_GRANTED
                ) {

                } else {
                    permissionString = false
                }
            }
            if (!permissionString) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            } else {
                if (requestCode == 100)
                    initLocation()
                else
                    startScan()
            }
        } else {
            if (requestCode == 100)
                initLocation()
            else
                startScan()
        }

    }

    /**
     * Request code 1000 is the one matched in onActivityResult.
     */
    private fun startScan() {
        XQRCode.startScan(this, 1000)
    }

    /**
     * Any denied entry shows a toast and the action is skipped. When all are granted, code 100
     * starts location and 200 starts the scan. An empty grantResults leaves isPermission true, so
     * the action runs.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var isPermission = true
        for (i in grantResults.indices) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isPermission = false
                Log.e("权限错误》》》》", permissions[i])
            }
        }
        if (!isPermission) {
            ToastUtil.showToast(this@PreventActivity, "请同意权限")
        } else {
            when (requestCode) {
                100 -> {
                    initLocation()
                }
                200 -> {
                    startScan()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    override fun needEvent(): Boolean {
        return true
    }

    /**
     * Create, update and quit events each reload the home with the same getUserHome call, so the
     * screen follows one of getPreventHomeSucc's three outcomes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: CreateHomeEvent) {
        presenter?.getUserHome(
            MyApplication.instances.userInfoBean.id,
            true
        )

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: updateHomeEvent) {
        presenter?.getUserHome(
            MyApplication.instances.userInfoBean.id,
            true
        )

    }

    /**
     * Results other than RESULT_OK are dropped before the request code is checked, so a cancelled
     * scan does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            1000 -> {
                handleScanResult(data)
            }

        }

    }

    /**
     * result_type 1 carries the scanned text in result_data, which goes to InputHomeInfoActivity
     * as id, or an empty string if absent. Type 2 shows a failure toast. Other types, and a
     * missing intent or extras, do nothing.
     */
    private fun handleScanResult(result: Intent?) {
        if (result != null && result.extras != null) {
            if (result.extras!!.getInt("result_type") == 1) {
                var smallCode = result.getExtras()?.getString("result_data") ?: ""
                ActivityGoExt.goActivity(
                    this,
                    InputHomeInfoActivity::class.java,
                    arrayOf("id"),
                    arrayOf(smallCode as Serializable)
                )
            } else if (result.extras!!.getInt("result_type") == 2) {
                ToastUtil.showToast(this, "扫码失败")
            }
        }

    }

    /**
     * Ignores msg and reloads the home through getUserHome2 rather than getUserHome.
     */
    override fun handleMyMessage(msg: Message) {
        presenter?.getUserHome2(
            MyApplication.instances.userInfoBean.id
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: QuitHomeEvent) {
        presenter?.getUserHome(
            MyApplication.instances.userInfoBean.id,
            true
        )
    }
}
