/*
 * Integer codes for contact sources, split into a REQUEST group and an ACCEPT group.
 */
package org.telegram.messenger

object ContactSource {
    const val REQUEST_FROM_CARD = 2
    const val REQUEST_FROM_QR = 3
    const val REQUEST_FROM_PHONE = 4
    const val REQUEST_FROM_USERNAME = 5
    const val REQUEST_FROM_CHAT = 6
    const val REQUEST_FROM_CHANNEL = 8
    const val REQUEST_FROM_LINK = 9

    /**
     * Each ACCEPT code is the matching REQUEST code plus 1000; for example, CARD 2 becomes 1002.
     */
    const val ACCEPT_FROM_CARD = 1002
    const val ACCEPT_FROM_QR = 1003
    const val ACCEPT_FROM_PHONE = 1004
    const val ACCEPT_FROM_USERNAME = 1005
    const val ACCEPT_FROM_CHAT = 1006
    const val ACCEPT_FROM_CHANNEL = 1008
    const val ACCEPT_FROM_LINK = 1009
}
