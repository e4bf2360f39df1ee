/*
 * Shows a paged volunteer-group list that can be narrowed by group type and region and sorted by
 * member count. Pull-to-refresh and load-more both go through loadData, which turns the current
 * filter state and page number into a query map for the presenter. Results come back through the
 * viewadapter callbacks, which fill the shared lists and redraw the RecyclerView. Type and region
 * options are fetched only on the first tap of their filter, and the success callback then opens
 * the wheel picker. Each picker puts an "all" entry at index 0, so the stored indices sit one
 * above the positions in the fetched lists.
 */
package com.briverex.mztoday.ui.volunteer

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.VolunteerGroupAdapter
import com.briverex.mztoday.bean.CardTypeBean
import com.briverex.mztoday.bean.RegionBean
import com.briverex.mztoday.bean.VolunteerGroupBean
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter
import com.briverex.mztoday.widget.WheelDialogFragment

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class VolunteerGroupActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {
    /**
     * Wheel position of the chosen region; 0 means no region filter, and any other value n points
     * at regionList[n - 1].
     */
    private var regionIndex: Int = 0
    /**
     * Wheel position of the chosen type, offset the same way, e.g. 2 selects typeList[1].
     */
    private var typeIndex: Int = 0
    /**
     * Set by onRefresh or onLoadMore before the request and read when the reply arrives, to decide
     * whether rows are replaced or appended.
     */
    private var clean = true
    private var countType = 0  //0不排序 1正序 2降序
    /**
     * The same instance is handed to the adapter, so it must be changed in place and never
     * reassigned.
     */
    private var mList = ArrayList<VolunteerGroupBean>()
    private var typeList = ArrayList<CardTypeBean>()
    private var regionList = ArrayList<RegionBean>()

    override fun bindViewAndModel() {
        getPresenter()?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener { finish() }
        findViewById<View>(R.id.clParamType).setOnClickListener {
            findViewById<TextView>(R.id.tvParamType).isSelected = true
            // Options are fetched lazily; getServiceTypeSucc opens the picker once they arrive.
            if (typeList.isNullOrEmpty()) {
                getPresenter()?.getServiceType()
            } else {
                chooseEventType()
            }
        }
        findViewById<View>(R.id.clParamCount).setOnClickListener {
            // Cycles 0, 1, 2, 0, and autoRefresh runs onRefresh, so the new order is requested
            // from page 1.
            countType = (countType + 1) % 3
            findViewById<TextView>(R.id.tvParamCount).isSelected = !findViewById<TextView>(R.id.tvParamCount).isSelected
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
        }

        findViewById<View>(R.id.clParamRegion).setOnClickListener {
            findViewById<TextView>(R.id.tvParamRegion).isSelected = true
            if (regionList.isEmpty()) {
                getRegionList()
            } else {
                chooseRegion()
            }
        }

        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always starts again at page 1 and replaces the rows already shown.
                clean = true
                setPageNum(1)
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                clean = false
                // Load-more asks for the next page and appends its rows to the current ones.
                setPageNum(getPageNum() + 1)
                loadData()
            }

        })
    }

    private fun getRegionList() {
        val map = HashMap<String, Any>()
        // Regions are always requested as children of this one fixed parent code.
        map["parentCode"] = "532503000000"
        getPresenter()?.getRegionCode(map)
    }

    private fun loadData() {
        val map = HashMap<String, Any>()
        map["pageNo"] = getPageNum()
        map["pageSize"] = getPageSize()
        // The offset by one skips the "all" entry; toInt throws NumberFormatException if the
        // stored value is not numeric.
        if (typeIndex > 0) map["teamType"] = typeList[typeIndex - 1].value.toInt()
        if (regionIndex > 0) map["regionCode"] = regionList[regionIndex - 1].value
        // With countType at 0 no order key is sent at all.
        if (countType > 0) map["teamMemberNumOrder"] = if (countType == 1) "asc" else "desc"
        getPresenter()?.getVolunteerGroup(map, clean, findViewById(R.id.smartRefresh))
    }

    /**
     * Callback object the presenter reports to once it is bound in bindViewAndModel; every result
     * below arrives here.
     */
    private val viewadapter = object : VolunteerViewAdapter() {

        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@VolunteerGroupActivity, displayMessage)
        }

        override fun getServiceTypeSucc(includeNull: List<CardTypeBean>?) {
            // Clearing first means a second fetch replaces the old options; the picker opens only
            // when options came back.
            typeList.clear()
            if (!includeNull.isNullOrEmpty()) {
                typeList.addAll(includeNull)
                chooseEventType()
            }
        }

        // An empty reply leaves regionList empty, so the next tap fetches again after the toast.
        override fun getRegionSucc(includeNull: List<RegionBean>?) {
            regionList.clear()
            if (!includeNull.isNullOrEmpty()) {
                regionList.addAll(includeNull)
                chooseRegion()
            }else{
                ToastUtil.showToast(this@VolunteerGroupActivity, "未查到相关街道")
            }
        }

        override fun getVolunteerGroupSucc(records: List<VolunteerGroupBean>?) {
            // With clean false, an empty later page keeps the earlier rows and the no-data view
            // stays hidden.
            if (clean) mList.clear()
            records?.let { mList.addAll(it) }
            // The empty view depends on the whole list, not on this page alone.
            findViewById<ConstraintLayout>(R.id.clNoData).visibility = if (mList.isNotEmpty()) View.GONE else View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.notifyDataSetChanged()
        }

    }

    override fun initEveryOne() {
        initBar(findViewById(R.id.bar_view))
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), findViewById(R.id.bar_view))
        findViewById<TextView>(R.id.title_name_view).text = "志愿团体"

        findViewById<TextView>(R.id.tvParamCount).text = "成员人数"

        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@VolunteerGroupActivity)
            // Tapping a row opens the detail screen with the group id; item?.id!! throws if the
            // item or its id is null.
            adapter = VolunteerGroupAdapter(mList, object : IOnItemClick<VolunteerGroupBean> {
                override fun onItemClick(view1: Int, view2: Int, item: VolunteerGroupBean?) {
                    ActivityGoExt.goActivity(
                            this@VolunteerGroupActivity,
                            VolunteerGroupDetailActivity::class.java,
                            arrayOf("id"),
                            arrayOf(item?.id!!)
                    )
                }
            })
        }

        // The first page is loaded through the same onRefresh path as a pull-down, so clean and
        // the page number start out right.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()

    }

    private fun chooseEventType() {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", true)
        bundle.putBoolean("dialog_cancelable", true)
        bundle.putBoolean("dialog_cancelable_touch_out_side", true)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")

        // Index 0 is the "all" entry, so wheel index n maps to typeList[n - 1], matching loadData.
        val list = ArrayList<String>().apply {
            add("全部")
            addAll(typeList.map { it.title })
        }.toTypedArray()

        bundle.putStringArray("dialog_wheel", list)
        val mWheelDialog = WheelDialogFragment.newInstance(WheelDialogFragment::class.java, bundle) as WheelDialogFragment
        mWheelDialog.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {
            override fun onClickLeft(dialog: DialogFragment, value: String?) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: DialogFragment, value: String?, index: Int) {
                dialog.dismiss()
                // The wheel index is stored as it is, which relies on the "all" entry prepended
                // above.
                typeIndex = index
                findViewById<TextView>(R.id.tvParamType).text = value
                findViewById<TextView>(R.id.tvParamType).isSelected = false
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
            }

            override fun onValueChanged(dialog: DialogFragment?, value: String) {

            }

        })
        mWheelDialog.show(supportFragmentManager, "")
    }

    private fun chooseRegion() {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", true)
        bundle.putBoolean("dialog_cancelable", true)
        bundle.putBoolean("dialog_cancelable_touch_out_side", true)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")

        // Built the same way as the type list, with "全部街道" at index 0 meaning no region filter.
        val list = ArrayList<String>().apply {
            add("全部街道")
            addAll(regionList.map { it.title })
        }.toTypedArray()

        bundle.putStringArray("dialog_wheel", list)
        val mWheelDialog = WheelDialogFragment.newInstance(WheelDialogFragment::class.java, bundle) as WheelDialogFragment
        mWheelDialog.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {
            override fun onClickLeft(dialog: DialogFragment, value: String?) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: DialogFragment, value: String?, index: Int) {
                dialog.dismiss()
                // Only the confirm button changes the filter; cancel just dismisses and keeps the
                // old choice.
                regionIndex = index
                findViewById<TextView>(R.id.tvParamRegion).text = value
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
                findViewById<TextView>(R.id.tvParamRegion).isSelected = false
            }

            override fun onValueChanged(dialog: DialogFragment?, value: String) {

            }

        })
        mWheelDialog.show(supportFragmentManager, "")
    }

    override fun getLayoutId(): Int {
        // The list screen reuses this layout, which must contain every view id looked up above.
        return R.layout.activity_more_event
    }
}
