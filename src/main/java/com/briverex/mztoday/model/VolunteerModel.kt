/*
 * Forwards each volunteer and nearby-place request to a service interface obtained from
 * NetworkManager and returns that service's RxJava Observable. No method here subscribes,
 * transforms or caches anything, so threading, error handling and unwrapping the BaseResponse
 * envelope are left to the caller. Query calls pass a HashMap<String, Any> through unchanged, and
 * write calls pass a typed request bean. Paged lists arrive as BasePageResponse nested inside
 * BaseResponse. Only the two upload methods do local work: each wraps a File as a single multipart
 * part before sending it.
 */
package com.briverex.mztoday.model

import com.briverex.mztoday.bean.AppointmentBean
import com.briverex.mztoday.bean.CardTypeBean
import com.briverex.mztoday.bean.EventApplyMemberBean
import com.briverex.mztoday.bean.FeedbackDetailBean
import com.briverex.mztoday.bean.GroupEventBean
import com.briverex.mztoday.bean.MyEventStateBean
import com.briverex.mztoday.bean.MyJoinEventBean
import com.briverex.mztoday.bean.NearDetailBean
import com.briverex.mztoday.bean.NearTypeBean
import com.briverex.mztoday.bean.RegionBean
import com.briverex.mztoday.bean.TeamLogBean
import com.briverex.mztoday.bean.VolunteerCiecleBean
import com.briverex.mztoday.bean.VolunteerEventBean
import com.briverex.mztoday.bean.VolunteerGroupBean
import com.briverex.mztoday.bean.VolunteerGroupMemberBean
import com.briverex.mztoday.constants.HttpConstants
import com.briverex.mztoday.http.BasePageResponse
import com.briverex.mztoday.http.BaseResponse
import com.briverex.mztoday.http.NetworkManager
import com.briverex.mztoday.request.EventFeedbackRequestBean
import com.briverex.mztoday.request.EventFeedbackRequestBean2
import com.briverex.mztoday.request.EventRejectRequestBean
import com.briverex.mztoday.request.JoinGroupOfficeRequestBean
import com.briverex.mztoday.request.JoinGroupPersonRequestBean
import com.briverex.mztoday.request.ReportVolunteerEventRequestBean
import com.briverex.mztoday.request.SignEventRequestBean
import com.briverex.mztoday.request.TeamLogReQuestBean
import com.briverex.mztoday.request.UpdateVolunteerEventRequestBean
import com.briverex.mztoday.request.VolunteerCompanyRegisterRequestBean
import com.briverex.mztoday.request.VolunteerCompanyUpdateRequestBean
import com.briverex.mztoday.request.VolunteerEventApplyCompanyRequestBean
import com.briverex.mztoday.request.VolunteerEventApplyOfficeRequestBean
import com.briverex.mztoday.request.VolunteerEventApplyRequestBean
import com.briverex.mztoday.request.VolunteerGovernmentRegisterRequestBean
import com.briverex.mztoday.request.VolunteerGovernmentUpdateRequestBean
import com.briverex.mztoday.request.VolunteerPersonRegisterRequestBean
import com.briverex.mztoday.request.VolunteerPersonUpdateRequestBean

import io.reactivex.Observable

import java.io.File
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import pro.wt.mvplib.basemvp.BaseBen
import pro.wt.mvplib.util.DateUtils

/**
 * As a Kotlin object it is a single shared instance with no fields of its own, so no call depends
 * on an earlier one. The service is fetched from NetworkManager again on every call.
 */
object VolunteerModel {
    /**
     * The map goes to the service as is; nothing here checks its keys, values or paging fields.
     * The page of events comes back nested inside the BaseResponse envelope.
     */
    fun getVolunteerEvent(map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<VolunteerEventBean>>> {
        return NetworkManager.getVolunteerService()
            .getVolunteerEvent(map)
    }

    fun getVolunteerCircle(map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<VolunteerCiecleBean>>> {
        return NetworkManager.getVolunteerService()
            .getVolunteerCircle(map)
    }

    /**
     * Takes no arguments and returns a whole list rather than a page. getVolunteerType,
     * getCompanyType, getServiceType, getIndustryList and getPositionList return the same
     * List<CardTypeBean> shape.
     */
    fun getCardType(): Observable<BaseResponse<List<CardTypeBean>>> {
        return NetworkManager.getVolunteerService()
            .getCardType()
    }

    fun getRegionCode(map: HashMap<String, Any>): Observable<BaseResponse<List<RegionBean>>> {
        return NetworkManager.getVolunteerService()
            .getRegionCode(map)
    }

    /**
     * Builds the multipart request locally. The uploaded file is always named after the current
     * time plus .png, whatever the real file's name or format, so a clock value of 123 yields
     * 123.png. The reply's payload is a String.
     */
    fun uploadCover(file: File): Observable<BaseResponse<String>> {
        // The service takes a list of parts, so this single file part goes into a one-element
        // list.
        val partList = mutableListOf<MultipartBody.Part>()
        // The form field is named file. The body is created from the File with the
        // multipart/form-data media type, and OkHttp reads the file's bytes when it writes the
        // request, not at this point.
        val part = MultipartBody.Part.createFormData(
            "file",
            DateUtils.getCurrentTimeInLong()
                .toString() + ".png",
            RequestBody.create(
                MediaType.parse("multipart/form-data"),
                file
            )
        )
        partList.add(part)
        // The upload address HttpConstants.BASE_UPLOADURL is passed to the service as an argument
        // on every call.
        return NetworkManager.getVolunteerService()
            .uploadCover(HttpConstants.BASE_UPLOADURL, partList)
    }

    // Videos are sent through the same upload endpoint as cover images
    fun uploadVideo(file: File): Observable<BaseResponse<String>> {
        val partList = mutableListOf<MultipartBody.Part>()
        // Uses the same part layout as uploadCover and differs only in the .mp4 suffix. The media
        // type stays multipart/form-data rather than a video type.
        val part = MultipartBody.Part.createFormData(
            "file",
            DateUtils.getCurrentTimeInLong()
                .toString() + ".mp4",
            RequestBody.create(
                MediaType.parse("multipart/form-data"),
                file
            )
        )
        partList.add(part)
        // This calls uploadCover on the service, so any change to that endpoint affects both image
        // and video uploads.
        return NetworkManager.getVolunteerService()
            .uploadCover(HttpConstants.BASE_UPLOADURL, partList)
    }

    /**
     * Person registration and update return a BaseBen payload, while the company and government
     * variants further down return Any.
     */
    fun registerPersonVolunteer(requestBean: VolunteerPersonRegisterRequestBean): Observable<BaseResponse<BaseBen>> {
        return NetworkManager.getVolunteerService()
            .registerPersonVolunteer(requestBean)
    }

    fun updatePersonVolunteer(requestBean: VolunteerPersonUpdateRequestBean): Observable<BaseResponse<BaseBen>> {
        return NetworkManager.getVolunteerService()
            .updatePersonVolunteer(requestBean)
    }

    /**
     * The id may be null and is forwarded without a check. getGroupDetail handles its id the same
     * way.
     */
    fun getVolunteerEventDetail(id: String?): Observable<BaseResponse<VolunteerEventBean>> {
        return NetworkManager.getVolunteerService()
            .getVolunteerEventDetail(id)
    }

    fun getVolunteerType(): Observable<BaseResponse<List<CardTypeBean>>> {
        return NetworkManager.getVolunteerService()
            .getVolunteerType()
    }

    fun getCompanyType(): Observable<BaseResponse<List<CardTypeBean>>> {
        return NetworkManager.getVolunteerService()
            .getCompanyType()
    }

    fun getServiceType(): Observable<BaseResponse<List<CardTypeBean>>> {
        return NetworkManager.getVolunteerService()
            .getServiceType()
    }

    fun getVolunteerGroup(map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<VolunteerGroupBean>>> {
        return NetworkManager.getVolunteerService()
            .getVolunteerGroup(map)
    }

    fun getGroupDetail(id: String?): Observable<BaseResponse<VolunteerGroupBean>> {
        return NetworkManager.getVolunteerService()
            .getGroupDetail(id)
    }

    /**
     * Joining a group uses separate office and person calls, each with its own request bean, and
     * the caller chooses which one to make.
     */
    fun joinGroupOffice(requestBean: JoinGroupOfficeRequestBean): Observable<BaseResponse<BaseBen>> {
        return NetworkManager.getVolunteerService()
            .joinGroupOffice(requestBean)
    }

    fun joinGroupPerson(requestBean: JoinGroupPersonRequestBean): Observable<BaseResponse<BaseBen>> {
        return NetworkManager.getVolunteerService()
            .joinGroupPerson(requestBean)
    }

    fun getIndustryList(): Observable<BaseResponse<List<CardTypeBean>>> {
        return NetworkManager.getVolunteerService()
            .getIndustryList()
    }

    /**
     * Saving and updating an event both return the resulting VolunteerEventBean. reportEvent, just
     * below, takes only an id and returns an untyped payload.
     */
    fun saveEvent(requestBean: ReportVolunteerEventRequestBean): Observable<BaseResponse<VolunteerEventBean>> {
        return NetworkManager.getVolunteerService()
            .saveEvent(requestBean)
    }

    fun updateEvent(requestBean: UpdateVolunteerEventRequestBean): Observable<BaseResponse<VolunteerEventBean>> {
        return NetworkManager.getVolunteerService()
            .updateEvent(requestBean)
    }

    fun reportEvent(id: String): Observable<BaseResponse<Any>> {
        return NetworkManager.getVolunteerService()
            .reportEvent(id)
    }

    fun getMyReportEvent(map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<VolunteerEventBean>>> {
        return NetworkManager.getVolunteerService()
            .getMyReportEvent(map)
    }

    /**
     * Group members and member applications come from two separate calls that take the same map
     * input and both return pages of VolunteerGroupMemberBean.
     */
    fun getGroupMemberList(map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<VolunteerGroupMemberBean>>> {
        return NetworkManager.getVolunteerService()
            .getGroupMemberList(map)
    }

    fun getGroupMemberApplyList(map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<VolunteerGroupMemberBean>>> {
        return NetworkManager.getVolunteerService()
            .getGroupMemberApplyList(map)
    }

    fun registerCompanyVolunteer(requestBean: VolunteerCompanyRegisterRequestBean): Observable<BaseResponse<Any>> {
        return NetworkManager.getVolunteerService()
            .registerCompanyVolunteer(requestBean)
    }

    fun updateCompanyVolunteer(requestBean: VolunteerCompanyUpdateRequestBean): Observable<BaseResponse<Any>> {
        return NetworkManager.getVolunteerService()
            .updateCompanyVolunteer(requestBean)
    }

    fun getPositionList(): Observable<BaseResponse<List<CardTypeBean>>> {
        return NetworkManager.getVolunteerService()
            .getPositionList()
    }

    fun registerGovernmentVolunteer(requestBean: VolunteerGovernmentRegisterRequestBean): Observable<BaseResponse<Any>> {
        return NetworkManager.getVolunteerService()
            .registerGovernmentVolunteer(requestBean)
    }

    fun updateGovernmentVolunteer(requestBean: VolunteerGovernmentUpdateRequestBean): Observable<BaseResponse<Any>> {
        return NetworkManager.getVolunteerService()
            .updateGovernmentVolunteer(requestBean)
    }

    /**
     * The three applyEvent overloads differ only in request type. Kotlin picks one at compile time
     * from the argument's declared type, and each forwards to the matching overload on the
     * service.
     */
    fun applyEvent(requestBean: VolunteerEventApplyRequestBean): Observable<BaseResponse<Any>> {
        return NetworkManager.getVolunteerService()
            .applyEvent(requestBean)
    }

    fun applyEvent(requestBean: VolunteerEventApplyCompanyRequestBean): Observable<BaseResponse<Any>> {
        return NetworkManager.getVolunteerService()
            .applyEvent(requestBean)
    }

    fun applyEvent(requestBean: VolunteerEventApplyOfficeRequestBean): Observable<BaseResponse<Any>> {
        return NetworkManager.getVolunteerService()
            .applyEvent(requestBean)
    }

    fun getEventMemberList(map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<EventApplyMemberBean>>> {
        return NetworkManager.getVolunteerService()
            .getEventMemberList(map)
    }

    fun getEventApplyMemberList(map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<EventApplyMemberBean>>> {
        return NetworkManager.getVolunteerService()
            .getEventApplyMemberList(map)
    }

    /**
     * Agreeing needs only the application id, while disAgreeEventApply also sends a reason string
     * alongside the id.
     */
    fun agreeEventApply(id: String): Observable<BaseResponse<Any>> {
        return NetworkManager.getVolunteerService()
            .agreeEventApply(id)
    }

    fun disAgreeEventApply(id: String, reason: String): Observable<BaseResponse<Any>> {
        return NetworkManager.getVolunteerService()
            .disAgreeEventApply(id, reason)
    }

    /**
     * Despite its name, the parameter id is a whole EventRejectRequestBean and is forwarded as is.
     * agreeGroupMember below takes a plain id string instead.
     */
    fun refuseGroupMember(id: EventRejectRequestBean): Observable<BaseResponse<Any>> {
        return NetworkManager.getVolunteerService()
            .refuseGroupMember(id)
    }

    fun agreeGroupMember(id: String): Observable<BaseResponse<Any>> {
        return NetworkManager.getVolunteerService()
            .agreeGroupMember(id)
    }

    /**
     * The normal and office group lookups take the same map and return the same VolunteerGroupBean
     * pages, so the caller decides which endpoint applies.
     */
    fun getGroupByNormal(map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<VolunteerGroupBean>>> {
        return NetworkManager.getVolunteerService()
            .getGroupByNormal(map)
    }

    fun getGroupByOffice(map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<VolunteerGroupBean>>> {
        return NetworkManager.getVolunteerService()
            .getGroupByOffice(map)
    }

    /**
     * The normal and office event lists take the same map and both return pages of
     * MyJoinEventBean.
     */
    fun getNormalVoluntterEvent(map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<MyJoinEventBean>>> {
        return NetworkManager.getVolunteerService()
            .getNormalVoluntterEvent(map)
    }

    fun getOfficeVoluntterEvent(map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<MyJoinEventBean>>> {
        return NetworkManager.getVolunteerService()
            .getOfficeVoluntterEvent(map)
    }

    fun cancelEventReport(id: String): Observable<BaseResponse<Any>> {
        return NetworkManager.getVolunteerService()
            .cancelEventReport(id)
    }

    /**
     * Only an Int type is sent, with no map of paging parameters, even though the reply is wrapped
     * as a page.
     */
    fun getAppointment(type: Int): Observable<BaseResponse<BasePageResponse<AppointmentBean>>> {
        return NetworkManager.getVolunteerService()
            .getAppointment(type)
    }

    /**
     * The payload is typed Any here and in getMyVolunteerEventDetail2, so callers must convert it
     * themselves.
     */
    fun getMyVolunteerEventDetail(eventId: String, userid: String): Observable<BaseResponse<Any>> {
        return NetworkManager.getVolunteerService()
            .getMyVolunteerEventDetail(eventId, userid)
    }

    fun getMyVolunteerEventDetail2(eventId: String, userid: String): Observable<BaseResponse<Any>> {
        return NetworkManager.getVolunteerService()
            .getMyVolunteerEventDetail2(eventId, userid)
    }

    /**
     * The personal, company and office apply-detail calls share one signature and all return
     * MyEventStateBean. Only the service method differs, and all three name their second argument
     * officeId.
     */
    fun getMyVolunteerEventApplyDetail(
        eventId: String,
        officeId: String
    ): Observable<BaseResponse<MyEventStateBean>> {
        return NetworkManager.getVolunteerService()
            .getMyVolunteerEventApplyDetail(eventId, officeId)
    }

     fun getCompanyVolunteerEventApplyDetail(
         eventId: String,
        officeId: String
    ): Observable<BaseResponse<MyEventStateBean>> {
        return NetworkManager.getVolunteerService()
            .getCompanyVolunteerEventApplyDetail(eventId, officeId)
    }

    fun getOfficeVolunteerEventApplyDetail(
        eventId: String,
        officeId: String
    ): Observable<BaseResponse<MyEventStateBean>> {
        return NetworkManager.getVolunteerService()
            .getOfficeVolunteerEventApplyDetail(eventId, officeId)
    }

    /**
     * signEvent and quitEvent send the same SignEventRequestBean type to different service
     * methods.
     */
    fun signEvent(signEventRequestBean: SignEventRequestBean): Observable<BaseResponse<Any>>{
        return NetworkManager.getVolunteerService()
            .signEvent(signEventRequestBean)
    }

    fun quitEvent(signEventRequestBean: SignEventRequestBean): Observable<BaseResponse<Any>>{
        return NetworkManager.getVolunteerService()
            .quitEvent(signEventRequestBean)
    }

    /**
     * getGroupEvent and getGroupEvent2 take the same map but decode their items as GroupEventBean
     * and MyJoinEventBean respectively.
     */
    fun getGroupEvent(map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<GroupEventBean>>> {
        return NetworkManager.getVolunteerService()
            .getGroupEvent(map)
    }

    fun getGroupEvent2(map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<MyJoinEventBean>>> {
        return NetworkManager.getVolunteerService()
            .getGroupEvent2(map)
    }

    /**
     * Team log writes take a request bean, reads take a query map and return TeamLogBean pages,
     * and deletion needs only the log id.
     */
    fun reportTeamLog(teamLogReQuestBean: TeamLogReQuestBean): Observable<BaseResponse<Any>>{
        return NetworkManager.getVolunteerService()
            .reportTeamLog(teamLogReQuestBean)
    }

    fun getTeamLog(map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<TeamLogBean>>>{
        return NetworkManager.getVolunteerService().getTeamLog(map)
    }

    fun deleteTeamLog(id: String): Observable<BaseResponse<Any>>{
        return NetworkManager.getVolunteerService()
            .deleteTeamLog(id)
    }

    /**
     * The two feedback calls differ only in request bean type and service method.
     * getFeedbackDetail reads back a FeedbackDetailBean by id and user id.
     */
    fun reportEventFeedback(request: EventFeedbackRequestBean): Observable<BaseResponse<Any>>{
        return NetworkManager.getVolunteerService().reportEventFeedback(request)
    }

    fun reportEventFeedback2(request: EventFeedbackRequestBean2): Observable<BaseResponse<Any>>{
        return NetworkManager.getVolunteerService().reportEventFeedback2(request)
    }

    fun getFeedbackDetail(id: String, userId: String): Observable<BaseResponse<FeedbackDetailBean>>{
        return NetworkManager.getVolunteerService()
            .getFeedbackDetail(id, userId)
    }

    /**
     * The last two calls go through NetworkManager.getFindService() rather than the volunteer
     * service, so changes to that service's interface affect only them.
     */
    fun getNearTypeList(userId: String): Observable<BaseResponse<List<NearTypeBean>>>{
        return NetworkManager.getFindService()
            .getNearTypeList(userId)
    }

    /**
     * Returns a plain list rather than a page, even though its input is a query map.
     */
    fun getNearDetail(map: HashMap<String, Any>): Observable<BaseResponse<List<NearDetailBean>>>{
        return NetworkManager.getFindService()
            .getNearDetail(map)
    }
}
