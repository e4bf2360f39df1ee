/*
 * Shows a three-column grid of nearby-place categories for the current user and opens
 * NearDetailActivity for the tapped one. initEveryOne attaches the adapter to mList and then asks
 * the presenter for categories by user id. The presenter reports back through viewadapter, whose
 * success callback refills mList and refreshes the grid.
 */
package com.briverex.mztoday.ui.near

import android.annotation.SuppressLint
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.NearTypeAdapter
import com.briverex.mztoday.bean.NearTypeBean
import com.briverex.mztoday.presenter.HomePresenter
import com.briverex.mztoday.viewadapter.HomeViewAdapter

import kotlinx.android.synthetic.main.activity_my_near.*

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorUtil
import pro.wt.mvplib.util.ToastUtil

class MyNearActivity : BaseActivity<HomeViewAdapter, HomePresenter>() {

    /**
     * This list is given to NearTypeAdapter in initEveryOne, and getNearTypeSucc refills this same
     * list.
     */
    private var mList = ArrayList<NearTypeBean>()


    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    private var viewadapter = object : HomeViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@MyNearActivity, displayMessage)
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun getNearTypeSucc(beans: List<NearTypeBean>?) {
            // Cleared first, so a null or empty result leaves an empty grid rather than the
            // previous categories.
            mList.clear()
            if (!beans.isNullOrEmpty()) {
                mList.addAll(beans)
            }
            // The adapter is attached in initEveryOne before the request is sent, so a result has
            // a grid to refresh.
            recyclerView.adapter?.notifyDataSetChanged()

        }
    }

    override fun addListener() {
        left_but_view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.white), bar_view)

        title_name_view.text = "我的身边"
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = NearTypeAdapter(mList, object : IOnItemClick<NearTypeBean> {
            override fun onItemClick(position: Int, key: Int, object1: NearTypeBean) {
                // The keys match the extras NearDetailActivity reads: classifyId for its request
                // and typeName for its title.
                ActivityGoExt.goActivity(
                    this@MyNearActivity,
                    NearDetailActivity::class.java,
                    arrayOf("classifyId", "typeName"),
                    arrayOf(object1.ID, object1.NAME)
                )

            }

        })
        // Sent last so the adapter is already attached when the result arrives.
        presenter?.getNearTypeList(MyApplication.instances.userInfoBean.id)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_near
    }
}
