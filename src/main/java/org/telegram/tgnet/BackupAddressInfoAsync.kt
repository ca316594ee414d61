package org.telegram.tgnet

/**
 * 获取备用地址配置信息
 *
 * @param dnsResult      dns解析出的ip列表
 * @param tcpDnsResult   第二份dns解析结果
 */
internal suspend fun ObtainAddress.backupAddressInfoAsync(
    dnsResult: Array<String>, tcpDnsResult: Array<String>,
    cause: ObtainAddress.Cause?, tryLastAddress: Boolean
) = getBackupAddressInfo(dnsResult, tcpDnsResult, cause, tryLastAddress)
