/*
 * Shows one volunteer event's details and sends the user on to the sign-up screen that fits their
 * account. At start-up the presenter is asked for the event types. When they arrive, the event
 * detail is requested using the "id" extra from the intent. The detail callback fills the banner,
 * texts and recruiting status and stores the event in eventDetail. The click handlers read
 * eventDetail, so they do nothing useful until that callback has run.
 */
package com.briverex.mztoday.ui.volunteer

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View

import com.maning.imagebrowserlibrary.MNImageBrowser
import com.briverex.mztoday.MyApplication
import com.briverex.mztoday.R
import com.briverex.mztoday.adapter.EventBannerAdapter2
import com.briverex.mztoday.bean.CardTypeBean
import com.briverex.mztoday.bean.VolunteerEventBean
import com.briverex.mztoday.constants.HttpConstants
import com.briverex.mztoday.ext.UserExt
import com.briverex.mztoday.presenter.VolunteerPresenter
import com.briverex.mztoday.ui.login.LoginActivity
import com.briverex.mztoday.utils.PhotoPreviewEngine
import com.briverex.mztoday.viewadapter.VolunteerViewAdapter

import kotlinx.android.synthetic.main.activity_volunteer_event_detail.*

import pro.wt.mvplib.basemvp.BaseViewAdapter
import pro.wt.mvplib.baseui.BaseActivity
import pro.wt.mvplib.inner.IOnItemClick
import pro.wt.mvplib.util.ActivityGoExt
import pro.wt.mvplib.util.ColorExt
import pro.wt.mvplib.util.DateUtils
import pro.wt.mvplib.util.ToastUtil
import pro.wt.mvplib.util.colorSpan

class VolunteerEventDetailActivity :BaseActivity<VolunteerViewAdapter,VolunteerPresenter>(){
    /**
     * Image paths for the banner. The adapter holds this same list instance, so the detail
     * callback refills it in place instead of replacing it.
     */
    private var bannerList = ArrayList<String>()
    private var points = ArrayList<View>()
    private var bannerIndex: Int = 0
    /**
     * Null until getVolunteerDetailSucc runs. The map, phone and sign-up handlers all check it or
     * its fields before acting.
     */
    private var eventDetail: VolunteerEventBean? = null
    /**
     * Type code and title pairs from the type request. They are used to turn the event's
     * activityType into a readable label.
     */
    private var eventTypeList = ArrayList<CardTypeBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_volunteer_event_detail
    }


    override fun bindViewAndModel() {
        presenter?.bindModeAndView(viewadapter)
    }

    override fun addListener() {
        left_but_view.setOnClickListener { finish() }
        right_but_view.setOnClickListener {
            //分享
            ToastUtil.showToast(this,"分享")
        }

        tvLocationGuide.setOnClickListener {
            // Both coordinates must be present. If either is null, the tap is ignored and no map
            // opens.
            val lat = eventDetail?.latitude ?: return@setOnClickListener
            val lng = eventDetail?.longitude ?: return@setOnClickListener
            openMap(lat,lng,"活动地址")
        }

        ivMoreContent.setOnClickListener {
            // The selected flag is the expand state. Selected turns the arrow 180 degrees and
            // allows up to 1000 lines. Unselected restores a 5-line limit.
            ivMoreContent.isSelected = !ivMoreContent.isSelected
            ivMoreContent.rotation = if (ivMoreContent.isSelected) 180f else 0f
            tvContent.maxLines = if (ivMoreContent.isSelected) 1000 else 5
        }

        tvEventPhone.setOnClickListener {
            // A null or empty principalTel shows a message instead of dialing. The "!!" below is
            // reached only after that check.
            if(!eventDetail?.principalTel.isNullOrEmpty()){
                callPhone(eventDetail?.principalTel!!)
            }else{
                ToastUtil.showToast(this,"联系人未留电话")
            }

        }

        tvOper.setOnClickListener {
            // The checks run in a fixed order, and each failing one shows a message and returns.
            // The order is: logged in, not a plain user, application state neither 0 nor 2, event
            // not yet ended. Only then is the account role chosen.
            if(MyApplication.instances.userInfoBean == null){
                ToastUtil.showToast(this,"请先登录")
                ActivityGoExt.goActivity(this,LoginActivity::class.java)
                return@setOnClickListener
            }
            if(UserExt.isNormalUser(MyApplication.instances.userInfoBean)){
                ToastUtil.showToast(this,"请先注册成为志愿者")
                ActivityGoExt.goActivity(this, VolunteerRegisterActivity::class.java)
                return@setOnClickListener
            }
            if(UserExt.getApplyState(MyApplication.instances.userInfoBean) == 0){
                ToastUtil.showToast(this,"您的志愿者注册正在审核")
                return@setOnClickListener
            }
            if(UserExt.getApplyState(MyApplication.instances.userInfoBean) == 2){
                ToastUtil.showToast(this,"您的志愿者注册审核未通过")
                return@setOnClickListener
            }

            // The event's end time is parsed with the same "yyyy-MM-dd HH:mm" pattern used
            // elsewhere. From the end minute onward, sign-up is refused.
            if(System.currentTimeMillis() >= DateUtils.getTimeStamp(eventDetail?.activityTimeEnd,"yyyy-MM-dd HH:mm")){
                ToastUtil.showToast(this,"活动已结束")
                return@setOnClickListener
            }
            // Each role opens its own apply screen and passes the event title and id. An account
            // matching none of the three roles falls through, and nothing happens.
            if(UserExt.isNormalVolunteer(MyApplication.instances.userInfoBean)){
                if (eventDetail != null){
                    ActivityGoExt.goActivity(this,EventApplyActivity::class.java, arrayOf("title", "id"),
                            arrayOf(eventDetail?.title!!,eventDetail?.id!!))
                }
                return@setOnClickListener
            }
            if(UserExt.isCompany(MyApplication.instances.userInfoBean)){
                if (eventDetail != null){
                    ActivityGoExt.goActivity(this,CompanyEventApplyActivity::class.java, arrayOf("title", "id"),
                            arrayOf(eventDetail?.title!!,eventDetail?.id!!))
                }
                return@setOnClickListener
            }
            if(UserExt.isOffice(MyApplication.instances.userInfoBean)){
                if (eventDetail != null){
                    ActivityGoExt.goActivity(this,OfficeEventApplyActivity::class.java, arrayOf("title", "id"),
                            arrayOf(eventDetail?.title!!,eventDetail?.id!!))
                }
                return@setOnClickListener
            }
        }



    }

    override fun initEveryOne() {
        initBar(bar_view)
        setImmersiveStatusBar(true,ColorExt.getColorExt(this,R.color.white),bar_view)
        title_name_view.text = "志愿详情"
        // On a banner tap, every stored path is prefixed with BASE_IMAGE_URL, and the viewer opens
        // at the tapped position. With three images, tapping the second opens the full list of
        // three at index 1.
        viewPagerBanner.adapter = EventBannerAdapter2(this,bannerList,object : IOnItemClick<String> {
            override fun onItemClick(position: Int, viewType: Int, data: String) {
                var imageList = ArrayList<String>()
                for(item in bannerList){
                    imageList.add(HttpConstants.BASE_IMAGE_URL + item)
                }
                //多张图片显示，显示点击的是第几张
                MNImageBrowser.with(this@VolunteerEventDetailActivity)
                        .setCurrentPosition(position)
                        .setImageEngine(PhotoPreviewEngine())
                        .setImageList(imageList)
                        .show()

            }
        })
        viewPagerBanner.setAutoPlay(true)

        // The banner advances every 3000 ms.
        viewPagerBanner.setAutoTurningTime(3000L)
        presenter?.getVolunteerType()

    }

    /**
     * Callbacks the presenter invokes. Loading and error callbacks map to the activity's dialog
     * and toast helpers.
     */
    var viewadapter = object : VolunteerViewAdapter() {
        override fun showLoading() {
            showLoadingDialog()
        }

        override fun goneLoading() {
            dismissLoadingDialog()
        }

        override fun httpError(displayMessage: String?) {
            ToastUtil.showToast(this@VolunteerEventDetailActivity,displayMessage)
        }

        override fun getVolunteerTypeSucc(data: List<CardTypeBean>?) {
            // A null or empty type list returns here. In that case the detail request below is
            // never sent, and the page keeps its empty layout.
            if(data.isNullOrEmpty()) return
            @Suppress("UNCHECKED_CAST")
            eventTypeList.addAll(data as Collection<CardTypeBean>)
            // The detail is requested only after the types are stored. This way the type label
            // lookup in the detail callback has data to match against.
            presenter?.getVolunteerEventDetail(intent.getStringExtra("id"))
        }

        override fun getVolunteerDetailSucc(data: VolunteerEventBean?) {

                data?.apply {
                    // eventDetail is assigned first, so the click handlers see this event from now
                    // on.
                    eventDetail = data

                    bannerList.clear()
                    bannerList.addAll(data.activityPhotoFile)
                    // The adapter shares bannerList, so notifying after clear and addAll is enough
                    // to redraw the pages.
                    viewPagerBanner.adapter?.notifyDataSetChanged()

                    tvTitle.text = eventDetail?.title

                    if(eventDetail?.sponsor.isNullOrEmpty()){
                        tvCompany.visibility = View.GONE
                    }else{
                        tvCompany.visibility = View.VISIBLE
                        tvCompany.text = eventDetail?.sponsor
                    }

                    //活动类型
                    for(item in eventTypeList){
                        // activityType is turned into a string to match the type value. If several
                        // entries match, the last one wins. If none matches, the label keeps its
                        // previous text.
                        if(item.value == eventDetail?.activityType.toString()){
                            tvEventType.text = item.title.toString()
                        }
                    }

                    //活动描述
                    tvContent.text = eventDetail?.content.toString()

                    //报名状态
                    if(System.currentTimeMillis() >= DateUtils.getTimeStamp(eventDetail?.applyTimeStart,"yyyy-MM-dd HH:mm") &&
                        System.currentTimeMillis() <= DateUtils.getTimeStamp(eventDetail?.applyTimeEnd,"yyyy-MM-dd HH:mm")){
                        // Recruiting counts as open when now is within applyTimeStart and
                        // applyTimeEnd inclusive. With an end of 18:00, a check at exactly 18:00
                        // still enables the button. Before the start and after the end both
                        // disable it. They differ only in the status text.
                        tvOper.isEnabled = true
                        tvZhaomu.text = "招募中"
                        tvOper.setBackgroundResource(R.drawable.shape_common_oper)
                    }else{
                        if(System.currentTimeMillis() < DateUtils.getTimeStamp(eventDetail?.applyTimeStart,"yyyy-MM-dd HH:mm")){
                            tvOper.isEnabled = false
                            tvOper.setBackgroundResource(R.drawable.shape_so_5b5e63_cor_20)
                            tvZhaomu.text = "未开始"
                        }else{
                            tvOper.isEnabled = false
                            tvOper.setBackgroundResource(R.drawable.shape_so_5b5e63_cor_20)
                            tvZhaomu.text = "已结束"
                        }
                    }
                    // This shows the raw applyTimeEnd string as it came from the server, not a
                    // reformatted value.
                    tvDeadline.text = "招募截止: ${eventDetail?.applyTimeEnd}"

                    //活动地址
                    tvLocation.text = eventDetail?.regionAddr

                    // 服务日期
                    tvServiceDate.text = "${eventDetail?.activityTimeStart} 至 ${eventDetail?.activityTimeEnd}"

                    //报名时间
                    tvReportDate.text = "${eventDetail?.applyTimeStart} 至 ${eventDetail?.applyTimeEnd}"

                    //签到时间
                    tvSignDate.text = "${eventDetail?.activityTimeStart} 至 ${eventDetail?.activityTimeEnd}"

                    //退出时间
                    tvQuitDate.text = "${eventDetail?.activityTimeStart} 至 ${eventDetail?.activityTimeEnd}"

                    //主办机构
                    if(eventDetail?.sponsor.isNullOrEmpty()){
                        tvOrg.text = ""
                    }else{
                        tvOrg.text = eventDetail?.sponsor
                    }
                    // The contact line is filled only when mzVolunteerPublicOffice is non-null.
                    // The phone tap handler checks principalTel alone and does not look at this
                    // field.
                    if(eventDetail?.mzVolunteerPublicOffice == null){
                        tvEventPhone.text = ""
                    }else{
                        tvEventPhone.text = eventDetail?.principalName + "(" + eventDetail?.principalTel + ")"
                    }

                    //数量
                    val spannableBuilder = SpannableStringBuilder()
                    // Only the success count gets the colour span. With applySuccessNum 3 and
                    // applyNum 10, the text reads "3/10", and only "3" is coloured.
                    spannableBuilder.append(SpannableString("${this.applySuccessNum}").colorSpan(R.color.color_4590fd))
                     spannableBuilder.append("/$applyNum")
                    tvReward.text = "${eventDetail?.durationDesc}"
                    tvEventCount.text = spannableBuilder

                }



        }

    }

}
