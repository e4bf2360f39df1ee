// Part of the backend stand-in (see BackendServer): volunteer teams and their members, and the
// sign-ups to volunteer activities (VolunteerService).
package backend

import com.google.gson.JsonObject

class TeamRoutes(private val store: Store) {

    private fun teamOf(id: String?) = store.teams[id ?: ""] ?: throw Refusal("团队不存在")

    /** The team as the app reads it (VolunteerGroupBean), with its counts as they are now. */
    private fun team(record: JsonObject): JsonObject = record.deepCopy().apply {
        val id = record.get("id").asString
        addProperty("teamMemberNum", 1 + store.teamMembers.count { it.get("volunteerTeamId").asString == id && it.get("applyState").asString == "1" })
        addProperty("applyActivityNum", store.applies.count { it.get("volunteerTeamId")?.asString == id })
    }

    /** The user whose volunteer application of this kind has this id. */
    private fun owner(field: String, id: String?): JsonObject = store.users.values.firstOrNull {
        it.get(field)?.takeIf { r -> r.isJsonObject }?.asJsonObject?.get("id")?.asString == id
    } ?: throw Refusal("志愿者不存在")

    /** A member's record as the app reads it (VolunteerGroupMemberBean), with the user. */
    private fun member(record: JsonObject): JsonObject = record.deepCopy().apply {
        add("mzUser", store.users[record.get("mzUserId").asString])
    }

    /** The team's members (applyState "1") or join requests ("0") whose name holds the one sent, one page of them. */
    private fun members(request: Request, state: String): JsonObject = page(store.teamMembers.filter {
        it.get("volunteerTeamId").asString == request.param("volunteerTeamId") && it.get("applyState").asString == state &&
            it.get("name").asString.contains(request.param("name") ?: "")
    }.map(::member), Request(request.query - "name", request.body, request.contentType))

    /** An individual (1) or public-office (3) volunteer asks to join a team; the team reviews it. */
    private fun join(request: Request, field: String, key: String, type: Int): Any? {
        val team = teamOf(request.param("volunteerTeamId"))
        val user = owner(field, request.param(key))
        val teamId = team.get("id").asString
        val userId = user.get("id").asString
        if (store.isTeamMember(teamId, userId) || store.teamMembers.any {
                it.get("volunteerTeamId").asString == teamId && it.get("mzUserId").asString == userId && it.get("applyState").asString == "0"
            }) throw Refusal("您已申请加入该团队")
        store.teamMembers.add(JsonObject().apply {
            addProperty("id", store.newId())
            addProperty("volunteerTeamId", teamId)
            addProperty("mzUserId", userId)
            addProperty(key, request.param(key))
            addProperty("name", user.getAsJsonObject(field).get("name")?.asString ?: user.get("name").asString)
            addProperty("volunteerType", type.toString())
            addProperty("volunteerType_dictText", if (type == 1) "个人志愿者" else "公职志愿者")
            addProperty("applyState", "0")
            addProperty("applyState_dictText", "待审核")
            addProperty("rejectReason", "")
            addProperty("remark", "")
            addProperty("createTime", store.now())
        })
        return null
    }

    /** The app user behind a sign-up: the person, the office or the team's principal. */
    private fun owner(record: JsonObject): String = when {
        record.has("volunteerUserId") -> owner("mzVolunteerUser", record.get("volunteerUserId").asString)
        record.has("volunteerPublicOfficeId") -> owner("mzVolunteerPublicOffice", record.get("volunteerPublicOfficeId").asString)
        else -> teamOf(record.get("volunteerTeamId").asString)
    }.let { it.get("principalId")?.asString ?: it.get("id").asString }

    /** A sign-up as the app reads it (MyJoinEventBean, GroupEventBean), with its activity. */
    private fun signUp(record: JsonObject): JsonObject = record.deepCopy().apply {
        add("mzVolunteerActivity", store.activities.firstOrNull { it.get("id").asString == record.get("volunteerActivityId").asString })
    }

    /**
     * A volunteer (by [key]; applyType 1 user, 2 team, 3 public office, as volunteerType) signs up for an activity: pending
     * (applyState 0) where the activity reviews sign-ups, else agreed (1) at once.
     */
    private fun signUpFor(request: Request, key: String, type: Int): Any? {
        val activity = store.activity(request.param("volunteerActivityId"))
        val who = request.param(key) ?: throw Refusal("报名人有误")
        if (store.applies.any { it.get("volunteerActivityId").asString == activity.get("id").asString && it.get(key)?.asString == who }) {
            throw Refusal("您已报名该活动")
        }
        val audit = activity.get("isApplyAudit")?.asBoolean ?: false
        store.applies.add(request.json.deepCopy().apply {
            addProperty("id", store.newId())
            addProperty("applyType", type)
            addProperty("applyState", if (audit) 0 else 1)
            addProperty("activityApplyState", 0)
            addProperty("planApplyNum", getAsJsonArray("volunteerTeamMemberIdList")?.size() ?: 1)
            addProperty("createTime", store.now())
        })
        if (!audit) activity.addProperty("applySuccessNum", activity.get("applySuccessNum").asInt + 1)
        return null
    }

    private fun signUpOf(id: String?) = store.applies.firstOrNull { it.get("id").asString == id } ?: throw Refusal("报名不存在")

    /**
     * Whether the sign-up is of the volunteer that the request names by [key]; a company's are
     * those of its team.
     */
    private fun signedUpBy(request: Request, key: String): (JsonObject) -> Boolean {
        if (key != "volunteerEnterpriseId") return { it.get(key)?.asString == request.param(key) }
        val team = store.teams.values.firstOrNull { it.get("volunteerEnterpriseId").asString == request.param(key) }?.get("id")?.asString
        return { it.get("volunteerTeamId")?.asString == team }
    }

    /** The sign-ups of one volunteer (by [key]), one page of them. */
    private fun signUpsOf(request: Request, key: String): JsonObject =
        page(store.applies.filter(signedUpBy(request, key)).map(::signUp), Request(request.query - key, request.body, request.contentType))

    /** One volunteer's sign-up to one activity (MyEventStateBean), or none. */
    private fun findSignUp(request: Request, key: String): JsonObject? {
        val mine = signedUpBy(request, key)
        return store.applies.firstOrNull { it.get("volunteerActivityId").asString == request.param("volunteerActivityId") && mine(it) }
    }

    /** Signing in (activityApplyState 0 to 1) or out (1 to 2): the time, address and position are kept. */
    private fun sign(request: Request, from: Int, to: Int, prefix: String): Any? {
        val record = signUpOf(request.param("volunteerActivityApplyId"))
        if (record.get("applyState").asInt != 1 || record.get("activityApplyState").asInt != from) throw Refusal("当前不可操作")
        record.addProperty("activityApplyState", to)
        record.addProperty("${prefix}Time", store.now())
        for (key in listOf("addr", "latitude", "longitude", "regionCode")) record.add(prefix + key.replaceFirstChar { it.uppercase() }, request.json.get(key))
        return null
    }

    /** A sign-up as the office's review lists read it (EventApplyMemberBean). */
    private fun applicant(record: JsonObject): JsonObject = record.deepCopy().apply {
        addProperty("name", record.get("contactName")?.asString)
        addProperty("applyType_dictText", listOf("", "个人志愿者", "志愿团体", "公职志愿者")[record.get("applyType").asInt])
        addProperty("activityApplyState_dictText", listOf("待签到", "已签到", "已签退", "已反馈")[record.get("activityApplyState").asInt])
    }

    private fun signUpsOfActivity(request: Request, state: Int): JsonObject = page(store.applies.filter {
        it.get("volunteerActivityId").asString == request.param("volunteerActivityId") && it.get("applyState").asInt == state &&
            it.get("contactName").asString.contains(request.param("contactName") ?: "")
    }.map(::applicant), Request(request.query - "contactName" - "applyState", request.body, request.contentType))

    fun register(server: BackendServer) {
        server.route("GET", "mzVolunteerActivityApply/listByVolunteerUserId") { signUpsOf(it, "volunteerUserId") }
        server.route("GET", "mzVolunteerActivityApply/listByVolunteerPublicOfficeId") { signUpsOf(it, "volunteerPublicOfficeId") }
        server.route("GET", "mzVolunteerActivityApply/listByVolunteerEnterpriseId") { signUpsOf(it, "volunteerEnterpriseId") }
        server.route("GET", "mzVolunteerActivityApply/getApplyUser") { findSignUp(it, "volunteerUserId") }
        server.route("POST", "mzVolunteerActivityApply/getApplyPublicOffice") { findSignUp(it, "volunteerPublicOfficeId") }
        server.route("GET", "mzVolunteerActivityApply/getApplyEnterprise") { findSignUp(it, "volunteerEnterpriseId") }
        server.route("PUT", "mzVolunteerActivityApply/applyCancel") { request ->
            if (!store.applies.removeIf { it.get("id").asString == request.param("id") && it.get("applyState").asInt == 0 }) throw Refusal("报名不可取消")
            null
        }
        server.route("POST", "mzVolunteerActivityApply/applySignIn") { sign(it, 0, 1, "signIn") }
        server.route("POST", "mzVolunteerActivityApply/applySignOut") { sign(it, 1, 2, "signOut") }
        server.route("POST", "mzVolunteerActivityApply/applyFeedback") { request ->
            val record = signUpOf(request.param("volunteerActivityApplyId"))
            if (record.get("activityApplyState").asInt != 2) throw Refusal("签退后才能反馈")
            record.addProperty("activityApplyState", 3)
            store.feedbacks.add(JsonObject().apply {
                addProperty("id", store.newId())
                addProperty("volunteerActivityId", record.get("volunteerActivityId").asString)
                addProperty("mzUserId", request.param("mzUserId") ?: owner(record))
                addProperty("content", request.param("content"))
                add("photoFile", request.json.get("photoFile"))
            })
            null
        }
        server.route("GET", "mzVolunteerFeedback/queryMzUserId") { request ->
            store.feedbacks.lastOrNull { it.get("volunteerActivityId").asString == request.param("volunteerActivityId") && it.get("mzUserId").asString == request.param("mzUserId") }
        }
        server.route("GET", "mzVolunteerActivityApply/listByVolunteerActivityId") { signUpsOfActivity(it, 1) }
        server.route("GET", "mzVolunteerActivityApply/listByVolunteerActivityIdAudit") { signUpsOfActivity(it, 0) }
        server.route("PUT", "mzVolunteerActivityApply/applyResolve") { request ->
            val record = signUpOf(request.param("id"))
            record.addProperty("applyState", 1)
            store.activity(record.get("volunteerActivityId").asString).apply { addProperty("applySuccessNum", get("applySuccessNum").asInt + 1) }
            null
        }
        server.route("PUT", "mzVolunteerActivityApply/applyReject") { request ->
            signUpOf(request.param("id")).apply {
                addProperty("applyState", 2)
                addProperty("rejectReason", request.param("rejectReason"))
            }
            null
        }
        server.route("GET", "mzVolunteerActivity/queryById") { store.activity(it.param("id")) }
        server.route("POST", "mzVolunteerActivityApply/applyUser") { signUpFor(it, "volunteerUserId", 1) }
        server.route("POST", "mzVolunteerActivityApply/applyPublicOffice") { signUpFor(it, "volunteerPublicOfficeId", 3) }
        server.route("POST", "mzVolunteerActivityApply/applyTeam") { signUpFor(it, "volunteerTeamId", 2) }
        server.route("GET", "mzVolunteerActivityApply/listByVolunteerTeamId") { request ->
            page(store.applies.filter { it.get("volunteerTeamId")?.asString == request.param("volunteerTeamId") }.map(::signUp), request)
        }

        server.route("GET", "mzVolunteerTeam/list") { request ->
            val teams = store.teams.values.map(::team).sortedBy { it.get("createTime").asString }
            page(when (request.param("teamMemberNumOrder")) {
                "asc" -> teams.sortedBy { it.get("teamMemberNum").asInt }
                "desc" -> teams.sortedByDescending { it.get("teamMemberNum").asInt }
                else -> teams
            }, request)
        }
        server.route("GET", "mzVolunteerTeam/queryById") { team(teamOf(it.param("id"))) }
        server.route("GET", "mzVolunteerTeam/queryByVolunteerEnterpriseId") { request ->
            store.teams.values.firstOrNull { it.get("volunteerEnterpriseId").asString == request.param("volunteerEnterpriseId") }?.let(::team)
        }
        server.route("POST", "mzVolunteerTeamMember/applyUser") { join(it, "mzVolunteerUser", "volunteerUserId", 1) }
        server.route("POST", "mzVolunteerTeamMember/applyPublicOffice") { join(it, "mzVolunteerPublicOffice", "volunteerPublicOfficeId", 3) }
        server.route("PUT", "mzVolunteerTeamMember/applyResolve") { request ->
            store.teamMembers.firstOrNull { it.get("id").asString == request.param("id") }?.apply {
                addProperty("applyState", "1")
                addProperty("applyState_dictText", "已通过")
            } ?: throw Refusal("申请不存在")
            null
        }
        server.route("PUT", "mzVolunteerTeamMember/applyReject") { request ->
            if (!store.teamMembers.removeIf { it.get("id").asString == request.param("id") }) throw Refusal("申请不存在")
            null
        }
        server.route("GET", "mzVolunteerTeamMember/listByVolunteerTeamIdAudit") { members(it, "0") }
        for ((key, field) in listOf("volunteerUserId" to "mzVolunteerUser", "volunteerPublicOfficeId" to "mzVolunteerPublicOffice")) {
            server.route("GET", "mzVolunteerTeam/listBy${key.replaceFirstChar { it.uppercase() }}") { request ->
                val userId = owner(field, request.param(key)).get("id").asString
                page(store.teams.values.filter { store.isTeamMember(it.get("id").asString, userId) }.map(::team), Request(request.query - key, request.body, request.contentType))
            }
        }
        server.route("GET", "mzVolunteerActivityLog/listByVolunteerTeamId") { request ->
            page(store.logs.filter { it.get("volunteerTeamId").asString == request.param("volunteerTeamId") }.reversed(), request)
        }
        server.route("POST", "mzVolunteerActivityLog/saveByVolunteerTeamId") { request ->
            val team = teamOf(request.param("volunteerTeamId"))
            if (request.param("content").isNullOrEmpty()) throw Refusal("请输入内容")
            store.logs.add(request.json.deepCopy().apply {
                addProperty("id", store.newId())
                addProperty("createTime", store.now())
                addProperty("mzUserId_dictText", team.get("principalName")?.asString)
                add("mzVolunteerTeam", team(team))
            })
            null
        }
        server.route("DELETE", "mzVolunteerActivityLog/delete") { request ->
            if (!store.logs.removeIf { it.get("id").asString == request.param("id") }) throw Refusal("日志不存在")
            null
        }
        server.route("GET", "mzVolunteerTeamMember/listByVolunteerTeamId") { members(it, "1") }
    }
}
