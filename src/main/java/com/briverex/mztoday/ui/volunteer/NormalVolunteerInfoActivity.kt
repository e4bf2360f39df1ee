/*
 * Edits or re-registers the current user's volunteer profile. The form is filled from the stored
 * user info once card types load, and a submit may upload a newly picked QR image and photos
 * before sending a register or update request. Presenter results return through the
 * VolunteerViewAdapter object, whose callbacks drive a chain: QR upload, then each photo with a
 * local path, then doUserUpdate. uploadIndex, erCodePath, erCodeUrl and imageList are the state
 * shared across that chain. The reRegister intent extra picks both the button label and the
 * request sent, and a register success refreshes the stored user info and closes the screen.
 */
package com.briverex.mztoday.ui.volunteer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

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
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.request.VolunteerPersonRegisterRequestBean
import com.briverex.mztoday.request.VolunteerPersonUpdateRequestBean
import com.briverex.mztoday.utils.MyImageEngine
import com.briverex.mztoday.utils.addMaxInput
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter
import com.briverex.mztoday.widget.ChooseBirthFragment
import com.briverex.mztoday.widget.WheelDialogFragment
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File

import kotlinx.android.synthetic.main.activity_nomarl_volunteer_info.*

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.DateUtils
import pro.wt.mvplib.util.ToastUtil

class NormalVolunteerInfoActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {
    /**
     * Receives every presenter result for this screen. It is handed to the presenter in
     * bindViewAndModel, and each success callback moves the form or the upload chain one step on.
     */
    private val viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@NormalVolunteerInfoActivity, displayMessage)

        }

        override fun getRegionSucc(includeNull: List<RegionBean>?) {

            // The list is cleared before the empty check. An empty result therefore leaves it
            // empty, and the next tap on the region row fetches again instead of opening an empty
            // wheel.
            regionList.clear()
            if (includeNull != null && includeNull.isNotEmpty()) {
                regionList.addAll(includeNull)
                chooseRegion()
            } else {
                ToastUtil.showToast(this@NormalVolunteerInfoActivity, "未查到相关街道")
            }
        }

        override fun getCardTypeSucc(includeNull: List<CardTypeBean>?) {
            // On a null or empty result nothing changes: the list stays empty, the form is not
            // filled, and tapping the card type row requests the list again.
            if (includeNull != null && includeNull.isNotEmpty()) {
                cardTypeList.clear()
                cardTypeList.addAll(includeNull)
                // Filling the form needs cardTypeList, because the profile's idType is matched
                // against these entries to set cardType.
                initUserInfo()
            }
        }

        // Called after each photo upload. uploadIndex still points at the photo just sent, so its
        // URL lands on the right item before the cursor advances. An empty URL leaves that item's
        // imageUrl as it was and moves on.
        override fun uploadImageSucc(imageUrl: String?) {
            if (!imageUrl.isNullOrEmpty()) {
                imageList[uploadIndex].imageUrl = imageUrl
            }
            uploadIndex++
            if (getUploadImage()) {
                ToastUtil.showToast(this@NormalVolunteerInfoActivity,
                    "上传第${uploadIndex + 1}张图片中")
                getPresenter()?.uploadImage(File(imageList[uploadIndex].imagePath))
            } else {
                doUserUpdate()
            }
        }

        // Starts the photo chain once the QR image is uploaded. The cursor is reset to 0 so
        // getUploadImage scans the list from the start.
        override fun uploadCoverSucc(imageUrl: String?) {
            if (!imageUrl.isNullOrEmpty()) {
                erCodeUrl = imageUrl!!
                uploadIndex = 0
                if (getUploadImage()) {
                    ToastUtil.showToast(this@NormalVolunteerInfoActivity,
                        "上传第${uploadIndex + 1}张图片中")
                    getPresenter()?.uploadImage(File(imageList[uploadIndex].imagePath))
                } else {
                    doUserUpdate()
                }
            } else {
                // An empty URL ends the chain here. It leaves erCodeUrl as it was and closes the
                // loading dialog without sending the profile.
                ToastUtil.showToast(this@NormalVolunteerInfoActivity, "上传错误")
                dismissLoadingDialog()
            }
        }

        override fun registerVolunteerSucc() {
            ToastUtil.showToast(this@NormalVolunteerInfoActivity, "提交成功")
            // Fetches the user again so that the stored profile matches what was just submitted
            // before the screen closes.
            getPresenter()?.getUserInfo(MyApplication.instances.userInfoBean.id)
        }

        override fun getUserInfoSucc(includeNull: UserInfoBean?) {
            // A null result leaves the stored user untouched and keeps the screen open.
            if (includeNull != null) {
                MyApplication.instances.userInfoBean = includeNull
                finish()
            }
        }

    }

    /**
     * Filled from the presenter. cardType is an index into this list, not a server value.
     */
    private var cardTypeList = ArrayList<CardTypeBean>()
    /**
     * -1 means no card type is chosen, and checkOk blocks submit until it is 0 or more.
     */
    private var cardType = -1
    /**
     * Follows wheel order: chooseSex stores position + 1, and initUserInfo maps a profile value of
     * 1 to 1 and every other value to 2.
     */
    private var sex = 1
    /**
     * Local path of a newly picked QR image. Non-empty means it is uploaded before the request is
     * sent.
     */
    private var erCodePath = ""
    /**
     * Value sent as the QR field: either the profile's areaQrFile as stored, or the URL returned
     * by uploadCover.
     */
    private var erCodeUrl = ""
    /**
     * Cursor into imageList, shared by getUploadImage and the upload callbacks. It points at the
     * photo currently being uploaded.
     */
    private var uploadIndex = 0
    /**
     * Holds at most two entries, because chooseImage caps the total.
     */
    var imageList = ArrayList<ChooseImageBean>()
    /**
     * Starts with the same literal that getRegionList uses as parentCode. It is replaced by the
     * profile's code or by a wheel choice.
     */
    private var regionCocde = "532503000000"
    private var regionList = ArrayList<RegionBean>()
    private var regionIndex = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_nomarl_volunteer_info
    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), bar_view)
        title_name_view.text = "个人资料"
        recyclerviewImage.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Photos are laid out horizontally. A click of type 1 on a non-empty item removes that
        // item.
        recyclerviewImage.adapter =
            ChooseCardAdapter(this, imageList, object : IOnItemClick<ChooseImageBean> {
                override fun onItemClick(position: Int, type: Int, t: ChooseImageBean) {
                    if (type == 1 && !t.empty) {
                        imageList.removeAt(position)
                        recyclerviewImage.adapter?.notifyItemRemoved(position)
                        // The items after position shift down by one, so they are rebound as well
                        // as removed.
                        recyclerviewImage.adapter?.notifyItemRangeChanged(position,
                            imageList.size - position)
                        // With fewer than two photos, the choose button is shown again.
                        tvChooseImage.visibility = View.VISIBLE
                    }
                }
            })
        tvNameGuide.addMaxInput()
        tvSexGuide.addMaxInput()
        tvCardTypeGuide.addMaxInput()
        tvCardCodeGuide.addMaxInput()
        tvBirthGuide.addMaxInput()
        tvRegionGuide.addMaxInput()
        tvAddressGuide.addMaxInput()
        tvPhoneGuide.addMaxInput()
        tvDesGuide.addMaxInput()
        tvImageGuide.addMaxInput()
        // The same extra decides the request in doUserUpdate, so the label and the action always
        // agree.
        tvOper.text = if (intent.getBooleanExtra("reRegister", false)) "再次注册" else "确认修改"
        // The profile is filled only after this request succeeds, in getCardTypeSucc.
        getPresenter()?.getCardType()
    }

    override fun bindViewAndModel() {
        getPresenter()?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        left_but_view.setOnClickListener {
            finish()
        }
        tvSexGuide.setOnClickListener {
            chooseSex()
        }
        tvCardTypeGuide.setOnClickListener {
            // With no card types yet, the tap retries the fetch. A success then also fills the
            // form through getCardTypeSucc.
            if (cardTypeList.isEmpty()) {
                getPresenter()?.getCardType()
            } else {
                chooseCardType()
            }
        }
        tvBirthGuide.setOnClickListener {
            chooseBirth()
        }
        tvRegionGuide.setOnClickListener {
            // Regions are fetched on the first tap, and getRegionSucc opens the wheel once they
            // arrive.
            if (regionList.isEmpty()) {
                getRegionList()
            } else {
                chooseRegion()
            }
        }
        ivErcode.setOnClickListener {
            // 200 and 100 are request codes that come back through permissionCheck or
            // onRequestPermissionsResult to open the QR picker or the photo picker.
            permissionCheck(200)
        }
        tvChooseImage.setOnClickListener {
            permissionCheck(100)
        }
        // Clearing the path stops a new upload, and clearing erCodeUrl stops a QR URL loaded
        // from the profile from being sent.
        ivErcodeDelete.setOnClickListener {
            erCodePath = ""
            erCodeUrl = ""
            ivErcodeDelete.visibility = View.GONE
            ivErcode.scaleType = ImageView.ScaleType.CENTER
            ivErcode.setImageResource(R.mipmap.ic_add_image)
        }
        // Order: validate, then upload a newly picked QR image if there is one and let
        // uploadCoverSucc continue with photos. Without a new QR, the request goes out straight
        // from here with the current imageUrl values.
        tvOper.setOnClickListener {
            if (checkOk()) {
                if (erCodePath.isNotEmpty()) {
                    ToastUtil.showToast(this, "正在上传二维码中")
                    getPresenter()?.uploadCover(File(erCodePath))
                } else {
                    doUserUpdate()
                }
            }
        }
    }

    private fun getRegionList() {
        val map = HashMap<String, Any>()
        // Streets are always requested under this one fixed parent code.
        map["parentCode"] = "532503000000"
        getPresenter()?.getRegionCode(map)
    }

    private fun chooseRegion() {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", true)
        bundle.putBoolean("dialog_cancelable", true)
        bundle.putBoolean("dialog_cancelable_touch_out_side", true)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        // The wheel shows region titles in list order, so the chosen position indexes straight
        // back into regionList.
        bundle.putStringArray("dialog_wheel",
            regionList.map {
                it.title
            }.toTypedArray())
        val fragment =
            WheelDialogFragment.newInstance(WheelDialogFragment::class.java, bundle)
        fragment?.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {

            override fun onClickRight(fragment: DialogFragment?, s: String?, position: Int) {
                fragment?.dismiss()
                regionIndex = position
                // The region's value, not its title, is what gets submitted.
                regionCocde = regionList[position].value
                tvRegion.text = s

            }

            override fun onValueChanged(p0: DialogFragment?, p1: String?) {}

            override fun onClickLeft(fragment: DialogFragment?, s: String?) {
                fragment?.dismiss()
            }

        })
        fragment?.show(supportFragmentManager, "")
    }

    // 跳到下一张有本地路径、需要上传的图片，没有则返回 false
    private fun getUploadImage(): Boolean {
        // The labeled run lets the loop stop at a found item. return@outside leaves only the
        // lambda and falls through to return true, while return false, inside an inline lambda,
        // returns from the whole method.
        kotlin.run outside@{
            // Items with an empty imagePath have nothing to upload and are skipped. Example: an
            // item with no path followed by one with a path, with uploadIndex 0, stops at 1 and
            // returns true.
            while (uploadIndex < imageList.size) {
                if (imageList[uploadIndex].imagePath.isNotEmpty()) {
                    return@outside
                }
                uploadIndex++
            }
            return false
        }
        return true
    }

    /**
     * 6.0 以后存储权限申请
     * @param code 选择图片的申请code 100； 选择二维码200
     */
    private fun permissionCheck(code: Int) {
        // Below API 23, permissions are granted at install, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            val PERMISSION = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            var isPermitAll = true
            // return@forEach only moves on to the next permission. Once the flag is false, it
            // stays false.
            PERMISSION.forEach {
                if (ContextCompat.checkSelfPermission(this, it)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    isPermitAll = false
                    return@forEach
                }
            }
            if (!isPermitAll) {
                // The answer arrives in onRequestPermissionsResult with the same code, which then
                // opens the matching picker.
                ActivityCompat.requestPermissions(this,
                    PERMISSION,
                    code)
            } else {
                // Any code other than 100 opens the QR picker.
                if (code == 100) {
                    chooseImage()
                } else {
                    chooseErCode()
                }
            }
        } else {
            if (code == 100) {
                chooseImage()
            } else {
                chooseErCode()
            }
        }
    }

    /**
     *仅6.0以后执行
     * @param requestCode 申请code：100 选择图片；200 选择二维码
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var isPermitAll = true
        // Every result is checked, and each denied permission is logged. One denial blocks the
        // picker. If permissions arrives empty, the flag stays true and the picker opens.
        permissions.forEachIndexed { index, s ->
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                isPermitAll = false
                Log.e("权限错误》》》》", s)
            }
        }
        if (isPermitAll) {
            // Same routing as permissionCheck: 100 opens the photo picker, and any other code
            // opens the QR picker.
            if (requestCode == 100) {
                chooseImage()
            } else {
                chooseErCode()
            }
        } else {
            ToastUtil.showToast(this, "请同意权限")
        }
    }

    /**
     * Picks one image and returns it to onActivityResult under code 200.
     */
    private fun chooseErCode() {
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .countable(true)
            .maxSelectable(1)
            .showSingleMediaType(true)
            .theme(R.style.Matisse_Dracula)
            .capture(false)
            .captureStrategy(CaptureStrategy(true, "com.briverex.mztoday.fileprovider"))
            .imageEngine(MyImageEngine())
            .forResult(200)
    }

    private fun chooseImage() {
        // Caps photos at two in total, counting photos already listed from the profile.
        if (imageList.size >= 2) {
            ToastUtil.showToast(this, "最多选择两张图片")
            return
        }
        // Example: with one photo listed, maxSelectable is 2 - 1 = 1, so the picker allows one
        // more.
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .countable(true)
            .maxSelectable(2 - imageList.size)
            .showSingleMediaType(true)
            .theme(R.style.Matisse_Dracula)
            .capture(false)
            .captureStrategy(CaptureStrategy(true, "com.briverex.mztoday.fileprovider"))
            .imageEngine(MyImageEngine())
            .forResult(100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("wt", requestCode.toString())
        // A cancelled pick or an empty result leaves the form as it was.
        if (resultCode == Activity.RESULT_OK) {
            val list = Matisse.obtainPathResult(data)
            if (!list.isNullOrEmpty()) {
                if (requestCode == 100) {
                    // The choose button is hidden while two photos are listed. Removing
                    // an item shows it again.
                    list.forEach { s ->
                        imageList.add(ChooseImageBean(s, "", false))
                    }
                    tvChooseImage.visibility = if (imageList.size >= 2) View.GONE else View.VISIBLE
                    recyclerviewImage.adapter?.notifyDataSetChanged()
                } else {
                    // Every request code other than 100 is treated as a QR pick. Only the first
                    // path is kept, and it marks the QR for upload on submit.
                    erCodePath = list[0]
                    ivErcodeDelete.visibility = View.VISIBLE
                    ivErcode.scaleType = ImageView.ScaleType.FIT_XY
                    ivErcode.load(File(erCodePath))
                }
            }
        }
    }

    /**
     * Returns at the first failing field with a toast, so fields are checked top to bottom and
     * only one message shows. The description and photos are not checked.
     */
    private fun checkOk(): Boolean {
        if (etName.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入姓名")
            return false
        }
        if (sex == 0) {
            ToastUtil.showToast(this, "请选择性别")
            return false
        }
        // This must pass, because both request builders index cardTypeList with cardType.
        if (cardType == -1) {
            ToastUtil.showToast(this, "请选择政治面貌")
            return false
        }
        if (etCardCode.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入证件号码")
            return false
        }
        if (tvBirth.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请选择出生日期")
            return false
        }
        // regionCocde starts with a default code, so this check fails only when the profile
        // supplied an empty one.
        if (regionCocde.isEmpty()) {
            ToastUtil.showToast(this, "请选择街道")
            return false
        }
        if (etAddress.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入详细住址")
            return false
        }
        if (etPhone.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入手机号")
            return false
        }
        return true
    }

    private fun chooseBirth() {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", false)
        bundle.putBoolean("dialog_cancelable", false)
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        val fragment =
            ChooseBirthFragment.newInstance(ChooseBirthFragment::class.java, bundle)
        // Only the right-button callback is set. It writes the returned text to tvBirth, which
        // checkOk then requires to be non-empty.
        fragment?.setBirthDialogListener(object : ChooseBirthFragment.OnBirthDialogListener {
            override fun onClickRight(fragment: DialogFragment, s: String?) {
                fragment.dismiss()
                tvBirth.text = s
            }

        })
        fragment?.show(supportFragmentManager, "")
    }

    private fun chooseSex() {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", false)
        bundle.putBoolean("dialog_cancelable", false)
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        bundle.putStringArray("dialog_wheel", arrayOf("男", "女"))
        val fragment =
            WheelDialogFragment.newInstance(WheelDialogFragment::class.java, bundle)
        fragment?.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {

            override fun onClickRight(fragment: DialogFragment?, s: String?, position: Int) {
                fragment?.dismiss()
                tvSex.text = s
                // The first wheel entry maps to 1 and the second to 2; these are the values sent
                // as the sex field.
                sex = position + 1
            }

            override fun onValueChanged(p0: DialogFragment?, p1: String?) {}

            override fun onClickLeft(fragment: DialogFragment?, s: String?) {
                fragment?.dismiss()
            }

        })
        fragment?.show(supportFragmentManager, "")
    }

    private fun chooseCardType() {

        val bundle = Bundle()
        bundle.putBoolean("dialog_back", false)
        bundle.putBoolean("dialog_cancelable", false)
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        bundle.putStringArray("dialog_wheel", cardTypeList.map {
            it.title
        }.toTypedArray())
        val fragment =
            WheelDialogFragment.newInstance(WheelDialogFragment::class.java, bundle)
        fragment?.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {

            override fun onClickRight(fragment: DialogFragment?, s: String?, position: Int) {
                fragment?.dismiss()
                tvCardType.text = s
                // Stores the index. The server value is looked up from cardTypeList when the
                // request is built.
                cardType = position
            }

            override fun onValueChanged(p0: DialogFragment?, p1: String?) {}

            override fun onClickLeft(fragment: DialogFragment?, s: String?) {
                fragment?.dismiss()
            }

        })
        fragment?.show(supportFragmentManager, "")
    }

    /**
     * The sex label shows "女" for any value other than 1, and the sex field follows the profile,
     * so a save keeps it. regionCode is asserted non-null with !!, so a
     * profile without a volunteer record or without a region code throws here.
     */
    private fun initUserInfo() {
        val userInfo = MyApplication.instances.userInfoBean.mzVolunteerUser
        etName.setText(userInfo?.name)
        tvSex.text = if (userInfo?.sex == 1) "男" else "女"
        sex = if (userInfo?.sex == 1) 1 else 2
        // If several types match, the last index wins. If none match, cardType and its label stay
        // unset.
        cardTypeList.forEachIndexed { index, cardTypeBean ->
            if (cardTypeBean.value == userInfo?.idType) {
                tvCardType.text = cardTypeBean.title
                cardType = index
            }
        }
        etCardCode.setText(userInfo?.idNumber)
        tvBirth.text = userInfo?.birthday
        regionCocde = userInfo?.regionCode!!
        etAddress.setText(userInfo?.regionAddr)
        etPhone.setText(userInfo?.tel)
        etDes.setText(userInfo?.goodSkills)
        tvRegion.text = userInfo?.regionCode_dictText
        // After the !! above, userInfo is smart-cast to non-null, so its fields are read here
        // without ?.
        if (userInfo.areaQrFile.isNullOrEmpty()) {
            ivErcode.scaleType = ImageView.ScaleType.CENTER
            erCodeUrl = ""
        } else {
            ivErcodeDelete.visibility = View.VISIBLE
            // Keeps areaQrFile without the BASE_IMAGE_URL prefix, so an unchanged QR is sent back
            // as stored. Only the display load adds the prefix.
            erCodeUrl = userInfo.areaQrFile
            ivErcode.scaleType = ImageView.ScaleType.FIT_XY
            ivErcode.load("${HttpConstants.BASE_IMAGE_URL}${userInfo.areaQrFile}") {
                crossfade(false)
                placeholder(R.drawable.shape_so_eeeeee_cor_4)
                error(R.drawable.shape_so_eeeeee_cor_4)
            }
        }
        if (!userInfo?.idPhotoFile.isNullOrEmpty()) {
            // Each stored photo is added with an empty first argument and the stored value as the
            // second. These photos count toward the two-photo cap in chooseImage.
            userInfo?.idPhotoFile?.forEach {
                imageList.add(ChooseImageBean("", it, false))
            }
        }
        recyclerviewImage?.adapter?.notifyDataSetChanged()
    }

    private fun doUserUpdate() {
        // With reRegister true a new registration is sent; otherwise the existing record is
        // updated.
        if (intent.getBooleanExtra("reRegister", false)) {
            registerVolunteer()
        } else {
            updateVolunteer()
        }
    }

    private fun registerVolunteer() {
        // With no presenter, the method returns without sending anything.
        val presenter = getPresenter() ?: return
        // Reformats the picked birth text through DateUtils using the two patterns before sending.
        val birthday = DateUtils.formatDateStr(tvBirth.text.toString(),
            "yyyy-MM-dd",
            "yyyy-MM-dd HH:mm")
        val des = etDes.text.toString()
        val cardCode = etCardCode.text.toString()
        // Sends each item's imageUrl, so a photo that was not uploaded goes with whatever value it
        // currently holds.
        val list = imageList.map {
            it.imageUrl
        }
        // checkOk rejects cardType -1, so this index is in range.
        val politicsCode = cardTypeList[cardType].value
        val userId = MyApplication.instances.userInfoBean.id
        val name = etName.text.toString()
        val address = etAddress.text.toString()
        val phone = etPhone.text.toString()
        // A success comes back through registerVolunteerSucc.
        presenter.registerPersonVolunteer(VolunteerPersonRegisterRequestBean(erCodeUrl,
            birthday,
            des,
            cardCode,
            list,
            politicsCode,
            userId,
            name,
            address,
            regionCocde,
            sex.toString(),
            phone))
    }

    private fun updateVolunteer() {
        val presenter = getPresenter() ?: return
        // Updating needs the id of the profile's volunteer record. A user without one throws here.
        val id = MyApplication.instances.userInfoBean.mzVolunteerUser?.id!!
        val birthday = DateUtils.formatDateStr(tvBirth.text.toString(),
            "yyyy-MM-dd",
            "yyyy-MM-dd HH:mm")
        val des = etDes.text.toString()
        val cardCode = etCardCode.text.toString()
        val list = imageList.map {
            it.imageUrl
        }
        val politicsCode = cardTypeList[cardType].value
        val userId = MyApplication.instances.userInfoBean.id
        val name = etName.text.toString()
        val address = etAddress.text.toString()
        val phone = etPhone.text.toString()
        // Same payload as registerVolunteer, with the record id added first.
        presenter.updatePersonVolunteer(VolunteerPersonUpdateRequestBean(id,
            erCodeUrl,
            birthday,
            des,
            cardCode,
            list,
            politicsCode,
            userId,
            name,
            address,
            regionCocde,
            sex.toString(),
            phone))
    }
}
