/*
 * Shows the detail of one forum post that arrives in the launching intent under "bean". The title,
 * date and author text come straight from that bean, and its HTML content is wrapped in a page
 * shell and rendered into a TextView by RichText. The post id is then passed to the presenter's
 * getForumDetail. The presenter is bound to an anonymous view adapter, which maps loading
 * callbacks to the activity's dialog and network errors to a toast.
 */
package com.briverex.mztoday.ui.news

import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.InformationAwardBean
import com.briverex.mztoday.bean.InformationBean
import com.briverex.mztoday.presenter.InformationPresenter
import com.zzhoujay.richtext.RichText
import com.briverex.mztoday.viewadapter.InformationViewAdpater

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class NumResultActivity : BaseActivity<InformationViewAdpater, InformationPresenter>() {



    private val mList = ArrayList<InformationAwardBean>()
    override fun bindViewAndModel() {
        getPresenter()?.bindModeAndView(viewadapter)

    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener { finish() }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_news_result
    }

    override fun initEveryOne() {
        initBar(findViewById<LinearLayout>(R.id.bar_view))

        setImmersiveStatusBar(
            true,
            ColorExt.getColorExt(this, R.color.white),
            findViewById<LinearLayout>(R.id.bar_view)
        )
        findViewById<TextView>(R.id.title_name_view).text = "数字论坛"
        // The unchecked `as` cast throws if the "bean" extra is missing or holds another type, so
        // callers must always supply an InformationBean.
        val bean = intent.getSerializableExtra("bean") as InformationBean

        RichText.from(getHtmlData(bean.content))
            .singleLoad(false)
            .into(findViewById<TextView>(R.id.webView))

        findViewById<TextView>(R.id.tvTitle).text = bean.title
        findViewById<TextView>(R.id.tvDate).text = bean.createTime
        findViewById<TextView>(R.id.tvCompany).text = bean.createName

        getPresenter()?.getForumDetail(bean.id)

    }

    /**
     * Plain string concatenation, with the body inserted unescaped: "<p>x</p>" becomes the head
     * markup, then "<p>x</p>", then "</body></html>".
     */
    private fun getHtmlData(bodyHTML: String): String {
        val head =
            "<html><header>\$</header><body style='margin:16;padding:0'>"
        val foot = "</body></html>"
        return head + bodyHTML + foot
    }



    /**
     * This property is initialised when the activity is constructed, before any lifecycle callback
     * runs, so it is already non-null when bindViewAndModel hands it to the presenter.
     */
    private val viewadapter = object : InformationViewAdpater() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@NumResultActivity, displayMessage)
        }



    }
}
