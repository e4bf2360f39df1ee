/*
 * Shows why a volunteer registration was rejected and offers to apply again. The reason comes from
 * UserExt.getRejectReason applied to the user info held on MyApplication.instances, so it reflects
 * whatever that shared object holds when the screen opens. The reapply button opens
 * VolunteerRegisterActivity and finishes this screen, so going back skips the rejection notice.
 */
package com.briverex.mztoday.ui.volunteer

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.ext.UserExt

import pro.wt.mvplib.basemvp.BaseViewAdapter
import pro.wt.mvplib.basemvp.EmptyPresenter
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt

/**
 * Description: 志愿者注册，失败查看
 */
class VolunteerCheckFailActivity : BaseActivity<BaseViewAdapter, EmptyPresenter>() {
    override fun bindViewAndModel() {

    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tvApplyAgain).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // finish() follows the launch so that this rejection screen is not left in the
                // back stack.
                ActivityGoExt.goActivity(this@VolunteerCheckFailActivity,VolunteerRegisterActivity::class.java)
                finish()
            }
        })
    }

    override fun initEveryOne() {
        initBar(findViewById(R.id.bar_view))
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), findViewById(R.id.bar_view))
        findViewById<TextView>(R.id.title_name_view).text = "注册状态"
        // The reason is read once here and is not updated if the shared user info changes while
        // the screen is visible.
        findViewById<TextView>(R.id.tvReason).setText(UserExt.getRejectReason(MyApplication.instances.userInfoBean))
    }

    override fun getLayoutId(): Int = R.layout.activity_volunteer_check_fail
}
