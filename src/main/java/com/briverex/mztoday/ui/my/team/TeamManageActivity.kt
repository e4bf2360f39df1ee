/*
 * Shows a two-column grid of five team management entries and sends each tap to a screen or, for
 * the last entry, to the team's group chat. On start it asks the presenter for the company detail
 * of the logged-in user's volunteer enterprise, and the reply stores the company id in curGroupId.
 * The log, event and chat entries pass that id on or match against it. The chat entry requests the
 * user's joined group list with this activity as callback, and onSuccess opens the group whose id
 * equals curGroupId, or shows a toast when none matches.
 */
package com.briverex.mztoday.ui.my.team

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuikit.tuicontact.util.ContactUtils
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.CommonNineAdapter
import com.briverex.mztoday.bean.CommonNineBean
import com.briverex.mztoday.bean.VolunteerCompanyBean
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.ui.volunteer.CompanyVolunteerInfoActivity
import com.briverex.mztoday.ui.volunteer.GroupEventActvity
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class TeamManageActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>(), V2TIMValueCallback<List<V2TIMGroupInfo>> {

    /**
     * Stays empty until getCompanyDetailSucc runs, so a tap before the detail arrives sends an
     * empty id.
     */
    private var curGroupId = ""
    /**
     * titles and iconRes are paired by index and must stay the same length; their order fixes the
     * positions handled in onItemClick.
     */
    private var titles = arrayOf("团队成员", "团队资料", "活动日志", "团队活动", "团队群聊")
    private var iconRes = arrayOf(R.mipmap.ic_team_member, R.mipmap.ic_team_info, R.mipmap.ic_team_log, R.mipmap.ic_team_event, R.mipmap.ic_team_chat)
    private var mList = ArrayList<CommonNineBean>()

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    finish()
                }
            })
        }
    }

    override fun initEveryOne() {
        initBar(findViewById<View>(R.id.bar_view) as LinearLayout)
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), findViewById<View>(R.id.bar_view) as LinearLayout)
        findViewById<TextView>(R.id.title_name_view).apply {
            text = "志愿队伍管理"
        }
        var length = titles.size
        for (i in 0 until length){
            // Pairs the label and icon at the same index: index 2 gives the activity log title
            // with ic_team_log.
            mList.add(CommonNineBean(titles[i], iconRes[i]))
        }
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = GridLayoutManager(this@TeamManageActivity, 2)
            adapter = CommonNineAdapter(this@TeamManageActivity, mList, object : IOnItemClick<CommonNineBean>{
                override fun onItemClick(position: Int, type: Int, itemType: CommonNineBean?) {
                    // Positions follow the order of the titles array; any other position does
                    // nothing.
                    when(position){
                        0 -> ActivityGoExt.goActivity(this@TeamManageActivity, TeamMemberActivity::class.java)
                        1 -> ActivityGoExt.goActivity(this@TeamManageActivity, CompanyVolunteerInfoActivity::class.java)
                        // Opens the log screen with showDelete set to true, which turns on its add
                        // icon and its adapter's delete mode.
                        2 -> ActivityGoExt.goActivity(this@TeamManageActivity, TeamLogActivity::class.java, arrayOf("id", "showDelete"), arrayOf(curGroupId, true))
                        3 -> ActivityGoExt.goActivity(this@TeamManageActivity, GroupEventActvity::class.java, arrayOf("id"), arrayOf(curGroupId))
                        4 -> {
                            // The loading dialog is dismissed in onSuccess or onError, whichever
                            // one the SDK calls.
                            showLoadingDialog()
                            V2TIMManager.getGroupManager().getJoinedGroupList(this@TeamManageActivity)
                        }
                    }
                }
            })
        }
        // The enterprise id comes from the user info held by the application instance, and the
        // detail reply sets curGroupId.
        presenter?.getVolunteerCompanyDetail(MyApplication.instances.userInfoBean.mzVolunteerEnterprise?.id!!)
    }

    private val viewadapter = object : VolunteerViewAdapter(){
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@TeamManageActivity, displayMessage)
        }

        override fun getCompanyDetailSucc(includeNull: VolunteerCompanyBean?) {
            // A null reply leaves curGroupId unchanged.
            if (includeNull != null)
                curGroupId = includeNull.id
        }

    }


    /**
     * 遍历已加入的群，找到当前团队的群后打开群聊
     */
    override fun onSuccess(data: List<V2TIMGroupInfo>) {
        dismissLoadingDialog()
        if (data.isNotEmpty()){
            var exit = false
            // Walks every group. A match opens the chat and sets exit, and the toast is considered
            // only at the last index. With three groups and a match at index 1, the chat opens and
            // index 2 finds exit true, so no toast appears.
            for ((index, item) in data.withIndex()){
                if (item.groupID == curGroupId){
                    exit = true
                    ContactUtils.startChatActivity(item.groupID, 2, item.groupName, item.groupType)
                } else if(index == (data.size - 1)) {
                    if (!exit) ToastUtil.showToast(this@TeamManageActivity, "未加入该群群聊")
                }
            }
        } else {
            // An empty list means the user has joined no groups, so the same not-joined toast is
            // shown.
            ToastUtil.showToast(this@TeamManageActivity, "未加入该群群聊")
        }
    }

    override fun onError(errorCode: Int, errorMessage: String?) {
        // Every SDK error shows a fixed message; errorCode and errorMessage are not displayed.
        ToastUtil.showToast(this@TeamManageActivity, "获取群组失败")
        dismissLoadingDialog()
    }

    override fun getLayoutId() = R.layout.activity_team_manage

}
