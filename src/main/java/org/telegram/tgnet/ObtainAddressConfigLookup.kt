/*
 * Starts one resolveBackupAddress lookup and one TCP lookup on port 2814 for each entry of the DNS
 * analysis list, all launched in the given scope before anything is awaited, so they run at the
 * same time. Results are then read in list order, and the first one carrying an IPv4 or IPv6
 * address is returned.
 */
package org.telegram.tgnet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import org.telegram.messenger.FileLog
import org.telegram.tgnet.ObtainAddress.AddressInfo
import org.telegram.tgnet.ObtainAddress.BackupAddressInfo
import org.telegram.tgnet.ObtainAddress.Cause

// Starts all lookups at once, then prefers the first DNS-based result that has an address over the TCP ones
@Suppress("unused")
private suspend fun ObtainAddress.firstReachableBackupAddress(
    scope: CoroutineScope,
    dnsAnalysisResult: Array<String>,
    cause: Cause
): BackupAddressInfo? {

    val txtDeferredList = mutableListOf<Deferred<BackupAddressInfo?>>()
    val tcpDeferredList = mutableListOf<Deferred<BackupAddressInfo?>>()

    for (dns in dnsAnalysisResult) {
        txtDeferredList.add(
            scope.async {
                resolveBackupAddress(dns, cause)
            })
    }

    for (dns in dnsAnalysisResult) {
        tcpDeferredList.add(
            scope.async {
                FileLog.d("config tcp ip:$dns")
                getTcpBackupAddressInfo(AddressInfo(dns, 2814), cause)
            })
    }

    // Results are awaited in list order, so a slow early entry holds up later ones that already
    // finished; a null result or one with both addresses empty is skipped.
    for (deferred in txtDeferredList) {
        val info = deferred.await()
        if (!info?.ip.isNullOrEmpty()) {
            return info
        }
        if (!info?.ipv6.isNullOrEmpty()) {
            return info
        }
    }

    for (deferred in tcpDeferredList) {
        val info = deferred.await()
        if (!info?.ip.isNullOrEmpty()) {
            return info
        }
        if (!info?.ipv6.isNullOrEmpty()) {
            return info
        }
    }

    // Reached only when every lookup of both kinds gave no usable address.
    return null
}
