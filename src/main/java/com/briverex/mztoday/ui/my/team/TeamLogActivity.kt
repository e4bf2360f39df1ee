/*
 * Shows one volunteer team's activity log as a paged, pull-to-refresh list, and lets the user
 * preview a log's photos, add a new log or delete one. The team id arrives in the intent extra
 * "id" and is sent with every page request. The presenter replies through viewadapter, whose
 * getTeamLogSucc either replaces or extends mList, depending on the clean flag set by whichever
 * refresh callback started the request. A successful delete, or an incoming ReportTeamLogEvent,
 * calls autoRefresh so the list reloads from page one.
 */
package com.briverex.mztoday.ui.my.team

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.maning.imagebrowserlibrary.MNImageBrowser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.TeamLogAdapter
import com.briverex.mztoday.bean.TeamLogBean
import com.briverex.mztoday.constants.HttpConstants
import com.briverex.mztoday.event.ReportTeamLogEvent
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.utils.PhotoPreviewEngine
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class TeamLogActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {

    /**
     * List index saved by the last item click; showQuitDialog reads it to choose the entry it
     * deletes.
     */
    private var curIndex = 0
    private var mList = ArrayList<TeamLogBean>()
    private var clean = true //首页加载为true,加载更多为false

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
        findViewById<ConstraintLayout>(R.id.right_but_view).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Passes the same team id on to the report screen; a missing extra becomes an
                // empty string.
                ActivityGoExt.goActivity(this@TeamLogActivity, ReportTeamLogActivity::class.java, arrayOf("id"), arrayOf(intent.getStringExtra("id") ?: ""))
            }

        })
        findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // The flag is read only when the response arrives, so it must be set before
                    // loadData sends the request.
                    clean = true
                    // Refresh restarts at page 1. The autoRefresh call in initEveryOne also ends
                    // up here, so the first load follows this path too.
                    pageNum = 1
                    loadData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    clean = false
                    // Load more advances the page before requesting: after pages 1 and 2 have
                    // loaded, the next request asks for page 3 and its records are appended.
                    pageNum ++
                    loadData()
                }
            })
    }

    private fun loadData(){
        val map = HashMap<String, Any>()
        map["volunteerTeamId"] = intent.getStringExtra("id") ?: ""
        // pageNum and pageSize are not declared in this class; they are sent as pageNo and
        // pageSize.
        map["pageNo"] = pageNum
        map["pageSize"] = pageSize
        // The refresh layout and the flag go to the presenter, and the result comes back through
        // viewadapter.getTeamLogSucc.
        presenter?.getTeamLog(map, clean, findViewById(R.id.smartRefresh))
    }

    override fun initEveryOne() {
        initBar(findViewById<View>(R.id.bar_view) as LinearLayout)
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), findViewById<View>(R.id.bar_view) as LinearLayout)
        findViewById<TextView>(R.id.title_name_view).apply {
            text = "活动日志"
        }
        // The add icon replaces the right button image only when showDelete is set, but the right
        // button's click listener is attached in every case.
        if (intent.getBooleanExtra("showDelete", false)){
            findViewById<ImageView>(R.id.right_img_view).setImageResource(R.mipmap.ic_add)
        }
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@TeamLogActivity)
            adapter = TeamLogAdapter(this@TeamLogActivity, mList, object :IOnItemClick<String>{
                override fun onItemClick(position: Int, position2: Int, itemType: String?) {
                    curIndex = position
                    // The adapter signals delete with position2 equal to 11. Any other value is
                    // used as the index of the log whose photos are shown, and position becomes
                    // the starting image.
                    if (position2 != 11){
                        var list = ArrayList<String>()
                        if (!mList[position2].photoFile.isNullOrEmpty()){
                            for (s in mList[position2].photoFile){
                                // Each stored photo path is joined onto the image base URL; a log
                                // with no photos opens the browser with an empty list.
                                list.add(HttpConstants.BASE_IMAGE_URL + s)
                            }
                        }
                        MNImageBrowser.with(this@TeamLogActivity)
                            .setCurrentPosition(position)
                            .setImageEngine(PhotoPreviewEngine())
                            .setImageList(list).show()
                    } else {
                        showQuitDialog()
                    }
                }
            }).apply {
                showDelete = intent.getBooleanExtra("showDelete", false)
            }
        }
        // Triggers onRefresh, so the first page loads through the same path as a manual pull.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
    }

    private val viewadapter = object : VolunteerViewAdapter(){
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            super.goneLoading()
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            ToastUtil.showToast(this@TeamLogActivity, displayMessage)
        }

        /**
         * 删除团队活动日志成功返回
         */
        override fun deleteTeamLogSucc() {
            ToastUtil.showToast(this@TeamLogActivity, "删除成功")
            // Reloads instead of removing the row locally, so pageNum returns to 1 and the list is
            // rebuilt from the response.
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).apply {
                autoRefresh()
            }
        }

        /**
         * 获取团队活动日志成功返回
         */
        override fun getTeamLogSucc(records: List<TeamLogBean>?) {
            // A refresh drops the old rows first; a load-more keeps them, so an empty later page
            // leaves the list unchanged.
            if (clean){
                mList.clear()
            }
            if (!records.isNullOrEmpty()){
                mList.addAll(records)
            }
            findViewById<ConstraintLayout>(R.id.clNoData).apply {
                // The empty view depends on the whole list, not the last page: a refresh with zero
                // records shows it, while a load-more with zero records after earlier rows keeps
                // it hidden.
                visibility = if (mList.isNullOrEmpty()) View.VISIBLE else View.GONE
            }
            findViewById<RecyclerView>(R.id.recyclerview).apply {
                // Notifies for the whole data set because rows may have been both cleared and
                // added.
                adapter?.notifyDataSetChanged()
            }
        }

    }

    private fun showQuitDialog(){
        AlertDialog.Builder(this)
            .setMessage("确定删除活动日志?")
            .setPositiveButton("确定", object : DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // Deletes the entry at curIndex, as recorded by the click that opened this
                    // dialog.
                    presenter?.deleteTeamLog(mList[curIndex].id)
                }
            }).setNegativeButton("取消",  null).show()
    }

    /**
     * Runs on the main thread because it touches views, and reloads the list from page one once a
     * new log is reported.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: ReportTeamLogEvent){
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
    }

    override fun getLayoutId() = R.layout.activity_team_log

    override fun needEvent(): Boolean = true
}
