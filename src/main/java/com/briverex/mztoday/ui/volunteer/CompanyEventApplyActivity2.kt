/*
 * Shows an existing sign-up read-only. It takes an EventApplyMemberBean from the "bean" extra,
 * copies its values into the same form fields that the apply screen uses, then disables every
 * input, clears the hints and hides clBottom. It sends no request of its own, so the view adapter
 * handles only loading and error callbacks.
 */
package com.briverex.mztoday.ui.volunteer

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.EventApplyMemberBean
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter
import kotlinx.android.synthetic.main.activity_event_apply_person2.*
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil
import pro.wt.mvplib.util.colorSpan

class CompanyEventApplyActivity2  : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {
    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        left_but_view.setOnClickListener {
            finish()
        }

    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(
            true,
            ColorExt.getColorExt(this, R.color.white),
            bar_view
        )
        tvContractNameGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2a06))
            append("姓名")
        }
        tvPhoneGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2a06))
            append("手机号")
        }
        tvCountGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2a06))
            append("人数")
        }
        // Clears all four compound drawables on the count label. No click listener is set on it
        // here.
        tvCountGuide.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        title_name_view.text = intent.getStringExtra("title")
        // The cast throws if the "bean" extra is missing or is not an EventApplyMemberBean, so
        // callers must always supply it.
        val data = intent.getSerializableExtra("bean") as EventApplyMemberBean
        clBottom.visibility = View.GONE

        // Fields are disabled and their hints cleared so the values cannot be edited. An empty
        // value then shows as blank rather than as an input prompt.
        etEmail.isEnabled = false
        etContactName.isEnabled = false
        etName.isEnabled = false
        etPhone.isEnabled = false
        etSkill.isEnabled = false
        etSkill.hint = ""
        etEmail.hint = ""
        etName.hint = ""
        etContactName.hint = ""
        etPhone.hint = ""
        etEmail.setText(data.contactEmail)
        etContactName.setText(data.contactName)
        etName.setText(data.name)
        etPhone.setText(data.contactTel)
        tvCount.text = data.planApplyNum.toString()
        etSkill.setText(data.remark)

    }

    /**
     * Only loading and error callbacks are overridden, since this screen makes no request whose
     * success needs handling.
     */
    private val viewadapter = object : VolunteerViewAdapter() {
        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun showLoading() {
            showLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@CompanyEventApplyActivity2, displayMessage)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_event_apply_person2
    }
}
