/*
 * Open generic envelope pairing an optional data payload with e and message.
 */
package org.telegram.messenger

open class RpmResponse<T> {
    var data: T? = null
    var e : Int = 0
    var message: String = ""
}
