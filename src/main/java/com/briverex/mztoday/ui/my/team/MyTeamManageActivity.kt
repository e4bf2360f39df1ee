/*
 * Shows the volunteer teams the signed-in user belongs to, paged with pull-to-refresh and
 * load-more, and sends each row's actions to the member, log, activity or group-chat screens. The
 * refresh listener sets the page number and the clean flag, loadData sends one or two presenter
 * requests depending on the user's roles, and the presenter answers through the viewadapter
 * object, which clears or extends mList and redraws the list. Opening a chat stores the team id,
 * fetches the user's joined IM groups with this activity as callback, and onSuccess looks for a
 * group whose ID equals that id.
 */
package com.briverex.mztoday.ui.my.team

import android.annotation.SuppressLint
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuikit.tuicontact.util.ContactUtils
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.MyTeamAdapter
import com.briverex.mztoday.bean.VolunteerGroupBean
import com.briverex.mztoday.ext.UserExt
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.ui.volunteer.GroupEventActvity
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import kotlinx.android.synthetic.main.activity_team_manage.*

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class MyTeamManageActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>(), V2TIMValueCallback<List<V2TIMGroupInfo>> {
    /**
     * Team id of the row whose chat was tapped; it must be set before getJoinedGroupList so
     * onSuccess has something to match.
     */
    private var curGruopId = ""
    /**
     * Links the presenter to viewadapter, so request results reach getVolunteerGroupSucc and
     * httpError there.
     */
    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        left_but_view.setOnClickListener { finish() }
        smartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more keeps the rows already shown and asks for the next page, e.g. page 2
                // after page 1.
                clean = false
                pageNum++
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh goes back to page 1 and marks the next successful response to replace
                // the list.
                clean = true
                pageNum = 1
                loadData()
            }
        })
    }

    private fun loadData() {

        val params = hashMapOf<String, Any>()
        params["pageNo"] = pageNum
        params["pageSize"] = pageSize
        // A user who is both a normal volunteer and an office gets two requests; the normal
        // request uses its own copy of the params so the office request has no volunteerUserId.
        if (UserExt.isNormalVolunteer(MyApplication.instances.userInfoBean)) {
            val normalParams = HashMap(params)
            normalParams["volunteerUserId"] =
                    MyApplication.instances.userInfoBean.mzVolunteerUser?.id!!
            presenter?.getGroupByNormal(normalParams, clean, smartRefresh)
        }
        if (UserExt.isOffice(MyApplication.instances.userInfoBean)) {
            params["volunteerPublicOfficeId"] =
                    MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.id!!
            presenter?.getGroupByOffice(params, clean, smartRefresh)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), bar_view)

        title_name_view.text = "我加入的队伍"

        recyclerview.layoutManager = LinearLayoutManager(this)
        // The adapter is given mList itself, so rows added or cleared later show once
        // notifyDataSetChanged runs.
        recyclerview.adapter = MyTeamAdapter(this, mList, object : IOnItemClick<VolunteerGroupBean> {
            override fun onItemClick(position: Int, type: Int, bean: VolunteerGroupBean) {
                when (type) {
                    0 -> {//成员管理
                        ActivityGoExt.goActivity(
                            this@MyTeamManageActivity, TeamMemberActivity::class.java,
                            arrayOf("id", "scan"), arrayOf(bean.id, true)
                        )
                    }
                    1 -> {//队伍日志
                        ActivityGoExt.goActivity(
                            this@MyTeamManageActivity, TeamLogActivity::class.java,
                            arrayOf("id"), arrayOf(bean.id)
                        )
                    }
                    2 -> {//开展活动

                        ActivityGoExt.goActivity(
                            this@MyTeamManageActivity, GroupEventActvity::class.java,
                            arrayOf("id"), arrayOf(bean.id)
                        )
                    }
                    3 -> {//进入群聊
                        // The !! throws if the tapped team has no id.
                        curGruopId = bean.id!!
                        showLoadingDialog()
                        // The answer arrives in this activity's onSuccess or onError, and each of
                        // them closes the loading dialog.
                        V2TIMManager.getGroupManager().getJoinedGroupList(this@MyTeamManageActivity)
                    }
                }
            }

        })
        // autoRefresh fires onRefresh, so the first page loads through the same path as a manual
        // pull.
        smartRefresh.autoRefresh()

    }

    override fun onSuccess(data: List<V2TIMGroupInfo>) {
        dismissLoadingDialog()
        if (data.isNotEmpty()) {
            for ((index, item) in data.withIndex()) {
                Log.e("wt", curGruopId + "---" + item.groupID)
                if (item.groupID == curGruopId) {
                    // 2: group chat
                    ContactUtils.startChatActivity(
                        item.groupID,
                        2,
                        item.groupName,
                        item.groupType
                    )
                    break
                } else {
                    // The toast shows only after the last group fails to match; a match opens the
                    // chat and breaks first. E.g. with 3 groups and no match, it shows at index 2.
                    if (index == data.size - 1) {
                        ToastUtil.showToast(this@MyTeamManageActivity, "未加入该群群聊")
                    }
                }
            }
        } else {
            ToastUtil.showToast(this@MyTeamManageActivity, "未加入该群群聊")
        }

    }

    /**
     * The stored curGruopId is left unchanged, so tapping chat again repeats the whole fetch.
     */
    override fun onError(code: Int, desc: String?) {
        ToastUtil.showToast(this@MyTeamManageActivity, "获取群组失败")
        dismissLoadingDialog()
    }

    /**
     * True means the next successful list response replaces mList instead of adding to it.
     */
    private var clean = true
    private var mList = arrayListOf<VolunteerGroupBean>()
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
            ToastUtil.showToast(this@MyTeamManageActivity, displayMessage)
        }

        override fun getVolunteerGroupSucc(records: List<VolunteerGroupBean>?) {
            if (clean) {
                mList.clear()
                // Only the first response of a refresh clears; any other response appends.
                clean = false
            }
            if (records?.isNotEmpty() == true) {
                mList.addAll(records)
            }
            // The empty view depends on the merged list, e.g. a refresh that returns no records
            // clears mList and shows clNoData.
            clNoData.visibility = if (mList.isNotEmpty()) View.GONE else View.VISIBLE
            recyclerview.adapter?.notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_team_manage
    }
}
