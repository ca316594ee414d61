/*
 * Pairs an integer state with a card that may be null.
 */
package org.telegram.messenger

data class BankCardResponse(
        val state: Int,
        val data: BankCard?
)
