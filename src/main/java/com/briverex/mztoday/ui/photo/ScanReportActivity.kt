/*
 * Lets a user report a fault on a device by picking a fault type, writing text and choosing up to
 * nine images, then sending it all through the presenter. The image list always ends with one
 * empty placeholder item, which the grid shows as the add-image cell. Tapping the fault-type label
 * loads the device info the first time, and its success callback opens the wheel picker.
 * Submitting uploads the images one at a time, with each upload success starting the next. After
 * the last real image, the report is sent, built from the device info, the image URLs, the chosen
 * type and the text.
 */
package com.briverex.mztoday.ui.photo

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.ChooseImageAdapter
import com.briverex.mztoday.bean.ChooseImageBean
import com.briverex.mztoday.bean.DeviceFaultType
import com.briverex.mztoday.bean.DeviceInfoBean
import com.briverex.mztoday.presenter.PhotoPresenter
import com.briverex.mztoday.request.ScanReportRequestBean
import com.briverex.mztoday.ui.volunteer.MapActivity
import com.briverex.mztoday.utils.MyImageEngine
import com.briverex.mztoday.viewadapter.PhotoViewadapter
import com.briverex.mztoday.widget.WheelDialogFragment
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil
import pro.wt.mvplib.util.colorSpan

class ScanReportActivity : BaseActivity<PhotoViewadapter, PhotoPresenter>() {

    /**
     * Set only in getDeviceInfoSucc; reportPhoto reads it with !!, so a report needs a successful
     * device lookup first.
     */
    private var deviceInfo: DeviceInfoBean? = null
    /**
     * Holds the chosen images plus exactly one trailing placeholder (empty = true); initEveryOne
     * adds it, onActivityResult keeps it last, and deletion skips it.
     */
    private var imageList = arrayListOf<ChooseImageBean>()
    /**
     * Fault types from the latest device-info result; the wheel picker's index points into this
     * list in the same order.
     */
    private var eventTypeList = arrayListOf<DeviceFaultType>()
    /**
     * ID of the chosen fault type; it stays empty until the picker is confirmed, and checkOk
     * rejects an empty value.
     */
    private var eventType = ""
    /**
     * Index in imageList of the image being uploaded; the submit button resets it to 0 and
     * uploadImageSucc advances it.
     */
    private var uploadIndex = 0
    private var viewadapter: PhotoViewadapter = object : PhotoViewadapter() {
        override fun showLoading() {
            showLoadingDialog()

        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@ScanReportActivity, displayMessage)
        }

        // A null result is ignored, so the fault-type list stays as it was and no picker opens.
        override fun getDeviceInfoSucc(result: DeviceInfoBean?) {
            if (result != null) {
                this@ScanReportActivity.deviceInfo = result
                eventTypeList.clear()
                eventTypeList.addAll(result.faultType)
                choosePhotoEvent()
            }
        }

        override fun reportSucc() {
            ToastUtil.showToast(this@ScanReportActivity, "上报成功")
            finish()
        }

        // A null or empty URL leaves uploadIndex unchanged and starts neither the next upload nor
        // the report, so the chain stops there. Example with two images and the placeholder (size
        // 3): index 0 succeeds, becomes 1, then uploads the second image; that succeeds, becomes
        // 2, finds the placeholder and reports.
        override fun uploadImageSucc(photoUrl: String?) {
            if (!photoUrl.isNullOrEmpty()) {
                imageList[uploadIndex].imageUrl = photoUrl
                uploadIndex++
                if (uploadIndex > imageList.size - 1) {
                    reportPhoto()
                } else {
                    if (imageList[uploadIndex].empty) {
                        reportPhoto()
                    } else {
                        ToastUtil.showToast(this@ScanReportActivity, "正在上传第${uploadIndex + 1}张图片")
                        getPresenter()?.uploadImage(File(imageList[uploadIndex].imagePath))
                    }
                }
            }
        }

    }

    override fun bindViewAndModel() {
        getPresenter()?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvEventGuide).setOnClickListener {
            // With no types loaded yet, the device is fetched by the "id" extra and the current
            // user's id; the picker opens from the success callback.
            if (eventTypeList.isEmpty()) {
                getPresenter()?.getDevceInfo(intent.getStringExtra("id") ?: "", MyApplication.instances.userInfoBean.id)
            } else {
                choosePhotoEvent()
            }
        }
        findViewById<TextView>(R.id.tvOper).setOnClickListener {
            // checkOk guarantees at least one real image, so index 0 is a real file and not the
            // placeholder.
            if (checkOk()) {
                uploadIndex = 0
                ToastUtil.showToast(this, "正在上传第${uploadIndex + 1}张图片")
                getPresenter()?.uploadImage(File(imageList[uploadIndex].imagePath))
            }
        }
    }

    /**
     * Joins the uploaded URLs of the real images with commas, skipping the placeholder; for
     * example, URLs a and b give "a,b".
     */
    private fun getImageString(): String {
        val sbuilder = StringBuilder()
        imageList.forEach {
            if (!it.empty) {
                if (sbuilder.isNotEmpty()) {
                    sbuilder.append(",")
                }
                sbuilder.append(it.imageUrl)
            }
        }
        return sbuilder.toString()
    }

    /**
     * Checks the text, then the images, then the fault type, and shows a toast for the first one
     * that fails.
     */
    private fun checkOk(): Boolean {
        val text = findViewById<EditText>(R.id.etContent).text.toString()
        if (text.isEmpty()) {
            ToastUtil.showToast(this, "请输入上报内容")
            return false
        }
        // A size of 1 means only the placeholder is present, so no image has been chosen.
        if (imageList.size == 1) {
            ToastUtil.showToast(this, "请选择上报图片")
            return false
        }
        if (eventType.isEmpty()) {
            ToastUtil.showToast(this, "请选择故障类型")
            return false
        }
        return true
    }

    private fun choosePhotoEvent() {
        // These flags keep the picker open until one of its two buttons is pressed.
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", false)
        bundle.putBoolean("dialog_cancelable", false)
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)
        // 取消/确定按钮显示的文字
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")

        // 字符串数组
        bundle.putStringArray("dialog_wheel", eventTypeList.map {
            it.NAME
        }.toTypedArray())

        // 创建弹窗
        val dialog = WheelDialogFragment.newInstance(WheelDialogFragment::class.java, bundle) as WheelDialogFragment

        // 弹窗底部按钮点击监听
        dialog.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {
            override fun onClickLeft(dialog: DialogFragment?, value: String?) {//点击取消按钮时触发
                dialog?.dismiss()
            }

            // The wheel entries come from eventTypeList in the same order, so index selects the
            // matching type. The label text set here is sent later as the type name in
            // reportPhoto.
            override fun onClickRight(dialog: DialogFragment?, value: String?, index: Int) {//点击确定按钮时触发
                dialog?.dismiss()
                findViewById<TextView>(R.id.tvEventType).setText(value)
                eventType = eventTypeList[index].ID
            }


            override fun onValueChanged(dialog: DialogFragment?, value: String?) {//滑动滚轮的时候选中的文字变化时触发
            }

        })


        dialog.show(supportFragmentManager, "")
    }

    override fun initEveryOne() {
        initBar(findViewById(R.id.bar_view))
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), findViewById(R.id.bar_view))
        findViewById<TextView>(R.id.title_name_view).setText("图文上报")
        findViewById<TextView>(R.id.tvEventGuide).text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("故障类型")
        }
        // Adds the placeholder that represents the add-image cell; it must stay last for the
        // upload chain and for onActivityResult.
        imageList.add(ChooseImageBean("", "", true))
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerviewImage)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = ChooseImageAdapter(this, imageList, object : IOnItemClick<ChooseImageBean> {
            override fun onItemClick(position: Int, clickType: Int, JBean: ChooseImageBean) {
                // Click type 0 on the placeholder starts image choosing; type 1 deletes a real
                // image; other types do nothing.
                when (clickType) {

                    //选择图片
                    0 -> {
                        //判断权限
                        if (JBean.empty) {
                            permissionCheck()
                        }
                    }

                    //删除
                    1 -> {
                        if (!JBean.empty) {
                            // After removal, the items from this position onward shift down, so
                            // the range is rebound to keep their positions current for later
                            // clicks.
                            imageList.removeAt(position)
                            recyclerView.adapter?.notifyItemRemoved(position)
                            recyclerView.adapter?.notifyItemRangeChanged(position, imageList.size - position)
                        }
                    }
                    else -> {
                    }
                }
            }

        })


    }

    /**
     * On API 23 and above, if any of storage write, storage read or camera is not granted, all
     * three are requested with code 100 and the flow continues in onRequestPermissionsResult.
     * Otherwise, or on older versions, the picker opens directly.
     */
    fun permissionCheck() {
        if (Build.VERSION.SDK_INT >= 23) {
            var nowPermission = true
            val permissions = arrayOf<String>(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            (0..permissions.size - 1).forEach { i ->
                val checkPermission = ContextCompat.checkSelfPermission(this, permissions[i])
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    nowPermission = false
                }
            }

            if (!nowPermission) {
                ActivityCompat.requestPermissions(this, permissions, 100)
            } else {
                //已有权限，选择图片
                chooseImage()
            }

        } else {
            chooseImage()
        }
    }

    private fun chooseImage() {
        // The limit counts only real images, excluding the placeholder.
        if (getImageCount() >= 9) {
            ToastUtil.showToast(this, "最多选择9张图片")
            return
        }
        // Opens the image picker with result code 100. maxSelectable is 10 minus the list size,
        // and since the size includes the placeholder, that equals 9 minus the chosen count; for
        // example, 3 chosen gives size 4 and allows 6 more.
        Matisse.from(this)
            .choose(MimeType.ofImage())//图片类型
            .countable(true)//true:选中后显示数字;false:选中后显示对号
            .maxSelectable(10 - imageList.size)//可选的最大数
            .showSingleMediaType(true)
            .theme(R.style.Matisse_Dracula)
            .capture(false)//选择照片时，是否显示拍照
            .captureStrategy(
                CaptureStrategy(true, "com.briverex.mztoday.fileprovider")
            )//参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2为 FileProvider 的 authorities
            .imageEngine(MyImageEngine())//图片加载方式
            .forResult(100)
    }

    /**
     * Counts the entries that are not the placeholder.
     */
    private fun getImageCount(): Int {
        var result = 0
        imageList.forEach {
            if (!it.empty) {
                result++
            }
        }
        return result
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var isOk = true
        // Each denied permission is logged, and a single denial blocks the follow-up action.
        for (x in permissions.indices) {
            if (grantResults[x] != PackageManager.PERMISSION_GRANTED) {
                Log.e("权限错误》》》》", permissions[x])
                isOk = false
            }
        }
        if (isOk) {
            // Code 100 comes from permissionCheck and opens the picker; any other granted request
            // code opens MapActivity instead.
            if (requestCode == 100) {
                chooseImage()
            } else {
                ActivityGoExt.goActivity(this, MapActivity::class.java)
            }
        } else {
            ToastUtil.showToast(this, "请同意权限")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // 图片路径 同样视频地址也属于这个 如果想区分单独处理
            val paths = Matisse.obtainPathResult(data)
            if (paths != null && paths.isNotEmpty()) {
                if (requestCode == 100) {
                    // Removes the placeholder, appends the new paths after the existing images,
                    // then re-adds the placeholder so that it stays last.
                    imageList.removeAt(imageList.size - 1)
                    paths.forEach {
                        imageList.add(ChooseImageBean(it, "", false))
                    }
                    imageList.add(ChooseImageBean("", "", true))
                    findViewById<RecyclerView>(R.id.recyclerviewImage).adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Builds the request from the device fields, the comma-joined URLs, the fault-type ID and the
     * label text, the current user's id and the typed content.
     */
    private fun reportPhoto() {
        getPresenter()?.scanReport(
            ScanReportRequestBean(
                deviceInfo!!.address,
                deviceInfo!!.id,
                getImageString(), deviceInfo!!.name, deviceInfo!!.code
                , deviceInfo!!.typeName, eventType, findViewById<TextView>(R.id.tvEventType).text.toString(),
                MyApplication.instances.userInfoBean.id, deviceInfo!!.latitude, deviceInfo!!.longitude,
                findViewById<EditText>(R.id.etContent).text.toString(), deviceInfo!!.src
            )
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_scan_report
}
