// Part of the backend stand-in (see BackendServer): what the app only reads from the seed file:
// banners, news, the digital forum, navigation and agreements (InformationService, FindService).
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
        server.route("GET", "news/all/queryById") { byId(store.seedList("news"), it) }
        server.route("GET", "forum/queryById") { byId(store.seedList("forum"), it) }
        server.route("POST", "news/creativePlatform/add") { claim(it) }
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
}
