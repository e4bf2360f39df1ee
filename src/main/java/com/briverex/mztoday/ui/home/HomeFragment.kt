/*
 * Builds the home screen and keeps its sections filled: two auto-playing banners, a tabbed service
 * grid, a hot-news list, a volunteer-event list and a headline line. initEveryone wires the click
 * handlers and attaches adapters to the mutable list fields. lazyLoad asks the presenter for every
 * section, and the callbacks in viewadapter refill those same lists in place and notify the
 * adapters. Service tabs are cached as JSON in preferences under "service", so initService can
 * show the last tabs before the network answers. The scan flow runs from the login and volunteer
 * checks, through the camera permission, to XQRCode.startScan with request code 100, then
 * onActivityResult and handleScanResult, which opens SignEventActivity.
 */
package com.briverex.mztoday.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.request.ImageRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.to.aboomy.pager2banner.IndicatorView
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.HomeBannerAdapter
import com.briverex.mztoday.adapter.HomeBannerAdapter2
import com.briverex.mztoday.adapter.HomeServiceAdapter
import com.briverex.mztoday.adapter.HomeServiceTitleAdapter
import com.briverex.mztoday.adapter.HomeVolunteerEventAdapter
import com.briverex.mztoday.adapter.HotNewsAdapter
import com.briverex.mztoday.bean.BannerBean
import com.briverex.mztoday.bean.FindsBean
import com.briverex.mztoday.bean.FindsChildBean
import com.briverex.mztoday.bean.InformationBean
import com.briverex.mztoday.bean.VolunteerEventBean
import com.briverex.mztoday.ext.UserExt.getApplyState
import com.briverex.mztoday.ext.UserExt.isNormalUser
import com.briverex.mztoday.presenter.HomePresenter
import com.briverex.mztoday.ui.WebViewActivity
import com.briverex.mztoday.ui.login.LoginActivity
import com.briverex.mztoday.ui.my.MyMessageActivity
import com.briverex.mztoday.ui.my.event.SignEventActivity
import com.briverex.mztoday.ui.news.NewDetailActivity
import com.briverex.mztoday.ui.news.NewResultActivity
import com.briverex.mztoday.ui.volunteer.VolunteerEventActivity
import com.briverex.mztoday.ui.volunteer.VolunteerEventDetailActivity
import com.briverex.mztoday.viewadapter.HomeViewAdapter
import com.xuexiang.xqrcode.XQRCode
import kotlinx.android.synthetic.main.fragment_home.*
import pro.wt.mvplib.baseui.BaseFragment
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt.goActivity
import pro.wt.mvplib.util.ColorExt.getColorExt
import pro.wt.mvplib.util.ColorUtil
import pro.wt.mvplib.util.DisplayUtil
import pro.wt.mvplib.util.PreferenceUtil
import pro.wt.mvplib.util.ToastUtil
import pro.wt.mvplib.util.colorSpan

/**
 * 首页主页
 */
class HomeFragment : BaseFragment<HomeViewAdapter, HomePresenter>() {

    /**
     * Position of the selected tab in serviceTitleList. serviceList always holds that tab's
     * navigationList, and only that tab has select set to true. It is reset to 0 whenever the tabs
     * are reloaded.
     */
    var serviceIndex = 0

    /**
     * Top banner items (banner type 1). The adapters keep references to these list objects, so
     * every update clears and refills them in place instead of assigning a new list.
     */
    private var bannerList = arrayListOf<BannerBean>()
    /**
     * Bottom banner items (banner type 2), filled by getBannerSucc in the same in-place way as
     * bannerList.
     */
    private var bannerList2 = arrayListOf<BannerBean>()
    private var eventList = arrayListOf<VolunteerEventBean>()
    /**
     * Hot-news rows, refilled from the first page of 8 that getInformation requests.
     */
    private var hotList = arrayListOf<InformationBean>()
    /**
     * Headline items. Only element 0 is used: its title goes into tvTopNews and its id is opened
     * when tvNewsGuide is tapped.
     */
    private var topList = arrayListOf<InformationBean>()
    var serviceTitleList = arrayListOf<FindsBean>()
    var serviceList = arrayListOf<FindsChildBean>()

    override fun getLayoutId() = R.layout.fragment_home

    /**
     * Runs the setup helpers before any data arrives. initService reads the cached tabs before it
     * attaches its adapters, so the grid starts with cached content rather than empty.
     */
    override fun initEveryone() {
        initBar(bar_view)
        setImmersiveStatusBar(true, requireContext().getColorExt(R.color.transparent), bar_view)
        tvMoreHot.setOnClickListener {
            goActivity(HomeSearchActivity::class.java)
        }

        tvNewsGuide.setOnClickListener {
            // Until the headline request has returned at least one item, tapping this label does
            // nothing.
            if (!topList.isNullOrEmpty()) {
                goActivity(
                    NewDetailActivity::class.java,
                    arrayOf("id", "isNum", "title"),
                    arrayOf(topList[0].id, true, "工作动态")
                )
            }
        }

        // Three gates apply in order: no logged-in user sends the user to login, a normal user is
        // told they are not a volunteer, and an apply state other than 1 is told the review has
        // not passed. Only a user who passes all three reaches the message screen.
        ivMessage.setOnClickListener {
            if (MyApplication.instances.userInfoBean == null) {
                ToastUtil.showToast(this, "请先登录")
                goActivity(LoginActivity::class.java)
                return@setOnClickListener
            }
            if (isNormalUser(MyApplication.instances.userInfoBean)) {
                ToastUtil.showToast(this, "您尚未加入志愿者")
                return@setOnClickListener
            }
            if (getApplyState(MyApplication.instances.userInfoBean) != 1) {
                ToastUtil.showToast(this, "您的志愿者身份未审核通过")
                return@setOnClickListener
            }
            goActivity(MyMessageActivity::class.java)
        }

        tvSearch.setOnClickListener {
            goActivity(HomeEventActivity::class.java)
        }

        // Applies the same three gates as the message icon, then checks the camera permission with
        // request code 200 before scanning.
        ivScan.setOnClickListener {
            if (MyApplication.instances.userInfoBean == null) {
                ToastUtil.showToast(this, "请先登录")
                goActivity(LoginActivity::class.java)
                return@setOnClickListener
            }
            if (isNormalUser(MyApplication.instances.userInfoBean)) {
                ToastUtil.showToast(this, "您尚未加入志愿者")
                return@setOnClickListener
            }
            if (getApplyState(MyApplication.instances.userInfoBean) != 1) {
                ToastUtil.showToast(this, "您的志愿者身份未审核通过")
                return@setOnClickListener
            }
            permissionCheck(200)
        }

        // Pull-to-refresh re-runs every request in lazyLoad. The indicator is finished by
        // httpError and by the event and information callbacks when they receive records.
        smartRefresh.apply {
            setEnableLoadMore(false)
            setOnRefreshListener {
                lazyLoad()
            }
        }

        addListener()
        initNews()
        initService()
        initEvent()
        initBanner()
        initHot()

        // 加载首页动图
        val imageLoader = ImageLoader.Builder(requireContext())
            .componentRegistry {
                // Registering GifDecoder lets this loader decode the animated mipmap. A new loader
                // is built each time initEveryone runs.
                add(GifDecoder())
            }
            .build()
        imageLoader.enqueue(
            ImageRequest.Builder(ivGif.context)
                .data(R.mipmap.home_gif)
                .target(ivGif)
                .build()
        )
    }

    @SuppressLint("WrongConstant")
    private fun permissionCheck(code: Int) {
        // Below API 23, permissions are granted at install time, so the scan starts straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            var isAllGranted = true
            // 所有权限列表
            val permissionsStr = arrayOf(
                Manifest.permission.CAMERA
            )

            // The flag turns false if any listed permission is missing. The list currently holds
            // only CAMERA.
            for (per in permissionsStr) {
                if (ContextCompat.checkSelfPermission(
                        requireActivity(),
                        per
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    isAllGranted = false
                }
            }

            if (!isAllGranted) {
                // The answer comes back in onRequestPermissionsResult, which does not look at the
                // request code it was given.
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    permissionsStr,
                    code
                )
            } else {
                // Request code 100 must match the check in onActivityResult, or the scan result is
                // ignored.
                XQRCode.startScan(requireActivity(), 100)
            }
        } else {
            XQRCode.startScan(requireActivity(), 100)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each denied permission is logged by name. A single denial replaces the scan with a toast
        // asking the user to grant the permission.
        var isAllGranted = true
        // 判断是否所有的权限都已经授予了
        for (index1 in permissions.indices) {
            val grant = grantResults[index1]
            if (grant != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false
                Log.e("权限错误》》》》", permissions[index1])
            }
        }
        if (isAllGranted) {
            XQRCode.startScan(requireActivity(), 100)
        } else {
            ToastUtil.showToast(this, "请同意权限")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the scan started with code 100 is handled. Cancelled scans
        // and other requests fall through silently.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            handleScanResult(data)
        }
    }

    /**
     * 扫码结果处理
     */
    private fun handleScanResult(data: Intent?) {
        if (data != null) {
            val bundle = data.extras
            if (bundle != null) {
                // result_type 1 means a decoded code, and result_data is passed as the event id.
                // For example, a result_data of "abc" opens SignEventActivity with id "abc". Type
                // 2 shows a failure toast, and any other type is ignored.
                when (bundle.getInt("result_type")) {
                    1 -> {
                        val resultString = bundle.getString("result_data") ?: ""
                        Log.e("wt", resultString)
                        if (resultString.isNotEmpty()) {
                            goActivity(
                                SignEventActivity::class.java,
                                arrayOf("id"),
                                arrayOf(resultString)
                            )
                        } else {
                            ToastUtil.showToast(this, "二维码信息错误")
                        }
                    }
                    2 -> {
                        ToastUtil.showToast(this, "扫码失败")
                    }
                    else -> {
                    }
                }
            }
        }
    }


    /**
     * 服务列表
     */
    private fun initService() {
        // The JSON was written by getServiceTitleSucc, so the select flags come back as they were
        // saved, with the first tab selected.
        val json = PreferenceUtil.getString("service")
        if (!json.isNullOrEmpty()) {
            val data = Gson().fromJson<List<FindsBean>>(
                json,
                object : TypeToken<List<FindsBean>>() {}.type
            )
            Log.e("wt", "" + data.size)
            // The tabs are cleared even when the cached array is empty, but serviceList is then
            // left as it was.
            serviceTitleList.clear()
            serviceIndex = 0
            if (!data.isNullOrEmpty()) {
                serviceTitleList.addAll(data)
                serviceList.clear()
                // Safe to index, because data is known to be non-empty and serviceIndex was just
                // set to 0.
                serviceList.addAll(serviceTitleList[serviceIndex].navigationList)
            }
        }


        recyclerviewServiceTitle.apply {
            layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
            adapter = HomeServiceTitleAdapter(
                serviceTitleList,
                object : IOnItemClick<FindsBean> {
                    override fun onItemClick(position: Int, id: Int, t: FindsBean?) {
                        // Tapping the tab that is already selected does nothing. Otherwise both
                        // the old and the new positions are redrawn. For example, moving from 0 to
                        // 2 notifies item 0 and then item 2, and the grid is reloaded with tab 2's
                        // navigationList.
                        if (serviceIndex != position) {
                            serviceTitleList[serviceIndex].select = false
                            adapter?.notifyItemChanged(serviceIndex)
                            serviceIndex = position
                            serviceTitleList[serviceIndex].select = true
                            adapter?.notifyItemChanged(serviceIndex)
                            serviceList.clear()
                            serviceList.addAll(serviceTitleList[serviceIndex].navigationList)
                            recyclerviewService.adapter?.notifyDataSetChanged()
                        }
                    }
                })
        }

        recyclerviewService.apply {
            // The service entries are laid out five per row.
            layoutManager = GridLayoutManager(requireActivity(), 5)
            adapter = HomeServiceAdapter(
                serviceList,
                object : IOnItemClick<FindsChildBean> {
                    override fun onItemClick(position: Int, id: Int, t: FindsChildBean?) {
                        // navigationType 1 opens a native screen named by androidUrl. Every other
                        // type opens navigationUrl in WebViewActivity. An empty target makes the
                        // tap do nothing.
                        if (t!!.navigationType == 1) {
                            if (t.androidUrl.isEmpty()) return
                            // An entry with isAuth set needs a logged-in user. Without one, the
                            // tap shows a login toast and stops, and it does not go to
                            // LoginActivity.
                            if (t.isAuth) {
                                if (MyApplication.instances.userInfoBean == null) {
                                    ToastUtil.showToast(this@HomeFragment, "请先登录")
                                    return
                                }
                                // androidUrl must be a fully qualified activity class name,
                                // because Class.forName resolves it at tap time; a name that
                                // resolves to no class in this app opens nothing.
                                try {
                                    startActivity(
                                        Intent(
                                            this@apply.context,
                                            Class.forName(t.androidUrl)
                                        )
                                    )
                                } catch (e: ClassNotFoundException) {
                                }
                            } else {
                                // Without isAuth, the same class lookup runs with no login check.
                                try {
                                    startActivity(
                                        Intent(
                                            this@apply.context,
                                            Class.forName(t.androidUrl)
                                        )
                                    )
                                } catch (e: ClassNotFoundException) {
                                }
                            }

                        } else {
                            // Web entries with isAuth also need a login. The logged-in user's id
                            // is appended as a query parameter, so a navigationUrl of "/page" with
                            // user id 42 becomes "/page?userId=42".
                            if (t.navigationUrl.isNullOrEmpty()) return
                            if (t.isAuth) {
                                if (MyApplication.instances.userInfoBean == null) {
                                    ToastUtil.showToast(this@HomeFragment, "请先登录")
                                    return
                                }
                                goActivity(
                                    WebViewActivity::class.java,
                                    arrayOf("title", "url"),
                                    arrayOf(
                                        t.navigationName,
                                        t.navigationUrl + "?userId=" + MyApplication.instances.userInfoBean.id
                                    ),
                                )
                            } else {
                                // Entries without isAuth open navigationUrl unchanged.
                                goActivity(
                                    WebViewActivity::class.java,
                                    arrayOf("title", "url"),
                                    arrayOf(t.navigationName, t.navigationUrl),
                                )
                            }
                        }

                    }
                })
        }

    }

    /**
     * Wires the "more events" link and the white strip that covers the status bar area once the
     * page is scrolled.
     */
    private fun addListener() {
        tvMoreEvent.setOnClickListener { goActivity(VolunteerEventActivity::class.java) }
        val p: ConstraintLayout.LayoutParams =
            viewWhite.layoutParams as ConstraintLayout.LayoutParams
        // The strip is made exactly as tall as the status bar.
        p.height = DisplayUtil.getStatusBarHeight(requireContext())
        viewWhite.layoutParams = p
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // The strip appears once scrollY reaches 9 dp plus the status bar height. For
                // example, if dip2px gives 27 and the status bar is 72 px, it shows from scrollY
                // 99 and hides again below that.
                if (scrollY >= DisplayUtil.dip2px(
                        requireContext(),
                        9f
                    ) + DisplayUtil.getStatusBarHeight(requireContext())
                ) {
                    viewWhite.visibility = View.VISIBLE
                } else {
                    viewWhite.visibility = View.GONE
                }
            }
        })
    }

    /**
     * 热门新闻列表
     */
    private fun initHot() {
        recyclerviewHot.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = HotNewsAdapter(
                requireContext(),
                hotList,
                object : IOnItemClick<InformationBean> {
                    override fun onItemClick(position: Int, id: Int, t: InformationBean?) {
                        // newsType picks the screen: 1 opens the detail screen by id, 2 opens the
                        // result screen, and 5 opens the detail screen with isNum set to true and
                        // a fixed title. Any other value opens the plain detail screen.
                        when (t?.newsType) {
                            1 -> goActivity(
                                NewDetailActivity::class.java,
                                arrayOf("id"),
                                arrayOf(t.id)
                            )
                            2 -> goActivity(
                                NewResultActivity::class.java,
                                arrayOf("id"),
                                arrayOf(t.id)
                            )
                            5 -> goActivity(
                                NewDetailActivity::class.java,
                                arrayOf("id", "isNum", "title"),
                                arrayOf(t.id, true, "工作动态")
                            )
                            else -> goActivity(
                                NewDetailActivity::class.java,
                                arrayOf("id"),
                                arrayOf(t!!.id)
                            )
                        }
                    }
                })
        }
    }

    /**
     * 第二个banner
     */
    private fun initBanner() {
        // Sets up the bottom banner. Its routing matches the top banner in initNews.
        viewPagerBanner2.apply {
            setAdapter(HomeBannerAdapter2(requireActivity(), bannerList2,
                object : IOnItemClick<BannerBean> {
                    override fun onItemClick(position: Int, id: Int, t: BannerBean?) {
                        // The jump targets are tried in priority order: a volunteer activity id
                        // first, then a news id routed by bannerJumpNewsType with the same mapping
                        // as the hot list, then an external URL. A banner with none of these does
                        // nothing.
                        if (!t!!.bannerJumpActivityId.isNullOrEmpty()) {
                            goActivity(
                                VolunteerEventDetailActivity::class.java,
                                arrayOf("id"),
                                arrayOf(t.bannerJumpActivityId!!)
                            )
                        } else if (!t.bannerJumpNewsId.isNullOrEmpty()) {
                            when (t.bannerJumpNewsType.toInt()) {
                                1 -> goActivity(
                                    NewDetailActivity::class.java,
                                    arrayOf("id"),
                                    arrayOf(t.bannerJumpNewsId)
                                )
                                2 -> goActivity(
                                    NewResultActivity::class.java,
                                    arrayOf("id"),
                                    arrayOf(t.bannerJumpNewsId)
                                )
                                5 -> goActivity(
                                    NewDetailActivity::class.java,
                                    arrayOf("id", "isNum", "title"),
                                    arrayOf(t.bannerJumpNewsId, true, "工作动态")
                                )
                                else -> goActivity(
                                    NewDetailActivity::class.java,
                                    arrayOf("id"),
                                    arrayOf(t.bannerJumpNewsId)
                                )
                            }
                        } else if (!t.bannerExternalJump.isNullOrEmpty()) {
                            goActivity(
                                WebViewActivity::class.java,
                                arrayOf("title", "url"),
                                arrayOf(t.bannerName, t.bannerExternalJump)
                            )
                        }
                    }
                }))
            // The banner turns every 3000 ms. Its indicator uses a pale blue dot colour and a
            // stronger blue for the selected dot.
            setAutoPlay(true)
            setAutoTurningTime(3000L)
            setIndicator(
                IndicatorView(requireContext())
                    .setIndicatorColor(
                        ColorUtil.getInstance()
                            .getColor(R.color.color_4d4590fd)
                    )
                    .setIndicatorRadius(2.5f)
                    .setIndicatorSpacing(5f)
                    .setIndicatorSelectorColor(
                        ColorUtil.getInstance().getColor(R.color.color_4590fd)
                    )
            )
        }
    }

    /**
     * 工作动态标题与顶部banner
     */
    private fun initNews() {
        // The label is built from two pieces, and only the second piece gets the colour span.
        tvNewsGuide.text = SpannableStringBuilder().apply {
            append("工作")
            append(SpannableString("动态").colorSpan(R.color.color_f37263))
        }

        // Sets up the top banner, which is filled by banner type 1. Clicks follow the same
        // priority order as the bottom banner.
        viewPagerBanner.apply {
            setAdapter(HomeBannerAdapter(requireActivity(), bannerList,
                object : IOnItemClick<BannerBean> {
                    override fun onItemClick(position: Int, id: Int, t: BannerBean?) {
                        if (!t!!.bannerJumpActivityId.isNullOrEmpty()) {
                            goActivity(
                                VolunteerEventDetailActivity::class.java,
                                arrayOf("id"),
                                arrayOf(t.bannerJumpActivityId!!)
                            )
                        } else if (!t.bannerJumpNewsId.isNullOrEmpty()) {
                            when (t.bannerJumpNewsType.toInt()) {
                                1 -> goActivity(
                                    NewDetailActivity::class.java,
                                    arrayOf("id"),
                                    arrayOf(t.bannerJumpNewsId)
                                )
                                2 -> goActivity(
                                    NewResultActivity::class.java,
                                    arrayOf("id"),
                                    arrayOf(t.bannerJumpNewsId)
                                )
                                5 -> goActivity(
                                    NewDetailActivity::class.java,
                                    arrayOf("id", "isNum", "title"),
                                    arrayOf(t.bannerJumpNewsId, true, "工作动态")
                                )
                                else -> goActivity(
                                    NewDetailActivity::class.java,
                                    arrayOf("id"),
                                    arrayOf(t.bannerJumpNewsId)
                                )
                            }
                        } else if (!t.bannerExternalJump.isNullOrEmpty()) {
                            goActivity(
                                WebViewActivity::class.java,
                                arrayOf("title", "url"),
                                arrayOf(t.bannerName, t.bannerExternalJump)
                            )
                        }
                    }
                }))
            setAutoPlay(true)
            setAutoTurningTime(3000L)
            setIndicator(
                IndicatorView(requireContext())
                    .setIndicatorColor(
                        ColorUtil.getInstance()
                            .getColor(R.color.color_4d4590fd)
                    )
                    .setIndicatorRadius(2.5f)
                    .setIndicatorSpacing(5f)
                    .setIndicatorSelectorColor(
                        ColorUtil.getInstance().getColor(R.color.color_4590fd)
                    )
            )
        }
    }

    /**
     * 志愿者活动列表
     */
    private fun initEvent() {
        // Each event row opens its detail screen by id.
        recyclerviewEvent.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = HomeVolunteerEventAdapter(
                eventList,
                object : IOnItemClick<VolunteerEventBean> {
                    override fun onItemClick(position: Int, id: Int, t: VolunteerEventBean?) {
                        goActivity(
                            VolunteerEventDetailActivity::class.java,
                            arrayOf("id"),
                            arrayOf(t!!.id)
                        )
                    }
                })
        }
    }

    /**
     * Sends all six requests one after another without waiting. Each response arrives
     * independently through viewadapter, so the sections can fill in any order.
     */
    override fun lazyLoad() {
        getVolunteerEvent()
        getHotTop()
        getServiceTitle()
        getInformation()
        getTopBanner()
        getBottomBanner()
    }

    private fun getHotTop() {
        presenter?.getHotTop()
    }

    private fun getServiceTitle() {
        presenter?.getServiceTitle()
    }

    /**
     * The same presenter call serves both banners. Type 1 here matches the type 1 branch in
     * getBannerSucc.
     */
    private fun getTopBanner() {
        presenter?.getTopBanner(1)
    }

    /**
     * Type 2 is routed to bannerList2 and viewPagerBanner2 by getBannerSucc.
     */
    private fun getBottomBanner() {
        presenter?.getTopBanner(2)
    }

    //热门资讯
    private fun getInformation() {
        // Asks for only the first page of 8 items. The full list is reached through other screens.
        val params = HashMap<String, Any>()
        params["pageNo"] = 1
        params["pageSize"] = 8
        presenter?.getInformation(params)
    }

    //志愿者活动
    private fun getVolunteerEvent() {
        // Asks for the first page of 4 events, which is enough for the home preview.
        val params = HashMap<String, Any>()
        params["pageNo"] = 1
        params["pageSize"] = 4
        presenter?.getVolunteerEvent(params)
    }

    /**
     * Receives presenter callbacks once bindViewAndModel has registered it. Each success method
     * refills one field list and notifies the matching view.
     */
    private val viewadapter = object : HomeViewAdapter() {

        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@HomeFragment, displayMessage)
            smartRefresh.finishRefresh()
        }

        // An empty or null response keeps the previous events and does not finish the refresh.
        override fun getEventSucc(records: List<VolunteerEventBean>?) {
            if (!records.isNullOrEmpty()) {
                eventList.clear()
                eventList.addAll(records)
                recyclerviewEvent.adapter?.notifyDataSetChanged()
                smartRefresh.finishRefresh()
            }
        }

        // The hot-news callback has the same rule: an empty response keeps the old rows and leaves
        // the refresh indicator alone.
        override fun getInformationSucc(records: List<InformationBean>?) {
            if (!records.isNullOrEmpty()) {
                hotList.clear()
                hotList.addAll(records)
                recyclerviewHot.adapter?.notifyDataSetChanged()
                smartRefresh.finishRefresh()
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun getBannerSucc(records: List<BannerBean>?, type: Int) {
            // Empty responses are ignored, so banners keep their old items. Any type other than 1
            // or 2 is ignored too.
            if (!records.isNullOrEmpty()) {
                when (type) {
                    1 -> {
                        bannerList.clear()
                        bannerList.addAll(records as Collection<BannerBean>)
                        viewPagerBanner.adapter?.notifyDataSetChanged()
                    }
                    2 -> {
                        bannerList2.clear()
                        bannerList2.addAll(records as Collection<BannerBean>)
                        viewPagerBanner2.adapter?.notifyDataSetChanged()
                    }
                }
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun getServiceTitleSucc(records: List<FindsBean>?) {
            // Tabs are cleared before the check, so an empty response leaves no tabs. It still
            // keeps serviceList and the cached JSON from before.
            serviceTitleList.clear()
            if (!records.isNullOrEmpty()) {
                // After a refresh the selection returns to the first tab, and the select flags
                // follow it.
                serviceIndex = 0
                for (i in records.indices) {
                    records[i]!!.select = i == serviceIndex
                }
                serviceTitleList.addAll(records as Collection<FindsBean>)
                serviceList.clear()
                serviceList.addAll(serviceTitleList[serviceIndex].navigationList)
                recyclerviewService.adapter?.notifyDataSetChanged()
                // The saved JSON is what initService restores on the next launch, with the select
                // flags already set.
                PreferenceUtil.saveString("service", Gson().toJson(serviceTitleList))
            }
            // The tab strip is redrawn whether or not records arrived, so an empty response also
            // clears it on screen.
            recyclerviewServiceTitle.adapter?.notifyDataSetChanged()
        }

        override fun getHotTopSucc(records: List<InformationBean>?) {
            // A non-empty response replaces topList and shows the first title. An empty one only
            // swaps in placeholder text and leaves topList as it was.
            if (!records.isNullOrEmpty()) {
                topList.clear()
                topList.addAll(records)
                tvTopNews.text = topList[0].title
            } else {
                tvTopNews.text = "暂无头条"
            }
        }

    }

    /**
     * Hands viewadapter to the presenter. The success and error callbacks above can only arrive
     * after this binding.
     */
    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

}
