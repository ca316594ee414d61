/*
 * Looks up a fallback server address when the normal connection has trouble, and hands it to the
 * connections manager. connectBackupAddress starts a coroutine on the IO dispatcher. It resolves
 * "host:port" config endpoints through TraceRoute DNS checks and sends each endpoint an encrypted
 * JSON request over UDP that describes the failure cause. It decrypts the first usable reply into
 * a BackupAddressInfo and applies its IPv4 list as datacenter 1 on the main thread. The working
 * flag keeps lookups from overlapping, and lastConnectTime allows addresses to be applied only
 * once per ten-second window.
 */
package org.telegram.tgnet

import android.content.pm.PackageManager
import androidx.annotation.Keep
import com.blankj.utilcode.util.StringUtils
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import org.potato.mtr.TraceRoute
import org.telegram.messenger.ApplicationLoader
import org.telegram.messenger.BaseController
import org.telegram.messenger.BuildVars
import org.telegram.messenger.FileLog
import org.telegram.messenger.Utilities

/**
 * One instance per index, obtained through getInstance rather than by calling the constructor
 * directly.
 */
class ObtainAddress(num: Int) : BaseController(num) {

    /**
     * flag is 0 for entries parsed from the reply's "ip" array and tcpAddressFlagIpv6 (1) for
     * entries from "ipv6".
     */
    @Keep
    data class AddressInfo(val address: String, val port: Int, val flag: Int = 0)

    /**
     * connectAddress builds this with id 1, and isTls is true only when the reply's "over" equals
     * "tls". JvmOverloads lets Java callers leave out the trailing defaults.
     */
    @Keep
    data class DataCenter @JvmOverloads constructor(
        val id: Int,
        val ips: ArrayList<AddressInfo>,
        val isTls: Boolean = false,
        val messageTls: TLS = TLS(),
        val mediaTls: TLS = TLS()
    )

    /**
     * The properties are var because deserializeConfigResponse fills them in after construction,
     * and only from a three-element "sn" or "msn" array; otherwise the defaults stay.
     */
    @Keep
    data class TLS(
        var serverName: String = "",
        var ALPN1: String = "",
        var ALPN2: String = ""
    )

    /**
     * createConfigRequest copies errNo, errStr, srvHost, over and costTime into the request's
     * "connect" object, and use into the top-level "use" field.
     */
    @Keep
    data class Cause(
        val errNo: Int = 0,
        val errStr: String = "",
        val srvHost: String,
        val over: String,
        val costTime: Long = 0,
        val use: String,
    )

    /**
     * connectAddress applies only ip; ipv6 is parsed and kept alongside it.
     */
    @Keep
    data class BackupAddressInfo(
        val version: String,
        val over: String,
        val messageTls: TLS,
        val mediaTls: TLS,
        var ip: ArrayList<AddressInfo>,
        val ipv6: ArrayList<AddressInfo> = arrayListOf()
    )

    private var Tag = "ObtainAddress="

    companion object {
        /**
         * getInstance indexes this array by num, so num must lie within its single slot, index 0.
         */
        private val instances = arrayOfNulls<ObtainAddress>(1)

        fun getInstance(num: Int): ObtainAddress {
            // The first read skips the lock; the second read inside synchronized makes concurrent
            // first callers share one instance instead of each creating their own.
            return instances[num] ?: synchronized(this) {
                instances[num] ?: ObtainAddress(num).also { instances[num] = it }
            }!!
        }
    }

    /**
     * Coroutines launched here start on the main dispatcher; connectBackupAddress moves the
     * network work to IO.
     */
    private val mainScope = MainScope()

    /**
     * Ten seconds in milliseconds, compared against lastConnectTime by waitConnect.
     */
    private val waitConnectTime = 10 * 1000

    /**
     * Set only when applyDatacenterAddress actually applies addresses. It starts at 0, so
     * waitConnect is false until the first apply.
     */
    private var lastConnectTime = 0L

    private val tcpAddressFlagIpv6 = 1

    private var traceRoute = TraceRoute()

    internal var mDataCenter: DataCenter? = null

    internal var working = false

    /**
     * With obtainConnectAddress true and an address applied under ten seconds ago, nothing runs.
     * Example: applied at t=0 and called at t=4s, a true flag returns at once; a false flag still
     * runs the lookup, but applyDatacenterAddress discards the result because the window is still
     * open.
     */
    fun connectBackupAddress(obtainConnectAddress: Boolean, cause: Cause?) {
        if (waitConnect()) {
            if (obtainConnectAddress) {
                FileLog.d("waiting connect previous address")
                return
            }
        }
        mainScope.launch {
            withContext(Dispatchers.IO) {
                // skip while a previous lookup is still running
                if (working) return@withContext
                // Set before the try so the finally block always clears it, even when the lookup
                // throws.
                working = true
                try {
                    // Empty arrays make getBackupAddressInfo resolve the config endpoints through
                    // DNS itself.
                    getBackupAddressInfo(emptyArray(), emptyArray(), cause, obtainConnectAddress)?.let {
                        connectAddress(it)
                    }
                } finally {
                    working = false
                }
            }
        }
    }

    /**
     * True while fewer than waitConnectTime milliseconds have passed since lastConnectTime.
     */
    private fun waitConnect() = (System.currentTimeMillis() - lastConnectTime < waitConnectTime)
    /**
     * Each returned entry is expected as "host:port", which is how getAddressFromConfig parses it.
     */
    internal fun analysisDns(host1: String, host2: String): Array<String> = traceRoute.checkDns(host1, host2)

    internal suspend fun getBackupAddressInfo(
        dnsAnalysisResult: Array<String>,
        dnsAnalysisTcpResult: Array<String>,
        cause: Cause?,
        obtainConnectAddress: Boolean
    ): BackupAddressInfo? {
        FileLog.d("getBackupAddressInfo start dnsAnalysisResult=$dnsAnalysisResult or dnsAnalysisTcpIps=$dnsAnalysisResult connectionState=${connectionsManager.connectionState} ")
        val dnsAnalysisUdpIps = dnsAnalysisResult
        val dnsAnalysisTcpIps = dnsAnalysisResult
        // The counter starts at 1 and is decremented at the top of the loop, so the body runs
        // once; after a miss it waits one second and the loop then ends.
        var obtainBackupAddressInfoCount = 1
        var backupAddressInfo: BackupAddressInfo? = null
        do {
            obtainBackupAddressInfoCount--
            var localDnsResult = dnsAnalysisUdpIps
            // An empty list means the caller gave no endpoints, so the first two BuildVars DNS
            // source hosts are resolved instead; that list must hold at least two entries.
            if (dnsAnalysisUdpIps.isEmpty()) {
                val host1 = BuildVars.getDnsSourceUrl()[0]
                val host2 = BuildVars.getDnsSourceUrl()[1]
                localDnsResult = analysisDns(host1, host2)
            }
            backupAddressInfo =
                getAddressFromConfig(localDnsResult, dnsAnalysisTcpIps, cause)

            if (backupAddressInfo != null) break
            FileLog.d("no response config count:$obtainBackupAddressInfoCount")
            delay(1 * 1000)
        } while (obtainBackupAddressInfoCount > 0)
        FileLog.d("getBackupAddressInfo end configInfo=${backupAddressInfo}")
        return backupAddressInfo
    }

    internal suspend fun getAddressFromConfig(
        ip: Array<String>,
        tcpIp: Array<String>,
        cause: Cause?
    ): BackupAddressInfo? {
        return withContext(Dispatchers.IO) {
            var info: BackupAddressInfo? = null
            for (address in ip) {
                val parts = address.split(":")
                val port = parts.getOrNull(1)?.toIntOrNull() ?: continue
                info = getConfigBackupAddressInfo(AddressInfo(parts[0], port), cause)
                if (info != null) break
            }
            info
        }
    }

    /**
     * Uses request tag 1 (UDP). Any exception while building, sending or parsing is logged and
     * turned into null.
     */
    fun getConfigBackupAddressInfo(
        addressInfo: AddressInfo,
        cause: Cause?
    ): BackupAddressInfo? {

        try {
            val content = createConfigRequest(cause, 1)
            sendUdpPacket(addressInfo, content)?.let {
                return deserializeConfigResponse(it, 1)
            }
        } catch (e: Exception) {
            FileLog.e("get config backup address error:$e")
        }
        return null
    }

    /**
     * Sends one datagram and waits up to three seconds for each receive. On timeout or any other
     * error it logs and returns null. Reply bytes beyond the 1024-byte buffer are cut off by
     * DatagramSocket.
     */
    fun sendUdpPacket(addressInfo: AddressInfo, data: ByteArray): ByteArray? {
        var byte: ByteArray? = null
        var socket: DatagramSocket? = null
        try {
            socket = DatagramSocket()
            val addr = InetAddress.getByName(addressInfo.address)
            val request = DatagramPacket(data, data.size, addr, addressInfo.port)
            //设置超时时间为3秒（3000毫秒）
            socket.soTimeout = 3000
            socket.send(request)
            //接收服务器响应的数据
            val response = ByteArray(1024)
            val responsePacket = DatagramPacket(response, 0, response.size)
            //阻塞接收数据，直到接收到数据或超时
            var length: Int
            // Zero-length datagrams are ignored; each receive gets its own three-second timeout.
            do {
                socket.receive(responsePacket)
                length = responsePacket.length
            } while (length == 0)
            // Copies out only the received bytes, because the buffer is always 1024 long.
            byte = ByteArray(length)
            System.arraycopy(response, 0, byte, 0, length)
            socket.close()
        } catch (e: Exception) {
            FileLog.e("udp receive error:$addressInfo", e)
        } finally {
            socket?.close()
        }
        return byte
    }

    /**
     * Same request and parser as the UDP path; tag 2 changes only the log text.
     */
    fun getTcpBackupAddressInfo(
        addressInfo: AddressInfo,
        cause: Cause?
    ): BackupAddressInfo? {
        try {
            val content = createConfigRequest(cause, 2)
            sendTcpPacket(addressInfo, content)?.let {
                return deserializeConfigResponse(it, 2)
            }
        } catch (e: Exception) {
            FileLog.e("execution tcp request error:$e")
        }
        return null
    }

    @Throws(IOException::class)
    private fun sendTcpPacket(tcpAddress: AddressInfo, content: ByteArray): ByteArray? {
        var byte: ByteArray? =
            null
        var socket: Socket? =
            null
        var inputStream: InputStream? =
            null
        var outputStream: OutputStream? =
            null
        var byteArrayOutputStream: ByteArrayOutputStream? =
            null
        try {
            socket = Socket(tcpAddress.address, tcpAddress.port)
            socket.soTimeout = 3000
            inputStream = socket.getInputStream()
            outputStream = socket.getOutputStream()

            outputStream!!.write(content)
            outputStream!!.flush()

            val buffer = ByteArray(1024)
            byteArrayOutputStream =
                ByteArrayOutputStream()
            var rc: Int
            // read until no more bytes are immediately available
            do {
                rc = inputStream!!.read(buffer)
                // read returns -1 at end of stream; those calls add nothing, and the loop ends
                // once no bytes remain available.
                if (rc != -1) {
                    byteArrayOutputStream.write(buffer, 0, rc)
                }
            } while (inputStream!!.available() != 0)
            byteArrayOutputStream.flush()
            byte = byteArrayOutputStream.toByteArray()
            socket.close()
            byteArrayOutputStream.close()
        } catch (e: Exception) {
            FileLog.e("tcp receive error:$tcpAddress", e)
        } finally {
            socket?.close()
            byteArrayOutputStream?.close()
            inputStream?.close()
            outputStream?.close()
        }
        return byte
    }


    /**
     * Returns false without applying anything when the reply has no IPv4 entries. Otherwise it
     * returns true after handing off, even if applyDatacenterAddress declines inside the wait
     * window.
     */
    private suspend fun connectAddress(configAddressInfo: BackupAddressInfo): Boolean {
        return withContext(Dispatchers.IO) {
            if (configAddressInfo.ip.isEmpty()) return@withContext false
            applyDatacenterAddress(
                DataCenter(
                    1,
                    configAddressInfo.ip,
                    "tls" == configAddressInfo.over,
                    configAddressInfo.messageTls,
                    configAddressInfo.mediaTls
                )
            )
            true
        }
    }

    /**
     * Runs on the main dispatcher, so lastConnectTime, mDataCenter and the connections-manager
     * calls are all touched from the main thread. Every IPv4 entry is applied to datacenter 1 in
     * list order.
     */
    internal suspend fun applyDatacenterAddress(dataCenter: DataCenter) {
        return withContext(Dispatchers.Main) {
            if (!waitConnect()) {
                lastConnectTime = System.currentTimeMillis()
                FileLog.d("connect backup ip $dataCenter")
                mDataCenter = dataCenter
                dataCenter.ips.forEach {
                    connectionsManager.applyDatacenterAddress(1, it.address, it.port)
                }
            } else {
                FileLog.d("waiting connect backup")
            }
        }
    }

    @Throws(PackageManager.NameNotFoundException::class, JSONException::class)
    private fun createConfigRequest(cause: Cause?, udpOrTcp: Int): ByteArray {
        val pInfo = ApplicationLoader.applicationContext.packageManager.getPackageInfo(
            ApplicationLoader.applicationContext.packageName, 0
        )
        val v = pInfo.versionName
        val phoneNo = userConfig.getCurrentUser()?.username ?: ""
        val time = connectionsManager.currentTimeMillis.toString()
        val userID = userConfig.getCurrentUser()?.id ?: ""
        val keyID = connectionsManager.authKeyId.toString()

        //{"use":"dhc","v": "1.0.0","phoneNo": "+11234567890", "userID":
        // "123456", "keyID": "2438290384802712765", "time": "1525584083",
        // "connect": {"errNo": 0,"errStr": "","srvHost":"","over": "tls","costTime": 0}}
        val jsonObject = JSONObject()
        var tag = cause?.use
        // StringUtils.isEmpty treats null as empty, so a null cause or an empty use both produce
        // "dhc".
        if (StringUtils.isEmpty(tag)) tag = "dhc"
        // putOpt skips null values, so a null versionName leaves "v" out instead of failing.
        jsonObject.putOpt("use", tag)
        jsonObject.putOpt("v", v)
        jsonObject.putOpt("phoneNo", phoneNo)
        jsonObject.putOpt("userID", userID.toString())
        jsonObject.putOpt("keyID", keyID)
        jsonObject.putOpt("time", time)
        val connectObj = JSONObject()
        connectObj.put("errNo", cause?.errNo ?: 0)
        connectObj.put("errStr", cause?.errStr ?: "")
        connectObj.put("srvHost", cause?.srvHost ?: "")
        connectObj.put("over", cause?.over ?: "")
        connectObj.put("costTime", cause?.costTime ?: 0L)
        jsonObject.putOpt("connect", connectObj)
        FileLog.d("$Tag ${if (udpOrTcp == 1) "udp" else "tcp"} createConfigRequest $jsonObject")
        val toJson = jsonObject.toString()
        return Utilities.aesCbcEncrypt(
            toJson.toByteArray(),
            "YOUR_AES_KEY_16B".toByteArray(),
            "YOUR_AES_KEY_16B".toByteArray()
        ).let {
            // Prepends the single byte "a" to the ciphertext. Example: 32 encrypted bytes become a
            // 33-byte packet whose first byte is 'a'.
            val letter = "a".toByteArray()
            val b = ByteArray(letter.size + it.size)
            System.arraycopy(letter, 0, b, 0, letter.size)
            System.arraycopy(it, 0, b, letter.size, it.size)
            b
        }
    }

    /**
     * Decrypts the whole reply and reads "v", "over", "sn", "msn", "ip" and "ipv6". A decryption
     * failure, invalid JSON or an entry with a missing port throws, which is caught, and the whole
     * reply becomes null.
     */
    private fun deserializeConfigResponse(content: ByteArray, udpOrTcp: Int): BackupAddressInfo? {
        try {
            val response = Utilities.aesCbcDecrypt(
                content,
                "YOUR_DEC_KEY_16B",
                "YOUR_DEC_KEY_16B".toByteArray()
            ).let {
                String(it)
            }
            val jsonObject = JSONObject(response)
            val version = jsonObject.optString("v")
            val over = jsonObject.optString("over")
            FileLog.d("$Tag from config ${if (udpOrTcp == 1) "udp" else "tcp"} response=${response}")
            var messageTls = TLS()
            var mediaTls = TLS()
            val ipList = ArrayList<AddressInfo>()
            if ("tls" == over) {
                var sn = jsonObject.optJSONArray("sn")
                // Exactly three elements are required; any other length leaves the TLS defaults in
                // place.
                if (sn != null && sn.length() == 3) {
                    messageTls.serverName = sn.getString(0)
                    messageTls.ALPN1 = sn.getString(1)
                    messageTls.ALPN2 = sn.getString(2)
                }
                sn = jsonObject.optJSONArray("msn")
                if (sn != null && sn.length() == 3) {
                    mediaTls.serverName = sn.getString(0)
                    mediaTls.ALPN1 = sn.getString(1)
                    mediaTls.ALPN2 = sn.getString(2)
                }
            }
            val ip = jsonObject.optJSONArray("ip")
            if (ip != null) {
                for (i in 0 until ip.length()) {
                    val ipStr = ip.getString(i)
                    val ipStrArray = ipStr.split(":")
                    // An entry without ":" makes ipStrArray[1] throw, which discards the whole
                    // reply rather than skipping just that entry.
                    ipList.add(AddressInfo(ipStrArray[0], ipStrArray[1].toInt()))
                }
            }
            val ipv6 = jsonObject.optJSONArray("ipv6")
            val ipv6List = ArrayList<AddressInfo>()
            if (ipv6 != null) {
                for (i in 0 until ipv6.length()) {
                    // Example: "[2001:db8::1]:443" splits on "]:" into "[2001:db8::1" and "443",
                    // giving host "2001:db8::1", port 443 and flag 1. Empty strings are skipped.
                    ipv6.getString(i)?.takeIf { it.isNotEmpty() }?.let {
                        val parts = it.split("]:")
                        ipv6List.add(
                            AddressInfo(
                                parts[0].replace("[", ""),
                                parts[1].toInt(),
                                tcpAddressFlagIpv6
                            )
                        )
                    }
                }
            }
            // A reply with no addresses counts as no reply, so getAddressFromConfig goes on to the
            // next endpoint.
            return if (ipList.isEmpty() && ipv6List.isEmpty()) {
                null
            } else {
                BackupAddressInfo(version, over, messageTls, mediaTls, ipList, ipv6List)
            }
        } catch (e: java.lang.Exception) {
            FileLog.e("deserialize config error", e)
        }
        return null
    }

}
