/*
 * Collects a volunteer registration form and submits it through VolunteerPresenter, with results
 * coming back through the viewadapter callbacks. Card types and regions are fetched only on the
 * first tap of their rows; the fetch callback fills the cached list and then opens the wheel
 * picker. Image picking first passes a permission check and then Matisse, using request code 100
 * for the list of up to two images and 200 for the single erCode image; onActivityResult routes on
 * the same codes. Submitting validates with checkOk, then uploads the erCode image, then each
 * image in imageList one at a time. The upload callbacks advance the shared uploadIndex and
 * finally call registerVolunteer, which reads erCodeUrl and each bean's imageUrl filled in along
 * the way.
 */
package com.briverex.mztoday.ui.volunteer

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.ChooseCardAdapter
import com.briverex.mztoday.bean.AppointmentBean
import com.briverex.mztoday.bean.CardTypeBean
import com.briverex.mztoday.bean.ChooseImageBean
import com.briverex.mztoday.bean.RegionBean
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.request.VolunteerPersonRegisterRequestBean
import com.briverex.mztoday.utils.MyImageEngine
import com.briverex.mztoday.utils.addMaxInput
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter
import com.briverex.mztoday.widget.ChooseBirthFragment
import com.briverex.mztoday.widget.WheelDialogFragment
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import java.util.HashMap
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.baseui.BaseFragment
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.DateUtils
import pro.wt.mvplib.util.ToastUtil
import pro.wt.mvplib.util.clickSpan

class CitizenFragment : BaseFragment<VolunteerViewAdapter, VolunteerPresenter>() {

    /**
     * Set to the wheel index each time the region picker is confirmed.
     */
    private var regionIndex: Int = 0
    /**
     * 0 means no sex chosen yet, and checkOk rejects that; the picker stores wheelIndex + 1, so
     * the first entry gives 1 and the second gives 2, and it is sent as a string.
     */
    private var sex = 0
    /**
     * Position in imageList of the image being uploaded; the submit click handler and both upload
     * callbacks share it, so only one upload chain should run at a time.
     */
    private var uploadIndex = 0
    /**
     * Index into cardTypeList, with -1 meaning nothing chosen; checkOk blocks submission while it
     * is -1, and registerVolunteer reads cardTypeList[cardType].value.
     */
    private var cardType = -1

    /**
     * Empty until getCardTypeSucc fills it; while it is empty, tapping the card type row fetches
     * instead of opening the picker.
     */
    private var cardTypeList = arrayListOf<CardTypeBean>()

    /**
     * Local path of the chosen erCode image; an empty string means none, and then the submit skips
     * uploadCover.
     */
    private var erCodePath = ""
    /**
     * Server URL returned by uploadCover and passed as the first argument of the request bean.
     */
    private var erCodeUrl = ""

    /**
     * Backs the horizontal image list; each bean holds its local imagePath and receives its
     * imageUrl during the upload chain, and chooseImage caps the list at two.
     */
    var imageList = arrayListOf<ChooseImageBean>()
    /**
     * Defaults to the same code that getRegionList sends as parentCode, and is overwritten with
     * the value of the region picked in the wheel.
     */
    private var regionCocde: String = "532503000000"
    private var regionList = arrayListOf<RegionBean>()

    /**
     * Runs the view setup: click listeners, the image list adapter, and the agreement text built
     * from two clickable spans.
     */
    override fun initEveryone() {
        addListener()
        val view = requireView().findViewById<RecyclerView>(R.id.recyclerviewImage)
        view.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        view.adapter = ChooseCardAdapter(requireContext(), imageList, object : IOnItemClick<ChooseImageBean> {
            override fun onItemClick(position: Int, clickType: Int, bean: ChooseImageBean) {
                // A clickType of 1 deletes the item, and beans flagged empty are ignored;
                // notifyItemRangeChanged rebinds the items after the removed one so their
                // positions stay current, e.g. removing position 0 of two items rebinds range (0,
                // 1).
                if (clickType == 1) {  // 删除
                    if (!bean.empty) {
                        imageList.removeAt(position)
                        view.adapter?.notifyItemRemoved(position)
                        view.adapter?.notifyItemRangeChanged(position,imageList.size-position )
                    }
                }
            }
        })
        val view1 = requireView().findViewById<TextView>(R.id.tvAgree)
        view1.text = SpannableStringBuilder().apply {
            // Tapping this span toggles tvAgree's selected state, which checkOk treats as
            // acceptance of the agreement.
            append(SpannableString("已阅读并同意").clickSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    super.updateDrawState(ds)
                    ds.color = ColorExt.getColorExt(requireContext(), R.color.black)
                    ds.isUnderlineText = false  //is remove underLine
                }

                override fun onClick(widget: View) {
                    // 在此设置点击效果
                    requireView().findViewById<TextView>(R.id.tvAgree).apply {
                        this.isSelected = !requireView().findViewById<TextView>(R.id.tvAgree).isSelected
                    }
                }
            }))

            // Tapping this span opens AppointmentActivity with extra "type" set to 2.
            append(SpannableString("志愿者协议").clickSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    super.updateDrawState(ds)
                    ds.color = ColorExt.getColorExt(requireContext(), R.color.color_4590fd)
                    ds.isUnderlineText = false  //is remove underLine
                }

                override fun onClick(widget: View) {
                    // 在此设置点击效果
                    ActivityGoExt.goActivity(this@CitizenFragment, AppointmentActivity::class.java, arrayOf("type"), arrayOf(2))
                }
            }))

        }
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        requireView().findViewById<TextView>(R.id.tvAgree).run {
            movementMethod = LinkMovementMethod.getInstance()
        }

        addMaxInput(requireView().findViewById<TextView>(R.id.tvNameGuide))
        addMaxInput(requireView().findViewById<TextView>(R.id.tvSexGuide))
        addMaxInput(requireView().findViewById<TextView>(R.id.tvCardTypeGuide))
        addMaxInput(requireView().findViewById<TextView>(R.id.tvCardCodeGuide))
        addMaxInput(requireView().findViewById<TextView>(R.id.tvBirthGuide))
        addMaxInput(requireView().findViewById<TextView>(R.id.tvRegionGuide))
        addMaxInput(requireView().findViewById<TextView>(R.id.tvAddressGuide))
        addMaxInput(requireView().findViewById<TextView>(R.id.tvPhoneGuide))
        addMaxInput(requireView().findViewById<TextView>(R.id.tvDesGuide))
        addMaxInput(requireView().findViewById<TextView>(R.id.tvImageGuide))
    }

    /**
     * Every listener looks its views up through requireView(), so this must run after the view
     * exists, which is why initEveryone calls it.
     */
    private fun addListener() {
        requireView().findViewById<TextView>(R.id.tvSexGuide).setOnClickListener {
            chooseSex()
        }

        requireView().findViewById<TextView>(R.id.tvCardTypeGuide).setOnClickListener {
            // On the first tap the card types are fetched and getCardTypeSucc opens the picker
            // once they arrive; later taps reuse the cached list.
            if (cardTypeList.isNullOrEmpty()) {
                presenter?.getCardType()
            } else {
                chooseCardType()
            }
        }
        requireView().findViewById<TextView>(R.id.tvBirthGuide).setOnClickListener {
            chooseBirth()
        }

        requireView().findViewById<TextView>(R.id.tvRegionGuide).setOnClickListener {
            // Same lazy pattern as card types: getRegionSucc opens the picker after the first
            // fetch.
            if (regionList.isNullOrEmpty()) {
                getRegionList()
            } else {
                chooseRegion()
            }
        }

        requireView().findViewById<ImageView>(R.id.ivErcode).setOnClickListener {
            permissionCheck(200)
        }

        requireView().findViewById<TextView>(R.id.tvChooseImage).setOnClickListener {
            permissionCheck(100)
        }
        // Clearing erCodePath makes the next submit skip uploadCover; the view goes back to the
        // centred placeholder icon.
        requireView().findViewById<ImageView>(R.id.ivErcodeDelete).setOnClickListener {
            erCodePath = ""
            requireView().findViewById<ImageView>(R.id.ivErcodeDelete).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivErcode).scaleType = ImageView.ScaleType.CENTER
            requireView().findViewById<ImageView>(R.id.ivErcode).setImageResource(R.mipmap.ic_add_image)

        }
        // Upload order is erCode image first, then images from index 0, then registration; when an
        // erCode image exists, uploadCoverSucc starts the image chain itself, so only one branch
        // runs here.
        requireView().findViewById<TextView>(R.id.tvOper).setOnClickListener {
            if (checkOk()) {
                if (erCodePath.isNotEmpty()) {
                    presenter?.uploadCover(File(erCodePath))
                } else if (imageList.isNotEmpty()) {
                    uploadIndex = 0
                    presenter?.uploadImage(File(imageList.get(uploadIndex).imagePath))
                } else {
                    registerVolunteer()
                }
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows its own toast; the
     * description, erCode image and image list are not checked, so they can be left empty.
     */
    private fun checkOk(): Boolean {
        val text = requireView().findViewById<EditText>(R.id.etName).text
        if (text.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入姓名")
            return false
        }
        if (sex == 0) {
            ToastUtil.showToast(this, "请选择性别")
            return false
        }
        if (cardType == -1) {
            ToastUtil.showToast(this, "请选择政治面貌")
            return false
        }
        val text1 = requireView().findViewById<EditText>(R.id.etCardCode).text
        if (text1.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入证件号码")
            return false
        }

        val text2 = requireView().findViewById<TextView>(R.id.tvBirth).text
        if (text2.toString().isEmpty()) {
            ToastUtil.showToast(this, "请选择出生日期")
            return false
        }
        val text3 = requireView().findViewById<TextView>(R.id.tvRegion).text
        if (text3.toString().isEmpty()) {
            ToastUtil.showToast(this, "请选择街道")
            return false
        }

        val text4 = requireView().findViewById<EditText>(R.id.etAddress).text
        if (text4.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入详细住址")
            return false
        }
        val text5 = requireView().findViewById<EditText>(R.id.etPhone).text
        if (text5.toString().isEmpty()) {
            ToastUtil.showToast(this, "请输入手机号")
            return false
        }
        // The selected flag is toggled only by the first span of the agreement text.
        if (!requireView().findViewById<TextView>(R.id.tvAgree).isSelected) {
            ToastUtil.showToast(this, "请阅读并同意志愿者协议")
            return false
        }
        return true
    }

    /**
     * The region list is requested under a fixed parent code; the reply arrives in getRegionSucc.
     */
    private fun getRegionList() {
        var map = HashMap<String, Any>()
        map.put("parentCode", "532503000000")
        presenter?.getRegionCode(map)
    }

    /**
     * The wheel entries are the region titles in list order, so the chosen wheelIndex indexes
     * regionList directly. Unlike the other pickers, this dialog can be cancelled and is shown in
     * childFragmentManager.
     */
    private fun chooseRegion() {
        val bundle = android.os.Bundle()
        bundle.putBoolean("dialog_back", true)
        bundle.putBoolean("dialog_cancelable", true)
        bundle.putBoolean("dialog_cancelable_touch_out_side", true)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        val array = regionList.map { it.title }
        bundle.putStringArray("dialog_wheel", array.toTypedArray())

        val newInstance = WheelDialogFragment.newInstance(WheelDialogFragment::class.java, bundle)
        newInstance.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {
            override fun onClickLeft(dialog: DialogFragment, value: String?) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: DialogFragment, value: String?, wheelIndex: Int) {
                dialog.dismiss()
                regionIndex = wheelIndex
                // Picking the third title gives wheelIndex 2, so regionCocde becomes
                // regionList[2].value.
                regionCocde = regionList[wheelIndex].value
                requireView().findViewById<TextView>(R.id.tvRegion).text = value
            }

            override fun onValueChanged(dialog: DialogFragment?, value: String) {

            }
        })
        newInstance.show(childFragmentManager, "")
    }

    /**
     * registerVolunteer later reformats the text put into tvBirth from "yyyy-MM-dd" to "yyyy-MM-dd
     * HH:mm", so the picker's string has to be in that form. The dialog cannot be dismissed by
     * back or by touching outside it.
     */
    private fun chooseBirth() {
        val bundle = android.os.Bundle()
        bundle.putBoolean("dialog_back", false)
        bundle.putBoolean("dialog_cancelable", false)
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")

        val newInstance = com.briverex.mztoday.widget.ChooseBirthFragment.newInstance(com.briverex.mztoday.widget.ChooseBirthFragment::class.java, bundle)
        newInstance.setBirthDialogListener(object : ChooseBirthFragment.OnBirthDialogListener {
            override fun onClickRight(fragment: DialogFragment, s: String?) {
                fragment.dismiss()
                requireView().findViewById<TextView>(R.id.tvBirth).text = s
            }
        })
        newInstance.show(requireActivity().supportFragmentManager, "")
    }

    private fun chooseSex() {
        val bundle = android.os.Bundle()
        bundle.putBoolean("dialog_back", false)
        bundle.putBoolean("dialog_cancelable", false)
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        bundle.putStringArray("dialog_wheel", arrayOf("男", "女"))

        val newInstance = com.briverex.mztoday.widget.WheelDialogFragment.newInstance(com.briverex.mztoday.widget.WheelDialogFragment::class.java, bundle)
        newInstance.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {
            override fun onClickLeft(dialog: DialogFragment, value: String?) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: DialogFragment, value: String?, wheelIndex: Int) {
                dialog.dismiss()
                requireView().findViewById<TextView>(R.id.tvSex).text = value
                // The + 1 keeps 0 free to mean "not chosen"; for example, choosing the second
                // entry gives wheelIndex 1 and sex 2.
                sex = wheelIndex + 1
            }

            override fun onValueChanged(dialog: DialogFragment?, value: String) {

            }
        })
        newInstance.show(requireActivity().supportFragmentManager, "")
    }

    /**
     * Wheel entries follow cardTypeList order, so wheelIndex maps straight back to a CardTypeBean.
     */
    private fun chooseCardType() {
        val bundle = android.os.Bundle()
        bundle.putBoolean("dialog_back", false)
        bundle.putBoolean("dialog_cancelable", false)
        bundle.putBoolean("dialog_cancelable_touch_out_side", false)
        bundle.putString("dialog_left", "取消")
        bundle.putString("dialog_right", "确定")
        val array = cardTypeList.map { it.title }
        bundle.putStringArray("dialog_wheel", array.toTypedArray())

        val newInstance = com.briverex.mztoday.widget.WheelDialogFragment.newInstance(com.briverex.mztoday.widget.WheelDialogFragment::class.java, bundle)
        newInstance.setWheelDialogListener(object : WheelDialogFragment.OnWheelDialogListener {
            override fun onClickLeft(dialog: DialogFragment, value: String?) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: DialogFragment, value: String?, wheelIndex: Int) {
                dialog.dismiss()
                requireView().findViewById<TextView>(R.id.tvCardType).text = value
                // Only the index is kept; the bean's value is looked up at submit time.
                cardType = wheelIndex
            }

            override fun onValueChanged(dialog: DialogFragment?, value: String) {

            }

        })
        newInstance.show(requireActivity().supportFragmentManager, "")


    }

    /**
     * Receives the presenter's results once bindViewAndModel has registered it.
     */
    private val viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@CitizenFragment, displayMessage)
        }

        // The list is cleared first, so a null or empty reply leaves it empty and the next tap
        // fetches again; no picker or toast is shown in that case.
        override fun getCardTypeSucc(cardTypes: List<CardTypeBean>?) {
            cardTypeList.clear()
            if (!cardTypes.isNullOrEmpty()) {
                cardTypeList.addAll(cardTypes)
                chooseCardType()
            }
        }

        // On success the image chain starts at index 0, or registration runs at once when
        // imageList is empty; a null or empty URL shows an error toast and closes the loading
        // dialog, which ends the chain.
        override fun uploadCoverSucc(imageUrl: String?) {
            if (!imageUrl.isNullOrEmpty()) {
                erCodeUrl = imageUrl
                uploadIndex = 0
                // No extra images to upload: submit right away
                if (uploadIndex >= imageList.size) {
                    registerVolunteer()
                    return
                }
                // The toast counts from 1, so index 0 is announced as the first image.
                ToastUtil.showToast(this@CitizenFragment, "上传第${uploadIndex + 1}张图片中")
                presenter?.uploadImage(java.io.File(imageList.get(uploadIndex).imagePath))
            } else {
                ToastUtil.showToast(this@CitizenFragment, "上传错误")
                dismissLoadingDialog()
            }
        }

        // A non-empty reply is cached and the picker opens; an empty reply leaves regionList
        // empty, so the next tap fetches again.
        override fun getRegionSucc(regions: List<RegionBean>?) {
            regionList.clear()
            if (!regions.isNullOrEmpty()) {
                regionList.addAll(regions)
                chooseRegion()
            } else {
                ToastUtil.showToast(this@CitizenFragment, "未查到相关街道")
            }
        }

        // Each success stores the URL on the current bean and moves to the next one. With two
        // images: index 0 is stored, uploadIndex becomes 1 and image 1 uploads; then uploadIndex
        // becomes 2, which is not below the size of 2, so registration runs.
        override fun uploadImageSucc(imageUrl: String?) {
            if (!imageUrl.isNullOrEmpty()) {
                imageList.get(uploadIndex).imageUrl = imageUrl
                uploadIndex++
                if (uploadIndex >= imageList.size) {
                    registerVolunteer()
                } else {
                    ToastUtil.showToast(this@CitizenFragment, "上传第${uploadIndex + 1}张图片中")
                    presenter?.uploadImage(java.io.File(imageList.get(uploadIndex).imagePath))
                }
            } else {
                ToastUtil.showToast(this@CitizenFragment, "上传错误")
                // A failed upload stops the chain; URLs already stored on earlier beans stay on
                // them.
                dismissLoadingDialog()
            }
        }

        // Only the first record is used, and its content and agreementType_dictText are passed to
        // AppointmentActivity as "content" and "title".
        override fun getAppointmentSucc(records: List<AppointmentBean>?) {
            if (!records.isNullOrEmpty()) {
                ActivityGoExt.goActivity(this@CitizenFragment, AppointmentActivity::class.java, arrayOf("content", "title"), arrayOf(records.get(0).content, records.get(0).agreementType_dictText))
            } else {
                ToastUtil.showToast(this@CitizenFragment, "获取协议失败")
            }
        }

        // Finishes the host activity and then starts VolunteerCheckActivity from this fragment.
        override fun registerVolunteerSucc() {
            ToastUtil.showToast(this@CitizenFragment, "提交成功")
            requireActivity().finish()
            ActivityGoExt.goActivity(this@CitizenFragment, VolunteerCheckActivity::class.java)
        }
    }

    /**
     * Registers viewadapter with the presenter so the callbacks above receive its results.
     */
    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_citizen
    }

    override fun lazyLoad() {

    }

    // 验证权限
    private fun permissionCheck(reqestCode: Int) {
        // Below API level M the permissions are not requested at runtime and the picker opens
        // directly. Code 100 opens chooseImage and any other code opens chooseErCode.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            var per = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
            var qx = true

            // If any of the three permissions is missing, all three are requested together under
            // the same request code.
            for (per in per) {
                if (ContextCompat.checkSelfPermission(requireContext(), per) != PackageManager.PERMISSION_GRANTED) {
                    qx = false
                }
            }
            if (!qx) {
                ActivityCompat.requestPermissions(requireActivity(), per, reqestCode)
            } else {
                if (reqestCode == 100) {
                    chooseImage()
                } else {
                    chooseErCode()
                }
            }
        } else {
            if (reqestCode == 100) {
                chooseImage()
            } else {
                chooseErCode()
            }
        }
    }

    /**
     * A grant result other than 0 (PERMISSION_GRANTED) counts as a denial and is logged. When
     * every result is granted, the picker for the request code opens. An empty permissions array
     * also leaves qx true and opens the picker.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var qx = true
        for (index in permissions.indices) {
            if (grantResults[index] != 0) {
                Log.e("权限错误》》》》", permissions[index])
                qx = false
            }
        }
        if (qx)
            if (requestCode == 100) {
                chooseImage()
            } else {
                chooseErCode()
            }
        else
            ToastUtil.showToast(this, "请同意权限")
    }

    /**
     * Picks exactly one image without the camera entry; the result comes back to onActivityResult
     * under code 200.
     */
    private fun chooseErCode() {
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .capture(false)//直接开启相机的
                .captureStrategy(CaptureStrategy(true, "com.briverex.mztoday" + ".fileprovider"))
                .imageEngine(MyImageEngine())
                .forResult(200)
    }

    /**
     * Only as many images are offered as the cap of two allows; with one image already chosen,
     * maxSelectable is 2 - 1 = 1.
     */
    private fun chooseImage() {
        if (imageList.size >= 2) {
            ToastUtil.showToast(this, "最多选择两张图片")
            return
        }
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(2 - imageList.size)
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .capture(false)//直接开启相机的
                .captureStrategy(CaptureStrategy(true, "com.briverex.mztoday" + ".fileprovider"))
                .imageEngine(MyImageEngine())
                .forResult(100)
    }


    /**
     * Only RESULT_OK results with a non-empty path list are used; code 100 appends images and any
     * other code is treated as the erCode result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("wt", requestCode.toString())
        if (resultCode == Activity.RESULT_OK) {
            var pathList = Matisse.obtainPathResult(data)
            if (!pathList.isNullOrEmpty()) {
                if (requestCode == 100) {
                    for (index in pathList.indices) {
                        // Each new bean starts with an empty imageUrl and empty = false, so it can
                        // be deleted and is uploaded on submit.
                        imageList.add(ChooseImageBean(pathList.get(index), "", false))
                    }
                    requireView().findViewById<RecyclerView>(R.id.recyclerviewImage).adapter?.notifyDataSetChanged()
                } else {
                    // Only the first path is used, matching maxSelectable(1) in chooseErCode.
                    erCodePath = pathList.get(0)
                    requireView().findViewById<ImageView>(R.id.ivErcodeDelete).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.ivErcode).scaleType = ImageView.ScaleType.CENTER_CROP
                    requireView().findViewById<ImageView>(R.id.ivErcode).load(File(erCodePath))
                }
            }
        }
    }

    // 完成提交
    private fun registerVolunteer() {
        // The request arguments are positional and follow VolunteerPersonRegisterRequestBean's
        // constructor order. Indexing cardTypeList[cardType] relies on checkOk having ruled out
        // -1. Each imageUrl comes from the upload chain, so registration runs only after every
        // image has been uploaded. The user id is read from MyApplication.instances.
        presenter?.also {
            val requestBean = VolunteerPersonRegisterRequestBean(erCodeUrl,
                    DateUtils.formatDateStr(requireView().findViewById<TextView>(R.id.tvBirth).text.toString(), "yyyy-MM-dd", "yyyy-MM-dd HH:mm"),
                    requireView().findViewById<EditText>(R.id.etDes).text.toString(),
                    requireView().findViewById<EditText>(R.id.etCardCode).text.toString(),
                    imageList.map { it.imageUrl },
                    cardTypeList[cardType].value,
                    MyApplication.instances.userInfoBean.id,
                    requireView().findViewById<EditText>(R.id.etName).text.toString(),
                    requireView().findViewById<EditText>(R.id.etAddress).text.toString(),
                    regionCocde,
                    sex.toString(),
                    requireView().findViewById<EditText>(R.id.etPhone).text.toString())

            presenter?.registerPersonVolunteer(requestBean)
        }
    }
}
