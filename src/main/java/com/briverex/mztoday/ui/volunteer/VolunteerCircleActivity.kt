/*
 * Shows a paged list of volunteer circle posts, filtered by one of three type tabs, with
 * pull-to-refresh and pull-up load-more. Tab taps and the first screen call autoRefresh, which
 * runs onRefresh; onRefresh resets to page one, while onLoadMore moves to the next page, and both
 * go through loadData to the presenter. Results come back through the anonymous view adapter,
 * which clears or appends to mList, toggles the empty-state view and notifies the RecyclerView
 * adapter built on mList. The flag clean and pageNum are set by the listener and read by loadData
 * and the callbacks, so both must be set before each load.
 */
package com.briverex.mztoday.ui.volunteer

import android.graphics.Rect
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
import com.briverex.mztoday.adapter.VolunteerCircleAdapter
import com.briverex.mztoday.bean.VolunteerCiecleBean
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import java.io.Serializable

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.DisplayUtil
import pro.wt.mvplib.util.ToastUtil

/**
 * The presenter is handed viewadapter in bindViewAndModel, so every result and error of
 * getVolunteerCircle arrives in the callbacks defined below.
 */
class VolunteerCircleActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {

    /**
     * True means the next result replaces mList and false means it is appended; the refresh
     * listener sets it before every load.
     */
    private var clean = true
    /**
     * Holds 1, 2 or 3, one per tab, and starts at 1, so the first autoRefresh in initEveryOne asks
     * for the first type.
     */
    private var curIndex = 1
    /**
     * VolunteerCircleAdapter is built on this instance, so results are cleared and added in place;
     * assigning a new list would leave the RecyclerView showing the old one.
     */
    private var mList = ArrayList<VolunteerCiecleBean>()

    private var viewadapter = object : VolunteerViewAdapter() {

        override fun httpError(displayMessage: String?) {
            // A failed load-more gives its page back, so pulling up again asks for it anew.
            if (!clean && pageNum > 1) {
                // For example, if loading page 3 fails, pageNum drops back to 2, and the next
                // pull-up raises it to 3 again.
                pageNum -= 1
            }
            ToastUtil.showToast(this@VolunteerCircleActivity, displayMessage)
        }

        override fun getCircleSucc(records: List<VolunteerCiecleBean>?) {

            // On a refresh the list is emptied even when records is null or empty, so an empty
            // reply clears stale items; on load-more an empty page leaves the list as it was.
            if (clean) mList.clear()
            if (records != null && !records.isNullOrEmpty()) {
                mList.addAll(records)
            }
            // Checked after merging, so an empty load-more page on a non-empty list shows no
            // toast.
            if (mList.isNullOrEmpty()) {
                ToastUtil.showToast(this@VolunteerCircleActivity, "暂无数据")
            }
            findViewById<ConstraintLayout>(R.id.clNoData).visibility =
                when {
                    mList.isNullOrEmpty() -> View.VISIBLE
                    else -> View.GONE
                }
            // A full rebind is used because a refresh can both remove and add items.
            findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.notifyDataSetChanged()
        }
    }

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }


    override fun addListener() {
        findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // pageNum is raised before loadData, so the request carries the next page, e.g.
                // page 1 becomes 2.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    clean = false
                    pageNum++
                    loadData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    clean = true
                    pageNum = 1
                    loadData()
                }

            })
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvCircleType1).setOnClickListener {
            // Tapping the tab that is already selected does nothing, so it never starts a second
            // reload.
            if(! findViewById<TextView>(R.id.tvCircleType1).isSelected){
                findViewById<TextView>(R.id.tvCircleType1).isSelected = true
                findViewById<TextView>(R.id.tvCircleType2).isSelected = false
                findViewById<TextView>(R.id.tvCircleType3).isSelected = false

                findViewById<View>(R.id.viewCircle1).visibility = View.VISIBLE
                findViewById<View>(R.id.viewCircle2).visibility = View.GONE
                findViewById<View>(R.id.viewCircle3).visibility = View.GONE

                // curIndex is sent as the articleType of the request
                curIndex = 1
                // curIndex is set before autoRefresh because autoRefresh runs onRefresh, which
                // sets clean, resets pageNum to 1 and reads curIndex in loadData.
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()

            }
        }
        findViewById<TextView>(R.id.tvCircleType2).setOnClickListener {
            if(!findViewById<TextView>(R.id.tvCircleType2).isSelected){
                findViewById<TextView>(R.id.tvCircleType1).isSelected = false
                findViewById<TextView>(R.id.tvCircleType2).isSelected = true
                findViewById<TextView>(R.id.tvCircleType3).isSelected = false

                findViewById<View>(R.id.viewCircle1).visibility = View.GONE
                findViewById<View>(R.id.viewCircle2).visibility = View.VISIBLE
                findViewById<View>(R.id.viewCircle3).visibility = View.GONE

                curIndex = 2
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
            }
        }
        findViewById<TextView>(R.id.tvCircleType3).setOnClickListener {
            if(!findViewById<TextView>(R.id.tvCircleType3).isSelected){
                findViewById<TextView>(R.id.tvCircleType1).isSelected = false
                findViewById<TextView>(R.id.tvCircleType2).isSelected = false
                findViewById<TextView>(R.id.tvCircleType3).isSelected = true

                findViewById<View>(R.id.viewCircle1).visibility = View.GONE
                findViewById<View>(R.id.viewCircle2).visibility = View.GONE
                findViewById<View>(R.id.viewCircle3).visibility = View.VISIBLE

                curIndex = 3
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
            }
        }
    }

    /**
     * Builds the request from the current tab and page, and passes clean and the refresh layout on
     * to the presenter with it.
     */
    private fun loadData() {
        val map = HashMap<String, Any>()
        map["articleType"] = curIndex
        map["pageNo"] = pageNum
        map["pageSize"] = pageSize
        presenter?.getVolunteerCircle(map,clean,findViewById<SmartRefreshLayout>(R.id.smartRefresh))
    }

    override fun getLayoutId() = R.layout.activity_volunteer_circle

    override fun initEveryOne() {
        initBar(findViewById<LinearLayout>(R.id.bar_view))
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), findViewById<LinearLayout>(R.id.bar_view))
        findViewById<TextView>(R.id.title_name_view).text = "志愿动态"

        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@VolunteerCircleActivity)
            adapter = VolunteerCircleAdapter(mList, object : IOnItemClick<VolunteerCiecleBean> {
                override fun onItemClick(
                    position: Int,
                    layoutId: Int,
                    bean: VolunteerCiecleBean
                ) {
                    // The bean is passed under the key "bean" as a Serializable, so the detail
                    // screen must read it back with that key.
                    ActivityGoExt.goActivity(this@VolunteerCircleActivity,CircleDetailActivity::class.java,arrayOf("bean"),arrayOf<Serializable>(bean))
                }

            })
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Only the last item gets a 24dp bottom gap; with 10 items, position 9 gets it
                    // and positions 0 to 8 get 0.
                    outRect.bottom =
                        if (parent.getChildAdapterPosition(view) == mList.size -1) DisplayUtil.dip2px(
                            this@VolunteerCircleActivity, 24F
                        ) else 0
                }
            })
        }
        // Starts the first load when the screen opens, using tab 1 and page 1.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
    }
}
