/*
 * Wraps a list of CheckInData entries in a single checkindata field.
 */
package org.telegram.messenger

data class CheckInDatas(
    val checkindata: List<CheckInData>
)
