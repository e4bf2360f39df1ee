/*
 * Shows a paged list of volunteer events that the user can filter by type, region and state. Each
 * filter opens a wheel dialog, stores the chosen wheel index and calls autoRefresh, which reloads
 * page one with request params rebuilt from the three indices. The type and region option lists
 * are fetched from the presenter on the first tap, and the view-adapter callbacks cache them and
 * then open the picker. Results arrive in getEventSucc, which either replaces or appends to mList
 * depending on the clean flag set by refresh or load-more. Wheel position 0 always means no
 * filter, so lookups into the cached lists subtract one.
 */
package com.briverex.mztoday.ui.volunteer

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.VolunteerEventAdapter
import com.briverex.mztoday.bean.CardTypeBean
import com.briverex.mztoday.bean.RegionBean
import com.briverex.mztoday.bean.VolunteerEventBean
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter
import com.briverex.mztoday.widget.WheelDialogFragment
import java.io.Serializable
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

/*
 志愿服务-志愿活动-更多
* * */
class MoreEventActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {
    /**
     * Wheel position in the type picker, where 0 is the "全部" entry, so the selected type is
     * typeList[typeIndex - 1].
     */
    private var typeIndex = 0 //活动类别参数
    /**
     * Wheel position in the region picker, where 0 is the "街道" header, so the selected region is
     * regionList[regionIndex - 1].
     */
    private var regionIndex = 0 // 街道
    /**
     * Position in activityStates, where 0 ("全部状态") sends no state filter.
     */
    private var stateIndex = 0 //状态
    /**
     * True when the next result should replace mList (refresh) and false when it should be
     * appended (load more); getEventSucc reads it, so it must be set before loadData runs.
     */
    private var clean = true
    /**
     * The adapter holds this same list, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private var mList = ArrayList<VolunteerEventBean>()
    private var typeList = ArrayList<CardTypeBean>()
    private var regionList = ArrayList<RegionBean>()
    /**
     * The chosen position is sent as activityState = stateIndex - 1, so "报名中" at position 2 sends
     * 1.
     */
    private val activityStates = arrayOf("全部状态", "未开始", "报名中", "已开始", "已结束")
    override fun getLayoutId(): Int {
        return R.layout.activity_more_event
    }

    /**
     * Routes presenter results to the viewadapter callbacks defined at the end of the class.
     */
    override fun bindViewAndModel() {
        presenter?.let {
            it.bindModeAndView(viewadapter)
        }
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.clParamType).setOnClickListener {
            // The label stays selected while the picker is open and is cleared only when a choice
            // is confirmed.
            findViewById<TextView>(R.id.tvParamType).isSelected = true
            // On the first tap the types are fetched and getVolunteerTypeSucc opens the picker; if
            // that result is empty no picker shows and the next tap fetches again.
            if (typeList.isEmpty()) {
                presenter?.getVolunteerType()
            } else {
                chooseEventType()
            }
        }

        // 活动状态
        findViewById<ConstraintLayout>(R.id.clParamCount).setOnClickListener {
            chooseActivityState()
        }
        findViewById<ConstraintLayout>(R.id.clParamRegion).setOnClickListener {
            findViewById<TextView>(R.id.tvParamRegion).isSelected = true
            // Same lazy fetch for regions; getRegionSucc opens the picker or shows a toast when
            // nothing comes back.
            if (regionList.isEmpty()) {
                getRegionList()
            } else {
                chooseRegion()
            }
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            // Refresh restarts at page 1 and marks the result to replace the current list.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                clean = true
                pageNum = 1
                loadData()
            }

            // Load more asks for the next page and marks the result to be appended.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                clean = false
                pageNum++
                loadData()
            }

        })

    }

    /**
     * Cancel only dismisses the dialog; confirm stores the index and refreshes with the new state
     * filter.
     */
    private fun chooseActivityState() {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", true)
        bundle.putBoolean("dialog_cancelable", true)
        bundle.putBoolean("dialog_cancelable_touch_out_side", true)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        bundle.putStringArray("dialog_wheel", activityStates)
        val fragment = WheelDialogFragment.newInstance(
            WheelDialogFragment::class.java, bundle
        ) as WheelDialogFragment
        fragment.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {
            override fun onClickLeft(dialog: DialogFragment, value: String?) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: DialogFragment, value: String?, index: Int) {
                dialog.dismiss()
                stateIndex = index
                findViewById<TextView>(R.id.tvParamCount).text = value
                findViewById<TextView>(R.id.tvParamCount).isSelected = false
                // autoRefresh goes through onRefresh, so clean and pageNum are reset there rather
                // than here.
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()

            }

            override fun onValueChanged(dialog: DialogFragment?, value: String) {

            }
        })
        fragment.show(supportFragmentManager, "")
    }

    private fun getRegionList() {
        val params = HashMap<String, Any>()
        // Fixed parent code; the presenter returns the regions under it.
        params["parentCode"] = "532503000000"
        presenter?.getRegionCode(params)
    }

    /**
     * Always sends paging; each filter is added only when its index is above 0. For example,
     * typeIndex 2 sends typeList[1].value as an Int, and stateIndex 0 leaves activityState out.
     */
    private fun loadData() {
        val params = HashMap<String, Any>()
        params["pageNo"] = pageNum
        params["pageSize"] = pageSize
        if (typeIndex > 0) {
            params["activityType"] = typeList.get(typeIndex - 1).value.toInt()
        }
        if (regionIndex > 0) {
            params["regionCode"] = regionList.get(regionIndex - 1).value
        }
        if (stateIndex > 0) {
            params["activityState"] = stateIndex - 1
        }
        // The refresh layout is handed to the presenter together with clean for this request.
        presenter?.let {
            it.getVolunteerNewEvent(
                params,
                clean,
                findViewById<SmartRefreshLayout>(R.id.smartRefresh)
            )
        }
    }

    override fun initEveryOne() {
        // Sets up the status bar, the title and the list before the first load.
        initBar(findViewById<LinearLayout>(R.id.bar_view))
        setImmersiveStatusBar(
            true,
            ColorExt.getColorExt(this, R.color.white),
            findViewById<LinearLayout>(R.id.bar_view)
        )
        findViewById<TextView>(R.id.title_name_view).text = "志愿活动"
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter =
            VolunteerEventAdapter(mList, object : IOnItemClick<VolunteerEventBean> {
                override fun onItemClick(position: Int, type: Int, bean: VolunteerEventBean) {
                    ActivityGoExt.goActivity(
                        this@MoreEventActivity,
                        VolunteerEventDetailActivity::class.java,
                        arrayOf("id"),
                        arrayOf<Serializable>(bean.id)
                    )
                }

            })
        // The first page is loaded through the refresh path, so it starts with clean = true and
        // page 1.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
    }


    private fun chooseEventType() {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", true)
        bundle.putBoolean("dialog_cancelable", true)
        bundle.putBoolean("dialog_cancelable_touch_out_side", true)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        val nameList = ArrayList<String>()
        // Prepending "全部" shifts every type by one wheel position, which is why loadData subtracts
        // one.
        nameList.add("全部")
        nameList.addAll(typeList.map { it.title })
        bundle.putStringArray("dialog_wheel", nameList.toTypedArray())
        val fragment = WheelDialogFragment.newInstance(
            WheelDialogFragment::class.java, bundle
        ) as WheelDialogFragment
        fragment.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {
            override fun onClickLeft(dialog: DialogFragment, value: String?) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: DialogFragment, value: String?, index: Int) {
                dialog.dismiss()
                // The index is the wheel position, not a typeList index.
                typeIndex = index
                findViewById<TextView>(R.id.tvParamType).text = value
                findViewById<TextView>(R.id.tvParamType).isSelected = false
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()

            }

            override fun onValueChanged(dialog: DialogFragment?, value: String) {

            }
        })
        fragment.show(supportFragmentManager, "")
    }

    private fun chooseRegion() {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", true)
        bundle.putBoolean("dialog_cancelable", true)
        bundle.putBoolean("dialog_cancelable_touch_out_side", true)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        val nameList = ArrayList<String>()
        // "街道" sits at position 0 as the no-filter entry, shifting each region by one.
        nameList.add("街道")
        nameList.addAll(regionList.map { it.title })
        bundle.putStringArray("dialog_wheel", nameList.toTypedArray())
        val fragment = WheelDialogFragment.newInstance(
            WheelDialogFragment::class.java, bundle
        ) as WheelDialogFragment
        fragment.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {
            override fun onClickLeft(dialog: DialogFragment, value: String?) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: DialogFragment, value: String?, index: Int) {
                dialog.dismiss()
                regionIndex = index
                findViewById<TextView>(R.id.tvParamRegion).text = value
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
                // Unlike the other pickers, the label is deselected after the refresh starts.
                findViewById<TextView>(R.id.tvParamRegion).isSelected = false
            }

            override fun onValueChanged(dialog: DialogFragment?, value: String) {

            }
        })
        fragment.show(supportFragmentManager, "")
    }

    /**
     * Presenter callbacks that drive the loading dialog, error toasts and list updates.
     */
    private val viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@MoreEventActivity, displayMessage)
        }


        override fun getEventSucc(records: List<VolunteerEventBean>?) {
            // On load more, an empty or null page leaves the existing items in place.
            if (clean) {
                mList.clear()
            }
            if (!records.isNullOrEmpty()) {
                mList.addAll(records)
            }
            // The empty view depends on the whole list, not on the latest page.
            findViewById<ConstraintLayout>(R.id.clNoData).visibility =
                if (mList.isEmpty()) View.VISIBLE else View.GONE
            findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.notifyDataSetChanged()
        }

        override fun getVolunteerTypeSucc(includeNull: List<CardTypeBean>?) {
            // The cache is cleared first, so an empty reply leaves typeList empty and the next tap
            // fetches again.
            typeList.clear()
            if (!includeNull.isNullOrEmpty()) {
                typeList.addAll(includeNull)
                // Opens the picker right away so the first tap completes once the data arrives.
                chooseEventType()
            }
        }

        override fun getRegionSucc(includeNull: List<RegionBean>?) {
            // An empty reply clears the cache and shows a toast instead of the picker.
            regionList.clear()
            if (!includeNull.isNullOrEmpty()) {
                regionList.addAll(includeNull)
                chooseRegion()
            } else {
                ToastUtil.showToast(this@MoreEventActivity, "未查到相关街道")
            }
        }

    }
}
