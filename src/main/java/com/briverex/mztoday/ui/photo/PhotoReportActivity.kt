/*
 * Runs a screen for filing an image-and-text report: the user types content, picks up to nine
 * images, an event type, an incident time and a map location, then submits. The selected images
 * live in imageList, which always ends with one placeholder entry (empty = true) that the grid
 * shows as the add tile. Submitting first validates the fields, then uploads images one at a time
 * through the presenter. Each uploadImageSucc callback stores the returned URL and starts the next
 * upload, and the report request is sent once the placeholder or the end of the list is reached.
 * The location arrives separately, through an EventBus ChooseLocationEvent handled on the main
 * thread.
 */
package com.briverex.mztoday.ui.photo

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.Log

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager

import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.ChooseImageAdapter
import com.briverex.mztoday.bean.ChooseImageBean
import com.briverex.mztoday.bean.PhotoEventBean
import com.briverex.mztoday.bean.ReportEventBean
import com.briverex.mztoday.event.ChooseLocationEvent
import com.briverex.mztoday.presenter.PhotoPresenter
import com.briverex.mztoday.request.PhotoReportRequestBean
import com.briverex.mztoday.ui.volunteer.MapActivity
import com.briverex.mztoday.utils.MyImageEngine
import com.briverex.mztoday.viewadapter.PhotoViewadapter
import com.briverex.mztoday.widget.ChooseDateFragment
import com.briverex.mztoday.widget.ChoosePhotoEventFragment
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.io.Serializable

import kotlinx.android.synthetic.main.activity_photo_report.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.colorSpan
import pro.wt.mvplib.util.ToastUtil

class PhotoReportActivity : BaseActivity<PhotoViewadapter, PhotoPresenter>() {

    /**
     * Real images come first and the placeholder entry is always last, so a size of 1 means no
     * image has been chosen. checkOk, the upload chain and onActivityResult all rely on this
     * order.
     */
    var imageList = arrayListOf<ChooseImageBean>()

    /**
     * Filled by getPhotoTypeSucc or getUploadEventSucc. While it is empty, tapping the event label
     * fetches it from the server instead of opening the picker.
     */
    private var eventTypeList = arrayListOf<PhotoEventBean>()

    /**
     * Holds the selected type's code; its label goes to tvEventType. An empty string means no type
     * has been chosen yet.
     */
    private var eventType: String = ""
    /**
     * A value of 0.0 counts as "not chosen": checkOk rejects the report if either coordinate is
     * still 0.0.
     */
    private var latitude = 0.0
    private var longtitude = 0.0

    private var address = ""
    /**
     * Set only from getUploadEventSucc and sent as the last request field. It stays empty if the
     * types came through getPhotoTypeSucc.
     */
    private var src = ""

    /**
     * Index into imageList of the image currently being uploaded. It is advanced by
     * uploadImageSucc.
     */
    private var uploadIndex = 0

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        left_but_view.setOnClickListener {
            finish()
        }
        tvEventGuide.setOnClickListener {
            if (eventTypeList.isEmpty()) {
                // The success callback opens the picker itself, so the user does not need to tap
                // again after the fetch.
                presenter?.getUploadEvent("image-text", MyApplication.instances.userInfoBean.id)
            } else {
                choosePhotoEvent()
            }
        }
        tvDateGuide.setOnClickListener {
            chooseBirth()
        }
        tvAddressGuide.setOnClickListener {
            permissionCheck2()
        }
        tvOper.setOnClickListener {
            if (checkOk()) {
                // Reset so that each submit restarts from the first image, even if an earlier
                // attempt stopped partway after an httpError.
                uploadIndex = 0
                ToastUtil.showToast(this@PhotoReportActivity, "正在上传第${uploadIndex + 1}张图片")
                // Index 0 is a real image here, because checkOk has already rejected a list that
                // holds only the placeholder.
                presenter?.uploadImage(File(imageList[uploadIndex].imagePath))
            }
        }
    }

    private val viewadapter = object : PhotoViewadapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(errorMsg: String?) {
            ToastUtil.showToast(this@PhotoReportActivity, errorMsg)
        }

        // A null or empty list is ignored, so no picker appears.
        override fun getPhotoTypeSucc(list: List<PhotoEventBean>?) {
            list?.let {
                if (it.isNotEmpty()) {
                    eventTypeList.clear()
                    eventTypeList.addAll(it)
                    choosePhotoEvent()
                }
            }
        }

        override fun reportSucc() {
            ToastUtil.showToast(this@PhotoReportActivity, "上报成功")
            finish()
        }

        // Walks the upload chain. For example, with [a, b, placeholder]: after a, the index is 1
        // and b is uploaded; after b, the index is 2, which is the placeholder, so the report is
        // sent. A null or empty URL ends the chain silently and no report is sent.
        override fun uploadImageSucc(imageUrl: String?) {
            imageUrl?.let {
                if (it.isNotEmpty()) {
                    imageList[uploadIndex].imageUrl = it
                    uploadIndex++
                    if (uploadIndex <= imageList.size - 1) {
                        if (imageList[uploadIndex].empty) {
                            reportPhoto()
                        } else {
                            ToastUtil.showToast(
                                this@PhotoReportActivity,
                                "正在上传第${uploadIndex + 1}张图片"
                            )
                            presenter?.uploadImage(File(imageList[uploadIndex].imagePath))
                        }
                    } else {
                        // Reached only if the list has no trailing placeholder.
                        reportPhoto()
                    }
                }
            }
        }

        // Unlike getPhotoTypeSucc, this replaces the list and opens the picker even when evenType
        // is empty.
        override fun getUploadEventSucc(bean: ReportEventBean?) {
            bean?.let {
                src = it.type
                eventTypeList.clear()
                eventTypeList.addAll(it.evenType)
                choosePhotoEvent()
            }
        }
    }

    /**
     * Joins the uploaded URLs of the real images with commas, e.g. "u1,u2". The placeholder is
     * skipped, so no trailing comma appears.
     */
    private fun getImageString(): String {
        var stringBuilder = StringBuilder()
        imageList.forEach {
            if (!it.empty) {
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.append(",")
                }
                stringBuilder.append(it.imageUrl)
            }
        }
        return stringBuilder.toString()
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast is shown per
     * tap.
     */
    private fun checkOk(): Boolean {
        if (etContent.text.toString().isEmpty()) {
            ToastUtil.showToast(this@PhotoReportActivity, "请输入上报内容")
            return false
        }
        if (imageList.size == 1) {
            ToastUtil.showToast(this@PhotoReportActivity, "请选择上报图片")
            return false
        }
        if (eventType.isEmpty()) {
            ToastUtil.showToast(this@PhotoReportActivity, "请选择事件类型")
            return false
        }
        if (tvDate.text.toString().isEmpty()) {
            ToastUtil.showToast(this@PhotoReportActivity, "请选择事发时间")
            return false
        }
        if (latitude == 0.0 || longtitude == 0.0) {
            ToastUtil.showToast(this@PhotoReportActivity, "请选择事发地址")
            return false
        }
        return true
    }

    /**
     * Passes eventTypeList to the picker dialog as a Serializable argument. On confirm, the dialog
     * supplies both a label and a code, which are stored separately.
     */
    private fun choosePhotoEvent() {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", false)
        bundle.putBoolean("dialog_cancelable", false)
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        bundle.putSerializable("dialog_wheel", eventTypeList)
        val eventFragment = ChoosePhotoEventFragment().createFragment(bundle)
        eventFragment.setOnRegionDialogListener(object :
            ChoosePhotoEventFragment.OnEventSelectListener {
            override fun onClickRight(
                baseDialogFragment: DialogFragment?,
                eventType: String?,
                eventTypeCode: String?
            ) {
                baseDialogFragment?.dismiss()
                tvEventType.text = eventType
                // The dialog must deliver a non-null code, because the !! operator throws
                // otherwise.
                this@PhotoReportActivity.eventType = eventTypeCode!!
            }
        })
        eventFragment.show(supportFragmentManager, "")
    }

    /**
     * Picks the incident time into tvDate. reportPhoto later appends ":00" to this text, and
     * checkOk only checks that it is non-empty.
     */
    private fun chooseBirth() {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", false)
        bundle.putBoolean("dialog_cancelable", false)
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        val choose = ChooseDateFragment.newInstance(
            ChooseDateFragment::class.java,
            bundle
        ) as ChooseDateFragment
        choose.setOnDateDialogListener(object : ChooseDateFragment.OnDateDialogListener {
            override fun onClickRight(baseDialogFragment: DialogFragment?, birth: String?) {
                // The !! operator assumes the dialog always passes itself in.
                baseDialogFragment!!.dismiss()
                tvDate.text = birth
            }
        })
        choose.show(supportFragmentManager, "")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_report
    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(
            true,
            ColorExt.getColorExt(this@PhotoReportActivity, R.color.white),
            bar_view
        )
        title_name_view.text = "图文上报"

        tvEventGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("事件类型")
        }

        tvDateGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("事发时间")
        }

        tvAddressGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("事发地址")
        }

        // Seeds the placeholder entry that the list invariant depends on.
        imageList.add(ChooseImageBean("", "", true))

        recyclerviewImage.layoutManager = GridLayoutManager(this, 3)
        // A type 0 click on the placeholder opens the image picker. A type 1 click on a real image
        // removes it. The placeholder can never be removed, so it always stays last.
        recyclerviewImage.adapter = ChooseImageAdapter(this, imageList,
            object : IOnItemClick<ChooseImageBean> {
                override fun onItemClick(position: Int, type: Int, item: ChooseImageBean) {
                    when (type) {
                        0 -> {
                            if (item.empty) {
                                permissionCheck()
                            }
                        }
                        1 -> {
                            if (!item.empty) {
                                imageList.removeAt(position)
                                recyclerviewImage.adapter?.notifyItemRemoved(position)
                                // Rebinds every item after the removed one, so that their stored
                                // positions shift down by one.
                                recyclerviewImage.adapter?.notifyItemRangeChanged(
                                    position,
                                    imageList.size - position
                                )
                            }
                        }
                    }
                }
            })
    }

    /**
     * On API 23 and above, both location permissions must be granted. If either is missing, an
     * explanation dialog is shown first; otherwise the map opens directly. Below API 23, the map
     * opens without any check.
     */
    private fun permissionCheck2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var checkOk = true
            arrayOf(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ).forEach {
                if (ContextCompat.checkSelfPermission(
                        this@PhotoReportActivity,
                        it
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    checkOk = false
                }
            }
            if (!checkOk) {
                showPermissionAlertDialog2()
            } else {
                goGetMap()
            }
        } else {
            goGetMap()
        }
    }

    /**
     * The chosen location does not come back through onActivityResult; it arrives as a
     * ChooseLocationEvent handled by event().
     */
    private fun goGetMap() {
        ActivityGoExt.goActivity(
            this@PhotoReportActivity,
            MapActivity::class.java,
            arrayOf("title"), arrayOf<Serializable>("事发地点")
        )
    }

    /**
     * This is the storage counterpart of permissionCheck2, and it ends in chooseImage instead of
     * the map.
     */
    fun permissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var checkOk = true
            arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE).forEach {
                if (ContextCompat.checkSelfPermission(
                        this@PhotoReportActivity,
                        it
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    checkOk = false
                }
            }
            if (!checkOk) {
                showPermissionAlertDialog()
            } else {
                chooseImage()
            }
        } else {
            chooseImage()
        }
    }

    /**
     * Requests with code 100, which onRequestPermissionsResult maps back to chooseImage.
     */
    private fun showPermissionAlertDialog() {
        val permissionList =
            arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        //弹出说明对话框，解释为什么需要这些权限，若用户点确定再申请权限
        AlertDialog.Builder(this@PhotoReportActivity)
            .setMessage(
                "${getString(R.string.app_name)}将要获取相机、存储权限," +
                        "用于您拍摄或者选取相册内的图片作为上报的图片资源,请同意我们的权限申请"
            )
            .setTitle("权限申请")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { dialog, which ->
                ActivityCompat.requestPermissions(
                    this@PhotoReportActivity,
                    permissionList,
                    100
                )
            }.show()
    }

    /**
     * Requests with code 300. This falls into the else branch of onRequestPermissionsResult, which
     * opens the map.
     */
    private fun showPermissionAlertDialog2() {
        val permissionList =
            arrayOf(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            )
        //弹出说明对话框，解释为什么需要这些权限，若用户点确定再申请权限
        AlertDialog.Builder(this@PhotoReportActivity)
            .setMessage(
                "${getString(R.string.app_name)}将要申请位置权限来获取您的地理位置，" +
                        "用于确定您将要上报的市政设备的位置，请同意权限申请\""
            )
            .setTitle("权限申请")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { dialog, which ->
                ActivityCompat.requestPermissions(
                    this@PhotoReportActivity,
                    permissionList,
                    300
                )
            }.show()
    }

    //选择图片
    private fun chooseImage() {
        // Counts only real images, so with 4 already chosen the picker allows 5 more.
        if (getImageCount() >= 9) {
            ToastUtil.showToast(this@PhotoReportActivity, "最多选择9张图片")
            return
        }
        // Matisse returns its result with request code 100, which onActivityResult handles. This
        // is the same number as the storage permission request, but the two arrive through
        // different callbacks.
        Matisse.from(this@PhotoReportActivity)
            .choose(MimeType.ofImage())//仅图片
            .countable(true)//true:选中后显示数字;false:选中后显示对号
            // 最大可选择张数
            .maxSelectable(9 - getImageCount())
            .showSingleMediaType(true)
            // 主题
            .theme(R.style.Matisse_Dracula)
            // 不显示拍照
            .capture(false)
            .captureStrategy(
                CaptureStrategy(
                    true,
                    "com.briverex.mztoday.fileprovider"
                )
            )
            .imageEngine(MyImageEngine())
            .forResult(100)
    }

    /**
     * Counts the entries that are not the placeholder.
     */
    private fun getImageCount(): Int {
        var count = 0
        imageList.forEach {
            if (!it.empty) {
                count++
            }
        }
        return count
    }

    /**
     * A result of 0 is PERMISSION_GRANTED, so any denied entry blocks the action. An empty
     * permissions array leaves permissionOk true, and the action proceeds. Every code other than
     * 100 opens the map.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var permissionOk = true
        for (i in permissions.indices) {
            if (grantResults[i] != 0) {
                permissionOk = false
                Log.e("权限错误》》》》", permissions[i])
            }
        }
        if (permissionOk) {
            when (requestCode) {
                100 -> {
                    chooseImage()
                }
                else -> {
                    goGetMap()
                }
            }
        } else {
            ToastUtil.showToast(this@PhotoReportActivity, "请同意权限")
        }
    }

    /**
     * Only code 100 is handled. The placeholder is taken off, the new paths are appended, and the
     * placeholder is put back, so [a, ph] plus [b, c] becomes [a, b, c, ph].
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val pathList: List<String>? = Matisse.obtainPathResult(data)
            if (pathList != null && pathList.isNotEmpty()) {
                when (requestCode) {
                    100 -> {
                        imageList.removeAt(imageList.size - 1)
                        pathList.forEach {
                            imageList.add(ChooseImageBean(it, "", false))
                        }
                        imageList.add(ChooseImageBean("", "", true))
                        recyclerviewImage.adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Sends the report only after all images have uploaded, because getImageString reads the
     * imageUrl values that uploadImageSucc filled in. The seconds suffix is added to the date text
     * from chooseBirth.
     */
    private fun reportPhoto() {
        presenter?.photoReport(
            PhotoReportRequestBean(
                etContent.text.toString(),
                address,
                tvDate.text.toString() + ":00",
                eventType,
                tvEventType.text.toString(),
                MyApplication.instances.userInfoBean.id,
                latitude,
                longtitude,
                getImageString(),
                src
            )
        )
    }

    /**
     * Stores the coordinates and address that checkOk and reportPhoto read, and shows the address
     * on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(bean: ChooseLocationEvent) {
        latitude = bean.latitude
        longtitude = bean.longtitude
        address = bean.address
        tvLocationAddress.text = bean.address
    }

    override fun needEvent(): Boolean {
        return true
    }
}
