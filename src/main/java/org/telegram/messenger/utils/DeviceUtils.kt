/*
 * Exposes the client id reported by the OAID library's DeviceIdentifier.
 */
package org.telegram.messenger.utils

import com.github.gzuliyujiang.oaid.DeviceIdentifier

object DeviceUtils  {

    val uniqueIDUse: String get() = DeviceIdentifier.getClientId()
}
