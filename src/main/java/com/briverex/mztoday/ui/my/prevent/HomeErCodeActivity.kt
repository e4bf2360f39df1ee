/*
 * Shows a QR code built from the "id" intent extra, inside a white card drawn with a shadow. No
 * presenter is bound, because the screen makes no requests. All setup happens once in
 * initEveryOne.
 */
package com.briverex.mztoday.ui.my.prevent

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.sxu.shadowdrawable.ShadowDrawable
import com.briverex.mztoday.R
import com.xuexiang.xqrcode.XQRCode

import pro.wt.mvplib.basemvp.BaseViewAdapter
import pro.wt.mvplib.basemvp.EmptyPresenter
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ColorUtil
import pro.wt.mvplib.util.DisplayUtil

class HomeErCodeActivity:BaseActivity<BaseViewAdapter,EmptyPresenter>() {
    override fun bindViewAndModel() {
    }

    override fun getLayoutId(): Int = R.layout.activity_home_ercode


    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }


    }

    override fun initEveryOne() {
        initBar(findViewById(R.id.bar_view))
        ColorUtil.getInstance().getColor(R.color.white)?.let {
            setImmersiveStatusBar(true, it
                ,findViewById(R.id.bar_view))
        }
        findViewById<TextView>(R.id.title_name_view).text="我的二维码"

        // The dp sizes 4 and 10 are converted to pixels for this screen's density. Both offsets
        // are 0, so the shadow is not shifted.
        ShadowDrawable.setShadowDrawable(
            findViewById(R.id.clErCode),
            Color.parseColor("#FFFFFF"),
            DisplayUtil.dip2px(this,4f)
            , Color.parseColor("#29BBBDBE"),
            DisplayUtil.dip2px(this,10f),
            0,0)
        // The extra's text becomes the code content, and null is passed in place of a logo.
        findViewById<ImageView>(R.id.ivErCode).setImageBitmap(
            XQRCode.createQRCodeWithLogo(intent.getStringExtra("id"),null)
        )
    }
}
