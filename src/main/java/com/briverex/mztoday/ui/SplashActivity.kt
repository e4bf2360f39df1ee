/*
 * Shows the splash screen, asks for privacy consent on first launch, then moves on to
 * MainActivity. The "showPrivate" flag in PreferenceUtil picks the path: while it is true the
 * consent dialog is shown, and agreeing saves it as false so later launches go straight to init.
 * When a user is cached in MyApplication, the presenter runs getUserInfo and then getTecentUersig,
 * and each result arrives on the view adapter, which then starts the IM login. After consent, the
 * flow ends with message 0 posted 5000 ms later, which handleMyMessage turns into the move to
 * MainActivity; tapping tvGo makes that move at once.
 */
package com.briverex.mztoday.ui

import android.app.AlertDialog
import android.os.Message
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import coil.load

import com.amap.api.maps.MapsInitializer
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.qcloud.tuicore.TUILogin
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.BannerBean
import com.briverex.mztoday.bean.TencentRtcIMVOBean
import com.briverex.mztoday.bean.UserInfoBean
import com.briverex.mztoday.constants.HttpConstants
import com.briverex.mztoday.presenter.LoginPresenter
import com.briverex.mztoday.ui.volunteer.AppointmentActivity
import com.briverex.mztoday.viewadapter.LoginViewAdapter

import java.io.Serializable

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.PreferenceUtil
import pro.wt.mvplib.util.ToastUtil
import pro.wt.mvplib.util.clickSpan
import pro.wt.mvplib.util.colorSpan

class SplashActivity : BaseActivity<LoginViewAdapter, LoginPresenter>() {
    /**
     * Receives the presenter's results; each callback works on this activity's views, its handler
     * and the user object shared through MyApplication.
     */
    private val viewadpater = object : LoginViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        // A failed request still lets the splash move on, but only once consent is stored; while
        // the dialog is still open, the agree button schedules the move instead, so no timer is
        // set here.
        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@SplashActivity, displayMessage)
            if (!PreferenceUtil.getBoolean("showPrivate", true)) {
                handler.sendEmptyMessageDelayed(0, 5000)
            }
        }

        // The 5000 ms timer is posted as soon as the login call starts, not when it returns, so
        // the move to MainActivity does not wait for the IM login to finish.
        override fun getUserSigSucc(tencentRtcIMVOBean: TencentRtcIMVOBean?) {
            super.getUserSigSucc(tencentRtcIMVOBean)
            tencentRtcIMVOBean?.let {
                TUILogin.login(MyApplication.instances.userInfoBean.mobile, tencentRtcIMVOBean.userSig!!, object : V2TIMCallback {
                    override fun onSuccess() {
                        // The profile push and the storing of the sig happen only when login
                        // succeeds; on error the failure is only logged.
                        setTimInfo()
                        MyApplication.instances.userInfoBean.tencentRtcIMVO = tencentRtcIMVOBean
                    }

                    override fun onError(code: Int, desc: String) {
                        Log.e("wt",code.toString()+" ----"+desc)
                    }
                })
            }
            handler.sendEmptyMessageDelayed(0, 5000)
        }

        // Second step of the chain: the fresh user replaces the cached one, and its id is used to
        // fetch the IM sig; a null result sets no timer here.
        override fun getUserInfoSucc(data: UserInfoBean?) {
            if (data != null) {
                MyApplication.instances.userInfoBean = data
                presenter?.getTecentUersig(MyApplication.instances.userInfoBean.id)
            }
        }
        // The first banner's image path is appended to BASE_IMAGE_URL, and the default splash
        // image shows while loading or on error; the skip button appears only when at least one
        // banner exists.
        override fun getBannerSucc(data: List<BannerBean>?) {
            if (!data.isNullOrEmpty()) {
                val ivCover = findViewById<ImageView>(R.id.ivCover)
                ivCover.load(HttpConstants.BASE_IMAGE_URL+data[0].bannerImage) {
                    placeholder(R.mipmap.ic_default_splash)
                    error(R.mipmap.ic_default_splash)
                }
                val tvGo = findViewById<TextView>(R.id.tvGo)
                tvGo.visibility = View.VISIBLE
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun addListener() {

    }

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadpater)
    }

    /**
     * The splash image is requested on every launch, before the consent check.
     */
    override fun initEveryOne() {
        presenter?.getSplashImage()
        if (PreferenceUtil.getBoolean("showPrivate", true)) {
            // The maps SDK is told the privacy text was shown but not agreed to; agreement is
            // reported only from the dialog's agree button.
            MapsInitializer.updatePrivacyShow(applicationContext, true, true)
            showPrivateDilaog()
        } else {
            // Consent was stored on an earlier launch, so app init and the maps agreement run at
            // once.
            MyApplication.instances.initAfter()
            MapsInitializer.updatePrivacyShow(applicationContext, true, true)
            MapsInitializer.updatePrivacyAgree(applicationContext, true)
            if (MyApplication.instances.userInfoBean != null) {
                presenter?.getUserInfo(MyApplication.instances.userInfoBean.id)
            } else {
                handler.sendEmptyMessageDelayed(0, 5000)
            }
        }
        // Skipping clears all pending handler messages, so handleMyMessage does not open
        // MainActivity a second time.
        findViewById<TextView>(R.id.tvGo).setOnClickListener {
            ActivityGoExt.goActivity(this, MainActivity::class.java)
            finish()
            handler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Builds the consent dialog from dialog_private; its text is four runs in a
     * SpannableStringBuilder, where the second is a clickable link with no underline and the last
     * is gray.
     */
    private fun showPrivateDilaog() {
        val alertDialog: AlertDialog
        val builder: AlertDialog.Builder
        val mInflater = LayoutInflater.from(this)
        val data = mInflater.inflate(R.layout.dialog_private, null, false)
        val tvContent = data.findViewById<TextView>(R.id.tvContent)
        val tvDisagree = data.findViewById<TextView>(R.id.tvDisagree)
        val tvAgree = data.findViewById<TextView>(R.id.tvAgree)
        builder = AlertDialog.Builder(this@SplashActivity).setView(data)
        alertDialog = builder.create()
        val span = SpannableStringBuilder()
        span.append("\u6b22\u8fce\u4f7f\u7528\u201ci\u8499\u81ea\u201d\uff01\u6211\u4eec\u975e\u5e38\u91cd\u89c6\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\u548c\u9690\u79c1\u4fdd\u62a4\u3002\u5728\u60a8\u4f7f\u7528\u201ci\u8499\u81ea\u201d\u670d\u52a1\u4e4b\u524d\uff0c\u8bf7\u4ed4\u7ec6\u9605\u8bfb")
                .append(SpannableString("\u300ai\u8499\u81ea\u7528\u6237\u653f\u7b56\u53ca\u9690\u79c1\u534f\u8bae\u300b").clickSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                        ds.linkColor = ColorExt.getColorExt(this@SplashActivity, R.color.transparent)
                        ds.color = ColorExt.getColorExt(this@SplashActivity, R.color.color_4590fd)
                    }

                    override fun onClick(widget: View) {
                        // The link opens AppointmentActivity with the extra type = 3.
                        ActivityGoExt.goActivity(this@SplashActivity, AppointmentActivity::class.java,
                                arrayOf("type"), arrayOf<Serializable>(3))
                    }
                }))
                .append("\u3002\u6211\u4eec\u5c06\u4e25\u683c\u6309\u7167\u7ecf\u60a8\u540c\u610f\u7684\u5404\u9879\u6761\u6b3e\u4f7f\u7528\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\uff0c\u4ee5\u4fbf\u4e3a\u60a8\u63d0\u4f9b\u66f4\u597d\u7684\u670d\u52a1\u3002")
                .append(SpannableString("\n\n\u5982\u60a8\u540c\u610f\u6b64\u653f\u7b56\uff0c\u8bf7\u70b9\u51fb\u201c\u540c\u610f\u201d\u5e76\u5f00\u59cb\u4f7f\u7528\u6211\u4eec\u7684\u5c55\u54c1\u670d\u52a1\uff0c\u6211\u4eec\u5c3d\u5168\u529b\u4fdd\u62a4\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\u5b89\u5168\u3002")
                        .colorSpan(R.color.color_9a9a9a))
        tvContent.text = span
        // Declining closes this screen and calls exit on the application.
        tvDisagree.setOnClickListener {
            alertDialog.dismiss()
            finish()
            MyApplication.instances.exit()
        }
        // Agreeing runs the same steps as the already-consented path in initEveryOne, and also
        // saves showPrivate = false so the dialog is not shown again.
        tvAgree.setOnClickListener {
            MyApplication.instances.initAfter()
            alertDialog.dismiss()
            PreferenceUtil.saveBoolean("showPrivate", false)
            MapsInitializer.updatePrivacyAgree(applicationContext, true)
            if (MyApplication.instances.userInfoBean != null) {
                presenter?.getUserInfo(MyApplication.instances.userInfoBean.id)
            } else {
                handler.sendEmptyMessageDelayed(0, 5000)
            }
        }
        // Without LinkMovementMethod, the ClickableSpan in tvContent would not receive taps.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        // The dialog cannot be dismissed by an outside touch, which forces an explicit agree or
        // decline. A back press is blocked as well.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    /**
     * Message 0 is the only message posted in this class; the rest of the queue is cleared before
     * leaving, so a second pending timer cannot open MainActivity again.
     */
    override fun handleMyMessage(msg: Message) {
        super.handleMyMessage(msg)
        handler.removeCallbacksAndMessages(null)
        ActivityGoExt.goActivity(this, MainActivity::class.java)
        finish()
    }


    /**
     * Pushes the cached user's name, and the icon prefixed with BASE_IMAGE_URL, to the IM profile
     * and sets an empty signature; both outcomes of the call are ignored.
     */
    private fun setTimInfo() {
        val info = V2TIMUserFullInfo()
        info.nickname = MyApplication.instances.userInfoBean.name
        info.selfSignature = ""
        info.faceUrl = HttpConstants.BASE_IMAGE_URL+  MyApplication.instances.userInfoBean.icon
        V2TIMManager.getInstance().setSelfInfo(info, object : V2TIMCallback {
            override fun onSuccess() {
            }

            override fun onError(code: Int, desc: String?) {
            }
        })
    }

}
