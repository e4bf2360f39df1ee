/*
 * Collects no-op defaults for the VolunteerView callbacks, which cover groups, events, team logs,
 * banners, lookup lists and uploads. A subclass overrides only the few results its screen
 * consumes. The class keeps no state, and no default reads its argument, so null values and empty
 * lists are simply dropped. These are the bodies an open subclass inherits, so any callback it
 * does not override loses its result without notice.
 */
package com.briverex.mztoday.viewadapter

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
import com.briverex.mztoday.view.VolunteerView
import pro.wt.mvplib.basemvp.BaseViewAdapter

open class VolunteerViewAdapter : BaseViewAdapter(), VolunteerView {
    override fun getVolunteerGroupSucc(records: List<VolunteerGroupBean>?) {

    }

    override fun getGroupEventSucc(records: List<GroupEventBean>?) {

    }

    /**
     * getInstruSucc, getServiceTypeSucc, getPositionSucc, getVolunteerTypeSucc, getCardTypeSucc
     * and getCompanyTypeSucc all deliver List<CardTypeBean>. Only the method name tells which list
     * arrived, so an override must be placed on the matching callback.
     */
    override fun getInstruSucc(includeNull: List<CardTypeBean>?) {
    }

    override fun applyEventSucc() {
    }

    override fun getNewEventSucc(records: List<VolunteerEventBean>?) {
    }


    override fun getServiceTypeSucc(includeNull: List<CardTypeBean>?) {
    }

    override fun deleteTeamLogSucc() {
    }

    /**
     * bannerLocation arrives with the list, but this default does not read it.
     */
    override fun getBannerSucc(records: List<BannerBean>?, bannerLocation: Int) {
    }

    override fun handleEventApplySucc() {
    }

    override fun getPositionSucc(includeNull: List<CardTypeBean>?) {

    }

    override fun getUserInfoSucc(includeNull: UserInfoBean?) {
    }

    override fun reportTeamLogSucc() {

    }

    override fun handleGroupMemberSucc() {

    }

    override fun registerVolunteerSucc() {

    }

    override fun getVolunteerDetailSucc(includeNull: VolunteerEventBean?) {

    }

    override fun getAppointmentSucc(records: List<AppointmentBean>?) {

    }

    /**
     * getEventDetailSucc receives a nullable String named displayMessage instead of a bean, and
     * the default ignores it.
     */
    override fun getEventDetailSucc(displayMessage: String?) {
    }

    override fun getVolunteerTypeSucc(includeNull: List<CardTypeBean>?) {

    }

    override fun getFeedbackDetailSucc(includeNull: FeedbackDetailBean?) {

    }

    override fun getCircleSucc(records: List<VolunteerCiecleBean>?) {
    }

    override fun getTeamLogSucc(records: List<TeamLogBean>?) {

    }

    override fun getCardTypeSucc(includeNull: List<CardTypeBean>?) {

    }

    override fun signEventSucc() {
    }

    override fun getEventApplySucc(records: List<EventApplyMemberBean>?) {

    }

    override fun reportEventSucc() {
    }

    override fun getCompanyDetailSucc(includeNull: VolunteerCompanyBean?) {

    }

    override fun getRegionSucc(includeNull: List<RegionBean>?) {
    }

    override fun getGroupDetailSucc(includeNull: VolunteerGroupBean?) {

    }

    override fun operEventSucc() {
    }

    /**
     * getEventDetaiError is a failure hook separate from httpError. Overriding only httpError
     * leaves these event-detail errors unhandled.
     */
    override fun getEventDetaiError(displayMessage: String?) {
    }


    override fun getMemberListSucc(records: List<VolunteerGroupMemberBean>?) {
    }

    /**
     * uploadImageSucc and uploadCoverSucc both receive a nullable image URL string, and both
     * defaults drop it.
     */
    override fun uploadImageSucc(imageUrl: String?) {

    }

    override fun quitEventSucc() {
    }

    override fun getEventSucc(records: List<VolunteerEventBean>?) {

    }

    override fun uploadVideoSucc(includeNull: String?) {
    }


    override fun joinGrouopSucc() {
    }

    override fun showLoading() {
    }

    override fun goneLoading() {

    }

    /**
     * showLoading, goneLoading and httpError are all empty, so a subclass that skips them shows no
     * progress and no error text.
     */
    override fun httpError(displayMessage: String?) {

    }

    override fun getMyEventSucc(records: List<MyJoinEventBean>?) {
    }

    override fun getCompanyTypeSucc(includeNull: List<CardTypeBean>?) {
    }

    override fun uploadCoverSucc(imageUrl: String?) {
    }

    override fun getMyEventStateSucc(includeNull: MyEventStateBean?) {
    }

    override fun reportEventFeedbackSucc() {
    }

    override fun saveReportSucc() {
    }
}
