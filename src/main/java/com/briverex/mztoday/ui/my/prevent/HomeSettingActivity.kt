/*
 * Edits one family, described by the PreventHomeBean in the extras. Only the master sees the save
 * button, can edit the family name and can open the map. The chosen place arrives as a
 * ChooseLocationEvent and is held in latitude, longtitude and address until the save sends it with
 * the name. Every member can set their own name in the family, open the family QR screen or quit;
 * quitting finishes this screen once the server confirms. A successful save posts updateHomeEvent
 * and quitting posts QuitHomeEvent, for other screens.
 */
package com.briverex.mztoday.ui.my.prevent

import android.view.View
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.PreventHomeBean
import com.briverex.mztoday.event.ChooseLocationEvent
import com.briverex.mztoday.event.QuitHomeEvent
import com.briverex.mztoday.event.updateHomeEvent
import com.briverex.mztoday.presenter.PreventPresenter
import com.briverex.mztoday.request.CreateHomeRequestBean
import com.briverex.mztoday.request.UpdateMyNameRequestBean
import com.briverex.mztoday.ui.volunteer.MapActivity
import com.briverex.mztoday.viewadapter.PreventViewAdapter
import java.io.Serializable
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_home_setting.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

/**
 * 家庭设置, for the family in extra "bean": the master (extra "isMaster") renames and moves the
 * family; every member sets their name in it, shows the family QR, and can quit.
 */
class HomeSettingActivity : BaseActivity<PreventViewAdapter, PreventPresenter>() {

    /**
     * Set in initEveryOne from the "bean" extra; reading it before then throws.
     */
    private lateinit var homeBean: PreventHomeBean
    private var isMaster = false
    /**
     * Location sent by the save: it starts as the family's own and each ChooseLocationEvent
     * replaces it.
     */
    private var latitude = 0.0
    private var longtitude = 0.0
    private var address = ""

    private val viewadapter = object : PreventViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@HomeSettingActivity, displayMessage)
        }

        // Stays on the screen after saving; only the event tells other screens.
        override fun updateHomeSucc() {
            ToastUtil.showToast(this@HomeSettingActivity, "保存成功")
            EventBus.getDefault().post(updateHomeEvent())
        }

        // Leaves the screen once the server confirms the quit.
        override fun quitHomeSucc() {
            ToastUtil.showToast(this@HomeSettingActivity, "已退出家庭")
            EventBus.getDefault().post(QuitHomeEvent())
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_home_setting

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun initEveryOne() {
        // The extra must be a PreventHomeBean, or the cast fails.
        homeBean = intent.getSerializableExtra("bean") as PreventHomeBean
        isMaster = intent.getBooleanExtra("isMaster", false)
        latitude = homeBean.latitude
        longtitude = homeBean.longitude
        address = homeBean.regionAddr
        initBar(bar_view)
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), bar_view)
        title_name_view.text = "设置"
        etName.setText(homeBean.name)
        tvLocation.text = address
        // Non-masters see the family name but cannot edit or save it.
        etName.isEnabled = isMaster
        tvSave.visibility = if (isMaster) View.VISIBLE else View.GONE
        llMember.visibility = View.VISIBLE
        // Prefills the user's own name by matching mzUserId to the logged-in id; with no match or
        // no member list, the field is left empty.
        etMyName.setText(homeBean.mzGuardFamilyMemberVOList
            ?.firstOrNull { it.mzUserId == MyApplication.instances.userInfoBean.id }?.name)
    }

    override fun addListener() {
        left_but_view.setOnClickListener { finish() }
        // Taps by non-masters do nothing.
        tvLocationGuide.setOnClickListener {
            if (isMaster) {
                ActivityGoExt.goActivity(this, MapActivity::class.java, arrayOf("title"), arrayOf<Serializable>("家庭位置"))
            }
        }
        tvSave.setOnClickListener {
            if (etName.text.toString().isEmpty()) {
                ToastUtil.showToast(this, "请输入家庭名称")
                return@setOnClickListener
            }
            // Coordinates are sent as text with four decimals, so 25.123456 becomes "25.1235".
            // regionCode stays the family's own while address follows the chosen place.
            presenter?.updateHomeSetting(
                CreateHomeRequestBean(
                    DecimalFormat("0.0000").format(latitude),
                    DecimalFormat("0.0000").format(longtitude),
                    MyApplication.instances.userInfoBean.id,
                    etName.text.toString(),
                    address, homeBean.regionCode
                )
            )
        }
        tvSaveMyName.setOnClickListener {
            if (etMyName.text.toString().isEmpty()) {
                ToastUtil.showToast(this, "请输入我在家庭中的名称")
                return@setOnClickListener
            }
            // Names the current user within this family, keyed by the family id and the user id.
            presenter?.updateMyName(
                UpdateMyNameRequestBean(homeBean.id, MyApplication.instances.userInfoBean.id, etMyName.text.toString())
            )
        }
        tvErCode.setOnClickListener {
            // Passes the family id and name to the QR screen.
            ActivityGoExt.goActivity(this, HomeErCodeActivity::class.java, arrayOf("id", "name"), arrayOf<Serializable>(homeBean.id, homeBean.name))
        }
        tvQuit.setOnClickListener { presenter?.quitHome(MyApplication.instances.userInfoBean.id) }
    }

    override fun needEvent(): Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(chooseLocationEvent: ChooseLocationEvent) {
        latitude = chooseLocationEvent.latitude
        longtitude = chooseLocationEvent.longtitude
        address = chooseLocationEvent.address
        tvLocation.text = address
    }
}
