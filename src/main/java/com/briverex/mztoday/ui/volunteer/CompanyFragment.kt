package com.briverex.mztoday.ui.volunteer

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.bean.CardTypeBean
import com.briverex.mztoday.bean.RegionBean
import com.briverex.mztoday.event.ChooseLocationEvent
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.request.VolunteerCompanyRegisterRequestBean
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
 * 团体志愿者 tab of VolunteerRegisterActivity: registers the user's company as a volunteer team,
 * with the fields of VolunteerCompanyRegisterRequestBean.
 */
class CompanyFragment : BaseFragment<VolunteerViewAdapter, VolunteerPresenter>() {

    private val companyTypes = ArrayList<CardTypeBean>()
    private val serviceTypes = ArrayList<CardTypeBean>()
    private val industries = ArrayList<CardTypeBean>()
    private val regions = ArrayList<RegionBean>()
    private var companyType = -1
    private var serviceType = -1
    private var industry = -1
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
            ToastUtil.showToast(this@CompanyFragment, displayMessage)
        }

        override fun getCompanyTypeSucc(result: List<CardTypeBean>?) {
            companyTypes.clear()
            companyTypes.addAll(result.orEmpty())
        }

        override fun getServiceTypeSucc(result: List<CardTypeBean>?) {
            serviceTypes.clear()
            serviceTypes.addAll(result.orEmpty())
        }

        override fun getInstruSucc(result: List<CardTypeBean>?) {
            industries.clear()
            industries.addAll(result.orEmpty())
        }

        override fun getRegionSucc(result: List<RegionBean>?) {
            regions.clear()
            regions.addAll(result.orEmpty())
        }

        override fun registerVolunteerSucc() {
            ToastUtil.showToast(this@CompanyFragment, "提交成功")
            requireActivity().finish()
            ActivityGoExt.goActivity(this@CompanyFragment, VolunteerCheckActivity::class.java)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_company

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun needEvent(): Boolean = true

    override fun initEveryone() {
        val view = requireView()
        view.findViewById<TextView>(R.id.tvCompanyType).setOnClickListener {
            WheelDialogFragment.choose(childFragmentManager, companyTypes.map { it.title }) { index, value ->
                companyType = index
                view.findViewById<TextView>(R.id.tvCompanyType).text = value
            }
        }
        view.findViewById<TextView>(R.id.tvServiceType).setOnClickListener {
            WheelDialogFragment.choose(childFragmentManager, serviceTypes.map { it.title }) { index, value ->
                serviceType = index
                view.findViewById<TextView>(R.id.tvServiceType).text = value
            }
        }
        view.findViewById<TextView>(R.id.tvIndustryType).setOnClickListener {
            WheelDialogFragment.choose(childFragmentManager, industries.map { it.title }) { index, value ->
                industry = index
                view.findViewById<TextView>(R.id.tvIndustryType).text = value
            }
        }
        view.findViewById<TextView>(R.id.tvRegion).setOnClickListener {
            WheelDialogFragment.choose(childFragmentManager, regions.map { it.title }) { index, value ->
                region = index
                view.findViewById<TextView>(R.id.tvRegion).text = value
            }
        }
        view.findViewById<TextView>(R.id.tvLocation).setOnClickListener {
            ActivityGoExt.goActivity(this, MapActivity::class.java, arrayOf("title"), arrayOf<Serializable>("团队位置"))
        }
        view.findViewById<TextView>(R.id.tvAgreement).setOnClickListener {
            ActivityGoExt.goActivity(this, AppointmentActivity::class.java, arrayOf("type"), arrayOf<Serializable>(2))
        }
        view.findViewById<TextView>(R.id.tvCommit).setOnClickListener { commit() }
    }

    override fun lazyLoad() {
        presenter?.getCompanyType()
        presenter?.getServiceType()
        presenter?.getIndustryList()
        presenter?.getRegionCode(hashMapOf("parentCode" to "532503000000"))
    }

    private fun text(id: Int) = requireView().findViewById<EditText>(id).text.toString()

    private fun commit() {
        val checks = listOf(
            (text(R.id.etName).isEmpty()) to "请输入团体名称",
            (text(R.id.etComanyCode).isEmpty()) to "请输入统一社会信用代码",
            (companyType < 0) to "请选择团体类型",
            (serviceType < 0) to "请选择服务类型",
            (industry < 0) to "请选择所属行业",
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
        presenter?.registerCompanyVolunteer(
            VolunteerCompanyRegisterRequestBean(
                text(R.id.etCompanyRange), text(R.id.etCount), text(R.id.etComanyCode), listOf(), listOf(),
                text(R.id.etDes), companyTypes[companyType].value, industries[industry].value,
                DecimalFormat("0.000000").format(latitude), DecimalFormat("0.000000").format(longtitude), "",
                MyApplication.instances.userInfoBean.id, text(R.id.etName), text(R.id.etMaster), text(R.id.etPhone),
                text(R.id.etAddress), regions[region].value, serviceTypes[serviceType].value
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
