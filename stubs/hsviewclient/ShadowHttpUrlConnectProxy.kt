package hsviewclient

import com.lorreno.lc_common.rest.client.HttpUrlConnectProxyResponse_inside
import com.lorreno.lc_common.rest.client.HttpUrlConnectProxy_inside
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Stand-in for the native HTTP client (library HsviewClient, the natives of HttpUrlConnectProxy_inside, not available
 * here), as a Robolectric shadow over java.net: a handle names a port and an optional IP to connect to instead of the
 * host; request sends the signed header block as it is. Registered for every run under Robolectric in
 * robolectric.properties (shadows=): the class then gets instrumented, which also turns its System.loadLibrary into
 * a no-op.
 */
@Implements(HttpUrlConnectProxy_inside::class)
class ShadowHttpUrlConnectProxy {

    private class Connection(val ip: String, val port: Int)

    companion object {
        private val handles = AtomicLong(1)
        private val connections = ConcurrentHashMap<Long, Connection>()

        @JvmStatic @Implementation
        fun createConnection(host: String, port: Int, https: Int): Long = createConnectionWithIP(host, "", port, https)

        @JvmStatic @Implementation
        fun createConnectionWithIP(host: String, ip: String, port: Int, https: Int): Long {
            val handle = handles.getAndIncrement()
            connections[handle] = Connection(ip, port)
            return handle
        }

        @JvmStatic @Implementation
        fun setAuth(user: String?, pwd: String?, handle: Long): Boolean = connections.containsKey(handle)

        /** false when the server can't be reached; else resp holds its status, message, headers and body. */
        @JvmStatic @Implementation
        fun request(
            handle: Long, url: String, method: String, contentType: String?, headers: String, body: String?,
            isUseGzip: Boolean, resp: HttpUrlConnectProxyResponse_inside, timeout: Int, isKeepAlive: Int
        ): Boolean {
            val c = connections[handle] ?: return false
            val target = if (c.ip.isEmpty()) URL(url) else URL(URL(url), "//${c.ip}:${c.port}${URL(url).file}")
            val conn = target.openConnection() as HttpURLConnection
            try {
                conn.requestMethod = method
                conn.connectTimeout = timeout * 1000
                conn.readTimeout = timeout * 1000
                contentType?.let { conn.setRequestProperty("Content-Type", it) }
                for (line in headers.split("\r\n")) {
                    val colon = line.indexOf(": ")
                    if (colon > 0) conn.setRequestProperty(line.substring(0, colon), line.substring(colon + 2))
                }
                if (body != null && method == "POST") {
                    conn.doOutput = true
                    conn.outputStream.use { it.write(body.toByteArray()) }
                }
                val code = conn.responseCode
                resp.setRespCode(code.toString())
                resp.setRespMsg(conn.responseMessage ?: "")
                resp.setRespHeader(conn.headerFields.filterKeys { it != null }.entries
                    .joinToString("") { "${it.key}: ${it.value.first()}\r\n" })
                resp.setRespContent(if (code == 200) conn.inputStream.use { String(it.readBytes()) } else "")
                return true
            } catch (e: IOException) {
                return false
            } finally {
                conn.disconnect()
            }
        }

        @JvmStatic @Implementation
        fun destroy(handle: Long) {
            connections.remove(handle)
        }

        /** No connection is kept alive here: nothing to reset. */
        @JvmStatic @Implementation
        fun resetLiveConnect() {
        }
    }
}
