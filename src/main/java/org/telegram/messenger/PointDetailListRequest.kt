/*
 * Paged request with a mutable offset and a default page size of 15.
 */
package org.telegram.messenger

data class PointDetailListRequest(
    var offset: Int,
    val limit: Int = 15
) : RpmBaseRequest()
