/*
 * Shows either a forum entry or a result entry, chosen by the "isNum" intent extra, with the id
 * from the same intent passed to the matching InformationPresenter request. Both callbacks fill
 * the title, company and date views and render the content as HTML through RichText; the result
 * callback also refills mList, the list given to NewResultAdapter, with the entry's awards. The
 * RecyclerView and its adapter are set up before the request is made.
 */
package com.briverex.mztoday.ui.news

import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.NewResultAdapter
import com.briverex.mztoday.bean.InformationAwardBean
import com.briverex.mztoday.bean.InformationBean
import com.briverex.mztoday.presenter.InformationPresenter
import com.briverex.mztoday.viewadapter.InformationViewAdpater
import com.zzhoujay.richtext.RichText

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class NewResultActivity : BaseActivity<InformationViewAdpater, InformationPresenter>() {
    /**
     * The same instance is passed to NewResultAdapter and is only cleared and refilled here, never
     * reassigned.
     */
    private var mList = ArrayList<InformationAwardBean>()
    private val viewadapter: InformationViewAdpater = object : InformationViewAdpater() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(
                this@NewResultActivity,
                displayMessage
            )
        }

        // For forum entries the company line shows createDeptName, where the result callback uses
        // createName; awards are not read here.
        override fun getForumDetail(includeNull: InformationBean?) {
            includeNull?.let {
                RichText.from(getHtmlData(it.content))
                    .singleLoad(false)
                    .into(findViewById(R.id.webView))
                findViewById<TextView>(R.id.tvTitle).text = it.title
                findViewById<TextView>(R.id.tvCompany).text = it.createDeptName
                findViewById<TextView>(R.id.tvDate).text = it.createTime
            }

        }

        override fun getInformationDetailSucc(includeNull: InformationBean?) {
            includeNull?.let {
                val textView = findViewById<TextView>(R.id.tvTitle)
                textView.text = it.title
                val tvDate = findViewById<TextView>(R.id.tvDate)
                tvDate.text = it.createTime
                val tvCompany = findViewById<TextView>(R.id.tvCompany)
                tvCompany.text = it.createName
                RichText.from(getHtmlData(it.content))
                    .singleLoad(false)
                    .into(findViewById(R.id.webView))
            }
            // A null or empty awards list leaves mList untouched, so rows shown earlier stay; a
            // non-empty one replaces them all, e.g. 3 old awards and 2 new give 2 rows.
            includeNull?.awards?.let {
                if (it.isNotEmpty()){
                    mList.clear()
                    mList.addAll(it)
                    // The adapter is looked up from the RecyclerView; if none were attached, the
                    // refilled list would not be redrawn.
                    findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
                }
            }

        }

    }

    override fun bindViewAndModel() {
        getPresenter()?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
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
        findViewById<TextView>(R.id.title_name_view).text = "成果展示"
        // This setup has to come before the request below, since the awards callback refreshes
        // whatever adapter the RecyclerView holds at that time.
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@NewResultActivity)
            adapter = NewResultAdapter(mList)
        }
        // "isNum" marks a forum entry, otherwise a result entry is loaded
        if(intent.getBooleanExtra("isNum", false)){
            findViewById<TextView>(R.id.title_name_view).text = "数字论坛"
            getPresenter()?.getForumDetail(intent.getStringExtra("id")?:"")
        }else{
            findViewById<TextView>(R.id.title_name_view).text = "成果展示"
            // In both branches a missing id is requested as an empty string.
            getPresenter()?.getInformationDetail(intent.getStringExtra("id")?:"")
        }


    }

    /**
     * Same wrapper as in NewDetailActivity: content goes unescaped into a body with margin 16 and
     * no padding.
     */
    private fun getHtmlData(bodyHTML: String): String {
        return "<html><header></header><body style='margin:16;padding:0'>$bodyHTML</body></html>"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_news_result
    }
}
