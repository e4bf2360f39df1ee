/*
 * Sets up a "team group chat" screen and doubles as the IM SDK's callback for a list of group
 * infos. On success it logs the group count and compares each group's ID with the "id" intent
 * extra. On error it shows a fixed toast.
 */
package com.briverex.mztoday.ui.my.team

import android.util.Log

import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.briverex.mztoday.R

import kotlinx.android.synthetic.main.activity_my_contract.*

import pro.wt.mvplib.basemvp.BaseViewAdapter
import pro.wt.mvplib.basemvp.EmptyPresenter
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class MyContractActivity : BaseActivity<BaseViewAdapter, EmptyPresenter>(),
    V2TIMValueCallback<List<V2TIMGroupInfo>> {
    override fun getLayoutId(): Int {
        return R.layout.activity_my_contract
    }

    override fun bindViewAndModel() {

    }

    override fun addListener() {

    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(
            true, ColorExt.getColorExt(this, R.color.white),
            bar_view
        )
        title_name_view.text = "团队群聊"
    }

    override fun onSuccess(data: List<V2TIMGroupInfo>) {
        Log.e("wt",data.size.toString()+"")
        data.forEach {
            // getStringExtra gives null when the extra is missing, and == then matches only a
            // group whose groupID is also null.
            if(it.groupID == intent.getStringExtra("id")) {

            }
        }
    }

    /**
     * The error code and description are discarded, so the user sees only the fixed message.
     */
    override fun onError(code: Int, desc: String?) {
        ToastUtil.showToast(this,"获取群组失败")
    }
}
