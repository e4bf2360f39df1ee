// Part of the backend stand-in (see BackendServer): the activities that a public office creates,
// publishes and gives feedback on (VolunteerService).
package backend

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Keeps a public office's activities in the Store. Save and update both pass the sent JSON through
 * fill, which types coordinates and counts, adds dictionary texts and sets activityState from the
 * current time against the apply and activity times, so the state is fixed at the last save.
 * Publishing sets applyState 0, and the audit sets it, to 1 by default. An issued activity with
 * applyState 1 refuses updates.
 */
class OfficeRoutes(private val store: Store) {

    private fun time(text: String?) = runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(text)!!.time }.getOrNull()

    /** Takes the sent fields into the activity, typed as the app reads them, with its texts and state. */
    private fun fill(record: JsonObject, sent: JsonObject): JsonObject {
        sent.entrySet().forEach { (key, value) -> if (key != "id") record.add(key, value) }
        for (key in listOf("latitude", "longitude")) record.addProperty(key, sent.get(key)?.asString?.toDoubleOrNull() ?: 0.0)
        for (key in listOf("applyNum", "signInScope", "activityRewardNum")) record.addProperty(key, sent.get(key)?.asString?.toIntOrNull() ?: 0)
        record.addProperty("activityType_dictText", store.dictText("activityType", record.get("activityType")?.asString))
        record.addProperty("regionCode_dictText", store.regionName(record.get("regionCode")?.asString))
        val now = System.currentTimeMillis()
        val state = when {
            now < (time(record.get("applyTimeStart")?.asString) ?: 0) -> 0
            now < (time(record.get("activityTimeStart")?.asString) ?: 0) -> 1
            now < (time(record.get("activityTimeEnd")?.asString) ?: 0) -> 2
            else -> 3
        }
        record.addProperty("activityState", state)
        record.addProperty("activityState_dictText", listOf("未开始", "报名中", "已开始", "已结束")[state])
        record.addProperty("modifiedtime", store.now())
        return record
    }

    fun register(server: BackendServer) {
        server.route("GET", "mzVolunteerActivity/listByVolunteerPublicOfficeId") { request ->
            page(store.activities.filter { it.get("volunteerPublicOfficeId").asString == request.param("volunteerPublicOfficeId") }, request)
        }
        server.route("POST", "mzVolunteerActivity/saveByVolunteerPublicOfficeId") { request ->
            val office = store.users.values.mapNotNull { it.get("mzVolunteerPublicOffice")?.takeIf { o -> o.isJsonObject }?.asJsonObject }
                .firstOrNull { it.get("id").asString == request.param("volunteerPublicOfficeId") } ?: throw Refusal("单位不存在")
            fill(JsonObject().apply {
                addProperty("id", store.newId())
                addProperty("createtime", store.now())
                addProperty("isIssue", false)
                addProperty("isFeedback", false)
                addProperty("applySuccessNum", 0)
                add("mzVolunteerPublicOffice", office)
            }, request.json).also { store.activities.add(it) }
        }
        server.route("POST", "mzVolunteerActivity/updateById") { request ->
            val record = store.activity(request.param("id"))
            if (record.get("isIssue").asBoolean && record.get("applyState")?.asInt == 1) throw Refusal("已发布的活动不能修改")
            fill(record, request.json)
        }
        // Publishing sends the activity to the back office's review (applyState 0).
        server.route("POST", "mzVolunteerActivity/apply") { request ->
            store.activity(request.param("id")).apply {
                addProperty("isIssue", true)
                addProperty("applyState", 0)
            }
            null
        }
        server.route("PUT", "backOffice/activity/audit") { request ->
            store.activity(request.param("id")).addProperty("applyState", request.param("applyState")?.toIntOrNull() ?: 1)
            null
        }
        // The office's own feedback on its activity, which it reads back as its user's feedback.
        server.route("POST", "mzVolunteerActivity/updateFeedback") { request ->
            val record = store.activity(request.param("id")).apply { addProperty("isFeedback", true) }
            store.feedbacks.add(JsonObject().apply {
                addProperty("id", store.newId())
                addProperty("volunteerActivityId", record.get("id").asString)
                addProperty("mzUserId", record.getAsJsonObject("mzVolunteerPublicOffice").get("mzUserId").asString)
                addProperty("content", request.param("content"))
                add("photoFile", request.json.get("activityPhotoFile"))
            })
            null
        }
    }
}
