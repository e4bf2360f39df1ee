/*
 * Static screen that tells a volunteer their registration is under review; it only sets the title
 * and bar and lets the back button close it.
 */
package com.briverex.mztoday.ui.volunteer

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.briverex.mztoday.R

import pro.wt.mvplib.basemvp.BaseViewAdapter
import pro.wt.mvplib.basemvp.EmptyPresenter
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ColorExt

/**
 * Description:志愿者注册，正在审核
 */
class VolunteerCheckActivity : BaseActivity<BaseViewAdapter, EmptyPresenter>() {
    /**
     * Left empty because EmptyPresenter has no view adapter to bind.
     */
    override fun bindViewAndModel() {

    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    override fun initEveryOne() {
        initBar(findViewById(R.id.bar_view))
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), findViewById(R.id.bar_view))
        findViewById<TextView>(R.id.title_name_view).text = "注册状态"
    }

    override fun getLayoutId(): Int = R.layout.activity_volunteer_check
}
