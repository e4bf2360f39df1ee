/*
 * Shows navigation groups as a vertical list, with a horizontal index strip of group names above
 * it, and opens the screen or web page behind a tapped entry. lazyLoad asks the presenter for the
 * groups, and the presenter answers through viewadapter. The success callback rebuilds mList and
 * indexBean from the same result in the same order, so index position i and list position i always
 * refer to the same group. Tapping an index entry moves the selection highlight and smooth-scrolls
 * the list to that group.
 */
package com.briverex.mztoday.ui.find

import android.content.Intent
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.CommonIndexAdapter
import com.briverex.mztoday.adapter.FindAdapter
import com.briverex.mztoday.bean.CommonIndexBean
import com.briverex.mztoday.bean.FindsBean
import com.briverex.mztoday.bean.FindsChildBean
import com.briverex.mztoday.presenter.FindPresenter
import com.briverex.mztoday.ui.WebViewActivity
import com.briverex.mztoday.viewadapter.FindViewAdapter
import com.briverex.mztoday.widget.LinearTopSmoothScroller

import kotlinx.android.synthetic.main.fragment_find.*

import pro.wt.mvplib.baseui.BaseFragment
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.DisplayUtil
import pro.wt.mvplib.util.ToastUtil

class FindFragment : BaseFragment<FindViewAdapter, FindPresenter>() {
    /**
     * The same list instance is handed to FindAdapter and read by the item decoration, so it is
     * refilled in place and never reassigned.
     */
    private var mList = arrayListOf<FindsBean>()
    /**
     * Holds one entry per group, with a select flag that the index adapter draws; at most one
     * entry is meant to be selected.
     */
    var indexBean = ArrayList<CommonIndexBean>()
    /**
     * Position of the selected index entry; it is reset to 0 whenever a non-empty result arrives.
     */
    var curIndex = 0

    override fun initEveryone() {
        initBar(bar_view)
        setImmersiveStatusBar(true, ColorExt.getColorExt(requireContext(), R.color.transparent), bar_view)
        recyclerview.layoutManager = LinearLayoutManager(requireContext())
        recyclerview.adapter = FindAdapter(requireContext(), mList, object : IOnItemClick<FindsChildBean> {
            override fun onItemClick(position: Int, viewId: Int, data: FindsChildBean) {
                //1内部，0公用
                when (data.navigationType) {
                    // Type 1 opens a local screen whose class name comes from androidUrl; a name
                    // that resolves to no class in this app opens nothing.
                    1 -> {
                        // Items flagged isAuth need a logged-in user; with no userInfoBean the
                        // user gets a toast and the handler returns without navigating.
                        if (data.isAuth) {
                            if (MyApplication.instances.userInfoBean == null) {
                                ToastUtil.showToast(this@FindFragment, "请先登录")
                                return
                            }
                            try {
                                startActivity(
                                    Intent(
                                        recyclerview.context,
                                        Class.forName(data.androidUrl)
                                    )
                                )
                            } catch (e: ClassNotFoundException) {
                            }
                        } else {
                            try {
                                startActivity(
                                    Intent(
                                        recyclerview.context,
                                        Class.forName(data.androidUrl)
                                    )
                                )
                            } catch (e: ClassNotFoundException) {
                            }
                        }
                    }
                    else -> {
                        // Every navigationType other than 1 goes to the web view, and a null or
                        // empty navigationUrl makes the tap do nothing.
                        if (!data.navigationUrl.isNullOrEmpty()) {
                            if (data.isAuth) {
                                if (MyApplication.instances.userInfoBean == null) {
                                    ToastUtil.showToast(this@FindFragment, "请先登录")
                                    return
                                }
                                // The user id is appended as a query parameter, so a navigationUrl
                                // of ".../page" and an id of 7 become ".../page?userId=7". Title
                                // and url are passed under the keys "title" and "url".
                                ActivityGoExt.goActivity(
                                    this@FindFragment,
                                    WebViewActivity::class.java,
                                    arrayOf("title", "url"),
                                    arrayOf(
                                        data.navigationName,
                                        data.navigationUrl + "?userId=" + MyApplication.instances.userInfoBean.id
                                    )
                                )
                            } else {
                                ActivityGoExt.goActivity(
                                    this@FindFragment,
                                    WebViewActivity::class.java,
                                    arrayOf("title", "url"),
                                    arrayOf(
                                        data.navigationName,
                                        data.navigationUrl
                                    )
                                )
                            }
                        }
                    }
                }
            }

        })
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }
        })
        recyclerview.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds 80dp of bottom space under the last group only. With 3 groups, position 2
                // gets the space and positions 0 and 1 get 0.
                if (parent.getChildAdapterPosition(view) == mList.size - 1) {
                    outRect.bottom = DisplayUtil.dip2px(requireContext(), 80f)
                } else {
                    outRect.bottom = 0
                }
            }

        })


        recyclerviewIndex.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        recyclerviewIndex.adapter = CommonIndexAdapter(indexBean, object : IOnItemClick<CommonIndexBean> {
            override fun onItemClick(position: Int, viewId: Int, data: CommonIndexBean) {
                // Clears the old selection and notifies that row before curIndex moves, then marks
                // and notifies the new one, so only two rows rebind. Tapping the selected entry
                // again rebinds that one row, and it stays selected.
                indexBean[curIndex].select = false
                recyclerviewIndex.adapter?.notifyItemChanged(curIndex)
                curIndex = position
                indexBean[curIndex].select = true
                recyclerviewIndex.adapter?.notifyItemChanged(curIndex)

                // The scroll target is the tapped index position, which works only because the
                // strip and the list share positions.
                val linearSmoothScroller: LinearSmoothScroller = LinearTopSmoothScroller(requireContext())
                linearSmoothScroller.targetPosition = position
                (recyclerview.layoutManager as LinearLayoutManager).startSmoothScroll(linearSmoothScroller)


            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_find
    }

    /**
     * Loading waits until the base class calls lazyLoad instead of running in initEveryone.
     */
    override fun lazyLoad() {
        getNavigationListAll()
    }

    private fun getNavigationListAll() {
        presenter?.getNavigationList()
    }

    /**
     * Receives the presenter's callbacks. It is registered in bindViewAndModel, and results reach
     * this fragment only through it.
     */
    private var viewadapter = object : FindViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@FindFragment, displayMessage)
        }
        override fun getNavigationListAllSucc(get_tybase: List<FindsBean>?) {
            super.getNavigationListAllSucc(get_tybase)
            // A null or empty result leaves both lists and curIndex as they were.
            if (!get_tybase.isNullOrEmpty()) {
                indexBean.clear()
                // Marks only the first entry as selected. For three groups, the select flags
                // become true, false, false, which matches curIndex being reset to 0.
                get_tybase.forEachIndexed { index, bean ->
                    indexBean.add(CommonIndexBean(bean.navigationName, index == 0))
                }
                recyclerviewIndex.adapter?.notifyDataSetChanged()
                curIndex = 0

                // Clearing and refilling, instead of assigning a new list, keeps the instance that
                // FindAdapter and the decoration already hold.
                mList.clear()
                mList.addAll(get_tybase)
                recyclerview.adapter?.notifyDataSetChanged()

            }
        }
    }

    /**
     * Hands viewadapter to the presenter so that getNavigationList can deliver its loading, error
     * and success callbacks here.
     */
    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)

    }

}
