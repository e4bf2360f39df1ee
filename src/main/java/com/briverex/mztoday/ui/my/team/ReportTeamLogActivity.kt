/*
 * Builds a screen where a team member writes a log entry, attaches up to nine images, picks a
 * location and can link one of the team's activities, then submits it through VolunteerPresenter.
 * Location arrives as a ChooseLocationEvent on the main thread. Images come back from the Matisse
 * picker in onActivityResult. Activity titles are fetched once through getGroupEvent and cached in
 * events. On submit, images are uploaded one at a time: each uploadImageSucc callback stores the
 * returned URL and starts the next upload. When no image is left, reportTeamLog sends the
 * collected URLs with the rest of the form, and success closes the screen and posts
 * ReportTeamLogEvent.
 */
package com.briverex.mztoday.ui.my.team

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager

import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.ChooseImageAdapter
import com.briverex.mztoday.bean.ChooseImageBean
import com.briverex.mztoday.bean.GroupEventBean
import com.briverex.mztoday.event.ChooseLocationEvent
import com.briverex.mztoday.event.ReportTeamLogEvent
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.request.TeamLogReQuestBean
import com.briverex.mztoday.ui.volunteer.MapActivity
import com.briverex.mztoday.utils.MyImageEngine
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter
import com.briverex.mztoday.widget.WheelDialogFragment
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_report_team_log.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class ReportTeamLogActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {

    /**
     * Holds the picked images with one placeholder entry (empty = true, blank path) kept as the
     * last element, which the adapter uses as the add tile. Real images always sit before it, so
     * upload indices start at 0.
     */
    internal var imageList = ArrayList<ChooseImageBean>()

    /**
     * A value of 0.0 here and in longtitude means no location has been chosen yet, and the submit
     * check rejects it.
     */
    private var latitude: Double? = 0.0

    private var longtitude: Double? = 0.0

    private var adddress = ""

    private var imageCount = 0

    /**
     * Position in imageList of the image currently being uploaded. It is reset to 0 on each submit
     * and advanced by uploadImageSucc and getUploadImage.
     */
    private var uploadIndex = 0

    /**
     * Cache of the team's activities. It stays empty until a non-empty fetch succeeds, so each
     * click on an empty cache fetches again.
     */
    private var events = ArrayList<GroupEventBean>()

    /**
     * Index into events picked in the wheel dialog, or -1 when no activity is linked.
     */
    private var linekIndex = -1

    override fun bindViewAndModel() {
        getPresenter()?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        left_but_view.setOnClickListener {
            finish()
        }

        tvLocationGuide.setOnClickListener {
            ActivityGoExt.goActivity(
                this,
                MapActivity::class.java,
                arrayOf("title"),
                arrayOf("活动地址")
            )
        }

        // The first click loads up to 1000 activities of the team given by the "id" extra, and
        // getGroupEventSucc then opens the picker. Later clicks reuse the cache.
        tvLinkActivityGuide.setOnClickListener {
            if (events.isEmpty()) {
                val params = HashMap<String, Any>()
                params["pageNo"] = 1
                params["pageSize"] = 1000
                params["volunteerTeamId"] = intent.getStringExtra("id") ?: ""
                getPresenter()?.getGroupEvent(params)
            } else {
                chooseEvent()
            }
        }

        // Checks run in this order: content, then location, then images. With images, only the
        // first upload starts here, and the rest are chained from uploadImageSucc. Without images,
        // the report is sent at once.
        tvOper.setOnClickListener {
            if (etContent.text.toString().isEmpty()) {
                ToastUtil.showToast(this, "请输入内容")
                return@setOnClickListener
            }
            if (latitude == 0.toDouble() || longtitude == 0.toDouble() || adddress.isEmpty()) {
                ToastUtil.showToast(this, "请选择地址")
                return@setOnClickListener
            }
            if (getImageCount() > 0) {
                uploadIndex = 0
                ToastUtil.showToast(this, "正在上传第${uploadIndex + 1}张图片")
                getPresenter()?.uploadImage(File(imageList[uploadIndex].imagePath))
            } else {
                reportTeamLog()
            }

        }
    }

    private fun chooseEvent() {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", false) // 点击返回按钮 是否 关闭对话框
        bundle.putBoolean("dialog_cancelable", false) // 设置点击屏幕Dialog不消失
        bundle.putBoolean(
            "dialog_cancelable_touch_out_side",
            false
        ) // 设置点击屏幕Dialog不消失
        bundle.putString("dialog_left", "取消")
        bundle.putString(
            "dialog_right",
            "确定"
        )
        // Titles are taken in the same order as events, so the wheel index returned in
        // onClickRight maps directly back to events[index].
        bundle.putStringArray(
            "dialog_wheel",
            events.map { it.mzVolunteerActivity.title }.toTypedArray()
        )
        val wheelDialogFragment = WheelDialogFragment.newInstance(
            WheelDialogFragment::class.java,
            bundle
        ) as WheelDialogFragment
        wheelDialogFragment.setWheelDialogListener(object :
            WheelDialogFragment.OnWheelDialogListener {
            override fun onClickLeft(fragment: DialogFragment, title: String?) {
                fragment.dismiss()
            }

            override fun onClickRight(fragment: DialogFragment, title: String?, index: Int) {
                fragment.dismiss()
                tvLinkActivity.text = title
                linekIndex = index
            }

            override fun onValueChanged(frament: DialogFragment, title: String) {

            }

        })
        wheelDialogFragment.show(supportFragmentManager, "")
    }

    /**
     * Longitude is passed before latitude, and both are formatted to six decimals, e.g. 104.06
     * becomes "104.060000". An unlinked log sends an empty activity id.
     */
    private fun reportTeamLog() {
        getPresenter()?.reportTeamLog(
            TeamLogReQuestBean(
                etContent.text.toString(),
                DecimalFormat("0.000000").format(longtitude),
                DecimalFormat("0.000000").format(latitude),
                adddress,
                "5100",
                getImageUrl(),
                intent.getStringExtra("id") ?: "",
                if (linekIndex == -1) "" else events[linekIndex].mzVolunteerActivity.id
            )
        )
    }

    /**
     * Skips the placeholder, so the list has one URL for each real image.
     */
    private fun getImageUrl(): ArrayList<String> {
        val imageUrl = ArrayList<String>()
        imageList.forEach {
            if (!it.empty) {
                imageUrl.add(it.imageUrl)
            }
        }
        return imageUrl
    }

    override fun getLayoutId() = R.layout.activity_report_team_log

    override fun initEveryOne() {
        //初始化状态栏
        initBar(bar_view)
        setImmersiveStatusBar(
            true,
            ColorExt.getColorExt(this, R.color.white),
            bar_view
        )

        title_name_view.text = "发布活动日志"

        // Seeds the placeholder tile so the grid shows an add button before any image is picked.
        imageList.add(ChooseImageBean("", "", true))

        recyclerviewImage.layoutManager = GridLayoutManager(this, 3)
        recyclerviewImage.adapter = ChooseImageAdapter(this, imageList, object : IOnItemClick<ChooseImageBean> {
            override fun onItemClick(index: Int, action: Int, t: ChooseImageBean?) {
                when (action) {
                    // Only the placeholder opens the picker.
                    0 -> //选择图片
                        if (t != null && t.empty) {
                            permissionCheck()
                        }
                    // Only real images can be deleted. notifyItemRangeChanged rebinds the items
                    // after the removed one, so their positions passed back to onItemClick stay
                    // correct.
                    1 -> {
                        //删除
                        if (t != null && !t.empty) {
                            imageList.removeAt(index)
                            recyclerviewImage.adapter?.notifyItemRemoved(index)
                            recyclerviewImage.adapter?.notifyItemRangeChanged(index, imageList.size - index)
                        }
                    }
                }
            }
        })
    }

    private val viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() { //开始网络请求
            showLoadingDialog()
        }

        override fun goneLoading() { //结束网络请求
            super.goneLoading()
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            ToastUtil.showToast(this@ReportTeamLogActivity, displayMessage)
        }

        // An image's URL is stored, and uploadIndex is advanced past it, only when the server
        // returns a non-empty URL. getUploadImage then finds the next image to send.
        override fun uploadImageSucc(imageUrl: String?) {
            if (imageUrl != null && imageUrl.isNotEmpty()) {
                imageList[uploadIndex++].imageUrl = imageUrl
            }
            if (getUploadImage()) {
                ToastUtil.showToast(this@ReportTeamLogActivity, "正在上传第${uploadIndex + 1}张图片")
                getPresenter()?.uploadImage(File(imageList[uploadIndex].imagePath))
            } else {
                reportTeamLog()
            }
        }

        // ReportTeamLogEvent is posted after finish() so that other screens listening for it can
        // refresh.
        override fun reportTeamLogSucc() {
            ToastUtil.showToast(this@ReportTeamLogActivity, "发布成功")
            finish()
            EventBus.getDefault().post(ReportTeamLogEvent())
        }

        // A non-empty result replaces the cache and opens the picker right away. An empty or null
        // result leaves the cache empty.
        override fun getGroupEventSucc(records: List<GroupEventBean>?) {
            if (records != null && records.isNotEmpty()) {
                events.clear()
                records.forEach {
                    events.add(it)
                }
                chooseEvent()
            } else {
                ToastUtil.showToast(this@ReportTeamLogActivity, "您的团队还未参加任何活动")
            }
        }
    }

    /**
     * On API 23 and above, all three permissions are requested together if any one of them is
     * missing. Otherwise the picker opens directly.
     */
    internal fun permissionCheck() {
        if (Build.VERSION.SDK_INT >= 23) {
            val REQUEST_CODE_CONTACT = 100
            val permissions = arrayOf(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA
            )
            var isHavePermission = true
            for (i in 0..2) {
                val hasWriteContactsPermission =
                    ContextCompat.checkSelfPermission(
                        this@ReportTeamLogActivity,
                        permissions[i]
                    )
                if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                    isHavePermission = false
                }
            }
            if (!isHavePermission) {
                ActivityCompat.requestPermissions(
                    this@ReportTeamLogActivity,
                    permissions,
                    REQUEST_CODE_CONTACT
                )
            } else {
                chooseImage()
            }
        } else {
            chooseImage()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is accepted only if every permission in the result was granted. The request
        // code is not checked.
        var isHavePermission = true
        //通过调用ActivityCompat.requestPermissions方法后
        //回调的结果在这个方法里面
        permissions.forEachIndexed { index, permission ->
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                Log.e("权限错误》》》》", permission)
                isHavePermission = false
            }
        }
        if (isHavePermission) {
            chooseImage()
        } else {
            ToastUtil.showToast(this, "请同意权限")
        }
    }

    private fun chooseImage() {
        // The limit counts only real images, e.g. with 4 already chosen, maxSelectable becomes 5.
        if (getImageCount() >= 9) {
            ToastUtil.showToast(this, "最多选择9张图片")
        } else {
            Matisse.from(this)
                .choose(MimeType.ofImage())//图片类型
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .maxSelectable(9 - getImageCount())//最多还能选择的张数
                .showSingleMediaType(true)//是否将照片和视频分开显示
                .theme(R.style.Matisse_Dracula)//主题  暗黑模式，
                .capture(false)//是否提供拍照功能
                .captureStrategy(
                    CaptureStrategy(
                        true,
                        "com.briverex.mztoday.fileprovider"
                    )
                )//存储到哪里
                .imageEngine(MyImageEngine())//加载方式
                .forResult(100)//请求码
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result is read as a Matisse selection, whatever the request code. The placeholder
        // is removed, the new paths are appended, and the placeholder is added back, so it stays
        // last.
        if (resultCode == RESULT_OK) {
            val mSelected = Matisse.obtainPathResult(data)
            if (mSelected != null && mSelected.isNotEmpty()) {
                imageList.removeAt(imageList.size - 1)
                mSelected.forEach { imageList.add(ChooseImageBean(it, "", false)) }
                imageList.add(ChooseImageBean("", "", true))
                tvImageCount.text = "${getImageCount()}/9"
                recyclerviewImage.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Runs on the main thread, which allows tvLocation to be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: ChooseLocationEvent) {
        latitude = event.latitude
        longtitude = event.longtitude
        adddress = event.address
        tvLocation.text = event.address
    }

    /**
     * Tells BaseActivity that this screen uses events. The ChooseLocationEvent subscriber above
     * relies on this.
     */
    override fun needEvent(): Boolean {
        return true
    }

    private fun getImageCount(): Int {
        var count = 0
        imageList.forEach {
            if (!it.empty) {
                count++
            }
        }
        return count
    }

    // 将 uploadIndex 移到下一张待上传的图片，没有则返回 false
    private fun getUploadImage(): Boolean {
        // Entries with a blank path are passed over. For example, with two images and the
        // placeholder (size 3), after the second upload uploadIndex is 2. The placeholder's blank
        // path moves it to 3, the loop exits, and false triggers reportTeamLog.
        while (uploadIndex < imageList.size) {
            if (imageList[uploadIndex].imagePath.isNotEmpty()) {
                return true
            }
            uploadIndex++
        }
        return false
    }
}
