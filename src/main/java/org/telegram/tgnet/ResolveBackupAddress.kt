/*
 * Pairs the given IP string with the fixed value 2813 as an AddressInfo and hands it, with cause,
 * to getConfigBackupAddressInfo.
 */
package org.telegram.tgnet

import org.telegram.messenger.FileLog

/**
 * 从ip直连方式获取配置信息
 */
suspend fun ObtainAddress.resolveBackupAddress(item: String, cause: ObtainAddress.Cause?): ObtainAddress.BackupAddressInfo? {
    FileLog.d("config udp ip:$item")
    val address = ObtainAddress.AddressInfo(item, 2813)
    return getConfigBackupAddressInfo(address, cause)
}
