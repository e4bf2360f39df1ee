/*
 * Collects a new password twice and submits it together with the account and verification code
 * passed in the starting intent. When the presenter reports success, the adapter posts a
 * SetPasswordEvent, shows a toast and finishes this screen. ForgetPasswordActivity subscribes to
 * that event and closes too, so the user returns past both steps of the reset flow.
 */
package com.briverex.mztoday.ui.login

import com.briverex.mztoday.R
import com.briverex.mztoday.event.SetPasswordEvent
import com.briverex.mztoday.presenter.LoginPresenter
import com.briverex.mztoday.request.SetPasswordRequestBean
import com.briverex.mztoday.viewadapter.LoginViewAdapter

import kotlinx.android.synthetic.main.activity_set_password.*

import org.greenrobot.eventbus.EventBus

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class SetPasswordActivity : BaseActivity<LoginViewAdapter, LoginPresenter>() {


    private val viewadapter = object : LoginViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@SetPasswordActivity, displayMessage)
        }

        override fun setPasswordSucc() {
            // Posted before finish so that the subscribing forget-password screen closes along
            // with this one.
            EventBus.getDefault().post(SetPasswordEvent())
            ToastUtil.showToast(this@SetPasswordActivity, "设置成功")
            finish()
        }
    }


    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        left_but_view.setOnClickListener {
            finish()
        }
        tvOper.setOnClickListener {
            saveEditTextAndCloseIMM()
            // Checks run in order and stop at the first failure: first field empty, then second
            // field empty, then mismatch. Both empty-field cases show the same prompt.
            when {
                etPassword.text.toString().isEmpty() -> {
                    ToastUtil.showToast(this@SetPasswordActivity, "请输入密码")
                    return@setOnClickListener
                }
                etPassword2.text.toString().isEmpty() -> {
                    ToastUtil.showToast(this@SetPasswordActivity, "请输入密码")
                    return@setOnClickListener
                }
                etPassword.text.toString() != etPassword2.text.toString() -> {
                    ToastUtil.showToast(this@SetPasswordActivity, "两次输入的密码不一致")
                    return@setOnClickListener
                }
            }
            // Only reached when both fields are non-empty and equal, so the single password sent
            // is the confirmed one.
            presenter?.setPassword(
                SetPasswordRequestBean(
                    intent.getStringExtra("account") ?: "",
                    etPassword.text.toString(),
                    intent.getStringExtra("code") ?: ""
                )
            )

        }
    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), bar_view)
        title_name_view.text = "忘记密码"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_set_password
    }

}
