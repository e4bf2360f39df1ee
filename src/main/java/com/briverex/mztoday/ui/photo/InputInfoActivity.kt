/*
 * Collects an ID card number and a real name and uploads them through PhotoPresenter, together
 * with the current user's id. Both fields must be non-empty before the upload is sent. When the
 * presenter reports success, the view adapter copies the two values into the app-wide
 * MyApplication.instances.userInfoBean. It then opens one of three report screens, chosen by the
 * "type" intent extra, and closes this screen. Loading and error callbacks go to the activity's
 * dialog and toast.
 */
package com.briverex.mztoday.ui.photo

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.presenter.PhotoPresenter
import com.briverex.mztoday.request.UserRealInfoRequestBean
import com.briverex.mztoday.viewadapter.PhotoViewadapter

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class InputInfoActivity : BaseActivity<PhotoViewadapter, PhotoPresenter>() {

    private val viewadapter = object : PhotoViewadapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()

        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@InputInfoActivity, displayMessage)
        }


        /**
         * 实名信息上传成功
         */
        override fun uploadUserRealInfoSucc() {
            ToastUtil.showToast(this@InputInfoActivity, "上传成功")
            // The values are read from the fields again when the callback runs, not taken from the
            // request, so they reflect whatever the fields hold at that moment.
            MyApplication.instances.userInfoBean.realname = findViewById<EditText>(R.id.etName).text.toString()
            MyApplication.instances.userInfoBean.idCardNo = findViewById<EditText>(R.id.etCardCode).text.toString()

            // A missing "type" defaults to 1, which opens PhotoReportActivity. Any value other
            // than 1, 2 or 3 opens no screen, but the activity still finishes.
            when (intent.getIntExtra("type", 1)) {
                1 -> {
                    ActivityGoExt.goActivity(this@InputInfoActivity, PhotoReportActivity::class.java)
                }
                2 -> {
                    // Forwards this screen's "id" extra to ScanReportActivity, or an empty string
                    // if that extra is absent.
                    ActivityGoExt.goActivity(this@InputInfoActivity, ScanReportActivity::class.java, arrayOf("id"), arrayOf(intent.getStringExtra("id") ?: ""))
                }
                3 -> {
                    ActivityGoExt.goActivity(this@InputInfoActivity, VideoReportActivity::class.java)
                }
            }

            // Finishing here takes this form off the back stack, so pressing back on the report
            // screen does not return to it.
            finish()

        }
    }

    override fun bindViewAndModel() {
        getPresenter()?.bindModeAndView(viewadapter)

    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvOper).setOnClickListener {

            // The card number is checked first, so when both fields are empty only the card prompt
            // appears. isEmpty lets whitespace-only input through.
            if (findViewById<EditText>(R.id.etCardCode).text.toString().isEmpty()) {
                ToastUtil.showToast(this, "请输入身份证号")
                return@setOnClickListener
            } else if (findViewById<EditText>(R.id.etName).text.toString().isEmpty()) {
                ToastUtil.showToast(this, "请输入真实姓名")
                return@setOnClickListener
            }

            // Sends the stored user id, then the card number, then the name. The success path
            // continues in uploadUserRealInfoSucc above.
            getPresenter()?.uploadUserRealInfo(
                UserRealInfoRequestBean(
                    MyApplication.instances.userInfoBean.id,
                    findViewById<EditText>(R.id.etCardCode).text.toString(),
                    findViewById<EditText>(R.id.etName).text.toString()
                )
            )

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_input_info
    }

    override fun initEveryOne() {
        initBar(findViewById<LinearLayout>(R.id.bar_view))
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), findViewById<LinearLayout>(R.id.bar_view))
        findViewById<TextView>(R.id.title_name_view).text = "实名信息"

    }


}
