/*
 * Lets a signed-in user edit their company volunteer profile, or register it again when the
 * "reRegister" extra is true. At start-up initEveryOne calls getCompanyType, and the callbacks
 * chain company types, then industry types, then service types, then initCompanyInfo, which fills
 * the form from the user stored in MyApplication. On submit, checkOk validates the form and a
 * locally picked logo is uploaded first. Then every picked image is uploaded one at a time through
 * uploadImage and uploadImageSucc. When none are left, doUpdateUer sends the register or update
 * request. Request codes 100, 200, 300 and 400 each stand for one picker (logo, certificates, map,
 * photos) and are shared by permission requests and picker results.
 */
package com.briverex.mztoday.ui.volunteer

import android.Manifest.permission
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.ChooseCardAdapter
import com.briverex.mztoday.bean.CardTypeBean
import com.briverex.mztoday.bean.ChooseImageBean
import com.briverex.mztoday.bean.RegionBean
import com.briverex.mztoday.bean.UserInfoBean
import com.briverex.mztoday.constants.HttpConstants
import com.briverex.mztoday.event.ChooseLocationEvent
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.request.VolunteerCompanyRegisterRequestBean
import com.briverex.mztoday.request.VolunteerCompanyUpdateRequestBean
import com.briverex.mztoday.utils.MyImageEngine
import com.briverex.mztoday.utils.addMaxInput
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter
import com.briverex.mztoday.widget.WheelDialogFragment
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.io.Serializable
import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

/**
 * Form state lives in fields rather than views: three selection indexes into the type lists, logo
 * path and URL, the two image lists, region code and coordinates. Network answers arrive on the
 * viewadapter callbacks below.
 */
class CompanyVolunteerInfoActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {

    //企业类型
    private var companyType = -1
    /**
     * companyType is an index into this list, -1 meaning nothing chosen; the same pairing holds
     * for serviceType and industryType below. registerCompany and updateCompany read
     * list[index].value, so checkOk must have rejected -1 first.
     */
    private var companyTypeList = arrayListOf<CardTypeBean>()

    //服务类型，逻辑统一
    private var serviceType = -1
    private var serviceTypeList = arrayListOf<CardTypeBean>()

    //行业类型，逻辑统一
    private var industryType = -1
    private var industryTypeList = arrayListOf<CardTypeBean>()

    //本地logo选取图片路径
    private var logoPath = ""
    /**
     * Server-side logo path. It is filled from the profile or by uploadCoverSucc, and loaded with
     * HttpConstants.BASE_IMAGE_URL as prefix. logoPath holds a newly picked local file and takes
     * priority at submit time.
     */
    private var logoUrl: String? = ""

    /**
     * Certificate images, at most 2 through the picker. The ChooseCardAdapter of recyclerviewImage
     * shows this same list object, so changes here need a notify call on that adapter.
     */
    var imageList = arrayListOf<ChooseImageBean>()
    /**
     * Company photos, at most 9 through the picker, shown by the adapter of recyclerviewImage2.
     */
    var imageList2 = arrayListOf<ChooseImageBean>()
    /**
     * Holds the same bean objects as imageList followed by imageList2, because addAll copies
     * references. An imageUrl written here by uploadImageSucc therefore shows up when
     * registerCompany maps imageList and imageList2.
     */
    private var uploadImageList = arrayListOf<ChooseImageBean>()

    /**
     * Cursor into uploadImageList for the upload loop; initImage resets it to 0 and getUploadImage
     * moves it past entries with no local path.
     */
    private var uploadIndex = 0

    //标准地址作用

    private var regionIndex = 0
    private var regionList = arrayListOf<RegionBean>()
    /**
     * Starts as the same code that getRegionList passes as parentCode; initCompanyInfo overwrites
     * it from the profile, and the region wheel overwrites it again.
     */
    private var regionCode: String? = "532503000000"

    //经纬度
    private var latitude: Double? = 0.0
    /**
     * Both coordinates are nullable because initCompanyInfo copies them straight from the profile;
     * checkOk treats null and 0.0 alike as "no map point chosen".
     */
    private var longtitude: Double? = 0.0
    /**
     * Only shown in tvMap; the requests send the etAddress text as regionAddr, not this value.
     */
    private var address = ""

    /**
     * Receives the presenter's results on the activity's behalf; bindViewAndModel hands it to the
     * presenter, so these callbacks are where every network result re-enters the form.
     */
    private val viewadapter = object : VolunteerViewAdapter() {
        // Called after a successful register request; the user is fetched again so MyApplication
        // holds the new enterprise data before the screen closes in getUserInfoSucc.
        override fun registerVolunteerSucc() {
            ToastUtil.showToast(this@CompanyVolunteerInfoActivity, "提交成功")
            //刷新用户信息
            presenter?.getUserInfo(MyApplication.instances.getUserInfoBean().id)
        }

        // The screen closes only once a non-null user has been stored; a null answer leaves the
        // activity open with the form intact.
        override fun getUserInfoSucc(includeNull: UserInfoBean?) {
            if (includeNull != null) {
                //更新用户信息
                MyApplication.instances.setUserInfoBean(includeNull)
                finish()
            }
        }

        // The list is cleared first so repeated fetches do not stack entries. On an empty answer
        // it stays empty, so the next tap on the region guide fetches again instead of opening an
        // empty wheel.
        override fun getRegionSucc(includeNull: List<RegionBean>?) {
            regionList.clear()
            if (!includeNull.isNullOrEmpty()) {
                regionList.addAll(includeNull)
                chooseRegion()
            } else {
                ToastUtil.showToast(this@CompanyVolunteerInfoActivity, "未查到相关街道")
            }
        }

        // uploadIndex advances after every answer; an empty URL leaves that image's URL unchanged.
        // uploadImage then carries on from that index.
        override fun uploadImageSucc(imageUrl: String?) {

            if (!imageUrl.isNullOrEmpty()) {
                //预存imageURL
                uploadImageList[uploadIndex].imageUrl = imageUrl
            }
            uploadIndex++
            //继续上传下一张
            uploadImage()
        }

        // Runs after the logo upload. An empty URL keeps the previous logoUrl, which may be the
        // profile's one. initImage must run before uploadImage so the image loop starts from index
        // 0 over fresh list contents.
        override fun uploadCoverSucc(imageUrl: String?) {
            if (!imageUrl.isNullOrEmpty()) {
                logoUrl = imageUrl
            }
            //上传图片
            initImage()
            uploadImage()
        }

        // Second link of the start-up chain. An empty answer stops the chain here, leaving the
        // service list empty until its guide is tapped.
        override fun getInstruSucc(includeNull: List<CardTypeBean>?) {
            if (!includeNull.isNullOrEmpty()) {
                industryTypeList.clear()
                industryTypeList.addAll(includeNull)
                //接着加载服务类型
                presenter?.getServiceType()
            }
        }

        // First link of the chain started by initEveryOne. Tapping the company type guide while
        // the list is empty also calls getCompanyType, which re-runs the whole chain down to
        // initCompanyInfo.
        override fun getCompanyTypeSucc(includeNull: List<CardTypeBean>?) {
            if (!includeNull.isNullOrEmpty()) {
                companyTypeList.clear()
                companyTypeList.addAll(includeNull)
                //接着加载行业类型
                presenter?.getIndustryList()
            }
        }

        // Last link: initCompanyInfo matches profile values against all three lists, so it only
        // runs once every list has arrived. It also runs whenever the service guide fetch returns
        // a non-empty list.
        override fun getServiceTypeSucc(includeNull: List<CardTypeBean>?) {
            if (!includeNull.isNullOrEmpty()) {
                serviceTypeList.clear()
                serviceTypeList.addAll(includeNull)
                //回填企业信息
                initCompanyInfo()
            }
        }

        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@CompanyVolunteerInfoActivity, displayMessage)
        }
    }

    /**
     * One step of the upload loop. If getUploadImage finds a local image at or after uploadIndex,
     * it is sent, and uploadImageSucc comes back here. Otherwise the profile request is made, so
     * each submit ends in exactly one doUpdateUer call once the loop reaches the end.
     */
    private fun uploadImage() {
        if (getUploadImage()) {
            // The number shown is the position in the combined list plus one, not a count of
            // uploads; with one remote certificate before a local one it reads 2 for the first
            // upload.
            ToastUtil.showToast(this@CompanyVolunteerInfoActivity, "正在上传第${uploadIndex + 1}张图片")
            presenter?.uploadImage(File(uploadImageList[uploadIndex].imagePath))
        } else {
            doUpdateUer()
        }
    }

    /**
     * Certificates come first, then photos, in their current screen order; the index is reset so a
     * second submit starts again from the first entry.
     */
    private fun initImage() {
        uploadImageList.clear()
        uploadImageList.addAll(imageList)
        uploadImageList.addAll(imageList2)
        uploadIndex = 0
    }

    /**
     * Advances uploadIndex past entries whose imagePath is empty, such as images restored from the
     * profile. Example with [remote, local, remote, local]: from 0 it stops at 1 and returns true;
     * after that upload it is 2, skips to 3 and returns true; then it reaches 4 and returns false.
     */
    private fun getUploadImage(): Boolean {
        while (uploadIndex < uploadImageList.size) {
            if (uploadImageList[uploadIndex].imagePath.isNotEmpty()) {
                return true
            } else {
                uploadIndex++
            }
        }
        return false
    }

    /**
     * The same "reRegister" extra also sets the submit button label in initEveryOne, so the label
     * and the request sent always agree.
     */
    private fun doUpdateUer() {
        //再次注册
        if (intent.getBooleanExtra("reRegister", false)) {
            showLoadingDialog()
            registerCompany()
        }
        //修改资料
        else {
            showLoadingDialog()
            updateCompany()
        }
    }

    /**
     * Builds the request entirely from current view text and fields. It relies on checkOk having
     * passed (indexes not -1, regionCode not null) and on logoUrl being non-null, which the !! on
     * it enforces with an exception otherwise.
     */
    private fun registerCompany() {
        presenter?.apply {
            val businessScope = findViewById<EditText>(R.id.etCompanyRange).text.toString()
            val employeeNum = findViewById<EditText>(R.id.etCount).text.toString()
            val enterpriseCode = findViewById<EditText>(R.id.etComanyCode).text.toString()
            // Maps to imageUrl, not the local path; the upload loop has written URLs into these
            // same beans before this runs.
            val enterpriseIdPhotoFile = imageList.map { it.imageUrl }
            val enterprisePhotoFile = imageList2.map { it.imageUrl }
            val enterpriseIntro = findViewById<EditText>(R.id.etDes).text.toString()
            val enterpriseType = companyTypeList[companyType].value
            val industryCode = industryTypeList[industryType].value
            // Six fixed decimals in DecimalFormat's default HALF_EVEN rounding: 25.1234567 becomes
            // "25.123457" and 25.0 becomes "25.000000".
            val latitude1 = DecimalFormat("0.000000").format(latitude)
            val longitude1 = DecimalFormat("0.000000").format(longtitude)
            val logoFile = logoUrl!!
            val principalId = MyApplication.instances.getUserInfoBean().id
            val name = findViewById<EditText>(R.id.etName).text.toString()
            val principalName = findViewById<EditText>(R.id.etMaster).text.toString()
            val principalTel = findViewById<EditText>(R.id.etPhone).text.toString()
            val regionAddr = findViewById<EditText>(R.id.etAddress).text.toString()
            val regionCode2 = regionCode!!
            val volunteerServiceType = serviceTypeList[serviceType].value

            presenter?.registerCompanyVolunteer(
                VolunteerCompanyRegisterRequestBean(
                    businessScope,
                    employeeNum,
                    enterpriseCode,
                    enterpriseIdPhotoFile,
                    enterprisePhotoFile,
                    enterpriseIntro,
                    enterpriseType,
                    industryCode,
                    latitude1,
                    longitude1,
                    logoFile,
                    principalId,
                    name,
                    principalName,
                    principalTel,
                    regionAddr,
                    regionCode2,
                    volunteerServiceType
                )
            )
        }
    }

    /**
     * Same fields as registerCompany, plus the enterprise id of the stored user.
     */
    private fun updateCompany() {
        presenter?.apply {

            // The !! throws if the stored user has no enterprise record or that record has no id,
            // so this path needs an existing company profile.
            val id = MyApplication.instances.getUserInfoBean().mzVolunteerEnterprise?.id!!
            val businessScope = findViewById<EditText>(R.id.etCompanyRange).text.toString()
            val employeeNum = findViewById<EditText>(R.id.etCount).text.toString()
            val enterpriseCode = findViewById<EditText>(R.id.etComanyCode).text.toString()
            val enterpriseIdPhotoFile = imageList.map { it.imageUrl }
            val enterprisePhotoFile = imageList2.map { it.imageUrl }
            val enterpriseIntro = findViewById<EditText>(R.id.etDes).text.toString()
            val enterpriseType = companyTypeList[companyType].value
            val industryCode = industryTypeList[industryType].value
            val latitude1 = DecimalFormat("0.000000").format(latitude)
            val longitude1 = DecimalFormat("0.000000").format(longtitude)
            val logoFile = logoUrl!!
            val principalId = MyApplication.instances.getUserInfoBean().id
            val name = findViewById<EditText>(R.id.etName).text.toString()
            val principalName = findViewById<EditText>(R.id.etMaster).text.toString()
            val principalTel = findViewById<EditText>(R.id.etPhone).text.toString()
            val regionAddr = findViewById<EditText>(R.id.etAddress).text.toString()
            val regionCode2 = regionCode!!
            val volunteerServiceType = serviceTypeList[serviceType].value
            presenter?.updateCompanyVolunteer(
                VolunteerCompanyUpdateRequestBean(
                    id,
                    businessScope,
                    employeeNum,
                    enterpriseCode,
                    enterpriseIdPhotoFile,
                    enterprisePhotoFile,
                    enterpriseIntro,
                    enterpriseType,
                    industryCode,
                    latitude1,
                    longitude1,
                    logoFile,
                    principalId,
                    name,
                    principalName,
                    principalTel,
                    regionAddr,
                    regionCode2,
                    volunteerServiceType
                )
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_company_volunteer_info
    }

    override fun needEvent(): Boolean {
        return true
    }

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    /**
     * Runs on the main thread because it writes to tvMap; it also overwrites any coordinates
     * restored from the profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: ChooseLocationEvent) {
        latitude = event.latitude
        longtitude = event.longtitude
        address = event.address
        findViewById<TextView>(R.id.tvMap).text = address
    }

    /**
     * Fills the form from the enterprise attached to the stored user. Each field uses a safe call,
     * so a user with no enterprise leaves those views set from null values. It appends the profile
     * images to the two lists rather than replacing them.
     */
    private fun initCompanyInfo() {

        val mCompanyInfo =
            MyApplication.instances.getUserInfoBean().mzVolunteerEnterprise

        findViewById<EditText>(R.id.etName).setText(mCompanyInfo?.name)

        findViewById<EditText>(R.id.etComanyCode).setText(mCompanyInfo?.enterpriseCode)

        //拿相同value的Title
        for ((i, item) in companyTypeList.withIndex()) {
            // Matches by value and keeps the last matching index; if nothing matches the index
            // stays where it was, -1 on first load, and checkOk will ask for a choice. The two
            // loops below work the same way.
            if (item.value == mCompanyInfo?.enterpriseType) {
                findViewById<TextView>(R.id.tvCompanyType).text = item.title
                companyType = i
            }
        }

        //拿相同value的Title
        for ((i, item) in industryTypeList.withIndex()) {
            if (item.value == mCompanyInfo?.industryCode) {
                findViewById<TextView>(R.id.tvIndustryType).text = item.title
                industryType = i
            }
        }

        //拿相同value的Title
        for ((i, item) in serviceTypeList.withIndex()) {
            if (item.value == mCompanyInfo?.volunteerServiceType) {
                findViewById<TextView>(R.id.tvServiceType).text = item.title
                serviceType = i
            }
        }

        findViewById<EditText>(R.id.etCompanyRange).setText(mCompanyInfo?.businessScope)

        // A null code from the profile makes checkOk ask for a region before submitting.
        regionCode = mCompanyInfo?.regionCode

        findViewById<EditText>(R.id.etAddress).setText(mCompanyInfo?.regionAddr)

        // Null coordinates from the profile are stored as null, not as 0.0; checkOk refuses both.
        latitude = mCompanyInfo?.latitude
        longtitude = mCompanyInfo?.longitude
        findViewById<EditText>(R.id.etCount).setText("${mCompanyInfo?.employeeNum}")

        findViewById<EditText>(R.id.etMaster).setText(mCompanyInfo?.principalName)

        findViewById<EditText>(R.id.etPhone).setText(mCompanyInfo?.principalTel)

        findViewById<TextView>(R.id.tvRegion).text = mCompanyInfo?.regionCode_dictText

        // Kept as the logo to send unless a new file is picked; checkOk accepts either this or
        // logoPath.
        logoUrl = mCompanyInfo?.logoFile

        val ivLogo = findViewById<ImageView>(R.id.ivLogo)
        // FIT_XY for the server logo, whereas a newly picked file is shown with CENTER_CROP in
        // onActivityResult.
        ivLogo.scaleType = ImageView.ScaleType.FIT_XY
        ivLogo.load("${HttpConstants.BASE_IMAGE_URL}${logoUrl}") {
            crossfade(false)

            //网络未加载完毕显示的图片
            placeholder(R.drawable.shape_so_eeeeee_cor_4)

            //加载失败显示的图片
            error(R.drawable.shape_so_eeeeee_cor_4)
        }

        // Profile images are built with their file name in the second argument, so getUploadImage
        // skips them and their stored name goes back in the request unchanged.
        if (!mCompanyInfo?.enterpriseIdPhotoFile.isNullOrEmpty()) {
            mCompanyInfo?.enterpriseIdPhotoFile
                ?.forEach { imageList.add(ChooseImageBean("", it, false)) }
        }

        if (!mCompanyInfo?.enterprisePhotoFile.isNullOrEmpty()) {
            mCompanyInfo?.enterprisePhotoFile
                ?.forEach { imageList2.add(ChooseImageBean("", it, false)) }
        }

        // Both adapters wrap imageList and imageList2 directly, so a full refresh is enough to
        // show the appended entries.
        findViewById<RecyclerView>(R.id.recyclerviewImage).adapter?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.recyclerviewImage2).adapter?.notifyDataSetChanged()
        findViewById<EditText>(R.id.etDes).setText(mCompanyInfo?.enterpriseIntro)
    }

    /**
     * Each selector guide first fetches its list when empty, so the first tap may only load data
     * and a second tap opens the wheel; the region list is fetched this way alone.
     */
    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvCompanyTypeGuide).setOnClickListener {
            if (companyTypeList.isEmpty()) {
                presenter?.getCompanyType()
            } else {
                chooseCompanyType()
            }
        }

        findViewById<TextView>(R.id.tvServiceTypeGuide).setOnClickListener {
            if (serviceTypeList.isEmpty()) {
                presenter?.getServiceType()
            } else {
                chooseServiceType()

            }
        }

        findViewById<TextView>(R.id.tvIndustryGuide).setOnClickListener {
            if (industryTypeList.isEmpty()) {
                presenter?.getIndustryList()
            } else {
                chooseIndustry()

            }
        }

        findViewById<TextView>(R.id.tvRegionGuide).setOnClickListener {
            if (regionList.isEmpty()) {
                getRegionList()
            } else {
                chooseRegion()
            }
        }

        // The numbers passed to permissionCheck are the request codes that route the result to the
        // logo, certificate, map or photo action.
        findViewById<TextView>(R.id.tvMapGuide).setOnClickListener {
            permissionCheck(300)
        }

        findViewById<ImageView>(R.id.ivLogo).setOnClickListener {
            permissionCheck(100)
        }

        findViewById<TextView>(R.id.tvChooseImage).setOnClickListener {
            permissionCheck(200)
        }


        findViewById<TextView>(R.id.tvChooseImage2).setOnClickListener {
            permissionCheck(400)
        }

        // Submission starts only when checkOk passes. A picked logo is uploaded first and
        // uploadCoverSucc continues into the image loop; with no new logo the loop starts right
        // away.
        findViewById<TextView>(R.id.tvOper).setOnClickListener {
            if (checkOk()) {
                if (logoPath.isNotEmpty()) {
                    ToastUtil.showToast(this@CompanyVolunteerInfoActivity, "正在上传logo")
                    presenter?.uploadCover(File(logoPath))
                } else {
                    initImage()
                    uploadImage()
                }
            }
        }
    }


    /**
     * Sub-regions are always fetched under this one fixed parent code; the answer arrives in
     * getRegionSucc, which opens the wheel.
     */
    private fun getRegionList() {
        val map = hashMapOf<String, Any>()
        map["parentCode"] = "532503000000"
        presenter?.getRegionCode(map)
    }

    private fun chooseRegion() {
        val bundle = Bundle()
        // Unlike the three type wheels, the region wheel can be dismissed by back or by touching
        // outside, leaving the previous region unchanged.
        bundle.putBoolean("dialog_back", true)//可返回
        bundle.putBoolean("dialog_cancelable", true)//背景可点击dismiss
        bundle.putBoolean("dialog_cancelable_touch_out_side", true)//触摸背景可dismiss
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        bundle.putStringArray("dialog_wheel",
            regionList.map { it.title }.toTypedArray()
        )
        val instance = WheelDialogFragment.newInstance(
            WheelDialogFragment::class.java,
            bundle
        ) as WheelDialogFragment
        instance.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {
            override fun onClickLeft(dialog: DialogFragment, value: String?) {
                dialog.dismiss()
            }

            // index points into regionList because the wheel was built from regionList titles in
            // the same order.
            override fun onClickRight(dialog: DialogFragment, value: String?, index: Int) {
                dialog.dismiss()
                //记录选中的区域并显示
                regionIndex = index
                regionCode = regionList[regionIndex].value
                findViewById<TextView>(R.id.tvRegion).text = value
            }

            override fun onValueChanged(dialog: DialogFragment?, value: String) {

            }

        })
        instance.show(supportFragmentManager, "")
    }


    /**
     * Sets up the two horizontal image lists and the submit label, then starts the type loading
     * chain with getCompanyType.
     */
    override fun initEveryOne() {
        initBar(findViewById<LinearLayout>(R.id.bar_view))
        setImmersiveStatusBar(
            true,
            ColorExt.getColorExt(this, R.color.white), findViewById<LinearLayout>(R.id.bar_view)
        )
        findViewById<TextView>(R.id.title_name_view).text = "团队资料"


        //企业证件

        findViewById<RecyclerView>(R.id.recyclerviewImage).apply {
            layoutManager = LinearLayoutManager(
                this@CompanyVolunteerInfoActivity, RecyclerView.HORIZONTAL, false
            )
            adapter =
                ChooseCardAdapter(this@CompanyVolunteerInfoActivity, imageList,
                    object : IOnItemClick<ChooseImageBean> {
                        override fun onItemClick(position: Int, type: Int, value: ChooseImageBean) {
                            // Only type 1 clicks on entries whose empty flag is false remove an
                            // item; other click types do nothing here.
                            if (type == 1) {
                                if (!value.empty) {
                                    imageList.removeAt(position)
                                    adapter?.notifyItemRemoved(position)
                                    // Items after the removed one are rebound so their positions
                                    // stay right. Example: 3 items, remove position 1, size
                                    // becomes 2, and the range is start 1, count 1.
                                    adapter?.notifyItemRangeChanged(
                                        position,
                                        imageList.size - position
                                    )
                                }
                            }
                        }
                    })

        }

        // Same removal logic as the certificate list, but over imageList2.
        findViewById<RecyclerView>(R.id.recyclerviewImage2).apply {
            layoutManager = LinearLayoutManager(
                this@CompanyVolunteerInfoActivity, RecyclerView.HORIZONTAL, false
            )
            adapter =
                ChooseCardAdapter(this@CompanyVolunteerInfoActivity, imageList2,
                    object : IOnItemClick<ChooseImageBean> {
                        override fun onItemClick(position: Int, type: Int, value: ChooseImageBean) {

                            if (type == 1) {
                                if (!value.empty) {
                                    imageList2.removeAt(position)
                                    adapter?.notifyItemRemoved(position)
                                    adapter?.notifyItemRangeChanged(
                                        position,
                                        imageList2.size - position
                                    )
                                }
                            }
                        }
                    })

        }

        findViewById<TextView>(R.id.tvNameGuide).addMaxInput()
        findViewById<TextView>(R.id.tvComapnyCodeGuide).addMaxInput()
        findViewById<TextView>(R.id.tvCompanyTypeGuide).addMaxInput()
        findViewById<TextView>(R.id.tvServiceTypeGuide).addMaxInput()
        findViewById<TextView>(R.id.tvIndustryGuide).addMaxInput()
        findViewById<TextView>(R.id.tvDesGuide).addMaxInput()
        findViewById<TextView>(R.id.tvDesGuide2).addMaxInput()
        findViewById<TextView>(R.id.tvRegionGuide).addMaxInput()
        findViewById<TextView>(R.id.tvAddressGuide).addMaxInput()
        findViewById<TextView>(R.id.tvMapGuide).addMaxInput()
        findViewById<TextView>(R.id.tvCountGuide).addMaxInput()
        findViewById<TextView>(R.id.tvMasterGuide).addMaxInput()
        findViewById<TextView>(R.id.tvPhoneGuide).addMaxInput()
        findViewById<TextView>(R.id.tvLogoGuide).addMaxInput()
        findViewById<TextView>(R.id.tvImageGuide).addMaxInput()

        findViewById<TextView>(R.id.tvOper).text =
            if (intent.getBooleanExtra("reRegister", false)) {
                "再次注册"
            } else {
                "确认修改"
            }

        presenter?.getCompanyType()
    }

    /**
     * Checks fields in screen order and stops at the first failure with a toast naming it. Only
     * certificates are required among the images; imageList2 may be empty.
     */
    private fun checkOk(): Boolean {
        //企业名称
        if (findViewById<EditText>(R.id.etName).text.toString().isEmpty()) {
            ToastUtil.showToast(this@CompanyVolunteerInfoActivity, "请输入企业名称")
            return false
        }
        //机构代码
        if (findViewById<EditText>(R.id.etComanyCode).text.toString().isEmpty()) {
            ToastUtil.showToast(this@CompanyVolunteerInfoActivity, "请输入机构代码")
            return false
        }

        // -1 means no wheel choice and no match from the profile; this check keeps registerCompany
        // from indexing a list with -1.
        if (companyType == -1) {
            ToastUtil.showToast(this@CompanyVolunteerInfoActivity, "请选择企业类型")
            return false
        }

        if (serviceType == -1) {
            ToastUtil.showToast(this@CompanyVolunteerInfoActivity, "请选择服务类型")
            return false
        }

        if (industryType == -1) {
            ToastUtil.showToast(this@CompanyVolunteerInfoActivity, "请选择所属行业")
            return false
        }

        if (findViewById<EditText>(R.id.etCompanyRange).text.toString().isEmpty()) {
            ToastUtil.showToast(this@CompanyVolunteerInfoActivity, "请输入经营范围")
            return false
        }

        if (regionCode.isNullOrEmpty()) {
            ToastUtil.showToast(this@CompanyVolunteerInfoActivity, "请选择企业地址")
            return false
        }

        if (findViewById<EditText>(R.id.etAddress).text.toString().isEmpty()) {
            ToastUtil.showToast(this@CompanyVolunteerInfoActivity, "请输入详细地址")
            return false
        }

        // A point exactly at 0.0 counts as unset, as does null: latitude null or 0.0 fails, and so
        // does a valid latitude paired with longitude 0.0.
        if ((latitude ?: 0.0) == 0.0 || (longtitude ?: 0.0) == 0.0) {
            ToastUtil.showToast(this@CompanyVolunteerInfoActivity, "请选择企业地图")
            return false
        }

        if (findViewById<EditText>(R.id.etMaster).text.toString().isEmpty()) {
            ToastUtil.showToast(this@CompanyVolunteerInfoActivity, "请输入负责人")
            return false
        }

        if (findViewById<EditText>(R.id.etPhone).text.toString().isEmpty()) {
            ToastUtil.showToast(this@CompanyVolunteerInfoActivity, "请输入负责人电话")
            return false
        }

        //判断logo
        if (logoPath.isEmpty() && logoUrl.isNullOrEmpty()) {
            // Fails only when neither a new local logo nor a stored logo URL exists.
            ToastUtil.showToast(this@CompanyVolunteerInfoActivity, "请选择logo")
            return false
        }

        if (imageList.isEmpty()) {
            ToastUtil.showToast(this@CompanyVolunteerInfoActivity, "请选择企业证件")
            return false
        }


        if (findViewById<EditText>(R.id.etDes).text.toString().isEmpty()) {
            ToastUtil.showToast(this@CompanyVolunteerInfoActivity, "请输入企业简介")
            return false
        }

        return true
    }

    /**
     * Code 300 needs location permissions and every other code storage and camera. When all are
     * granted the action runs at once; otherwise the request reuses the code so
     * onRequestPermissionsResult can resume the same action. Below API 23 it runs at once.
     */
    private fun permissionCheck(code: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionArr = if (code == 300) {
                arrayOf(
                    permission.ACCESS_FINE_LOCATION,
                    permission.ACCESS_COARSE_LOCATION,
                )
            } else {
                arrayOf(
                    permission.READ_EXTERNAL_STORAGE,
                    permission.WRITE_EXTERNAL_STORAGE,
                    permission.CAMERA
                )
            }
            // All must be granted; one missing permission re-requests the whole array.
            if (permissionArr.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
                when (code) {
                    100 -> {
                        chooseCover()
                    }
                    200 -> {
                        chooseCompanyCard()
                    }

                    300 -> {
                        goGetMap()
                    }

                    400 -> {
                        chooseCompanyPhoto()
                    }

                }
            } else {
                ActivityCompat.requestPermissions(this, permissionArr, code)
            }
        } else {
            when (code) {
                100 -> {
                    chooseCover()
                }
                200 -> {
                    chooseCompanyCard()
                }

                300 -> {
                    goGetMap()
                }

                400 -> {
                    chooseCompanyPhoto()
                }

            }
        }
    }

    /**
     * Single image for the logo; the result comes back under request code 100, where only the
     * first path is used.
     */
    private fun chooseCover() {
        Matisse.from(this)
            .choose(MimeType.ofImage())//只显示图片
            .countable(true)//有序选择图片
            .maxSelectable(1)//最大选择数量为1
            .showSingleMediaType(true)
            .theme(R.style.Matisse_Dracula)
            .capture(false)//true 支持新增图片
            .captureStrategy(
                CaptureStrategy(
                    true,
                    "com.briverex.mztoday.fileprovider"
                )
            )//参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities值相同，用于适配7.0系统 必须设置
            .imageEngine(MyImageEngine())//用于加载图片的自定义引擎
            .forResult(100)
    }

    /**
     * At most 2 certificate images in total; the picker allows only the slots that are left. With
     * 2 already chosen, the picker is not opened.
     */
    private fun chooseCompanyCard() {
        if (imageList.size >= 2) {
            ToastUtil.showToast(this, "最多选择两张图片")
            return
        }
        Matisse.from(this)
            .choose(MimeType.ofImage())//只显示图片
            .countable(true)//有序选择图片
            .maxSelectable(2 - imageList.size)//最多2张，减去已选数量
            .showSingleMediaType(true)
            .theme(R.style.Matisse_Dracula)
            .capture(false)//true 支持新增图片
            .captureStrategy(
                CaptureStrategy(
                    true,
                    "com.briverex.mztoday.fileprovider"
                )
            )//参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities值相同，用于适配7.0系统 必须设置
            .imageEngine(MyImageEngine())//用于加载图片的自定义引擎
            .forResult(200)
    }

    private fun chooseCompanyPhoto() {
        // At most 9 company photos; the picker gets the remaining slots, so with 7 chosen it
        // allows 2.
        if (imageList2.size >= 9) {
            ToastUtil.showToast(this, "最多选择9张图片")
            return
        }
        Matisse.from(this)
            .choose(MimeType.ofImage())//只显示图片
            .countable(true)//有序选择图片
            .maxSelectable(9 - imageList2.size)//最多9张，减去已选数量
            .showSingleMediaType(true)
            .theme(R.style.Matisse_Dracula)
            .capture(false)//true 支持新增图片
            .captureStrategy(
                CaptureStrategy(
                    true,
                    "com.briverex.mztoday.fileprovider"
                )
            )//参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities值相同，用于适配7.0系统 必须设置
            .imageEngine(MyImageEngine())//用于加载图片的自定义引擎
            .forResult(400)
    }

    /**
     * Only RESULT_OK with at least one path has an effect; a cancelled picker changes nothing.
     * Request code 300 never arrives here because the map screen is not started for a result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            val pathList = Matisse.obtainPathResult(data)
            if (!pathList.isNullOrEmpty()) {
                when (requestCode) {
                    100 -> {
                        // Only the local path is stored; logoUrl keeps its old value until
                        // uploadCoverSucc replaces it at submit time.
                        logoPath = pathList[0]
                        findViewById<ImageView>(R.id.ivLogo).apply {
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            load(File(pathList[0]))
                        }
                    }
                    // Picked files are appended after existing entries, so submit order follows
                    // screen order.
                    200 -> {
                        pathList.forEach {
                            imageList.add(ChooseImageBean(it, "", false))
                        }
                        findViewById<RecyclerView>(R.id.recyclerviewImage).adapter?.notifyDataSetChanged()
                    }

                    400 -> {
                        pathList.forEach {
                            imageList2.add(ChooseImageBean(it, "", false))
                        }
                        findViewById<RecyclerView>(R.id.recyclerviewImage2).adapter?.notifyDataSetChanged()
                    }
                }
            }
        }

    }

    /**
     * The screen opens with only a title extra; its result comes back through the
     * ChooseLocationEvent subscriber.
     */
    private fun goGetMap() {
        ActivityGoExt.goActivity(this,
            MapActivity::class.java,
            arrayOf("title"), arrayOf<Serializable>("企业地图")
        )
    }

    /**
     * Resumes the action stored in the request code when every permission was granted; one denial
     * shows a toast and runs nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var success = true
        // When the arrays are empty the loop does not run and success stays true.
        for (i in permissions.indices) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.e("权限错误》》》》", permissions[i])
                success = false
            }
        }
        if (success) {
            when (requestCode) {
                100 -> {
                    chooseCover()
                }

                200 -> {
                    chooseCompanyCard()
                }

                300 -> {
                    goGetMap()
                }

                400 -> {
                    chooseCompanyPhoto()
                }

            }
        } else {
            ToastUtil.showToast(this, "请同意权限")
        }
    }


    /**
     * Builds the wheel from companyTypeList titles, so the index from onClickRight addresses the
     * same list. This wheel cannot be dismissed by back or by an outside touch, only by its
     * buttons.
     */
    private fun chooseCompanyType() {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", false)//不可返回
        bundle.putBoolean("dialog_cancelable", false)//背景不可点击dismiss
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)//触摸背景不可dismiss
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        bundle.putStringArray("dialog_wheel", companyTypeList.map { it.title }.toTypedArray())
        val instance = WheelDialogFragment.newInstance(
            WheelDialogFragment::class.java,
            bundle
        ) as WheelDialogFragment
        instance.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {
            override fun onClickLeft(dialog: DialogFragment, value: String?) {
                dialog.dismiss()
            }

            // The label shows the chosen title and companyType keeps its index. A cancel leaves
            // both as they were.
            override fun onClickRight(dialog: DialogFragment, value: String?, index: Int) {
                dialog.dismiss()
                findViewById<TextView>(R.id.tvCompanyType).text = value
                companyType = index
            }

            override fun onValueChanged(dialog: DialogFragment?, value: String) {

            }

        })
        instance.show(supportFragmentManager, "")
    }

    /**
     * Same wheel setup as chooseCompanyType, over serviceTypeList; confirming stores the index in
     * serviceType.
     */
    private fun chooseServiceType() {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", false)//不可返回
        bundle.putBoolean("dialog_cancelable", false)//背景不可点击dismiss
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)//触摸背景不可dismiss
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        bundle.putStringArray("dialog_wheel", serviceTypeList.map { it.title }.toTypedArray())
        val instance = WheelDialogFragment.newInstance(
            WheelDialogFragment::class.java,
            bundle
        ) as WheelDialogFragment
        instance.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {
            override fun onClickLeft(dialog: DialogFragment, value: String?) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: DialogFragment, value: String?, index: Int) {
                dialog.dismiss()
                findViewById<TextView>(R.id.tvServiceType).text = value
                serviceType = index
            }

            override fun onValueChanged(dialog: DialogFragment?, value: String) {

            }
        })
        instance.show(supportFragmentManager, "")
    }

    /**
     * Same wheel setup again, over industryTypeList; confirming stores the index in industryType.
     */
    private fun chooseIndustry() {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", false)//不可返回
        bundle.putBoolean("dialog_cancelable", false)//背景不可点击dismiss
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)//触摸背景不可dismiss
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        bundle.putStringArray("dialog_wheel", industryTypeList.map { it.title }.toTypedArray())
        val instance = WheelDialogFragment.newInstance(
            WheelDialogFragment::class.java,
            bundle
        ) as WheelDialogFragment
        instance.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {
            override fun onClickLeft(dialog: DialogFragment, value: String?) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: DialogFragment, value: String?, index: Int) {
                dialog.dismiss()
                findViewById<TextView>(R.id.tvIndustryType).text = value
                industryType = index
            }

            override fun onValueChanged(dialog: DialogFragment?, value: String) {

            }
        })
        instance.show(supportFragmentManager, "")
    }

}
