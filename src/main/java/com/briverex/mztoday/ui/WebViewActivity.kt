/*
 * Shows a web page in an AgentWeb view under a title bar, taking the title and url from the intent
 * extras "title" and "url". The AgentWeb instance is built in initEveryOne, and this activity
 * passes key events and pause and resume to it.
 */
package com.briverex.mztoday.ui

import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.just.agentweb.AgentWeb
import com.briverex.mztoday.R

import pro.wt.mvplib.basemvp.BaseViewAdapter
import pro.wt.mvplib.basemvp.EmptyPresenter
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ColorExt

class WebViewActivity : BaseActivity<BaseViewAdapter,EmptyPresenter>() {
    private var mAgentWeb: AgentWeb? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun bindViewAndModel() {
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener { finish() }
    }

    override fun initEveryOne() {
        initBar(findViewById(R.id.bar_view))
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), findViewById(R.id.bar_view))
        val tvTitle = findViewById<TextView>(R.id.title_name_view)
        tvTitle.text = intent.getStringExtra("title")
        var url = intent.getStringExtra("url") ?: ""
        // Urls without a scheme are loaded over http
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            url = "http://$url"
        }
        // The web view fills llContent at match_parent in both directions (-1, -1) and shows the
        // library's default loading indicator.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<LinearLayoutCompat>(R.id.llContent), ViewGroup.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(url)
    }

    /**
     * Keys that AgentWeb handles are consumed here; any other key goes to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (mAgentWeb!!.handleKeyEvent(keyCode, event)) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * The web view is paused before the activity itself.
     */
    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        // The web view is resumed before the activity itself.
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

}
