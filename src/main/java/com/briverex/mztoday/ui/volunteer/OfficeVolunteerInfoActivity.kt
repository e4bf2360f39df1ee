/*
 * Runs a form for editing or re-registering a public office volunteer profile, prefilled from the
 * user info held in MyApplication. At start, initEveryOne wires two image lists to their
 * RecyclerViews and requests the position list; its success callback fills the form through
 * initOfficeInfo. On submit the code validates the form, uploads a newly picked logo, then uploads
 * every image that still has a local path, one at a time through the presenter callbacks, and
 * finally sends a register or update request, chosen by the "reRegister" intent extra. The codes
 * 100, 200, 300 and 400 pick the action in permissionCheck, onRequestPermissionsResult and
 * onActivityResult alike. The map location arrives separately as an EventBus ChooseLocationEvent.
 */
package com.briverex.mztoday.ui.volunteer

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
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
import com.briverex.mztoday.request.VolunteerGovernmentRegisterRequestBean
import com.briverex.mztoday.request.VolunteerGovernmentUpdateRequestBean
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

class OfficeVolunteerInfoActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {

    /**
     * Local path of a newly picked logo. When it is non-empty, submit uploads it before any image,
     * and in reRegister mode checkOk requires it.
     */
    private var logoPath = ""
    /**
     * Server path of the logo. It is prefilled from the stored office, is replaced by a non-empty
     * upload result, and is sent as "" when null.
     */
    private var logoUrl: String? = ""
    /**
     * Items with a non-empty imagePath are local picks still to upload. Items built in
     * initOfficeInfo have an empty path and a server URL, so the upload chain skips them.
     */
    var imageList = arrayListOf<ChooseImageBean>()
    var imageList2 = arrayListOf<ChooseImageBean>()
    /**
     * Filled by initImage with the same item objects as imageList and imageList2, so a URL written
     * into an item here is also seen when the request maps those two lists.
     */
    private var uploadImageList = arrayListOf<ChooseImageBean>()
    private var uploadIndex = 0
    /**
     * Starts as the same literal that getRegionList uses as parent code. The region wheel or the
     * stored office data replaces it, and a null from the stored data makes checkOk refuse the
     * submit.
     */
    private var regionCode: String? = "532503000000"
    private var regionIndex: Int = 0
    private var regionList = arrayListOf<RegionBean>()
    /**
     * 0.0 or null in either coordinate means "no map position chosen" to checkOk.
     */
    private var latitude: Double? = 0.0 //纬度
    private var longtitude: Double? = 0.0 //经度
    private var address = ""
    private var positionList= arrayListOf<CardTypeBean>()
    /**
     * Stays -1 until a position is confirmed in the wheel.
     */
    private var positionIndex=-1

    /**
     * The dialog can't be closed by back or an outside touch, only by its buttons. The confirmed
     * index matches positionList because the wheel is built from that list in order.
     */
    private fun choosePosition(){
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", false)
        bundle.putBoolean("dialog_cancelable", false)
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        bundle.putStringArray("dialog_wheel", positionList.map { it.title }.toTypedArray())
        val dialog = WheelDialogFragment.newInstance(
            WheelDialogFragment::class.java,
            bundle
        ) as WheelDialogFragment
        dialog.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {
            override fun onClickLeft(
                dialog: DialogFragment,
                value: String
            ) {
                dialog.dismiss()
            }

            override fun onClickRight(
                dialog: DialogFragment,
                value: String,
                index: Int
            ) {
                dialog.dismiss()
                val tv = findViewById<TextView>(R.id.tvPosition)
                tv.text = value
                positionIndex=index
            }

            override fun onValueChanged(
                dialog: DialogFragment,
                value: String
            ) {
            }
        })
        dialog.show(supportFragmentManager, "")
    }

    /**
     * Presenter callbacks, connected in bindViewAndModel. They open the region wheel, drive the
     * upload chain and close the screen after a submit.
     */
    private val viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@OfficeVolunteerInfoActivity, displayMessage)
        }


        // regionList is cleared first, so an empty or null result leaves it empty and the next tap
        // on tvRegionGuide queries again.
        override fun getRegionSucc(includeNull: List<RegionBean>?) {
            regionList.clear()
            if (includeNull != null && includeNull.isNotEmpty()) {
                regionList.addAll(includeNull)
                chooseRegion()
            } else {
                ToastUtil.showToast(this@OfficeVolunteerInfoActivity, "未查到相关街道")
            }
        }

        // initImage must come before uploadImage because it rebuilds the combined list and resets
        // uploadIndex to 0. An empty URL keeps the previous logoUrl and the chain still continues.
        override fun uploadCoverSucc(imageUrl: String?) {
            if (!imageUrl.isNullOrEmpty()) logoUrl = imageUrl
            initImage()
            uploadImage()
        }

        // Writes the returned URL into the item at uploadIndex and then moves past it, so
        // getUploadImage resumes at the next item. An empty URL leaves the item unchanged, and the
        // chain still goes on.
        override fun uploadImageSucc(imageUrl: String?) {
            if (!imageUrl.isNullOrEmpty()) uploadImageList[uploadIndex].imageUrl = imageUrl
            uploadIndex++
            uploadImage()
        }

        // After the toast, the user info is reloaded, and getUserInfoSucc stores it globally and
        // closes the screen.
        override fun registerVolunteerSucc() {
            super.registerVolunteerSucc()
            ToastUtil.showToast(this@OfficeVolunteerInfoActivity, "申请成功，请等待审核")
            presenter?.getUserInfo(MyApplication.instances.userInfoBean.id)
        }

        // A null result leaves the activity open and the stored user info unchanged.
        override fun getUserInfoSucc(includeNull: UserInfoBean?) {
            if (includeNull != null) {
                MyApplication.instances.userInfoBean = includeNull
                finish()
            }
        }

        // A null or empty result changes nothing. Otherwise it replaces the list and prefills the
        // form, and initOfficeInfo appends the stored images rather than replacing them.
        override fun getPositionSucc(includeNull: List<CardTypeBean>?) {
            if(!includeNull.isNullOrEmpty()){
                positionList.clear()
                positionList.addAll(includeNull)
                initOfficeInfo()
            }
        }
    }

    /**
     * Checks fields in screen order and stops at the first gap with a toast. etCount is not
     * checked, and the logo is required only in reRegister mode. For example, latitude 24.1 with
     * longitude 0.0 fails the map check.
     */
    private fun checkOk(): Boolean {
        if (findViewById<EditText>(R.id.etName).text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入单位名称")
            return false
        } else if (regionCode.isNullOrEmpty()) {
            ToastUtil.showToast(this, "请选择单位地址")
            return false
        } else if (findViewById<EditText>(R.id.etAddress).text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入详细地址")
            return false
        } else if ((latitude ?: 0.0) == 0.0 || (longtitude ?: 0.0) == 0.0) {
            ToastUtil.showToast(this, "请选择单位地图")
            return false
        } else if (findViewById<EditText>(R.id.etMaster).text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入负责人")
            return false
        } else if (findViewById<EditText>(R.id.etPhone).text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入负责人电话")
            return false
        } else if(this.intent.getBooleanExtra("reRegister",false) && logoPath.isEmpty()){
            ToastUtil.showToast(this, "请选择logo")
            return false
        } else if (imageList.isEmpty()) {
            ToastUtil.showToast(this, "请选择单位证件")
            return false
        }else if (findViewById<EditText>(R.id.etDes).text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入单位简介")
            return false
        }
        return true
    }

    /**
     * Only RESULT_OK with at least one path is handled. Code 100 replaces the logo and shows the
     * local file, while 200 and 400 append new items that carry the local path, so getUploadImage
     * picks them up on submit.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            val path = Matisse.obtainPathResult(data)
            if (path.isNullOrEmpty()) return
            when (requestCode) {
                100 -> {
                    logoPath = path[0]
                    findViewById<ImageView>(R.id.ivLogo).scaleType = ImageView.ScaleType.FIT_XY
                    findViewById<ImageView>(R.id.ivLogo)
                        .load(File(path[0]))
                }
                200 -> {
                    for (imagePath in path) {
                        imageList.add(ChooseImageBean(imagePath,"",false))
                    }
                    findViewById<RecyclerView>(R.id.recyclerviewImage).adapter?.notifyDataSetChanged()
                }
                400 -> {
                    for (imagePath in path) {
                        imageList2.add(ChooseImageBean(imagePath,"",false))
                    }
                    findViewById<RecyclerView>(R.id.recyclerviewImage2).adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The chosen place does not come back here; MapActivity's result reaches event() as a
     * ChooseLocationEvent.
     */
    private fun goGetMap() {
        ActivityGoExt.goActivity(
            this, MapActivity::class.java, arrayOf("title"),
            arrayOf<Serializable>("单位地图")
        )
    }

    /**
     * code is both the permission request code and the action to run once it is granted. 300
     * checks location permissions in place of storage and camera. Below Android M the action runs
     * directly, and otherwise a missing permission triggers a request for the whole set, which
     * onRequestPermissionsResult resumes with the same code.
     */
    private fun permissionCheck(code: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var needCheckPermission =
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
            if(code==300){
                needCheckPermission=arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            }
            var allIn = true
            for (permission in needCheckPermission) {
                // Once one permission is found missing, allIn stays false for the rest of the
                // loop.
                allIn = (allIn == true && ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)

            }
            if (!allIn)
                ActivityCompat.requestPermissions(this, needCheckPermission, code)
            else {
                when(code){
                    100->chooseCover()
                    200->chooseCompanyCard()
                    400->chooseCompanyPhoto()
                    300->goGetMap()
                }
            }
        } else {
            when(code){
                100->chooseCover()
                200->chooseCompanyCard()
                400->chooseCompanyPhoto()
                300->goGetMap()
            }
        }
    }

    /**
     * Single image with no camera capture, returned to onActivityResult under code 100.
     */
    private fun chooseCover() {
        Matisse.from(this).apply {
            choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .capture(false)
                .captureStrategy(CaptureStrategy(true, "com.briverex.mztoday.fileprovider"))
                .imageEngine(MyImageEngine())
                .forResult(100)
        }
    }

    /**
     * The total is capped at two, so with one image already chosen the picker allows one more, and
     * with two it only shows a toast.
     */
    private fun chooseCompanyCard() {
        if (imageList.size >= 2) {
            ToastUtil.showToast(this, "最多选择两张图片")
            return
        }
        Matisse.from(this).apply {
            choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(2 - imageList.size)
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .capture(false)
                .captureStrategy(
                    CaptureStrategy(
                        true,
                        "com.briverex.mztoday.fileprovider"
                    )
                )
                .imageEngine(MyImageEngine())
                .forResult(200)
        }
    }

    /**
     * The picker limit is two minus the current count of imageList2, for example one more when one
     * is already chosen.
     */
    private fun chooseCompanyPhoto() {
        Matisse.from(this).apply {
            choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(2-imageList2.size)
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .capture(false)
                .captureStrategy(
                    CaptureStrategy(
                        true,
                        "com.briverex.mztoday.fileprovider"
                    )
                )
                .imageEngine(MyImageEngine())
                .forResult(400)
        }
    }


    /**
     * Each denied permission is logged, and any denial blocks the action and shows a toast. When
     * all are granted, the same code picks the action as in permissionCheck.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var openPermission = true
        for (i in permissions.indices) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.e("权限错误》》》》", permissions[i])
                openPermission = false
            }
        }
        if (openPermission) {
            when(requestCode){
                100->chooseCover()
                200->chooseCompanyCard()
                400->chooseCompanyPhoto()
                300->goGetMap()
            }
        } else {
            ToastUtil.showToast(this, "请同意权限")
        }
    }

    /**
     * Asks for the children of the fixed parent code. getRegionSucc stores the result and opens
     * the wheel.
     */
    private fun getRegionList() {
        val map = hashMapOf<String, Any>(
            "parentCode" to "532503000000"
        )
        presenter?.getRegionCode(map)
    }

    /**
     * Unlike the position wheel, this one can be closed by back or an outside touch. Confirm takes
     * the code from the same index of regionList that filled the wheel.
     */
    private fun chooseRegion() {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", true)
        bundle.putBoolean("dialog_cancelable", true)
        bundle.putBoolean("dialog_cancelable_touch_out_side", true)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        bundle.putStringArray("dialog_wheel", regionList.map { it.title }.toTypedArray())
        val dialog = WheelDialogFragment.newInstance(
            WheelDialogFragment::class.java,
            bundle
        ) as WheelDialogFragment
        dialog.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {
            override fun onClickLeft(
                dialog: DialogFragment,
                value: String
            ) {
                dialog.dismiss()
            }

            override fun onClickRight(
                dialog: DialogFragment,
                value: String,
                index: Int
            ) {
                dialog.dismiss()
                regionIndex = index
                regionCode = regionList[index].value
                findViewById<TextView>(R.id.tvRegion).setText(value)
            }

            override fun onValueChanged(
                dialog: DialogFragment,
                value: String
            ) {
            }
        })
        dialog.show(supportFragmentManager, "")
    }

    /**
     * Without this binding the presenter has no view, and none of the callbacks above run.
     */
    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    /**
     * Copies the stored office fields into the form. With no office stored the text fields get
     * null, and regionCode, latitude and longitude become null, which checkOk then rejects.
     */
    private fun initOfficeInfo(){
        findViewById<EditText>(R.id.etName).setText(MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.name)
        regionCode=MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.regionCode
        findViewById<EditText>(R.id.etAddress).setText(MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.regionAddr)
        findViewById<EditText>(R.id.etCount).setText(MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.employeeNum.toString())
        findViewById<EditText>(R.id.etMaster).setText(MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.principalName)
        findViewById<EditText>(R.id.etPhone).setText(MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.principalTel)
        findViewById<TextView>(R.id.tvRegion).setText(MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.regionCode_dictText)

        logoUrl=MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.logoFile
        findViewById<ImageView>(R.id.ivLogo).scaleType = ImageView.ScaleType.FIT_XY
        // Loads the stored logo from the image base URL plus logoUrl, with the same grey shape
        // shown while loading and on error.
        findViewById<ImageView>(R.id.ivLogo).load(HttpConstants.BASE_IMAGE_URL + logoUrl) {
            crossfade(false)
            placeholder(R.drawable.shape_so_eeeeee_cor_4)
            error(R.drawable.shape_so_eeeeee_cor_4)
        }

        // Stored images are added with an empty local path and their server path, so they are sent
        // back unchanged unless the user removes them.
        if(!MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.publicOfficeIdPhotoFile.isNullOrEmpty()){
            MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.publicOfficeIdPhotoFile!!.forEach {
                imageList.add(ChooseImageBean("",it,false))
            }
        }

        if(!MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.publicOfficePhotoFile.isNullOrEmpty()){
            MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.publicOfficePhotoFile!!.forEach {
                imageList2.add(ChooseImageBean("",it,false))
            }
        }

        findViewById<RecyclerView>(R.id.recyclerviewImage).adapter?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.recyclerviewImage2).adapter?.notifyDataSetChanged()

        findViewById<EditText>(R.id.etDes).setText(MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.publicOfficeIntro)

        // These may be null, and checkOk treats null as 0.0.
        latitude=MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.latitude
        longtitude=MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.longitude

    }

    /**
     * latitude and longitude are sent with exactly six decimals, for example 24.1 becomes
     * "24.100000". The !! on regionCode throws if it is null at this point; a null logoUrl is sent
     * as "".
     */
    private fun registerGovernment() {
        presenter?.registerGovernmentVolunteer(
            VolunteerGovernmentRegisterRequestBean(
                findViewById<EditText>(R.id.etCount).text.toString(),
                DecimalFormat("0.000000").format(latitude),
                DecimalFormat("0.000000").format(longtitude),
                logoUrl ?: "",
                MyApplication.instances.userInfoBean.id,
                findViewById<EditText>(R.id.etName).text.toString(),
                findViewById<EditText>(R.id.etMaster).text.toString(),
                findViewById<EditText>(R.id.etPhone).text.toString(),
                "",
                imageList.map { it.imageUrl },
                imageList2.map { it.imageUrl },
                findViewById<EditText>(R.id.etDes).text.toString(),
                findViewById<EditText>(R.id.etAddress).text.toString(),
                regionCode!!
            )
        )
    }

    /**
     * Sends the same fields as registerGovernment plus the stored office id. The !! throws a
     * NullPointerException when no office or id is stored.
     */
    private fun updaterGovernment(){
        presenter?.updateGovernmentVolunteer(
            VolunteerGovernmentUpdateRequestBean(
                MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.id!!,
                findViewById<EditText>(R.id.etCount).text.toString(),
                DecimalFormat("0.000000").format(latitude),
                DecimalFormat("0.000000").format(longtitude),
                logoUrl ?: "",
                MyApplication.instances.userInfoBean.id,
                findViewById<EditText>(R.id.etName).text.toString(),
                findViewById<EditText>(R.id.etMaster).text.toString(),
                findViewById<EditText>(R.id.etPhone).text.toString(),
                "",
                imageList.map { it.imageUrl },
                imageList2.map { it.imageUrl },
                findViewById<EditText>(R.id.etDes).text.toString(),
                findViewById<EditText>(R.id.etAddress).text.toString(),
                regionCode!!
            )
        )
    }

    /**
     * EventBus delivers this on the main thread, so the view can be updated directly. address is
     * kept only for display.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: ChooseLocationEvent) {
        latitude = event.latitude
        longtitude = event.longtitude
        address = event.address
        findViewById<TextView>(R.id.tvMap).text = address
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener { finish() }
        // The region list is fetched on the first tap; later taps reuse it without a new request.
        findViewById<TextView>(R.id.tvRegionGuide).setOnClickListener {
            if (regionList.isEmpty()) getRegionList() else chooseRegion()
        }

        findViewById<TextView>(R.id.tvMapGuide).setOnClickListener {
            permissionCheck(300)
        }
        findViewById<TextView>(R.id.tvComapnyCodeGuide).setOnClickListener {
            // When the list is empty, a fetch runs, but its success prefills the form instead of
            // opening the wheel, so the wheel opens on a later tap.
            if(positionList.isEmpty()) presenter?.getPositionList() else choosePosition()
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

        // Submit runs validation, then the logo upload if a new logo was picked, then the images
        // one by one, then register or update. Each step waits for the presenter callback before
        // the next starts.
        findViewById<TextView>(R.id.tvOper).setOnClickListener {
            if (checkOk()) {
                if (logoPath.length > 0) {
                    ToastUtil.showToast(this, "正在上传logo")
                    presenter?.uploadCover(File(logoPath))
                } else {
                    initImage()
                    uploadImage()
                }
            }
        }
    }

    /**
     * The order is imageList first, then imageList2, and uploadIndex restarts at 0 on every
     * submit.
     */
    private fun initImage(){
        uploadImageList.clear()
        uploadImageList.addAll(imageList)
        uploadImageList.addAll(imageList2)
        uploadIndex=0
    }

    /**
     * With the combined list [server item, local, local], getUploadImage moves uploadIndex to 1
     * and the toast says image 2; the number is the position in the combined list, not a count of
     * uploads. When no local path is left, the request is sent.
     */
    private fun uploadImage(){
        if(getUploadImage()){
            ToastUtil.showToast(this, "正在上传第${uploadIndex+1}张图片")
            presenter?.uploadImage(File(uploadImageList[uploadIndex].imagePath))
        }else{
            doUpdateUer()
        }
    }

    /**
     * The reRegister extra chooses between a new registration and an update of the stored office.
     */
    private fun doUpdateUer(){
        if(this.intent.getBooleanExtra("reRegister",false)) registerGovernment() else updaterGovernment()
    }

    // Advances uploadIndex to the next image that still has a local path to upload
    private fun getUploadImage(): Boolean{
        while (uploadIndex<uploadImageList.size){
            if(uploadImageList[uploadIndex].imagePath.length>0){
                return true
            }
            uploadIndex++
        }
        return false
    }

    /**
     * Each adapter receives the activity's own list, so later changes to imageList or imageList2
     * show after the notify calls.
     */
    override fun initEveryOne() {
        initBar(findViewById(R.id.bar_view))
        setImmersiveStatusBar(
            true, ColorExt.getColorExt(this, R.color.white),
            findViewById(R.id.bar_view)
        )

        findViewById<RecyclerView>(R.id.recyclerviewImage).also {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            it.adapter = ChooseCardAdapter(this, imageList, object : IOnItemClick<ChooseImageBean> {
                override fun onItemClick(position: Int, viewType: Int, data: ChooseImageBean?) {
                    // An item is removed only for viewType 1 on a non-empty item, and data!!
                    // throws if the adapter passes null. For example, removing position 0 of two
                    // items leaves one, so the range changed is (0, 1) and the later rows get
                    // their new positions.
                    if (viewType == 1 && !data!!.empty) {
                        imageList.removeAt(position)
                        it.adapter?.notifyItemRemoved(position)
                        it.adapter?.notifyItemRangeChanged(position, imageList.size - position)
                    }
                }
            })
        }

        findViewById<RecyclerView>(R.id.recyclerviewImage2).also {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            it.adapter = ChooseCardAdapter(this, imageList2, object : IOnItemClick<ChooseImageBean> {
                override fun onItemClick(position: Int, viewType: Int, data: ChooseImageBean?) {
                    // Same removal rule as the first list, applied to imageList2.
                    if (viewType == 1 && !data!!.empty) {
                        imageList2.removeAt(position)
                        it.adapter?.notifyItemRemoved(position)
                        it.adapter?.notifyItemRangeChanged(position, imageList2.size - position)
                    }
                }
            })
        }

        findViewById<TextView>(R.id.tvNameGuide).addMaxInput()
        findViewById<TextView>(R.id.tvComapnyCodeGuide).addMaxInput()
        findViewById<TextView>(R.id.tvDesGuide).addMaxInput()
        findViewById<TextView>(R.id.tvRegionGuide).addMaxInput()
        findViewById<TextView>(R.id.tvAddressGuide).addMaxInput()
        findViewById<TextView>(R.id.tvMapGuide).addMaxInput()
        findViewById<TextView>(R.id.tvCountGuide).addMaxInput()
        findViewById<TextView>(R.id.tvMasterGuide).addMaxInput()
        findViewById<TextView>(R.id.tvPhoneGuide).addMaxInput()
        findViewById<TextView>(R.id.tvLogoGuide).addMaxInput()
        findViewById<TextView>(R.id.tvImageGuide).addMaxInput()

        // The button label shows which request submit will send, chosen by the same extra as
        // doUpdateUer.
        findViewById<TextView>(R.id.tvOper).text=if(this.intent.getBooleanExtra("reRegister",false)) "再次注册" else "确认修改"

        // The form is prefilled only when this request succeeds with a non-empty list.
        presenter?.getPositionList()

    }

    override fun getLayoutId(): Int {
        return R.layout.actiivty_government_info
    }

    override fun needEvent(): Boolean {
        return true
    }

}
