// Part of the backend stand-in (see BackendServer): what the app only reads from the seed file:
// banners, news, the digital forum, navigation and agreements (InformationService, FindService).
package backend

class InfoRoutes(private val store: Store) {

    fun register(server: BackendServer) {
        server.route("GET", "banner/mzBanner/list") { page(store.seedList("banners"), it) }
        server.route("GET", "news/mzNewsFrontPage/list") { page(news("frontPage"), it) }
        server.route("GET", "news/all/list") { page(news("all"), it) }
        server.route("GET", "news/creativePlatform/list") { page(news("creativePlatform"), it) }
        server.route("GET", "forum/list") { page(store.seedList("forum"), it) }
        server.route("GET", "navigation/queryListAll") { store.seed.get("navigation") }
        server.route("GET", "agreement/list") { page(store.seedList("agreements"), it) }
    }

    /** The news of one channel of the seed. */
    private fun news(channel: String) = store.seedList("news").filter { it.get("channel").asString == channel }
}
