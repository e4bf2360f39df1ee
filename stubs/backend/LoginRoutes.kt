// Part of the backend stand-in (see BackendServer): accounts, SMS codes, login and the IM user sig
// (service/LoginService.kt).
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tencent.qcloud.tuicore.UserSig

/**
 * Answers the account paths from the shared Store: each SMS-code route refuses a mobile whose
 * registration doesn't fit its purpose, and register, password reset and code login then check the
 * code kept for that purpose. Password login compares the stored password. The IM routes use the
 * mobile as the IM user id and list one public group per team the user belongs to.
 */
class LoginRoutes(private val store: Store) {

    fun register(server: BackendServer) {
        server.route("GET", "sms/mzUser/send") { sendCode(it, REGISTER, registered = false) }
        server.route("GET", "sms/mzUser/login/send") { sendCode(it, LOGIN, registered = true) }
        server.route("GET", "sms/mzUser/updatePasswordSms") { sendCode(it, PASSWORD, registered = true) }
        server.route("POST", "sms/mzUser/register") { registerUser(it) }
        server.route("POST", "mzUser/login") { loginPassword(it) }
        server.route("POST", "sms/mzUser/phone/login") { loginCode(it) }
        server.route("POST", "sms/mzUser/updatePassword") { setPassword(it) }
        server.route("GET", "mzUser/queryById") { user(it.param("id")) }
        server.route("GET", "tencentRtc/getIMUserSig") { userSig(it) }
        server.route("GET", "tencentIm/joinedGroups") { joinedGroups(it) }
    }

    private fun sendCode(request: Request, purpose: String, registered: Boolean): Any? {
        val mobile = request.param("mobiles") ?: throw Refusal("请输入手机号")
        val known = store.userByMobile(mobile) != null
        if (registered && !known) throw Refusal("该手机号未注册")
        if (!registered && known) throw Refusal("该手机号已注册")
        store.sendCode(purpose, mobile)
        return null
    }

    private fun registerUser(request: Request): Any? {
        val mobile = request.param("mobiles") ?: throw Refusal("请输入手机号")
        val password = request.param("password")
        if (password.isNullOrEmpty()) throw Refusal("请输入密码")
        store.checkCode(REGISTER, mobile, request.param("code"))
        if (store.userByMobile(mobile) != null) throw Refusal("该手机号已注册")
        val id = store.newId()
        store.users[id] = JsonObject().apply {
            addProperty("id", id)
            add("volunteerType", null)
            addProperty("account", mobile)
            addProperty("idCardNo", "")
            addProperty("realname", "")
            addProperty("name", mobile)
            addProperty("icon", "")
            addProperty("volunteerDurationDesc", "0小时")
            addProperty("mobile", mobile)
        }
        store.passwords[id] = password
        return null
    }

    private fun loginPassword(request: Request): JsonObject {
        val user = store.userByMobile(request.param("account") ?: "")
        if (user == null || store.passwords[user.get("id").asString] != request.param("password")) {
            throw Refusal("账号或密码错误")
        }
        return user
    }

    private fun loginCode(request: Request): JsonObject {
        val mobile = request.param("mobiles") ?: ""
        val user = store.userByMobile(mobile) ?: throw Refusal("该手机号未注册")
        store.checkCode(LOGIN, mobile, request.param("code"))
        return user
    }

    private fun setPassword(request: Request): Any? {
        val mobile = request.param("mobiles") ?: ""
        val user = store.userByMobile(mobile) ?: throw Refusal("该手机号未注册")
        val password = request.param("password")
        if (password.isNullOrEmpty()) throw Refusal("请输入密码")
        store.checkCode(PASSWORD, mobile, request.param("code"))
        store.passwords[user.get("id").asString] = password
        return null
    }

    private fun user(id: String?): JsonObject = store.users[id ?: ""] ?: throw Refusal("用户不存在")

    /** The IM user id is the mobile; its sig is made with the key shared with the IM server. */
    private fun userSig(request: Request): JsonObject {
        val mobile = user(request.param("mzUserId")).get("mobile").asString
        return JsonObject().apply {
            addProperty("userId", mobile)
            addProperty("userSig", UserSig.sign(mobile))
        }
    }

    /** For the IM server: one group for each team that the user belongs to, the team id its id. */
    private fun joinedGroups(request: Request): JsonArray {
        val userId = store.userByMobile(request.param("userId") ?: "")?.get("id")?.asString
        val groups = JsonArray()
        store.teams.values.filter { userId != null && store.isTeamMember(it.get("id").asString, userId) }.forEach {
            groups.add(JsonObject().apply {
                addProperty("groupID", it.get("id").asString)
                addProperty("groupName", it.get("name").asString)
                addProperty("groupType", "Public")
            })
        }
        return groups
    }

    companion object {
        private const val REGISTER = "register"
        private const val LOGIN = "login"
        private const val PASSWORD = "password"
    }
}
