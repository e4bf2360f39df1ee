/*
 * Shows a read-only screen of the signed-in user's personal details. The details are copied once
 * during setup from the application-wide user bean, and the back control closes the screen. There
 * is no presenter work, so bindViewAndModel stays empty.
 */
package com.briverex.mztoday.ui.my

import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R

import pro.wt.mvplib.basemvp.BaseViewAdapter
import pro.wt.mvplib.basemvp.EmptyPresenter
import pro.wt.mvplib.baseui.BaseActivity

class QingdanActivity : BaseActivity<BaseViewAdapter,EmptyPresenter>(){
    override fun bindViewAndModel() {
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }
    }

    override fun initEveryOne() {
        initBar(findViewById<LinearLayout>(R.id.bar_view))
        // Applies the white immersive status bar to the same bar view that was passed to initBar.
        setImmersiveStatusBar(true,ContextCompat.getColor(this,R.color.white),findViewById<LinearLayout>(R.id.bar_view))
        val tv:TextView = findViewById<TextView>(R.id.title_name_view)
        tv.text="个人信息清单"

        // With no user bean held, the three text views keep their layout defaults. Otherwise the
        // name, ID number and account are filled in.
        if(MyApplication.instances.userInfoBean!=null){
            findViewById<TextView>(R.id.tvName).text=MyApplication.instances.userInfoBean.realname

            findViewById<TextView>(R.id.tvIdCard).text=MyApplication.instances.userInfoBean.idCardNo
            findViewById<TextView>(R.id.tvPhone).text=MyApplication.instances.userInfoBean.account
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qingdan
    }
}
