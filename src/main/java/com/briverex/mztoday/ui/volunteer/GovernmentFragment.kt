package com.briverex.mztoday.ui.volunteer

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.RegionBean
import com.briverex.mztoday.event.ChooseLocationEvent
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.request.VolunteerGovernmentRegisterRequestBean
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter
import com.briverex.mztoday.widget.WheelDialogFragment
import java.io.Serializable
import java.text.DecimalFormat
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pro.wt.mvplib.baseui.BaseFragment
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ToastUtil

/**
 * 公职志愿者 tab of VolunteerRegisterActivity: registers the user as a public-office volunteer for
 * their office, with the fields of VolunteerGovernmentRegisterRequestBean.
 */
class GovernmentFragment : BaseFragment<VolunteerViewAdapter, VolunteerPresenter>() {

    private val regions = ArrayList<RegionBean>()
    private var region = -1
    private var latitude = 0.0
    private var longtitude = 0.0

    private val viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@GovernmentFragment, displayMessage)
        }

        override fun getRegionSucc(result: List<RegionBean>?) {
            regions.clear()
            regions.addAll(result.orEmpty())
        }

        override fun registerVolunteerSucc() {
            ToastUtil.showToast(this@GovernmentFragment, "提交成功")
            requireActivity().finish()
            ActivityGoExt.goActivity(this@GovernmentFragment, VolunteerCheckActivity::class.java)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_government

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun needEvent(): Boolean = true

    override fun initEveryone() {
        val view = requireView()
        view.findViewById<TextView>(R.id.tvRegion).setOnClickListener {
            WheelDialogFragment.choose(childFragmentManager, regions.map { it.title }) { index, value ->
                region = index
                view.findViewById<TextView>(R.id.tvRegion).text = value
            }
        }
        view.findViewById<TextView>(R.id.tvLocation).setOnClickListener {
            ActivityGoExt.goActivity(this, MapActivity::class.java, arrayOf("title"), arrayOf<Serializable>("单位位置"))
        }
        view.findViewById<TextView>(R.id.tvAgreement).setOnClickListener {
            ActivityGoExt.goActivity(this, AppointmentActivity::class.java, arrayOf("type"), arrayOf<Serializable>(2))
        }
        view.findViewById<TextView>(R.id.tvCommit).setOnClickListener { commit() }
    }

    override fun lazyLoad() {
        presenter?.getRegionCode(hashMapOf("parentCode" to "532503000000"))
    }

    private fun text(id: Int) = requireView().findViewById<EditText>(id).text.toString()

    private fun commit() {
        val checks = listOf(
            (text(R.id.etName).isEmpty()) to "请输入单位名称",
            (text(R.id.etOfficeCode).isEmpty()) to "请输入单位编号",
            (text(R.id.etMaster).isEmpty()) to "请输入负责人",
            (text(R.id.etPhone).isEmpty()) to "请输入联系电话",
            (region < 0) to "请选择街道",
            (latitude == 0.0 || longtitude == 0.0) to "请选择团队位置",
            (!requireView().findViewById<CheckBox>(R.id.cbAgree).isChecked) to "请阅读并同意志愿者服务协议"
        )
        checks.firstOrNull { it.first }?.let {
            ToastUtil.showToast(this, it.second)
            return
        }
        presenter?.registerGovernmentVolunteer(
            VolunteerGovernmentRegisterRequestBean(
                text(R.id.etCount), DecimalFormat("0.000000").format(latitude), DecimalFormat("0.000000").format(longtitude), "",
                MyApplication.instances.userInfoBean.id, text(R.id.etName), text(R.id.etMaster), text(R.id.etPhone),
                text(R.id.etOfficeCode), listOf(), listOf(), text(R.id.etDes), text(R.id.etAddress), regions[region].value
            )
        )
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: ChooseLocationEvent) {
        latitude = event.latitude
        longtitude = event.longtitude
        requireView().findViewById<TextView>(R.id.tvLocation).text = event.address
    }
}
