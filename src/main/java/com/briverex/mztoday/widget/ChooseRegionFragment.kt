/*
 * Shows a bottom dialog for picking a region by drilling down through up to four levels loaded
 * from VolunteerModel.getRegionCode. The chosen path is kept in chooseRegions and shown as tabs in
 * a MagicIndicator. The RecyclerView lists the children of the region at curIndex, using the
 * parallel lists regions (titles) and regionData (beans). Picking a row drops any deeper levels,
 * appends the row's region and reloads; tapping a tab moves curIndex back and reloads that level.
 * The right button reports the last region in the path to OnRegionDialogListener.
 */
package com.briverex.mztoday.widget

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.CommonRegionAdapter
import com.briverex.mztoday.bean.RegionBean
import com.briverex.mztoday.http.BaseResponse
import com.briverex.mztoday.model.VolunteerModel
import com.briverex.mztoday.utils.ScreenUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ColorUtil
import pro.wt.mvplib.util.DisplayUtil
import pro.wt.mvplib.util.ToastUtil

class ChooseRegionFragment : BaseDialogFragment(), WheelView.OnValueChangeListener {
    private var tvLeft: TextView? = null
    private var tvRight: TextView? = null

    /**
     * It stays -1 until the first pick; after that it is an index into chooseRegions, and
     * getRegions lists that region's children.
     */
    private var curIndex = -1//当前选择的下标

    val DIALOG_LEFT: String = "dialog_left"//点击取消对应的tag
    val DIALOG_RIGHT: String = "dialog_right"//点击确定对应的tag

    private var onRegionDialogListener: OnRegionDialogListener? = null//监听器
    var magicIndicator: MagicIndicator? = null
    private var tvLoading: TextView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Holds the titles shown by the adapter, in the same order as regionData, so an adapter
     * position indexes both lists.
     */
    private var regions: ArrayList<String> = arrayListOf()
    /**
     * The chosen path, one RegionBean per level; the tab count and tab titles come from this list.
     */
    var chooseRegions: MutableList<RegionBean> = mutableListOf()
    private var commonNavigatorAdapter: CommonNavigatorAdapter? = null
    private var dialogLeft: String? = null
    private var dialogRight: String? = null
    private var regionData: MutableList<RegionBean> = mutableListOf()

    companion object {
        const val DIALOG_LEFT = "dialog_left"//点击取消对应的tag
        const val DIALOG_RIGHT = "dialog_right"//点击确定对应的tag
        const val DIALOG_WHEEL = "dialog_wheel"
    }

    /**
     * Delegates to the base class's newInstance with the given bundle, which should carry the
     * DIALOG_LEFT and DIALOG_RIGHT button labels.
     */
    fun createFragment(bundle: Bundle): ChooseRegionFragment {
        return newInstance(ChooseRegionFragment::class.java, bundle) as ChooseRegionFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Labels are read here and only applied to the views later in setSubView.
        dialogLeft = bundle.getString(DIALOG_LEFT)
        dialogRight = bundle.getString(DIALOG_RIGHT)
    }

    override fun initView(view: View) {
        tvLeft = view.findViewById<View>(R.id.tv_wheel_dialog_left) as TextView
        tvRight = view.findViewById<View>(R.id.tv_wheel_dialog_right) as TextView
        recyclerView = view.findViewById(pro.wt.mvplib.R.id.recyclerview)
        magicIndicator = view.findViewById(R.id.magicIndicator)
        tvLoading = view.findViewById(R.id.tvLoading)
    }


    /**
     * The adapter is attached before getRegions runs, so the first response has a list to refresh.
     */
    override fun setSubView() {
        tvLeft?.setText(dialogLeft)
        tvRight?.setText(dialogRight)

        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = CommonRegionAdapter(regions, object : IOnItemClick<String> {
                override fun onItemClick(position: Int, arg1: Int, item: String?) {
                    // Appends when curIndex is on the last tab: with an empty path, size - 1 = -1
                    // equals curIndex, so the first pick is added and curIndex becomes 0.
                    if (chooseRegions.size - 1 == curIndex) {
                        chooseRegions.add(regionData[position])
                        curIndex = chooseRegions.size - 1
                        magicIndicator?.onPageSelected(curIndex)
                        magicIndicator?.onPageScrolled(curIndex, 0f, 0)
                        commonNavigatorAdapter?.notifyDataSetChanged()
                    } else {
                        // Reached after a tab click moved curIndex back. For example, with path
                        // [A, B, C] and tab B selected (curIndex 1), picking D keeps [A, B],
                        // appends D, and sets curIndex to 2.
                        chooseRegions =
                            chooseRegions.subList(0, curIndex + 1)
                        chooseRegions.add(regionData[position])
                        curIndex = chooseRegions.size - 1
                        magicIndicator?.onPageSelected(curIndex)
                        magicIndicator?.onPageScrolled(curIndex, 0f, 0)
                        commonNavigatorAdapter?.notifyDataSetChanged()
                    }
                    // Loads the children of the region just picked, or clears the list if this
                    // pick filled the fourth level.
                    getRegions()
                }
            })
        }
        initMagicIndicator()
        getRegions()
    }

    private fun initMagicIndicator() {
        val navigator = CommonNavigator(requireActivity())
        commonNavigatorAdapter = object : CommonNavigatorAdapter() {
            // Tabs come straight from chooseRegions, so notifyDataSetChanged must follow any
            // change to that list.
            override fun getCount(): Int {
                return chooseRegions.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = BoldTransitionPagerTitleView(context)
                simplePagerTitleView.text = chooseRegions[index].title
                simplePagerTitleView.textSize = 16f
                simplePagerTitleView.setmNormalColor(
                    ColorUtil.getInstance().getColor(R.color.color_9)
                )
                simplePagerTitleView.setmSelectedColor(
                    ColorUtil.getInstance().getColor(R.color.color_4590fd)
                )
                simplePagerTitleView.setPadding(
                    DisplayUtil.dip2px(requireContext(), 14f),
                    0,
                    DisplayUtil.dip2px(requireContext(), 14f),
                    0
                )
                // Only moves the selection back; chooseRegions is not trimmed until a new row is
                // picked, so deeper tabs stay visible until then.
                simplePagerTitleView.setOnClickListener {
                    if (index != curIndex) {
                        curIndex = index
                        magicIndicator?.onPageSelected(curIndex)
                        magicIndicator?.onPageScrolled(curIndex, 0f, 0)
                        getRegions()
                    }
                }

                return simplePagerTitleView
            }

            // Draws a fixed 30dp wide, 4dp high line with 2dp rounded corners under the selected
            // tab.
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.roundRadius = DisplayUtil.dip2px(requireContext(), 2f).toFloat()
                indicator.lineWidth = DisplayUtil.dip2px(requireContext(), 30f).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator =
                    DecelerateInterpolator(1.6f)
                indicator.lineHeight = DisplayUtil.dip2px(requireContext(), 4f).toFloat()
                indicator.setColors(ColorUtil.getInstance().getColor(R.color.color_4590fd))
                return indicator
            }
        }
        navigator.adapter = commonNavigatorAdapter
        // With adjust mode off, tabs keep their own width and the strip can scroll instead of
        // splitting the width evenly.
        navigator.isAdjustMode = false
        magicIndicator?.navigator = navigator
    }

    //加载当前选中级别的下级区域，选满四级时清空列表
    internal fun getRegions() {
        // Only the fourth level on the last tab stops loading. With four levels chosen but an
        // earlier tab selected, the children of that tab are still fetched.
        if (curIndex == chooseRegions.size - 1 && chooseRegions.size == 4) {
            tvLoading?.setVisibility(View.GONE)
            regions.clear()
            regionData.clear()
            recyclerView?.adapter?.notifyDataSetChanged()
            return
        }
        tvLoading?.setVisibility(View.VISIBLE)
        val query = hashMapOf<String, Any>()
        // With nothing chosen, the request carries no parentCode.
        if (curIndex != -1) {
            query["parentCode"] = chooseRegions[curIndex].value
        }
        // The request runs on the io scheduler, and results are delivered on the main thread so
        // the views can be updated in the callbacks.
        VolunteerModel.getRegionCode(query).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe(object : Observer<BaseResponse<List<RegionBean>>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BaseResponse<List<RegionBean>>) {
                    tvLoading?.setVisibility(View.GONE)
                    // Both lists are cleared before filling, so an empty or missing result leaves
                    // an empty list rather than the previous level's rows.
                    regions.clear()
                    regionData.clear()
                    if (t?.result?.isNotEmpty() == true) {
                        regions.addAll(t.result.map { t1 -> t1.title })

                        regionData.addAll(t.result)

                    }
                    recyclerView?.adapter?.notifyDataSetChanged()
                    // Returns to the top, since the list now holds a different level.
                    recyclerView?.smoothScrollToPosition(0)
                }

                // On failure the loading view is hidden and the list is emptied.
                override fun onError(e: Throwable) {
                    tvLoading?.setVisibility(View.GONE)
                    regions.clear()
                    regionData.clear()
                    recyclerView?.adapter?.notifyDataSetChanged()
                }
            })
    }

    override fun initEvent() {
        tvLeft?.setOnClickListener {
            dismiss()
        }
        // An OnClickListener makes the loading view clickable, so while it is visible it consumes
        // taps instead of passing them to views beneath.
        tvLoading?.setOnClickListener {
        }
        tvRight?.setOnClickListener {
            // run executes only when a listener is set; without one, the button does nothing.
            onRegionDialogListener?.run {
                // An empty path shows a toast asking for a region and skips the callback.
                if (chooseRegions.isNullOrEmpty()) {
                    ToastUtil.showToast(requireContext(), "请选择区域")
                    return@setOnClickListener
                }
                // Reports the deepest region in the path, not the one at curIndex. The dialog
                // stays open; dismissing it is left to the listener through the passed fragment.
                onRegionDialogListener?.onClickRight(
                    this@ChooseRegionFragment,
                    chooseRegions[chooseRegions.size - 1].title,
                    chooseRegions[chooseRegions.size - 1].value
                )
            }
        }
    }

    fun setOnRegionDialogListener(onRegionDialogListener: OnRegionDialogListener?) {
        this.onRegionDialogListener = onRegionDialogListener
    }

    override fun getLayoutID(): Int {
        return R.layout.view_dialog_region
    }

    override fun onCancel() {}

    /**
     * Required by WheelView.OnValueChangeListener, but wheel changes have no effect on the
     * selection.
     */
    override fun onValueChange(picker: WheelView, oldVal: Int, newVal: Int) {

    }

    override fun onStart() {
        super.onStart()
        // Pins the dialog to the bottom of the screen and applies Dialog_Animation. This is done
        // in onStart, when the dialog window exists.
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.attributes?.windowAnimations = R.style.Dialog_Animation
        // Stretches the window to the full screen width and keeps the height it already has.
        dialog?.window?.setLayout(
            ScreenUtil.getScreenWidth(activity),
            dialog?.window?.attributes?.height!!
        )
    }


    interface OnRegionDialogListener {
        fun onClickRight(dialog: DialogFragment?, value: String?, code: String?)
    }
}
