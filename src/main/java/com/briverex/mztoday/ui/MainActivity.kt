/*
 * Hosts five tab fragments in one container and, once the signed-in user's home record loads,
 * reports the device location on a timer. Tab clicks set curIndex and the selected state, then
 * show one fragment; curIndex also decides which fragment gets forwarded permission and activity
 * results. A login, or the startup path, asks the presenter for the user's home.
 * getPreventHomeSucc finds the user's member id and starts the permission check, which leads to
 * goGetMap. That starts an AMap client whose listener stores the latest fix, while handler message
 * 0 triggers handleMyMessage to upload it. Logout and quit-home events stop the client and the
 * pending upload.
 */
package com.briverex.mztoday.ui

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.KeyEvent

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.PreventHomeBean
import com.briverex.mztoday.event.LoginEvent
import com.briverex.mztoday.event.LogoutEvent
import com.briverex.mztoday.event.QuitHomeEvent
import com.briverex.mztoday.presenter.PreventPresenter
import com.briverex.mztoday.request.UpdateMyLocationRequestBean
import com.briverex.mztoday.ui.find.FindFragment
import com.briverex.mztoday.ui.home.HomeFragment
import com.briverex.mztoday.ui.my.MyCenterFragment
import com.briverex.mztoday.ui.news.NewsFragment
import com.briverex.mztoday.ui.photo.PhotoFragment
import com.briverex.mztoday.viewadapter.PreventViewAdapter

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.FragmentTransUtil
import pro.wt.mvplib.util.ToastUtil

/**
 * The viewadapter field below is the PreventViewAdapter passed to the presenter, so presenter
 * results return through its overrides.
 */
class MainActivity : BaseActivity<PreventViewAdapter, PreventPresenter>() {

    private val NOTIFICATION_CHANNEL_NAME = "BackgroundLocation"
    /**
     * Fetched lazily in buildNotification, and only on API 26 and above.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * Replaced on every goGetMap call and stays null until the first successful home lookup
     * reaches there.
     */
    var mLocationClient: AMapLocationClient? = null
    /**
     * Guards channel creation so buildNotification creates the channel at most once per activity
     * instance.
     */
    var isCreateChannel = false
    /**
     * Holds the last successful fix; until one arrives both fields are 0.0, so an early upload
     * sends "0.0000" coordinates.
     */
    private var latitude = 0.0
    private var longtitude = 0.0

    /**
     * Tab codes: 0 home, 1 news, 2 photo, 3 find, 4 my center, matching the array order in
     * initEveryOne and the dispatch in the result methods.
     */
    private var curIndex: Int = 0
    private var homeFragment: HomeFragment? = null//首页
    private var newsFragment: NewsFragment? = null//消息中心
    private var findFragment: FindFragment? = null//智慧生活
    private var photoFragment: PhotoFragment? = null//巡防
    private var myCenterFragment: MyCenterFragment? = null//个人中心

    private var homeBean: PreventHomeBean? = null

    /**
     * True only during the 2-second window after a first back press.
     */
    private var mBackClick: Boolean = false
    /**
     * Cleared to "" by logout and quit-home events; it also stays "" when no listed member matches
     * the current user.
     */
    private var mHomeMemberId = ""
    private var address = ""
    private var regionCode = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun bindViewAndModel() {
        getPresenter()?.bindModeAndView(viewadapter)
    }

    /**
     * Each listener does nothing if its tab is already selected, and it clears the other four
     * flags so exactly one tab stays highlighted.
     */
    override fun addListener() {
        tvTab1.setOnClickListener {
            if (!tvTab1.isSelected) {
                curIndex = 0
                tvTab1.isSelected = true
                tvTab2.isSelected = false
                tvTab3.isSelected = false
                tvTab4.isSelected = false
                tvTakePhoto.isSelected = false
                // The non-null assertion relies on initEveryOne having assigned the fragment
                // fields.
                FragmentTransUtil.showHideFragment(this, homeFragment!!)
            }
        }

        tvTab2.setOnClickListener {
            if (!tvTab2.isSelected) {
                curIndex = 1
                tvTab1.isSelected = false
                tvTab2.isSelected = true
                tvTab3.isSelected = false
                tvTakePhoto.isSelected = false
                tvTab4.isSelected = false
                FragmentTransUtil.showHideFragment(this, newsFragment!!)
            }
        }

        tvTab3.setOnClickListener {
            if (!tvTab3.isSelected) {
                // Uses code 3 rather than 2 because 2 belongs to the photo tab, matching that
                // fragment's array position.
                curIndex = 3
                tvTab1.isSelected = false
                tvTab2.isSelected = false
                tvTab3.isSelected = true
                tvTakePhoto.isSelected = false
                tvTab4.isSelected = false
                FragmentTransUtil.showHideFragment(this, findFragment!!)
            }
        }

        tvTab4.setOnClickListener {
            if (!tvTab4.isSelected) {
                curIndex = 4
                tvTab1.isSelected = false
                tvTab2.isSelected = false
                tvTab3.isSelected = false
                tvTakePhoto.isSelected = false
                tvTab4.isSelected = true
                FragmentTransUtil.showHideFragment(this, myCenterFragment!!)
            }
        }

        // The click is taken on the image view, but the selected state is kept on tvTakePhoto.
        ivTakePhoto.setOnClickListener {
            if (!tvTakePhoto.isSelected) {
                curIndex = 2
                tvTab1.isSelected = false
                tvTab2.isSelected = false
                tvTab3.isSelected = false
                tvTab4.isSelected = false
                tvTakePhoto.isSelected = true
                FragmentTransUtil.showHideFragment(this, photoFragment!!)
            }
        }
    }

    override fun initEveryOne() {
        //内存重启时从FragmentManager中取回已有的Fragment
        // super.onCreate has restored them by now, under the tags FragmentTransUtil added them
        // with: their class names.
        val fm = supportFragmentManager
        // Finding the home fragment by tag is the sign that the five fragments were restored, so
        // the others are looked up without creating new ones.
        homeFragment = fm.findFragmentByTag(HomeFragment::class.java.name) as HomeFragment?
        if (homeFragment != null) {
            newsFragment = fm.findFragmentByTag(NewsFragment::class.java.name) as NewsFragment?
            findFragment = fm.findFragmentByTag(FindFragment::class.java.name) as FindFragment?
            photoFragment = fm.findFragmentByTag(PhotoFragment::class.java.name) as PhotoFragment?
            myCenterFragment = fm.findFragmentByTag(MyCenterFragment::class.java.name) as MyCenterFragment?
            FragmentTransUtil.showHideFragment(this, homeFragment!!)
        } else {
            homeFragment = HomeFragment()
            newsFragment = NewsFragment()
            findFragment = FindFragment()
            photoFragment = PhotoFragment()
            myCenterFragment = MyCenterFragment()
            // The array order sets the indices loadFragments uses, so curIndex 0 makes home the
            // first fragment shown.
            val fragments = arrayOf<Fragment>(
                homeFragment!!, //首页
                newsFragment!!, //消息中心
                photoFragment!!, //巡防执勤
                findFragment!!, //智慧生活
                myCenterFragment!! //个人中心
            )
            FragmentTransUtil.loadFragments(this, R.id.flContent, curIndex, *fragments)
        }
        tvTab1.isSelected = true
        // This starts the location chain, which continues in getPreventHomeSucc only when a user
        // is signed in.
        if (MyApplication.instances.userInfoBean != null) {
            getPresenter()?.getUserHome(MyApplication.instances.userInfoBean.id, false)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The first back press arms exit and shows a prompt; a second press within 2 seconds exits
        // the application and finishes.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBackClick) {
                MyApplication.instances.exit()
                finish()
            } else {
                mBackClick = true
                ToastUtil.showToast(this, "再点一次退出应用")
                // The handler uses the current (main) thread's looper and resets the flag after
                // 2000 ms.
                Handler().postDelayed({ mBackClick = false }, 2000)
            }
            // Returning true consumes the key, so the first press does not fall through to the
            // default back handling.
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1000 is the request code used in showPermissionAlertDialog2, so only that request can
        // start location here.
        if (requestCode == 1000) {
            val size = permissions.size
            var isOk = true
            //permissions  是具体的权限   grantResults   是开/关  数组  对比发现   0  表示开启   -1 表示关闭
            for (i in 0 until size) {
                // Any denied entry clears isOk, so both fine and coarse location must be granted
                // before goGetMap runs.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isOk = false
                    Log.e("权限错误》》》》", permissions[i])
                }
            }
            if (isOk) {
                goGetMap()
            } else {
                ToastUtil.showToast(this, "请同意权限")
            }
        }
        // The call is forwarded to the visible fragment for every request code, including 1000.
        if (curIndex == 0) {
            homeFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else if (curIndex == 1) {
            newsFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else if (curIndex == 2) {
            photoFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else if (curIndex == 3) {
            findFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else if (curIndex == 4) {
            myCenterFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Like permission results, activity results reach only the fragment matching curIndex.
        if (curIndex == 0) {
            homeFragment?.onActivityResult(requestCode, resultCode, data)
        } else if (curIndex == 1) {
            newsFragment?.onActivityResult(requestCode, resultCode, data)
        } else if (curIndex == 2) {
            photoFragment?.onActivityResult(requestCode, resultCode, data)
        } else if (curIndex == 3) {
            findFragment?.onActivityResult(requestCode, resultCode, data)
        } else if (curIndex == 4) {
            myCenterFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Cancel does nothing, so location stays off until permissionCheck runs again; the system's
     * answer to confirm arrives in onRequestPermissionsResult.
     */
    private fun showPermissionAlertDialog2() {
        val permissionList = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.app_name) + "由于您已注册并开通家庭守护功能,为了您以及您家人的安全我们将间隔上报您的地理位置，请同意权限申请\"")
            .setTitle("权限申请")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                ActivityCompat.requestPermissions(
                    this@MainActivity,
                    permissionList, 1000
                )
            }
            .show()
    }

    private fun permissionCheck() {
        // Below API 23 permissions are granted at install, so location starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionList = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            var isHavePermission = true
            // Every permission is checked, and one missing permission is enough to show the
            // dialog.
            for (ss in permissionList) {
                val result = ContextCompat.checkSelfPermission(this, ss)
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isHavePermission = false
                }
            }
            if (!isHavePermission) {
                showPermissionAlertDialog2()
            } else {
                goGetMap()
            }
        } else {
            goGetMap()
        }
    }

    private fun goGetMap() {
        // Each call releases the previous client and its pending upload, then creates a new client.
        // The listener below writes the last good fix into the fields that handleMyMessage sends.
        handler.removeMessages(0)
        // The old client is taken out of the background and destroyed before being replaced, so
        // only one client delivers fixes.
        mLocationClient?.disableBackgroundLocation(true)
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = AMapLocationClient(applicationContext)
        val option = AMapLocationClientOption()
        option.locationPurpose =
            AMapLocationClientOption.AMapLocationPurpose.Transport

        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // The client reports every 5000 ms, and isNeedAddress makes each fix carry the address and
        // adCode stored by the listener.
        option.interval = 5000
        option.isNeedAddress = true
        option.httpTimeOut = 20000
        // Runs the client as background location under notification id 2001, using the
        // notification from buildNotification.
        mLocationClient?.enableBackgroundLocation(2001, buildNotification())
        mLocationClient?.setLocationOption(option)

        mLocationClient?.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                // A failed or null fix only logs, so the fields keep the previous good fix and the
                // next upload resends it.
                if (location != null && location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                    latitude = location.latitude
                    longtitude = location.longitude
                    address = location.address
                    regionCode = location.adCode
                } else {
                    Log.e(
                        "AmapError",
                        "location Error, ErrCode:" + location?.errorCode + ", errInfo:" + location?.errorInfo
                    )
                }
            }
        })

        mLocationClient?.stopLocation()
        mLocationClient?.startLocation()
        // The first upload is queued 5 s after locating starts, so a fix may already be stored.
        handler.sendEmptyMessageDelayed(0, 5000)
    }

    /**
     * msg is not read, so any message delivered here sends the current fields.
     */
    override fun handleMyMessage(msg: Message) {
        getPresenter()?.updateMyLocation(
            UpdateMyLocationRequestBean(
                mHomeMemberId,
                DecimalFormat("0.0000").format(latitude),
                DecimalFormat("0.0000").format(longtitude),
                address,
                regionCode
            )
        )
        // The message is re-queued for 60 s, so uploads repeat once a minute until goGetMap,
        // logout or quit-home removes message 0.
        handler.sendEmptyMessageDelayed(0, 60000)
    }

    private val viewadapter = object : PreventViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            super.goneLoading()
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            ToastUtil.showToast(this@MainActivity, displayMessage)
        }

        override fun getPreventHomeSucc(preventHome: PreventHomeBean?) {
            // A null bean or an empty id ends the flow here, and location is not started.
            if (preventHome != null && !preventHome?.id.isNullOrEmpty()) {
                homeBean = preventHome
                homeBean?.mzGuardFamilyMemberVOList?.let { members ->
                    for (member in members) {
                        // If several members match, the last one's id wins.
                        if (member.mzUserId == MyApplication.instances.userInfoBean.id) {
                            mHomeMemberId = member.id
                        }
                    }
                }
                // Runs even when no member matched, in which case uploads carry an empty member
                // id.
                permissionCheck()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: LoginEvent) {
        if (MyApplication.instances.userInfoBean != null) {
            getPresenter()?.getUserHome(MyApplication.instances.userInfoBean.id, false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: LogoutEvent) {
        // Stops updates and the pending upload but keeps the client; the next goGetMap releases
        // it.
        mLocationClient?.stopLocation()
        homeBean = null
        mHomeMemberId = ""
        handler.removeMessages(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: QuitHomeEvent) {
        mLocationClient?.stopLocation()
        homeBean = null
        mHomeMemberId = ""
        handler.removeMessages(0)
    }

    override fun needEvent(): Boolean {
        return true
    }

    /**
     * The channel id is the package name. The annotation covers the API 26 calls, which are
     * guarded at run time by the SDK check.
     */
    @android.annotation.TargetApi(26)
    private fun buildNotification(): Notification {
        val builder: Notification.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }
            val channelId = packageName
            if (!isCreateChannel) {
                val notificationChannel = NotificationChannel(
                    channelId, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationChannel.enableLights(true)
                notificationChannel.lightColor = Color.BLUE
                notificationChannel.setShowBadge(true)
                notificationManager!!.createNotificationChannel(notificationChannel)
                isCreateChannel = true
            }
            builder = Notification.Builder(applicationContext, channelId)
        } else {
            builder = Notification.Builder(applicationContext)
        }
        builder.apply {
            setSmallIcon(R.mipmap.ic_logo)
            setContentTitle("i蒙自")
            setContentText("正在后台运行")
            setWhen(System.currentTimeMillis())
        }

        // Below API 16, the older notification getter replaces build().
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.build()
        } else {
            builder.notification
        }
    }


    /**
     * The client is taken out of background mode and stopped here, but it is not destroyed in this
     * method.
     */
    override fun onDestroy() {
        super.onDestroy()
        mLocationClient?.disableBackgroundLocation(true)
        mLocationClient?.stopLocation()
    }

}
