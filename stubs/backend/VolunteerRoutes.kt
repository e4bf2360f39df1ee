// Part of the backend stand-in (see BackendServer): the dictionaries and volunteer activities
// (VolunteerService).
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class VolunteerRoutes(private val store: Store) {

    private fun user(id: String?) = store.users[id ?: ""] ?: throw Refusal("用户不存在")

    /**
     * The user applies to be a volunteer of this kind (1 person, 2 team, 3 public office): the
     * application is kept on the user at applyState 0, where UserExt reads it.
     */
    private fun apply(request: Request, kind: Int, field: String): Any? {
        val user = user(request.param("mzUserId"))
        val record = request.json.deepCopy().apply {
            addProperty("id", store.newId())
            addProperty("mzUserId", user.get("id").asString)
            addProperty("applyState", 0)
            add("rejectReason", null)
            addProperty("createTime", store.now())
            addProperty("regionCode_dictText", store.regionName(request.param("regionCode")))
        }
        user.addProperty("volunteerType", kind)
        user.add(field, record)
        return null
    }

    /** Changes the user's application of this kind with the fields sent. */
    private fun update(request: Request, field: String): Any? {
        val owner = store.users.values.firstOrNull {
            it.get(field)?.takeIf { r -> r.isJsonObject }?.asJsonObject?.get("id")?.asString == request.param("id")
        } ?: throw Refusal("申请不存在")
        val record = owner.getAsJsonObject(field)
        request.json.entrySet().forEach { (key, value) -> if (key != "id" && key != "applyState") record.add(key, value) }
        record.addProperty("regionCode_dictText", store.regionName(record.get("regionCode")?.asString))
        return null
    }

    /** The back office agrees (applyState 1) or refuses (2, with rejectReason) a user's application. */
    private fun audit(request: Request): Any? {
        val user = user(request.param("mzUserId"))
        val field = APPLICATIONS[user.get("volunteerType")?.takeUnless { it.isJsonNull }?.asInt ?: 0] ?: throw Refusal("没有申请")
        val record = user.getAsJsonObject(field)
        record.addProperty("applyState", request.param("applyState")?.toIntOrNull() ?: throw Refusal("状态有误"))
        record.addProperty("rejectReason", request.param("rejectReason"))
        if (field == "mzVolunteerEnterprise" && record.get("applyState").asInt == 1) team(user, record)
        return null
    }

    /** An agreed enterprise leads its own volunteer team, made from its application once. */
    private fun team(user: JsonObject, enterprise: JsonObject) {
        if (store.teams.values.any { it.get("volunteerEnterpriseId").asString == enterprise.get("id").asString }) return
        val id = store.newId()
        store.teams[id] = JsonObject().apply {
            addProperty("id", id)
            addProperty("volunteerEnterpriseId", enterprise.get("id").asString)
            addProperty("principalId", user.get("id").asString)
            for ((to, from) in TEAM_FIELDS) add(to, enterprise.get(from))
            addProperty("teamType_dictText", store.dictText("volunteerServiceType", enterprise.get("volunteerServiceType")?.asString))
            addProperty("createTime", store.now())
            add("teamPhotoFile", enterprise.get("enterprisePhotoFile") ?: JsonArray())
            addProperty("teamMemberNum", 1)
            addProperty("applyActivityNum", 0)
        }
    }

    companion object {
        /** The team's fields from its enterprise's application. */
        val TEAM_FIELDS = mapOf(
            "name" to "name", "principalName" to "principalName", "principalTel" to "principalTel",
            "regionCode" to "regionCode", "regionCode_dictText" to "regionCode_dictText", "regionAddr" to "regionAddr",
            "latitude" to "latitude", "longitude" to "longitude", "logoFile" to "logoFile", "coverFile" to "logoFile",
            "teamIntro" to "enterpriseIntro", "teamType" to "volunteerServiceType"
        )

        /** The application fields of UserInfoBean by volunteerType, and their paths. */
        val APPLICATIONS = mapOf(1 to "mzVolunteerUser", 2 to "mzVolunteerEnterprise", 3 to "mzVolunteerPublicOffice")
    }

    fun register(server: BackendServer) {
        server.route("GET", "mzVolunteerActivity/queryPageListIssue") { request ->
            page(store.activities.filter { it.get("isIssue").asBoolean && it.get("applyState")?.asInt == 1 }, request)
        }
        for (name in listOf("activityType", "idType", "enterpriseType", "industry", "department", "volunteerServiceType")) {
            server.route("GET", "dic/$name") { store.seed.getAsJsonObject("dictionaries").get(name) }
        }
        for ((kind, field) in APPLICATIONS) {
            server.route("POST", "$field/apply") { apply(it, kind, field) }
            server.route("POST", "$field/update") { update(it, field) }
        }
        server.route("PUT", "backOffice/volunteer/audit") { audit(it) }
        server.route("GET", "dic/region") { request ->
            store.seedList("regions").filter { it.get("parentCode").asString == (request.param("parentCode") ?: "532503000000") }
        }
    }
}
