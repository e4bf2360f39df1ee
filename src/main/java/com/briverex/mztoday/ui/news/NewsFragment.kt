/*
 * Shows two paged lists in one RecyclerView, switched by the tvLeft and tvRight tab TextViews. The
 * isSelected flag of tvLeft decides which presenter request loadData makes. Pulling down resets to
 * page one and pulling up asks for the next page; both set the clean flag first. The presenter
 * answers through the viewAdapter callbacks. These fill newsList or forumList and then put that
 * tab's adapter onto the shared RecyclerView, so the list on screen follows whichever request
 * answered last.
 */
package com.briverex.mztoday.ui.news

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.NewsAdapter
import com.briverex.mztoday.adapter.NumberForumAdapter
import com.briverex.mztoday.bean.InformationBean
import com.briverex.mztoday.presenter.InformationPresenter
import com.briverex.mztoday.ui.login.LoginActivity
import com.briverex.mztoday.viewadapter.InformationViewAdpater
import java.io.Serializable
import pro.wt.mvplib.baseui.BaseFragment
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.DisplayUtil
import pro.wt.mvplib.util.ToastUtil

class NewsFragment: BaseFragment<InformationViewAdpater, InformationPresenter>() {

    /**
     * Both adapters are built in initEveryone over the lists below, so the callbacks change these
     * lists in place instead of replacing them.
     */
    private var newsAdapter: NewsAdapter? = null
    private var numberForumAdapter: NumberForumAdapter? = null
    private var newsList: ArrayList<InformationBean> = ArrayList()
    private var forumList: ArrayList<InformationBean> = ArrayList()
    /**
     * True for a pull-down refresh and false for a pull-up load-more. The refresh listener sets it
     * before loadData, and the callbacks and httpError read it to decide between replacing the
     * list and appending to it.
     */
    private var clean = true

    /**
     * Handed to the presenter in bindViewAndModel; its methods are how request progress, errors
     * and results come back into this fragment.
     */
    private val viewAdapter: InformationViewAdpater = object : InformationViewAdpater() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            // A failed load-more gives its page back, so pulling up again asks for it anew.
            if (!clean && pageNum > 1) {
                // For example, a load-more for page 3 that fails puts pageNum back to 2. The
                // pageNum > 1 guard keeps it from going below 1, and a failed refresh leaves
                // pageNum at 1.
                pageNum -= 1
            }
            // The message may be null, because it is passed on just as the presenter gave it.
            ToastUtil.showToast(this@NewsFragment, displayMessage)
        }

        override fun getInformationSucc(records: List<InformationBean>?) {
            // An empty or null load-more page leaves the list and adapter untouched, so the last
            // loaded items stay on screen when a load-more returns nothing.
            if (clean || !records.isNullOrEmpty()) {
                val cc = records.orEmpty()

                // A refresh replaces the list and a load-more appends to it. For example, a
                // refresh returning 8 items gives 8 rows, and a later page 2 with 3 items gives
                // 11.
                if (clean) {
                    newsList.clear()
                }

                newsList.addAll(cc)

                // Both tabs share this one RecyclerView, so the adapter is set again on every
                // result to make sure the news adapter is the one showing.
                requireView().findViewById<RecyclerView>(R.id.recyclerview)?.run {
                    adapter = newsAdapter
                }

                // The whole list is redrawn, because an append or a clear can change any number of
                // rows.
                requireView().findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.notifyDataSetChanged()
            }
        }

        // Works the same way as getInformationSucc, but fills forumList and shows
        // numberForumAdapter for the right tab.
        override fun getNumForumSucc(records: List<InformationBean>?) {
            if (clean || !records.isNullOrEmpty()) {
                val cc = records.orEmpty()
                if (clean) {
                    forumList.clear()
                }


                forumList.addAll(cc)

                requireView().findViewById<RecyclerView>(R.id.recyclerview)?.run {
                    adapter = numberForumAdapter
                }

                requireView().findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_news
    }

    override fun bindViewAndModel() {
        // Without this registration, presenter results would never reach the callbacks above.
        presenter?.bindModeAndView(viewAdapter)
    }

    override fun initEveryone() {
        initBar(requireView().findViewById(R.id.bar_view))

        setImmersiveStatusBar(true, ColorExt.getColorExt(requireContext(), R.color.transparent), requireView().findViewById(R.id.bar_view))

        // The left tab starts selected, so the first load fetches news.
        requireView().findViewById<TextView>(R.id.tvLeft).isSelected = true
        requireView().findViewById<TextView>(R.id.tvRight).isSelected = false
        // Tapping the tab that is already selected does nothing. Tapping the other tab flips the
        // selection, restyles both tabs, and calls autoRefresh. That goes through onRefresh, so
        // the other list is fetched from page 1.
        requireView().findViewById<TextView>(R.id.tvLeft).setOnClickListener {
            if (!requireView().findViewById<TextView>(R.id.tvLeft).isSelected) {
                requireView().findViewById<TextView>(R.id.tvLeft).isSelected = true
                requireView().findViewById<TextView>(R.id.tvRight).isSelected = false
                setTabState()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
            }
        }

        requireView().findViewById<TextView>(R.id.tvRight).setOnClickListener {
            if (!requireView().findViewById<TextView>(R.id.tvRight).isSelected) {

                requireView().findViewById<TextView>(R.id.tvRight).isSelected = true
                requireView().findViewById<TextView>(R.id.tvLeft).isSelected = false
                setTabState()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
            }
        }


        newsAdapter = NewsAdapter(requireContext(), newsList, object : IOnItemClick<InformationBean> {
            override fun onItemClick(position: Int, viewType: Int, bean: InformationBean?) {
                // With viewType 0 the item opens a screen chosen by newsType: 1 opens the detail
                // screen and 2 opens the result screen. Any other value, or a null bean, opens
                // nothing. With viewType 1 the user must be logged in; otherwise a toast is shown
                // and the login screen opens.
                if (viewType == 0) {
                    when (bean?.newsType) {
                        1 -> {
                            ActivityGoExt.goActivity(this@NewsFragment, NewDetailActivity::class.java, arrayOf("id"), arrayOf(bean.id as Serializable))
                        }
                        2 -> {
                            ActivityGoExt.goActivity(this@NewsFragment, NewResultActivity::class.java, arrayOf("id"), arrayOf(bean.id as Serializable))
                        }
                    }
                } else if (viewType == 1) {
                    if (MyApplication.instances.userInfoBean == null) {
                        ToastUtil.showToast(this@NewsFragment, "请先登录")
                        ActivityGoExt.goActivity(this@NewsFragment, LoginActivity::class.java)
                    } else {
                        ActivityGoExt.goActivity(this@NewsFragment, ApplyProjectActivity::class.java, arrayOf("id"), arrayOf(bean?.id as Serializable))
                    }
                }
            }

        })

        numberForumAdapter = NumberForumAdapter(requireContext(), forumList, object : IOnItemClick<InformationBean> {
            override fun onItemClick(position: Int, viewType: Int, bean: InformationBean?) {
                // Forum items open the same result screen as news type 2, with the extra isNum set
                // to true.
                ActivityGoExt.goActivity(this@NewsFragment, NewResultActivity::class.java, arrayOf("id", "isNum"), arrayOf(bean?.id as Serializable, true as Serializable))
            }

        })

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Page 1 with clean set, so the callbacks clear the list before adding the new
                // rows.
                clean = true
                pageNum = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is increased before the request. httpError rolls it back if the request
                // fails.
                clean = false
                pageNum += 1
                loadData()
            }

        })
        // The list stays touchable while a refresh is running.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).setDisableContentWhenRefresh(false)
        requireView().findViewById<View>(R.id.viewWhite).run {
            val mLayoutParams = layoutParams as ConstraintLayout.LayoutParams
            // Sized to the status bar height so that, when shown, it covers exactly the status bar
            // area.
            mLayoutParams.height = DisplayUtil.getStatusBarHeight(requireContext())
            layoutParams = mLayoutParams
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerview).run {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = newsAdapter
        }

        // Show the status bar backdrop once the content scrolls past the header
        requireView().findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener{
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int){
                // The threshold is 9 dp plus the status bar height. For example, if 9 dp is 27 px
                // and the status bar is 72 px, the backdrop appears from scrollY 99 onward.
                if (scrollY >= DisplayUtil.dip2px(requireContext(), 9f) + DisplayUtil.getStatusBarHeight(requireContext())) {
                    requireView().findViewById<View>(R.id.viewWhite).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.viewWhite).visibility = View.GONE
                }
            }

        })

        requireView().findViewById<RecyclerView>(R.id.recyclerview).addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewDetachedFromWindow(view: View) {
                val jzvd = view.findViewById<Jzvd>(R.id.videoPlayer)
                // Playback stops only when the row leaving the screen holds the player whose data
                // source contains the URL now playing. Rows with other videos, or with no player,
                // leave playback alone.
                if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.currentUrl)) {
                    // A video in full screen keeps playing even though its row has scrolled away.
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos()
                    }
                }
            }

            override fun onChildViewAttachedToWindow(view: View) {
            }
        })
    }

    override fun lazyLoad() {
        // Goes through onRefresh, so the first load uses page 1 with clean set.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
    }

    private fun loadData() {
        val map = HashMap<String, Any>()
        // pageNo comes from pageNum, which the refresh listener sets. Each page asks for 8 rows.
        map["pageNo"] = pageNum
        map["pageSize"] = 8

        if (requireView().findViewById<TextView>(R.id.tvLeft).isSelected) {
            // The clean flag and the refresh layout are passed along with the page map.
            presenter?.getInformation(map, clean, requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh))
        } else {
            presenter?.getNumFroum(map, clean, requireView().findViewById<SmartRefreshLayout>(R.id.smartRefresh))
        }
    }

    /**
     * Restyles both tabs from their current isSelected state, so it must run after the flags are
     * flipped. The selected tab gets weight 194, a height of 44 dp, and bold 18 text. The other
     * tab gets weight 170, 40 dp, and regular 17 text. The spacer beside each tab gets weight 148
     * when that tab is selected and 166 when it is not.
     */
    private fun setTabState() {
        requireView().findViewById<View>(R.id.viewLeft).run {
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            layoutParams.horizontalWeight = if (requireView().findViewById<TextView>(R.id.tvLeft).isSelected) 148F else 166F
            setLayoutParams(layoutParams)
        }

        requireView().findViewById<TextView>(R.id.tvLeft).run {
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            layoutParams.horizontalWeight = if (requireView().findViewById<TextView>(R.id.tvLeft).isSelected) 194F else 170F
            layoutParams.height = DisplayUtil.dip2px(requireContext(), if (requireView().findViewById<TextView>(R.id.tvLeft).isSelected) 44F else 40F)
            setLayoutParams(layoutParams)
            typeface = if (requireView().findViewById<TextView>(R.id.tvLeft).isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            textSize = if (requireView().findViewById<TextView>(R.id.tvLeft).isSelected) 18F else 17F
        }

        requireView().findViewById<View>(R.id.viewRight).run {
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            layoutParams.horizontalWeight = if (requireView().findViewById<TextView>(R.id.tvRight).isSelected) 148F else 166F
            setLayoutParams(layoutParams)
        }

        requireView().findViewById<TextView>(R.id.tvRight).run {
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            layoutParams.horizontalWeight = if (requireView().findViewById<TextView>(R.id.tvRight).isSelected) 194F else 170F
            layoutParams.height = DisplayUtil.dip2px(requireContext(), if (requireView().findViewById<TextView>(R.id.tvRight).isSelected) 44F else 40F)
            setLayoutParams(layoutParams)
            typeface = if (requireView().findViewById<TextView>(R.id.tvRight).isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            textSize = if (requireView().findViewById<TextView>(R.id.tvRight).isSelected) 18F else 17F
        }
    }
}
