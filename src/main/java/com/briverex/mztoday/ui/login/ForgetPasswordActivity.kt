/*
 * Lets a user who forgot the password request a verification code for a phone number, then hands
 * the number and the typed code to SetPasswordActivity. Presenter results come back through the
 * anonymous LoginViewAdapter. On success it starts a sixty-second resend countdown, driven by
 * delayed handler messages that handleMyMessage processes. The screen closes itself when a
 * SetPasswordEvent arrives, which SetPasswordActivity posts after the new password is saved.
 */
package com.briverex.mztoday.ui.login

import android.os.Message

import com.briverex.mztoday.R
import com.briverex.mztoday.event.SetPasswordEvent
import com.briverex.mztoday.presenter.LoginPresenter
import com.briverex.mztoday.viewadapter.LoginViewAdapter

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_forget_password.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorUtil
import pro.wt.mvplib.util.ToastUtil

class ForgetPasswordActivity : BaseActivity<LoginViewAdapter, LoginPresenter>() {
    /**
     * Seconds left before the code button can be used again; reset to 60 on each successful code
     * request.
     */
    private var leftSecond = 60
    private val viewadapter = object : LoginViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            // Re-enables the code button that was disabled at click time, so a failed request can
            // be retried at once.
            tvGetPassword.isEnabled = true
            ToastUtil.showToast(this@ForgetPasswordActivity, displayMessage)
        }

        override fun getCodeSucc() {
            ToastUtil.showToast(this@ForgetPasswordActivity, "获取验证码成功")
            leftSecond = 60
            tvGetPassword.text = "${leftSecond}s"
            // Starts the countdown; the button stays disabled until handleMyMessage counts down to
            // zero.
            handler.sendEmptyMessageDelayed(0, 1000)
        }
    }


    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        left_but_view.setOnClickListener {
            finish()
        }
        tvGetPassword.setOnClickListener {
            if (etAccount.text.toString().isEmpty()) {
                ToastUtil.showToast(this@ForgetPasswordActivity, "请输入手机号")
                return@setOnClickListener
            }
            // Disabled before the request to block repeat taps; only httpError or the end of the
            // countdown turns it back on.
            tvGetPassword.isEnabled = false
            presenter?.getForgetCode(etAccount.text.toString())
        }
        tvLogin.setOnClickListener {
            when {
                etAccount.text.toString().isEmpty() -> {
                    ToastUtil.showToast(this@ForgetPasswordActivity, "请输入手机号")
                    return@setOnClickListener
                }
                etPassword.text.toString().isEmpty() -> {
                    ToastUtil.showToast(this@ForgetPasswordActivity, "请输入验证码")
                    return@setOnClickListener
                }
            }
            // Passes the account and code under the keys that SetPasswordActivity reads back; the
            // code itself is not checked on this screen.
            ActivityGoExt.goActivity(
                this@ForgetPasswordActivity,
                SetPasswordActivity::class.java,
                arrayOf("account", "code"),
                arrayOf<Serializable>(etAccount.text.toString(), etPassword.text.toString())
            )
        }
    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.transparent), bar_view)
        title_name_view.text = "忘记密码"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_password
    }


    // Ticks the resend countdown once per second until it reaches zero
    override fun handleMyMessage(msg: Message) {
        // Starting from 60, the first tick shows 59s. The tick that brings the value to 0 restores
        // the retry label and re-enables the button, about sixty seconds after the code was sent.
        leftSecond--
        if (leftSecond <= 0) {
            tvGetPassword.text = "重新获取"
            tvGetPassword.isEnabled = true
            return
        }
        tvGetPassword.text = "${leftSecond}s"
        handler.sendEmptyMessageDelayed(0, 1000)
    }

    /**
     * Delivered on the main thread; closes this screen once the password has been reset, so going
     * back skips it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: SetPasswordEvent) {
        finish()
    }

    override fun needEvent(): Boolean {
        return true
    }

}
