/*
 * Runs one backup-address pass: it resolves DNS, drops the failing host from the current
 * datacenter list, then applies fetched backup addresses or falls back to the remaining list.
 * connectBackupAddressWork guards the pass with the shared working flag, so a call made while that
 * flag is true only logs and returns. Any Exception is logged and the flag is still cleared. The
 * step order matters because pruning mDataCenter.ips decides whether tryLastAddress takes the
 * early fetch path.
 */
package org.telegram.tgnet

import com.blankj.utilcode.util.StringUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import org.telegram.messenger.FileLog

/**
 * 获取备用地址信息并应用到datacenter，同一时间只执行一次。
 */
public suspend fun ObtainAddress.connectBackupAddressWork(scope: CoroutineScope,
    cause: ObtainAddress.Cause?,
    tryLastAddress: Boolean
) {
    if (working) {
        FileLog.d("connect backup address already working")
        return
    }

    FileLog.d("start connect backup address")
    working = true
    try {
        connectBackupAddressSteps(scope, cause, tryLastAddress)
    } catch (ex: Exception) {
        FileLog.e("connectBackupAddress", ex)
    }
    working = false
    FileLog.d("end connect backup address")
}

/**
 * 解析dns，筛选当前ip列表，再获取备用地址并应用
 *
 */
private suspend fun ObtainAddress.connectBackupAddressSteps(scope:CoroutineScope,cause: ObtainAddress.Cause?, tryLastAddress: Boolean) {
    //解析dhc domain ip列表
    val analysisDns = scope.async {
        analysisDnsFirst()
    }
    var dnsResult = analysisDns.await()
    for (j in dnsResult.indices) {
        FileLog.d("dhc ip index:" + j + " ip:" + dnsResult[j])
    }

    //再次取同一解析任务的结果
    var tcpDnsResult = analysisDns.await()
    for (j in tcpDnsResult.indices) {
        FileLog.d("tcp dhc ip index:" + j + " ip:" + tcpDnsResult[j])
    }

    //从ip列表中移除cause的srvHost对应的地址
    if (cause != null && mDataCenter != null) {
        if (cause.use == "dhc") {
            if (mDataCenter != null && mDataCenter!!.ips != null) {
                // Walking indices in reverse keeps each removal from shifting entries not yet
                // visited.
                for (i in mDataCenter!!.ips.indices.reversed()) {
                    val di = mDataCenter!!.ips[i]
                    if (!StringUtils.isEmpty(cause.srvHost)) {
                        val srcList = cause.srvHost.split(":")
                        if (srcList[0] == di.address) {
                            if (mDataCenter != null && mDataCenter!!.ips != null) {
                                mDataCenter!!.ips.remove(di)
                            }
                        }
                    }
                }
            }
        }
    }

    var backupInfo: ObtainAddress.BackupAddressInfo? = null

    if (tryLastAddress) {
        // With tryLastAddress set and no addresses left after pruning, backup info is fetched
        // directly and the pass ends whatever connectBackupInfo returns.
        if (mDataCenter == null || (mDataCenter!!.ips == null || mDataCenter!!.ips.isEmpty())) {
            backupInfo = scope.async {
                backupAddressInfoAsync(dnsResult, tcpDnsResult, cause, tryLastAddress)
            }.await()
            connectBackupInfo(backupInfo)
            return
        }
    }

    //dns解析结果为空时重新解析
    if (dnsResult.size == 0) {
        // The retry replaces only dnsResult; tcpDnsResult still holds the first, empty lookup.
        dnsResult = scope.async {
            analysisDnsSecond()
        }.await()
    }
    backupInfo = getAddressFromConfig(dnsResult, tcpDnsResult, cause)

    // The fetched addresses are applied; with none fetched, the current list is applied again.
    if (!connectBackupInfo(backupInfo) && mDataCenter != null && mDataCenter!!.ips.isNotEmpty()) {
        applyDatacenterAddress(mDataCenter!!)
    }
}
