/*
 * Collects an application for a project: company name, responsible person, phone and an optional
 * description, sent through InformationPresenter with the project id from the launching intent and
 * the logged-in user's id. The anonymous InformationViewAdpater is bound to the presenter in
 * bindViewAndModel and turns its callbacks into a loading dialog, error toasts, and on success a
 * toast followed by closing the screen.
 */
package com.briverex.mztoday.ui.news

import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.presenter.InformationPresenter
import com.briverex.mztoday.request.ApplyInformationRequestBean
import com.briverex.mztoday.ui.login.LoginActivity
import com.briverex.mztoday.viewadapter.InformationViewAdpater

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class ApplyProjectActivity : BaseActivity<InformationViewAdpater, InformationPresenter>() {
    private val viewadapter: InformationViewAdpater = object : InformationViewAdpater() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(
                this@ApplyProjectActivity,
                displayMessage
            )
        }

        override fun applyProjectSucc() {
            ToastUtil.showToast(this@ApplyProjectActivity,"申领成功")
            // Finishing after success removes the form, so the same application cannot be sent
            // twice from it.
            finish()
        }


    }

    override fun bindViewAndModel() {
        getPresenter()?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }
        // Fields are checked top to bottom and the first empty one stops the submit with its own
        // toast; isEmpty lets a value of only spaces through, and the description is never
        // checked, so it may be sent empty.
        findViewById<TextView>(R.id.tvOper).setOnClickListener {
            val company = findViewById<EditText>(R.id.etCompany).text.toString()
            if (company.isEmpty()) {
                ToastUtil.showToast(this,"请输入企业名称")
                return@setOnClickListener
            }
            val master = findViewById<EditText>(R.id.etMaster).text.toString()
            if (master.isEmpty()) {
                ToastUtil.showToast(this,"请输入负责人")
                return@setOnClickListener
            }
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            if (phone.isEmpty()) {
                ToastUtil.showToast(this,"请输入手机号")
                return@setOnClickListener
            }
            // Login is checked only after the form passes, and the redirect to LoginActivity
            // leaves this activity open rather than finishing it.
            val userInfoBean = MyApplication.instances.userInfoBean
            if(userInfoBean == null){
                ToastUtil.showToast(this,"请先登录")
                ActivityGoExt.goActivity(this, LoginActivity::class.java)
                return@setOnClickListener
            }
            // A missing "id" extra is sent as an empty string rather than stopping the request;
            // arguments go in the order project id, responsible person, company, phone,
            // description, user id.
            getPresenter()?.applyProject(ApplyInformationRequestBean(
                intent.getStringExtra("id") ?: "",
                master,company,phone,findViewById<EditText>(R.id.etDes).text.toString(),userInfoBean.id))

        }
    }

    override fun initEveryOne() {
        initBar(findViewById(R.id.bar_view))
        setImmersiveStatusBar(
            true,
            ColorExt.getColorExt(this, R.color.white),
            findViewById(R.id.bar_view)
        )
        findViewById<TextView>(R.id.title_name_view).text = "申领项目"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_porject
    }


}
