package com.elsadex.xapp.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import org.json.JSONObject

/**
 * Stand-in for the cloud backend and the plain HTTPS hosts (see README, Stand-ins): a small HTTP server on
 * this machine, on the JDK's own com.sun.net.httpserver. It answers from the files of its data folder and
 * from what the app sent it:
 * - POST /api/<function>_<region> (the REST APIs of res/raw/amplifyconfiguration.json): the function's
 *   handler in [functions] gets the JSON body and gives the reply;
 * - GET /<path>: the file <data>/<path>, a "Range: bytes=a-b" request answered with that part (206), or
 *   416 when the file ends before a;
 * - PUT /<path>: the body stored as <data>/<path>, answered 200 (the presigned upload URLs it hands out); while
 *   [uploadsHeld] is shut, it waits with its body in, as a slow upload (nothing else is answered meanwhile);
 * - any other POST (a web form): recorded and answered 200.
 * Every request is kept in [requests]. The port is the system property backend.port (default [PORT]). A function
 * answers after [latency] ms, as over a network (the app's main thread gets on meanwhile).
 */
class Backend(val data: File, private val latency: Long = 0) {
    class Request(val method: String, val path: String, val body: ByteArray) {
        val json get() = JSONObject(String(body))
    }

    /** The reply of each function, by the function's name (AccessAWSFuncName.rawValue). */
    val functions = mutableMapOf<String, (JSONObject) -> JSONObject>()
    val requests: MutableList<Request> = java.util.concurrent.CopyOnWriteArrayList() // read by the runs while the server adds
    @Volatile var uploadsHeld: java.util.concurrent.CountDownLatch? = null
    private val server = bindWhenFree { HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0) }

    /** The address of [path] on this server, as the app is to fetch it. */
    fun url(path: String) = "http://127.0.0.1:$port/" + path.removePrefix("/")

    fun start(): Backend {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
        return this
    }

    fun stop() {
        uploadsHeld?.countDown()  // a held upload would keep the server from stopping
        server.stop(0)
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/")
        val body = exchange.requestBody.readBytes()
        requests += Request(exchange.requestMethod, path, body)
        val file = File(data, path)
        when {
            exchange.requestMethod == "POST" && path.startsWith("api/") -> {
                val function = functions[path.removePrefix("api/").substringBeforeLast('_')]
                Thread.sleep(latency)
                if (function == null) send(exchange, 404, ByteArray(0))
                else send(exchange, 200, function(JSONObject(String(body).ifEmpty { "{}" })).toString().toByteArray(), "application/json")
            }
            exchange.requestMethod == "PUT" -> {
                uploadsHeld?.await()
                file.parentFile.mkdirs()
                file.writeBytes(body)
                send(exchange, 200, ByteArray(0))
            }
            exchange.requestMethod == "GET" && file.isFile -> {
                val bytes = file.readBytes()
                val range = Regex("bytes=(\\d+)-(\\d*)").find(exchange.requestHeaders.getFirst("Range") ?: "")
                if (range == null) send(exchange, 200, bytes)
                else if (range.groupValues[1].toLong() >= bytes.size) send(exchange, 416, ByteArray(0))
                else {
                    val from = range.groupValues[1].toInt()
                    val to = range.groupValues[2].toIntOrNull()?.coerceAtMost(bytes.size - 1) ?: (bytes.size - 1)
                    exchange.responseHeaders.add("Content-Range", "bytes $from-$to/${bytes.size}")
                    send(exchange, 206, bytes.copyOfRange(from, to + 1))
                }
            }
            exchange.requestMethod == "POST" -> send(exchange, 200, ByteArray(0))
            else -> send(exchange, 404, ByteArray(0))
        }
    }

    private fun send(exchange: HttpExchange, status: Int, bytes: ByteArray, type: String? = null) {
        type?.let { exchange.responseHeaders.add("Content-Type", it) }
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    companion object {
        const val PORT = 47080
        val port = System.getProperty("backend.port")?.toInt() ?: PORT
    }
}

/**
 * What [bind] opens on a port of this machine, waited for while another run holds that port (the app's configuration
 * names fixed ports: the backend's and the Wi-Fi camera's).
 */
internal fun <T> bindWhenFree(bind: () -> T): T {
    val end = System.currentTimeMillis() + 600_000
    while (true) {
        try {
            return bind()
        } catch (busy: java.net.BindException) {
            if (System.currentTimeMillis() > end) throw busy
            Thread.sleep(500)
        }
    }
}
