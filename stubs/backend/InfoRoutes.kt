// Part of the backend stand-in (see BackendServer): what the app only reads from the seed file:
// banners, news, the digital forum, navigation, agreements, volunteer news and nearby places
// (InformationService, FindService).
package backend

import com.google.gson.JsonObject

class InfoRoutes(private val store: Store) {

    fun register(server: BackendServer) {
        server.route("GET", "banner/mzBanner/list") { page(store.seedList("banners"), it) }
        server.route("GET", "news/mzNewsFrontPage/list") { page(news("frontPage"), it) }
        server.route("GET", "news/all/list") { page(news("all"), it) }
        server.route("GET", "news/creativePlatform/list") { page(news("creativePlatform"), it) }
        server.route("GET", "forum/list") { page(store.seedList("forum"), it) }
        server.route("GET", "navigation/queryListAll") { store.seed.get("navigation") }
        server.route("GET", "agreement/list") { page(store.seedList("agreements"), it) }
        server.route("GET", "news/all/queryById") { byId(store.seedList("news") + store.seedList("forum"), it) }
        server.route("GET", "forum/queryById") { byId(store.seedList("forum"), it) }
        server.route("POST", "news/creativePlatform/add") { claim(it) }
        server.route("GET", "insta/queryMatterType") { store.seed.get("matterTypes") }
        server.route("GET", "insta/queryMatter") { near(it) }
        server.route("GET", "mzVolunteerArticle/listIssue") { page(store.seedList("articles"), it) }
        server.route("GET", "mzVolunteerArticle/queryByIdIssue") { byId(store.seedList("articles"), it) }
    }

    private fun byId(list: List<JsonObject>, request: Request): JsonObject =
        list.firstOrNull { it.get("id").asString == request.param("id") } ?: throw Refusal("内容不存在")

    /** A company claims a project of the creative platform. */
    private fun claim(request: Request): String {
        val project = request.param("applyItemId") ?: ""
        if (news("creativePlatform").none { it.get("id").asString == project }) throw Refusal("项目不存在")
        for (field in listOf("companyName", "chargePerson", "contactNumber", "userId")) {
            if (request.param(field).isNullOrEmpty()) throw Refusal("请填写完整的申领信息")
        }
        store.claims.add(request.json)
        return store.newId()
    }

    /** The news of one channel of the seed. */
    private fun news(channel: String) = store.seedList("news").filter { it.get("channel").asString == channel }

    /** The places of the kind asked for, nearest first, each with its distance in metres, within the radius. */
    private fun near(request: Request): List<JsonObject> {
        val latitude = request.param("latitude")?.toDoubleOrNull() ?: throw Refusal("位置有误")
        val longitude = request.param("longitude")?.toDoubleOrNull() ?: throw Refusal("位置有误")
        val radius = request.param("radius")?.toDoubleOrNull() ?: Double.MAX_VALUE
        val kind = request.param("classifyId").orEmpty()
        return store.seedList("matters").filter { kind.isEmpty() || it.get("classifyId").asString == kind }
            .map { it.deepCopy().apply { addProperty("meter", metres(latitude, longitude, get("latitude").asDouble, get("longitude").asDouble)) } }
            .filter { it.get("meter").asDouble <= radius }
            .sortedBy { it.get("meter").asDouble }
    }

    /** The great-circle distance between two points, in metres. */
    private fun metres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = Math.sin(dLat / 2).let { it * it } +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2).let { it * it }
        return 2 * 6_371_000 * Math.asin(Math.sqrt(a))
    }
}
