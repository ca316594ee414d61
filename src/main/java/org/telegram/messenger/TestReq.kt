/*
 * Request carrying a single string payload on top of RpmBaseRequest.
 */
package org.telegram.messenger

data class TestReq(
        val data: String
) : RpmBaseRequest() {
}
