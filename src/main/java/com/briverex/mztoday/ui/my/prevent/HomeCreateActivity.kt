/*
 * Collects a home name and a map location, then asks PreventPresenter to create the home. The
 * location is not returned by the MapActivity launch. It arrives later as a ChooseLocationEvent,
 * whose handler stores latitude, longtitude and address in fields and shows the address. The
 * create button checks those fields, formats the coordinates and sends a CreateHomeRequestBean. On
 * success the screen posts CreateHomeEvent and closes.
 */
package com.briverex.mztoday.ui.my.prevent

import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.event.ChooseLocationEvent
import com.briverex.mztoday.event.CreateHomeEvent
import com.briverex.mztoday.presenter.PreventPresenter
import com.briverex.mztoday.request.CreateHomeRequestBean
import com.briverex.mztoday.ui.volunteer.MapActivity
import com.briverex.mztoday.viewadapter.PreventViewAdapter

import java.io.Serializable
import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ColorUtil
import pro.wt.mvplib.util.ToastUtil

class HomeCreateActivity : BaseActivity<PreventViewAdapter, PreventPresenter>() {
    /**
     * Both coordinates start at 0.0, which the create check treats as no location chosen yet.
     */
    private var latitude=0.0
    private var longtitude=0.0
    /**
     * Filled only by event(), and sent as-is in the request; it stays empty until a location is
     * picked.
     */
    private var address=""
    private val viewadapter = object : PreventViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@HomeCreateActivity, displayMessage)
        }

        override fun crteateHomeSucc() {
            ToastUtil.showToast(this@HomeCreateActivity, "创建成功")
            EventBus.getDefault().post(CreateHomeEvent())
            finish()
        }


    }

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun getLayoutId(): Int = R.layout.activity_home_setting

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.right_but_view).setOnClickListener {
            // Only an empty name is rejected; text made only of spaces passes this check.
            if(findViewById<EditText>(R.id.etName).text.toString().isEmpty()){
                ToastUtil.showToast(this@HomeCreateActivity,"请输入姓名")
                return@setOnClickListener
            }
            // Either coordinate being exactly 0.0 counts as unset, so the user must pick a
            // location on the map first.
            if(latitude==0.0||longtitude==0.0){
                ToastUtil.showToast(this@HomeCreateActivity,"请设置家庭位置")
                return@setOnClickListener
            }
            // Coordinates are sent as text formatted to four decimal places, so 30.123456 becomes
            // "30.1235". The last argument is an empty string.
            presenter?.createHome(
                CreateHomeRequestBean(
                    DecimalFormat("0.0000").format(latitude),
                    DecimalFormat("0.0000").format(longtitude),
                    MyApplication.instances.userInfoBean.id,
                    findViewById<EditText>(R.id.etName).text.toString(),
                    address,"")
            )
        }
        findViewById<TextView>(R.id.tvLocationGuide).setOnClickListener {
            // Opens MapActivity with a title extra. The picked location comes back through event()
            // below, not from this call.
            ActivityGoExt.goActivity(this@HomeCreateActivity,MapActivity::class.java,arrayOf("title"),arrayOf<Serializable>("家庭位置"))
        }
    }


    override fun initEveryOne() {
        initBar(findViewById(R.id.bar_view))
        ColorUtil.getInstance().getColor(R.color.white)?.let {
            setImmersiveStatusBar(true, it
                ,findViewById(R.id.bar_view))
        }
        findViewById<TextView>(R.id.title_name_view).text="设置"
        findViewById<TextView>(R.id.tv_right_text).text="创建"
        findViewById<TextView>(R.id.tv_right_text).setTextColor(ColorExt.getColorExt(this,R.color.color_4590fd))
        // The tvSave and tvErCode views are hidden, leaving the title-bar create button as the
        // only action.
        findViewById<TextView>(R.id.tvSave).isVisible=false
        findViewById<TextView>(R.id.tvErCode).isVisible=false
    }

    /**
     * Returning true marks this screen as taking EventBus events, which event() depends on to
     * receive locations.
     */
    override fun needEvent(): Boolean = true

    /**
     * Runs on the main thread, so it can set the location text directly. A later pick overwrites
     * the earlier one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(chooseLocationEvent: ChooseLocationEvent){
        latitude=chooseLocationEvent.latitude
        longtitude=chooseLocationEvent.longtitude
        address=chooseLocationEvent.address
        findViewById<TextView>(R.id.tvLocation).text=address

    }
}
