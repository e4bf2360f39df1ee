/*
 * Collects a public-office volunteer form, checks it, and submits it through a chain of presenter
 * callbacks rather than one call. tvCommit starts the chain with uploadCover. uploadCoverSucc
 * builds the image queue and starts uploadImage, and each uploadImageSucc stores a URL and
 * advances uploadIndex until the queue is used up and registerGovernment sends the request. Images
 * come in through permissionCheck, the Matisse picker and onActivityResult, keyed by request code,
 * and land in imageList or imageList2, which the two ChooseCardAdapters display from the same list
 * objects. The street comes from a region list fetched on first use, and the location comes from a
 * ChooseLocationEvent.
 */
package com.briverex.mztoday.ui.volunteer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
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
import com.briverex.mztoday.bean.ChooseImageBean
import com.briverex.mztoday.bean.RegionBean
import com.briverex.mztoday.event.ChooseLocationEvent
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.request.VolunteerGovernmentRegisterRequestBean
import com.briverex.mztoday.utils.MyImageEngine
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter
import com.briverex.mztoday.widget.WheelDialogFragment
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import java.io.Serializable
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.fragment_government.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pro.wt.mvplib.baseui.BaseFragment
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ToastUtil

/**
 * 公职志愿者 tab of VolunteerRegisterActivity: registers the user as a public-office volunteer for
 * their office, with the fields of VolunteerGovernmentRegisterRequestBean. The logo, then the
 * certificates, then the photos are uploaded one at a time before the request, as
 * OfficeVolunteerInfoActivity does.
 */
class GovernmentFragment : BaseFragment<VolunteerViewAdapter, VolunteerPresenter>() {

    /**
     * Sent as regionCode in the request. It starts equal to the parentCode used for the street
     * query and is replaced by the chosen street's value in chooseRegion.
     */
    private var regionCode = "532503000000"
    /**
     * Filled by getRegionSucc and reused afterwards, so the street query runs only while this list
     * is empty.
     */
    private var regionList = arrayListOf<RegionBean>()
    /**
     * Both stay 0.0 until event() receives a location, and checkOk rejects the form while either
     * one is exactly 0.0.
     */
    private var latitude = 0.0
    private var longtitude = 0.0

    /**
     * Local file chosen in the picker. logoUrl gets the server URL in uploadCoverSucc and keeps
     * its previous value when the returned URL is empty.
     */
    private var logoPath = ""
    private var logoUrl = ""
    /**
     * The ChooseCardAdapters hold these same list objects, so adding or removing here and then
     * notifying the adapter is what changes the screen.
     */
    private var imageList = arrayListOf<ChooseImageBean>()
    private var imageList2 = arrayListOf<ChooseImageBean>()
    /**
     * Holds the same bean objects as imageList and imageList2. An imageUrl written through the
     * queue is therefore what registerGovernment later reads with imageList.map and
     * imageList2.map.
     */
    private var uploadImageList = arrayListOf<ChooseImageBean>()
    private var uploadIndex = 0

    /**
     * Receives every presenter result for this screen and is bound in bindViewAndModel. The upload
     * chain advances only from its success callbacks.
     */
    private val viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@GovernmentFragment, displayMessage)
        }

        override fun getRegionSucc(result: List<RegionBean>?) {
            // Cleared first so that a repeated query replaces the streets instead of adding
            // duplicates. An empty result leaves the list empty, so the next tap queries again.
            regionList.clear()
            if (!result.isNullOrEmpty()) {
                regionList.addAll(result)
                chooseRegion()
            } else {
                ToastUtil.showToast(this@GovernmentFragment, "未查到相关街道")
            }
        }

        // The logo is up: the certificates and photos follow, then the request.
        override fun uploadCoverSucc(imageUrl: String?) {
            if (!imageUrl.isNullOrEmpty()) {
                logoUrl = imageUrl
            }
            // initImage must come first: it resets uploadIndex to 0 and rebuilds the queue from
            // the current lists, so a second submit starts again from the first image.
            initImage()
            uploadImage()
        }

        override fun uploadImageSucc(imageUrl: String?) {
            if (!imageUrl.isNullOrEmpty()) {
                // An empty URL leaves the bean's imageUrl as the "" it was given when picked, and
                // the queue still moves on.
                uploadImageList[uploadIndex].imageUrl = imageUrl
            }
            // Example: 2 certificates and 1 photo give a queue of 3, so indices 0, 1 and 2 are
            // uploaded and index 3 reaches registerGovernment.
            uploadIndex++
            uploadImage()
        }

        override fun registerVolunteerSucc() {
            ToastUtil.showToast(this@GovernmentFragment, "提交成功")
            // The hosting activity is finished before VolunteerCheckActivity is started, so the
            // form does not stay behind the check screen.
            requireActivity().finish()
            ActivityGoExt.goActivity(this@GovernmentFragment, VolunteerCheckActivity::class.java)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_government

    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun needEvent(): Boolean = true

    override fun lazyLoad() {
    }

    override fun initEveryone() {
        initImageList(recyclerviewImage, imageList)
        initImageList(recyclerviewImage2, imageList2)
        // On the first tap the streets are fetched and chooseRegion opens from getRegionSucc.
        // Later taps open the cached list directly.
        tvRegion.setOnClickListener {
            if (regionList.isEmpty()) {
                presenter?.getRegionCode(hashMapOf("parentCode" to "532503000000"))
            } else {
                chooseRegion()
            }
        }
        // The location is never read from an activity result: latitude, longitude and this label
        // are set only in event().
        tvLocation.setOnClickListener {
            ActivityGoExt.goActivity(this, MapActivity::class.java, arrayOf("title"), arrayOf<Serializable>("单位位置"))
        }
        tvAgreement.setOnClickListener {
            ActivityGoExt.goActivity(this, AppointmentActivity::class.java, arrayOf("type"), arrayOf<Serializable>(2))
        }
        // Request codes 100 (logo), 200 (certificates) and 400 (photos) are those of the picker.
        ivLogo.setOnClickListener { permissionCheck(100) }
        tvChooseImage.setOnClickListener { permissionCheck(200) }
        tvChooseImage2.setOnClickListener { permissionCheck(400) }
        tvCommit.setOnClickListener {
            // Only validation and the logo upload happen here; every later step runs from
            // viewadapter's success callbacks.
            if (checkOk()) {
                ToastUtil.showToast(this, "正在上传logo")
                presenter?.uploadCover(File(logoPath))
            }
        }
    }

    /**
     * Stops at the first missing field, in this order, and shows its message. At least one
     * certificate is required, photos are optional, and etCount, etDes and etAddress are not
     * checked.
     */
    private fun checkOk(): Boolean {
        if (etName.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入单位名称")
            return false
        }
        if (etOfficeCode.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入单位编号")
            return false
        }
        if (etMaster.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入负责人")
            return false
        }
        if (etPhone.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入联系电话")
            return false
        }
        if (tvRegion.text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请选择街道")
            return false
        }
        if (latitude == 0.0 || longtitude == 0.0) {
            ToastUtil.showToast(this, "请选择单位位置")
            return false
        }
        if (logoPath.isEmpty()) {
            ToastUtil.showToast(this, "请选择logo")
            return false
        }
        if (imageList.isEmpty()) {
            ToastUtil.showToast(this, "请选择单位证件")
            return false
        }
        if (!cbAgree.isChecked) {
            ToastUtil.showToast(this, "请阅读并同意志愿者服务协议")
            return false
        }
        return true
    }

    /** The queue of the certificates, then the photos, restarted at its first image. */
    private fun initImage() {
        uploadImageList.clear()
        uploadImageList.addAll(imageList)
        uploadImageList.addAll(imageList2)
        uploadIndex = 0
    }

    /** Uploads the next image of the queue; once none is left, registers. */
    private fun uploadImage() {
        if (uploadIndex < uploadImageList.size) {
            // The toast counts from 1, so uploadIndex 0 is shown as the first image.
            ToastUtil.showToast(this, "正在上传第${uploadIndex + 1}张图片")
            presenter?.uploadImage(File(uploadImageList[uploadIndex].imagePath))
        } else {
            registerGovernment()
        }
    }

    private fun registerGovernment() {
        // Latitude and longitude are formatted with exactly six decimals, for example 25.5 becomes
        // "25.500000". The URL lists keep the order in which the images were picked.
        presenter?.registerGovernmentVolunteer(
            VolunteerGovernmentRegisterRequestBean(
                etCount.text.toString(), DecimalFormat("0.000000").format(latitude), DecimalFormat("0.000000").format(longtitude),
                logoUrl, MyApplication.instances.userInfoBean.id, etName.text.toString(), etMaster.text.toString(),
                etPhone.text.toString(), etOfficeCode.text.toString(), imageList.map { it.imageUrl },
                imageList2.map { it.imageUrl }, etDes.text.toString(), etAddress.text.toString(), regionCode
            )
        )
    }

    /**
     * Sets up a horizontal card list over the given list. A click with clickType 1 on an item not
     * flagged empty removes it from the shared list.
     */
    private fun initImageList(view: RecyclerView, list: ArrayList<ChooseImageBean>) {
        view.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        view.adapter = ChooseCardAdapter(requireContext(), list, object : IOnItemClick<ChooseImageBean> {
            override fun onItemClick(position: Int, clickType: Int, bean: ChooseImageBean) {
                if (clickType == 1 && !bean.empty) {
                    list.removeAt(position)
                    view.adapter?.notifyItemRemoved(position)
                    // Rebinds every item from the removed position to the end so their positions
                    // stay current. For example, removing position 0 from 3 items leaves 2, and
                    // both are rebound.
                    view.adapter?.notifyItemRangeChanged(position, list.size - position)
                }
            }
        })
    }

    /**
     * Builds the arguments for WheelDialogFragment: the wheel values, the left and right button
     * labels, and three dialog flags all set to false.
     */
    private fun wheelBundle(values: List<String>): Bundle {
        val bundle = Bundle()
        bundle.putBoolean("dialog_back", false)
        bundle.putBoolean("dialog_cancelable", false)
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        bundle.putStringArray("dialog_wheel", values.toTypedArray())
        return bundle
    }

    private fun chooseRegion() {
        // The wheel values follow regionList order, so the wheelIndex returned on confirm indexes
        // regionList directly.
        val newInstance = WheelDialogFragment.newInstance(WheelDialogFragment::class.java, wheelBundle(regionList.map { it.title }))
        newInstance.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {
            override fun onClickLeft(dialog: DialogFragment, value: String?) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: DialogFragment, value: String?, wheelIndex: Int) {
                dialog.dismiss()
                tvRegion.text = value
                // The text and the code are set together, and only on confirm; the left button
                // dismisses without changing either.
                regionCode = regionList[wheelIndex].value
            }

            override fun onValueChanged(dialog: DialogFragment?, value: String) {
            }
        })
        newInstance.show(childFragmentManager, "")
    }

    /**
     * The picker's request code is reused as the permission request code, so
     * onRequestPermissionsResult can open the right picker after a grant.
     */
    private fun permissionCheck(requestCode: Int) {
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // All three permissions must already be granted; if any one is missing, all three are
        // requested again.
        if (permissions.all { ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED }) {
            chooseImage(requestCode)
        } else {
            ActivityCompat.requestPermissions(requireActivity(), permissions, requestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            chooseImage(requestCode)
        } else {
            ToastUtil.showToast(this, "请同意权限")
        }
    }

    /** One logo, at most 2 certificates and at most 2 photos, less those already chosen. */
    private fun chooseImage(requestCode: Int) {
        // Example: with one certificate already chosen, code 200 allows 2 - 1 = 1 more. Every code
        // other than 100 and 200 counts against photos.
        val maxCount = when (requestCode) {
            100 -> 1
            200 -> 2 - imageList.size
            else -> 2 - imageList2.size
        }
        // A full list gives 0, for example with 2 certificates already chosen, and then no picker
        // opens.
        if (maxCount <= 0) {
            ToastUtil.showToast(this, "最多选择两张图片")
            return
        }
        // Images only, numbered selection, camera capture off; forResult passes requestCode back
        // to onActivityResult.
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .countable(true)
            .maxSelectable(maxCount)
            .showSingleMediaType(true)
            .theme(R.style.Matisse_Dracula)
            .capture(false)
            .captureStrategy(CaptureStrategy(true, "com.briverex.mztoday.fileprovider"))
            .imageEngine(MyImageEngine())
            .forResult(requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and empty path lists change nothing.
        if (resultCode == Activity.RESULT_OK) {
            val pathList = Matisse.obtainPathResult(data)
            if (!pathList.isNullOrEmpty()) {
                when (requestCode) {
                    100 -> {
                        // Only the first path is used, since the logo picker allows one item, and
                        // a new pick replaces the old logo.
                        logoPath = pathList[0]
                        ivLogo.scaleType = ImageView.ScaleType.CENTER_CROP
                        ivLogo.load(File(logoPath))
                    }
                    200 -> {
                        // New picks are appended with an empty imageUrl, which is filled in during
                        // upload, and then the whole list is rebound.
                        pathList.forEach { imageList.add(ChooseImageBean(it, "", false)) }
                        recyclerviewImage.adapter?.notifyDataSetChanged()
                    }
                    400 -> {
                        pathList.forEach { imageList2.add(ChooseImageBean(it, "", false)) }
                        recyclerviewImage2.adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so the views can be updated directly. A later location
     * replaces the earlier one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: ChooseLocationEvent) {
        latitude = event.latitude
        longtitude = event.longtitude
        tvLocation.text = event.address
    }
}
