/*
 * Immutable value for one receiver entry: name, number, date and uid.
 */
package org.telegram.messenger

data class RpmReceiver(val name: String?,
                       val number: String?,
                       val date: Long,
                       val uid: Long)
