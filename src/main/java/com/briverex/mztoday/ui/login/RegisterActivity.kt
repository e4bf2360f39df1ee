/*
 * Registers an account: the user requests a verification code for an 11-digit phone number, then
 * submits account, password and code through LoginPresenter. Outcomes return via the anonymous
 * LoginViewAdapter. It closes the screen on a successful registration and starts a sixty-second
 * resend countdown after a code is sent. The countdown runs on delayed handler messages processed
 * in handleMyMessage, which reposts one each second until the count reaches zero.
 */
package com.briverex.mztoday.ui.login

import android.os.Message
import android.text.SpannableString
import android.text.SpannableStringBuilder

import com.briverex.mztoday.R
import com.briverex.mztoday.presenter.LoginPresenter
import com.briverex.mztoday.viewadapter.LoginViewAdapter

import kotlinx.android.synthetic.main.activity_register.*

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ColorUtil
import pro.wt.mvplib.util.colorSpan
import pro.wt.mvplib.util.ToastUtil

class RegisterActivity : BaseActivity<LoginViewAdapter, LoginPresenter>() {
    /**
     * Seconds remaining until the code button is re-enabled; reset to 60 after each successful
     * code request.
     */
    private var leftSecond = 60

    private val viewAdapter = object : LoginViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            // Runs the base adapter's handling first, then shows the message and re-enables the
            // code button that was disabled when the request started.
            super.httpError(displayMessage)
            ToastUtil.showToast(this@RegisterActivity, displayMessage)
            tvGetCode.isEnabled = true
        }

        override fun registerSucc() {
            ToastUtil.showToast(this@RegisterActivity, "注册成功")
            finish()
        }

        override fun getCodeSucc() {
            ToastUtil.showToast(this@RegisterActivity, "获取验证码成功")
            leftSecond = 60
            tvGetCode.text = "${leftSecond}s"
            handler.sendEmptyMessageDelayed(0, 1000)
        }
    }

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewAdapter)
    }

    override fun addListener() {
        left_but_view.setOnClickListener {
            finish()
        }
        // This view carries the login link text built in initEveryOne; finishing this screen is
        // how it leads back to login.
        tvRegister.setOnClickListener {
            finish()
        }
        tvGetCode.setOnClickListener {
            if (etAccount.text.toString().isEmpty()) {
                ToastUtil.showToast(this@RegisterActivity, "请输入帐号")
                return@setOnClickListener
            }
            // Both checks must pass, exactly 11 characters and isPhone; otherwise a toast reports
            // a bad number and no request is made.
            if (etAccount.text.toString().length == 11 && isPhone(etAccount.text.toString())) {
                tvGetCode.isEnabled = false
                presenter?.getCode(etAccount.text.toString())
            } else {
                ToastUtil.showToast(this@RegisterActivity, "您输入的号码有误")
            }
        }
        tvLogin.setOnClickListener {
            saveEditTextAndCloseIMM()
            when {
                etAccount.text.toString().isEmpty() -> {
                    ToastUtil.showToast(this@RegisterActivity, "请输入账号")
                    return@setOnClickListener
                }
                etPassword.text.toString().isEmpty() -> {
                    ToastUtil.showToast(this@RegisterActivity, "请输入密码")
                    return@setOnClickListener
                }
            }
            // Arguments go in account, password, code order; a successful result arrives as
            // registerSucc, which shows a toast and closes the screen.
            presenter?.register(
                etAccount.text.toString(),
                etPassword.text.toString(),
                etCode.text.toString()
            )

        }
    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.transparent), bar_view)
        title_name_view.text = "注册"
        // Builds the link text from two appended parts, and only the second part gets colorSpan
        // with the color_4590fd resource.
        tvRegister.text = SpannableStringBuilder().apply {
            append("已有账号，")
            append(SpannableString("去登录").colorSpan(R.color.color_4590fd))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    // Ticks the resend countdown once per second until it reaches zero
    override fun handleMyMessage(msg: Message) {
        // From 60, the ticks show 59s down to 1s; the tick that reaches 0 shows the retry label
        // and re-enables the button instead of reposting.
        leftSecond--
        if (leftSecond <= 0) {
            tvGetCode.text = "重新获取"
            tvGetCode.isEnabled = true
            return
        }
        tvGetCode.text = "${leftSecond}s"
        handler.sendEmptyMessageDelayed(0, 1000)
    }

}
