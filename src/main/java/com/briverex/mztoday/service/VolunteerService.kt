/*
 * Declares the HTTP API for the volunteer features: dictionary lookups, registration and profile
 * updates, events and applications to them, teams and their members, activity logs, feedback,
 * agreements and file upload. Each call returns an RxJava Observable of BaseResponse, and paged
 * lists nest a BasePageResponse inside it. Many operations come in parallel forms for individual
 * users, public offices and teams or enterprises, each with its own path, so callers must pick the
 * method that matches the account kind. With Retrofit's RxJava adapter, a request is only sent
 * when the returned Observable is subscribed.
 */
package com.briverex.mztoday.service

import com.briverex.mztoday.bean.AppointmentBean
import com.briverex.mztoday.bean.CardTypeBean
import com.briverex.mztoday.bean.EventApplyMemberBean
import com.briverex.mztoday.bean.FeedbackDetailBean
import com.briverex.mztoday.bean.GroupEventBean
import com.briverex.mztoday.bean.MyEventStateBean
import com.briverex.mztoday.bean.MyJoinEventBean
import com.briverex.mztoday.bean.RegionBean
import com.briverex.mztoday.bean.TeamLogBean
import com.briverex.mztoday.bean.VolunteerCiecleBean
import com.briverex.mztoday.bean.VolunteerEventBean
import com.briverex.mztoday.bean.VolunteerGroupBean
import com.briverex.mztoday.bean.VolunteerGroupMemberBean
import com.briverex.mztoday.http.BasePageResponse
import com.briverex.mztoday.http.BaseResponse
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

import java.util.HashMap

import okhttp3.MultipartBody

import pro.wt.mvplib.basemvp.BaseBen

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Has no implementation of its own; Retrofit generates one from the annotations, and the paths
 * have no leading slash, so they resolve against the base URL that instance was built with.
 */
interface VolunteerService {
    /**
     * This and the next five dictionary calls take no parameters and share the CardTypeBean item
     * type, so one list adapter can serve any of them.
     */
    @GET("dic/activityType")
    fun getVolunteerType(): Observable<BaseResponse<List<CardTypeBean>>>
    @GET("dic/idType")
    fun getCardType(): Observable<BaseResponse<List<CardTypeBean>>>

    @GET("dic/enterpriseType")
    fun getCompanyType(): Observable<BaseResponse<List<CardTypeBean>>>
    @GET("dic/industry")
    fun getIndustryList(): Observable<BaseResponse<List<CardTypeBean>>>
    @GET("dic/department")
    fun getPositionList(): Observable<BaseResponse<List<CardTypeBean>>>
    @GET("dic/volunteerServiceType")
    fun getServiceType(): Observable<BaseResponse<List<CardTypeBean>>>
    /**
     * Each map entry becomes one query parameter, with its value converted to text; Retrofit
     * refuses a null value in a QueryMap.
     */
    @GET("dic/region")
    fun getRegionCode(@QueryMap map: HashMap<String, Any>): Observable<BaseResponse<List<RegionBean>>>
    /**
     * Person registration and update return BaseBen, while the enterprise and public office forms
     * below return an untyped body.
     */
    @POST("mzVolunteerUser/apply")
    fun registerPersonVolunteer(@Body requestBean: VolunteerPersonRegisterRequestBean): Observable<BaseResponse<BaseBen>>
    @POST("mzVolunteerUser/update")
    fun updatePersonVolunteer(@Body requestBean: VolunteerPersonUpdateRequestBean): Observable<BaseResponse<BaseBen>>

    @POST("mzVolunteerEnterprise/apply")
    fun registerCompanyVolunteer(@Body requestBean: VolunteerCompanyRegisterRequestBean): Observable<BaseResponse<Any>>

    @POST("mzVolunteerEnterprise/update")
    fun updateCompanyVolunteer(@Body requestBean: VolunteerCompanyUpdateRequestBean): Observable<BaseResponse<Any>>

    @POST("mzVolunteerPublicOffice/apply")
    fun registerGovernmentVolunteer(@Body requestBean: VolunteerGovernmentRegisterRequestBean): Observable<BaseResponse<Any>>

    @POST("mzVolunteerPublicOffice/update")
    fun updateGovernmentVolunteer(@Body requestBean: VolunteerGovernmentUpdateRequestBean): Observable<BaseResponse<Any>>

    /**
     * This and the other paged list calls carry their paging and filter keys in the map; the keys
     * come from the caller, not from this interface.
     */
    @GET("mzVolunteerActivity/queryPageListIssue")
    fun getVolunteerEvent(@QueryMap map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<VolunteerEventBean>>>
    @GET("mzVolunteerActivity/listByVolunteerPublicOfficeId")
    fun getMyReportEvent(@QueryMap map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<VolunteerEventBean>>>

    /**
     * The id is nullable, and Retrofit leaves a null Query parameter out of the URL, so a null id
     * sends the request with no id at all.
     */
    @GET("mzVolunteerActivity/queryById")
    fun getVolunteerEventDetail(@Query("id") id: String?): Observable<BaseResponse<VolunteerEventBean>>

    /**
     * The same path as getMyVolunteerEventApplyDetail, but the result is read as an untyped value
     * instead of MyEventStateBean.
     */
    @GET("mzVolunteerActivityApply/getApplyUser")
    fun getMyVolunteerEventDetail(@Query("volunteerActivityId") eventId: String, @Query("volunteerUserId") userid: String): Observable<BaseResponse<Any>>

    /**
     * Sent as POST with both values in the query string and no body; it shares its path with
     * getOfficeVolunteerEventApplyDetail.
     */
    @POST("mzVolunteerActivityApply/getApplyPublicOffice")
    fun getMyVolunteerEventDetail2(@Query("volunteerActivityId") eventId: String, @Query("volunteerPublicOfficeId") userid: String): Observable<BaseResponse<Any>>

    /**
     * The three applyEvent overloads are chosen at compile time by the request bean's type, and
     * each goes to a different path: this one for a user.
     */
    @POST("mzVolunteerActivityApply/applyUser")
    fun applyEvent(@Body requestBean: VolunteerEventApplyRequestBean): Observable<BaseResponse<Any>>

    /**
     * The public office form of applyEvent.
     */
    @POST("mzVolunteerActivityApply/applyPublicOffice")
    fun applyEvent(@Body requestBean: VolunteerEventApplyOfficeRequestBean): Observable<BaseResponse<Any>>

    /**
     * The team form of applyEvent, picked by passing a VolunteerEventApplyCompanyRequestBean.
     */
    @POST("mzVolunteerActivityApply/applyTeam")
    fun applyEvent(@Body requestBean: VolunteerEventApplyCompanyRequestBean): Observable<BaseResponse<Any>>

    @GET("mzVolunteerActivityApply/listByVolunteerUserId")
    fun getNormalVoluntterEvent(@QueryMap map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<MyJoinEventBean>>>

    @GET("mzVolunteerActivityApply/listByVolunteerPublicOfficeId")
    fun getOfficeVoluntterEvent(@QueryMap map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<MyJoinEventBean>>>

    /**
     * Returns GroupEventBean items, while the enterprise variant below returns MyJoinEventBean for
     * the same kind of listing.
     */
    @GET("mzVolunteerActivityApply/listByVolunteerTeamId")
    fun getGroupEvent(@QueryMap map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<GroupEventBean>>>

    @GET("mzVolunteerActivityApply/listByVolunteerEnterpriseId")
    fun getGroupEvent2(@QueryMap map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<MyJoinEventBean>>>

    @GET("mzVolunteerTeam/list")
    fun getVolunteerGroup(@QueryMap map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<VolunteerGroupBean>>>

    @GET("mzVolunteerTeam/listByVolunteerUserId")
    fun getGroupByNormal(@QueryMap map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<VolunteerGroupBean>>>

    @GET("mzVolunteerTeam/listByVolunteerPublicOfficeId")
    fun getGroupByOffice(@QueryMap map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<VolunteerGroupBean>>>

    @POST("mzVolunteerTeamMember/applyUser")
    fun joinGroupPerson(@Body requestBean: JoinGroupPersonRequestBean): Observable<BaseResponse<BaseBen>>

    @POST("mzVolunteerTeamMember/applyPublicOffice")
    fun joinGroupOffice(@Body requestBean: JoinGroupOfficeRequestBean): Observable<BaseResponse<BaseBen>>

    @GET("mzVolunteerTeamMember/listByVolunteerTeamId")
    fun getGroupMemberList(@QueryMap map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<VolunteerGroupMemberBean>>>

    /**
     * Lists an event's applicants; the Audit variant below uses a separate path for the list under
     * review.
     */
    @GET("mzVolunteerActivityApply/listByVolunteerActivityId")
    fun getEventMemberList(@QueryMap map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<EventApplyMemberBean>>>

    @GET("mzVolunteerActivityApply/listByVolunteerActivityIdAudit")
    fun getEventApplyMemberList(@QueryMap map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<EventApplyMemberBean>>>

    @GET("mzVolunteerTeamMember/listByVolunteerTeamIdAudit")
    fun getGroupMemberApplyList(@QueryMap map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<VolunteerGroupMemberBean>>>

    /**
     * Approves an application by id alone; the id goes in the query string and there is no body.
     */
    @PUT("mzVolunteerActivityApply/applyResolve")
    fun agreeEventApply(@Query("id") id: String): Observable<BaseResponse<Any>>

    /**
     * Rejection sends the reason as a second query parameter, so the text is URL-encoded into the
     * request line.
     */
    @PUT("mzVolunteerActivityApply/applyReject")
    fun disAgreeEventApply(@Query("id") id: String, @Query("rejectReason") rejectReason: String): Observable<BaseResponse<Any>>

    @PUT("mzVolunteerTeamMember/applyResolve")
    fun agreeGroupMember(@Query("id") id: String): Observable<BaseResponse<Any>>

    /**
     * Unlike disAgreeEventApply, a team member rejection sends its data as a JSON body through
     * EventRejectRequestBean.
     */
    @PUT("mzVolunteerTeamMember/applyReject")
    fun refuseGroupMember(@Body id: EventRejectRequestBean): Observable<BaseResponse<Any>>

    /**
     * Carries only an id in the query and no body.
     */
    @POST("mzVolunteerActivity/apply")
    fun reportEvent(@Query("id") id: String): Observable<BaseResponse<Any>>

    /**
     * Save and update both return the resulting VolunteerEventBean, so the caller gets the
     * server's copy of the event back.
     */
    @POST("mzVolunteerActivity/saveByVolunteerPublicOfficeId")
    fun saveEvent(@Body requestBean: ReportVolunteerEventRequestBean): Observable<BaseResponse<VolunteerEventBean>>

    @POST("mzVolunteerActivity/updateById")
    fun updateEvent(@Body requestBean: UpdateVolunteerEventRequestBean): Observable<BaseResponse<VolunteerEventBean>>

    /**
     * Cancels an application by its id through a PUT with no body.
     */
    @PUT("mzVolunteerActivityApply/applyCancel")
    fun cancelEventReport(@Query("id") id: String): Observable<BaseResponse<Any>>

    /**
     * Sign-in and sign-out share SignEventRequestBean and differ only in path.
     */
    @POST("mzVolunteerActivityApply/applySignIn")
    fun signEvent(@Body signEventRequestBean: SignEventRequestBean): Observable<BaseResponse<Any>>

    @POST("mzVolunteerActivityApply/applySignOut")
    fun quitEvent(@Body signEventRequestBean: SignEventRequestBean): Observable<BaseResponse<Any>>

    @GET("mzVolunteerActivityLog/listByVolunteerTeamId")
    fun getTeamLog(@QueryMap map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<TeamLogBean>>>

    /**
     * The full target comes from the url argument, which replaces the base URL if absolute, and
     * each part is added to the multipart body exactly as given, so part names and content types
     * must already be set by the caller.
     */
    @Multipart
    @POST
    fun uploadCover(@Url url: String, @Part parts: List<MultipartBody.Part>): Observable<BaseResponse<String>>

    /**
     * Two feedback paths: this one sends EventFeedbackRequestBean2 to the activity, the next sends
     * EventFeedbackRequestBean to an application.
     */
    @POST("mzVolunteerActivity/updateFeedback")
    fun reportEventFeedback2(@Body feedbackRequestBean: EventFeedbackRequestBean2): Observable<BaseResponse<Any>>

    @POST("mzVolunteerActivityApply/applyFeedback")
    fun reportEventFeedback(@Body feedbackRequestBean: EventFeedbackRequestBean): Observable<BaseResponse<Any>>

    /**
     * Reads one user's feedback for one event, keyed by both ids in the query string.
     */
    @GET("mzVolunteerFeedback/queryMzUserId")
    fun getFeedbackDetail(@Query("volunteerActivityId") eventId: String, @Query("mzUserId") userid: String): Observable<BaseResponse<FeedbackDetailBean>>

    @GET("mzVolunteerArticle/listIssue")
    fun getVolunteerCircle(@QueryMap map: HashMap<String, Any>): Observable<BaseResponse<BasePageResponse<VolunteerCiecleBean>>>

    /**
     * Deletion is keyed only by the id in the query string.
     */
    @DELETE("mzVolunteerActivityLog/delete")
    fun deleteTeamLog(@Query("id") id: String): Observable<BaseResponse<Any>>

    @POST("mzVolunteerActivityLog/saveByVolunteerTeamId")
    fun reportTeamLog(@Body teamLogReQuestBean: TeamLogReQuestBean): Observable<BaseResponse<Any>>

    @GET("mzVolunteerTeam/queryById")
    fun getGroupDetail(@Query("id") teamid: String?): Observable<BaseResponse<VolunteerGroupBean>>

    /**
     * This and the next two read the caller's application state as MyEventStateBean, with user,
     * public office and enterprise variants; the public office one is a POST and the others are
     * GET.
     */
    @GET("mzVolunteerActivityApply/getApplyUser")
    fun getMyVolunteerEventApplyDetail(@Query("volunteerActivityId") eventId: String, @Query("volunteerUserId") userid: String): Observable<BaseResponse<MyEventStateBean>>
    @POST("mzVolunteerActivityApply/getApplyPublicOffice")
    fun getOfficeVolunteerEventApplyDetail(@Query("volunteerActivityId") eventId: String, @Query("volunteerPublicOfficeId") userid: String): Observable<BaseResponse<MyEventStateBean>>
    @GET("mzVolunteerActivityApply/getApplyEnterprise")
    fun getCompanyVolunteerEventApplyDetail(@Query("volunteerActivityId") eventId: String, @Query("volunteerEnterpriseId") userid: String): Observable<BaseResponse<MyEventStateBean>>

    /**
     * The Int is written into the query as its decimal text; the result comes back paged like the
     * list calls.
     */
    @GET("agreement/list")
    fun getAppointment(@Query("agreementType")type: Int): Observable<BaseResponse<BasePageResponse<AppointmentBean>>>

}
