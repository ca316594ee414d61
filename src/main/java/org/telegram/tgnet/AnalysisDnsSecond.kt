/*
 * Performs the same lookup as analysisDnsFirst and serves as the retry when the first result comes
 * back empty.
 */
package org.telegram.tgnet

import org.telegram.messenger.BuildVars

/**
 * 解析dhc ip地址
 */
internal fun ObtainAddress.analysisDnsSecond(): Array<String> {
    val host1 = BuildVars.getDnsSourceUrl()[0]
    val host2 = BuildVars.getDnsSourceUrl()[1]
    return analysisDns(host1, host2)
}
