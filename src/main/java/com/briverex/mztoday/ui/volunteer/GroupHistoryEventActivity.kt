/*
 * Shows two paged lists for one volunteer team, group events and team logs, picked by a two-tab
 * header that shares one RecyclerView and one SmartRefresh layout. A tab click sets curIndex and
 * starts a refresh. The refresh and load-more listener sets clean and pageNum, then loadData asks
 * the presenter for the current tab's page. Results come back through the viewadapter callbacks.
 * These clear or append to the matching list, put that tab's adapter into the RecyclerView and
 * show or hide the empty view. The clean flag links the listener, the success callbacks and
 * httpError.
 */
package com.briverex.mztoday.ui.volunteer

import android.graphics.Typeface
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.maning.imagebrowserlibrary.MNImageBrowser
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.GroupEventAdapter
import com.briverex.mztoday.adapter.TeamLogAdapter
import com.briverex.mztoday.bean.GroupEventBean
import com.briverex.mztoday.bean.TeamLogBean
import com.briverex.mztoday.constants.HttpConstants
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.utils.PhotoPreviewEngine
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter
import java.util.ArrayList
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_group_history_event.*
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.DisplayUtil
import pro.wt.mvplib.util.ToastUtil

class GroupHistoryEventActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {

    private var groupEvAdapter: GroupEventAdapter? = null
    private var teamLogAdapter: TeamLogAdapter? = null
    private var eventList = ArrayList<GroupEventBean>()
    private var logList = ArrayList<TeamLogBean>()

    // 0: group events tab, 1: team log tab
    private var curIndex = 0
    /**
     * True makes the next success replace the list, and false makes it append. httpError also
     * reads this flag to tell a failed refresh from a failed load-more.
     */
    private var clean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_group_history_event
    }

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        left_but_view.setOnClickListener { finish() }
        tvLeft.setOnClickListener {
            // Clicking the tab that is already selected does nothing, so it does not reload.
            if (!tvLeft.isSelected) {
                tvLeft.isSelected = true
                tvRight.isSelected = false
                // setTabState reads isSelected, so it must run after both flags are set.
                setTabState()
                curIndex = 0
                // autoRefresh runs onRefresh, which resets pageNum to 1 and clean to true before
                // the new tab's first page loads.
                smartRefresh.autoRefresh()
            }
        }

        tvRight.setOnClickListener {
            if (!tvRight.isSelected) {
                tvRight.isSelected = true
                tvLeft.isSelected = false
                setTabState()
                curIndex = 1
                smartRefresh.autoRefresh()
            }
        }
        smartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                clean = true
                pageNum = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                clean = false
                pageNum++
                loadData()
            }
        })
        // Content does not respond to touch while a refresh is running.
        smartRefresh.setDisableContentWhenRefresh(true)
    }

    private val viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog();
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            // A failed load-more gives its page back, so pulling up again asks for it anew.
            if (!clean && pageNum > 1) {
                // For example, if loading page 3 fails, pageNum drops back to 2, and the next
                // pull-up asks for page 3 again.
                pageNum -= 1
            }
            ToastUtil.showToast(this@GroupHistoryEventActivity, displayMessage)
        }

        override fun getGroupEventSucc(records: List<GroupEventBean>?) {
            // On refresh the list is cleared even when records is null or empty, so the empty view
            // then shows.
            if (clean) {
                eventList?.clear()
            }
            if (records?.isNotEmpty() == true) {
                eventList?.addAll(records)
            }
            // Both tabs share this RecyclerView, so each result puts its own adapter back before
            // it notifies.
            recyclerview.adapter = groupEvAdapter
            clNoData.visibility=if (eventList?.isNotEmpty() == true)View.GONE else View.VISIBLE
            recyclerview.adapter?.notifyDataSetChanged()
        }

        override fun getTeamLogSucc(records: List<TeamLogBean>?) {
            if (clean) {
                logList?.clear()
            }
            if (records?.isNotEmpty() == true) {
                logList?.addAll(records)
            }
            // The same swap as for events, because the last result decides which adapter is shown.
            recyclerview.adapter = teamLogAdapter
            clNoData.visibility=if (logList?.isNotEmpty() == true)View.GONE else View.VISIBLE
            recyclerview.adapter?.notifyDataSetChanged()
        }

    }

    private fun loadData() {
        // The paging values and the team id go to the presenter, along with the refresh layout
        // that the presenter is given.
        var params = HashMap<String, Any>()
        params["pageNo"] = pageNum
        params["pageSize"] = pageSize
        // A missing id is sent as an empty string.
        val id = intent.getStringExtra("id") ?: ""
        params["volunteerTeamId"] = id
        // Only the values 0 and 1 cause a request, and any other curIndex sends nothing.
        if (curIndex == 0) {
            presenter?.getGroupEvent(params, clean, smartRefresh)
        } else if (curIndex == 1) {
            presenter?.getTeamLog(params, clean, smartRefresh)
        }
    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), bar_view)
        title_name_view.text = intent.getStringExtra("title")
        tvLeft.isSelected = true
        tvRight.isSelected = false
        groupEvAdapter = GroupEventAdapter(eventList, object : IOnItemClick<GroupEventBean> {
            override fun onItemClick(position: Int, type: Int, data: GroupEventBean) {
                // Opens the detail screen with the id of the nested mzVolunteerActivity, not an id
                // on the bean itself.
                ActivityGoExt.goActivity(this@GroupHistoryEventActivity, VolunteerEventDetailActivity::class.java, arrayOf("id"), arrayOf(data.mzVolunteerActivity.id))
            }
        })
        teamLogAdapter = TeamLogAdapter(this, logList, object : IOnItemClick<String> {
            override fun onItemClick(position: Int, type: Int, data: String) {
                // A type of 11 is ignored. Any other type is used as an index into logList, and
                // position sets which image the browser opens on.
                if (type == 11) return
                val images = ArrayList<String>()
                val photo = logList[type].photoFile
                // When photoFile is null or empty, the browser is still opened, but with an empty
                // image list.
                if (photo.isNullOrEmpty().not()) {
                    for (ph in photo!!) {
                        images.add(HttpConstants.BASE_IMAGE_URL + ph)
                    }
                }
                MNImageBrowser.with(this@GroupHistoryEventActivity)
                        .setCurrentPosition(position)
                        .setImageEngine(PhotoPreviewEngine())
                        .setImageList(images)
                        .show()
            }
        })
        // Turns off the adapter's showDelete mode for this screen.
        teamLogAdapter?.showDelete = false
        recyclerview.layoutManager = LinearLayoutManager(this)
        // The events tab is shown first, which matches curIndex starting at 0 and tvLeft being
        // selected.
        recyclerview.adapter = groupEvAdapter

        // Triggers the first load through onRefresh.
        smartRefresh.autoRefresh()

    }


    /**
     * Sizes each tab by its selected state. A selected label gets weight 194, a height of 44dp,
     * bold text and size 18. An unselected label gets weight 170, 40dp, normal text and size 17.
     * The spacer views beside them get 148 when their tab is selected and 166 when it is not. For
     * example, with the left tab selected, the left label has weight 194 and the right label 170.
     */
    private fun setTabState() {
        val rlp = viewLeft.layoutParams as ConstraintLayout.LayoutParams
        rlp.horizontalWeight = if (tvLeft.isSelected) 148.toFloat() else 166.toFloat()
        viewLeft.layoutParams = rlp

        val rtl = tvLeft.layoutParams as ConstraintLayout.LayoutParams
        rtl.horizontalWeight = if (tvLeft.isSelected) 194.toFloat() else 170.toFloat()
        rtl.height = DisplayUtil.dip2px(this, if (tvLeft.isSelected) 44.toFloat() else 40.toFloat())
        tvLeft.layoutParams = rtl
        tvLeft.typeface = if (tvLeft.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        tvLeft.textSize = if (tvLeft.isSelected) 18.toFloat() else 17.toFloat()


        val rlp2 = viewRight.layoutParams as ConstraintLayout.LayoutParams
        rlp2.horizontalWeight = if (tvRight.isSelected) 148.toFloat() else 166.toFloat()
        viewRight.layoutParams = rlp2

        val rtr = tvRight.layoutParams as ConstraintLayout.LayoutParams
        rtr.horizontalWeight = if (tvRight.isSelected) 194.toFloat() else 170.toFloat()
        rtr.height = DisplayUtil.dip2px(this, if (tvRight.isSelected) 44.toFloat() else 40.toFloat())
        tvRight.layoutParams = rtr
        tvRight.typeface = if (tvRight.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        tvRight.textSize = if (tvRight.isSelected) 18.toFloat() else 17.toFloat()

    }
}
