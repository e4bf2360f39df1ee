/*
 * Shows an agreement text in a WebView, titled with the agreement's type. initEveryOne sets up the
 * bar and the WebView, then asks VolunteerPresenter for the agreement whose type the intent names.
 * The presenter answers through the anonymous VolunteerViewAdapter that bindViewAndModel hands it.
 * That adapter maps the loading and error callbacks onto the activity's dialog and toast, and puts
 * the first record on screen.
 */
package com.briverex.mztoday.ui.volunteer

import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.AppointmentBean
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import kotlinx.android.synthetic.main.activity_appointment.*

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class AppointmentActivity :
    BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {
    private var viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }
        override fun goneLoading() {
            dismissLoadingDialog()
        }
        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@AppointmentActivity, displayMessage)
        }

        // Only the first record is used: its content, wrapped by getHtmlData, fills the WebView,
        // and its agreementType_dictText fills the title bar. A null or empty list leaves both as
        // they were.
        override fun getAppointmentSucc(records: List<AppointmentBean>?) {
            if(!records.isNullOrEmpty()){
                webView.loadDataWithBaseURL(null, getHtmlData(records[0].content) ?: "","text/html", "utf-8", null)
                findViewById<TextView>(R.id.title_name_view).text=records[0].agreementType_dictText
            }
        }
    }

    override fun bindViewAndModel() {
        // The presenter is nullable; when it is null nothing is bound and no callback ever reaches
        // this screen.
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
        initWebView()
        // The WebView is configured on the line above, so its settings are in place before any
        // result is loaded. With no "type" extra the request asks for type 1.
        presenter?.getAppointment(intent.getIntExtra("type",1))

    }

    private fun initWebView(){
        webView.settings.javaScriptEnabled = true // 开启Javascript使用
        webView.settings.useWideViewPort = true // 将图片调整到适合webView的大小
        webView.settings.loadWithOverviewMode = true // 是否加载到屏幕窗口大小
        webView.settings.setSupportZoom(true);
        webView.settings.setBuiltInZoomControls(true);
        webView.settings.setBlockNetworkImage(false);
        webView.settings.setAllowFileAccess(false);// 禁止加载本地文件
        webView.settings.setDomStorageEnabled(true);
        webView.settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // 链接在当前WebView中打开
        webView.webViewClient = object : WebViewClient() {
            // Returning false keeps tapped links inside this WebView instead of passing them to
            // another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        webView.webChromeClient = WebChromeClient()

    }

    /**
     * Wraps the body in a fixed html page whose body carries an inline margin and padding style.
     * Kotlin writes a null body into the page as the text null.
     */
    private fun getHtmlData(bodyHTML: String?): String? {
        val head: String = "<header>$</header>"
        return "<html>$head<body style='margin:16;padding:0'>$bodyHTML</body></html>"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_appointment
    }


}
