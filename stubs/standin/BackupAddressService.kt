/*
 * Stands in for the backup-address service, which can't be had: a UDP responder on this machine
 * that answers the app's encrypted lookup ("a" + AES-CBC of the request JSON under the app's
 * request key) with the stand-in server's current addresses (AES-CBC under the app's reply key).
 */
package standin

import org.json.JSONArray
import org.json.JSONObject
import org.telegram.messenger.Utilities
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlin.concurrent.thread

class BackupAddressService(private val server: StandInServer, port: Int) : AutoCloseable {
    private val socket = DatagramSocket(port, InetAddress.getByName("127.0.0.1"))

    /** The requests the service answered, as the JSON the app sent. */
    val requests = ArrayList<JSONObject>()

    init {
        thread(isDaemon = true, name = "backup-address") {
            val buffer = ByteArray(2048)
            while (!socket.isClosed) {
                try {
                    val packet = DatagramPacket(buffer, buffer.size)
                    socket.receive(packet)
                    val body = packet.data.copyOfRange(1, packet.length)
                    val request = JSONObject(String(Utilities.aesCbcDecrypt(body, REQUEST_KEY, REQUEST_KEY.toByteArray())))
                    synchronized(requests) { requests.add(request) }
                    val reply = JSONObject().put("v", request.optString("v")).put("over", "tcp")
                        .put("ip", JSONArray(synchronized(server) { server.addresses.toList() }))
                    val bytes = Utilities.aesCbcEncrypt(reply.toString().toByteArray(), REPLY_KEY.toByteArray(), REPLY_KEY.toByteArray())
                    socket.send(DatagramPacket(bytes, bytes.size, packet.socketAddress))
                } catch (e: Exception) {
                    if (!socket.isClosed) println("backup-address stand-in: $e")
                }
            }
        }
    }

    override fun close() = socket.close()

    companion object {
        private const val REQUEST_KEY = "YOUR_AES_KEY_16B"
        private const val REPLY_KEY = "YOUR_DEC_KEY_16B"
    }
}
