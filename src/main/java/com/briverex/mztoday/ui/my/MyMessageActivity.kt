/*
 * Lists the groups the current user has joined and opens a group chat when a row is tapped.
 * initEveryOne sets up the bar, title and RecyclerView over mList, shows a loading dialog, then
 * asks the group manager for the joined groups with this activity as the callback. onSuccess
 * clears and refills mList in place, toggles the empty view and notifies the adapter. onError only
 * hides the dialog and shows the empty view.
 */
package com.briverex.mztoday.ui.my

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuikit.tuicontact.util.ContactUtils
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.MyMessageAdapter
import pro.wt.mvplib.basemvp.BaseViewAdapter
import pro.wt.mvplib.basemvp.EmptyPresenter
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ColorExt

class MyMessageActivity : BaseActivity<BaseViewAdapter, EmptyPresenter>(),
    V2TIMValueCallback<List<V2TIMGroupInfo>> {
    /**
     * Filled only in onSuccess and handed to the adapter during setup.
     */
    private var mList: ArrayList<V2TIMGroupInfo> = ArrayList()

    override fun getLayoutId() = R.layout.activity_my_message

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }
    }

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        initBar(findViewById<LinearLayout>(R.id.bar_view))
        setImmersiveStatusBar(
            true,
            ColorExt.getColorExt(this, R.color.white),
            findViewById<LinearLayout>(R.id.bar_view)
        )

        findViewById<TextView>(R.id.title_name_view).text = "我的消息"
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.layoutManager = LinearLayoutManager(this)
        // Tapping a row opens that group's chat with its ID, name and type, plus the constant 2.
        recyclerview.adapter = MyMessageAdapter(mList, IOnItemClick { view, position, entity ->
            ContactUtils.startChatActivity(
                entity!!.groupID,
                2, entity!!.groupName, entity!!.groupType
            )
        })

        // The dialog stays up until onSuccess or onError dismisses it.
        showLoadingDialog()
        V2TIMManager.getGroupManager()
            .getJoinedGroupList(this)
    }

    override fun onSuccess(list: List<V2TIMGroupInfo>) {
        dismissLoadingDialog()
        // Clearing first means a repeated callback replaces the rows instead of appending, and an
        // empty result leaves the list empty.
        mList.clear()
        if (list.isNotEmpty()) {
            mList.addAll(list)
        }
        mList.forEachIndexed { index, item ->
            Log.e("wt", item.groupID)
        }
        // For example, 0 groups makes the empty view VISIBLE, while 3 groups makes it GONE.
        findViewById<ConstraintLayout>(R.id.clNoData).visibility =
            if (mList.isNotEmpty()) View.GONE else View.VISIBLE
        findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
    }

    override fun onError(code: Int, desc: String?) {
        dismissLoadingDialog()
        // On failure mList keeps any earlier rows, but the empty view is shown over them.
        findViewById<ConstraintLayout>(R.id.clNoData).visibility =
            View.VISIBLE
    }
}
