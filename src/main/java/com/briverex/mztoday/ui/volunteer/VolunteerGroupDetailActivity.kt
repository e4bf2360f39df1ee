/*
 * Shows one team, loaded by the "id" extra, and sends a join request for the current user.
 * getGroupDetail's result fills the views in getGroupDetailSucc. Tapping tvJoin picks the kind of
 * request from the user, and joinGrouopSucc closes the screen after a successful request.
 */
package com.briverex.mztoday.ui.volunteer

import coil.load
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.VolunteerGroupBean
import com.briverex.mztoday.constants.HttpConstants
import com.briverex.mztoday.ext.UserExt
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.request.JoinGroupOfficeRequestBean
import com.briverex.mztoday.request.JoinGroupPersonRequestBean
import com.briverex.mztoday.ui.login.LoginActivity
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter
import kotlinx.android.synthetic.main.activity_volunteer_group_detail.*
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

/**
 * 团队详情: the team (extra "id"), and a request to join it for an individual or public-office
 * volunteer.
 */
class VolunteerGroupDetailActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {

    private val viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@VolunteerGroupDetailActivity, displayMessage)
        }

        override fun getGroupDetailSucc(result: VolunteerGroupBean?) {
            // A null result leaves the views as they were laid out.
            result ?: return
            // The image address is BASE_IMAGE_URL followed directly by logoFile.
            ivLogo.load(HttpConstants.BASE_IMAGE_URL + result.logoFile)
            tvName.text = result.name
            tvType.text = result.teamType_dictText
            tvMemberNum.text = "成员: ${result.teamMemberNum}人"
            // The region label and the address are joined with no separator.
            tvRegion.text = "${result.regionCode_dictText}${result.regionAddr}"
            tvPrincipal.text = "负责人: ${result.principalName} ${result.principalTel}"
            tvIntro.text = result.teamIntro
        }

        override fun joinGrouopSucc() {
            ToastUtil.showToast(this@VolunteerGroupDetailActivity, "申请成功,等待团队审核")
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_volunteer_group_detail

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), bar_view)
        title_name_view.text = "团队详情"
        presenter?.getGroupDetail(intent.getStringExtra("id"))
    }

    override fun addListener() {
        left_but_view.setOnClickListener { finish() }
        tvJoin.setOnClickListener {
            val user = MyApplication.instances.userInfoBean
            // A missing extra sends an empty team id.
            val teamId = intent.getStringExtra("id") ?: ""
            // Branch order decides the request. No user opens LoginActivity. A user passing
            // isNormalVolunteer gets the person request even if isOffice is also true, and
            // isOffice is tried only after that.
            when {
                user == null -> ActivityGoExt.goActivity(this, LoginActivity::class.java)
                // Relies on mzVolunteerUser being set whenever isNormalVolunteer is true;
                // otherwise the !! throws.
                UserExt.isNormalVolunteer(user) ->
                    presenter?.joinGroupPerson(JoinGroupPersonRequestBean(user.mzVolunteerUser!!.id, teamId))
                // Likewise relies on mzVolunteerPublicOffice being set whenever isOffice is true.
                // The office's id, not the user's id, is sent.
                UserExt.isOffice(user) ->
                    presenter?.joinGroupOffice(JoinGroupOfficeRequestBean(user.mzVolunteerPublicOffice!!.id, teamId))
                else -> ToastUtil.showToast(this, "个人志愿者或公职志愿者才能加入团队")
            }
        }
    }
}
