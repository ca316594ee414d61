package org.telegram.tgnet

import org.telegram.messenger.FileLog

/**
 * 将备用地址建立成为datacenter
 */
internal suspend fun ObtainAddress.connectBackupInfo(
    bai: ObtainAddress.BackupAddressInfo?
): Boolean {
    // A null info applies nothing and reports false.
    if (bai == null) {
        return false
    }

    FileLog.d("generate DataCenter for backup ip.${bai}")

    var addressList = ArrayList<ObtainAddress.AddressInfo>()
    if (bai.ip.size > 0) {
        addressList.addAll(bai.ip);
    }

    // The address list is a new copy of bai.ip; TLS is on only when over equals "tls".
    val dataCenter = ObtainAddress.DataCenter(2, addressList,
        "tls" == bai.over, bai.messageTls, bai.mediaTls)
    applyDatacenterAddress(dataCenter)
    return true
}
