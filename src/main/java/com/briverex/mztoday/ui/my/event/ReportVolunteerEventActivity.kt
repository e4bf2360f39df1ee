/*
 * Hosts the form for publishing a volunteer event, with text fields, wheel and date pickers, a map
 * location, one cover, up to nine images and one video. VolunteerViewAdapter callbacks from
 * VolunteerPresenter run a sequential upload chain: the cover, then each image in turn tracked by
 * uploadIndex, then the video, then saveEvent with the collected URLs. Each media list keeps a
 * trailing entry marked empty, and the pickers, adapters and upload loop all depend on it.
 * Permission checks and Matisse results are routed by shared request codes. The map location and
 * the description come back through EventBus events.
 */
package com.briverex.mztoday.ui.my.event

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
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
import com.briverex.mztoday.event.ChooseLocationEvent
import com.briverex.mztoday.event.InputEventContentEvent
import com.briverex.mztoday.event.ReportVolunteerEventEvent
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.request.ReportVolunteerEventRequestBean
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
import java.io.Serializable
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_report_volunteer_event.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil
import pro.wt.mvplib.util.colorSpan

class ReportVolunteerEventActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {
    override fun getLayoutId(): Int = R.layout.activity_report_volunteer_event

    override fun needEvent(): Boolean = true

    /**
     * Connects the presenter to the anonymous viewadapter below, so that presenter results arrive
     * in its callbacks.
     */
    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {

        left_but_view.setOnClickListener { finish() }
        // Event types are fetched lazily. The first tap requests them, and getVolunteerTypeSucc
        // opens the picker once they arrive. Later taps reuse the cached eventTypeList.
        tvEventTypeGuide.setOnClickListener {
            if (eventTypeList.isEmpty()) {
                presenter?.getVolunteerType()
            } else {
                chooseEventType()
            }
        }
        // The description is edited on a separate screen that is seeded with the current text
        // under the key content. In this class, etDes is written back only by the
        // InputEventContentEvent handler.
        etDes.setOnClickListener { ActivityGoExt.goActivity(this@ReportVolunteerEventActivity, InputEventContentActivity::class.java, arrayOf("content"), arrayOf<Serializable>(etDes.text.toString())) }
        // All four date fields share chooseDate. Its type argument selects the target view: 1 is
        // tvEventStart, 2 is tvEventEnd, 3 is tvReportStart and 4 is tvReportEnd.
        tvEventStartGuide.setOnClickListener { chooseDate(1) }
        tvEventEndGuide.setOnClickListener { chooseDate(2) }
        tvReportStartGuide.setOnClickListener { chooseDate(3) }
        tvReportEndGuide.setOnClickListener { chooseDate(4) }
        // Hours use the same scheme through chooseHour: 1 is tvSignStart, 2 is tvSignEnd, 3 is
        // tvQuitStart and 4 is tvQuitEnd.
        tvSignStartGuide.setOnClickListener { chooseHour(1) }
        tvSignEndGuide.setOnClickListener { chooseHour(2) }
        tvQuitStartGuide.setOnClickListener { chooseHour(3) }
        tvQuitEndGuide.setOnClickListener { chooseHour(4) }
        // Regions follow the same lazy pattern as event types. An empty reply leaves regionList
        // empty, so the next tap queries again.
        tvRegionGuide.setOnClickListener {
            if (regionList.isEmpty()) {
                getRegionList()
            } else {
                chooseRegion()
            }
        }
        // The label and the switch icon both toggle the same flag. ivSwitch.isSelected is the
        // value later sent in the request, and the icon is swapped by hand to match it.
        tvCheckGuide.setOnClickListener {
            ivSwitch.isSelected = !ivSwitch.isSelected
            ivSwitch.setImageResource(if (ivSwitch.isSelected) R.mipmap.switch_on else R.mipmap.switch_off)
        }
        ivSwitch.setOnClickListener {
            ivSwitch.isSelected = !ivSwitch.isSelected
            ivSwitch.setImageResource(if (ivSwitch.isSelected) R.mipmap.switch_on else R.mipmap.switch_off)
        }
        // Location picking goes through a permission check first. The chosen coordinates come back
        // as a ChooseLocationEvent.
        tvLocationGuide.setOnClickListener { permissionCheck2() }
        // Save and tvOper run the same upload chain and differ only in the report flag, which
        // reportEvent passes to saveEvent as its second argument. Validation runs before the cover
        // upload starts, because every later step is started from the previous step's success
        // callback.
        tvSave.setOnClickListener {
            report = true
            if (checkOk()) {
                ToastUtil.showToast(this, "正在上传封面")
                presenter?.uploadCover(File(coverPath))
            }
        }
        // Sets report to false; otherwise this follows the same path as tvSave.
        tvOper.setOnClickListener {
            report = false
            if (checkOk()) {
                ToastUtil.showToast(this, "正在上传封面")
                presenter?.uploadCover(File(coverPath))
            }
        }
    }

    /**
     * checkOk treats zero in either coordinate as meaning no map location has been chosen yet.
     * Both values are set only by the ChooseLocationEvent handler.
     */
    private var latitude = 0.0
    private var longtitude = 0.0

    /**
     * Index of the region last confirmed in the region wheel.
     */
    private var regionIndex = 0

    /**
     * Position in imageList of the image currently being uploaded. It is reset to 0 after the
     * cover upload and advanced after each image succeeds.
     */
    private var uploadIndex = 0

    /**
     * Cached theme options. eventType is an index into this list, and -1 means nothing has been
     * chosen, which checkOk rejects.
     */
    private var eventTypeList = ArrayList<CardTypeBean>()
    private var eventType = -1

    /**
     * Starts non-empty, so the region check in checkOk passes even if the user never opens the
     * region wheel. getRegionList uses the same code as its parentCode.
     */
    private var regionCode = "532503000000"

    /**
     * Each of these lists keeps an entry with empty set to true at its end, which the adapters
     * show as the add slot. For coverList and videoList, a size of 2 therefore means one real
     * item, and their pickers refuse to add more.
     */
    var coverList = ArrayList<ChooseImageBean>()
    var imageList = ArrayList<ChooseImageBean>()
    var videoList = ArrayList<ChooseImageBean>()

    /**
     * The local file path chosen in the picker drives the upload, while the URL returned by the
     * upload goes into the request; the cover pair below works the same way.
     */
    var videoPath = ""
    var videoUrl = ""

    var coverPath = ""
    var coverUrl = ""

    /**
     * True when submission starts from tvSave and false from tvOper. The value is forwarded
     * unchanged to presenter.saveEvent.
     */
    private var report = true

    /**
     * Cached region options. chooseRegion indexes this list with the wheel position to get the
     * region code.
     */
    private var regionList = ArrayList<RegionBean>()

    //<editor-fold desc= "view model"/>
    private val viewadapter = object : VolunteerViewAdapter() {
        // Every presenter result arrives in one of these callbacks. The upload callbacks below
        // form a chain that ends in reportEvent.
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        // Errors only show a toast, so the upload chain stops at whichever step failed. Tapping
        // submit again starts the chain over from the cover.
        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@ReportVolunteerEventActivity, displayMessage)
        }

        // A null or empty list leaves the cache unchanged and opens no picker.
        override fun getVolunteerTypeSucc(types: List<CardTypeBean>?) {
            if (!types.isNullOrEmpty()) {
                eventTypeList.clear()
                eventTypeList.addAll(types)
                chooseEventType()
            }
        }

        // The list is cleared first, so an empty reply leaves regionList empty and keeps the lazy
        // fetch in addListener active.
        override fun getRegionSucc(regions: List<RegionBean>?) {
            regionList.clear()
            if (!regions.isNullOrEmpty()) {
                regionList.addAll(regions)
                chooseRegion()
            } else {
                ToastUtil.showToast(this@ReportVolunteerEventActivity, "未查到相关街道")
            }
        }

        // A null or empty URL keeps the previous coverUrl. The next step depends on what remains.
        // A size greater than 1 means at least one real image before the trailing placeholder, so
        // image 0 goes first. Otherwise the video is uploaded if one was picked, or else the
        // request is sent straight away. For example, imageList [a, placeholder] has size 2, so a
        // is uploaded with uploadIndex 0.
        override fun uploadCoverSucc(imageUrl: String?) {
            if (!imageUrl.isNullOrEmpty()) {
                coverUrl = imageUrl
            }
            if (imageList.size > 1) {
                uploadIndex = 0
                ToastUtil.showToast(this@ReportVolunteerEventActivity, "正在上传第${uploadIndex + 1}张图片")
                presenter?.uploadImage(File(imageList[uploadIndex].imagePath))
            } else if (videoPath.isNotEmpty()) {
                ToastUtil.showToast(this@ReportVolunteerEventActivity, "正在上传视频")
                presenter?.uploadVideo(File(videoPath))
            } else {
                reportEvent()
            }
        }

        // Stores the URL on the image just uploaded, then moves to the next position. With [a, b,
        // placeholder], uploadIndex becomes 1 after a succeeds, so b is uploaded. After b it
        // becomes 2, which is the placeholder, so judgeImageNeedUpload returns false and the chain
        // moves to the video or to reportEvent.
        override fun uploadImageSucc(imageUrl: String?) {
            if (!imageUrl.isNullOrEmpty()) {
                imageList[uploadIndex].imageUrl = imageUrl
            }
            uploadIndex++
            if (judgeImageNeedUpload()) {
                ToastUtil.showToast(this@ReportVolunteerEventActivity, "正在上传第${uploadIndex + 1}张图片")
                presenter?.uploadImage(File(imageList[uploadIndex].imagePath))
            } else if (videoPath.isNotEmpty()) {
                ToastUtil.showToast(this@ReportVolunteerEventActivity, "正在上传视频")
                presenter?.uploadVideo(File(videoPath))
            } else {
                reportEvent()
            }
        }

        // The video is the last upload in the chain, so success leads directly to submitting the
        // event.
        override fun uploadVideoSucc(url: String?) {
            if (!url.isNullOrEmpty()) {
                videoUrl = url
            }
            reportEvent()
        }

        // Both outcomes notify other screens through ReportVolunteerEventEvent and then close this
        // screen.
        override fun reportEventSucc() {
            ToastUtil.showToast(this@ReportVolunteerEventActivity, "发布成功")
            EventBus.getDefault().post(ReportVolunteerEventEvent())
            finish()
        }

        override fun saveReportSucc() {
            ToastUtil.showToast(this@ReportVolunteerEventActivity, "保存成功")
            EventBus.getDefault().post(ReportVolunteerEventEvent())
            finish()
        }
    }

    /**
     * Builds the request from the current field texts plus the URLs gathered by the upload chain.
     * The constructor is positional, so the argument order must match
     * ReportVolunteerEventRequestBean. Coordinates are formatted with six decimals, so 25.04123
     * becomes 25.041230. The theme is the value of the selected CardTypeBean converted to Int. The
     * final argument is the id of the current user's mzVolunteerPublicOffice.
     */
    private fun reportEvent() {
        val imageUrls = getImageUrls()
        presenter?.saveEvent(ReportVolunteerEventRequestBean(
                imageUrls,
                etReward.text.toString(),//奖励
                tvEventEnd.text.toString(),//活动结束
                tvEventStart.text.toString(),//活动开始
                eventTypeList[eventType].value.toInt(),//主题
                videoUrl,//视频
                etCount.text.toString(),//报名人数
                tvReportEnd.text.toString(),//报名截止
                tvReportStart.text.toString(),//报名开始
                etDes.text.toString(),//描述
                coverUrl,//封面
                ivSwitch.isSelected,
                DecimalFormat("0.000000").format(latitude).toString(),//纬度
                DecimalFormat("0.000000").format(longtitude).toString(),//经度
                etAddress.text.toString(),//地址
                regionCode,//街道乡镇区域编码
                etScope.text.toString(),//圈定范围
                tvSignEnd.text.toString(),//签到结束
                tvSignStart.text.toString(),//签到开始
                tvQuitEnd.text.toString(),//签退结束
                tvQuitStart.text.toString(),//签退开始
                etSponsor.text.toString(),//主办单位
                etMaster.text.toString(),//负责人
                etPhone.text.toString(),//负责人电话
                etTitle.text.toString(),//标题
                MyApplication.instances.userInfoBean.mzVolunteerPublicOffice?.id!!
        ), report)
    }

    /**
     * Collects imageUrl from each real entry in imageList order, skipping the trailing
     * placeholder.
     */
    private fun getImageUrls(): MutableList<String> {
        val list = arrayListOf<String>()
        imageList.forEach {
            if (!it.empty) {
                list.add(it.imageUrl)
            }
        }
        return list
    }

    /**
     * Checks required inputs in screen order and stops at the first failure with a matching toast,
     * so only one problem is reported per tap.
     */
    private fun checkOk(): Boolean {
        if (eventType == -1) {
            ToastUtil.showToast(this, "请选择活动主题")
            return false
        }
        if (etTitle.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入活动标题")
            return false
        }
        if (tvEventStart.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请选择活动开始时间")
            return false
        }
        if (tvEventEnd.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请选择活动结束时间")
            return false
        }
        if (tvReportStart.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请选择报名开始时间")
            return false
        }
        if (tvReportEnd.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请选择报名结束时间")
            return false
        }
        if (regionCode.isEmpty()) {
            ToastUtil.showToast(this, "请选择活动地址")
            return false
        }
        if (etAddress.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入详细地址")
            return false
        }
        if (latitude == 0.0 || longtitude == 0.0) {
            ToastUtil.showToast(this, "请先择地图定位")
            return false
        }
        if (etScope.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入电子围栏范围")
            return false
        }
        if (etCount.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入报名人数")
            return false
        }
        if (etSponsor.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入主办单位")
            return false
        }
        if (etMaster.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入负责人")
            return false
        }
        if (etPhone.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入负责人电话")
            return false
        }
        if (etDes.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入活动内容")
            return false
        }
        // A cover counts as present if either a local path or an uploaded URL exists.
        if (coverPath.isEmpty() && coverUrl.isEmpty()) {
            ToastUtil.showToast(this, "请选择封面")
            return false
        }
        return true
    }

    /**
     * Asks for the child regions of the fixed code that regionCode is initialised to. The reply
     * arrives in getRegionSucc.
     */
    private fun getRegionList() {
        val map = HashMap<String, Any>()
        map["parentCode"] = "532503000000"
        presenter?.getRegionCode(map)
    }

    /**
     * Unlike the other pickers, this wheel sets the back, cancelable and outside-touch flags to
     * true. The titles are passed in regionList order, so the confirmed index maps straight back
     * to the entry whose value becomes regionCode.
     */
    private fun chooseRegion() {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", true)
        bundle.putBoolean("dialog_cancelable", true)
        bundle.putBoolean("dialog_cancelable_touch_out_side", true)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        bundle.putStringArray("dialog_wheel", regionList.map { it.title }.toTypedArray())

        val wheelDialogFragment = WheelDialogFragment.newInstance(WheelDialogFragment::class.java, bundle) as WheelDialogFragment
        wheelDialogFragment.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {
            override fun onClickRight(fragment: DialogFragment, result: String?, index: Int) {
                fragment.dismiss()
                regionIndex = index
                regionCode = regionList[index].value
                tvRegion.text = result
            }

            override fun onClickLeft(dialogFragment: DialogFragment, result: String?) {
                dialogFragment.dismiss()
            }

            override fun onValueChanged(fragment: DialogFragment?, result: String) {
            }
        })
        wheelDialogFragment.show(supportFragmentManager, "")
    }

    /**
     * Shows the hour picker and writes the picked string into one of the four sign-in or sign-out
     * views, chosen by type. Any other type value only dismisses the dialog.
     */
    private fun chooseHour(type: Int) {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", false)
        bundle.putBoolean("dialog_cancelable", false)
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        val dialogFragment = ChooseHourFragment.newInstance(ChooseHourFragment::class.java, bundle) as ChooseHourFragment
        dialogFragment.setOnDateDialogListener { baseDialogFragment, s ->
            baseDialogFragment.dismiss()
            when (type) {
                1 -> tvSignStart.text = s
                2 -> tvSignEnd.text = s
                3 -> tvQuitStart.text = s
                4 -> tvQuitEnd.text = s
            }
        }
        dialogFragment.show(supportFragmentManager, "")
    }

    /**
     * Works like chooseHour but uses ChooseDateFragment and the event and sign-up date views. The
     * string is stored as shown and later sent unchanged in the request.
     */
    private fun chooseDate(type: Int) {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", false)
        bundle.putBoolean("dialog_cancelable", false)
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        val dialogFragment = ChooseDateFragment.newInstance(ChooseDateFragment::class.java, bundle) as ChooseDateFragment
        dialogFragment.setOnDateDialogListener { baseDialogFragment, s ->
            baseDialogFragment.dismiss()
            when (type) {
                1 -> tvEventStart.text = s
                2 -> tvEventEnd.text = s
                3 -> tvReportStart.text = s
                4 -> tvReportEnd.text = s
            }
        }
        dialogFragment.show(supportFragmentManager, "")
    }

    /**
     * The wheel shows eventTypeList titles in list order. The confirmed index is therefore stored
     * directly in eventType, and reportEvent later uses it to read the theme value.
     */
    private fun chooseEventType() {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", false)
        bundle.putBoolean("dialog_cancelable", false)
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        bundle.putStringArray("dialog_wheel", eventTypeList.map { it.title }.toTypedArray())

        val wheelDialogFragment = WheelDialogFragment.newInstance(WheelDialogFragment::class.java, bundle) as WheelDialogFragment
        wheelDialogFragment.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {
            override fun onClickRight(fragment: DialogFragment, result: String?, index: Int) {
                fragment.dismiss()
                tvEventType.text = result
                eventType = index
            }

            override fun onClickLeft(dialogFragment: DialogFragment, result: String?) {
                dialogFragment.dismiss()
            }

            override fun onValueChanged(fragment: DialogFragment?, result: String) {
            }
        })
        wheelDialogFragment.show(supportFragmentManager, "")
    }

    /**
     * Seeds each media list with its placeholder before the adapters are attached. The pickers and
     * onActivityResult assume that trailing entry exists.
     */
    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), bar_view)
        title_name_view.text = "发布活动"

        coverList.add(ChooseImageBean("", "", true))

        imageList.add(ChooseImageBean("", "", true))

        videoList.add(ChooseImageBean("", "", true))

        recyclerviewImage.layoutManager = GridLayoutManager(this, 3)
        recyclerviewImage.adapter = ChooseImageAdapter(this@ReportVolunteerEventActivity, imageList, object : IOnItemClick<ChooseImageBean> {
            // Type 0 is a tap and type 1 is a delete. A tap opens the picker only on the
            // placeholder, and a delete acts only on real entries, so the placeholder is never
            // removed.
            override fun onItemClick(pos: Int, type: Int, t: ChooseImageBean) {
                when (type) {
                    0 -> {
                        if (t.empty) {
                            permissionCheck(100)
                        }
                    }

                    1 -> {
                        if (!t.empty) {
                            imageList.removeAt(pos)
                            recyclerviewImage.adapter?.notifyItemRemoved(pos)
                            // Rebinding from pos onward updates the items whose positions shifted
                            // down. For example, removing pos 1 from [a, b, c, placeholder] leaves
                            // size 3 and rebinds positions 1 and 2.
                            recyclerviewImage.adapter?.notifyItemRangeChanged(pos, imageList.size - pos)
                        }
                    }
                }
            }

        })

        recyclerviewVideo.layoutManager = GridLayoutManager(this, 3)
        recyclerviewVideo.adapter = ChooseVideoAdapter(this@ReportVolunteerEventActivity, videoList, object : IOnItemClick<ChooseImageBean> {
            override fun onItemClick(pos: Int, type: Int, t: ChooseImageBean) {
                when (type) {
                    0 -> {
                        if (t.empty) {
                            permissionCheck(200)
                        }
                    }

                    1 -> {
                        if (!t.empty) {
                            // Clearing the path and the URL keeps the upload chain and the request
                            // from using a removed video.
                            videoUrl = ""
                            videoPath = ""
                            videoList.removeAt(pos)
                            recyclerviewVideo.adapter?.notifyItemRemoved(pos)
                            recyclerviewVideo.adapter?.notifyItemRangeChanged(pos, videoList.size - pos)
                        }
                    }
                }
            }

        })

        recyclerviewCover.layoutManager = GridLayoutManager(this, 3)
        recyclerviewCover.adapter = ChooseImageAdapter(this@ReportVolunteerEventActivity, coverList, object : IOnItemClick<ChooseImageBean> {
            override fun onItemClick(pos: Int, type: Int, t: ChooseImageBean) {
                when (type) {
                    0 -> {
                        if (t.empty) {
                            permissionCheck(400)
                        }
                    }

                    1 -> {
                        if (!t.empty) {
                            // Clearing both fields makes checkOk ask for a cover again.
                            coverUrl = ""
                            coverPath = ""
                            coverList.removeAt(pos)
                            recyclerviewCover.adapter?.notifyItemRemoved(pos)
                            recyclerviewCover.adapter?.notifyItemRangeChanged(pos, coverList.size - pos)
                        }
                    }
                }
            }

        })
        // The second submit button is shown only when the caller passes isCreate as true. A
        // missing extra hides it.
        tvOper.visibility = if (intent.getBooleanExtra("isCreate", false)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        initNeedText()
    }

    /**
     * Prefixes each listed label with an asterisk coloured with color_ff2d1a.
     */
    private fun initNeedText() {
        tvEventTypeGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("活动主题")
        }
        tvTitleGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("活动标题")
        }
        tvEventStartGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("活动开始")
        }
        tvEventEndGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("活动结束")
        }
        tvReportStartGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("报名开始")
        }
        tvReportEndGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("报名截止")
        }
        tvSignStartGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("签到开始")
        }
        tvSignEndGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("签到结束")
        }
        tvQuitStartGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("签退开始")
        }
        tvQuitEndGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("签退结束")
        }
        tvRegionGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("活动地址")
        }
        tvAddressGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("详细地址")
        }
        tvLocationGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("地图定位")
        }
        tvScopeGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("电子围栏范围")
        }
        tvCountGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("报名人数")
        }
        tvRewardGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("活动奖励")
        }
        tvSponsorGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("主办单位")
        }
        tvMasterGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("负责人")
        }
        tvPhoneGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("负责人电话")
        }
        tvContentGuide.text = SpannableStringBuilder().apply {
            append(SpannableString("*").colorSpan(R.color.color_ff2d1a))
            append("活动介绍")
        }
    }

    /**
     * Both location permissions must be granted before the map opens. Otherwise they are requested
     * with code 300, and onRequestPermissionsResult opens the map once all are granted. Below API
     * 23, permissions are granted at install, so the map opens directly.
     */
    private fun permissionCheck2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            var hasPermission = true
            permissions.forEach {
                val permission = ContextCompat.checkSelfPermission(this, it)
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false
                }
            }
            if (!hasPermission) {
                ActivityCompat.requestPermissions(this, permissions, 300)
            } else {
                goGetMap()
            }
        } else {
            goGetMap()
        }
    }

    private fun goGetMap() {
        ActivityGoExt.goActivity(this, MapActivity::class.java, arrayOf("title"), arrayOf<Serializable>("活动地图"))
    }

    /**
     * The code is both the permission request code and the picker selector: 100 for images, 200
     * for video and 400 for the cover. If any of storage read, storage write or camera is missing,
     * all three are requested, and the same code resumes the pick in onRequestPermissionsResult.
     */
    fun permissionCheck(code: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查是否有存储和拍照权限
            val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            var hasPermission = true
            permissions.forEach {
                val permission = ContextCompat.checkSelfPermission(this, it)
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false
                }
            }
            if (!hasPermission) {
                ActivityCompat.requestPermissions(this, permissions, code)
            } else {
                //拥有权限，可以执行涉及到存储的操作
                when (code) {
                    100 -> chooseImage()
                    200 -> chooseVideo()
                    400 -> chooseCover()
                }
            }
        } else {
            //拥有权限，可以执行涉及到存储的操作
            when (code) {
                100 -> chooseImage()
                200 -> chooseVideo()
                400 -> chooseCover()
            }
        }
    }

    override
    /**
     * The action runs only if every returned result is granted, and the names of denied
     * permissions are logged. If the result arrays come back empty, the loop does not run and the
     * action for the code proceeds.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var allGranted = true
        for (i in permissions.indices) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.e("权限错误》》》》", permissions[i])
                allGranted = false
            }
        }
        if (allGranted) {
            when (requestCode) {
                100 -> chooseImage()
                200 -> chooseVideo()
                400 -> chooseCover()
                300 -> goGetMap()
            }
        } else {
            ToastUtil.showToast(this, "请同意权限")
        }
    }

    // 起一个Activity准备拿到相册的图片
    private fun chooseCover() {
        // A coverList size of 2 means one cover plus the placeholder, so at most one cover can
        // exist. The request code 0X190 is 400 in decimal and is handled by the final else branch
        // of onActivityResult.
        if (coverList.size >= 2) {
            ToastUtil.showToast(this, "最多选择一个封面")
            return
        }
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)// true:选中后显示数字;false:选中后显示对号
                .maxSelectable(1)
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)// 主题  暗色主题 R.style.Matisse_Dracula
                .capture(false)
                .captureStrategy(CaptureStrategy(true, "com.briverex.mztoday.fileprovider"))
                .imageEngine(MyImageEngine())// 加载方式
                .forResult(0X190)// 请求码
    }

    // 打开相册
    private fun chooseVideo() {
        // The same single-item rule applies to the video. The result returns under request code
        // 200.
        if (videoList.size >= 2) {
            ToastUtil.showToast(this, "最多选择一个视频")
            return
        }
        Matisse.from(this)
                .choose(MimeType.ofVideo())
                .countable(true)// true:选中后显示数字;false:选中后显示对号
                .maxSelectable(1)
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)// 主题  暗色主题 R.style.Matisse_Dracula
                .imageEngine(MyImageEngine2())// 加载方式
                .forResult(200)// 请求码
    }

    /**
     * Counts real images, excluding the placeholder.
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

    // 打开相册
    private fun chooseImage() {
        // Caps the total at nine. With 4 images already chosen, maxSelectable becomes 5.
        if (getImageCount() >= 9) {
            ToastUtil.showToast(this, "最多选择9张图片")
            return
        }
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)// true:选中后显示数字;false:选中后显示对号
                .maxSelectable(9 - getImageCount())// 已选图片之外还能选的数量，总数最多9张
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)// 主题  暗色主题 R.style.Matisse_Dracula
                .capture(false)
                .captureStrategy(CaptureStrategy(true, "com.briverex.mztoday.fileprovider"))
                .imageEngine(MyImageEngine())// 加载方式
                .forResult(100)// 请求码
    }

    /**
     * Only a RESULT_OK result with at least one path changes state. Request 100 drops the
     * placeholder, appends the new images and re-adds it, so [a, placeholder] plus [b, c] gives
     * [a, b, c, placeholder]. The video and cover lists are rebuilt from scratch, and the first
     * path becomes videoPath or coverPath. Any other request code falls into the cover branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 取出选择的图片
            val selectedPath = Matisse.obtainPathResult(data)
            if (!selectedPath.isNullOrEmpty()) {
                if (requestCode == 100) {
                    imageList.removeAt(imageList.size - 1)
                    selectedPath.forEach {
                        imageList.add(ChooseImageBean(it, "", false))
                    }
                    imageList.add(ChooseImageBean("", "", true))
                    recyclerviewImage.adapter?.notifyDataSetChanged()
                } else if (requestCode == 200) {
                    videoList.clear()
                    selectedPath.forEach {
                        videoList.add(ChooseImageBean(it, "", false))
                    }
                    videoList.add(ChooseImageBean("", "", true))
                    videoPath = selectedPath[0]
                    recyclerviewVideo.adapter?.notifyDataSetChanged()
                } else {
                    coverList.clear()
                    selectedPath.forEach {
                        coverList.add(ChooseImageBean(it, "", false))
                    }
                    coverList.add(ChooseImageBean("", "", true))
                    coverPath = selectedPath[0]
                    recyclerviewCover.adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which this handler needs because it
     * updates a view. checkOk and reportEvent read the coordinates stored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: ChooseLocationEvent) {
        latitude = event.latitude
        longtitude = event.longtitude
        tvLocationAddress.text = event.address
    }

    /**
     * Returns true while the index is inside the list and not on the placeholder. The placeholder
     * at the end is what stops the image loop.
     */
    private fun judgeImageNeedUpload(): Boolean {
        return uploadIndex < imageList.size && !imageList[uploadIndex].empty
    }

    /**
     * Overwrites the description with the text returned from the edit screen, also on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: InputEventContentEvent) {
        etDes.text = event.content
    }
}
