/*
 * Shows a paged list of the volunteer events that belong to the current user's public office,
 * filtered by one of five tabs, and routes list-item taps to the member, edit, detail, feedback or
 * code screens. Tab taps, pull-to-refresh, load-more and two EventBus events all end in loadData,
 * which builds the query map from the selected tab and hands it to the presenter. The presenter
 * reports back through the viewadapter object, which fills mList in place and refreshes the
 * RecyclerView. The clean flag and pageNum are shared between the request side and the callbacks,
 * so each trigger sets both before it calls loadData.
 */
package com.briverex.mztoday.ui.my.event

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.OfficeEventAdapter
import com.briverex.mztoday.bean.VolunteerEventBean
import com.briverex.mztoday.event.ReportVolunteerEventEvent
import com.briverex.mztoday.event.SignEventSuccEvent
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.ui.volunteer.EventErCodeActivity
import com.briverex.mztoday.ui.volunteer.EventMemberActivity
import com.briverex.mztoday.ui.volunteer.VolunteerEventDetailActivity
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

/**
 * Pairs BaseActivity with VolunteerViewAdapter and VolunteerPresenter; the presenter is bound to
 * the local viewadapter object in bindViewAndModel, and pageNum and pageSize come from the base
 * class.
 */
class VolunteerEventManageActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_event_manage
    }

    override fun needEvent(): Boolean {
        return true
    }

    /**
     * When true, the next successful result replaces the list; when false, the result is appended.
     * Every trigger sets it just before loadData, and httpError reads it to tell a failed
     * load-more from a failed refresh.
     */
    private var clean: Boolean = true
    /**
     * Sent to the server as activityState, not applyState. -1 means no specific state, so loadData
     * sends "!3" instead; only the tvParam4 tab sets it to 3.
     */
    private var applyState = -1
    /**
     * This same instance is given to OfficeEventAdapter, so it is only cleared and appended, never
     * reassigned; a new list would leave the adapter showing the old one.
     */
    private var mList = ArrayList<VolunteerEventBean>()

    /**
     * Callbacks the presenter invokes for loading state, errors and results; they update this
     * screen's state and views.
     */
    private val viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        // Undoes the page advance made by onLoadMore. For example, if loading page 3 fails,
        // pageNum goes from 3 back to 2, so the next load-more asks for page 3 again. A failed
        // refresh or tab change leaves pageNum at 1.
        override fun httpError(displayMessage: String?) {
            if (!clean && pageNum > 1) {
                pageNum -= 1
            }
            ToastUtil.showToast(this@VolunteerEventManageActivity, displayMessage)
        }

        // Dismisses the loading dialog shown by a tab tap. A refresh with no records empties the
        // list and shows clNoData. A load-more with null or empty records keeps the existing
        // items, so clNoData stays hidden.
        override fun getEventSucc(records: List<VolunteerEventBean>?) {
            dismissLoadingDialog()
            if (clean) {
                mList.clear()
            }
            if (!records.isNullOrEmpty()) {
                mList.addAll(records)
            }
            findViewById<ConstraintLayout>(R.id.clNoData).visibility =
                if (mList.isNullOrEmpty()) View.VISIBLE else View.GONE
            // A full notify is used because mList may have been cleared and refilled in one step.
            findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.notifyDataSetChanged()
        }
    }

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Opens the report screen; the ReportVolunteerEventEvent handler below reloads this list
        // whenever that event arrives.
        findViewById<TextView>(R.id.tvOper).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ActivityGoExt.goActivity(
                    this@VolunteerEventManageActivity,
                    ReportVolunteerEventActivity::class.java
                )
            }

        })

            // All five tab listeners follow one pattern. A tap on the already selected tab does
            // nothing. Otherwise the listener selects only that tab and shows only its indicator
            // image, sets applyState, and restarts at page 1 with clean set. tvParam1 is the
            // unfiltered tab: loadData sends only the paging values and the office id.
            findViewById<TextView>(R.id.tvParam1).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!findViewById<TextView>(R.id.tvParam1).isSelected) {
                        findViewById<TextView>(R.id.tvParam1).isSelected = true
                        findViewById<TextView>(R.id.tvParam2).isSelected = false
                        findViewById<TextView>(R.id.tvParam3).isSelected = false
                        findViewById<TextView>(R.id.tvParam4).isSelected = false
                        // Reset here so that moving away from tvParam4 does not keep activityState
                        // 3.
                        applyState = -1
                        findViewById<ImageView>(R.id.ivParam1).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.ivParam2).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivParam3).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivParam4).visibility = View.GONE
                        findViewById<TextView>(R.id.tvParam5).isSelected = false
                        findViewById<ImageView>(R.id.ivParam5).visibility = View.GONE
                        // Closed again by getEventSucc or by the presenter's goneLoading callback.
                        showLoadingDialog()
                        pageNum = 1
                        clean = true
                        loadData()
                    }
                }
            })
            // With tvParam5 selected, loadData first fills the state filters and then overrides
            // two of them. The final query is isIssue true, applyState 0 and activityState "!3".
            findViewById<TextView>(R.id.tvParam5).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!findViewById<TextView>(R.id.tvParam5).isSelected) {
                        findViewById<TextView>(R.id.tvParam5).isSelected = true
                        findViewById<TextView>(R.id.tvParam2).isSelected = false
                        findViewById<TextView>(R.id.tvParam3).isSelected = false
                        findViewById<TextView>(R.id.tvParam1).isSelected = false
                        findViewById<TextView>(R.id.tvParam4).isSelected = false
                        applyState = -1
                        findViewById<ImageView>(R.id.ivParam5).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.ivParam2).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivParam3).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivParam4).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivParam1).visibility = View.GONE
                        showLoadingDialog()
                        pageNum = 1
                        clean = true
                        loadData()
                    }
                }

            })
            // With tvParam2 selected, the query is isIssue false, applyState 1 and activityState
            // "!3". It is the only filtered tab that sends isIssue false.
            findViewById<TextView>(R.id.tvParam2).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!findViewById<TextView>(R.id.tvParam2).isSelected) {
                        findViewById<TextView>(R.id.tvParam1).isSelected = false
                        findViewById<TextView>(R.id.tvParam2).isSelected = true
                        findViewById<TextView>(R.id.tvParam3).isSelected = false
                        findViewById<TextView>(R.id.tvParam4).isSelected = false
                        findViewById<TextView>(R.id.tvParam5).isSelected = false
                        findViewById<ImageView>(R.id.ivParam5).visibility = View.GONE
                        applyState = -1
                        findViewById<ImageView>(R.id.ivParam1).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivParam2).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.ivParam3).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivParam4).visibility = View.GONE
                        showLoadingDialog()
                        pageNum = 1
                        clean = true
                        loadData()
                    }
                }
            })

            // With tvParam3 selected, the query is isIssue true, applyState 1 and activityState
            // "!3".
            findViewById<TextView>(R.id.tvParam3).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!findViewById<TextView>(R.id.tvParam3).isSelected) {
                        findViewById<TextView>(R.id.tvParam1).isSelected = false
                        findViewById<TextView>(R.id.tvParam2).isSelected = false
                        findViewById<TextView>(R.id.tvParam3).isSelected = true
                        findViewById<TextView>(R.id.tvParam4).isSelected = false
                        findViewById<TextView>(R.id.tvParam5).isSelected = false
                        findViewById<ImageView>(R.id.ivParam5).visibility = View.GONE
                        applyState = -1
                        findViewById<ImageView>(R.id.ivParam1).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivParam2).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivParam3).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.ivParam4).visibility = View.GONE
                        showLoadingDialog()
                        pageNum = 1
                        clean = true
                        loadData()
                    }
                }

            })
            // The only tab that sets a concrete state: applyState 3 makes loadData send
            // activityState 3, together with isIssue true and applyState 1.
            findViewById<TextView>(R.id.tvParam4).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!findViewById<TextView>(R.id.tvParam4).isSelected) {
                        findViewById<TextView>(R.id.tvParam1).isSelected = false
                        findViewById<TextView>(R.id.tvParam2).isSelected = false
                        findViewById<TextView>(R.id.tvParam3).isSelected = false
                        findViewById<TextView>(R.id.tvParam4).isSelected = true
                        findViewById<TextView>(R.id.tvParam5).isSelected = false
                        findViewById<ImageView>(R.id.ivParam5).visibility = View.GONE
                        applyState = 3
                        findViewById<ImageView>(R.id.ivParam1).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivParam2).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivParam3).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivParam4).visibility = View.VISIBLE
                        showLoadingDialog()
                        pageNum = 1
                        clean = true
                        loadData()
                    }
                }

            })

            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshLoadMoreListener(object :
                OnRefreshLoadMoreListener {
                // Also reached through autoRefresh(), which the initial load and both event
                // handlers use; it always restarts at page 1 and replaces the list.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    pageNum = 1
                    clean = true
                    loadData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The page number moves forward before the request is sent. It is reset by a
                    // refresh or a tab change, and stepped back by a failed load.
                    pageNum += 1
                    clean = false
                    loadData()
                }
            })
        }

    /**
     * Builds the request from the current tab's selection flags, not from a stored tab index, so
     * the query depends on the isSelected state the tab listeners and initEveryOne set.
     * HashMap<String, Any> lets activityState be either the Int 3 or the String "!3".
     */
    private fun loadData() {
        val map = HashMap<String, Any>()
        map.put("pageNo", pageNum)
        map.put("pageSize", pageSize)
        // The office id is read from the user info held by MyApplication.instances at the time of
        // each request.
        map.put(
            "volunteerPublicOfficeId",
            MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.id!!
        )
        // Every tab except tvParam1 adds state filters
        if (!findViewById<TextView>(R.id.tvParam1).isSelected) {
            // isIssue is the inverse of tvParam2's selection, so it is true for tvParam3, tvParam4
            // and tvParam5.
            map.put("isIssue", !findViewById<TextView>(R.id.tvParam2).isSelected)
            map.put("applyState", 1)
            if (applyState != -1) {
                map.put("activityState", applyState)
            } else {
                map.put("activityState", "!3")
            }
        }
        // Runs after the block above and overwrites its isIssue and applyState values;
        // activityState keeps the "!3" set there.
        if (findViewById<TextView>(R.id.tvParam5).isSelected) {
            map.put("isIssue", true)
            map.put("applyState", 0)
        }

        // The presenter gets clean and the refresh layout along with the query; results come back
        // through viewadapter.
        presenter?.getMyReportEvent(map, clean, findViewById<SmartRefreshLayout>(R.id.smartRefresh))
    }

    /**
     * Order matters here: tvParam1 is selected and the adapter is attached before autoRefresh, so
     * the first request is unfiltered and its results have a list to land in.
     */
    override fun initEveryOne() {
        initBar(findViewById(R.id.bar_view))
        setImmersiveStatusBar(
            true,
            ColorExt.getColorExt(this, R.color.white),
            findViewById(R.id.bar_view)
        )
        findViewById<TextView>(R.id.title_name_view).setText("志愿活动管理")
        // Because of the isSelected guard in the tab listeners, tapping tvParam1 before any other
        // tab triggers no reload.
        findViewById<TextView>(R.id.tvParam1).isSelected = true
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            this.layoutManager = LinearLayoutManager(this@VolunteerEventManageActivity)
            this.adapter = OfficeEventAdapter(mList, object : IOnItemClick<VolunteerEventBean> {
                // type2 selects the action: 0 for members or edit, 1 for detail, 2 for feedback or
                // code. Any other value does nothing.
                override fun onItemClick(type1: Int, type2: Int, bean: VolunteerEventBean) {
                    when (type2) {
                        0 -> {
                            // A null isIssue counts as not issued, so the event opens the edit
                            // screen with the whole bean. Issued events open the member list with
                            // the id, the counts and the title, and return early.
                            if (bean.isIssue != null && bean.isIssue!!) {
                                ActivityGoExt.goActivity(
                                    this@VolunteerEventManageActivity,
                                    EventMemberActivity::class.java,
                                    arrayOf(
                                        "id",
                                        "applyNum",
                                        "applySucc",
                                        "title"
                                    ),
                                    arrayOf(
                                        bean.id,
                                        bean.applyNum,
                                        bean.applySuccessNum,
                                        bean.title
                                    )
                                )
                                return
                            }

                            ActivityGoExt.goActivity(
                                this@VolunteerEventManageActivity,
                                UpdateVolunteerEventActivity::class.java,
                                arrayOf("bean"),
                                arrayOf(bean)
                            )
                        }
                        1 -> {
                            ActivityGoExt.goActivity(
                                this@VolunteerEventManageActivity,
                                VolunteerEventDetailActivity::class.java,
                                arrayOf("id"),
                                arrayOf(bean.id)
                            )
                        }
                        2 -> {
                            // An event with activityState 3 goes to a feedback screen. If feedback
                            // already exists (isFeedback), the view screen opens; otherwise the
                            // entry screen opens with isOffice true.
                            if (bean.activityState == 3) {
                                if (bean.isFeedback) {
                                    ActivityGoExt.goActivity(
                                        this@VolunteerEventManageActivity,
                                        ScanEventFeedbackActivity::class.java,
                                        arrayOf(
                                            "id"
                                        ),
                                        arrayOf(
                                            bean.id
                                        )
                                    )
                                } else {
                                    ActivityGoExt.goActivity(
                                        this@VolunteerEventManageActivity,
                                        EventFeedbackActivity::class.java,
                                        arrayOf(
                                            "id",
                                            "isOffice"
                                        ),
                                        arrayOf(
                                            bean.id,
                                            true
                                        )
                                    )
                                }
                            } else {
                                // Any other activityState opens EventErCodeActivity with the event
                                // id and title.
                                ActivityGoExt.goActivity(
                                    this@VolunteerEventManageActivity,
                                    EventErCodeActivity::class.java,
                                    arrayOf(
                                        "id",
                                        "title"
                                    ),
                                    arrayOf(
                                        bean.id,
                                        bean.title
                                    )
                                )
                            }
                        }
                    }
                }
            })

        }
        // Starts the first load; the refresh layout calls onRefresh, which sets page 1 and clean
        // before loadData.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
    }

    /**
     * Delivered on the main thread because the handler touches views. The autoRefresh reloads from
     * page 1 under the current tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: ReportVolunteerEventEvent) {
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
    }

    /**
     * Handled the same way as the report event: the list reloads from page 1 under the current
     * tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: SignEventSuccEvent) {
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
    }
}
