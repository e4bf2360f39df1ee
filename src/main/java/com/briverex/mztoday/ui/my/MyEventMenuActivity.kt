/*
 * Shows the volunteer menu screen and tailors it to the signed-in user. On start it asks the
 * presenter for the current user's info. It caches the returned bean in the MyApplication
 * singleton, then shows or hides the team-manage, event-manage and my-team entries by role. Each
 * entry's click handler reads that cached bean, sends users with no bean to login, and stops at
 * the first failed role or apply-state check with a toast before opening a target screen. For
 * company users, "my event" first fetches company detail through the presenter and navigates only
 * when that result reaches the view adapter.
 */
package com.briverex.mztoday.ui.my

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.UserInfoBean
import com.briverex.mztoday.bean.VolunteerCompanyBean
import com.briverex.mztoday.ext.UserExt.getApplyState
import com.briverex.mztoday.ext.UserExt.isCompany
import com.briverex.mztoday.ext.UserExt.isNormalUser
import com.briverex.mztoday.ext.UserExt.isNormalVolunteer
import com.briverex.mztoday.ext.UserExt.isOffice
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.ui.login.LoginActivity
import com.briverex.mztoday.ui.my.event.MyEventActivity
import com.briverex.mztoday.ui.my.event.VolunteerEventManageActivity
import com.briverex.mztoday.ui.my.team.MyTeamManageActivity
import com.briverex.mztoday.ui.my.team.TeamManageActivity
import com.briverex.mztoday.ui.volunteer.CompanyVolunteerInfoActivity
import com.briverex.mztoday.ui.volunteer.NormalVolunteerInfoActivity
import com.briverex.mztoday.ui.volunteer.OfficeVolunteerInfoActivity
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class MyEventMenuActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {

    /**
     * Receives every presenter callback for this screen once bindViewAndModel hands it to the
     * presenter, so network results land here rather than in the activity methods.
     */
    private val viewAdapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()

        }

        override fun goneLoading() {
            dismissLoadingDialog()

        }

        // Any request error is only shown as a toast; displayMessage is passed through even when
        // null, and the screen stays open.
        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@MyEventMenuActivity, displayMessage)
        }

        // Result of the company-detail request made by the "my event" click for company users. The
        // company id is forwarded under the extra key "id", whereas the non-company path opens
        // MyEventActivity with no extra.
        override fun getCompanyDetailSucc(data: VolunteerCompanyBean?) {
            if (data != null) {
                ActivityGoExt.goActivity(
                    this@MyEventMenuActivity,
                    MyEventActivity::class.java,
                    arrayOf("id"),
                    arrayOf(data.id)
                )
            } else {
                ToastUtil.showToast(this@MyEventMenuActivity, "团队数据有误")
            }
        }

        // Result of the getUserInfo call in initEveryOne. The bean is cached app-wide first, so
        // the checks below and later click handlers all read this fresh copy.
        override fun getUserInfoSucc(data: UserInfoBean?) {
            if (data != null) {
                MyApplication.instances.setUserInfoBean(data)
                // Team manage is shown only for company users and event manage only for office
                // users, each hidden when no user is cached. For example, a company user who is
                // not office sees team manage, with event manage and my team hidden.
                findViewById<TextView>(R.id.tvTeamManage).visibility =
                    if (MyApplication.instances.getUserInfoBean() != null){
                        if (MyApplication.instances.getUserInfoBean()!!.isCompany()) View.VISIBLE else View.GONE
                    }else{
                        View.GONE
                    }
                findViewById<TextView>(R.id.tvEventManage).visibility =
                    if (MyApplication.instances.getUserInfoBean() != null) {
                        if (MyApplication.instances.getUserInfoBean()!!.isOffice()) View.VISIBLE else View.GONE
                    }else{
                        View.GONE
                    }
                // Company volunteers manage teams instead, so "my team" is hidden for them only
                findViewById<TextView>(R.id.tvMyTeam).visibility =
                    if (MyApplication.instances.getUserInfoBean() != null) {
                        if (MyApplication.instances.getUserInfoBean()!!.isCompany()) View.GONE else View.VISIBLE
                    }else{
                        View.VISIBLE
                    }
            } else {
                // Without user data the menu cannot be tailored, so a toast is shown and the
                // screen closes.
                ToastUtil.showToast(this@MyEventMenuActivity, "用户信息有误,请重试")
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_event_menu
    }

    /**
     * If presenter is null nothing is bound, and none of the viewAdapter callbacks ever fire.
     */
    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewAdapter)
    }

    /**
     * Every handler re-reads the cached user on each click instead of keeping a copy, so it acts
     * on whatever getUserInfoSucc last stored.
     */
    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvPersonInfo).setOnClickListener {
            if (MyApplication.instances.getUserInfoBean() == null) {
                ToastUtil.showToast(this@MyEventMenuActivity, "请先登陆")
                ActivityGoExt.goActivity(this@MyEventMenuActivity, LoginActivity::class.java)
                return@setOnClickListener
            }
            // The checks run in order and the first match wins, so a user who passes
            // isNormalVolunteer goes to the normal info screen even if a later role check would
            // also pass. A user matching none of the three gets a toast only.
            if (MyApplication.instances.getUserInfoBean()!!.isNormalVolunteer()) {
                ActivityGoExt.goActivity(this@MyEventMenuActivity, NormalVolunteerInfoActivity::class.java)
                return@setOnClickListener
            }
            if (MyApplication.instances.getUserInfoBean()!!.isCompany()) {
                ActivityGoExt.goActivity(this@MyEventMenuActivity, CompanyVolunteerInfoActivity::class.java)
                return@setOnClickListener
            }
            if (MyApplication.instances.getUserInfoBean()!!.isOffice()) {
                ActivityGoExt.goActivity(this@MyEventMenuActivity, OfficeVolunteerInfoActivity::class.java)
                return@setOnClickListener
            }
            ToastUtil.showToast(this@MyEventMenuActivity, "您还未成为志愿者")

        }
        findViewById<TextView>(R.id.tvMyEvent).setOnClickListener {
            if (MyApplication.instances.getUserInfoBean() == null) {
                ToastUtil.showToast(this@MyEventMenuActivity, "请先登陆")
                ActivityGoExt.goActivity(this@MyEventMenuActivity, LoginActivity::class.java)
                return@setOnClickListener
            }
            if (MyApplication.instances.getUserInfoBean()!!.isNormalUser()) {
                ToastUtil.showToast(this@MyEventMenuActivity, "您尚未加入志愿者")
                return@setOnClickListener
            }
            // Apply state 0 shows the "under review" toast and 2 the "not approved" toast; any
            // other value falls through to navigation.
            if (MyApplication.instances.getUserInfoBean()!!.getApplyState() == 0) {
                ToastUtil.showToast(this@MyEventMenuActivity, "您的志愿者注册正在审核")
                return@setOnClickListener
            }
            if (MyApplication.instances.getUserInfoBean()!!.getApplyState() == 2) {
                ToastUtil.showToast(this@MyEventMenuActivity, "您的志愿者注册审核未通过")
                return@setOnClickListener
            }
            if (MyApplication.instances.getUserInfoBean()!!.isCompany()) {
                // Company users need the enterprise detail first; this requires
                // mzVolunteerEnterprise and its id to be non-null. Navigation then happens in
                // getCompanyDetailSucc.
                presenter?.getVolunteerCompanyDetail(MyApplication.instances.getUserInfoBean()!!.mzVolunteerEnterprise?.id!!)
            } else {
                ActivityGoExt.goActivity(this@MyEventMenuActivity, MyEventActivity::class.java)
            }
        }
        // This entry checks login, normal-user status and company role, but not apply state,
        // unlike the my-event, my-team and event-manage entries.
        findViewById<TextView>(R.id.tvTeamManage).setOnClickListener {
            if (MyApplication.instances.getUserInfoBean() == null) {
                ToastUtil.showToast(this@MyEventMenuActivity, "请先登陆")
                ActivityGoExt.goActivity(this@MyEventMenuActivity, LoginActivity::class.java)
                return@setOnClickListener
            }
            if (MyApplication.instances.getUserInfoBean()!!.isNormalUser()) {
                ToastUtil.showToast(this@MyEventMenuActivity, "您尚未加入志愿者")
                return@setOnClickListener
            }
            if (!MyApplication.instances.getUserInfoBean()!!.isCompany()) {
                ToastUtil.showToast(this@MyEventMenuActivity, "您不是企业志愿者")
                return@setOnClickListener
            }
            ActivityGoExt.goActivity(this@MyEventMenuActivity, TeamManageActivity::class.java)
        }
        // Uses the same login, normal-user and apply-state gate as "my event", but with no role
        // check, so any approved volunteer type reaches MyTeamManageActivity.
        findViewById<TextView>(R.id.tvMyTeam).setOnClickListener {
            if (MyApplication.instances.getUserInfoBean() == null) {
                ToastUtil.showToast(this@MyEventMenuActivity, "请先登陆")
                ActivityGoExt.goActivity(this@MyEventMenuActivity, LoginActivity::class.java)
                return@setOnClickListener
            }
            if (MyApplication.instances.getUserInfoBean()!!.isNormalUser()) {
                ToastUtil.showToast(this@MyEventMenuActivity, "您尚未加入志愿者")
                return@setOnClickListener
            }
            if (MyApplication.instances.getUserInfoBean()!!.getApplyState() == 0) {
                ToastUtil.showToast(this@MyEventMenuActivity, "您的志愿者注册正在审核")
                return@setOnClickListener
            }
            if (MyApplication.instances.getUserInfoBean()!!.getApplyState() == 2) {
                ToastUtil.showToast(this@MyEventMenuActivity, "您的志愿者注册审核未通过")
                return@setOnClickListener
            }
            ActivityGoExt.goActivity(this@MyEventMenuActivity, MyTeamManageActivity::class.java)
        }
        // Requires the same apply-state gate as "my event" plus the office role; a non-office user
        // who passes the state checks still gets a toast.
        findViewById<TextView>(R.id.tvEventManage).setOnClickListener {
            if (MyApplication.instances.getUserInfoBean() == null) {
                ToastUtil.showToast(this@MyEventMenuActivity, "请先登陆")
                ActivityGoExt.goActivity(this@MyEventMenuActivity, LoginActivity::class.java)
                return@setOnClickListener
            }
            if (MyApplication.instances.getUserInfoBean()!!.isNormalUser()) {
                ToastUtil.showToast(this@MyEventMenuActivity, "您尚未加入志愿者")
                return@setOnClickListener
            }
            if (MyApplication.instances.getUserInfoBean()!!.getApplyState() == 0) {
                ToastUtil.showToast(this@MyEventMenuActivity, "您的志愿者注册正在审核")
                return@setOnClickListener
            }
            if (MyApplication.instances.getUserInfoBean()!!.getApplyState() == 2) {
                ToastUtil.showToast(this@MyEventMenuActivity, "您的志愿者注册审核未通过")
                return@setOnClickListener
            }
            if (!MyApplication.instances.getUserInfoBean()!!.isOffice()) {
                ToastUtil.showToast(this@MyEventMenuActivity, "您不是公职志愿者")
                return@setOnClickListener
            }
            ActivityGoExt.goActivity(this@MyEventMenuActivity, VolunteerEventManageActivity::class.java)
        }
    }

    /**
     * Sets up the title bar and title, then requests fresh user info. The !! means a user must
     * already be cached when this screen opens; if none is, this throws before any click handler
     * runs.
     */
    override fun initEveryOne() {
        initBar(findViewById(R.id.bar_view))
        setImmersiveStatusBar(
            true,
            ColorExt.getColorExt(this@MyEventMenuActivity, R.color.transparent),
            findViewById(R.id.bar_view)
        )
        findViewById<TextView>(R.id.title_name_view).text = "我的志愿"
        // Until the response reaches getUserInfoSucc, entry visibility is whatever the layout
        // declares, and clicks act on the previously cached user.
        presenter?.getUserInfo(MyApplication.instances.getUserInfoBean()!!.id)
    }
}
