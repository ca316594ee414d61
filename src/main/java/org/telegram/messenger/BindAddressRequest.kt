/*
 * Request pairing an integer type with an address that callers may omit.
 */
package org.telegram.messenger

data class BindAddressRequest(
        val type: Int,
        val address: String = ""
) : RpmBaseRequest()
