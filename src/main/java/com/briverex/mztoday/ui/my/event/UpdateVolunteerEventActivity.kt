/*
 * Lets the user edit an existing volunteer event. The VolunteerEventBean passed in the intent is
 * shown in a form once the event type list has been fetched, and the edited values are sent back
 * through VolunteerPresenter.updateEvent. Pickers write straight into views and fields: wheel,
 * date and hour dialogs, Matisse media selection, and a map screen whose choice arrives as a
 * ChooseLocationEvent. Both submit buttons validate with checkOk and then run an upload chain
 * driven by the presenter callbacks in viewadapter: an optional cover, each locally picked image
 * one at a time, an optional video, and finally reportEvent. The image, cover and video lists each
 * end with a placeholder entry (empty = true), and much of the code relies on that trailing entry.
 */
package com.briverex.mztoday.ui.my.event

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager

import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.ChooseImageAdapter
import com.briverex.mztoday.adapter.ChooseVideoAdapter
import com.briverex.mztoday.bean.CardTypeBean
import com.briverex.mztoday.bean.ChooseImageBean
import com.briverex.mztoday.bean.RegionBean
import com.briverex.mztoday.bean.VolunteerEventBean
import com.briverex.mztoday.event.ChooseLocationEvent
import com.briverex.mztoday.event.ReportVolunteerEventEvent
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.request.UpdateVolunteerEventRequestBean
import com.briverex.mztoday.ui.volunteer.MapActivity
import com.briverex.mztoday.utils.MyImageEngine
import com.briverex.mztoday.utils.MyImageEngine2
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter
import com.briverex.mztoday.widget.ChooseDateFragment
import com.briverex.mztoday.widget.ChooseHourFragment
import com.briverex.mztoday.widget.WheelDialogFragment
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_report_volunteer_event.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.DateUtils
import pro.wt.mvplib.util.ToastUtil

/**
 * Presenter calls report back through viewadapter, so every network step resumes in one of its
 * overrides.
 */
class UpdateVolunteerEventActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {

    /**
     * The event being edited. It is set from the "bean" intent extra in initEveryOne and read by
     * setData and reportEvent, which unwrap it with !!, so it must be set before either runs.
     */
    private var eventBean: VolunteerEventBean? = null

    /**
     * The chosen map position. A value of 0.0 in either coordinate counts as not chosen in
     * checkOk. It is filled from the event in setData and from ChooseLocationEvent in event().
     */
    private var latitude = 0.0

    private var longtitude = 0.0

    private var regionIndex = 0

    /**
     * Position in imageList of the image being uploaded. getUploadImage moves it past entries with
     * no local path, and uploadImageSucc writes the returned URL back at this position.
     */
    private var uploadIndex = 0

    /**
     * Event types from the server, in the order the wheel shows them. eventType is an index into
     * this list, with -1 meaning none has been chosen yet.
     */
    private var eventTypeList: ArrayList<CardTypeBean> = arrayListOf()

    private var eventType = -1

    /**
     * Region code sent with the update. It starts at the same code used as parentCode for the
     * region query. setData replaces it with the event's own code, and chooseRegion replaces it
     * with the picked one. checkOk rejects null or empty.
     */
    private var regionCode: String? = "532503000000"

    /**
     * Each list backs one RecyclerView and ends with a placeholder entry. Entries built with a
     * local path (first constructor argument) still need uploading. Entries built with only a URL
     * (second argument) came from the server.
     */
    var coverList: ArrayList<ChooseImageBean> = arrayListOf()
    var imageList: ArrayList<ChooseImageBean> = arrayListOf()
    var videoList: ArrayList<ChooseImageBean> = arrayListOf()

    /**
     * The path fields hold a newly picked video or cover and stay empty when nothing new was
     * picked; a non-empty path triggers the matching upload. The URL fields hold what is sent:
     * either the event's existing URL or the upload result.
     */
    var videoPath = ""
    var videoUrl = ""
    var coverPath = ""
    var coverUrl = ""

    /**
     * tvSave sets this to true and tvOper sets it to false before validating; reportEvent passes
     * it unchanged to updateEvent.
     */
    private var report = true//区分保存or发布

    override fun getLayoutId() = R.layout.activity_report_volunteer_event

    override fun needEvent() = true

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    /**
     * Each submit button picks the first upload step that applies and leaves the rest to the
     * viewadapter callbacks. Each callback starts the next step, ending in reportEvent.
     */
    override fun addListener() {
        left_but_view.setOnClickListener {
            finish()
        }
        // Types are fetched on demand only while the list is empty. getVolunteerTypeSucc does not
        // open the picker, so a second tap is needed after a fetch.
        tvEventTypeGuide.setOnClickListener {
            if (eventTypeList.isEmpty()) {
                presenter?.getVolunteerType()
            } else {
                chooseEventType()
            }
        }
        tvEventStartGuide.setOnClickListener {
            chooseDate(1)
        }
        tvEventEndGuide.setOnClickListener {
            chooseDate(2)
        }
        tvReportStart.setOnClickListener {
            chooseDate(3)
        }
        tvReportEnd.setOnClickListener {
            chooseDate(4)
        }
        tvSignStart.setOnClickListener {
            chooseHour(1)
        }
        tvSignEnd.setOnClickListener {
            chooseHour(2)
        }
        tvQuitStart.setOnClickListener {
            chooseHour(3)
        }
        tvQuitEnd.setOnClickListener {
            chooseHour(4)
        }
        // The label and the switch icon toggle the same selected state. setData seeds it from
        // isApplyAudit and reportEvent sends it.
        tvCheckGuide.setOnClickListener {
            ivSwitch.isSelected = !ivSwitch.isSelected
            ivSwitch.setImageResource(if (ivSwitch.isSelected) R.mipmap.switch_on else R.mipmap.switch_off)
        }
        ivSwitch.setOnClickListener {
            ivSwitch.isSelected = !ivSwitch.isSelected
            ivSwitch.setImageResource(if (ivSwitch.isSelected) R.mipmap.switch_on else R.mipmap.switch_off)
        }
        // Regions are loaded once. getRegionSucc opens the picker itself when the response has
        // entries.
        tvRegionGuide.setOnClickListener {
            if (regionList.isEmpty()) {
                getRegionList()
            } else {
                chooseRegion()
            }
        }
        tvLocationGuide.setOnClickListener {
            permissionCheck2()
        }
        // This path starts at the image step; the cover upload appears only in the tvOper path. A
        // size above 1 means at least one real image sits beside the trailing placeholder.
        tvSave.setOnClickListener {
            report = true
            if (checkOk()) {
                if (imageList.size > 1) {
                    uploadIndex = 0
                    // getUploadImage advances uploadIndex to the first entry with a local path. If
                    // none exists, server images are kept as they are and the chain moves on to
                    // the video.
                    if (getUploadImage()) {
                        ToastUtil.showToast(this, "正在上传第${uploadIndex + 1}张图片")
                        presenter?.uploadImage(File(imageList[uploadIndex].imagePath))
                    } else {
                        if (videoPath.isNotEmpty()) {
                            ToastUtil.showToast(this, "正在上传视频")
                            presenter?.uploadVideo(File(videoPath))
                        } else {
                            reportEvent()
                        }
                    }
                } else {
                    if (videoPath.isNotEmpty()) {
                        ToastUtil.showToast(this, "正在上传视频")
                        presenter?.uploadVideo(File(videoPath))
                    } else {
                        reportEvent()
                    }
                }
            }
        }
        // Same chain as tvSave, except that a newly picked cover is uploaded first;
        // uploadCoverSucc then continues with images and video.
        tvOper.setOnClickListener {
            report = false
            if (checkOk()) {
                if (coverPath.isNotEmpty()) {
                    ToastUtil.showToast(this, "正在上传封面")
                    presenter?.uploadCover(File(coverPath))
                } else if (imageList.size > 1) {
                    uploadIndex = 0
                    if (getUploadImage()) {
                        ToastUtil.showToast(this, "正在上传第${uploadIndex + 1}张图片")
                        presenter?.uploadImage(File(imageList[uploadIndex].imagePath))
                    } else {
                        if (videoPath.isNotEmpty()) {
                            ToastUtil.showToast(this, "正在上传视频")
                            presenter?.uploadVideo(File(videoPath))
                        } else {
                            reportEvent()
                        }
                    }
                } else {
                    if (videoPath.isNotEmpty()) {
                        ToastUtil.showToast(this, "正在上传视频")
                        presenter?.uploadVideo(File(videoPath))
                    } else {
                        reportEvent()
                    }
                }
            }
        }
    }

    /**
     * Advances uploadIndex from its current value to the next entry whose imagePath is non-empty
     * and reports whether one was found; server images and the placeholder have empty paths and
     * are skipped. Example: with [server A, local B, local C, placeholder], a search from 0 stops
     * at 1. After B's upload, a search from 2 stops at 2. After C, a search from 3 passes the
     * placeholder, reaches 4 and returns false.
     */
    private fun getUploadImage(): Boolean {
        while (true) {
            if (uploadIndex < imageList.size) {
                if (imageList[uploadIndex].imagePath.isNotEmpty()) {
                    return true
                }
                uploadIndex += 1
            } else {
                return false
            }
        }
    }

    /**
     * Builds the request from view text and fields and sends it together with report. It requires
     * eventBean.id, a valid eventType (checkOk ensures it is not -1), a non-null regionCode and
     * the user's mzVolunteerPublicOffice id; each is unwrapped with !! and throws if null. Text is
     * sent as typed, including unchecked fields left blank. Coordinates are formatted to six
     * decimals, so 25.1 becomes "25.100000".
     */
    private fun reportEvent() {
        presenter?.updateEvent(
            UpdateVolunteerEventRequestBean(
                eventBean?.id!!,
                getImageUrls(),
                findViewById<EditText>(R.id.etReward).text.toString(),
                findViewById<TextView>(R.id.tvEventEnd).text.toString(),
                findViewById<TextView>(R.id.tvEventStart).text.toString(),
                eventTypeList[eventType].value.toInt(),
                videoUrl,
                findViewById<EditText>(R.id.etCount).text.toString(),
                findViewById<TextView>(R.id.tvReportEnd).text.toString(),
                findViewById<TextView>(R.id.tvReportStart).text.toString(),
                findViewById<TextView>(R.id.etDes).text.toString(),
                coverUrl,
                findViewById<ImageView>(R.id.ivSwitch).isSelected,
                DecimalFormat("0.000000").format(latitude),
                DecimalFormat("0.000000").format(longtitude),
                findViewById<EditText>(R.id.etAddress).text.toString(),
                regionCode!!,
                findViewById<EditText>(R.id.etScope).text.toString(),
                findViewById<TextView>(R.id.tvSignEnd).text.toString(),
                findViewById<TextView>(R.id.tvSignStart).text.toString(),
                findViewById<TextView>(R.id.tvQuitEnd).text.toString(),
                findViewById<TextView>(R.id.tvQuitStart).text.toString(),
                findViewById<EditText>(R.id.etSponsor).text.toString(),
                findViewById<EditText>(R.id.etMaster).text.toString(),
                findViewById<EditText>(R.id.etPhone).text.toString(),
                findViewById<EditText>(R.id.etTitle).text.toString(),
                MyApplication.instances.getUserInfoBean().mzVolunteerPublicOffice?.id!!
            ), report
        )
    }

    /**
     * Collects the imageUrl of every non-placeholder entry in list order. Server images keep the
     * URL set in setData, and local ones carry the URL written by uploadImageSucc.
     */
    private fun getImageUrls(): List<String> {
        var list = arrayListOf<String>()
        for (bean in imageList) {
            if (!bean.empty) {
                list.add(bean.imageUrl)
            }
        }
        return list
    }

    /**
     * Checks the required fields in a fixed order and stops at the first missing one with a toast.
     * The sign-in and quit times, reward, sponsor, principal name and phone are not checked. The
     * cover check passes with either a new local path or an existing URL, so the event's unchanged
     * cover is enough.
     */
    private fun checkOk(): Boolean {
        if (eventType == -1) {
            ToastUtil.showToast(this, "请选择活动主题")
            return false
        }
        if (findViewById<EditText>(R.id.etTitle).text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入活动标题")
            return false
        }
        if (findViewById<TextView>(R.id.tvEventStart).text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请选择活动开始时间")
            return false
        }
        if (findViewById<TextView>(R.id.tvEventEnd).text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请选择活动结束时间")
            return false
        }
        if (findViewById<TextView>(R.id.tvReportStart).text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请选择报名开始时间")
            return false
        }
        if (findViewById<TextView>(R.id.tvReportEnd).text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请选择报名结束时间")
            return false
        }
        if (regionCode.isNullOrEmpty()) {
            ToastUtil.showToast(this, "请选择活动地址")
            return false
        }
        if (findViewById<EditText>(R.id.etAddress).text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入详细地址")
            return false
        }
        // A coordinate of exactly 0.0 is treated as not chosen.
        if (latitude == 0.0 || longtitude == 0.0) {
            ToastUtil.showToast(this, "请先择地图定位")
            return false
        }
        if (findViewById<EditText>(R.id.etScope).text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入电子围栏范围")
            return false
        }
        if (findViewById<EditText>(R.id.etCount).text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入报名人数")
            return false
        }
        if (findViewById<TextView>(R.id.etDes).text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入活动内容")
            return false
        }
        if (coverPath.isEmpty() && coverUrl.isEmpty()) {
            ToastUtil.showToast(this, "请选择封面")
            return false
        }
        return true
    }

    /**
     * Regions under the fixed parent code, cached after the first non-empty query. Index i in the
     * region wheel maps to regionList[i].
     */
    private var regionList: ArrayList<RegionBean> = arrayListOf()

    /**
     * The response arrives in getRegionSucc, which refills regionList and opens chooseRegion.
     */
    private fun getRegionList() {
        presenter?.getRegionCode(
            hashMapOf(
                Pair("parentCode", "532503000000")
            )
        )
    }

    /**
     * Wheel labels are built from the regionList titles in order. The index returned by
     * onClickRight therefore selects the matching RegionBean, and its value becomes regionCode.
     */
    private fun chooseRegion() {
        var bundle = Bundle().apply {
            putBoolean("dialog_back", true)
            putBoolean("dialog_cancelable", true)
            putBoolean("dialog_cancelable_touch_out_side", true)
            putString("dialog_left", "取消")
            putString("dialog_right", "确定")

            val labelsList: MutableList<String> = ArrayList()
            for (bean in regionList) {
                labelsList.add(bean.title)
            }
            putStringArray("dialog_wheel", labelsList.toTypedArray())
        }
        WheelDialogFragment.newInstance(WheelDialogFragment::class.java, bundle)
            .apply {
                setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {
                    override fun onClickLeft(dialog: DialogFragment, value: String?) {
                        dialog.dismiss()
                    }

                    override fun onClickRight(
                        dialog: DialogFragment,
                        value: String?,
                        index: Int
                    ) {
                        dialog.dismiss()
                        regionIndex = index
                        regionCode = regionList[index].value
                        findViewById<TextView>(R.id.tvRegion).text = value
                    }

                    override fun onValueChanged(dialog: DialogFragment?, value: String) {

                    }
                })
            }.show(supportFragmentManager, "")
    }

    /**
     * Type 1 and 2 fill tvSignStart and tvSignEnd, and 3 and 4 fill tvQuitStart and tvQuitEnd; any
     * other value changes no view. The text is kept exactly as the dialog returns it, and
     * reportEvent sends it without parsing.
     */
    private fun chooseHour(type: Int) {
        val bundle = Bundle().apply {
            putBoolean("dialog_back", false)
            putBoolean("dialog_cancelable", false)
            putBoolean("dialog_cancelable_touch_out_side", false)
            putString("dialog_left", "取消")
            putString("dialog_right", "确定")
        }
        ChooseHourFragment.newInstance(ChooseHourFragment::class.java, bundle)
            .apply {
                setOnDateDialogListener(object : ChooseHourFragment.OnDateDialogListener {
                    override fun onClickRight(fragment: DialogFragment?, value: String?) {
                        fragment?.dismiss()
                        when (type) {
                            1 -> {
                                findViewById<TextView>(R.id.tvSignStart).text = value
                            }
                            2 -> {
                                findViewById<TextView>(R.id.tvSignEnd).text = value
                            }
                            3 -> {
                                findViewById<TextView>(R.id.tvQuitStart).text = value
                            }
                            4 -> {
                                findViewById<TextView>(R.id.tvQuitEnd).text = value
                            }
                        }
                    }
                })
            }.show(supportFragmentManager, "")
    }

    /**
     * Type 1 and 2 fill the event start and end views, and 3 and 4 the report start and end views;
     * any other value changes nothing. checkOk requires all four to be non-empty.
     */
    private fun chooseDate(type: Int) {
        val bundle = Bundle().apply {
            putBoolean("dialog_back", false)
            putBoolean("dialog_cancelable", false)
            putBoolean("dialog_cancelable_touch_out_side", false)
            putString("dialog_left", "取消")
            putString("dialog_right", "确定")
        }
        ChooseDateFragment.newInstance(ChooseDateFragment::class.java, bundle)
            .apply {
                setOnDateDialogListener(object : ChooseDateFragment.OnDateDialogListener {
                    override fun onClickRight(fragment: DialogFragment?, value: String?) {
                        fragment?.dismiss()
                        when (type) {
                            1 -> {
                                findViewById<TextView>(R.id.tvEventStart).text = value
                            }
                            2 -> {
                                findViewById<TextView>(R.id.tvEventEnd).text = value
                            }
                            3 -> {
                                findViewById<TextView>(R.id.tvReportStart).text = value
                            }
                            4 -> {
                                findViewById<TextView>(R.id.tvReportEnd).text = value
                            }
                        }
                    }
                })
            }.show(supportFragmentManager, "")
    }

    /**
     * The selected wheel index is stored in eventType, and reportEvent later reads
     * eventTypeList[eventType].value. Labels are built from the list in order, so the index lines
     * up. This picker shows title, while setData shows text for the same entry.
     */
    private fun chooseEventType() {
        val bundle = Bundle().apply {
            putBoolean("dialog_back", false)
            putBoolean("dialog_cancelable", false)
            putBoolean("dialog_cancelable_touch_out_side", false)
            putString("dialog_left", "取消")
            putString("dialog_right", "确定")

            val labelsList: MutableList<String> = ArrayList()
            for (bean in eventTypeList) {
                labelsList.add(bean.title)
            }
            putStringArray("dialog_wheel", labelsList.toTypedArray())
        }
        WheelDialogFragment.newInstance(WheelDialogFragment::class.java, bundle)
            .apply {
                setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {
                    override fun onClickLeft(dialog: DialogFragment, value: String?) {
                        dialog.dismiss()
                    }

                    override fun onClickRight(
                        dialog: DialogFragment,
                        value: String?,
                        index: Int
                    ) {
                        dialog.dismiss()
                        findViewById<TextView>(R.id.tvEventType).text = value
                        eventType = index
                    }

                    override fun onValueChanged(dialog: DialogFragment?, value: String) {

                    }
                })
            }.show(supportFragmentManager, "")
    }

    /**
     * Receives presenter results for the activity. The upload callbacks form a chain whose
     * progress lives in uploadIndex, coverPath and videoPath.
     */
    private val viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        // An error only shows a toast, so the upload chain stops at the failed step. Pressing a
        // submit button again restarts the chain from the first entry with a local path.
        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@UpdateVolunteerEventActivity, displayMessage)
        }

        // A null or empty response leaves the cache empty and shows a toast, so the next tap
        // queries again.
        override fun getRegionSucc(includeNull: List<RegionBean>?) {
            regionList.clear()
            if (includeNull.isNullOrEmpty()) {
                ToastUtil.showToast(this@UpdateVolunteerEventActivity, "未查到相关街道")
            } else {
                regionList.addAll(includeNull)
                chooseRegion()
            }
        }

        // An empty response keeps the previous list. Filling the list here lets setData map the
        // event's activityType to an index. The type picker refetches only while the list is
        // empty, so setData runs at most once, after the first non-empty response.
        override fun getVolunteerTypeSucc(includeNull: List<CardTypeBean>?) {
            if (!includeNull.isNullOrEmpty()) {
                eventTypeList.clear()
                eventTypeList.addAll(includeNull)
                if (null != eventBean) {
                    setData()
                }
            }
        }

        // Keeps the old coverUrl if the response has no URL. It then continues exactly as tvSave
        // does: local images, then video, then reportEvent.
        override fun uploadCoverSucc(imageUrl: String?) {
            if (!imageUrl.isNullOrEmpty()) {
                coverUrl = imageUrl
            }
            if (imageList.size > 1) {
                uploadIndex = 0
                if (getUploadImage()) {
                    ToastUtil.showToast(
                        this@UpdateVolunteerEventActivity,
                        "正在上传第${uploadIndex + 1}张图片"
                    )
                    presenter?.uploadImage(File(imageList[uploadIndex].imagePath))
                } else {
                    if (videoPath.isNotEmpty()) {
                        ToastUtil.showToast(this@UpdateVolunteerEventActivity, "正在上传视频")
                        presenter?.uploadVideo(File(videoPath))
                    } else {
                        reportEvent()
                    }
                }
            } else {
                if (videoPath.isNotEmpty()) {
                    ToastUtil.showToast(this@UpdateVolunteerEventActivity, "正在上传视频")
                    presenter?.uploadVideo(File(videoPath))
                } else {
                    reportEvent()
                }
            }
        }

        // Stores the URL on the entry just uploaded, moves past it and looks for the next local
        // image. When none remain it proceeds to the video or to reportEvent. An empty response
        // leaves that entry's imageUrl unchanged.
        override fun uploadImageSucc(imageUrl: String?) {
            if (!imageUrl.isNullOrEmpty()) {
                imageList[uploadIndex].imageUrl = imageUrl
            }
            uploadIndex += 1
            if (getUploadImage()) {
                ToastUtil.showToast(
                    this@UpdateVolunteerEventActivity,
                    "正在上传第${uploadIndex + 1}张图片"
                )
                presenter?.uploadImage(File(imageList[uploadIndex].imagePath))
            } else {
                if (videoPath.isNotEmpty()) {
                    ToastUtil.showToast(this@UpdateVolunteerEventActivity, "正在上传视频")
                    presenter?.uploadVideo(File(videoPath))
                } else {
                    reportEvent()
                }
            }
        }

        // The video is always the last upload, so success goes straight to reportEvent.
        override fun uploadVideoSucc(it: String?) {
            if (!it.isNullOrEmpty()) {
                videoUrl = it
            }
            reportEvent()
        }

        // Both outcomes post ReportVolunteerEventEvent to EventBus subscribers and close the
        // screen. Which one fires is decided by the presenter, given the report flag.
        override fun reportEventSucc() {
            ToastUtil.showToast(this@UpdateVolunteerEventActivity, "发布成功")
            EventBus.getDefault().post(ReportVolunteerEventEvent())
            finish()
        }

        override fun saveReportSucc() {
            ToastUtil.showToast(this@UpdateVolunteerEventActivity, "保存成功")
            EventBus.getDefault().post(ReportVolunteerEventEvent())
            finish()
        }
    }

    /**
     * Sets up three 3-column grids whose adapters share imageList, videoList and coverList, so
     * every list change must be followed by a notify call. The lists are still empty here; setData
     * fills them after the event types arrive.
     */
    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(
            true,
            ColorExt.getColorExt(this, R.color.white),
            bar_view
        )
        title_name_view.text = "编辑活动"
        var context = this@UpdateVolunteerEventActivity
        recyclerviewImage.layoutManager = GridLayoutManager(context, 3)
        var imageAdapter = ChooseImageAdapter(context, imageList,
            object : IOnItemClick<ChooseImageBean> {
                override fun onItemClick(position: Int, itemType: Int, t: ChooseImageBean?) {
                    // For itemType 0 only the placeholder opens the picker, and for itemType 1
                    // only a real entry is removed. t must be non-null, because t?.empty!! throws
                    // otherwise.
                    when (itemType) {
                        0 -> {
                            if (t?.empty!!) {
                                permissionCheck(100)
                            }
                        }
                        1 -> {
                            if (!t?.empty!!) {
                                imageList.removeAt(position)
                                recyclerviewImage.adapter?.apply {
                                    notifyItemRemoved(position)
                                    // Rebinds every item from the removed position to the end so
                                    // their positions stay current. Removing position 1 from four
                                    // entries leaves three and rebinds range (1, 2).
                                    notifyItemRangeChanged(position, (imageList.size - position))
                                }
                            }
                        }
                    }
                }
            })
        recyclerviewImage.adapter = imageAdapter

        recyclerviewVideo.layoutManager = GridLayoutManager(context, 3)
        var videoAdapter = ChooseVideoAdapter(context, videoList,
            object : IOnItemClick<ChooseImageBean> {
                override fun onItemClick(position: Int, itemType: Int, t: ChooseImageBean?) {
                    when (itemType) {
                        0 -> {
                            if (t?.empty!!) {
                                permissionCheck(200)
                            }
                        }
                        1 -> {
                            // Deleting the video also clears videoPath and videoUrl, so no video
                            // is uploaded and an empty URL is sent.
                            if (!t?.empty!!) {
                                videoUrl = ""
                                videoPath = ""
                                videoList.removeAt(position)
                                recyclerviewVideo.adapter?.apply {
                                    notifyItemRemoved(position)
                                    notifyItemRangeChanged(position, (videoList.size - position))
                                }
                            }
                        }
                    }
                }
            })
        recyclerviewVideo.adapter = videoAdapter

        recyclerviewCover.layoutManager = GridLayoutManager(context, 3)
        var coverAdapter = ChooseImageAdapter(context, coverList,
            object : IOnItemClick<ChooseImageBean> {
                override fun onItemClick(position: Int, itemType: Int, t: ChooseImageBean?) {
                    when (itemType) {
                        0 -> {
                            if (t?.empty!!) {
                                // The cover picker uses request code 400, so its result fills the
                                // cover list.
                                permissionCheck(400)
                            }
                        }
                        1 -> {
                            // Clearing both cover fields makes checkOk reject submission until
                            // another cover is picked.
                            if (!t?.empty!!) {
                                coverUrl = ""
                                coverPath = ""
                                coverList.removeAt(position)
                                recyclerviewCover.adapter?.apply {
                                    notifyItemRemoved(position)
                                    notifyItemRangeChanged(position, (coverList.size - position))
                                }
                            }
                        }
                    }
                }
            })
        recyclerviewCover.adapter = coverAdapter
        // The extra must be a VolunteerEventBean; a missing extra or one of another type makes
        // this cast throw. The form is filled only after getVolunteerType returns, because setData
        // needs eventTypeList.
        eventBean = intent.getSerializableExtra("bean") as VolunteerEventBean
        presenter?.getVolunteerType()
    }

    /**
     * Copies eventBean into the form and seeds the three media lists, appending to them rather
     * than replacing them, each followed by its placeholder. isApplyAudit, latitude, longitude and
     * coverFile must be non-null, because they are unwrapped with !!.
     */
    private fun setData() {
        // Finds the type whose numeric value equals activityType. If none matches, eventType stays
        // -1 and checkOk asks for a type. If several match, the last one wins.
        eventTypeList.forEachIndexed { index, it ->
            if (it.value.toInt() == eventBean?.activityType) {
                findViewById<TextView>(R.id.tvEventType).text = it.text
                eventType = index
            }
        }
        findViewById<EditText>(R.id.etTitle).setText(eventBean?.title)
        findViewById<ImageView>(R.id.ivSwitch).isSelected = eventBean?.isApplyAudit!!
        findViewById<ImageView>(R.id.ivSwitch).setImageResource(if (findViewById<ImageView>(R.id.ivSwitch).isSelected) R.mipmap.switch_on else R.mipmap.switch_off)
        findViewById<TextView>(R.id.tvEventStart).text = eventBean?.activityTimeStart
        findViewById<TextView>(R.id.tvEventEnd).text = eventBean?.activityTimeEnd
        findViewById<TextView>(R.id.tvReportStart).text = eventBean?.applyTimeStart
        findViewById<TextView>(R.id.tvReportEnd).text = eventBean?.applyTimeEnd
        // The sign and quit hour views are both seeded from the activity start and end times,
        // reformatted from "yyyy-MM-dd HH:mm" to "HH:mm". A start time ending in 08:30 therefore
        // shows 08:30 in both start views.
        findViewById<TextView>(R.id.tvSignStart).text =
            DateUtils.formatDateStr(eventBean?.activityTimeStart, "yyyy-MM-dd HH:mm", "HH:mm")
        findViewById<TextView>(R.id.tvSignEnd).text =
            DateUtils.formatDateStr(eventBean?.activityTimeEnd, "yyyy-MM-dd HH:mm", "HH:mm")
        findViewById<TextView>(R.id.tvRegion).text = eventBean?.regionCode_dictText
        findViewById<TextView>(R.id.tvQuitStart).text =
            DateUtils.formatDateStr(eventBean?.activityTimeStart, "yyyy-MM-dd HH:mm", "HH:mm")
        findViewById<TextView>(R.id.tvQuitEnd).text =
            DateUtils.formatDateStr(eventBean?.activityTimeEnd, "yyyy-MM-dd HH:mm", "HH:mm")
        regionCode = eventBean?.regionCode
        findViewById<EditText>(R.id.etAddress).setText(eventBean?.regionAddr)
        findViewById<EditText>(R.id.etScope).setText(eventBean?.signInScope.toString())
        findViewById<EditText>(R.id.etCount).setText(eventBean?.applyNum.toString())

        findViewById<EditText>(R.id.etSponsor).setText(eventBean?.sponsor.toString())
        findViewById<EditText>(R.id.etMaster).setText(eventBean?.principalName)
        findViewById<EditText>(R.id.etPhone).setText(eventBean?.principalTel)

        findViewById<TextView>(R.id.etDes).text = eventBean?.content.toString()
        latitude = eventBean?.latitude!!
        longtitude = eventBean?.longitude!!

        // The existing cover goes in as a URL-only entry with coverUrl set, so checkOk passes
        // without a new pick. coverPath stays empty, which skips the cover upload.
        coverList.add(
            ChooseImageBean(
                "",
                eventBean?.coverFile!!,
                false
            )
        )
        coverList.add(ChooseImageBean("", "", true))
        recyclerviewCover.adapter?.notifyDataSetChanged()
        coverUrl = eventBean?.coverFile!!

        // Server photos get an empty path, so getUploadImage skips them while getImageUrls still
        // sends their URLs.
        eventBean?.activityPhotoFile?.forEach {
            imageList.add(ChooseImageBean("", it, false))
        }
        imageList.add(ChooseImageBean("", "", true))
        recyclerviewImage.adapter?.notifyDataSetChanged()

        // An existing video is kept by URL only. videoPath stays empty, so the video is not
        // uploaded again.
        if (!eventBean?.activityVideoFile.isNullOrEmpty()) {
            videoUrl = eventBean?.activityVideoFile!!
            videoList.add(ChooseImageBean("", eventBean?.activityVideoFile!!, false))
        }
        videoList.add(ChooseImageBean("", "", true))
        recyclerviewVideo.adapter?.notifyDataSetChanged()
    }

    /**
     * Requests both location permissions under code 300 unless both are already granted, in which
     * case the map opens at once. onRequestPermissionsResult calls goGetMap after a grant. Before
     * API 23 no runtime check is made.
     */
    private fun permissionCheck2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var permissionArray = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            var permisChecks = true
            for (permis in permissionArray) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        permis
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    permisChecks = false
                    break
                }
            }
            if (!permisChecks) {
                ActivityCompat.requestPermissions(this, permissionArray, 300)
            } else {
                goGetMap()
            }
        } else {
            goGetMap()
        }
    }

    /**
     * goActivity is not paired with onActivityResult here. The location is applied by event() when
     * a ChooseLocationEvent is posted.
     */
    private fun goGetMap() {
        ActivityGoExt.goActivity(this, MapActivity::class.java, arrayOf("title"), arrayOf("活动地图"))
    }

    /**
     * Code 100 opens the image picker, code 400 the cover picker; any other code opens the video
     * picker. The same code is
     * reused as the permission request code so onRequestPermissionsResult can resume the right
     * action.
     */
    fun permissionCheck(code: Int) {
        // From API 23, the storage and camera permissions are requested with code as the request
        // code whenever any of them is missing. With all of them granted, or on older versions,
        // the picker opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var permissionArray = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            var permisChecks = true
            for (permis in permissionArray) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        permis
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    permisChecks = false
                    break
                }
            }
            if (!permisChecks) {
                ActivityCompat.requestPermissions(this, permissionArray, code)
            } else {
                if (code == 100) {
                    chooseImage()
                } else if (code == 400) {
                    chooseCover()
                } else {
                    chooseVideo()
                }
            }
        } else {
            if (code == 100) {
                chooseImage()
            } else if (code == 400) {
                chooseCover()
            } else {
                chooseVideo()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Any denied permission logs its name and shows a toast without opening anything. Empty
        // arrays leave permisChecks true, so the matching action runs. Codes other than 100, 200,
        // 300 and 400 are ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var permisChecks = true
        for (i in 0 until permissions.size) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                permisChecks = false
                Log.e("权限错误》》》》", permissions[i])
            }
        }
        if (permisChecks) {
            when (requestCode) {
                100 -> {
                    chooseImage()
                }
                200 -> {
                    chooseVideo()
                }
                300 -> {
                    goGetMap()
                }
                400 -> {
                    chooseCover()
                }
            }
        } else {
            ToastUtil.showToast(this, "请同意权限")
        }
    }

    /**
     * A size of 2 or more means a real video is already present beside the placeholder, and it
     * must be deleted before another can be picked. The result returns with request code 200.
     */
    private fun chooseVideo() {
        if (videoList.size >= 2) {
            ToastUtil.showToast(this, "最多选择一个视频")
            return
        }
        Matisse.from(this@UpdateVolunteerEventActivity)
            .choose(MimeType.ofVideo())
            .countable(true)
            .maxSelectable(1)
            .showSingleMediaType(true)
            .theme(R.style.Matisse_Dracula)
            .imageEngine(MyImageEngine2())
            .forResult(200)
    }

    /**
     * Needs no limit check, because onActivityResult replaces the whole cover list with the first
     * picked path.
     */
    private fun chooseCover() {
        Matisse.from(this@UpdateVolunteerEventActivity)
            .choose(MimeType.ofImage())
            .countable(true)
            .maxSelectable(1)
            .showSingleMediaType(true)
            .theme(R.style.Matisse_Dracula)
            .imageEngine(MyImageEngine())
            .forResult(400)
    }

    /**
     * The nine-image limit counts server and local images alike. With four present, up to five
     * more can be picked in one go.
     */
    private fun chooseImage() {
        if (getImageCount() >= 9) {
            ToastUtil.showToast(this, "最多选择9张图片")
            return
        }
        Matisse.from(this@UpdateVolunteerEventActivity)
            .choose(MimeType.ofImage())
            .countable(true)
            .maxSelectable(9 - getImageCount())
            .showSingleMediaType(true)
            .theme(R.style.Matisse_Dracula)
            .capture(false)//是否提供拍照功能
            .captureStrategy(CaptureStrategy(true, "com.briverex.mztoday.fileprovider"))
            .imageEngine(MyImageEngine())
            .forResult(100)
    }

    /**
     * Ignores cancelled picks and empty results. For code 100 the trailing placeholder is removed,
     * the picks are appended as local-path entries and the placeholder is re-added, so it stays
     * last. For 400 and any other code the list is rebuilt from scratch. coverUrl keeps the old
     * URL until uploadCoverSucc replaces it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            var pathList = Matisse.obtainPathResult(data)
            if (!pathList.isNullOrEmpty()) {
                if (requestCode == 100) {
                    imageList.removeAt(imageList.size - 1)
                    for (url in pathList) {
                        imageList.add(ChooseImageBean(url, "", false))
                    }
                    imageList.add(ChooseImageBean("", "", true))
                    recyclerviewImage.adapter?.notifyDataSetChanged()
                } else if (requestCode == 400) {
                    coverList.clear()
                    coverList.add(ChooseImageBean(pathList[0], "", false))
                    coverList.add(ChooseImageBean("", "", true))
                    coverPath = pathList[0]
                    recyclerviewCover.adapter?.notifyDataSetChanged()
                } else {
                    videoList.clear()
                    for (url in pathList) {
                        videoList.add(ChooseImageBean(url, "", false))
                    }
                    videoList.add(ChooseImageBean("", "", true))
                    videoPath = pathList[0]
                    recyclerviewVideo.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Counts real entries, excluding the placeholder.
     */
    private fun getImageCount(): Int {
        var count = 0
        imageList.forEach {
            if (!it.empty) count += 1
        }
        return count
    }

    /**
     * Runs on the main thread because it writes to a view. The coordinates it stores are the ones
     * checkOk and reportEvent read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: ChooseLocationEvent) {
        latitude = event.latitude
        longtitude = event.longtitude
        findViewById<TextView>(R.id.tvLocationAddress).text = event.address
    }
}
