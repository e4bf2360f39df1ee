/*
 * Shows the applications awaiting review for one volunteer activity as a paged list with pull-down
 * refresh, pull-up load-more and a name search, where each row can be approved, rejected or opened
 * in detail. Every load starts in the SmartRefreshLayout listener, which sets clean and pageNum
 * before loadData builds the query from the intent's "id" extra and the search text. The presenter
 * answers through viewadapter, which clears or appends to mList, the same list the row adapter was
 * built on. Searching and the handled-application callback both call autoRefresh, so they restart
 * at page one.
 */
package com.briverex.mztoday.ui.volunteer

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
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
import com.briverex.mztoday.adapter.EventApplyMemberAdapter
import com.briverex.mztoday.bean.EventApplyMemberBean
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

/*
说明:查看报名待审核名单
*/
class EventMemberApplyActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {
    /**
     * EventApplyMemberAdapter holds this list by reference, so getEventApplySucc changes this same
     * object and then notifies the adapter.
     */
    private var mList = ArrayList<EventApplyMemberBean>()
    //是否是下拉刷新  true-是下拉刷新，false-都是上拉加载更多
    private var clean = true

    override fun bindViewAndModel() {
        // viewadapter is the only object in this screen that receives the presenter's results.
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener { finish() }

        // This only shows the search bar; nothing is loaded until the keyboard's search action is
        // used.
        findViewById<ConstraintLayout>(R.id.right_but_view).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.clSearch).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            // Hiding the bar does not clear etSearch, so later refreshes and load-more still send
            // its text as contactName.
            findViewById<ConstraintLayout>(R.id.clSearch).visibility = View.GONE
        }

        // Returning true consumes every editor action, not just search. Search with empty text
        // neither reloads nor closes the keyboard.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (findViewById<EditText>(R.id.etSearch).text.toString().isNotEmpty()) {
                    // Going through autoRefresh makes onRefresh reset clean and pageNum, so
                    // filtered results replace the list instead of being appended.
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
                    //关闭软键盘
                    saveEditTextAndCloseIMM()
                }
            }
            return@setOnEditorActionListener true
        }

        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                clean = true
                // Example: after pages 1 to 3 have loaded, a pull-down sets pageNum back to 1 and
                // clean to true, so the reply replaces all three pages.
                pageNum = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                clean = false
                // pageNum is raised before the request, for example from 2 to 3, and clean false
                // makes the new records append.
                pageNum++
                loadData()
            }

        })
    }

    override fun initEveryOne() {
        initBar(findViewById<LinearLayout>(R.id.bar_view))
        this.setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), findViewById<LinearLayout>(R.id.bar_view))

        findViewById<TextView>(R.id.title_name_view).text = "查看报名待审核名单"

        findViewById<ImageView>(R.id.right_img_view).setImageResource(R.mipmap.ic_search_black)

        findViewById<RecyclerView>(R.id.recyclerview).run {
            layoutManager = LinearLayoutManager(this@EventMemberApplyActivity)
            // The adapter reports the tapped action as type. Approve and reject send only bean.id
            // and leave mList unchanged. The list is reloaded afterwards through
            // handleEventApplySucc.
            adapter = EventApplyMemberAdapter(mList,object : IOnItemClick<EventApplyMemberBean> {
                override fun onItemClick(position: Int, type: Int, bean: EventApplyMemberBean) {
                    when (type) {
                        0 -> {
                            //同意
                            presenter?.agreeEventApply(bean.id)
                        }
                        1 -> {
                            //拒绝
                            presenter?.disAgreeEventApply(bean.id, "拒绝")
                        }
                        2 -> {
                            //查看详情
                            when(bean.applyType){
                                1-> ActivityGoExt.goActivity(this@EventMemberApplyActivity, OfficeEventApplyActivity2::class.java,
                                        arrayOf("title","bean"),
                                        arrayOf(intent.getStringExtra("title")?:"",bean))
                                3-> ActivityGoExt.goActivity(this@EventMemberApplyActivity, OfficeEventApplyActivity2::class.java,
                                        arrayOf("title","bean"),
                                        arrayOf(intent.getStringExtra("title")?:"",bean))
                                else-> ActivityGoExt.goActivity(this@EventMemberApplyActivity, CompanyEventApplyActivity2::class.java,
                                        arrayOf("title","bean"),
                                        arrayOf(intent.getStringExtra("title")?:"",bean))
                            }
                        }
                    }
                }

            })
        }

        // This screen keeps tvCount and clBottom hidden.
        findViewById<TextView>(R.id.tvCount).visibility = View.GONE

        findViewById<LinearLayout>(R.id.clBottom).visibility = View.GONE

        // The first page is fetched through onRefresh, so it starts with clean true and pageNum 1.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_event_member
    }

    //申请活动的报名情况
    private fun loadData() {
        // Sends pageNo, pageSize and volunteerActivityId, which is an empty string when the intent
        // has no "id". contactName is added only when the search box holds text.
        val map = HashMap<String, Any>()
        map["pageNo"] = pageNum
        map["pageSize"] = pageSize

        val id = intent.getStringExtra("id") ?: ""
        map["volunteerActivityId"] = id

        if (findViewById<EditText>(R.id.etSearch).text.toString().isNotEmpty())
            map["contactName"] = findViewById<EditText>(R.id.etSearch).text.toString()

        // The presenter also receives clean and the refresh layout, while the merge itself happens
        // in getEventApplySucc.
        presenter?.getEventApplyMemberList(map, clean, findViewById<SmartRefreshLayout>(R.id.smartRefresh))
    }

    private val viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@EventMemberApplyActivity, displayMessage)
        }

        override fun getEventApplySucc(records: List<EventApplyMemberBean>?) {
            // Example: a refresh that returns no records empties the list and shows clNoData,
            // while an empty load-more leaves the list as it was.
            if (clean) {
                mList.clear()
            }
            if (!records.isNullOrEmpty()) {
                mList.addAll(records)
            }
            // The empty state depends on the whole list built so far, not on this page alone.
            findViewById<ConstraintLayout>(R.id.clNoData).visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
            findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
        }

        override fun handleEventApplySucc() {
            //处理了报名，刷新列表
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
        }
    }

}
