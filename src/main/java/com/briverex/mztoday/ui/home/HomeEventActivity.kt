/*
 * Runs a search screen with two tabs, news items and volunteer events, each shown as a paged list
 * in one RecyclerView under a pull-to-refresh layout. Tab clicks, the keyboard search action and
 * the refresh and load-more gestures all set the page state and call loadData, which asks the
 * presenter for the current tab's data. The presenter answers through the HomeViewAdapter
 * callbacks, which fill the tab's own list and refresh the view. The clean flag, pageNum and
 * curIndex are shared by every path, so a reply is handled according to the state set when its
 * request was sent.
 */
package com.briverex.mztoday.ui.home

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.HotNewsAdapter
import com.briverex.mztoday.adapter.VolunteerEventAdapter
import com.briverex.mztoday.bean.InformationBean
import com.briverex.mztoday.bean.VolunteerEventBean
import com.briverex.mztoday.presenter.HomePresenter
import com.briverex.mztoday.ui.news.NewDetailActivity
import com.briverex.mztoday.ui.news.NewResultActivity
import com.briverex.mztoday.ui.volunteer.VolunteerEventDetailActivity
import com.briverex.mztoday.viewadapter.HomeViewAdapter

import kotlinx.android.synthetic.main.activity_home_event.*

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

//社会志愿活动
class HomeEventActivity : BaseActivity<HomeViewAdapter, HomePresenter>() {
    /**
     * Both lists are handed to their adapters in initEveryOne and only changed in place, so
     * notifyDataSetChanged shows them; assigning a new list would leave the adapter showing the
     * old one.
     */
    private var informationList = ArrayList<InformationBean>()
    private var eventList = ArrayList<VolunteerEventBean>()
    private lateinit var newsAdapter: HotNewsAdapter
    private lateinit var eventAdapter: VolunteerEventAdapter
    /**
     * Chooses which request loadData sends and which adapter the RecyclerView shows.
     */
    private var curIndex = 0 //当前0新闻 1志愿活动

    /**
     * True means the next successful reply replaces the list (first page); false means it is
     * appended (load-more).
     */
    private var clean = true
    override fun getLayoutId(): Int {
        return R.layout.activity_home_event
    }

    private val viewadapter: HomeViewAdapter = object : HomeViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            // A failed load-more gives its page back, so pulling up again asks for it anew.
            if (!clean && pageNum > 1) {
                pageNum -= 1
            }
            ToastUtil.showToast(this@HomeEventActivity, displayMessage)
        }

        // With clean set, the list is cleared before adding, so a new search replaces the old
        // results. A load-more that returns nothing leaves the list as it was. The no-data view
        // shows only when the whole list is empty, not when just one page is.
        override fun getInformationSucc(records: List<InformationBean>?) {
            if (clean) {
                informationList.clear()
            }
            if (records != null && records.isNotEmpty()) {
                informationList.addAll(records)
            }
            clNoData.visibility = if (informationList.isEmpty()) View.VISIBLE else View.GONE
            recyclerview.adapter?.notifyDataSetChanged()
        }

        // Same replace-or-append handling as the news reply, but for the event list.
        override fun getEventSucc(records: List<VolunteerEventBean>?) {
            super.getEventSucc(records)
            if (clean) {
                eventList.clear()
            }
            if (records != null && records.isNotEmpty()) {
                eventList.addAll(records)
            }
            clNoData.visibility = if (eventList.isEmpty()) View.VISIBLE else View.GONE
            recyclerview.adapter?.notifyDataSetChanged()
        }
    }

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        tvCancel.setOnClickListener { finish() }
        ivClose.setOnClickListener { etSearch.setText("") }
        tvParam1.setOnClickListener {
            if (!tvParam1.isSelected) {
                tvParam1.isSelected = true
                tvParam2.isSelected = false
                ivParam1.visibility = View.VISIBLE
                ivParam2.visibility = View.GONE
                // Stop any refresh or load-more still running before swapping the adapter and
                // curIndex. A late reply still goes into its own list, so it cannot land in the
                // wrong list. The layout ends it only after its animation and refuses autoRefresh
                // while busy, so the new tab's first page is then asked for at once.
                smartRefresh.finishRefresh()
                smartRefresh.finishLoadMore()
                curIndex = 0
                recyclerview.adapter = newsAdapter
                // autoRefresh starts a refresh that ends in onRefresh and loadFirstPage; when the
                // layout cannot start one, the first page is loaded directly so the new tab still
                // gets data.
                if (!smartRefresh.autoRefresh()) loadFirstPage()
            }
        }
        tvParam2.setOnClickListener {
            if (!tvParam2.isSelected) {
                tvParam1.isSelected = false
                tvParam2.isSelected = true
                ivParam1.visibility = View.GONE
                ivParam2.visibility = View.VISIBLE
                smartRefresh.finishRefresh()
                smartRefresh.finishLoadMore()
                curIndex = 1
                recyclerview.adapter = eventAdapter
                if (!smartRefresh.autoRefresh()) loadFirstPage()
            }
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                ivClose.visibility = if (etSearch.text.toString().isEmpty()) View.GONE else View.VISIBLE
            }
        })

        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, i: Int, event: KeyEvent?): Boolean {
                // Only this action code starts a search. Returning true for every action stops the
                // editor from handling it further.
                if (i == 3) {
                    viewWhite.visibility = View.GONE
                    if (etSearch.text.toString().isNotEmpty()) {
                        saveEditTextAndCloseIMM()
                        // Goes through the refresh animation, so the search runs as a first-page
                        // load with the new text.
                        smartRefresh.autoRefresh()
                    } else {
                        ToastUtil.showToast(this@HomeEventActivity, "请输入搜索内容")
                    }
                }
                return true
            }
        })

        smartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadFirstPage()
            }

            // Clears clean before the request so the reply is appended. With pageSize 10, the
            // second pull asks for pageNo 2, which holds items 11 to 20.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                clean = false
                pageNum++
                loadData()
            }
        })
    }

    /**
     * Resets to page 1 and replace mode. Every fresh load goes through here: the pull-down, a tab
     * switch and a search.
     */
    private fun loadFirstPage() {
        clean = true
        pageNum = 1
        loadData()
    }

    /**
     * Builds the paging map from the current pageNum and pageSize and adds the search text as the
     * title. Any curIndex other than 0 or 1 sends no request.
     */
    private fun loadData() {
        val map = HashMap<String, Any>()
        map["pageNo"] = pageNum
        map["pageSize"] = pageSize

        when (curIndex) {
            0 -> {
                map["title"] = etSearch.text.toString()
                presenter?.getInformation2(map, clean, smartRefresh)
            }
            1 -> {
                // Event searches put the text between asterisks, so "park" is sent as "*park*".
                // News searches send it unchanged.
                map["title"] = "*" + etSearch.text + "*"
                presenter?.getVolunteerEvent(map, clean, smartRefresh)
            }
        }
    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), bar_view)

        tvParam1.isSelected = true

        // The newsType of the tapped item picks the screen to open. Types 1 and 2 pass only the
        // id. Type 5 also passes isNum and a fixed title. Any other type passes the id and isNum.
        newsAdapter = HotNewsAdapter(this, informationList, object : IOnItemClick<InformationBean> {
            override fun onItemClick(view_id: Int, position: Int, bean: InformationBean?) {
                when (bean?.newsType) {
                    1 -> {
                        ActivityGoExt.goActivity(this@HomeEventActivity, NewDetailActivity::class.java, arrayOf("id"), arrayOf(bean.id))
                    }
                    2 -> {
                        ActivityGoExt.goActivity(this@HomeEventActivity, NewResultActivity::class.java, arrayOf("id"), arrayOf(bean.id))
                    }
                    5 -> {
                        //工作动态
                        ActivityGoExt.goActivity(this@HomeEventActivity, NewDetailActivity::class.java, arrayOf("id", "isNum", "title"), arrayOf(bean.id, true, "工作动态"))
                    }
                    else -> {
                        ActivityGoExt.goActivity(this@HomeEventActivity, NewDetailActivity::class.java, arrayOf("id", "isNum"), arrayOf(bean!!.id, true))
                    }
                }

            }
        })
        eventAdapter = VolunteerEventAdapter(eventList, object : IOnItemClick<VolunteerEventBean> {
            override fun onItemClick(view_id: Int, position: Int, bean: VolunteerEventBean?) {
                ActivityGoExt.goActivity(this@HomeEventActivity, VolunteerEventDetailActivity::class.java, arrayOf("id"), arrayOf(bean!!.id))
            }
        })
        recyclerview.layoutManager = LinearLayoutManager(this)
        // News is the tab shown first, matching tvParam1 being selected above.
        recyclerview.adapter = newsAdapter


    }
}
