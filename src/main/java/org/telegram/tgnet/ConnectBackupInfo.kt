package org.telegram.tgnet

import org.telegram.messenger.FileLog

/**
 * 将备用地址建立成为datacenter
 */
internal suspend fun ObtainAddress.connectBackupInfo(
    backupInfo: ObtainAddress.BackupAddressInfo?
): Boolean {
    // A null info applies nothing and reports false.
    if (backupInfo == null) {
        return false
    }

    FileLog.d("generate DataCenter for backup ip.${backupInfo}")

    var addressList = ArrayList<ObtainAddress.AddressInfo>()
    if (backupInfo.ip.size > 0) {
        addressList.addAll(backupInfo.ip);
    }

    // The address list is a new copy of backupInfo.ip; TLS is on only when over equals "tls".
    val dataCenter = ObtainAddress.DataCenter(2, addressList,
        "tls" == backupInfo.over, backupInfo.messageTls, backupInfo.mediaTls)
    applyDatacenterAddress(dataCenter)
    return true
}
