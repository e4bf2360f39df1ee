// Stand-in for the app's own backend server, which can't be had here: a small HTTP server on this
// machine that answers the paths of service/*.kt with the JSON shapes the app reads.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import java.util.logging.Logger

/**
 * One request as the routes see it: its query, its JSON body and its raw bytes.
 */
class Request(val query: Map<String, String>, val body: ByteArray, val contentType: String) {
    val json: JsonObject by lazy {
        if (body.isEmpty()) JsonObject() else JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject
    }

    fun param(name: String): String? = query[name] ?: json.get(name)?.takeUnless { it.isJsonNull }?.asString
}

/**
 * The records that match the request's query, one page of them (pageNo from 1, pageSize) in the
 * shape of BasePageResponse. A query value matches a record's field of that name: *kw* and title
 * by containing, anything else by equality; paging keys and names the records don't have are not
 * filters; !value matches anything else.
 */
fun page(all: List<JsonObject>, request: Request): JsonObject {
    val filters = request.query.filterKeys { it !in setOf("pageNo", "pageSize", "column", "order") && it.isNotEmpty() }
        .filterValues { it.isNotEmpty() }
    val found = all.filter { record ->
        filters.all { (key, value) ->
            val field = record.get(key)
            when {
                field == null -> true
                field.isJsonNull -> false
                value.startsWith("!") -> field.asString != value.drop(1)
                value.length > 1 && value.startsWith("*") && value.endsWith("*") -> field.asString.contains(value.trim('*'))
                key == "title" -> field.asString.contains(value)
                else -> field.asString == value
            }
        }
    }
    val size = request.query["pageSize"]?.toIntOrNull() ?: 10
    val current = request.query["pageNo"]?.toIntOrNull() ?: 1
    val from = ((current - 1) * size).coerceIn(0, found.size)
    return JsonObject().apply {
        add("records", BackendServer.toJson(found.subList(from, (from + size).coerceAtMost(found.size))))
        addProperty("total", found.size)
        addProperty("size", size)
        addProperty("current", current)
        addProperty("pages", (found.size + size - 1) / size)
    }
}

/** A refusal that the server answers with code 500 and this message. */
class Refusal(message: String) : RuntimeException(message)

typealias Route = (Request) -> Any?

/**
 * The server: routes by method and path under /mz/, answers {code, message, result}, and keeps
 * all data in [store].
 */
class BackendServer(port: Int = DEFAULT_PORT) {

    val store = Store()
    private val routes = HashMap<String, Route>()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("localhost", port), 0)

    init {
        LoginRoutes(store).register(this)
        InfoRoutes(store).register(this)
        VolunteerRoutes(store).register(this)
        PreventRoutes(store).register(this)
        PhotoRoutes(store).register(this)
        TeamRoutes(store).register(this)
        OfficeRoutes(store).register(this)
        server.createContext("/") { exchange -> handle(exchange) }
        server.createContext("/file/") { exchange -> serveFile(exchange) }
        server.executor = Executors.newFixedThreadPool(4)
    }

    val port: Int get() = server.address.port

    fun route(method: String, path: String, route: Route) {
        routes["$method /mz/$path"] = route
    }

    fun start(): BackendServer {
        server.start()
        log.info("backend stand-in on http://localhost:$port/")
        return this
    }

    fun stop() {
        server.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val request = Request(
            parseQuery(exchange.requestURI.rawQuery),
            exchange.requestBody.readBytes(),
            exchange.requestHeaders.getFirst("Content-Type") ?: ""
        )
        val route = routes["${exchange.requestMethod} ${exchange.requestURI.path}"]
        val (status, answer) = if (route == null) {
            404 to answer(404, "not found: ${exchange.requestURI.path}", null)
        } else try {
            200 to answer(200, "操作成功", route(request))
        } catch (e: Refusal) {
            200 to answer(500, e.message, null)
        }
        val bytes = gson.toJson(answer).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json;charset=UTF-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** The uploaded files, under /file/ followed by the path that the upload answered with. */
    private fun serveFile(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/file/")
        log.fine("file $path asked for")
        val bytes = store.files[path]
        exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
        exchange.responseBody.use { if (bytes != null) it.write(bytes) }
    }

    private fun answer(code: Int, message: String?, result: Any?): JsonObject = JsonObject().apply {
        addProperty("code", code)
        addProperty("success", code == 200)
        addProperty("message", message)
        add("result", gson.toJsonTree(result))
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val parts = it.split('=', limit = 2)
            URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
        }

    companion object {
        const val DEFAULT_PORT = 8090
        val log: Logger = Logger.getLogger("backend")
        val gson: Gson = GsonBuilder().serializeNulls().create()

        fun toJson(value: Any?): JsonElement = gson.toJsonTree(value)

        @JvmStatic
        fun main(args: Array<String>) {
            BackendServer(args.firstOrNull()?.toInt() ?: DEFAULT_PORT).start()
        }
    }
}
