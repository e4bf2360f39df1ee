/*
 * Declares the 42 callbacks an implementing view receives: 18 nullable lists, 6 nullable single
 * beans, 5 nullable strings and 13 completions with no data. The callbacks share many signatures,
 * so only the method called tells results apart. A presenter must call the one matching its
 * request.
 */
package com.briverex.mztoday.view

import com.briverex.mztoday.bean.AppointmentBean
import com.briverex.mztoday.bean.BannerBean
import com.briverex.mztoday.bean.CardTypeBean
import com.briverex.mztoday.bean.EventApplyMemberBean
import com.briverex.mztoday.bean.FeedbackDetailBean
import com.briverex.mztoday.bean.GroupEventBean
import com.briverex.mztoday.bean.MyEventStateBean
import com.briverex.mztoday.bean.MyJoinEventBean
import com.briverex.mztoday.bean.RegionBean
import com.briverex.mztoday.bean.TeamLogBean
import com.briverex.mztoday.bean.UserInfoBean
import com.briverex.mztoday.bean.VolunteerCiecleBean
import com.briverex.mztoday.bean.VolunteerCompanyBean
import com.briverex.mztoday.bean.VolunteerEventBean
import com.briverex.mztoday.bean.VolunteerGroupBean
import com.briverex.mztoday.bean.VolunteerGroupMemberBean

import pro.wt.mvplib.basemvp.BaseView

interface VolunteerView : BaseView {
    /**
     * bannerLocation travels with the list, as in HomeView, to tell banner requests apart.
     */
    fun getBannerSucc(result: List<BannerBean>?, bannerLocation: Int)
    fun getNewEventSucc(result: List<VolunteerEventBean>?)
    fun getEventSucc(result: List<VolunteerEventBean>?)
    fun getVolunteerGroupSucc(result: List<VolunteerGroupBean>?)
    /**
     * Each of these three upload callbacks hands back a nullable String. uploadImageSucc and
     * uploadCoverSucc have the same signature, so only the method invoked separates image from
     * cover uploads.
     */
    fun uploadImageSucc(imageUrl: String?)
    fun uploadCoverSucc(imageUrl: String?)
    fun uploadVideoSucc(result: String?)
    fun getRegionSucc(result: List<RegionBean>?)
    fun getEventApplySucc(result: List<EventApplyMemberBean>?)
    fun handleEventApplySucc()
    fun getMyEventSucc(result: List<MyJoinEventBean>?)
    /**
     * Six callbacks here take List<CardTypeBean>, so an implementation must not route one
     * request's result to another's handler.
     */
    fun getVolunteerTypeSucc(result: List<CardTypeBean>?)
    fun getServiceTypeSucc(result: List<CardTypeBean>?)
    fun getGroupDetailSucc(result: VolunteerGroupBean?)
    fun joinGrouopSucc()
    fun getUserInfoSucc(result: UserInfoBean?)
    fun getVolunteerDetailSucc(result: VolunteerEventBean?)
    fun applyEventSucc()
    /**
     * getEventDetailSucc receives a String displayMessage rather than a bean. getEventDetaiError
     * is the only failure callback declared in this interface, and its message may be null.
     */
    fun getEventDetailSucc(displayMessage: String?)
    fun getEventDetaiError(msg: String?)
    fun getCircleSucc(result: List<VolunteerCiecleBean>?)
    fun getGroupEventSucc(result: List<GroupEventBean>?)
    fun saveReportSucc()
    fun getCompanyDetailSucc(result: VolunteerCompanyBean?)
    fun getTeamLogSucc(result: List<TeamLogBean>?)
    fun getInstruSucc(result: List<CardTypeBean>?)
    fun getCompanyTypeSucc(result: List<CardTypeBean>?)
    fun reportTeamLogSucc()
    fun deleteTeamLogSucc()
    fun getPositionSucc(result: List<CardTypeBean>?)
    fun registerVolunteerSucc()
    fun getAppointmentSucc(result: List<AppointmentBean>?)
    fun getCardTypeSucc(result: List<CardTypeBean>?)
    fun getFeedbackDetailSucc(result: FeedbackDetailBean?)
    fun reportEventFeedbackSucc()
    fun operEventSucc()
    fun reportEventSucc()
    fun signEventSucc()
    fun getMemberListSucc(result: List<VolunteerGroupMemberBean>?)
    fun handleGroupMemberSucc()
    fun getMyEventStateSucc(result: MyEventStateBean?)
    fun quitEventSucc()
}
