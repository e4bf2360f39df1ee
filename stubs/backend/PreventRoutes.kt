// Part of the backend stand-in (see BackendServer): families, their members and the members'
// positions (service/PreventService.kt).
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class PreventRoutes(private val store: Store) {

    fun register(server: BackendServer) {
        server.route("GET", "mzGuardFamily/listByUserId") { familyOf(it.param("mzUserId") ?: "") }
        server.route("PUT", "mzGuardFamily/editByGuardFamilyId") { saveFamily(it) }
        server.route("GET", "mzGuardFamilyMember/listAudit") { applications(it.param("mzUserId") ?: "") }
        server.route("POST", "mzGuardFamilyMember/apply") { apply(it) }
        server.route("PUT", "mzGuardFamilyMember/applyCancel") { quit(it.param("id") ?: "") }
        server.route("PUT", "mzGuardFamilyMember/applyResolve") { member(it.param("id")).addProperty("applyState", "1"); null }
        server.route("PUT", "mzGuardFamilyMember/applyReject") { store.familyMembers.remove(member(it.param("id"))); null }
        server.route("POST", "mzGuardFamilyMember/editByUserId") { rename(it) }
        server.route("POST", "mzGuardFamilyMember/addLocation") { addLocation(it) }
        server.route("GET", "mzGuardFamilyMember/listLocation") { track(it.param("guardFamilyMemberId") ?: "") }
    }

    private fun membershipOf(userId: String) = store.familyMembers.firstOrNull { it.get("mzUserId").asString == userId }

    private fun member(id: String?) =
        store.familyMembers.firstOrNull { it.get("id").asString == id } ?: throw Refusal("成员不存在")

    private fun user(id: String) = store.users[id] ?: throw Refusal("用户不存在")

    /**
     * The user's family with its agreed members, each with their last position; an empty object
     * while the user's request waits; null without a family.
     */
    private fun familyOf(userId: String): JsonObject? {
        val membership = membershipOf(userId) ?: return null
        if (membership.get("applyState").asString != "1") return JsonObject()
        val familyId = membership.get("mzGuardFamilyId").asString
        val family = store.families[familyId]!!.deepCopy()
        val members = JsonArray()
        store.familyMembers.filter { it.get("mzGuardFamilyId").asString == familyId && it.get("applyState").asString == "1" }
            .forEach { member ->
                val view = member.deepCopy()
                view.add("mzUser", store.users[member.get("mzUserId").asString])
                val last = store.locations.lastOrNull { it.get("guardFamilyMemberId").asString == member.get("id").asString }
                view.add("mzGuardFamilyMemberLocation", last)
                members.add(view)
            }
        family.addProperty("guardFamilyMemberId", membership.get("id").asString)
        family.add("mzGuardFamilyMemberVOList", members)
        return family
    }

    /** Creates the user's family, with the user as its first member, or updates the one they head. */
    private fun saveFamily(request: Request): Any? {
        val userId = request.param("mzUserId") ?: ""
        val name = request.param("name")
        if (name.isNullOrEmpty()) throw Refusal("请输入家庭名称")
        val family = store.families.values.firstOrNull { it.get("mzUserId").asString == userId } ?: run {
            if (membershipOf(userId) != null) throw Refusal("您已加入家庭")
            val id = store.newId()
            JsonObject().apply {
                addProperty("id", id)
                addProperty("mzUserId", userId)
                addProperty("createTime", store.now())
                addProperty("sysOrgCode", "")
                store.families[id] = this
                store.familyMembers.add(newMember(id, userId, user(userId).get("name").asString, "1", ""))
            }
        }
        family.addProperty("name", name)
        family.addProperty("latitude", request.param("latitude")?.toDoubleOrNull() ?: 0.0)
        family.addProperty("longitude", request.param("longitude")?.toDoubleOrNull() ?: 0.0)
        family.addProperty("regionAddr", request.param("regionAddr") ?: "")
        family.addProperty("regionCode", request.param("regionCode") ?: "")
        return null
    }

    private fun newMember(familyId: String, userId: String, name: String, state: String, remark: String) = JsonObject().apply {
        addProperty("id", store.newId())
        addProperty("mzGuardFamilyId", familyId)
        addProperty("mzUserId", userId)
        addProperty("name", name)
        addProperty("applyState", state)
        addProperty("remark", remark)
        addProperty("createTime", store.now())
        addProperty("updateTime", store.now())
    }

    private fun apply(request: Request): Any? {
        val userId = request.param("mzUserId") ?: ""
        val familyId = request.param("mzGuardFamilyId") ?: ""
        user(userId)
        if (store.families[familyId] == null) throw Refusal("家庭不存在")
        if (membershipOf(userId) != null) throw Refusal("您已加入家庭或申请待审核")
        store.familyMembers.add(newMember(familyId, userId, request.param("name") ?: "", "0", request.param("remark") ?: ""))
        return null
    }

    /** The requests waiting to join the family that the user heads, with the applicant. */
    private fun applications(userId: String): JsonArray {
        val family = store.families.values.firstOrNull { it.get("mzUserId").asString == userId }
        val list = JsonArray()
        store.familyMembers.filter {
            family != null && it.get("mzGuardFamilyId").asString == family.get("id").asString && it.get("applyState").asString == "0"
        }.forEach { list.add(it.deepCopy().apply { add("mzUser", store.users[it.get("mzUserId").asString]) }) }
        return list
    }

    /** The user leaves their family; when the head leaves, the family ends. */
    private fun quit(userId: String): Any? {
        val membership = membershipOf(userId) ?: throw Refusal("您未加入家庭")
        val familyId = membership.get("mzGuardFamilyId").asString
        if (store.families[familyId]?.get("mzUserId")?.asString == userId) {
            store.families.remove(familyId)
            store.familyMembers.removeIf { it.get("mzGuardFamilyId").asString == familyId }
        } else {
            store.familyMembers.remove(membership)
        }
        return null
    }

    private fun rename(request: Request): Any? {
        val membership = membershipOf(request.param("mzUserId") ?: "")
        if (membership == null || membership.get("mzGuardFamilyId").asString != request.param("mzGuardFamilyId")) {
            throw Refusal("您未加入该家庭")
        }
        membership.addProperty("name", request.param("name") ?: "")
        return null
    }

    private fun addLocation(request: Request): Any? {
        val memberId = member(request.param("guardFamilyMemberId")).get("id").asString
        store.locations.add(JsonObject().apply {
            addProperty("guardFamilyMemberId", memberId)
            addProperty("latitude", request.param("latitude")?.toDoubleOrNull() ?: 0.0)
            addProperty("longitude", request.param("longitude")?.toDoubleOrNull() ?: 0.0)
            addProperty("regionAddr", request.param("regionAddr") ?: "")
            addProperty("regionCode", request.param("regionCode") ?: "")
            addProperty("createTime", store.now())
        })
        return null
    }

    private fun track(memberId: String): List<JsonObject> = store.locations.filter { it.get("guardFamilyMemberId").asString == memberId }
}
