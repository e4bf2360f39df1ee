/*
 * Lists incoming requests to join a home and lets the user accept or decline each one through
 * PreventPresenter. Loading runs through the SmartRefreshLayout: its refresh listener requests the
 * list, and getHomeApplyListSucc refills mList and toggles the no-data view. The screen starts by
 * triggering one refresh. After an accept or decline, handlerHomeApplySucc shows a toast and posts
 * updateHomeEvent when the call reported success. It then refreshes again so the list is requested
 * anew.
 */
package com.briverex.mztoday.ui.my.prevent

import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.HomeMemberApplyAdapter
import com.briverex.mztoday.bean.PreventHomeMemberBean
import com.briverex.mztoday.event.updateHomeEvent
import com.briverex.mztoday.presenter.PreventPresenter
import com.briverex.mztoday.viewadapter.PreventViewAdapter

import java.util.ArrayList

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ColorUtil
import pro.wt.mvplib.util.ToastUtil

import org.greenrobot.eventbus.EventBus

class HomeApplyListActivity:BaseActivity<PreventViewAdapter,PreventPresenter>() {
    /**
     * Rows shown by HomeMemberApplyAdapter. The list is refilled in place, never reassigned, and
     * the adapter is notified afterwards.
     */
    private var mList=ArrayList<PreventHomeMemberBean>()
    private val viewadapter=object :PreventViewAdapter(){
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@HomeApplyListActivity,displayMessage)
        }

        override fun getHomeApplyListSucc(list: List<PreventHomeMemberBean>?) {
            // Cleared before adding, so a null or empty result leaves no rows and shows the
            // no-data layout instead of stale entries.
            mList.clear()
            if (!list.isNullOrEmpty()){
                mList.addAll(list)
            }
            findViewById<ConstraintLayout>(R.id.clNoData).isVisible=mList.isEmpty()
            findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
        }

        override fun handlerHomeApplySucc(success: Boolean) {
            ToastUtil.showToast(this@HomeApplyListActivity,"操作成功")
            // Only a true result notifies other screens through updateHomeEvent. The toast and the
            // reload happen either way.
            if (success){
                EventBus.getDefault().post(updateHomeEvent())
            }
            findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
        }

    }
    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun getLayoutId(): Int = R.layout.activity_activity_home_apply

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).apply {

            // Pull-to-refresh only. Paging is off, so each load replaces the whole list.
            setEnableLoadMore(false)
            setOnRefreshListener {
                // The refresh layout itself is handed to the presenter along with the current
                // user's id.
                presenter?.getHomeApplyList(MyApplication.instances.userInfoBean.id,findViewById(R.id.smartRefresh))
            }
        }
    }

    override fun initEveryOne() {

        initBar(findViewById(R.id.bar_view))
        ColorUtil.getInstance().getColor(R.color.white)?.let {
            setImmersiveStatusBar(true, it
                ,findViewById(R.id.bar_view))
        }
        findViewById<TextView>(R.id.title_name_view).text="收到邀请"
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@HomeApplyListActivity)
            adapter = HomeMemberApplyAdapter(mList,object :IOnItemClick<PreventHomeMemberBean>{
                override fun onItemClick(position: Int, type: Int, bean: PreventHomeMemberBean) {
                    // Type 0 accepts and type 1 declines the row's request by its id. Any other
                    // type is ignored.
                    when(type){
                        0->{
                            presenter?.agreeJoinHome(bean.id)
                        }
                        1->{
                            presenter?.refuseJoinHome(bean.id)
                        }
                    }
                }
            })
        }

        // Starts the first load by firing the refresh listener set in addListener, so the first
        // fetch and later pulls share one path.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
    }
}
