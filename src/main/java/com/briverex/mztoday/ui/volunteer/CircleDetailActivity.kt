/*
 * Shows one volunteer circle post. The title, date and name come straight from the
 * VolunteerCiecleBean passed in the intent, while the body is fetched again by id through
 * InformationPresenter and rendered in a WebView. The anonymous InformationViewAdpater turns the
 * presenter's loading and error callbacks into the activity's dialog and toast, and loads the
 * fetched content. The back key walks the WebView history before it closes the activity.
 */
package com.briverex.mztoday.ui.volunteer

import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.VolunteerCiecleBean
import com.briverex.mztoday.presenter.InformationPresenter
import com.briverex.mztoday.viewadapter.InformationViewAdpater

import kotlinx.android.synthetic.main.activity_circle_detail.*

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class CircleDetailActivity :
    BaseActivity<InformationViewAdpater, InformationPresenter>() {
    private var viewadapter = object : InformationViewAdpater() {
        override fun showLoading() {
            showLoadingDialog()
        }
        override fun goneLoading() {
            dismissLoadingDialog()
        }
        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@CircleDetailActivity, displayMessage)
        }

        override fun getCircleDetailSucc(includeNull: VolunteerCiecleBean?) {

            // Only the fetched content is rendered. The title, date and name shown above came from
            // the intent's bean and are not refreshed here. A null result leaves the WebView
            // empty.
            if(includeNull!=null){
                webView.loadDataWithBaseURL(null, getHtmlData(includeNull.content) ?: "","text/html", "utf-8", null)

            }
        }
    }

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        left_but_view.setOnClickListener {
            finish()
        }
    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), bar_view)
        findViewById<TextView>(R.id.title_name_view).text="动态详情"
        // The intent must carry a VolunteerCiecleBean under "bean". If that extra is missing or of
        // another type, the cast throws and the screen cannot open.
        var bean=intent.getSerializableExtra("bean") as VolunteerCiecleBean
        findViewById<TextView>(R.id.tvTitle).text=bean.title
        findViewById<TextView>(R.id.tvDate).text=bean.createTime
        findViewById<TextView>(R.id.tvCompany).text=bean.name

        initWebView()
        // The body is fetched by the bean's id rather than taken from the intent, so the presenter
        // callback above is what fills the page.
        presenter?.getCircleDetail(bean.id)

    }

    private fun initWebView(){
        webView.settings.javaScriptEnabled = true // 开启Javascript使用
        webView.settings.useWideViewPort = true // 将图片调整到适合webView的大小
        webView.settings.loadWithOverviewMode = true // 是否加载到屏幕窗口大小
        webView.settings.setSupportZoom(true)
        webView.settings.setBuiltInZoomControls(true);
        webView.settings.setBlockNetworkImage(false);
        webView.settings.setAllowFileAccess(false);// 禁止加载本地文件
        webView.settings.setDomStorageEnabled(true);
        // Text is drawn at 200 percent of normal, on top of whatever sizes the html sets.
        webView.settings.setTextZoom(200)//文字大小
        webView.settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        // 链接在当前WebView中打开
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        webView.webChromeClient = WebChromeClient()
    }

    /**
     * While the page has history, the back key steps back one page. The activity only sees the
     * back key once the history is empty.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_circle_detail
    }

    /**
     * Builds the same page shell as the appointment screen, then doubles one exact inline size:
     * for example, style='font-size: 20px' becomes style='font-size: 40px'. Variants such as
     * font-size:20px or 20.0px are left unchanged. A null body appears as the text null.
     */
    private fun getHtmlData(bodyHTML: String?): String? {
        val head: String? = "<header>$</header>"
        // 放大正文字号以配合 textZoom
        return ("<html>" + head + "<body style='margin:16;padding:0'>" + bodyHTML + "</body></html>")
            .replace("font-size: 20px", "font-size: 40px")
    }
}
