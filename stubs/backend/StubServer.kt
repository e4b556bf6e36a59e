// Stand-in for the app's backend server (not to be had here): answers the five calls of
// RequestInterface on 127.0.0.1, computing each answer from backend-data.json beside this file,
// and serves placeholder.png for every image address it hands out.
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class StubServer(var data: JsonObject = loadData()) {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** The base URL to give the app's BASE_URL. */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/App/"

    init {
        server.createContext("/App/") { exchange -> answer(exchange) }
    }

    fun start() = apply { server.start() }

    private fun answer(exchange: HttpExchange) {
        val call = exchange.requestURI.path.removePrefix("/App/")
        if (call.startsWith("images/") && call.removePrefix("images/") in imageNames()) {
            return send(exchange, 200, "image/png", placeholder)
        }
        val params = query(exchange.requestURI.rawQuery)
        val body = when (call) {
            "getAppSettings" -> check(params, "appId") ?: envelope("data", data["settings"])
            "getDashBoard" -> check(params, "appId") ?: envelope("data", dashboard())
            "getPopularVideos" -> check(params, "appId") ?: envelope("data", popular())
            "getSongsList" -> check(params, "appId") ?: songsPage(params["type"].orEmpty(), params["token"]?.toIntOrNull() ?: 0)
            "getPromotion" -> check(params, "packageName") ?: envelope("splash", promotions())
            else -> null
        }
        send(exchange, if (body == null) 404 else 200, "application/json", (body?.toString() ?: "").toByteArray())
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** The names that image() is given: songs' images, banners, promoted apps' icons and banners. */
    private fun imageNames(): List<String> = data["songs"].asJsonArray.map { it.asJsonObject["img"].asString } +
        data["banners"].asJsonArray.map { it.asString } +
        data["promotions"].asJsonArray.flatMap { listOf(it.asJsonObject["icon"].asString, it.asJsonObject["banner"].asString) }

    /** Null when the request's `key` (appId or packageName) is the app's, else the refusal. */
    private fun check(params: Map<String, String>, key: String): JsonObject? =
        if (params[key] == data[key].asString) null else JsonObject().apply {
            addProperty("status", 401)
            addProperty("msg", "Unknown $key: ${params[key]}")
        }

    private fun image(name: String) = "${baseUrl}images/$name"

    private fun envelope(key: String, value: JsonElement?) = JsonObject().apply {
        addProperty("status", 200)
        addProperty("msg", "")
        add(key, value)
    }

    /** Each song with its category's name and image URLs on this server. */
    private fun songs(): List<JsonObject> = data["songs"].asJsonArray.map { element ->
        val song = element.asJsonObject.deepCopy()
        val category = data["categories"].asJsonArray.map { it.asJsonObject }
            .first { it["type"] == song["type"] }
        song.add("name", category["name"])
        song.addProperty("appId", data["appId"].asString)
        song.addProperty("img", image(song["img"].asString))
        song
    }

    private fun dashboard() = JsonObject().apply {
        val rows = JsonArray()
        val songs = songs()
        data["categories"].asJsonArray.map { it.asJsonObject }.forEach { category ->
            rows.add(category.deepCopy().apply {
                add("songlist", songs.filter { it["type"] == category["type"] }.toJsonArray())
            })
        }
        add("Dashboard", rows)
        add("banner", data["banners"].asJsonArray.map { image(it.asString) }.toJsonArray())
    }

    private fun promotions() = data["promotions"].asJsonArray.map { element ->
        element.asJsonObject.deepCopy().apply {
            addProperty("icon", image(get("icon").asString))
            addProperty("banner", image(get("banner").asString))
        }
    }.toJsonArray()

    private fun popular() = songs().sortedByDescending { it["view"].asString.toInt() }.toJsonArray()

    /** Page `token` (from 0) of the category's songs; next is the following page, 0 after the last. */
    private fun songsPage(type: String, token: Int): JsonObject {
        val size = data["pageSize"].asInt
        val songs = songs().filter { it["type"].asString == type }
        val page = songs.drop(token * size).take(size)
        return envelope("data", page.toJsonArray()).apply {
            addProperty("next", if ((token + 1) * size < songs.size) token + 1 else 0)
        }
    }

    private fun List<Any>.toJsonArray() = Gson().toJsonTree(this).asJsonArray

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { "=" in it }
        .associate { pair ->
            val (key, value) = pair.split("=", limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    companion object {
        private val placeholder = StubServer::class.java.getResourceAsStream("placeholder.png")!!.readBytes()

        fun loadData(): JsonObject =
            JsonParser.parseReader(StubServer::class.java.getResourceAsStream("backend-data.json")!!.reader()).asJsonObject
    }
}
