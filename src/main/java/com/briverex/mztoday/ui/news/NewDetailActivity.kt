/*
 * Shows one published project entry: the id from the launching intent goes to
 * InformationPresenter's detail request, and the returned InformationBean fills the title, date
 * and author views and is rendered as HTML into the webView through RichText. The loaded bean is
 * kept in information so the bottom action can open ApplyProjectActivity with that entry's id
 * under the same "id" extra the form reads. A "title" extra overrides the default screen title,
 * and an "isNum" flag controls the bottom bar.
 */
package com.briverex.mztoday.ui.news

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.InformationBean
import com.briverex.mztoday.presenter.InformationPresenter
import com.briverex.mztoday.ui.login.LoginActivity
import com.briverex.mztoday.viewadapter.InformationViewAdpater
import com.zzhoujay.richtext.RichText

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class NewDetailActivity: BaseActivity<InformationViewAdpater, InformationPresenter>() {
    /**
     * Null until a detail callback delivers a bean; the apply button reads its id from here.
     */
    private var information: InformationBean?=null
    private val viewadapter: InformationViewAdpater = object : InformationViewAdpater() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(
                this@NewDetailActivity,
                displayMessage
            )
        }

        // Unlike getInformationDetailSucc, this first passes the bean to the base adapter, then
        // fills the same views the same way.
        override fun getForumDetail(includeNull: InformationBean?) {
            super.getForumDetail(includeNull)
            includeNull?.let {
                information = it
                val textView = findViewById<TextView>(R.id.tvTitle)
                textView.text = information?.title
                val tvDate = findViewById<TextView>(R.id.tvDate)
                tvDate.text = information?.createTime
                val tvCompany = findViewById<TextView>(R.id.tvCompany)
                tvCompany.text = information?.createName
                // The content string is wrapped by getHtmlData before RichText parses it, with
                // singleLoad(false) set on each render.
                RichText.from(getHtmlData(it.content))
                    .singleLoad(false)
                    .into(findViewById(R.id.webView))
            }

        }

        override fun getInformationDetailSucc(includeNull: InformationBean?) {
            includeNull?.let {
                information = it
                val textView = findViewById<TextView>(R.id.tvTitle)
                textView.text = information?.title
                val tvDate = findViewById<TextView>(R.id.tvDate)
                tvDate.text = information?.createTime
                val tvCompany = findViewById<TextView>(R.id.tvCompany)
                tvCompany.text = information?.createName
                RichText.from(getHtmlData(it.content))
                    .singleLoad(false)
                    .into(findViewById(R.id.webView))
            }

        }

    }

    override fun bindViewAndModel() {
        getPresenter()?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        findViewById<TextView>(R.id.tvOper).setOnClickListener {
            // The login check comes before the id check, so a logged-out user is sent to log in
            // even when no detail has loaded yet.
            if(MyApplication.instances.userInfoBean == null){
                ToastUtil.showToast(this,"请先登录")
                ActivityGoExt.goActivity(this, LoginActivity::class.java)
                return@setOnClickListener
            }
            // The id comes from the loaded detail, so tapping before a detail has arrived does nothing.
            val id = information?.id ?: return@setOnClickListener
            ActivityGoExt.goActivity(this,ApplyProjectActivity::class.java,arrayOf("id"), arrayOf(id))

        }
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()

        }
    }

    override fun initEveryOne() {
        initBar(findViewById(R.id.bar_view))
        setImmersiveStatusBar(
            true,
            ColorExt.getColorExt(this, R.color.white),
            findViewById(R.id.bar_view)
        )
        if(intent.hasExtra("title")){
            findViewById<TextView>(R.id.title_name_view).text = intent.getStringExtra("title")
        }else{
            findViewById<TextView>(R.id.title_name_view).text = "项目公示"
        }

        // the apply bar at the bottom is hidden for forum entries
        if(intent.getBooleanExtra("isNum", false)){
            findViewById<ConstraintLayout>(R.id.clBottom).visibility = View.GONE
        }else{
            findViewById<ConstraintLayout>(R.id.clBottom).visibility = View.VISIBLE
        }
        // Loading starts last, after the title and bottom bar are set, and a missing id is
        // requested as an empty string.
        getPresenter()?.getInformationDetail(intent.getStringExtra("id")?:"")

    }

    /**
     * Body HTML is inserted as-is inside a fixed body with margin 16 and no padding; for example
     * "<p>a</p>" ends up between the body tags unchanged.
     */
    private fun getHtmlData(bodyHTML: String): String {
        return "<html><header></header><body style='margin:16;padding:0'>$bodyHTML</body></html>"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_news_detail
    }
}
