// Stand-in for the Pusher service (it can't be had here): a WebSocket server over TLS that speaks
// the Pusher protocol to pusher-java-client and relays published events to a channel's subscribers.
package pusher

import com.pusher.java_websocket.WebSocket
import com.pusher.java_websocket.handshake.ClientHandshake
import com.pusher.java_websocket.server.DefaultSSLWebSocketServerFactory
import com.pusher.java_websocket.server.WebSocketServer
import org.json.JSONObject
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class PusherServer(port: Int, keyStore: String, password: String) : WebSocketServer(InetSocketAddress(port)) {
    private val channels = ConcurrentHashMap<String, MutableSet<WebSocket>>()
    private val sockets = AtomicInteger()

    init {
        val keys = KeyStore.getInstance("PKCS12")
        FileInputStream(keyStore).use { keys.load(it, password.toCharArray()) }
        val factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        factory.init(keys, password.toCharArray())
        val tls = SSLContext.getInstance("TLSv1.2")
        tls.init(factory.keyManagers, null, null)
        setWebSocketFactory(DefaultSSLWebSocketServerFactory(tls))
    }

    fun subscribers(channel: String) = channels[channel]?.size ?: 0

    fun publish(channel: String, event: String, data: String) =
        channels[channel]?.forEach { send(it, event, channel, data) }

    private fun send(socket: WebSocket, event: String, channel: String?, data: String) =
        socket.send(JSONObject().put("event", event).put("channel", channel).put("data", data).toString())

    override fun onOpen(socket: WebSocket, handshake: ClientHandshake) {
        val id = sockets.incrementAndGet()
        send(socket, "pusher:connection_established", null,
            JSONObject().put("socket_id", "$id.$id").put("activity_timeout", 120).toString())
    }

    override fun onMessage(socket: WebSocket, message: String) {
        val json = JSONObject(message)
        // Only subscribe and ping are answered, and any other event is ignored. Unlike the Pusher
        // service, a pusher:unsubscribe does not remove the socket, so it stays counted until it
        // closes. No auth is checked before a socket joins a channel, so any channel name is
        // accepted.
        when (json.getString("event")) {
            "pusher:subscribe" -> {
                val channel = json.getJSONObject("data").getString("channel")
                channels.getOrPut(channel) { ConcurrentHashMap.newKeySet() }.add(socket)
                send(socket, "pusher_internal:subscription_succeeded", channel, "{}")
            }
            "pusher:ping" -> send(socket, "pusher:pong", null, "{}")
        }
    }

    override fun onClose(socket: WebSocket, code: Int, reason: String?, remote: Boolean) {
        channels.values.forEach { it.remove(socket) }
    }

    override fun onError(socket: WebSocket?, error: Exception) = error.printStackTrace()
}
