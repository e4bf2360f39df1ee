/*
 * Settings screen with an entry to the personal-information list and a logout button. It does no
 * presenter work, so bindViewAndModel stays empty.
 */
package com.briverex.mztoday.ui.my

import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.event.LogoutEvent
import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus
import pro.wt.mvplib.basemvp.BaseViewAdapter
import pro.wt.mvplib.basemvp.EmptyPresenter
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

/**
 * 设置: the personal-information list, and logging out.
 */
class SettingActivity : BaseActivity<BaseViewAdapter, EmptyPresenter>() {

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), bar_view)
        title_name_view.text = "设置"
    }

    override fun addListener() {
        left_but_view.setOnClickListener { finish() }
        tvQingdan.setOnClickListener { ActivityGoExt.goActivity(this, QingdanActivity::class.java) }
        // Logging out forgets the stored user; LogoutEvent stops what runs for that user.
        tvLogout.setOnClickListener {
            // Kotlin's property syntax calls setUserInfoBean, which also clears the stored copy,
            // so the logout survives a restart. The user is cleared before LogoutEvent goes out.
            MyApplication.instances.userInfoBean = null
            EventBus.getDefault().post(LogoutEvent())
            ToastUtil.showToast(this, "已退出登录")
            finish()
        }
    }
}
