/*
 * Request holding a dedupId and an RPMId, built through RpmBaseRequest's no-argument constructor.
 */
package org.telegram.messenger

data class RpmCheckOrQueryReq(val dedupId: Long, val RPMId: String):
    RpmBaseRequest()
