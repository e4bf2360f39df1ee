/*
 * Collects a public-office volunteer's application to one event. The name and phone fields are
 * prefilled from the cached user info, and both are marked required with a red asterisk. Tapping
 * tvOper validates the form and sends a VolunteerEventApplyOfficeRequestBean through the
 * presenter. The presenter reports back through the anonymous VolunteerViewAdapter, which shows or
 * hides the loading dialog, toasts errors and closes the screen on success. The event's id and
 * title arrive as the intent extras "id" and "title".
 */
package com.briverex.mztoday.ui.volunteer

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.widget.TextView

import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.request.VolunteerEventApplyOfficeRequestBean
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import kotlinx.android.synthetic.main.activity_event_apply_person.*

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.colorSpan
import pro.wt.mvplib.util.ToastUtil

class OfficeEventApplyActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {

    /**
     * These are the callbacks the presenter uses once bindViewAndModel binds them. They act on
     * this activity, so the success callback closes it.
     */
    private val viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@OfficeEventApplyActivity, displayMessage)
        }

        // After a successful submit, this shows a toast and finishes, which returns to the
        // previous screen.
        override fun applyEventSucc() {
            ToastUtil.showToast(this@OfficeEventApplyActivity, "报名成功")
            finish()
        }


    }

    override fun initEveryOne() {
        initBar(findViewById(R.id.bar_view))
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), findViewById(R.id.bar_view))

        findViewById<TextView>(R.id.title_name_view).setText(intent.getStringExtra("title"))

        etPhone.setText(MyApplication.instances.userInfoBean.mobile)
        // The safe call lets a user with no public-office record open the form without throwing
        // here.
        etName.setText(MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.name)

        // A red asterisk span goes ahead of each guide label to flag a required field. The phone
        // label below is built the same way.
        findViewById<TextView>(R.id.tvNameGuide).text = SpannableStringBuilder().apply {
            this.append(SpannableString("*").colorSpan(R.color.color_ff2a06))
            this.append("姓名")
        }

        findViewById<TextView>(R.id.tvPhoneGuide).text = SpannableStringBuilder().apply {
            this.append(SpannableString("*").colorSpan(R.color.color_ff2a06))
            this.append("手机号")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_event_apply_person
    }

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)

    }

    override fun addListener() {
        left_but_view.setOnClickListener {
            finish()
        }

        tvOper.setOnClickListener {
            // The checks run in order and stop at the first failure, so each tap shows at most one
            // toast.
            if (etName.text.toString().isEmpty()) {
                ToastUtil.showToast(this, "请输入姓名")
                return@setOnClickListener
            }
            if (etPhone.text.toString().isEmpty()) {
                ToastUtil.showToast(this, "请输入手机号")
                return@setOnClickListener
            }
            // The e-mail is optional, but must be valid when given
            if (etEmail.text.toString().isNotEmpty() && !isEmail(etEmail.text.toString())) {
                ToastUtil.showToast(this, "邮箱不合法")
                return@setOnClickListener
            }

            // The arguments follow the bean's constructor order: email, name, phone, skill, event
            // id, office id. A missing "id" extra becomes an empty event id.
            presenter?.applyEvent(
                VolunteerEventApplyOfficeRequestBean(
                    etEmail.text.toString(),
                    etName.text.toString(),
                    etPhone.text.toString(),
                    etSkill.text.toString(),
                    intent.getStringExtra("id") ?: "",
                    MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.id ?: run {
                        // A null office id makes this block toast and return from the click
                        // lambda. The bean is then never built, and applyEvent is never called.
                        ToastUtil.showToast(this, "未获取到单位信息")
                        return@setOnClickListener
                    }
                )
            )
        }
    }
}
