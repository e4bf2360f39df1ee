/*
 * Runs the volunteer home screen: an auto-playing banner, one featured event card, a paged event
 * list and four shortcut entries. A pull-to-refresh resets the page counters and asks the
 * presenter for the list, the featured event and the banners. Results come back through the
 * viewadapter callbacks, which fill mList and bannerList, the same lists the adapters hold, and
 * then notify those adapters. The refresh listeners and getEventSucc share the clean flag and page
 * counters. The shortcut entries read the user info stored in MyApplication.instances, and one of
 * them refreshes it first.
 */
package com.briverex.mztoday.ui.volunteer

import android.graphics.Color
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import coil.load

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.to.aboomy.pager2banner.IndicatorView
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.HomeBannerAdapter2
import com.briverex.mztoday.adapter.VolunteerEventAdapter
import com.briverex.mztoday.bean.BannerBean
import com.briverex.mztoday.bean.UserInfoBean
import com.briverex.mztoday.bean.VolunteerCompanyBean
import com.briverex.mztoday.bean.VolunteerEventBean
import com.briverex.mztoday.constants.HttpConstants
import com.briverex.mztoday.ext.UserExt
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.ui.WebViewActivity
import com.briverex.mztoday.ui.login.LoginActivity
import com.briverex.mztoday.ui.my.event.MyEventActivity
import com.briverex.mztoday.ui.news.NewDetailActivity
import com.briverex.mztoday.ui.news.NewResultActivity
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_volunteer_event.*

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ColorUtil
import pro.wt.mvplib.util.DisplayUtil
import pro.wt.mvplib.util.ToastUtil

class VolunteerEventActivity : BaseActivity <VolunteerViewAdapter, VolunteerPresenter>()  {

    /**
     * Featured event last shown on the card; stays null until getNewEventSucc receives a non-empty
     * result, so clNew ignores clicks before then.
     */
    private var newEvent :VolunteerEventBean ?= null

    /**
     * Page number for the featured-event request, which asks for one record per page, so page N
     * means the N-th event.
     */
    private var newPage = 1
    /**
     * Page number for the main list; reset to 1 on refresh and increased on each load-more.
     */
    private var hotPage = 1
    /**
     * Backing list for VolunteerEventAdapter; the adapter holds this instance, so callbacks change
     * it in place and never replace it.
     */
    private var mList = ArrayList<VolunteerEventBean>()
    private var bannerPoints = ArrayList<View>()
    /**
     * Backing list for HomeBannerAdapter2, shared in the same way as mList.
     */
    private var bannerList = ArrayList<BannerBean>()

    /**
     * Tells getEventSucc whether to replace the list (true) or append (false); it stays false
     * after a load-more until the next refresh.
     */
    private var clean = true
    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(
            true,
            ColorExt.getColorExt(this, R.color.transparent),
            bar_view
        )
        title_name_view.text = "志愿活动"

        // Sizes viewWhite to the status bar height so it can cover the status bar area once the
        // page scrolls, see the scroll listener.
        var managerP1 = viewWhite.layoutParams as ConstraintLayout.LayoutParams
        managerP1.height = DisplayUtil.getStatusBarHeight(this)
        viewWhite.layoutParams = managerP1

        // Banner clicks are tried in order: activity id, then news id, then external link; a
        // banner with none of the three does nothing.
        viewPagerBanner.adapter = HomeBannerAdapter2(this, bannerList, object : IOnItemClick<BannerBean> {
            override fun onItemClick(position: Int, extra: Int, bean: BannerBean) {

                if(!bean.bannerJumpActivityId.isNullOrEmpty()){
                    ActivityGoExt.goActivity(
                        this@VolunteerEventActivity,
                        VolunteerEventDetailActivity::class.java,
                        arrayOf("id"),
                        arrayOf(bean.bannerJumpActivityId)
                    )
                }else  if(!bean.bannerJumpNewsId.isNullOrEmpty()) {
                    // Types 1 and any unlisted type open NewDetailActivity with just the id, type
                    // 2 opens NewResultActivity, and type 5 opens NewDetailActivity with two extra
                    // values.
                    when (bean.bannerJumpNewsType.toInt()) {
                        1 -> {
                            ActivityGoExt.goActivity(
                                this@VolunteerEventActivity,
                                NewDetailActivity::class.java,
                                arrayOf("id"),
                                arrayOf(bean.bannerJumpNewsId)
                            )
                        }
                        2 -> {
                            ActivityGoExt.goActivity(
                                this@VolunteerEventActivity,
                                NewResultActivity::class.java,
                                arrayOf("id"),
                                arrayOf(bean.bannerJumpNewsId)
                            )
                        }
                        5 -> {
                            ActivityGoExt.goActivity(
                                this@VolunteerEventActivity,
                                NewDetailActivity::class.java,
                                arrayOf("id", "isNum", "title"),
                                arrayOf(bean.bannerJumpNewsId, true, "工作动态")
                            )
                        }
                        else -> {
                            ActivityGoExt.goActivity(
                                this@VolunteerEventActivity, NewDetailActivity::class.java,
                                arrayOf("id"),
                                arrayOf(bean.bannerJumpNewsId)
                            )
                        }
                    }
                }else if(!bean.bannerExternalJump.isNullOrEmpty()){
                    ActivityGoExt.goActivity(
                        this@VolunteerEventActivity,
                        WebViewActivity::class.java,
                        arrayOf("title", "url"),
                        arrayOf(bean.bannerName,bean.bannerExternalJump)
                    )

                }
            }
        })
        // The banner turns pages on its own every 3000 ms.
        viewPagerBanner.setAutoPlay(true)
        viewPagerBanner.setAutoTurningTime(3000L)
        viewPagerBanner.setIndicator(
            IndicatorView(this).setIndicatorColor(Color.parseColor("#77FFFFFF"))
                .setIndicatorRadius(2.5f)
                .setIndicatorSelectedRadius(4f)
                .setIndicatorSpacing(5f)
                .setIndicatorSelectorColor(ColorUtil.getInstance().getColor(R.color.white))
        )

        recyclerview.layoutManager = LinearLayoutManager(this)
        // Tapping a list row opens the detail screen with that row's id.
        recyclerview.adapter = VolunteerEventAdapter(mList, object : IOnItemClick<VolunteerEventBean> {
            override fun onItemClick(position: Int, extra: Int, bean: VolunteerEventBean) {
                ActivityGoExt.goActivity(
                    this@VolunteerEventActivity, VolunteerEventDetailActivity::class.java,
                    arrayOf("id"),
                    arrayOf(bean.id)
                )
            }
        })

        // Starts the first load through the onRefresh listener registered in addListener, so list,
        // featured event and banners are all requested with pages reset.
        smartRefresh.autoRefresh()
    }

    /**
     * Receives the presenter's results once bindViewAndModel has registered it; each callback
     * writes to views or shared lists of this activity.
     */
    private val viewadapter  = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        // Runs the base handling first, then shows the message as a toast.
        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            ToastUtil.showToast(this@VolunteerEventActivity,displayMessage)
        }

        // With clean true an empty or null result leaves the list empty; with clean false it
        // leaves the list unchanged. For example, a refresh with 10 records followed by a
        // load-more with 10 more shows 20 rows.
        override fun getEventSucc(records: List<VolunteerEventBean>?) {
            if (clean) {
                mList.clear()
            }
            if (records != null && records.isNotEmpty()) {
                mList.addAll(records)
            }
            recyclerview.adapter?.notifyDataSetChanged()
        }

        // Uses only the first record; an empty or null result keeps the previous card and newEvent
        // as they were.
        override fun getNewEventSucc(records: List<VolunteerEventBean>?) {
            if (records != null && records.isNotEmpty()) {
                newEvent = records[0]
                // With no photo the cover falls back to a drawable; otherwise the first photo path
                // is appended to BASE_IMAGE_URL.
                if (newEvent?.activityPhotoFile.isNullOrEmpty()) {
                    ivNewCover.setImageResource(R.drawable.shape_so_eeeeee_cor_4)
                } else {
                    ivNewCover.load(HttpConstants.BASE_IMAGE_URL + newEvent?.activityPhotoFile!![0])
                }
                tvNewTitle.text = newEvent?.title
                // Shows successful applications over places, so 3 and 20 display as 3/20, followed
                // by the closing time.
                tvEventValue.text =
                    "招募人数: ${newEvent?.applySuccessNum}/${newEvent?.applyNum}  招募截止: ${newEvent?.applyTimeEnd}"
                tvEventType.text = newEvent?.activityType_dictText
                tvCompany.text = newEvent?.sponsor
            }
        }

        // Replaces the banner list as a whole, so an empty result clears the banner.
        override fun getBannerSucc(records: List<BannerBean>?, bannerLocation: Int) {
            bannerList.clear()
            if (records != null && records.isNotEmpty())
                bannerList.addAll(records)
            viewPagerBanner?.adapter?.notifyDataSetChanged()
        }

        // A null result shows a toast; otherwise it opens GroupEventActvity with the returned id
        // and a fixed title.
        override fun getCompanyDetailSucc(includeNull: VolunteerCompanyBean?) {
            if (includeNull != null) {
                ActivityGoExt.goActivity(
                    this@VolunteerEventActivity, GroupEventActvity::class.java,
                    arrayOf("id", "title"),
                    arrayOf(includeNull.id,"已报名活动")
                )
            } else {
                ToastUtil.showToast(this@VolunteerEventActivity, "团队数据有误")
            }
        }

        // Stores the fresh user info globally before branching, so later checks such as
        // tvVolunteerType4 read the same data. A null result does nothing.
        override fun getUserInfoSucc(includeNull: UserInfoBean?) {
            if(includeNull!=null){
                MyApplication.instances.userInfoBean = includeNull
                if(!UserExt.isNormalUser(MyApplication.instances.userInfoBean)){
                    // State 0 opens VolunteerCheckActivity, 1 only shows a toast, 2 opens
                    // VolunteerCheckFailActivity; any other value does nothing.
                    when(UserExt.getApplyState(MyApplication.instances.userInfoBean)){
                        0->{
                            ActivityGoExt.goActivity(this@VolunteerEventActivity,VolunteerCheckActivity::class.java)
                        }
                        1->{
                            ToastUtil.showToast(this@VolunteerEventActivity,"您已经注册成为志愿者了")
                        }
                        2->{
                            ActivityGoExt.goActivity(this@VolunteerEventActivity,VolunteerCheckFailActivity::class.java)
                        }
                    }
                }else{
                    // A normal user is sent to the volunteer registration screen.
                    ActivityGoExt.goActivity(this@VolunteerEventActivity,VolunteerRegisterActivity::class.java)
                }
            }
        }
    }

    /**
     * Registers the callback object with the presenter; without this the results above would never
     * reach the screen.
     */
    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        left_but_view.setOnClickListener {
            finish()
        }
        // Opens the featured event only after one has been loaded.
        clNew.setOnClickListener {
            if(newEvent!=null){
                ActivityGoExt.goActivity(
                    this,
                    VolunteerEventDetailActivity::class.java,
                    arrayOf("id"),
                    arrayOf(newEvent?.id!!)
                )
            }
        }
        // Logged-out users are sent to login; otherwise the user info is fetched again and
        // getUserInfoSucc decides where to go.
        tvVolunteerType1.setOnClickListener {
            if (MyApplication.instances.getUserInfoBean() == null) {
                ToastUtil.showToast(this@VolunteerEventActivity, "请先登录")
                ActivityGoExt.goActivity(
                    this@VolunteerEventActivity,
                    LoginActivity::class.java
                )
                return@setOnClickListener
            }
            presenter?.getUserInfo(MyApplication.instances.userInfoBean.id)

        }
        tvVolunteerType2.setOnClickListener {
            ActivityGoExt.goActivity(this@VolunteerEventActivity, VolunteerGroupActivity::class.java)
        }
        tvVolunteerType3.setOnClickListener {
            ActivityGoExt.goActivity(this@VolunteerEventActivity, VolunteerCircleActivity::class.java)
        }
        // Uses the stored user info without fetching it again and checks in order: logged in, not
        // a normal user, state not 0, state not 2.
        tvVolunteerType4.setOnClickListener {
            if (MyApplication.instances.getUserInfoBean() == null) {
                ToastUtil.showToast(this@VolunteerEventActivity, "请先登录")
                ActivityGoExt.goActivity(
                    this@VolunteerEventActivity,
                    LoginActivity::class.java
                )
                return@setOnClickListener
            }
            if(UserExt.isNormalUser(MyApplication.instances.userInfoBean)){
                ToastUtil.showToast(this@VolunteerEventActivity, "请先注册成为志愿者")
                return@setOnClickListener
            }
            if(UserExt.getApplyState(MyApplication.instances.userInfoBean)==0){
                ToastUtil.showToast(this@VolunteerEventActivity,"您的志愿者注册正在审核")
                return@setOnClickListener
            }
            if(UserExt.getApplyState(MyApplication.instances.userInfoBean)==2){
                ToastUtil.showToast(this@VolunteerEventActivity,"您的志愿者注册审核未通过")
                return@setOnClickListener
            }
            // Reached for apply state 1 or any value other than 0 and 2.
            ActivityGoExt.goActivity(this@VolunteerEventActivity, MyEventActivity::class.java)
        }
        // Moves the featured card on by one event, e.g. from page 1 to page 2 shows the second
        // event.
        viewChange.setOnClickListener {
            newPage++
            loadNewEvent()
        }
        // 刷新
        smartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Resets both page counters and sets clean so the list is replaced, then requests
            // list, featured event and banners.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // 刷新
                newPage = 1
                hotPage = 1
                clean = true
                loadData()
                loadNewEvent()
                presenter?.getTopBanner(3)
            }

            // Requests the next page with clean false, so getEventSucc appends instead of
            // replacing.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                hotPage++
                clean = false
                loadData()
            }
        })
        tvMoreEvent.setOnClickListener {
            ActivityGoExt.goActivity(this@VolunteerEventActivity, MoreEventActivity::class.java)

        }
        tvMoreEvent2.setOnClickListener {
            ActivityGoExt.goActivity(this@VolunteerEventActivity, MoreEventActivity::class.java)
        }

        // viewWhite is visible once the scroll offset reaches the sum of the dip2px result for 9f
        // and the status bar height, and hidden below it.
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY >= DisplayUtil.dip2px(
                    this@VolunteerEventActivity,
                    9f
                ) + DisplayUtil.getStatusBarHeight(this@VolunteerEventActivity)
            ) {
                viewWhite.visibility = View.VISIBLE
            } else {
                viewWhite.visibility = View.GONE
            }
        })
    }

    /**
     * Requests the main list with 10 items per page at hotPage; it also passes the clean flag and
     * the refresh layout to the presenter.
     */
    private fun loadData() {
        val requestParam = HashMap<String, Any>()
        requestParam["pageNo"] = hotPage
        requestParam["pageSize"] = 10
        presenter?.getVolunteerNewEvent(
            requestParam,
            clean,
            findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        )
    }

    /**
     * Requests the featured event one record at a time, at newPage, passing only the parameters.
     */
    private fun loadNewEvent() {
        val requestParam = HashMap<String, Any>()
        requestParam["pageNo"] = newPage
        requestParam["pageSize"] = 1
        presenter?.getVolunteerNewEvent(
            requestParam
        )
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_volunteer_event
    }
}
