/*
 * Shows a paged news list with four source tabs and pull-to-refresh. A tab click or a pull-down
 * goes through loadFirstPage, and a pull-up goes through onLoadMore; both then call loadData,
 * which picks one of four HomePresenter requests by curIndex. The callbacks in viewadapter, which
 * bindViewAndModel hands to the presenter, take the answers: getInformationSucc replaces or
 * extends mList, and httpError shows a toast. curIndex, clean, pageNum and mList are shared by all
 * these steps. clean and pageNum have to be set before loadData runs, because the answer's
 * handling reads clean.
 */
package com.briverex.mztoday.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.HotNewsAdapter
import com.briverex.mztoday.bean.InformationBean
import com.briverex.mztoday.presenter.HomePresenter
import com.briverex.mztoday.ui.news.NewDetailActivity
import com.briverex.mztoday.ui.news.NewResultActivity
import com.briverex.mztoday.viewadapter.HomeViewAdapter
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class HomeSearchActivity : BaseActivity<HomeViewAdapter, HomePresenter>() {
    /**
     * Selects the source that loadData requests: 0 to 3 map to getInformation2, getInformation,
     * getNumFroum and getHotTop. Only the tab listeners change it, and its starting value of 0
     * makes the first autoRefresh load the first source.
     */
    private var curIndex = 0
    /**
     * Rows shown by the list. It is passed to HotNewsAdapter in initEveryOne and changed only in
     * getInformationSucc, which then calls notifyDataSetChanged.
     */
    private var mList = ArrayList<InformationBean>()
    /**
     * True while a first page is being loaded, so the answer replaces the list; false during
     * load-more, so the answer is appended. loadFirstPage and onLoadMore set it,
     * getInformationSucc and httpError read it, and every presenter call receives it.
     */
    private var clean = true
    override fun getLayoutId(): Int {
        return R.layout.activity_home_search
    }

    /**
     * Screen-side callbacks for the requests started by loadData. They show or hide the loading
     * dialog and apply each result to mList and the empty view.
     */
    private val viewadapter = object : HomeViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            // A failed load-more gives its page back, so pulling up again asks for it anew.
            if (!clean && pageNum > 1) {
                // For example, a failed pull-up at pageNum 3 goes back to 2. A failed first page
                // has clean true, so pageNum stays at 1.
                pageNum -= 1
            }
            ToastUtil.showToast(this@HomeSearchActivity, displayMessage)
        }

        /**
         * 获取资讯成功
         */
        override fun getInformationSucc(records: List<InformationBean>?) {
            // A first page drops the old rows, so a tab switch or pull-down replaces the list.
            // Null or empty records add nothing: an empty first page leaves the list empty, and an
            // empty later page keeps what is already listed.
            if (clean) mList.clear()
            if (!records.isNullOrEmpty()) {
                mList.addAll(records)
            }
            // Checked after the merge, so clNoData shows exactly when no rows remain.
            findViewById<ConstraintLayout>(R.id.clNoData).visibility =
                if (mList.isEmpty()) View.VISIBLE else View.GONE
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun bindViewAndModel() {
        // Connects viewadapter to the presenter so that the loading, error and success callbacks
        // above reach this screen.
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        // The back button closes the screen.
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvParam1).setOnClickListener {
            // Clicking the tab that is already selected does nothing, so it never reloads the same
            // source. Otherwise only this tab's text is marked selected and only its ivParam
            // indicator is shown.
            if (!findViewById<TextView>(R.id.tvParam1).isSelected) {
                findViewById<TextView>(R.id.tvParam1).isSelected = true
                findViewById<TextView>(R.id.tvParam2).isSelected = false
                findViewById<TextView>(R.id.tvParam3).isSelected = false
                findViewById<TextView>(R.id.tvParam4).isSelected = false
                findViewById<ImageView>(R.id.ivParam1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivParam2).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam3).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam4).visibility = View.GONE
                // Ends any refresh or load-more still in flight before the tab switch. The layout
                // ends it only after its animation and refuses autoRefresh while busy, so the new
                // tab's first page is then asked for at once.
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
                // Set before the load starts because loadData reads curIndex to choose the
                // request.
                curIndex = 0
                // autoRefresh returns false when the layout does not start a refresh; the first
                // page is then loaded directly. When it returns true, onRefresh calls
                // loadFirstPage instead.
                if (!findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()) loadFirstPage()
            }
        }
        // Same steps as the first tab, but for index 1, which loadData sends to getInformation.
        findViewById<TextView>(R.id.tvParam2).setOnClickListener {
            if (!findViewById<TextView>(R.id.tvParam2).isSelected) {
                findViewById<TextView>(R.id.tvParam1).isSelected = false
                findViewById<TextView>(R.id.tvParam2).isSelected = true
                findViewById<TextView>(R.id.tvParam3).isSelected = false
                findViewById<TextView>(R.id.tvParam4).isSelected = false
                findViewById<ImageView>(R.id.ivParam1).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivParam3).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam4).visibility = View.GONE
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
                curIndex = 1
                if (!findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()) loadFirstPage()
            }
        }
        // Same steps for index 2, which loadData sends to getNumFroum.
        findViewById<TextView>(R.id.tvParam3).setOnClickListener {
            if (!findViewById<TextView>(R.id.tvParam3).isSelected) {
                findViewById<TextView>(R.id.tvParam1).isSelected = false
                findViewById<TextView>(R.id.tvParam2).isSelected = false
                findViewById<TextView>(R.id.tvParam3).isSelected = true
                findViewById<TextView>(R.id.tvParam4).isSelected = false
                findViewById<ImageView>(R.id.ivParam1).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam2).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivParam4).visibility = View.GONE
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
                curIndex = 2
                if (!findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()) loadFirstPage()
            }
        }
        // Same steps for index 3, which loadData sends to getHotTop.
        findViewById<TextView>(R.id.tvParam4).setOnClickListener {
            if (!findViewById<TextView>(R.id.tvParam4).isSelected) {
                findViewById<TextView>(R.id.tvParam1).isSelected = false
                findViewById<TextView>(R.id.tvParam2).isSelected = false
                findViewById<TextView>(R.id.tvParam3).isSelected = false
                findViewById<TextView>(R.id.tvParam4).isSelected = true
                findViewById<ImageView>(R.id.ivParam1).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam2).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam3).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam4).visibility = View.VISIBLE
                // In this tab curIndex is set before finishRefresh and finishLoadMore; this is
                // safe because loadData only runs after them.
                curIndex = 3
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
                if (!findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()) loadFirstPage()
            }
        }


        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            // A pull-down restarts the current tab from page 1 and replaces the list.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadFirstPage()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // clean is cleared before the request so the answer is appended. For example,
                // pageNum goes from 1 to 2 after a first page; if the load fails, httpError
                // returns it to 1.
                clean = false
                pageNum += 1
                loadData()
            }

        })
    }

    /**
     * Starts again from page 1 and sets clean, so getInformationSucc clears mList before adding
     * the first page.
     */
    private fun loadFirstPage() {
        clean = true
        pageNum = 1
        loadData()
    }

    /**
     * 获取数据
     */
    private fun loadData() {
        // An answer still under way for another tab or page is dropped, so it can't fill this list.
        presenter?.mDisposable?.clear()
        // The request body carries the page number set by loadFirstPage or onLoadMore and the page
        // size, which this screen never changes.
        val map = HashMap<String, Any>()
        map["pageNo"] = pageNum
        map["pageSize"] = pageSize
        // Every request receives the same map, clean flag and refresh layout. A curIndex outside 0
        // to 3 sends nothing.
        when (curIndex) {
            0 -> {
                presenter?.getInformation2(map, clean, findViewById<SmartRefreshLayout>(R.id.smartRefresh))
            }
            1 -> {
                presenter?.getInformation(map, clean, findViewById<SmartRefreshLayout>(R.id.smartRefresh))
            }
            2 -> {
                presenter?.getNumFroum(map, clean, findViewById<SmartRefreshLayout>(R.id.smartRefresh))
            }
            3 -> {
                presenter?.getHotTop(map, clean, findViewById<SmartRefreshLayout>(R.id.smartRefresh))
            }
        }
    }

    override fun initEveryOne() {
        // Sets up the top bar, with an immersive white status bar drawn behind bar_view.
        initBar(findViewById<LinearLayout>(R.id.bar_view))
        setImmersiveStatusBar(
            true,
            ColorExt.getColorExt(this, R.color.white),
            findViewById<LinearLayout>(R.id.bar_view)
        )
        findViewById<TextView>(R.id.title_name_view).text = "全部资讯"

        // A vertical list over mList. Taps are routed by the tapped item's newsType.
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@HomeSearchActivity)
            adapter =
                HotNewsAdapter(this@HomeSearchActivity,
                    mList,
                    object : IOnItemClick<InformationBean> {
                        override fun onItemClick(position: Int, index: Int, bean: InformationBean?) {
                            // Type 1 opens the detail screen with the id only, and type 2 opens
                            // the result screen. Type 5 opens the detail screen with isNum true
                            // and a fixed title, and any other type opens it with isNum true and
                            // no title.
                            when (bean?.newsType) {
                                1 -> {
                                    ActivityGoExt.goActivity(this@HomeSearchActivity,
                                        NewDetailActivity::class.java,
                                        arrayOf("id"),
                                        arrayOf(bean.id))
                                }
                                2 -> {
                                    ActivityGoExt.goActivity(this@HomeSearchActivity,
                                        NewResultActivity::class.java,
                                        arrayOf("id"),
                                        arrayOf(bean.id))
                                }
                                5 -> {
                                    ActivityGoExt.goActivity(this@HomeSearchActivity,
                                        NewDetailActivity::class.java,
                                        arrayOf("id", "isNum", "title"),
                                        arrayOf(bean.id, true, "工作动态"))
                                }
                                else -> {
                                    ActivityGoExt.goActivity(this@HomeSearchActivity,
                                        NewDetailActivity::class.java,
                                        arrayOf("id", "isNum"),
                                        arrayOf(bean!!.id, true))
                                }
                            }
                        }
                    })
        }

        // The first load runs through the layout's refresh, so onRefresh calls loadFirstPage with
        // curIndex 0.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
    }
}
