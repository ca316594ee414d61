package org.telegram.messenger.redpacket

/** A group red packet type the server offers: 2 normal (equal), 3 lucky (random), 4 exclusive. */
data class GrpmType(val type: Int)
