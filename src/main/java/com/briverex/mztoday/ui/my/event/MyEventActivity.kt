/*
 * Shows the signed-in user's volunteer activity sign-ups as a paged list, filtered by six status
 * tabs. A tab click or pull-to-refresh sets clean to true and pageNum to 1, while load-more sets
 * clean to false and increments pageNum. In each case loadData builds the query from curIndex and
 * the user's role and passes it to the presenter with the refresh layout. Results return through
 * viewadapter.getMyEventSucc, which replaces or extends mList; mList is the same list object
 * MyEventAdapter draws. Item action buttons either cancel a pending application or open sign,
 * feedback or feedback-view screens by status, and operEventSucc and SignEventSuccEvent both
 * reload through autoRefresh.
 */
package com.briverex.mztoday.ui.my.event

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.CommonIndexAdapter
import com.briverex.mztoday.adapter.MyEventAdapter
import com.briverex.mztoday.bean.CommonIndexBean
import com.briverex.mztoday.bean.MyJoinEventBean
import com.briverex.mztoday.event.SignEventSuccEvent
import com.briverex.mztoday.ext.UserExt
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.ui.volunteer.VolunteerEventDetailActivity
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import java.io.Serializable

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class MyEventActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {

    /**
     * Index of the selected tab in indexList and titles. It starts at 0 to match the first tab,
     * which is built selected, and loadData turns it into filter parameters.
     */
    var curIndex: Int = 0
    /**
     * Holds one entry per title, filled in initEveryOne. The tab click handler moves the select
     * flag so that it follows curIndex.
     */
    var indexList = ArrayList<CommonIndexBean>()
    /**
     * Passed to MyEventAdapter as the same list object, so clearing or adding here and then
     * calling notifyDataSetChanged changes what the list shows. Only records with a non-null
     * mzVolunteerActivity are ever added.
     */
    private var mList = ArrayList<MyJoinEventBean>()
    private val titles = arrayOf("全部", "审核中", "待签到", "待签退", "待反馈", "已反馈")
    /**
     * Decides whether the next getMyEventSucc empties mList before adding records. It is true for
     * a tab change or refresh and false for load-more, and it is also passed to the presenter on
     * each request.
     */
    var clean = true


    override fun getLayoutId(): Int {
        return R.layout.activity_my_event
    }

    override fun needEvent(): Boolean {
        return true
    }

    /**
     * Callback object the presenter reports into once bindViewAndModel has bound it.
     */
    private val viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@MyEventActivity, displayMessage)
        }

        // Records are merged, not shown raw. For example, on load-more with 3 items already in the
        // list and 10 records returned, 2 of them with a null mzVolunteerActivity, mList grows to
        // 11. Because the empty state depends on mList after the merge, an empty later page leaves
        // earlier items visible.
        override fun getMyEventSucc(records: List<MyJoinEventBean>?) {
            dismissLoadingDialog()
            if (clean) {
                mList.clear()
            }
            if (!records.isNullOrEmpty()) {
                for (item in records) {
                    if (item.mzVolunteerActivity != null) {
                        mList.add(item)
                    }
                }
            }
            val content = findViewById<ConstraintLayout>(R.id.clNoData)
            content.visibility =
                if (mList.isNullOrEmpty()) View.VISIBLE else View.GONE
            val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
            recyclerview.adapter?.notifyDataSetChanged()
        }

        // autoRefresh fires the onRefresh listener, so the list reloads from page 1 with clean
        // set.
        override fun operEventSucc() {
            val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            smartRefreshLayout.autoRefresh()
        }

    }

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun initEveryOne() {
        initBar(findViewById(R.id.bar_view))
        setImmersiveStatusBar(
            true,
            ColorExt.getColorExt(this, R.color.white),
            findViewById(R.id.bar_view)
        )

        val title_name_view = findViewById<TextView>(R.id.title_name_view)
        title_name_view.text = "我参与的志愿活动"

        // Only index 0 starts selected, which keeps the tab row in step with the initial curIndex
        // of 0.
        titles.forEachIndexed { index, tabName ->
            indexList.add(CommonIndexBean(tabName, index == 0))
        }
        val recyclerviewIndex = findViewById<RecyclerView>(R.id.recyclerviewIndex)
        recyclerviewIndex.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        recyclerviewIndex.adapter =
            CommonIndexAdapter(indexList, object : IOnItemClick<CommonIndexBean> {
                override fun onItemClick(
                    position: Int,
                    type: Int,
                    data: CommonIndexBean
                ) {
                    // Clicking the already selected tab does nothing. The old row is unselected
                    // and redrawn before curIndex changes, so both the old and the new tab are
                    // repainted.
                    if (curIndex != position) {
                        indexList[curIndex].select = false
                        recyclerviewIndex.adapter?.notifyItemChanged(curIndex)
                        curIndex = position
                        indexList[curIndex].select = true
                        recyclerviewIndex.adapter?.notifyItemChanged(curIndex)
                        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
                        // mList still holds the previous tab's items at this point; they are
                        // cleared only when the response arrives with clean set to true.
                        recyclerview.adapter?.notifyDataSetChanged()
                        showLoadingDialog()
                        clean = true
                        pageNum = 1
                        loadData()
                    }
                }

            })


        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter =
            MyEventAdapter(mList, object : IOnItemClick<MyJoinEventBean> {
                override fun onItemClick(position: Int, type: Int, data: MyJoinEventBean) {
                    // Type 0 opens the activity detail by volunteerActivityId, and type 1 is the
                    // row's action button; any other type is ignored.
                    when (type) {
                        0 -> {
                            ActivityGoExt.goActivity(
                                this@MyEventActivity,
                                VolunteerEventDetailActivity::class.java,
                                arrayOf("id"),
                                arrayOf(data.volunteerActivityId as Serializable)
                            )
                        }
                        1 -> {
                            //按报名状态处理操作按钮
                            data.run {
                                when (applyState) {
                                    // Cancelling uses the record's own id, not
                                    // volunteerActivityId.
                                    0 -> {
                                        //审核中，可取消报名
                                        presenter?.cancelEventReport(id)
                                    }
                                    1 -> {
                                        //已经审核通过的
                                        when (activityApplyState) {
                                            //未签到
                                            null, 0 -> {
                                                ActivityGoExt.goActivity(
                                                    this@MyEventActivity,
                                                    SignEventActivity::class.java,
                                                    arrayOf("id"),
                                                    arrayOf(volunteerActivityId as Serializable)
                                                )
                                            }
                                            //已经签到
                                            1 -> {
                                                ActivityGoExt.goActivity(
                                                    this@MyEventActivity,
                                                    SignEventActivity::class.java,
                                                    arrayOf("id"),
                                                    arrayOf(volunteerActivityId as Serializable)
                                                )
                                            }
                                            //签退(待反馈)
                                            2 -> {
                                                // The feedback screen is given the sign-up record
                                                // id, while the sign and feedback-view screens are
                                                // given the activity id. Any other state, or any
                                                // applyState other than 0 or 1, does nothing.
                                                ActivityGoExt.goActivity(
                                                    this@MyEventActivity,
                                                    EventFeedbackActivity::class.java,
                                                    arrayOf("id"),
                                                    arrayOf(id as Serializable)
                                                )
                                            }
                                            //已经审核，已经反馈
                                            3 -> {
                                                ActivityGoExt.goActivity(
                                                    this@MyEventActivity,
                                                    ScanEventFeedbackActivity::class.java,
                                                    arrayOf("id"),
                                                    arrayOf(volunteerActivityId as Serializable)
                                                )
                                            }
                                            else -> {}
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        }

                    }

                }

            })
        // mList is empty during setup, so the empty-state view shows until the first response
        // arrives.
        val content = findViewById<ConstraintLayout>(R.id.clNoData)
        content.visibility =
            if (mList.isNullOrEmpty()) View.VISIBLE else View.GONE
        val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        // Starts the first load through the refresh listener instead of calling loadData directly.
        smartRefreshLayout.autoRefresh()
    }

    override fun addListener() {
        val left_but_view = findViewById<ConstraintLayout>(R.id.left_but_view)
        left_but_view.setOnClickListener {
            finish()
        }
        val smartRefresh =
            findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        smartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                clean = true
                // Resetting to page 1 together with setting clean makes the response replace the
                // list instead of appending to it.
                pageNum = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // For example, if pageNum is 1 it becomes 2 here, and that page's records are
                // appended because clean is false.
                clean = false
                ++pageNum
                loadData()
            }

        })
    }

    /**
     * Tab 0 adds no state filter. Each other tab pairs applyState with activityApplyState; for
     * example, tab 3 sends applyState 1 and activityApplyState 1. The three role checks are
     * independent ifs on the same map, so a user who matches more than one role triggers one
     * request per match, and each later request also carries the ids added before it. A user who
     * matches none sends no request.
     */
    fun loadData() {
        val params = HashMap<String, Any>()
        params.put("pageNo", pageNum)
        params.put("pageSize", pageSize)
        when (curIndex) {
            1 -> {
                //审核中
                params.put("applyState", 0)
            }
            2 -> {
                //待签到
                params.put("applyState", 1)
                params.put("activityApplyState", 0)
            }
            3 -> {
                //待签退
                params.put("applyState", 1)
                params.put("activityApplyState", 1)
            }
            4 -> {
                //待反馈
                params.put("applyState", 1)
                params.put("activityApplyState", 2)
            }
            5 -> {
                //已反馈
                params.put("applyState", 1)
                params.put("activityApplyState", 3)
            }
        }
        val userInfoBean = MyApplication.instances.userInfoBean
        val normalVolunteer = UserExt.isNormalVolunteer(userInfoBean)
        if (normalVolunteer) {
            // checkNotNull throws IllegalStateException if the volunteer user or its id is null,
            // so the request is never made without an id.
            params.put("volunteerUserId", checkNotNull(userInfoBean.mzVolunteerUser?.id))
            presenter?.getNormalVoluntterEvent(
                params,
                clean,
                findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            )
        }
        if (UserExt.isCompany(userInfoBean)) {
            params.put("volunteerEnterpriseId", checkNotNull(userInfoBean.mzVolunteerEnterprise?.id))

            presenter?.getGroupEvent2(
                params,
                clean,
                findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            )
        }
        if (UserExt.isOffice(userInfoBean)) {
            params.put(
                "volunteerPublicOfficeId",
                checkNotNull(userInfoBean.mzVolunteerPublicOffice?.id)
            )
            presenter?.getOfficeVoluntterEvent(
                params,
                clean,
                findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            )
        }
    }

    /**
     * Runs on the main thread because it touches views, and reloads the list from page 1 after a
     * sign event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: SignEventSuccEvent) {
        val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        smartRefreshLayout.autoRefresh()
    }
}
