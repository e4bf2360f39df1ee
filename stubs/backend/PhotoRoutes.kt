// Part of the backend stand-in (see BackendServer): uploads, real-name info, photo and video
// reports with their status, and the officers on duty for video calls (service/PhotoService.kt).
// Two paths stand in for the back office: report status and an officer going on duty.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class PhotoRoutes(private val store: Store) {

    fun register(server: BackendServer) {
        server.route("POST", "sys/common/upload") { upload(it) }
        server.route("GET", "takePictures/eventType/rootList") { store.seed.get("photoEventTypes") }
        server.route("GET", "takePictures/user/queryEventTypeList") { eventTypes(it) }
        server.route("PUT", "takePictures/user/perfectUserMessage") { realName(it) }
        server.route("POST", "takePictures/user/imageText/add") { report(it, "sceneImage", 1) }
        server.route("POST", "takePictures/user/video/add") { report(it, "sceneVideo", 2) }
        server.route("GET", "takePictures/user/queryUserReportList") { myReports(it) }
        server.route("PUT", "backOffice/report/status") { setStatus(it) }
        server.route("POST", "backOffice/serviceUser/onDuty") { onDuty(it) }
        server.route("GET", "mzServiceUser/queryOnLine") { onLine(it) }
    }

    /** Keeps the multipart file and answers with its path, which BASE_IMAGE_URL serves. */
    private fun upload(request: Request): String {
        val boundary = request.contentType.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) throw Refusal("上传失败")
        val body = String(request.body, Charsets.ISO_8859_1)
        val part = body.split("--$boundary").firstOrNull { it.contains("name=\"file\"") } ?: throw Refusal("上传失败")
        val name = Regex("filename=\"([^\"]*)\"").find(part)?.groupValues?.get(1)?.substringAfterLast('/') ?: "file"
        val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        val path = "upload/${store.newId()}-$name"
        store.files[path] = content
        return path
    }

    private fun eventTypes(request: Request) = JsonObject().apply {
        addProperty("code", 200)
        addProperty("message", "")
        add("result", JsonObject().apply {
            add("evenType", store.seed.get("photoEventTypes"))
            addProperty("type", request.param("code") ?: "")
        })
    }

    private fun realName(request: Request): Any? {
        val user = store.users[request.param("id") ?: ""] ?: throw Refusal("用户不存在")
        val idCardNo = request.param("idCardNo")
        val realname = request.param("realname")
        if (idCardNo.isNullOrEmpty() || realname.isNullOrEmpty()) throw Refusal("请填写姓名和身份证号")
        user.addProperty("idCardNo", idCardNo)
        user.addProperty("realname", realname)
        return null
    }

    /** A report starts at status 0; its files are the comma-joined paths in [files]. */
    private fun report(request: Request, files: String, srcType: Int): String {
        val userId = request.param("incidentUserId") ?: ""
        if (store.users[userId] == null) throw Refusal("用户不存在")
        val id = store.newId()
        val images = JsonArray()
        request.param(files).orEmpty().split(',').filter { it.isNotEmpty() }.forEach {
            images.add(JsonObject().apply { addProperty("path", it) })
        }
        store.reports.add(JsonObject().apply {
            addProperty("id", id)
            addProperty("incidentUserId", userId)
            addProperty("srcName", request.param("incidentTypeName") ?: "")
            addProperty("type", request.param("src") ?: "")
            addProperty("createTime", store.now())
            add("imgStrs", images)
            addProperty("latitude", request.param("latitude") ?: "")
            addProperty("longitude", request.param("longitude") ?: "")
            addProperty("remark", request.param("content") ?: "")
            addProperty("address", request.param("incidentAddress") ?: "")
            addProperty("srcType", srcType)
            addProperty("status", 0)
        })
        return id
    }

    private fun myReports(request: Request) = JsonObject().apply {
        val status = request.param("status")
        add("events", BackendServer.toJson(store.reports.filter {
            it.get("incidentUserId").asString == request.param("id") && (status == null || it.get("status").asString == status)
        }.reversed()))
    }

    private fun setStatus(request: Request): Any? {
        val report = store.reports.firstOrNull { it.get("id").asString == request.param("id") } ?: throw Refusal("上报不存在")
        report.addProperty("status", request.param("status")?.toIntOrNull() ?: throw Refusal("状态有误"))
        return null
    }

    private fun onDuty(request: Request): Any? {
        val userId = request.param("mzUserId") ?: ""
        if (store.users[userId] == null) throw Refusal("用户不存在")
        store.officers.add(JsonObject().apply {
            addProperty("id", store.newId())
            addProperty("mzUserId", userId)
            addProperty("serviceType", request.param("serviceType") ?: "1")
        })
        return null
    }

    private fun onLine(request: Request): JsonObject =
        store.officers.lastOrNull { it.get("serviceType").asString == request.param("serviceType") } ?: throw Refusal("获取客服失败")
}
