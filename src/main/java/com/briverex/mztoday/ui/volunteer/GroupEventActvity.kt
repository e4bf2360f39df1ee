/*
 * Lists the activities of one volunteer team, identified by the intent's "id" extra, as a paged
 * list with pull-down refresh and pull-up load-more. Tapping a row opens
 * VolunteerEventDetailActivity for that activity. The refresh listener sets clean and pageNum,
 * loadData sends them with volunteerTeamId to the presenter, and viewadapter merges the reply into
 * mList, the list that GroupEventAdapter displays. When a load-more fails, httpError lowers
 * pageNum again.
 */
package com.briverex.mztoday.ui.volunteer

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.GroupEventAdapter
import com.briverex.mztoday.bean.GroupEventBean
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

/*
说明:团队活动
*/
class GroupEventActvity  : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>(){
    //是否是下拉刷新  true-是下拉刷新，false-都是上拉加载更多
    private var clean = true
    /**
     * GroupEventAdapter shares this list object, so getGroupEventSucc changes it in place and then
     * calls notifyDataSetChanged.
     */
    private var mList = ArrayList<GroupEventBean>()


    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener { finish() }
    }

    override fun initEveryOne() {
        initBar(findViewById<LinearLayout>(R.id.bar_view))
        this.setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), findViewById<LinearLayout>(R.id.bar_view))

        findViewById<TextView>(R.id.title_name_view).text = "团队活动"

        // This listener is registered before the autoRefresh call below, so the first load also
        // goes through onRefresh.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                clean = true
                // A refresh goes back to page 1 and clean true, so its reply replaces the loaded
                // rows.
                pageNum = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                clean = false
                // Example: pageNum goes from 2 to 3 before the request, and clean false makes the
                // reply append.
                pageNum++
                loadData()
            }

        })

        findViewById<RecyclerView>(R.id.recyclerview).run {
            layoutManager = LinearLayoutManager(this@GroupEventActvity)
            adapter = GroupEventAdapter(mList,object : IOnItemClick<GroupEventBean> {
                override fun onItemClick(position: Int, type: Int, bean: GroupEventBean) {
                    // Only the nested mzVolunteerActivity.id is passed, under the extra key "id".
                    ActivityGoExt.goActivity(this@GroupEventActvity, VolunteerEventDetailActivity::class.java,
                            arrayOf("id"), arrayOf(bean.mzVolunteerActivity.id))
                }
            })
        }

        findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_event
    }

    private fun loadData() {
        val map = HashMap<String, Any>()
        map["pageNo"] = pageNum
        map["pageSize"] = pageSize

        // A missing "id" extra is sent as an empty string.
        val id = intent.getStringExtra("id") ?: ""
        map["volunteerTeamId"] = id

        presenter?.getGroupEvent(map, clean, findViewById<SmartRefreshLayout>(R.id.smartRefresh))
    }

    private val viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            // A failed load-more gives its page back, so pulling up again asks for it anew.
            if (!clean && pageNum > 1) {
                // Example: load-more raises pageNum from 2 to 3, the request fails, and pageNum
                // returns to 2. A failed refresh leaves pageNum at 1 because clean is true.
                pageNum -= 1
            }
            ToastUtil.showToast(this@GroupEventActvity, displayMessage)
        }

        override fun getGroupEventSucc(records: List<GroupEventBean>?) {
            // A refresh clears the list even when it returns no records. A load-more with null or
            // empty records changes nothing.
            if (clean) {
                mList.clear()
            }
            if (!records.isNullOrEmpty()) {
                mList.addAll(records)
            }
            // clNoData shows only when the whole list is empty, not when a single page comes back
            // empty.
            findViewById<ConstraintLayout>(R.id.clNoData).visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE

            findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
        }
    }

}
