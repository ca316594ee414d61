/*
 * Holds a single bank card number, which may be absent.
 */
package org.telegram.messenger

data class BankCard(val cardno: String?)
