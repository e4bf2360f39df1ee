/*
 * Lets the user pick members of their volunteer team, starting from ids the caller passes in, and
 * posts the choice on the EventBus. On setup it requests the company detail for the logged-in
 * user's enterprise. That company's id becomes groupId and starts an automatic refresh. Refresh
 * and load-more set the shared clean flag and the page number, loadData asks the presenter for a
 * page, and getMemberListSucc merges it into mList. Row taps flip a member's select flag, and
 * confirm combines ticked loaded members with preselected ids absent from mList.
 */
package com.briverex.mztoday.ui.volunteer

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.TeamMemberSelectAdapter
import com.briverex.mztoday.bean.VolunteerCompanyBean
import com.briverex.mztoday.bean.VolunteerGroupMemberBean
import com.briverex.mztoday.event.GroupMemberSelectEvent
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import org.greenrobot.eventbus.EventBus

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class GroupMemberSelectActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {

    /**
     * Presenter results arrive here once bindViewAndModel has bound this object: loading dialog,
     * error toast, member pages and company detail.
     */
    private val viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(msg: String?) {
            ToastUtil.showToast(this@GroupMemberSelectActivity, msg)
        }

        override fun getMemberListSucc(data: List<VolunteerGroupMemberBean>?) {
            // clean is true only for a refresh, so page 1 replaces the list while later pages
            // append to it.
            if (clean) {
                mList.clear()
            }

            if (!data.isNullOrEmpty()) {
                mList.addAll(data)
            }

            // Each new page's members are ticked from the ids passed in, so a member chosen before
            // opening stays ticked after a refresh; taps made on this screen stay through a
            // load-more and are reset by a refresh for members not in ids.
            data?.forEach {
                it.select = ids.contains(it.id)
            }

            // Checked against mList rather than the page, so an empty load-more page keeps earlier
            // rows and only an empty list shows the no-data view.
            findViewById<ConstraintLayout>(R.id.clNoData).visibility =
                if (mList.isNotEmpty()) View.GONE else View.VISIBLE

            findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
        }

        override fun getCompanyDetailSucc(msg: VolunteerCompanyBean?) {
            if (msg != null) {
                // groupId stays an empty string until this arrives; autoRefresh fires onRefresh,
                // which loads page 1 for this team.
                groupId = msg.id
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
            }
        }
    }

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.right_but_view).setOnClickListener {
            // The count includes preselected ids missing from mList: with ids [a,b,c], a loaded
            // and ticked, b loaded and unticked, c not loaded, the count is 2 and confirm goes
            // ahead.
            if (getSelectCount() == 0) {
                ToastUtil.showToast(this@GroupMemberSelectActivity, "请选择报名人员")
                return@setOnClickListener
            }
            EventBus.getDefault()
                .post(GroupMemberSelectEvent(getSelectedIds(), getSelectedNames()))
            finish()
        }

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            // Only hides the bar; the query text stays, and loadData keeps filtering by it.
            findViewById<ConstraintLayout>(R.id.clSearch).visibility = View.GONE
        }

        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { textView, actionId, keyEvent ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    // An empty query starts no reload.
                    if (findViewById<EditText>(R.id.etSearch).text.toString().isNotEmpty()) {
                        findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
                        saveEditTextAndCloseIMM()
                    }
                }
            }
            // Returning true consumes every editor action, search or not.
            true
        }

        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                clean = false
                // The page number advances before the request, so pageNo carries the new value.
                setPageNum(getPageNum() + 1)
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                clean = true
                setPageNum(1)
                loadData()
            }
        })
    }

    /** Preselected members on pages not loaded here (or left out by a search) stay selected. */
    private fun getUnloadedIds(): List<String> = ids.filter { id -> mList.none { it.id == id } }

    private fun getSelectCount(): Int {
        var count = getUnloadedIds().size
        mList.forEach {
            if (it.select) {
                count++
            }
        }
        return count
    }

    /**
     * Unloaded preselected ids come first, then ticked loaded members in list order; the example
     * above gives [c, a].
     */
    private fun getSelectedIds(): List<String> {
        val selectedIds = getUnloadedIds().toMutableList()
        mList.forEach {
            if (it.select) {
                selectedIds.add(it.id)
            }
        }
        return selectedIds
    }

    /**
     * Comma-joins names of ticked members in mList only, so preselected ids outside mList add an
     * id but no name; the example above yields just a's name.
     */
    private fun getSelectedNames(): String {
        var selectedNames = ""
        mList.forEach {
            if (it.select) {
                if (selectedNames.isNotEmpty()) {
                    selectedNames += ","
                }
                selectedNames += it.name
            }
        }
        return selectedNames
    }

    private fun loadData() {
        presenter?.getGroupMemberList(hashMapOf<String, Any>().apply {
            this["pageNo"] = getPageNum()
            this["pageSize"] = getPageSize()
            // Empty if a search runs before the company detail has arrived.
            this["volunteerTeamId"] = groupId
            // The name filter is sent only while the search box has text.
            if (findViewById<EditText>(R.id.etSearch).text.toString().isNotEmpty()) {
                this["name"] = findViewById<EditText>(R.id.etSearch).text.toString()
            }
        }, clean, findViewById<SmartRefreshLayout>(R.id.smartRefresh))
    }

    /**
     * This list object is handed to the adapter in initEveryOne and is changed in place with clear
     * and addAll, never reassigned in this class.
     */
    var mList = ArrayList<VolunteerGroupMemberBean>()
    /**
     * Ids chosen before opening, read once from the intent and never changed here, so taps don't
     * add to it.
     */
    private var ids = ArrayList<String>()
    private var clean = true
    private var groupId = ""

    override fun initEveryOne() {
        initBar(findViewById<LinearLayout>(R.id.bar_view))
        setImmersiveStatusBar(
            true,
            ColorExt.getColorExt(this@GroupMemberSelectActivity, R.color.white),
            findViewById<LinearLayout>(R.id.bar_view)
        )
        findViewById<TextView>(R.id.title_name_view).text = "选择团队报名成员"
        findViewById<TextView>(R.id.tv_right_text).text = "确定"
        findViewById<TextView>(R.id.tv_right_text).setTextColor(
            ColorExt.getColorExt(
                this@GroupMemberSelectActivity, R.color.color_4590fd
            )
        )

        val rv = findViewById<RecyclerView>(R.id.recyclerview)
        rv.layoutManager = LinearLayoutManager(this@GroupMemberSelectActivity)
        rv.adapter = TeamMemberSelectAdapter(
            mList,
            object : IOnItemClick<VolunteerGroupMemberBean> {
                override fun onItemClick(
                    id: Int,
                    type: Int,
                    genderBean: VolunteerGroupMemberBean?
                ) {
                    // id is the tapped row's position in mList; only its flag and that row are
                    // updated.
                    mList[id].select = !mList[id].select
                    rv.adapter?.notifyItemChanged(id)
                }

            })

        // Requires an "ids" extra, since a missing one makes this non-null cast throw; it is read
        // before the company request, so it is set before any page is ticked.
        ids = intent.getSerializableExtra("ids") as ArrayList<String>
        findViewById<LinearLayout>(R.id.clBottom).visibility = View.GONE
        val userId = MyApplication.instances.userInfoBean.mzVolunteerEnterprise?.id
        // Requires the logged-in user to have an enterprise, as a null id throws here; no members
        // load until this request succeeds.
        presenter?.getVolunteerCompanyDetail(userId!!)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_team_member
    }

}
