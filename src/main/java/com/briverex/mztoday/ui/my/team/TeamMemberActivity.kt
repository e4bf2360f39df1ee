/*
 * Shows a volunteer team's members in a pull-to-refresh list, exports them to a text file and
 * opens each member's detail screen. The team comes from the "id" extra or, without it, from the
 * current user's enterprise, whose detail response fills groupId and groupName and starts a second
 * refresh. Refresh and load-more set clean and pageNum before loadData builds the request. The
 * presenter answers through viewadapter, whose callbacks merge results into mList, the same list
 * the adapter renders. Search text, when present, is added to every request as a name filter.
 */
package com.briverex.mztoday.ui.my.team

import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.TeamMemberAdapter
import com.briverex.mztoday.bean.VolunteerCompanyBean
import com.briverex.mztoday.bean.VolunteerGroupMemberBean
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.ui.volunteer.ScanCompanyVolunteerInfoActivity
import com.briverex.mztoday.ui.volunteer.ScanNormalVolunteerInfoActivity
import com.briverex.mztoday.ui.volunteer.ScanOfficeVolunteerInfoActivity
import com.briverex.mztoday.utils.FileUtil
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_team_member.*

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt.goActivity
import pro.wt.mvplib.util.ColorExt.getColorExt
import pro.wt.mvplib.util.ToastUtil

/**
 * 志愿者团队成员
 */
class TeamMemberActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {

    /**
     * TeamMemberAdapter holds this same list object, so results are cleared and appended in place
     * and then followed by notifyDataSetChanged, never swapped for a new list.
     */
    private var mList = ArrayList<VolunteerGroupMemberBean>()

    /**
     * Read by getMemberListSucc and httpError: true means the next result replaces mList, false
     * that it is appended as a further page.
     */
    private var clean = true
    private var groupId = ""
    /**
     * Set only by getCompanyDetailSucc; when the screen opens with an "id" extra it stays empty
     * and the export file name has no team prefix.
     */
    private var groupName = ""

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.right_but_view).setOnClickListener {
            // Only shows the search bar; nothing is requested until a search action is sent from
            // the keyboard.
            clSearch.visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            // Hiding the bar keeps etSearch's text, and loadData reads that text on every request,
            // so the filter stays in effect.
            clSearch.visibility = View.GONE
        }
        findViewById<TextView>(R.id.tvOut).setOnClickListener {
            writeDataOut()
        }

        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty box ignores the search key; the listener returns true in every case, so
                // the action is always consumed.
                if (etSearch.text.toString().length > 0) {
                    smartRefresh.autoRefresh()
                    saveEditTextAndCloseIMM()
                }
            }

            return@setOnEditorActionListener true
        }

        tvScan.setOnClickListener {
            // groupId is still empty here if the enterprise detail has not arrived yet.
            goActivity(
                this,
                ScanTeamApplyActivity::class.java,
                arrayOf("id"),
                arrayOf(groupId)
            )
        }
        smartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh starts again at page 1 and replaces the list; load-more moves to the
                // next page and appends to it.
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
    }

    private fun writeDataOut() {
        // Exports only the members loaded so far in mList, not a fresh server query.
        if (mList.isEmpty()) {
            ToastUtil.showToast(this, "团队无成员")
            return
        }
        showLoadingDialog()
        var content = StringBuilder()
        // Each line is the 1-based index, name, mobile and createTime separated by 16 spaces, so
        // the third member's line starts with "3".
        mList.forEachIndexed { index, articleBean ->
            content.append(index + 1)
                .append("                ")
                .append(articleBean.name)
                .append("                ")
                .append(articleBean.mzUser.mobile)
                .append("                ")
                .append(articleBean.createTime)
                .append("\n")
        }
        writeData(content.toString())
    }

    private fun writeData(data: String) {
        try {
            //生成路径
            val file = File("${FileUtil.LOG_FILE}/${groupName}成员名单.txt")
            // An earlier export under the same team name is removed first, so each export
            // overwrites rather than appends.
            if (file.exists()) {
                //删除之前的
                file.delete()
            }

            file.createNewFile()
            //文件输出流用于将数据写入文件
            val fos = FileOutputStream(file)

            //将要写入的字符串转换为byte数组
            val bytes = data.toByteArray()
            // toByteArray with no argument encodes as UTF-8, so the Chinese text is written as
            // UTF-8 bytes.
            fos.write(bytes)

            fos.close() //关闭文件输出流
            fos.flush()
            ToastUtil.showToast(this, "保存成功,路径" + file.absolutePath)
            Log.e("wt", "保存成功")
        } catch (e: Exception) {
            // A failure is only logged with no toast, while finally still closes the loading
            // dialog that writeDataOut opened.
            Log.e("wt", "失败")
            e.printStackTrace()
        } finally {
            dismissLoadingDialog()
        }
    }

    private fun loadData() {
        var map = HashMap<String, Any>()
        map["pageNo"] = pageNum
        // With 1000 rows per page a team usually fits on page 1; load-more asks for page 2 onward.
        map["pageSize"] = 1000
        map["volunteerTeamId"] = groupId
        // The name filter is added only when the search box has text, whether or not the search
        // bar is visible.
        if (etSearch.text.toString().length > 0) {
            map["name"] = etSearch.text.toString()
        }
        presenter?.getGroupMemberList(map, clean, smartRefresh)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_team_member
    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(
            true,
            getColorExt(this, R.color.white),
            bar_view
        )
        findViewById<TextView>(R.id.title_name_view).text = "团队成员"
        findViewById<ImageView>(R.id.right_img_view).setImageResource(R.mipmap.ic_search_black)
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = TeamMemberAdapter(mList, object : IOnItemClick<VolunteerGroupMemberBean> {
            override fun onItemClick(type: Int, position: Int, data: VolunteerGroupMemberBean) {
                // Each volunteerType opens its own detail screen with the same extras and showOper
                // false; any other type does nothing.
                when (data.volunteerType) {
                    "1"//普通志愿者
                    -> {
                        goActivity(
                            this@TeamMemberActivity,
                            ScanNormalVolunteerInfoActivity::class.java,
                            arrayOf("id", "userid", "showOper"),
                            arrayOf(data.id, data.mzUserId, false)
                        )

                    }
                    "2"//企业志愿者
                    -> {
                        goActivity(
                            this@TeamMemberActivity,
                            ScanCompanyVolunteerInfoActivity::class.java,
                            arrayOf("id", "userid", "showOper"),
                            arrayOf(data.id, data.mzUserId, false)
                        )
                    }
                    "3"//政府志愿者
                    -> {
                        goActivity(
                            this@TeamMemberActivity,
                            ScanOfficeVolunteerInfoActivity::class.java,
                            arrayOf("id", "userid", "showOper"),
                            arrayOf(data.id, data.mzUserId, false)
                        )
                    }
                }
            }

        })
        // A "scan" extra of true hides clBottom; a missing extra counts as false, so the bar
        // shows.
        clBottom.visibility = if (intent.getBooleanExtra("scan", false)) View.GONE else View.VISIBLE
        if (intent.hasExtra("id")) {
            groupId = intent.getStringExtra("id") ?: ""
        } else {
            // Without an "id" extra the team is the current user's enterprise; a user with no
            // enterprise sends no detail request. The list request below
            // still goes out first with an empty groupId.
            MyApplication.instances.userInfoBean.mzVolunteerEnterprise?.id?.let {
                presenter?.getVolunteerCompanyDetail(it)
            }
        }
        smartRefresh.autoRefresh()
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
            ToastUtil.showToast(this@TeamMemberActivity, displayMessage)
        }

        override fun getMemberListSucc(records: List<VolunteerGroupMemberBean>?) {
            // clean decides replace versus append; a null or empty page adds nothing, and the
            // no-data view shows only when mList ends up empty.
            if (clean) {
                mList.clear()
            }
            if (records != null && records.isNotEmpty()) {
                mList.addAll(records)
            }
            clNoData.visibility = if (mList.isNotEmpty()) View.GONE else View.VISIBLE
            recyclerview.adapter?.notifyDataSetChanged()
        }

        override fun getCompanyDetailSucc(includeNull: VolunteerCompanyBean?) {
            // A null detail changes nothing, so the list stays requested with an empty groupId;
            // otherwise the team is adopted and a new refresh reloads page 1 for it.
            includeNull?.also {
                groupId = it.id
                groupName = it.name
                smartRefresh.autoRefresh()
            }
        }
    }
}
