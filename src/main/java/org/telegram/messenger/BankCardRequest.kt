/*
 * Request carrying a required type plus an optional name, card number and bank name.
 */
package org.telegram.messenger

data class BankCardRequest(
        val type: String,
        val name: String = "",
        val cardno: String = "",
        val bankname: String = ""
) : RpmBaseRequest()
