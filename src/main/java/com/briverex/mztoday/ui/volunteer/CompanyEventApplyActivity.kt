/*
 * Collects a company's sign-up for a volunteer activity and submits it through the presenter. On
 * start it fills name and phone from the app's user info and, when the user has an enterprise id,
 * asks the presenter for company detail. The reply comes back through the view adapter's
 * getCompanyDetailSucc and sets groupId. Team members are picked on GroupMemberSelectActivity and
 * arrive as a GroupMemberSelectEvent, which replaces ids. Tapping the submit button validates the
 * form, then sends one request built from the fields, groupId and ids; on success the screen shows
 * a toast and closes.
 */
package com.briverex.mztoday.ui.volunteer

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.VolunteerCompanyBean
import com.briverex.mztoday.event.GroupMemberSelectEvent
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.request.VolunteerEventApplyCompanyRequestBean
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_event_apply_person.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil
import pro.wt.mvplib.util.colorSpan

class CompanyEventApplyActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {
    /**
     * Member ids chosen on the selection screen; this list is both sent as volunteerTeamMemberIdList and passed
     * back to that screen so it opens with the current choice.
     */
    private var ids = ArrayList<String>()
    /**
     * Team id from the company detail reply. It stays "" if there is no enterprise id, the reply
     * data is null or the call fails, and the request is then sent with an empty volunteerTeamId.
     */
    private var groupId = ""
    override fun bindViewAndModel() {

        presenter?.bindModeAndView(viewadapter)

    }

    override fun addListener() {
        left_but_view.setOnClickListener {
            finish()
        }
        // Checks run in order: name, phone, member selection, email. The first one that fails
        // shows a toast and returns, so each tap shows at most one message. Email is optional and
        // is validated only when it is not empty.
        tvOper.setOnClickListener {
            if (etName.text.toString().isEmpty()) {
                ToastUtil.showToast(this, "请输入姓名")
                return@setOnClickListener
            }
            if (etPhone.text.toString().isEmpty()) {
                ToastUtil.showToast(this, "请输入手机号")
                return@setOnClickListener
            }
            if (ids.isEmpty()) {
                ToastUtil.showToast(this, "请选择团队人员")
                return@setOnClickListener
            }
            if (etEmail.text.toString().isNotEmpty() && !isEmail(etEmail.text.toString())) {
                ToastUtil.showToast(this, "邮箱不合法")
                return@setOnClickListener
            }
            // volunteerActivityId is read from the "id" extra and falls back to "" when that extra
            // is absent.
            presenter?.applyEvent(
                VolunteerEventApplyCompanyRequestBean(
                    contactEmail = etEmail.text.toString(),
                    contactName = etName.text.toString(),
                    contactTel = etPhone.text.toString(),
                    remark = etSkill.text.toString(),
                    volunteerActivityId = intent.getStringExtra("id") ?: "",
                    volunteerTeamId = groupId,
                    volunteerTeamMemberIdList = ids
                )
            )
        }
        // Hands the current ids to the selection screen under the key "ids". The new choice comes
        // back through event(), not through an activity result.
        tvCountGuide.setOnClickListener {
            ActivityGoExt.goActivity(
                this,
                GroupMemberSelectActivity::class.java, arrayOf("ids"), arrayOf<Serializable>(
                    ids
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
        etPhone.setText(MyApplication.instances.userInfoBean.mobile)
        etName.setText(MyApplication.instances.userInfoBean.mzVolunteerEnterprise?.name)

        // The red asterisk in front of each label marks the field as required, matching the checks
        // in the submit listener.
        tvNameGuide.text = SpannableStringBuilder().apply {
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
        tvCountGuide.visibility = View.VISIBLE
        tvCount.visibility = View.VISIBLE
        title_name_view.text = intent.getStringExtra("title")
        // Company detail is requested only when an enterprise id exists; otherwise groupId keeps
        // its initial "".
        MyApplication.instances.userInfoBean.mzVolunteerEnterprise?.id?.let {
            presenter?.getVolunteerCompanyDetail(it)
        }
    }


    private val viewadapter = object : VolunteerViewAdapter() {
        override fun getCompanyDetailSucc(data: VolunteerCompanyBean?) {
            // A null reply leaves groupId unchanged.
            data?.let {
                groupId = it.id
            }
        }

        override fun applyEventSucc() {
            ToastUtil.showToast(this@CompanyEventApplyActivity, "报名成功")
            finish()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun showLoading() {
            showLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@CompanyEventApplyActivity, displayMessage)
        }
    }

    /**
     * Runs on the main thread because it writes to tvCount. The list is cleared before the new ids
     * are added, so picking again replaces the previous choice instead of adding to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: GroupMemberSelectEvent) {
        tvCount.text = event.names.toString()
        ids.clear()
        ids.addAll(event.ids)
    }

    override fun needEvent(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_event_apply_person
    }
}
