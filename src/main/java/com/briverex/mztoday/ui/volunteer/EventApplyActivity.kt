/*
 * Collects a volunteer's sign-up details for an event and sends them to the presenter. The name
 * and phone fields are pre-filled from the stored user info. On submit, the name, phone, optional
 * email and volunteer membership are validated before a request bean is built from the fields and
 * the "id" extra. The presenter reports back through the anonymous view adapter, which shows or
 * hides a loading dialog, toasts errors, and on success toasts and closes the screen.
 */
package com.briverex.mztoday.ui.volunteer

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.request.VolunteerEventApplyRequestBean
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import kotlinx.android.synthetic.main.activity_event_apply_person.*

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.colorSpan
import pro.wt.mvplib.util.ToastUtil

// 报名页面
class EventApplyActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {
    /**
     * This adapter is the presenter's only route back to this screen. Presenter results only
     * arrive after bindViewAndModel hands it over.
     */
    private val viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@EventApplyActivity, displayMessage)
        }

        // The screen closes only after the presenter confirms success. A failure leaves the form
        // open so the user can submit again.
        override fun applyEventSucc() {
            ToastUtil.showToast(this@EventApplyActivity, "报名成功")
            finish()
        }
    }

    override fun bindViewAndModel() {
        // When getPresenter() returns null, this binding and the later applyEvent call are skipped
        // through safe calls, with no message to the user.
        getPresenter()?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        // 返回
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }

        // 提交
        findViewById<TextView>(R.id.tvOper).setOnClickListener {
            // 姓名
            if (etName.text.toString().isEmpty() == true) {
                ToastUtil.showToast(this, "请输入姓名")
                return@setOnClickListener
            }
            // 电话
            if (etPhone.text.toString().isEmpty() == true) {
                ToastUtil.showToast(this, "请输入手机号")
                return@setOnClickListener
            }
            // 邮箱
            if (etEmail.text.toString().isEmpty() == false && !isEmail(etEmail.text.toString())) {
                ToastUtil.showToast(this, "邮箱不合法")
                return@setOnClickListener
            }
            // The checks run in the order name, phone, email, membership, so only the first
            // failure shows a toast. A user without mzVolunteerUser cannot submit even with every
            // field valid. The event id falls back to an empty string when the "id" extra is
            // absent.
            val volunteerId = MyApplication.instances.userInfoBean.mzVolunteerUser?.id
            if (volunteerId == null) {
                ToastUtil.showToast(this, "请先成为志愿者")
                return@setOnClickListener
            }
            // 申请
            getPresenter()?.applyEvent(
                VolunteerEventApplyRequestBean(
                    etEmail.text.toString(),
                    etName.text.toString(),
                    etPhone.text.toString(),
                    etSkill.text.toString(),
                    intent.getStringExtra("id") ?: "",
                    volunteerId
                )
            )
        }
    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(
            true,
            ColorExt.getColorExt(this, R.color.white),
            bar_view
        )
        // 标题
        title_name_view.text = intent.getStringExtra("title")
        // 赋值电话
        etPhone.setText(MyApplication.instances.userInfoBean.mobile)
        // 赋值名字
        etName.setText(MyApplication.instances.userInfoBean.mzVolunteerUser?.name)
        // 姓名标记
        tvNameGuide.text = SpannableStringBuilder().apply {
            // A red asterisk marks name and phone as required, matching the two fields that submit
            // always rejects when empty.
            append(SpannableString("*").colorSpan(R.color.color_ff2a06))
            append("姓名")
        }
        // 电话标记
        tvPhoneGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2a06))
            append("手机号")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_event_apply_person
    }

}
