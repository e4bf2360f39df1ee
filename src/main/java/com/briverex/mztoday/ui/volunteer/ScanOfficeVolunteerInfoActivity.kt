/*
 * Shows a volunteer's public-office profile as a read-only form and lets the operator agree to or
 * refuse that member. initEveryOne builds the two horizontal photo lists over imageList and
 * imageList2 and then asks the presenter for the position list. getPositionSucc then requests the
 * user by the "userid" extra, and getUserInfoSucc hands the office record to initOfficeInfo, which
 * fills the fields and appends the photos. Agree and refuse send the "id" extra to the presenter.
 * handleGroupMemberSucc broadcasts HandleGroupMemberEvent and closes the screen.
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

import coil.load

import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.ChooseCardAdapter
import com.briverex.mztoday.bean.CardTypeBean
import com.briverex.mztoday.bean.ChooseImageBean
import com.briverex.mztoday.bean.UserInfoBean
import com.briverex.mztoday.bean.VolunteerOfficeBean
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

/**
 * Description:公职信息
 */
class ScanOfficeVolunteerInfoActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {
    /**
     * Backs the adapter of recyclerviewImage by reference, so appending here and then notifying
     * the adapter is how ID photos appear; imageList2 does the same for recyclerviewImage2.
     */
    var imageList = ArrayList<ChooseImageBean>()
    var imageList2 = ArrayList<ChooseImageBean>()
    private var positionList = ArrayList<CardTypeBean>()
    private var positionIndex = -1
    /**
     * Connects the presenter to viewadapter so that its loading, error and success callbacks reach
     * this activity.
     */
    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }


    private var viewadapter: VolunteerViewAdapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@ScanOfficeVolunteerInfoActivity, displayMessage)
        }

        // A null bean is ignored, but a non-null bean must carry mzVolunteerPublicOffice or the !!
        // throws.
        override fun getUserInfoSucc(bean: UserInfoBean?) {
            bean?.let {
                initOfficeInfo(it.mzVolunteerPublicOffice!!)
            }
        }

        // User info is requested only after a non-empty position list arrives, so a null or empty
        // list leaves the form unfilled.
        override fun getPositionSucc(list: List<CardTypeBean>?) {
            if (list?.isNotEmpty() == true) {
                positionList.clear()
                positionList.addAll(list)
                // A missing "userid" extra falls back to an empty id.
                val userId = intent.getStringExtra("userid") ?: ""
                presenter?.getUserInfo(userId)

            }
        }

        // Posting HandleGroupMemberEvent lets subscribers elsewhere react before this screen
        // finishes.
        override fun handleGroupMemberSucc() {
            ToastUtil.showToast(this@ScanOfficeVolunteerInfoActivity, "操作成功")
            EventBus.getDefault().post(HandleGroupMemberEvent())
            finish()
        }


    }


    /**
     * Must run after initEveryOne, because the notify calls below need the adapters it attaches.
     */
    private fun initOfficeInfo(bean: VolunteerOfficeBean) {
        findViewById<EditText>(R.id.etName).setText(bean.name)
        findViewById<EditText>(R.id.etAddress).setText(bean.regionAddr)
        findViewById<EditText>(R.id.etCount).setText(bean.employeeNum.toString())
        findViewById<EditText>(R.id.etMaster).setText(bean.principalName)
        findViewById<EditText>(R.id.etPhone).setText(bean.principalTel)
        findViewById<TextView>(R.id.tvRegion).setText(bean.regionCode_dictText)
        // The logo URL is BASE_IMAGE_URL followed by logoFile, and FIT_XY stretches the image to
        // the view's bounds.
        findViewById<ImageView>(R.id.ivLogo).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            load(HttpConstants.BASE_IMAGE_URL + bean.logoFile)
        }
        // Each path is wrapped in a ChooseImageBean and appended; the lists are not cleared first,
        // so every call adds to what is already shown.
        if (!bean.publicOfficeIdPhotoFile.isNullOrEmpty()) {
            bean.publicOfficeIdPhotoFile?.forEach {
                imageList.add(ChooseImageBean("", it, false))
            }

        }
        if (!bean.publicOfficePhotoFile.isNullOrEmpty()) {
            bean.publicOfficePhotoFile?.forEach {
                imageList2.add(ChooseImageBean("", it, false))
            }

        }
        // A full refresh is used because any number of items may have been appended.
        findViewById<RecyclerView>(R.id.recyclerviewImage).adapter?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.recyclerviewImage2).adapter?.notifyDataSetChanged()
        findViewById<EditText>(R.id.etDes).setText(bean.publicOfficeIntro)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })
        // The reject request carries the "id" extra, or an empty id if it is absent, together with
        // a fixed reason text.
        findViewById<TextView>(R.id.tvRefuse).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                presenter?.refuseGroupMember(
                    EventRejectRequestBean(
                        intent.getStringExtra("id") ?: "",
                        "拒绝"
                    )
                )
            }
        })
        findViewById<TextView>(R.id.tvAgree).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                presenter?.agreeGroupMember(
                     intent.getStringExtra("id") ?: ""
                )
            }
        })
    }

    override fun initEveryOne() {
        initBar(findViewById(R.id.bar_view))
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), findViewById(R.id.bar_view))
        findViewById<TextView>(R.id.title_name_view).text = "公职资料"
        // "showOper" defaults to true, so the agree/refuse bar shows unless the caller passes
        // false.
        findViewById<LinearLayout>(R.id.clBottom).visibility =
            if (intent.getBooleanExtra("showOper", true)) View.VISIBLE else View.GONE
        // In view-only mode the guide arrows and input hints are cleared, so empty fields show
        // nothing.
        if (!intent.getBooleanExtra("showOper", true)) {
            findViewById<TextView>(R.id.tvComapnyCodeGuide).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, null, null
            )
            findViewById<TextView>(R.id.tvRegionGuide).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, null, null
            )
            findViewById<EditText>(R.id.etName).hint = ""
            findViewById<EditText>(R.id.etAddress).hint = ""
            findViewById<EditText>(R.id.etCount).hint = ""
            findViewById<EditText>(R.id.etMaster).hint = ""
            findViewById<EditText>(R.id.etPhone).hint = ""
        }
        findViewById<RecyclerView>(R.id.recyclerviewImage).apply {
            layoutManager = LinearLayoutManager(this@ScanOfficeVolunteerInfoActivity, RecyclerView.HORIZONTAL, false)
            adapter = ChooseCardAdapter(
                this@ScanOfficeVolunteerInfoActivity,
                imageList,
                object : IOnItemClick<ChooseImageBean> {
                    override fun onItemClick(position: Int, type: Int, bean: ChooseImageBean) {
                        // Only type 1 on a non-empty item removes it; with showDelete false the
                        // adapter may never report that type.
                        if (type == 1 && !bean.empty) {
                            imageList.removeAt(position)
                            adapter?.notifyItemRemoved(position)
                            // Rebinds the items after the removed slot so they get their new
                            // positions; removing position 0 from three items leaves two, giving
                            // notifyItemRangeChanged(0, 2).
                            adapter?.notifyItemRangeChanged(position, imageList.size - position)
                        }
                    }
                }).apply {
                showDelete = false
            }
        }
        findViewById<RecyclerView>(R.id.recyclerviewImage2).apply {
            layoutManager = LinearLayoutManager(this@ScanOfficeVolunteerInfoActivity, RecyclerView.HORIZONTAL, false)
            adapter = ChooseCardAdapter(
                this@ScanOfficeVolunteerInfoActivity,
                imageList2,
                object : IOnItemClick<ChooseImageBean> {
                    override fun onItemClick(position: Int, type: Int, bean: ChooseImageBean) {
                        if (type == 1 && !bean.empty) {
                            imageList2.removeAt(position)
                            adapter?.notifyItemRemoved(position)
                            adapter?.notifyItemRangeChanged(position, imageList2.size - position)
                        }
                    }
                }).apply {
                showDelete = false
            }
        }
        // Starts the position → user info → initOfficeInfo chain, and it runs after both adapters
        // are attached.
        presenter?.getPositionList()
    }

    override fun getLayoutId(): Int = R.layout.actiivty__scangovernment_info


}
