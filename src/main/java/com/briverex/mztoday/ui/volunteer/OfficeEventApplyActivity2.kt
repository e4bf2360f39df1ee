/*
 * Shows an existing office application as a read-only copy of OfficeEventApplyActivity's form,
 * using the same layout. The EventApplyMemberBean passed as the "bean" extra supplies the contact
 * fields. Every input is disabled, its hint is cleared and the bottom bar is hidden, so the submit
 * control is never shown. The presenter is still bound to an adapter with the same loading, error
 * and success callbacks.
 */
package com.briverex.mztoday.ui.volunteer

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView

import com.briverex.mztoday.R
import com.briverex.mztoday.bean.EventApplyMemberBean
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import kotlinx.android.synthetic.main.activity_event_apply_person.*

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.colorSpan
import pro.wt.mvplib.util.ToastUtil

class OfficeEventApplyActivity2 : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {

    /**
     * This adapter matches the editable screen: it drives the loading dialog, toasts errors and
     * finishes on success.
     */
    private val viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@OfficeEventApplyActivity2, displayMessage)
        }

        override fun applyEventSucc() {
            ToastUtil.showToast(this@OfficeEventApplyActivity2, "报名成功")
            finish()
        }


    }

    override fun initEveryOne() {
        initBar(findViewById(R.id.bar_view))
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), findViewById(R.id.bar_view))

        findViewById<TextView>(R.id.title_name_view).setText(intent.getStringExtra("title"))

        findViewById<TextView>(R.id.tvNameGuide).text = SpannableStringBuilder().apply {
            this.append(SpannableString("*").colorSpan(R.color.color_ff2a06))
            this.append("姓名")
        }

        findViewById<TextView>(R.id.tvPhoneGuide).text = SpannableStringBuilder().apply {
            this.append(SpannableString("*").colorSpan(R.color.color_ff2a06))
            this.append("手机号")
        }


        // The cast needs the caller to put an EventApplyMemberBean under "bean".
        val eventApplyMemberBean = intent.getSerializableExtra("bean") as EventApplyMemberBean

        // Read-only view of an existing application
        clBottom.visibility = View.GONE
        // Disabling the inputs leaves the fields visible but stops any edits.
        etEmail.isEnabled = false
        etName.isEnabled = false
        etPhone.isEnabled = false
        etSkill.isEnabled = false

        // With the hints cleared, fields that were blank in the stored application show as empty
        // rather than as input prompts.
        etSkill.hint = ""
        etEmail.hint = ""
        etName.hint = ""
        etPhone.hint = ""

        etEmail.setText(eventApplyMemberBean.contactEmail)
        etName.setText(eventApplyMemberBean.contactName)
        etPhone.setText(eventApplyMemberBean.contactTel)
        // The remark fills the skill field, which is the field whose text the editable screen
        // sends in the request's skill position.
        etSkill.setText(eventApplyMemberBean.remark)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_event_apply_person
    }

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)

    }

    /**
     * Only back navigation is wired here, because the screen has no submit action.
     */
    override fun addListener() {
        left_but_view.setOnClickListener {
            finish()
        }
    }
}
