/*
 * Shows the signed-in user's own 随手拍 posts in a pull-to-refresh list that can be filtered by five
 * tabs. A tab tap sets curIndex and restarts from page one. loadData builds the request from the
 * user id and curIndex and hands it to the presenter. Results come back through the
 * PhotoViewadapter callbacks, which either replace or extend the shared mList depending on the
 * clean flag. Then the RecyclerView adapter, which holds that same list, is told to redraw.
 * Tapping an image opens it in a full-screen browser, and any video players are released when the
 * screen is destroyed.
 */
package com.briverex.mztoday.ui.my

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.JzvdStd

import com.maning.imagebrowserlibrary.MNImageBrowser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.MyPhotoAdapter
import com.briverex.mztoday.bean.MyPhotoBean
import com.briverex.mztoday.constants.HttpConstants
import com.briverex.mztoday.presenter.PhotoPresenter
import com.briverex.mztoday.utils.PhotoPreviewEngine
import com.briverex.mztoday.viewadapter.PhotoViewadapter

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

/**
 * 我的随手拍
 */
class MyPhotoActivity : BaseActivity<PhotoViewadapter, PhotoPresenter>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_my_photo
    }
    /**
     * The adapter is built around this list object, so it must only be changed in place
     * (clear/addAll); assigning a new list would leave the adapter showing the old one.
     */
    private var mList = ArrayList<MyPhotoBean>()
    /**
     * True means the next successful answer replaces the list (first page); false means it is
     * appended (load-more).
     */
    private var clean = true
    /**
     * Selected tab, 0 to 4. It starts at 1, so the first load sends status 0, the same filter as
     * the second tab.
     */
    private var curIndex = 1
    /**
     * Callbacks the presenter invokes once bindViewAndModel has bound this object; they run the
     * loading dialog, error toast and list update.
     */
    private val viewadapter = object : PhotoViewadapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(errorMsg: String?) {
            // A failed load-more gives its page back, so pulling up again asks for it anew.
            if (!clean && pageNum > 1) {
                pageNum -= 1
            }
            ToastUtil.showToast(this@MyPhotoActivity, errorMsg)
        }

        // A null or empty answer adds nothing. With clean set, that empties the list and reveals
        // the clNoData panel; during load-more the existing rows stay.
        override fun getMyPhotoSucc(detail: List<MyPhotoBean>?) {
            if (clean) {
                mList.clear()
            }
            detail?.let {
                if (!it.isNullOrEmpty()) {
                    mList.addAll(it)
                }
            }
            // Visibility is decided from the whole accumulated list, not from this page alone.
            findViewById<ConstraintLayout>(R.id.clNoData).visibility =
                if (mList.isNullOrEmpty()) View.VISIBLE else View.GONE
            findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
        }
    }

    override fun bindViewAndModel() {
        // Must run before any request, or the presenter has no view to report results to.
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvParam1).setOnClickListener {
            // Tapping the tab that is already selected does nothing, so it does not reload the
            // same filter.
            if (!findViewById<TextView>(R.id.tvParam1).isSelected) {
                findViewById<TextView>(R.id.tvParam1).isSelected = true
                findViewById<TextView>(R.id.tvParam2).isSelected = false
                findViewById<TextView>(R.id.tvParam3).isSelected = false
                findViewById<TextView>(R.id.tvParam4).isSelected = false
                findViewById<TextView>(R.id.tvParam5).isSelected = false
                findViewById<ImageView>(R.id.ivParam1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivParam2).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam3).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam4).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam5).visibility = View.GONE
                // Any running refresh or load-more is ended first. The layout ends it only after
                // its animation and refuses autoRefresh while busy, so the new filter's first page
                // is then asked for at once.
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
                // The first tab clears the filter: curIndex 0 makes loadData leave out the status
                // field.
                curIndex = 0
                // When autoRefresh starts, the request is made by onRefresh; when it returns
                // false, loadFirstPage is called directly. Either way, one first-page request is
                // sent.
                if (!findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()) loadFirstPage()
            }
        }
        // Same steps as the first tab, with curIndex 1, which requests status 0.
        findViewById<TextView>(R.id.tvParam2).setOnClickListener {
            if (!findViewById<TextView>(R.id.tvParam2).isSelected) {
                findViewById<TextView>(R.id.tvParam1).isSelected = false
                findViewById<TextView>(R.id.tvParam2).isSelected = true
                findViewById<TextView>(R.id.tvParam3).isSelected = false
                findViewById<TextView>(R.id.tvParam4).isSelected = false
                findViewById<TextView>(R.id.tvParam5).isSelected = false
                findViewById<ImageView>(R.id.ivParam1).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivParam3).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam4).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam5).visibility = View.GONE
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
                curIndex = 1
                if (!findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()) loadFirstPage()
            }
        }
        // Same steps, with curIndex 2, which requests status 1.
        findViewById<TextView>(R.id.tvParam3).setOnClickListener {
            if (!findViewById<TextView>(R.id.tvParam3).isSelected) {
                findViewById<TextView>(R.id.tvParam1).isSelected = false
                findViewById<TextView>(R.id.tvParam2).isSelected = false
                findViewById<TextView>(R.id.tvParam3).isSelected = true
                findViewById<TextView>(R.id.tvParam4).isSelected = false
                findViewById<TextView>(R.id.tvParam5).isSelected = false
                findViewById<ImageView>(R.id.ivParam1).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam2).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivParam4).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam5).visibility = View.GONE
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
                curIndex = 2
                if (!findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()) loadFirstPage()
            }
        }
        // Same steps, with curIndex 3, which requests status 2.
        findViewById<TextView>(R.id.tvParam4).setOnClickListener {
            if (!findViewById<TextView>(R.id.tvParam4).isSelected) {
                findViewById<TextView>(R.id.tvParam1).isSelected = false
                findViewById<TextView>(R.id.tvParam2).isSelected = false
                findViewById<TextView>(R.id.tvParam3).isSelected = false
                findViewById<TextView>(R.id.tvParam4).isSelected = true
                findViewById<TextView>(R.id.tvParam5).isSelected = false
                findViewById<ImageView>(R.id.ivParam1).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam2).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam3).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam4).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivParam5).visibility = View.GONE
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
                curIndex = 3
                if (!findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()) loadFirstPage()
            }
        }
        // Same steps, with curIndex 4, which requests status 3.
        findViewById<TextView>(R.id.tvParam5).setOnClickListener {
            if (!findViewById<TextView>(R.id.tvParam5).isSelected) {
                findViewById<TextView>(R.id.tvParam1).isSelected = false
                findViewById<TextView>(R.id.tvParam2).isSelected = false
                findViewById<TextView>(R.id.tvParam3).isSelected = false
                findViewById<TextView>(R.id.tvParam4).isSelected = false
                findViewById<TextView>(R.id.tvParam5).isSelected = true
                findViewById<ImageView>(R.id.ivParam1).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam2).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam3).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam4).visibility = View.GONE
                findViewById<ImageView>(R.id.ivParam5).visibility = View.VISIBLE
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
                curIndex = 4
                if (!findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()) loadFirstPage()
            }
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            // Reached from a pull-down gesture and from every autoRefresh call, including the one
            // at startup and those after a tab change.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadFirstPage()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Append mode and the next page; if this request fails, httpError steps pageNum
                // back by one.
                clean = false
                pageNum++
                loadData()
            }
        })
        // Pull-up loading starts switched off, so onLoadMore only fires once load-more is enabled
        // on this layout.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(false)
    }

    /**
     * Resets to page 1 in replace mode, so the coming answer discards rows from an earlier filter
     * or page.
     */
    private fun loadFirstPage() {
        clean = true
        pageNum = 1
        loadData()
    }

    private fun loadData() {
        // An answer still under way for another filter is dropped, so it can't fill this list.
        presenter?.mDisposable?.clear()
        // Example: with the third tab selected, curIndex is 2, so the map holds the user id and
        // status 1; with the first tab it holds only the id.
        val params = HashMap<String, Any>()
        params["id"] = MyApplication.instances.userInfoBean.id
        if (curIndex > 0) {
            params["status"] = curIndex - 1
        }
        // The refresh layout goes along with the request to the presenter.
        presenter?.getMyPhotoEvent(params, findViewById(R.id.smartRefresh))
    }

    override fun initEveryOne() {
        initBar(findViewById(R.id.bar_view))
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), findViewById(R.id.bar_view));
        findViewById<TextView>(R.id.title_name_view).text = "我的随手拍"
        // The adapter receives mList itself, which is why getMyPhotoSucc only needs
        // notifyDataSetChanged after changing the list.
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            LinearLayoutManager(this@MyPhotoActivity)
        findViewById<RecyclerView>(R.id.recyclerview).adapter =
            MyPhotoAdapter(this@MyPhotoActivity, mList, object : IOnItemClick<String> {
                // Here type is used as the row index into mList and position as the index of the
                // tapped image within that row.
                override fun onItemClick(position: Int, type: Int, data: String) {
                    // Items whose srcType is 2 are not opened in the image browser; a tap on them
                    // does nothing here.
                    if (mList[type].srcType != 2) {
                        val pic = ArrayList<String>()
                        // Each stored path is made absolute by prefixing BASE_PHOTO_URL; a row
                        // without images gives the browser an empty list.
                        if (!mList[type].imgStrs.isNullOrEmpty()) {
                            mList[type].imgStrs?.forEach {
                                pic.add(HttpConstants.BASE_PHOTO_URL + it.path)
                            }
                        }
                        // The browser opens on the tapped image, so position must fall within the
                        // built list.
                        MNImageBrowser.with(this@MyPhotoActivity).setCurrentPosition(position)
                            .setImageEngine(PhotoPreviewEngine()).setImageList(pic).show()
                    }

                }
            })
        // Triggers onRefresh, which loads the first page with the starting curIndex.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops and frees any JzvdStd players still running from the list, so none outlive the
        // screen.
        JzvdStd.releaseAllVideos()
    }
}
