/*
 * Shows one volunteer's profile as read-only fields and lets the viewer accept or reject that
 * person's group membership. initEveryOne sets up the bar and a horizontal image list. When the
 * "showOper" extra is false, it also hides the bottom action row and the guide icons. It then asks
 * the presenter for card types. Results come back through the anonymous VolunteerViewAdapter. Card
 * types are cached first, and only then is the profile fetched by the "userid" extra, so the
 * card-type title can be resolved while the fields are filled. Accepting or rejecting sends the
 * "id" extra, and on success an event is posted and the screen closes.
 */
package com.briverex.mztoday.ui.volunteer

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.ChooseCardAdapter
import com.briverex.mztoday.bean.CardTypeBean
import com.briverex.mztoday.bean.ChooseImageBean
import com.briverex.mztoday.bean.UserInfoBean
import com.briverex.mztoday.bean.VolunteerPersonBean
import com.briverex.mztoday.constants.HttpConstants
import com.briverex.mztoday.event.HandleGroupMemberEvent
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.request.EventRejectRequestBean
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import org.greenrobot.eventbus.EventBus

import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.ToastUtil

class ScanNormalVolunteerInfoActivity : BaseActivity<VolunteerViewAdapter, VolunteerPresenter>() {

    /**
     * Filled by getCardTypeSucc before the profile request goes out; initUserInfo looks up the
     * user's card-type title here.
     */
    private val cardTypeList = ArrayList<CardTypeBean>()

    /**
     * Stays -1 until a profile arrives, then holds idType as an Int.
     */
    private var cardType = -1

    /**
     * Backing list shared with ChooseCardAdapter; initUserInfo appends the ID photo paths here and
     * then notifies the adapter.
     */
    private val imageList = ArrayList<ChooseImageBean>()

    override fun bindViewAndModel() {
        // Every presenter callback for this screen lands in the viewadapter object declared below.
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvRefuse).setOnClickListener {
            // A missing "id" extra is sent as an empty string rather than null, here and in the
            // agree handler.
            presenter?.refuseGroupMember(
                EventRejectRequestBean(intent.getStringExtra("id") ?: "", "拒绝")
            )
        }

        findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            presenter?.agreeGroupMember(intent.getStringExtra("id") ?: "")
        }
    }

    override fun initEveryOne() {
        initBar(findViewById(R.id.bar_view))
        setImmersiveStatusBar(true, ColorExt.getColorExt(this, R.color.white), findViewById<LinearLayout>(R.id.bar_view))
        val titleNameView: TextView = findViewById(R.id.title_name_view)
        titleNameView.text = "个人资料"

        val clBottom = findViewById<LinearLayout>(R.id.clBottom)
        clBottom.visibility =
            if (intent.getBooleanExtra("showOper", true)) View.VISIBLE else View.GONE

        // Reads the same "showOper" extra with the same default of true, and removes every
        // compound drawable from the four guide labels.
        if (!intent.getBooleanExtra("showOper", true)) {
            findViewById<TextView>(R.id.tvSexGuide).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
            findViewById<TextView>(R.id.tvCardTypeGuide).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
            findViewById<TextView>(R.id.tvBirthGuide).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
            findViewById<TextView>(R.id.tvRegionGuide).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
        }

        val recyclerView: RecyclerView = findViewById(R.id.recyclerviewImage)
        recyclerView.layoutManager = LinearLayoutManager(
            this@ScanNormalVolunteerInfoActivity,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // The click callback does nothing and delete buttons are hidden, so the images are
        // display-only.
        val mAdapter =
            ChooseCardAdapter(this@ScanNormalVolunteerInfoActivity, imageList,
                IOnItemClick<ChooseImageBean> { _, _, _ ->

                })
        mAdapter.showDelete = false
        recyclerView.adapter = mAdapter

        // Starts the load chain; getCardTypeSucc continues it by requesting the profile.
        presenter?.getCardType()
    }

    /**
     * Created during construction, so it already exists when bindViewAndModel hands it to the
     * presenter.
     */
    private val viewadapter: VolunteerViewAdapter = object : VolunteerViewAdapter() {

        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@ScanNormalVolunteerInfoActivity, displayMessage)
        }

        override fun getCardTypeSucc(includeNull: List<CardTypeBean>?) {
            // A null or empty list ends the chain: the profile is never requested and the fields
            // stay as the layout defines them.
            if (!includeNull.isNullOrEmpty()) {
                cardTypeList.clear()
                cardTypeList.addAll(includeNull)
                presenter?.getUserInfo(intent.getStringExtra("userid") ?: "")
            }
        }

        override fun getUserInfoSucc(includeNull: UserInfoBean?) {
            if (includeNull != null) {
                // A null response is ignored, and so is a response whose mzVolunteerUser is null.
                includeNull.mzVolunteerUser?.let { initUserInfo(it) }
            }
        }

        // Runs after either accept or reject succeeds; posting HandleGroupMemberEvent lets any
        // EventBus subscriber react before this screen finishes.
        override fun handleGroupMemberSucc() {
            ToastUtil.showToast(this@ScanNormalVolunteerInfoActivity, "操作成功")
            EventBus.getDefault().post(HandleGroupMemberEvent())
            finish()
        }
    }

    private fun initUserInfo(mzUserInfoBean: VolunteerPersonBean) {
        findViewById<EditText>(R.id.etName).setText(mzUserInfoBean.name)
        // Any sex value other than 1, such as 0 or 2, shows the second label.
        findViewById<TextView>(R.id.tvSex).text = if (mzUserInfoBean.sex == 1) "男" else "女"
        cardType = mzUserInfoBean.idType.toInt()

        //id类型
        cardTypeList.forEach {
            if (it.value == mzUserInfoBean.idType) {
                findViewById<TextView>(R.id.tvCardType).text = it.title
            }
        }

        findViewById<EditText>(R.id.etCardCode).setText(mzUserInfoBean.idNumber)
        findViewById<TextView>(R.id.tvBirth).text = mzUserInfoBean.birthday
        findViewById<EditText>(R.id.etAddress).setText(mzUserInfoBean.regionAddr)
        findViewById<EditText>(R.id.etPhone).setText(mzUserInfoBean.tel)
        findViewById<EditText>(R.id.etDes).setText(mzUserInfoBean.goodSkills)
        findViewById<TextView>(R.id.tvRegion).text = mzUserInfoBean.regionCode_dictText

        // A null or empty path shows a local drawable; otherwise Coil loads BASE_IMAGE_URL
        // followed by the relative path, stretched with FIT_XY.
        if (mzUserInfoBean.areaQrFile.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.ivErcode).setImageResource(R.drawable.shape_so_eeeeee_cor_4)
        } else {
            findViewById<ImageView>(R.id.ivErcode).also {
                it.scaleType = ImageView.ScaleType.FIT_XY
            }.load(HttpConstants.BASE_IMAGE_URL + mzUserInfoBean.areaQrFile)
        }

        // Each photo path becomes a ChooseImageBean with an empty first argument and false as the
        // last; a null list adds nothing.
        mzUserInfoBean.idPhotoFile?.let {
            for (cc in it) {
                imageList.add(ChooseImageBean("", cc, false))
            }
        }
        // imageList was changed in place, so the adapter must be told to redraw.
        findViewById<RecyclerView>(R.id.recyclerviewImage)?.adapter?.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int = R.layout.activity_scan_nomarl_volunteer_info
}
