/*
 * Builds the personal center screen from the user bean stored in MyApplication.instances. It shows
 * the avatar, name and role, blocks menu entries until the user is logged in or is an approved
 * volunteer, and shows a white strip the height of the status bar once the page has scrolled far
 * enough. On pull-to-refresh the presenter's getUserInfo call returns through the anonymous
 * VolunteerViewAdapter, which stores the new bean globally and redraws the header through
 * initUserInfo. The header is also redrawn on onResume and on each LoginEvent. Every view lookup
 * goes through requireView(), so none of these methods may run before the fragment's view exists.
 */
package com.briverex.mztoday.ui.my

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import coil.load

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.UserInfoBean
import com.briverex.mztoday.bean.VolunteerCompanyBean
import com.briverex.mztoday.constants.HttpConstants
import com.briverex.mztoday.event.LoginEvent
import com.briverex.mztoday.ext.UserExt
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.ui.login.LoginActivity
import com.briverex.mztoday.ui.my.prevent.PreventActivity
import com.briverex.mztoday.ui.volunteer.GroupEventActvity
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pro.wt.mvplib.baseui.BaseFragment
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.DisplayUtil
import pro.wt.mvplib.util.ToastUtil

class MyCenterFragment : BaseFragment<VolunteerViewAdapter, VolunteerPresenter>() {

    /**
     * Receives the presenter's results once bindViewAndModel has bound it, and turns them into
     * view updates on this fragment.
     */
    private val viewAdapter = object : VolunteerViewAdapter() {

        override fun getUserInfoSucc(bean: UserInfoBean?) {
            // The refresh spinner is stopped before the null check, so it also stops when the
            // server returns no bean.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
            bean?.let {
                // Replaces the shared bean, so later header redraws and the login checks on other
                // screens see the fresh data.
                MyApplication.instances.userInfoBean = it
                initUserInfo()
            }
        }

        // Opens the group event list, passing keys and values as matching arrays: "id" goes with
        // the company id and "title" with the fixed title.
        override fun getCompanyDetailSucc(bean: VolunteerCompanyBean?) {
            bean?.let {
                ActivityGoExt.goActivity(
                    this@MyCenterFragment,
                    GroupEventActvity::class.java,
                    arrayOf("id", "title"),
                    arrayOf(it.id, "已报名活动")
                )
            } ?: let {
                // On a null bean no screen opens and only a toast is shown.
                ToastUtil.showToast(this@MyCenterFragment, "团队数据有误")
            }
        }

        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        // Shows the error text passed in as displayMessage in a toast.
        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@MyCenterFragment, displayMessage)
        }
    }


    /**
     * Sets up the transparent immersive status bar on bar_view, then connects the refresh, scroll
     * and menu listeners.
     */
    override fun initEveryone() {
        initBar(requireView().findViewById<LinearLayout>(R.id.bar_view))
        setImmersiveStatusBar(
            true,
            ColorExt.getColorExt(requireContext(), R.color.transparent),
            requireView().findViewById<LinearLayout>(R.id.bar_view)
        )

        val smart = requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        // With no logged-in user no request is sent, so the listener ends the spinner itself;
        // otherwise getUserInfoSucc ends it.
        smart.setOnRefreshListener {
            if (MyApplication.instances.userInfoBean == null) {
                ToastUtil.showToast(this, "请先登陆")
                ActivityGoExt.goActivity(this, LoginActivity::class.java)
                smart.finishRefresh()
                return@setOnRefreshListener
            }
            presenter?.getUserInfo(MyApplication.instances.userInfoBean.id)
        }
        // Only pull-down refresh is used here; load-more is switched off.
        smart.setEnableLoadMore(false)
        //相册
        requireView().findViewById<TextView>(R.id.tvMyPhoto).setOnClickListener {
            if (MyApplication.instances.userInfoBean == null) {
                ToastUtil.showToast(this, "请先登陆")
                ActivityGoExt.goActivity(this, LoginActivity::class.java)
                return@setOnClickListener
            }
            ActivityGoExt.goActivity(this, MyPhotoActivity::class.java)
        }
        //点击人物
        requireView().findViewById<ConstraintLayout>(R.id.clPerson).setOnClickListener {
            // Tapping the profile card only does something while logged out, when it opens the
            // login screen; logged in, the tap is ignored.
            if (MyApplication.instances.userInfoBean == null) {
                ActivityGoExt.goActivity(this, LoginActivity::class.java)
                return@setOnClickListener
            }
        }
        //top 背景 处理
        val viewWhiteLayoutParams = requireView().findViewById<View>(R.id.viewWhite).layoutParams
        // Unchecked cast that smart-casts the params below; it throws if viewWhite is not a child
        // of a ConstraintLayout.
        viewWhiteLayoutParams as ConstraintLayout.LayoutParams
        // The strip is sized to the status bar height so that it covers the area behind the
        // transparent status bar.
        viewWhiteLayoutParams.height = DisplayUtil.getStatusBarHeight(requireContext())
        requireView().findViewById<View>(R.id.viewWhite).layoutParams = viewWhiteLayoutParams
        //点击滚动监听
        requireView().findViewById<NestedScrollView>(R.id.scrollView)
            .setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                //变色时机
                val viewWhiteLayoutParams =
                    DisplayUtil.dip2px(requireContext(), 20f) + DisplayUtil.getStatusBarHeight(
                        requireContext()
                    )
                // The threshold is 20dp plus the status bar height in pixels. For example, at
                // density 3 with a 72px status bar it is 60 + 72 = 132, so scrollY 131 hides the
                // strip and 132 shows it.
                if (scrollY >= viewWhiteLayoutParams) {
                    requireView().findViewById<View>(R.id.viewWhite).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.viewWhite).visibility = View.GONE
                }
            }
        //功能
        //红花
        requireView().findViewById<TextView>(R.id.tvRedFlower)
            .setOnClickListener { ToastUtil.showToast(this, "暂未开通该服务") }
        //签到
        requireView().findViewById<TextView>(R.id.tvSign)
            .setOnClickListener { ToastUtil.showToast(this, "暂未开通该服务") }
        //志愿活动
        requireView().findViewById<TextView>(R.id.tvMyEvent).setOnClickListener {
            // Checks run in order: login, then normal user, then apply state 0 (under review),
            // then 2 (rejected). Any other apply state falls through and opens the menu.
            if (MyApplication.instances.userInfoBean == null) {
                ToastUtil.showToast(this, "请先登陆")
                ActivityGoExt.goActivity(this, LoginActivity::class.java)
                return@setOnClickListener
            }
            if (UserExt.isNormalUser(MyApplication.instances.userInfoBean)) {
                ToastUtil.showToast(this, "您尚未加入志愿者")
                return@setOnClickListener
            } else if (UserExt.getApplyState(MyApplication.instances.userInfoBean) == 0) {
                ToastUtil.showToast(this, "您的志愿者注册正在审核")
                return@setOnClickListener
            } else if (UserExt.getApplyState(MyApplication.instances.userInfoBean) == 2) {
                ToastUtil.showToast(this, "您的志愿者注册审核未通过")
                return@setOnClickListener
            }
            ActivityGoExt.goActivity(this, MyEventMenuActivity::class.java)
        }
        //我的防疫
        requireView().findViewById<TextView>(R.id.tvPrevent).setOnClickListener {
            if (MyApplication.instances.userInfoBean == null) {
                ToastUtil.showToast(this, "请先登录")
                ActivityGoExt.goActivity(this, LoginActivity::class.java)
                return@setOnClickListener
            }
            ActivityGoExt.goActivity(this, PreventActivity::class.java)
        }
        //我的消息
        requireView().findViewById<TextView>(R.id.tvMessage).setOnClickListener {
            if (MyApplication.instances.userInfoBean == null) {
                ToastUtil.showToast(this, "请先登陆")
                ActivityGoExt.goActivity(this, LoginActivity::class.java)
                return@setOnClickListener
            }


            // The same volunteer gate as the activity menu above, with the same messages and the
            // same order of checks.
            if (UserExt.isNormalUser(MyApplication.instances.userInfoBean)) {
                ToastUtil.showToast(this, "您尚未加入志愿者")
                return@setOnClickListener
            } else if (UserExt.getApplyState(MyApplication.instances.userInfoBean) == 0) {
                ToastUtil.showToast(this, "您的志愿者注册正在审核")
                return@setOnClickListener
            } else if (UserExt.getApplyState(MyApplication.instances.userInfoBean) == 2) {
                ToastUtil.showToast(this, "您的志愿者注册审核未通过")
                return@setOnClickListener
            }

            ActivityGoExt.goActivity(this, MyMessageActivity::class.java)
        }
        //设置
        requireView().findViewById<TextView>(R.id.tvSetting).setOnClickListener {
            // Settings is the only menu entry here that opens without a login check.
            ActivityGoExt.goActivity(this, SettingActivity::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        // Redraws the header on each return to this screen, so changes made elsewhere to the
        // shared bean appear.
        initUserInfo()
    }

    override fun bindViewAndModel() {
        // Until this binding runs, presenter callbacks have no adapter to deliver to.
        presenter?.bindModeAndView(viewAdapter)
    }

    override fun lazyLoad() {

    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_my_center
    }

    /**
     * Returning true asks the base fragment for event delivery, on which event() below depends.
     */
    override fun needEvent(): Boolean {
        return true
    }

    /**
     * MAIN thread mode is needed because initUserInfo touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: LoginEvent) {
        //登录
        initUserInfo()
    }

    /**
     * Fills the header from the shared bean: a grey placeholder and "未登录" while logged out,
     * otherwise the loaded avatar, name and role line.
     */
    private fun initUserInfo() {
        //头像
        if (MyApplication.instances.userInfoBean == null) {
            requireView().findViewById<ImageView>(R.id.ivHead)
                .setImageResource(R.drawable.shape_so_eeeeee_cor_4)
            requireView().findViewById<TextView>(R.id.tvNick).text = "未登录"
            // The role text is cleared so the previous user's role does not stay visible after
            // logout.
            requireView().findViewById<TextView>(R.id.tvCompany).text = ""
        } else {
            // The avatar URL is HttpConstants.BASE_IMAGE_URL with the bean's icon path appended,
            // loaded through Coil's load extension.
            requireView().findViewById<ImageView>(R.id.ivHead).load(
                HttpConstants.BASE_IMAGE_URL + MyApplication.instances.userInfoBean.icon
            )
            //名字
            requireView().findViewById<TextView>(R.id.tvNick).text =
                MyApplication.instances.userInfoBean.name
            //岗位
            requireView().findViewById<TextView>(R.id.tvCompany).text =
                UserExt.getRoleInfo(MyApplication.instances.userInfoBean) + "  " + MyApplication.instances.userInfoBean.volunteerDurationDesc
        }
    }
}
