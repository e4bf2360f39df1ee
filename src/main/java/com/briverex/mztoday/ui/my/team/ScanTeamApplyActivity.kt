/*
 * Shows a paged list of applications to join a team, with the team id taken from the "id" intent
 * extra and an optional applicant-name filter typed into the search bar. Pull-to-refresh and
 * load-more both go through loadData, which builds the request map from the shared pageNum and the
 * search text and hands it to VolunteerPresenter along with the clean flag. Results come back
 * through the viewadapter object, which replaces mList on a refresh or appends to it on a
 * load-more, then redraws the list. Tapping an entry opens one of three volunteer detail screens
 * chosen by its volunteerType, and any HandleGroupMemberEvent reloads the list from page 1.
 */
package com.briverex.mztoday.ui.my.team

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.TeamApplyAdapter
import com.briverex.mztoday.bean.VolunteerGroupMemberBean
import com.briverex.mztoday.event.HandleGroupMemberEvent
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.ui.volunteer.ScanCompanyVolunteerInfoActivity
import com.briverex.mztoday.ui.volunteer.ScanNormalVolunteerInfoActivity
import com.briverex.mztoday.ui.volunteer.ScanOfficeVolunteerInfoActivity
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_scan_team_apply.*
import org.greenrobot.eventbus.Subscribe
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

/**
 * 输入框：可填写筛选条件（申请人姓名）
 */
class ScanTeamApplyActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {


    override fun bindViewAndModel() {
        getPresenter()?.bindModeAndView(viewadapter)

    }


    override fun getLayoutId(): Int {

        return R.layout.activity_scan_team_apply
    }


    override fun addListener() {
        left_but_view.setOnClickListener {
            finish()
        }
        right_but_view.setOnClickListener {
            clSearch.visibility = View.VISIBLE
        }
        // Cancel only hides the bar and leaves the typed text in place, so loadData keeps sending
        // that name as a filter on later loads.
        tvCancel.setOnClickListener {
            clSearch.visibility = View.GONE
        }

        // Only the IME search action with non-empty text starts a reload; the listener returns
        // true for every action, so other editor actions are consumed with no effect.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyWords = etSearch.text.toString()
                if (keyWords.isNotEmpty()) {
                    // autoRefresh goes through onRefresh, so a new search always restarts at page
                    // 1 with clean set.
                    smartRefresh.autoRefresh()
                    saveEditTextAndCloseIMM()
                }
            }
            true
        }

        // clean tells getMemberListSucc whether to replace or append, and httpError reads it to
        // undo a page bump, so it must be set before each loadData call.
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
        // The listener is registered before this call so that the automatic first refresh reaches
        // onRefresh and loads page 1.
        smartRefresh.autoRefresh()

    }

    /**
     * Backing list given to TeamApplyAdapter in initEveryOne; the adapter is told to redraw after
     * each change.
     */
    private var mList = arrayListOf<VolunteerGroupMemberBean>()
    private var clean = true
    private fun loadData() {
        val map = hashMapOf<String, Any>()
        map["pageNo"] = pageNum

        map["pageSize"] = pageSize
        // A missing extra is sent as an empty volunteerTeamId rather than left out of the map.
        val volunteerTeamId = intent.getStringExtra("id") ?: ""
        map["volunteerTeamId"] = volunteerTeamId
        // The filter is read again on every load, so load-more pages use the same name as the
        // refresh before them as long as the text is unchanged.
        if (etSearch.text.toString().isNotEmpty()) {
            map["name"] = etSearch.text.toString()
        }

        getPresenter()?.getGroupMemberApplyList(map, clean, smartRefresh)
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
                pageNum -= 1
            }
            ToastUtil.showToast(this@ScanTeamApplyActivity, displayMessage)
        }

        // Example: a refresh returning 10 items leaves 10; a load-more returning 10 more gives 20;
        // a load-more returning null or an empty list keeps those 20.
        override fun getMemberListSucc(list: List<VolunteerGroupMemberBean>?) {
            if (clean) {
                mList.clear()
            }
            if (list.isNullOrEmpty().not()) {
                mList.addAll(list!!)
            }


            // The no-data view depends on the whole list, not the last page, so an empty later
            // page does not show it.
            clNoData.visibility = if (mList.isNotEmpty()) View.GONE else View.VISIBLE

            recyclerview.adapter?.notifyDataSetChanged()
        }


    }


    override fun initEveryOne() {

        initBar(bar_view)
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), bar_view)
        title_name_view.text = "团队成员"
        right_img_view.setImageResource(R.mipmap.ic_search_black)
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter =
            TeamApplyAdapter(mList, object : IOnItemClick<VolunteerGroupMemberBean> {
                override fun onItemClick(id: Int, what: Int, bean: VolunteerGroupMemberBean?) {
                    // Types "1", "2" and "3" open the normal, company and office detail screens,
                    // each given the bean's id under "id" and mzUserId under "userid"; any other
                    // type or a null bean opens nothing.
                    when (bean?.volunteerType) {
                        "1" -> ActivityGoExt.goActivity(
                            this@ScanTeamApplyActivity,
                            ScanNormalVolunteerInfoActivity::class.java,
                            arrayOf("id", "userid"),
                            arrayOf(
                                bean?.id,
                                bean?.mzUserId
                            ) as Array<Serializable>
                        )
                        "2" -> ActivityGoExt.goActivity(
                            this@ScanTeamApplyActivity,
                            ScanCompanyVolunteerInfoActivity::class.java,
                            arrayOf("id", "userid"),
                            arrayOf(
                                bean?.id,
                                bean?.mzUserId
                            ) as Array<Serializable>
                        )
                        "3" -> ActivityGoExt.goActivity(
                            this@ScanTeamApplyActivity,
                            ScanOfficeVolunteerInfoActivity::class.java,
                            arrayOf("id", "userid"),
                            arrayOf(
                                bean?.id,
                                bean?.mzUserId
                            ) as Array<Serializable>
                        )

                    }

                }

            })
    }

    /**
     * Delivered on the main thread, so the refresh layout can be driven directly from here.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun event(event: HandleGroupMemberEvent) {
        smartRefresh.autoRefresh()

    }

    override fun needEvent() = true

}
