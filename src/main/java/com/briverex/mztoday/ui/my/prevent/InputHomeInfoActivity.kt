/*
 * Lets the user ask to join a household by entering a required name and an optional description,
 * aimed at the target whose ID arrives as the "id" intent extra. The anonymous view adapter is
 * bound to the presenter when the screen is set up. After that, the presenter's loading, error and
 * success callbacks drive the loading dialog, toasts and closing the screen. A successful join
 * tells the user to wait for a family member to verify, then finishes the activity.
 */
package com.briverex.mztoday.ui.my.prevent

import android.view.View

import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.presenter.PreventPresenter
import com.briverex.mztoday.request.JoinHomeRequestBean
import com.briverex.mztoday.viewadapter.PreventViewAdapter

import kotlinx.android.synthetic.main.activity_input_home_info.*

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ColorUtil
import pro.wt.mvplib.util.ToastUtil

class InputHomeInfoActivity : BaseActivity<PreventViewAdapter, PreventPresenter>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_input_home_info
    }

    /**
     * Callbacks the presenter invokes during a join request. They only reach the UI once
     * bindViewAndModel has handed this object to the presenter.
     */
    private val viewadapter = object : PreventViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        // displayMessage may be null and is passed straight to the toast helper.
        override fun httpError(displayMessage: String?) {
           ToastUtil.showToast(this@InputHomeInfoActivity,displayMessage)
        }

        override fun joinHomeSucc() {
            ToastUtil.showToast(this@InputHomeInfoActivity,"等待家人验证")
            finish()
        }
    }

    override fun bindViewAndModel() {
        // If presenter is null this is skipped, and later joinHome calls are skipped the same way.
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        left_but_view.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        tvOper.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Only the name is validated, and only for being empty: a whitespace-only name
                // like "  " passes.
                if(etName.text.toString().isEmpty()) {
                    ToastUtil.showToast(this@InputHomeInfoActivity,"请输入姓名")
                } else {
                    // The request carries the logged-in user's id, the name, the "id" extra (an
                    // empty string when the extra is absent) and the description, which may be
                    // empty.
                    presenter?.joinHome(JoinHomeRequestBean(MyApplication.instances.getUserInfoBean().id,etName.text.toString(),intent.getStringExtra("id")?:"",etDes.text.toString()))
                }
            }
        })
    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(
            true, ColorUtil.getInstance().getColor(R.color.white),
            bar_view
        )
        title_name_view.text = "智慧守护"
    }
}
