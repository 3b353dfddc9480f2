// Stand-in for the app's server and the ad layer's config service (the real ones can't be had here):
// a small working replacement on the JDK's HTTP server, started in-process by tests and the launcher
// on 127.0.0.1, or on its own with main(). It checks each app request's sign, answers
// {code, msg, data} with data AES-encrypted (the app's EncryptUtil scheme) when code is 0 and plain {}
// otherwise, and keeps its users in memory.
package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class GuessMusicServer(
    port: Int = 0,
    private val dataDir: File = File(System.getProperty("guessmusic.server.data", "stubs/server/data"))
) {
    private val httpServer: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val baseUrl: String get() = "http://127.0.0.1:${httpServer.address.port}"
    val game = Game(JsonParser.parseString(File(dataDir, "guessmusic.json").readText()).asJsonObject) { "$baseUrl/files/$it" }

    class Call(val path: String, val params: Map<String, String>, val authorization: String?)

    init {
        httpServer.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                respond(exchange, 500, "text/plain", (e.message ?: "error").toByteArray())
            }
        }
    }

    fun start(): GuessMusicServer = apply { httpServer.start() }

    fun stop() = httpServer.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (path.startsWith("/files/")) {
            val file = File(File(dataDir, "files"), path.removePrefix("/files/"))
            if (file.isFile && file.parentFile == File(dataDir, "files")) {
                respond(exchange, 200, "application/octet-stream", file.readBytes())
            } else {
                respond(exchange, 404, "text/plain", "not found".toByteArray())
            }
            return
        }
        val params = HashMap(parse(exchange.requestURI.rawQuery))
        if (exchange.requestMethod == "POST") {
            params.putAll(parse(exchange.requestBody.readBytes().toString(Charsets.UTF_8)))
        }
        if (path == "/api/ads/config/v1") {
            respond(exchange, 200, "application/json; charset=utf-8", adConfig(params["channel_id"]).toByteArray())
            return
        }
        val call = Call(path, params, exchange.requestHeaders.getFirst("Authorization"))
        val reply = if (!signIsValid(params)) Game.Reply.fail(1001, "签名错误") else game.answer(call)
        if (reply == null) {
            respond(exchange, 404, "text/plain", "no such endpoint".toByteArray())
            return
        }
        val body = JsonObject()
        body.addProperty("code", reply.code)
        body.addProperty("msg", reply.msg)
        if (reply.code == 0) body.addProperty("data", encrypt(reply.data.toString())) else body.add("data", reply.data)
        respond(exchange, 200, "application/json; charset=utf-8", body.toString().toByteArray())
    }

    /**
     * The ad config service: every placement of data/adconfig.json, named for the app's channel as
     * the app's Constants name them, in a plain {code, msg, data} envelope.
     */
    private fun adConfig(channelId: String?): String {
        val channel = when (channelId) {
            "006" -> "toutiao"
            "001" -> "oppo"
            "004" -> "huawei"
            else -> "vivo"
        }
        val config = File(dataDir, "adconfig.json").readText().replace("{channel}", channel)
        return """{"code":0,"msg":"success","data":$config}"""
    }

    private fun respond(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parse(encoded: String?): Map<String, String> {
        if (encoded.isNullOrEmpty()) return emptyMap()
        return encoded.split("&").filter { it.isNotEmpty() }.associate {
            val name = it.substringBefore("=")
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
    }

    companion object {
        /** The key the app's EncryptUtil holds. */
        private const val KEY = "GuessMusic@2020!"

        /** The parameters the app signs: its base parameters and the timestamp. */
        private val SIGNED = listOf("os", "version", "app_id", "channel_id", "device_id", "timestamp")

        fun encrypt(text: String): String {
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(KEY.toByteArray(Charsets.UTF_8), "AES"))
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)))
        }

        fun md5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

        fun signIsValid(params: Map<String, String>): Boolean {
            if (SIGNED.any { it !in params }) return false
            return md5(SIGNED.sorted().joinToString("&") { "$it=${params[it]}" }) == params["sign"]
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = GuessMusicServer(args.firstOrNull()?.toInt() ?: 0).start()
            println("Guess music stand-in server at ${server.baseUrl}; -Dguessmusic.api.url=${server.baseUrl}")
        }
    }
}
