// Part of the backend stand-in (see BackendServer): its data, in memory, plus the seed file of
// what the app only reads.
package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class Store {

    /** The read-only data: dictionaries, banners, news and the like. */
    val seed: JsonObject = Store::class.java.getResourceAsStream("/backend/seed.json")!!
        .reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }

    /** Volunteer activities, from the seed and as they are published. */
    val activities = CopyOnWriteArrayList<JsonObject>()

    /** Uploaded files by path, photo and video reports, and officers on duty. */
    val files = ConcurrentHashMap<String, ByteArray>()
    val reports = CopyOnWriteArrayList<JsonObject>()
    val officers = CopyOnWriteArrayList<JsonObject>()

    /** Claims of creative-platform projects, as sent. */
    val claims = CopyOnWriteArrayList<JsonObject>()

    /** Families (PreventHomeBean), their members (PreventHomeMemberBean) and uploaded positions. */
    val families = ConcurrentHashMap<String, JsonObject>()
    val familyMembers = CopyOnWriteArrayList<JsonObject>()
    val locations = CopyOnWriteArrayList<JsonObject>()

    init {
        seed.getAsJsonArray("activities")?.forEach { activities.add(it.asJsonObject) }
        // The seed's pictures are plain placeholders in images/: head.png for the heads, and for
        // the others a colour by the number in the name, so that neighbours differ.
        Regex("\"(upload/([a-z]+)(\\d*)\\.png)\"").findAll(seed.toString()).forEach {
            val (path, name, number) = it.destructured
            val picture = if (number.isEmpty()) name else "c${number.toInt() % 5}"
            files[path] = Store::class.java.getResourceAsStream("/backend/images/$picture.png")!!.readBytes()
        }
    }

    /** The seed list under [name], each entry a JSON object. */
    fun seedList(name: String): List<JsonObject> = seed.getAsJsonArray(name)?.map { it.asJsonObject }.orEmpty()

    /** The title of this value in the seed's dictionary of this name, or "". */
    fun dictText(name: String, value: String?): String = seed.getAsJsonObject("dictionaries").getAsJsonArray(name)
        .map { it.asJsonObject }.firstOrNull { it.get("value").asString == value }?.get("title")?.asString ?: ""

    /** The name of the region of this code, or "". */
    fun regionName(code: String?): String =
        seedList("regions").firstOrNull { it.get("value").asString == code }?.get("title")?.asString ?: ""

    fun activity(id: String?): JsonObject = activities.firstOrNull { it.get("id").asString == id } ?: throw Refusal("活动不存在")

    fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())

    /** Users by id, as the app reads them (UserInfoBean), with their password beside. */
    val users = ConcurrentHashMap<String, JsonObject>()
    val passwords = ConcurrentHashMap<String, String>()

    /** Open SMS codes by purpose and phone. */
    private val codes = ConcurrentHashMap<String, String>()

    /** Volunteer teams by id, and their members' records (volunteerTeamId, mzUserId, applyState). */
    val teams = ConcurrentHashMap<String, JsonObject>()
    val teamMembers = CopyOnWriteArrayList<JsonObject>()

    /** Sign-ups to activities (MyJoinEventBean): by volunteerUserId, volunteerPublicOfficeId or volunteerTeamId. */
    val applies = CopyOnWriteArrayList<JsonObject>()

    /** Feedback on activities (FeedbackDetailBean), by volunteerActivityId and mzUserId. */
    val feedbacks = CopyOnWriteArrayList<JsonObject>()

    /** Teams' activity logs (TeamLogBean). */
    val logs = CopyOnWriteArrayList<JsonObject>()

    private val random = SecureRandom()

    fun newId(): String = UUID.randomUUID().toString().replace("-", "")

    fun userByMobile(mobile: String): JsonObject? = users.values.firstOrNull { it.get("mobile").asString == mobile }

    /** A random six-digit code for this purpose and phone, written to the server's log. */
    fun sendCode(purpose: String, mobile: String) {
        val code = String.format("%06d", random.nextInt(1_000_000))
        codes["$purpose:$mobile"] = code
        BackendServer.log.info("SMS code $code for $mobile ($purpose)")
    }

    /** A team's principal, or a member whose request was agreed (applyState 1). */
    fun isTeamMember(teamId: String, userId: String): Boolean =
        teams[teamId]?.get("principalId")?.asString == userId || teamMembers.any {
            it.get("volunteerTeamId").asString == teamId && it.get("mzUserId").asString == userId &&
                it.get("applyState").asString == "1"
        }

    /** Takes the code if it is the one sent; a code works once. */
    fun checkCode(purpose: String, mobile: String, code: String?) {
        if (code == null || !codes.remove("$purpose:$mobile", code)) throw Refusal("验证码错误")
    }
}
