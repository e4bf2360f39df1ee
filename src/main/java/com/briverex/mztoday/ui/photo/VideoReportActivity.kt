/*
 * Collects a video incident report: a text description, one video picked with Matisse, an event
 * type from a server-supplied list, a date, and a location chosen in MapActivity and delivered
 * back over EventBus. Submitting runs checkOk, then asks the presenter to upload the video file.
 * The presenter's callbacks on viewadapter drive the rest: a successful upload stores the returned
 * URL and sends the report, and a successful report closes the screen. imageList backs the video
 * grid and always ends with an empty placeholder item. Permission requests 100 and 300 are routed
 * back to the picker or the map in onRequestPermissionsResult.
 */
package com.briverex.mztoday.ui.photo

import android.Manifest
import android.app.Activity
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
import com.briverex.mztoday.adapter.ChooseVideoAdapter
import com.briverex.mztoday.bean.ChooseImageBean
import com.briverex.mztoday.bean.PhotoEventBean
import com.briverex.mztoday.bean.ReportEventBean
import com.briverex.mztoday.event.ChooseLocationEvent
import com.briverex.mztoday.presenter.PhotoPresenter
import com.briverex.mztoday.request.VideoReportRequestBean
import com.briverex.mztoday.ui.volunteer.MapActivity
import com.briverex.mztoday.utils.MyImageEngine2
import com.briverex.mztoday.viewadapter.PhotoViewadapter
import com.briverex.mztoday.widget.ChooseDateFragment
import com.briverex.mztoday.widget.ChoosePhotoEventFragment
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import java.io.File
import java.io.Serializable

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.colorSpan
import pro.wt.mvplib.util.ToastUtil
import pro.wt.mvplib.util.filtter.VideoSizeFilter

/**
 * 用户视频上报界面
 */
class VideoReportActivity : BaseActivity<PhotoViewadapter, PhotoPresenter>() {
    /**
     * A coordinate of 0.0 means no location has been picked yet; checkOk rejects the form while
     * either coordinate is still 0.0.
     */
    private var latitude = 0.0
    private var longtitude = 0.0
    /**
     * Grid items, with one empty placeholder always last, so a size of 1 means no video is chosen.
     */
    internal var imageList = ArrayList<ChooseImageBean>()
    private var eventTypeList = ArrayList<PhotoEventBean>()
    /**
     * Empty until the event dialog returns a type; filled with the type code, while tvEventType
     * shows the readable label.
     */
    private var eventType = ""
    private var address = ""
    /**
     * Set from the upload response; an empty response leaves the previous value in place.
     */
    private var videoUrl = ""
    /**
     * Local path of the first picked video, read when the submit button uploads the file.
     */
    private var videoPath = ""
    /**
     * Set from the type field of the event-list response and sent back with the report.
     */
    private var src = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_photo_report
    }

    override fun bindViewAndModel() {
        getPresenter()?.bindModeAndView(viewadapter)
    }

    override fun needEvent(): Boolean {
        return true
    }

    /**
     * Receives the presenter's results and turns them into UI updates and the next step of the
     * submit flow.
     */
    private val viewadapter = object : PhotoViewadapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@VideoReportActivity, displayMessage)
        }

        // Second step of submitting: the report is only sent after the upload answers, so the
        // report can carry the uploaded URL.
        override fun uploadVideoSucc(url: String?) {
            if (!url.isNullOrEmpty()) {
                videoUrl = url
            }
            reportVideo()
        }

        override fun reportSucc() {
            ToastUtil.showToast(this@VideoReportActivity, "上报成功")
            finish()
        }

        // A null response leaves eventTypeList empty, so the next tap on the event label fetches
        // the list again.
        override fun getUploadEventSucc(bean: ReportEventBean?) {
            if (bean != null) {
                src = bean.type
                eventTypeList.clear()
                eventTypeList.addAll(bean.evenType)
                choosePhotoEvent()
            }
        }
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener { finish() }
        // The first tap loads event types from the server and opens the dialog in
        // getUploadEventSucc; later taps reuse the cached list.
        findViewById<TextView>(R.id.tvEventGuide).setOnClickListener {
            if (eventTypeList.isEmpty()) {
                getPresenter()?.getUploadEvent("video", MyApplication.instances.userInfoBean.id)
            } else {
                choosePhotoEvent()
            }
        }
        findViewById<TextView>(R.id.tvDateGuide).setOnClickListener {
            chooseBirth()
        }
        findViewById<TextView>(R.id.tvAddressGuide).setOnClickListener {
            permissionCheck2()
        }
        // Nothing is sent unless every field passes; the report itself waits for uploadVideoSucc.
        findViewById<TextView>(R.id.tvOper).setOnClickListener {
            if (checkOk()) {
                ToastUtil.showToast(this@VideoReportActivity, "正在上传视频")
                getPresenter()?.uploadVideo(File(videoPath))
            }
        }
    }

    /**
     * 将选中的图片路径拼接成字符串
     */
    private fun getImageString(): String {
        // Joins the URLs of the non-placeholder items with commas; for items "a", "b" and the
        // placeholder the result is "a,b", and a list holding only the placeholder gives an empty
        // string.
        val sb = StringBuilder()
        for (bean in imageList) {
            if (!bean.empty) {
                if (sb.isNotEmpty()) sb.append(",")
                sb.append(bean.imageUrl)
            }
        }
        return sb.toString()
    }

    /**
     * Checks the fields in a fixed order and shows a toast for only the first missing one,
     * returning false.
     */
    private fun checkOk(): Boolean {
        val etContent = findViewById<EditText>(R.id.etContent)
        if (etContent.text.toString().isEmpty()) {
            ToastUtil.showToast(this@VideoReportActivity, "请输入上报内容")
            return false
        } else if (imageList.size == 1) {
            ToastUtil.showToast(this@VideoReportActivity, "请选择上报图片")
            return false
        } else if (eventType.isEmpty()) {
            ToastUtil.showToast(this@VideoReportActivity, "请选择事件类型")
            return false
        } else if (findViewById<TextView>(R.id.tvDate).text.toString().isEmpty()) {
            ToastUtil.showToast(this@VideoReportActivity, "请选择事发时间")
            return false
        } else if (latitude == 0.0 || longtitude == 0.0) {
            ToastUtil.showToast(this@VideoReportActivity, "请选择事发地址")
            return false
        }
        return true
    }


    /**
     * 选择事件
     */
    private fun choosePhotoEvent() {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", false)
        bundle.putBoolean("dialog_cancelable", false)
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        // Hands over the cached list from getUploadEventSucc, so this must only run once that list
        // has been filled.
        bundle.putSerializable("dialog_wheel", eventTypeList)
        val dialogFragment = ChoosePhotoEventFragment().createFragment(bundle)
        dialogFragment.setOnRegionDialogListener(object : ChoosePhotoEventFragment.OnEventSelectListener {
            override fun onClickRight(dialog: DialogFragment?, value: String?, type: String?) {
                dialog?.dismiss()
                findViewById<TextView>(R.id.tvEventType).text = value
                // The !! throws if the dialog reports a null type.
                eventType = type!!
            }
        })
        dialogFragment.show(supportFragmentManager, "")
    }

    private fun chooseBirth() {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", false)
        bundle.putBoolean("dialog_cancelable", false)
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        // The picked text goes into tvDate, which checkOk tests for emptiness and reportVideo
        // sends with ":00" appended.
        val dialogFragment = ChooseDateFragment.newInstance(ChooseDateFragment::class.java, bundle) as ChooseDateFragment
        dialogFragment.setOnDateDialogListener(object : ChooseDateFragment.OnDateDialogListener {
            override fun onClickRight(fragment: DialogFragment, value: String?) {
                fragment.dismiss()
                findViewById<TextView>(R.id.tvDate).text = value
            }
        })
        dialogFragment.show(supportFragmentManager, "")
    }

    override fun initEveryOne() {
        initBar(findViewById(R.id.bar_view))
        setImmersiveStatusBar(true, ColorExt.getColorExt(this@VideoReportActivity, R.color.white), findViewById(R.id.bar_view))
        findViewById<TextView>(R.id.title_name_view).text = "视频上报"

        findViewById<TextView>(R.id.tvEventGuide).text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("事件类型")
        }
        findViewById<TextView>(R.id.tvDateGuide).text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("事发时间")
        }
        findViewById<TextView>(R.id.tvAddressGuide).text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("事发地址")
        }

        // Seeds the trailing placeholder, which the adapter shows as the add tile.
        imageList.add(ChooseImageBean("", "", true))
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerviewImage)
        recyclerView.layoutManager = GridLayoutManager(this@VideoReportActivity, 3)
        // Type 0 on the placeholder starts the permission check and then the picker; type 1 on a
        // real item removes it.
        recyclerView.adapter = ChooseVideoAdapter(this, imageList, object : IOnItemClick<ChooseImageBean> {
            override fun onItemClick(position: Int, type: Int, bean: ChooseImageBean) {
                if (type == 0) {
                    if (bean.empty) {
                        permissionCheck()
                    }
                } else if (type == 1) {
                    if (!bean.empty) {
                        imageList.removeAt(position)
                        recyclerView.adapter?.notifyItemRemoved(position)
                        // Rebinds the items that shifted after the removal; removing position 0
                        // from a video plus placeholder leaves size 1, so the range (0, 1) rebinds
                        // the placeholder.
                        recyclerView.adapter?.notifyItemRangeChanged(position, imageList.size - position)
                    }
                }
            }
        })
    }

    /**
     * Requests both location permissions with code 300 if any is missing; otherwise, or below API
     * 23, opens the map directly.
     */
    private fun permissionCheck2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val PERMISSIONS_STORAGE = arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            var result = true
            for (permission in PERMISSIONS_STORAGE) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                    result = false
            }
            if (!result)
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 300)
            else
                goGetMap()
        } else {
            goGetMap()
        }
    }

    /**
     * Same pattern for storage and camera with request code 100, leading to the video picker.
     */
    internal fun permissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val PERMISSIONS_STORAGE = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            var result = true
            for (permission in PERMISSIONS_STORAGE) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                    result = false
            }
            if (!result)
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 100)
            else
                chooseImage()
        } else {
            chooseImage()
        }
    }

    /**
     * A size above 1 means a real video is already in the list, so a second pick is refused.
     */
    private fun chooseImage() {
        if (imageList.size > 1) {
            ToastUtil.showToast(this@VideoReportActivity, "只能选择一个视频")
        } else {
            // The size limit passed to the filter is 100 * 1024 * 1024 = 104,857,600.
            Matisse.from(this@VideoReportActivity)
                    .choose(MimeType.ofVideo())// 选择 mime 的类型
                    .countable(true)// 是否在图片的右上角显示数字
                    .maxSelectable(1) // 最大选择上限
                    .showSingleMediaType(true)
                    .addFilter(VideoSizeFilter(1920, 1080, 100 * (1024 * 1024).toLong()))
                    .theme(R.style.Matisse_Dracula)// 黑色主题
                    .imageEngine(MyImageEngine2()) // 图片加载方式
                    .forResult(100) // 与 onActivityResult 中 requestCode 相同
        }
    }

    /**
     * One denied permission blocks the follow-up action and shows a toast. Otherwise code 100
     * opens the picker and any other code, here 300, opens the map.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var result = true
        for (index in permissions.indices) {
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                Log.e("权限错误》》》》", permissions[index])
                result = false
            }
        }
        if (result) {
            when (requestCode) {
                100 -> {
                    chooseImage()
                }
                else -> {
                    goGetMap()
                }
            }
        } else {
            ToastUtil.showToast(this@VideoReportActivity, "请同意权限")
        }
    }

    private fun goGetMap() {
        val keys = arrayOf("title")
        val values = arrayOf<Serializable>("事发地点")
        ActivityGoExt.goActivity(this@VideoReportActivity, MapActivity::class.java, keys, values)
    }

    /**
     * Only a RESULT_OK with request code 100 and a non-empty path list is handled. The list is
     * rebuilt as the picked paths followed by a fresh placeholder, and the first path becomes
     * videoPath.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val sublist = Matisse.obtainPathResult(data)
            if (!sublist.isNullOrEmpty() && requestCode == 100) {
                videoPath = sublist[0]
                imageList.clear()
                for (url in sublist)
                    imageList.add(ChooseImageBean(url, "", false))
                imageList.add(ChooseImageBean("", "", true))
                findViewById<RecyclerView>(R.id.recyclerviewImage).adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Builds the request from the current views and fields; the date text gets ":00" appended
     * before sending.
     */
    private fun reportVideo() {
        getPresenter()?.videoReport(VideoReportRequestBean(
                findViewById<EditText>(R.id.etContent).text.toString(),
                address,
                findViewById<TextView>(R.id.tvDate).text.toString() + ":00",
                eventType,
                findViewById<TextView>(R.id.tvEventType).text.toString(),
                MyApplication.instances.userInfoBean.id,
                latitude,
                longtitude,
                videoUrl,
                src
        ))
    }

    /**
     * Handles the location chosen in MapActivity on the main thread, which is needed because it
     * writes to a TextView; the coordinates set here are what checkOk looks at.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: ChooseLocationEvent) {
        latitude = event.latitude
        longtitude = event.longtitude
        address = event.address
        findViewById<TextView>(R.id.tvLocationAddress).text = event.address
    }
}
