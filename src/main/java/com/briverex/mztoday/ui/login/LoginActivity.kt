/*
 * Runs the login screen, which offers password login or verification-code login, with a two-tab
 * switch and an agreement checkbox built from text spans. The selected flags on tvTypePassword and
 * tvTypeCode record the current mode, and the selected flag on tvAgree records consent; the click
 * handlers read these flags before calling the presenter. When login succeeds, the user bean is
 * stored in MyApplication and the presenter is asked for a Tencent user signature. That reply logs
 * into TUILogin, sets the IM profile and closes the screen. The code-request button runs a
 * 60-second countdown driven by handler messages.
 */
package com.briverex.mztoday.ui.login

import android.graphics.Typeface
import android.os.Message
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.qcloud.tuicore.TUILogin
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.TencentRtcIMVOBean
import com.briverex.mztoday.bean.UserInfoBean
import com.briverex.mztoday.constants.HttpConstants
import com.briverex.mztoday.event.LoginEvent
import com.briverex.mztoday.presenter.LoginPresenter
import com.briverex.mztoday.ui.volunteer.AppointmentActivity
import com.briverex.mztoday.viewadapter.LoginViewAdapter

import java.io.Serializable

import org.greenrobot.eventbus.EventBus

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.AndroidBug5497Workaround
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ColorUtil
import pro.wt.mvplib.util.DisplayUtil
import pro.wt.mvplib.util.ToastUtil
import pro.wt.mvplib.util.clickSpan
import pro.wt.mvplib.util.colorSpan

/**
 * description ：登录
 */
class LoginActivity : BaseActivity<LoginViewAdapter, LoginPresenter>(), AndroidBug5497Workaround.KeyBoradHiddenListener{

    /**
     * Callbacks that the presenter invokes once bindViewAndModel has bound this object; each one
     * runs screen-side effects for one request.
     */
    private val viewAdapter = object : LoginViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        // Lets the base adapter handle the error first, then shows the message as a toast; a null
        // message is passed straight to ToastUtil.
        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            ToastUtil.showToast(this@LoginActivity, displayMessage)
        }

        // A null bean does nothing here, so there is no toast, no event and the screen stays open.
        // Otherwise the bean replaces the global user, the signature request starts the IM login
        // chain that ends in getUserSigSucc, and LoginEvent notifies any EventBus subscribers.
        override fun loginSucc(userInfoBean: UserInfoBean?) {
            if(null!=userInfoBean){
                ToastUtil.showToast(this@LoginActivity, "登录成功")
                MyApplication.instances.userInfoBean=userInfoBean
                // Reads the id back from the bean that was just stored, so it is the id of the
                // newly logged-in user.
                presenter?.getTecentUersig(MyApplication.instances.userInfoBean.id)
                EventBus.getDefault().post(LoginEvent())
            }

        }

        override fun getUserSigSucc(itemBean: TencentRtcIMVOBean?) {
            super.getUserSigSucc(itemBean)

            if(null!=itemBean){
                // Logs into IM with the account field, not the id, and uses the fetched signature;
                // a null userSig throws at the !! assertion.
                TUILogin.login(MyApplication.instances.userInfoBean.account,itemBean.userSig!!,object :V2TIMCallback{
                    override fun onError(code: Int, desc: String) {
                        Log.e("wt",code.toString()+" ----"+desc)
                    }

                    // The profile is set before tencentRtcIMVO is stored, and both happen only
                    // when the IM login reports success; errors are only logged.
                    override fun onSuccess() {
                        setTimInfo()
                        MyApplication.instances.userInfoBean.tencentRtcIMVO=itemBean
                        Log.e("wt"," 11123----" +MyApplication.instances.userInfoBean)
                    }
                })
            }
            // Runs right after TUILogin.login returns, not inside its callbacks, and also runs
            // when itemBean is null, so the screen closes in every case where this reply arrives.
            finish()
        }
        // Follows the same path as loginSucc, storing the user and requesting a signature, but
        // shows no toast and posts no event.
        override fun getUserInfoSucc(userInfoBean: UserInfoBean?) {
            if(null!=userInfoBean){
                MyApplication.instances.userInfoBean=userInfoBean
                presenter?.getTecentUersig(MyApplication.instances.userInfoBean.id)
            }
        }

        // Locks the code button and shows "60s". It then queues message 0 for one second later,
        // and handleMyMessage continues the countdown from that message.
        override fun getCodeSucc() {
            //开始计时
            leftTime=60
            findViewById<TextView>(R.id.tvGetCode).isEnabled=false
            findViewById<TextView>(R.id.tvGetCode).text="${leftTime.toString()}s"
            handler.sendEmptyMessageDelayed(0,1000)
        }
    }

    /**
     * Must run before any request, otherwise presenter replies would have no adapter to reach.
     */
    override fun bindViewAndModel() {
        //绑定自己的ViewAdapter
        presenter?.bindModeAndView(viewAdapter)
    }

    /**
     * Wires every control. The two tab handlers, the login handler and the code handler all share
     * the mode and consent flags described above.
     */
    override fun addListener() {
        //密码登录
        findViewById<ConstraintLayout>(R.id.clLeft).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Tapping the tab that is already active does nothing, so setTabState and the
                // background swap run only on a real mode change.
                if(!findViewById<TextView>(R.id.tvTypePassword).isSelected){
                    findViewById<TextView>(R.id.tvTypePassword).isSelected=true
                    findViewById<TextView>(R.id.tvTypeCode).isSelected=false
                    setTabState()
                    findViewById<ConstraintLayout>(R.id.clLogin).setBackgroundResource(R.mipmap.ic_value_bg)
                    // Password mode hides the code views with GONE, while code mode hides the
                    // password views with INVISIBLE, so the two modes leave different layout space
                    // behind.
                    findViewById<EditText>(R.id.etCode).visibility=View.GONE
                    findViewById<TextView>(R.id.tvGetCode).visibility=View.GONE
                    findViewById<EditText>(R.id.etPassword).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.tvForget).visibility=View.VISIBLE
                }
            }
        })
        //验证码登录
        findViewById<ConstraintLayout>(R.id.clRight).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(!findViewById<TextView>(R.id.tvTypeCode).isSelected){
                    findViewById<TextView>(R.id.tvTypeCode).isSelected=true
                    findViewById<TextView>(R.id.tvTypePassword).isSelected=false
                    setTabState()
                    findViewById<ConstraintLayout>(R.id.clLogin).setBackgroundResource(R.mipmap.ic_value_bg2)
                    findViewById<EditText>(R.id.etCode).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.tvGetCode).visibility=View.VISIBLE
                    findViewById<EditText>(R.id.etPassword).visibility=View.INVISIBLE
                    findViewById<TextView>(R.id.tvForget).visibility=View.INVISIBLE
                }
            }
        })
        //登录
        findViewById<TextView>(R.id.tvLogin).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // Checks run in order: account, then the field for the current mode, then consent;
                // the first failure shows a toast and stops the login.
                saveEditTextAndCloseIMM()
                if (findViewById<EditText>(R.id.etAccount).text.toString().length == 0) {
                    ToastUtil.showToast(this@LoginActivity, "请输入账号")
                    return
                }
                if (findViewById<TextView>(R.id.tvTypePassword).isSelected && findViewById<EditText>(R.id.etPassword).text.toString().length == 0) {
                    ToastUtil.showToast(this@LoginActivity, "请输入密码")
                    return
                }
                if (findViewById<TextView>(R.id.tvTypeCode).isSelected && findViewById<EditText>(R.id.etCode).text.toString().length == 0) {
                    ToastUtil.showToast(this@LoginActivity, "请输入验证码")
                    return
                }
                if(!findViewById<TextView>(R.id.tvAgree).isSelected){
                    ToastUtil.showToast(this@LoginActivity, "请阅读并同意用户注册协议")
                    return
                }
                // Only tvTypeCode decides the request, so any state where it is not selected falls
                // through to password login.
                if(findViewById<TextView>(R.id.tvTypeCode).isSelected){
                    presenter?.loginCode(findViewById<EditText>(R.id.etAccount).text.toString(),
                        findViewById<EditText>(R.id.etCode).text.toString())
                }else{
                    presenter?.loginPwd(findViewById<EditText>(R.id.etAccount).text.toString(),
                        findViewById<EditText>(R.id.etPassword).text.toString())
                }
            }
        })
        //获取验证码
        findViewById<TextView>(R.id.tvGetCode).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // Unlike login, consent is checked before the keyboard is closed and before the
                // account is checked.
                if(!findViewById<TextView>(R.id.tvAgree).isSelected){
                    ToastUtil.showToast(this@LoginActivity, "请阅读并同意用户注册协议")
                    return
                }
                saveEditTextAndCloseIMM()
                if (findViewById<EditText>(R.id.etAccount).text.toString().length == 0) {
                    ToastUtil.showToast(this@LoginActivity, "请输入账号")
                    return
                }
                // Only a successful reply through getCodeSucc disables this button, so repeated
                // taps before that reply each send a request.
                presenter?.getLoginCode(findViewById<EditText>(R.id.etAccount).text.toString())
            }
        })
        //注册
        findViewById<TextView>(R.id.tvRegister).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                ActivityGoExt.goActivity(this@LoginActivity, RegisterActivity::class.java)
            }
        })
        //忘记密码
        findViewById<TextView>(R.id.tvForget).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                ActivityGoExt.goActivity(this@LoginActivity, ForgetPasswordActivity::class.java)
            }
        })
        //微信登录
        findViewById<ImageView>(R.id.ivWx).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // WeChat login only shows a notice and makes no request.
                ToastUtil.showToast(this@LoginActivity, "微信登录功能申请中")
            }
        })
    }


    /**
     * Builds the IM profile from the stored user: the nickname comes from name, the signature is
     * empty, and the face URL is BASE_IMAGE_URL with the icon path appended. The result of
     * setSelfInfo is ignored.
     */
    fun setTimInfo(){
        val info = V2TIMUserFullInfo()
        info.nickname = MyApplication.instances.userInfoBean.name
        info.selfSignature = ""
        info.faceUrl = HttpConstants.BASE_IMAGE_URL+MyApplication.instances.userInfoBean.icon
        V2TIMManager.getInstance().setSelfInfo(info, object : V2TIMCallback{
            override fun onSuccess() {
            }
            override fun onError(code: Int, desc: String?) {
            }
        })
    }


    /**
     * 设置按钮状态
     */
    private fun setTabState() {
        (findViewById<View>(R.id.viewLeft).layoutParams as ConstraintLayout.LayoutParams).horizontalWeight = if(findViewById<TextView>(R.id.tvTypePassword).isSelected)148f else 172f
        // Assigning the same params object back makes the view apply the changed weight, because
        // setLayoutParams requests a new layout; changing the fields alone does not.
        findViewById<View>(R.id.viewLeft).layoutParams=findViewById<View>(R.id.viewLeft).layoutParams

        (findViewById<ConstraintLayout>(R.id.clLeft).layoutParams as ConstraintLayout.LayoutParams).horizontalWeight = if(findViewById<TextView>(R.id.tvTypePassword).isSelected)194f else 170f
        (findViewById<ConstraintLayout>(R.id.clLeft).layoutParams as ConstraintLayout.LayoutParams).height = DisplayUtil.dip2px(this@LoginActivity,if(findViewById<TextView>(R.id.tvTypePassword).isSelected)44f else 40f)
        findViewById<ConstraintLayout>(R.id.clLeft).layoutParams=findViewById<ConstraintLayout>(R.id.clLeft).layoutParams
        findViewById<TextView>(R.id.tvTypePassword).setTypeface(if(findViewById<TextView>(R.id.tvTypePassword).isSelected)Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        // Selected tab text is bold at 18sp and unselected text is regular at 17sp.
        findViewById<TextView>(R.id.tvTypePassword).setTextSize(if(findViewById<TextView>(R.id.tvTypePassword).isSelected)18f else 17f)

        (findViewById<View>(R.id.viewRight).layoutParams as ConstraintLayout.LayoutParams).horizontalWeight = if(findViewById<TextView>(R.id.tvTypeCode).isSelected)148f else 172f
        findViewById<View>(R.id.viewRight).layoutParams=findViewById<View>(R.id.viewRight).layoutParams

        (findViewById<ConstraintLayout>(R.id.clRight).layoutParams as ConstraintLayout.LayoutParams).horizontalWeight = if(findViewById<TextView>(R.id.tvTypeCode).isSelected)194f else 170f
        (findViewById<ConstraintLayout>(R.id.clRight).layoutParams as ConstraintLayout.LayoutParams).height = DisplayUtil.dip2px(this@LoginActivity,if(findViewById<TextView>(R.id.tvTypeCode).isSelected)44f else 40f)
        findViewById<ConstraintLayout>(R.id.clRight).layoutParams=findViewById<ConstraintLayout>(R.id.clRight).layoutParams
        findViewById<TextView>(R.id.tvTypeCode).setTypeface(if(findViewById<TextView>(R.id.tvTypeCode).isSelected)Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        findViewById<TextView>(R.id.tvTypeCode).setTextSize(if(findViewById<TextView>(R.id.tvTypeCode).isSelected)18f else 17f)



        // Both indicators depend only on tvTypeCode, so exactly one of them is visible at any
        // time.
        findViewById<View>(R.id.viewLeftSelect).visibility=if(findViewById<TextView>(R.id.tvTypeCode).isSelected)View.GONE else View.VISIBLE
        findViewById<View>(R.id.viewRightSelect).visibility=if(findViewById<TextView>(R.id.tvTypeCode).isSelected)View.VISIBLE else View.GONE
    }


    /**
     * Sets the initial state. Only the password flag is set here and setTabState is not called, so
     * tab sizes stay as the layout defines them until the first switch.
     */
    override fun initEveryOne() {
        //可禁止虚拟键盘挡布局
        AndroidBug5497Workaround.assistActivity(this, this);
        initBar(findViewById<LinearLayout>(R.id.bar_view))
        setImmersiveStatusBar(true,ColorUtil.getInstance().getColor(R.color.transparent),findViewById<LinearLayout>(R.id.bar_view))

        findViewById<TextView>(R.id.tvTypePassword).isSelected=true

        // The second part is coloured with colorSpan; no click span is added, so the whole view's
        // listener handles the tap.
        findViewById<TextView>(R.id.tvRegister).text = SpannableStringBuilder().apply {
            append("还没有账号?")
            append(SpannableString("快速注册").colorSpan(R.color.color_06121e))
        }

        findViewById<TextView>(R.id.tvAgree).text = SpannableStringBuilder().apply {

            // Tapping this phrase flips tvAgree's selected flag, which is the consent that login
            // and code requests check. It is drawn black with no underline, so it looks like plain
            // text.
            append(SpannableString("选中即代表同意").clickSpan(object : ClickableSpan(){
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    super.updateDrawState(ds)
                    ds.color = ColorExt.getColorExt(this@LoginActivity, R.color.black)
                    ds.isUnderlineText = false
                }
                override fun onClick(widget: View) {
                    findViewById<TextView>(R.id.tvAgree).isSelected = !findViewById<TextView>(R.id.tvAgree).isSelected
                }
            }))


            // Opens AppointmentActivity with extra "type" set to 1 and does not change consent.
            append(SpannableString("《用户协议》").clickSpan(object : ClickableSpan(){
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    super.updateDrawState(ds)
                    ds.color = ColorExt.getColorExt(this@LoginActivity, R.color.color_4590fd)
                    ds.isUnderlineText = false
                }
                override fun onClick(widget: View) {
                    ActivityGoExt.goActivity(this@LoginActivity, AppointmentActivity::class.java,
                        arrayOf("type"), arrayOf<Serializable>(1))
                }
            }))
        }
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        findViewById<TextView>(R.id.tvAgree).setMovementMethod(LinkMovementMethod.getInstance());
    }



    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * Countdown seconds shared by getCodeSucc, which sets 60, and handleMyMessage, which counts
     * down.
     */
    var leftTime=60
    /**
     * Each message subtracts one second. For example, starting at 60 the display runs from 59s
     * down to 1s; when the value reaches 0 it resets to 60 and the button is enabled again, about
     * 60 seconds after the code was sent.
     */
    override fun handleMyMessage(msg: Message) {
        leftTime--
        if (leftTime <= 0) {
            leftTime=60
            findViewById<TextView>(R.id.tvGetCode).isEnabled=true
            findViewById<TextView>(R.id.tvGetCode).text="获取验证码"
        }else{
            findViewById<TextView>(R.id.tvGetCode).text="${leftTime.toString()}s"
            handler.sendEmptyMessageDelayed(0, 1000)
        }
    }

    /**
     * Required by the keyboard listener interface; keyboard show and hide events are ignored.
     */
    override fun onHidden(isHidden: Boolean, height: Int) {

    }
}
