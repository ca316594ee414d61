/*
 * Holds scoreAmount, cnyAmount and dedupid as strings, and subclasses RpmBaseRequest through its
 * no-argument constructor.
 */
package org.telegram.messenger

data class ScoreExchangeRequest(val scoreAmount:String,
val cnyAmount:String,
                                val dedupid:String):RpmBaseRequest()
