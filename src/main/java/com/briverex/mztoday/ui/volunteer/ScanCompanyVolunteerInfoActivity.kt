/*
 * Shows a volunteer enterprise's profile and lets the viewer agree to or refuse a group-membership
 * request. Loading is a chain of presenter calls: company types, then industries, then service
 * types, then the user's info. Each success callback in viewadapter stores its list and starts the
 * next call. Because of this order, all three lookup lists are filled before initCompanyInfo turns
 * the profile's codes into titles. Intent extras decide the content: "userid" picks the profile,
 * "id" names the request for agree and refuse, and "showOper" toggles the action bar.
 */
package com.briverex.mztoday.ui.volunteer

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest

import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.ChooseCardAdapter
import com.briverex.mztoday.bean.CardTypeBean
import com.briverex.mztoday.bean.ChooseImageBean
import com.briverex.mztoday.bean.UserInfoBean
import com.briverex.mztoday.bean.VolunteerCompanyBean
import com.briverex.mztoday.constants.HttpConstants
import com.briverex.mztoday.event.HandleGroupMemberEvent
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.request.EventRejectRequestBean
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import org.greenrobot.eventbus.EventBus

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class ScanCompanyVolunteerInfoActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {
    /**
     * Lookup list filled by getCompanyTypeSucc and searched by initCompanyInfo to turn the
     * enterprise type code into a display title.
     */
    private val companyTypeList = ArrayList<CardTypeBean>()

    /**
     * Backs the first horizontal image list and is filled with the enterprise's
     * enterpriseIdPhotoFile URLs.
     */
    val imageList = ArrayList<ChooseImageBean>()

    private val serviceTypeList = ArrayList<CardTypeBean>()

    /**
     * Backs the second horizontal image list and is filled with the enterprise's
     * enterprisePhotoFile URLs.
     */
    val imageList2 = ArrayList<ChooseImageBean>()

    private val industryTypeList = ArrayList<CardTypeBean>()

    override fun getLayoutId(): Int = R.layout.activity_scan_company_volunteer_info

    /**
     * Receives the presenter's results once bindViewAndModel registers it, and pushes them into
     * this activity's fields and views.
     */
    private val viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(
                this@ScanCompanyVolunteerInfoActivity,
                displayMessage
            )
        }

        override fun getCompanyTypeSucc(includeNull: List<CardTypeBean>?) {
            // A null or empty list ends the loading chain here, so the later lookups and the
            // profile are never requested and the screen stays unfilled.
            if (!includeNull.isNullOrEmpty()) {
                companyTypeList.clear()
                companyTypeList.addAll(includeNull)
                // The next lookup is requested only after this list is stored, which keeps the
                // calls sequential rather than parallel.
                getPresenter()?.getIndustryList()
            }
        }

        override fun getInstruSucc(includeNull: List<CardTypeBean>?) {
            if (!includeNull.isNullOrEmpty()) {
                industryTypeList.clear()
                industryTypeList.addAll(includeNull)
                getPresenter()?.getServiceType()
            }
        }

        override fun getServiceTypeSucc(includeNull: List<CardTypeBean>?) {
            if (!includeNull.isNullOrEmpty()) {
                serviceTypeList.clear()
                serviceTypeList.addAll(includeNull)
                // A missing "userid" extra is sent to the presenter as an empty string.
                val userId = intent.getStringExtra("userid") ?: ""
                getPresenter()?.getUserInfo(userId)
            }
        }

        override fun reportEventSucc() {
            ToastUtil.showToast(
                    this@ScanCompanyVolunteerInfoActivity,
                    "申请成功，请等待审核")
            // Reloads the logged-in user's profile from the application instance, not the profile
            // named by the "userid" extra.
            getPresenter()?.getUserInfo(MyApplication
                    .instances.userInfoBean.id)
        }

        override fun getUserInfoSucc(includeNull: UserInfoBean?) {
            if (includeNull != null) {
                // A user with no enterprise record, like a null user, is ignored and the
                // screen stays blank.
                includeNull.mzVolunteerEnterprise?.let { initCompanyInfo(it) }
            }
        }

        override fun handleGroupMemberSucc() {
            ToastUtil.showToast(
                    this@ScanCompanyVolunteerInfoActivity,
                    "操作成功")
            // Tells any EventBus subscribers that a member request was handled, and only then
            // closes the screen.
            EventBus.getDefault().post(HandleGroupMemberEvent())
            finish()
        }
    }

    override fun initEveryOne() {
        initBar(findViewById(R.id.bar_view))
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), findViewById(R.id.bar_view))
        findViewById<TextView>(R.id.title_name_view).text = "团队资料"

        // "showOper" defaults to true, so the agree/refuse bar is shown unless a caller passes
        // false.
        findViewById<LinearLayout>(R.id.clBottom).visibility =
                if (intent.getBooleanExtra("showOper", true)) View.VISIBLE else View.GONE

        // When operations are hidden, the guide drawables are also removed from the three guide
        // labels.
        if (!intent.getBooleanExtra("showOper", true)) {
            findViewById<TextView>(R.id.tvCompanyTypeGuide).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            findViewById<TextView>(R.id.tvIndustryGuide).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            findViewById<TextView>(R.id.tvRegionGuide).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        }

        findViewById<RecyclerView>(R.id.recyclerviewImage).let {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            val adapter = ChooseCardAdapter(this, imageList, object : IOnItemClick<ChooseImageBean> {
                override fun onItemClick(position: Int, type: Int, bean: ChooseImageBean) {
                    when (type) {
                        // delete click
                        1 -> {
                            // Placeholder beans marked empty are never removed. For a real item at
                            // position 1 of 4, removal leaves 3 items, and the range update covers
                            // positions 1 through 2 (3 - 1 = 2) so the shifted rows rebind with
                            // correct positions.
                            if (!bean.empty) {
                                imageList.removeAt(position)
                                it.adapter?.notifyItemRemoved(position)
                                it.adapter?.notifyItemRangeChanged(position,
                                    imageList.size - position)
                            }

                        }
                    }

                }

            })
            // Turns the adapter's delete controls off for these images.
            adapter.showDelete = false
            it.adapter = adapter
        }

        findViewById<RecyclerView>(R.id.recyclerviewImage2).let {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            val adapter = ChooseCardAdapter(this, imageList2, object : IOnItemClick<ChooseImageBean> {
                override fun onItemClick(position: Int, type: Int, bean: ChooseImageBean) {
                    when (type) {
                        // delete click
                        1 -> {
                            // Same removal rule as the first list, applied to imageList2.
                            if (!bean.empty) {
                                imageList2.removeAt(position)
                                it.adapter?.notifyItemRemoved(position)
                                it.adapter?.notifyItemRangeChanged(position,
                                    imageList2.size - position)
                            }

                        }
                    }

                }

            })
            adapter.showDelete = false
            it.adapter = adapter
        }

        // Starts the company type → industry → service type → user info chain; the profile appears
        // only if every step returns data.
        getPresenter()?.getCompanyType()

    }

    override fun bindViewAndModel() {
        getPresenter()?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }

        //拒绝
        findViewById<TextView>(R.id.tvRefuse).setOnClickListener {
            // Sends the request id with a fixed reject reason; a missing "id" extra becomes an
            // empty string.
            getPresenter()?.refuseGroupMember(EventRejectRequestBean(intent.getStringExtra("id") ?: "",
                    "拒绝"))
        }

        //同意
        findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            // A missing "id" extra is sent as an empty string.
            getPresenter()?.agreeGroupMember(intent.getStringExtra("id") ?: "")
        }
    }

    private fun initCompanyInfo(company: VolunteerCompanyBean) {
        findViewById<EditText>(R.id.etName).setText(company.name)
        findViewById<EditText>(R.id.etComanyCode).setText(company.enterpriseCode)

        // The loop does not stop at the first match, so if several entries share the code, the
        // last one's title is shown. If nothing matches, the label keeps its layout text.
        for (bean in companyTypeList) {
            if (bean.value == company.enterpriseType) {
                findViewById<TextView>(R.id.tvCardType).text = bean.title
            }
        }

        // Same lookup for the industry code, with the same last-match rule; index is unused.
        industryTypeList.forEachIndexed { index, bean ->
            if (bean.value == company.industryCode) {
                findViewById<TextView>(R.id.tvIndustryType).text = bean.title
            }
        }

        // Same lookup for the volunteer service type code.
        serviceTypeList.forEachIndexed { index, bean ->
            if (bean.value == company.volunteerServiceType) {
                findViewById<TextView>(R.id.tvServiceType).text = bean.title
            }
        }
        findViewById<EditText>(R.id.etCompanyRange).setText(company.businessScope)
        findViewById<EditText>(R.id.etAddress).setText(company.regionAddr)
        // employeeNum is converted to text as is, so a count of 12 shows as "12".
        findViewById<EditText>(R.id.etCount).setText(company.employeeNum.toString())
        findViewById<EditText>(R.id.etMaster).setText(company.principalName)
        findViewById<EditText>(R.id.etPhone).setText(company.principalTel)

        findViewById<TextView>(R.id.tvRegion).text = company.regionCode_dictText

        findViewById<ImageView>(R.id.ivLogo).let {
            it.scaleType = ImageView.ScaleType.FIT_XY
            // The stored logo path is appended to the base image URL. The placeholder shape shows
            // while loading and stays if the request fails.
            val batch = HttpConstants.BASE_IMAGE_URL + company.logoFile
            Coil.imageLoader(it.context).enqueue(ImageRequest.Builder(it.context).data(batch).apply {
                crossfade(false)
                target(it)
                placeholder(R.drawable.shape_so_eeeeee_cor_4)
                error(R.drawable.shape_so_eeeeee_cor_4)
            }.build())
        }

        // Each URL becomes a ChooseImageBean added to the existing list; a null or empty photo
        // list adds nothing.
        if (!company.enterpriseIdPhotoFile.isNullOrEmpty()) {
            for (url in company.enterpriseIdPhotoFile) {
                imageList.add(ChooseImageBean("", url, false))
            }
        }

        if (!company.enterprisePhotoFile.isNullOrEmpty()) {
            for (url in company.enterprisePhotoFile) {
                imageList2.add(ChooseImageBean("", url, false))
            }
        }

        // Whole-list refreshes are used because any number of items may have been appended above.
        findViewById<RecyclerView>(R.id.recyclerviewImage).adapter?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.recyclerviewImage2).adapter?.notifyDataSetChanged()


        findViewById<EditText>(R.id.etDes).setText(company.enterpriseIntro)
    }

}
