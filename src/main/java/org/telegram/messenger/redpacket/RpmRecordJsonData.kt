package org.telegram.messenger.redpacket

import org.telegram.messenger.RpmBaseRequest

/** Asks for a page of red packet history (header "11"): type "recv" or "sent", the year, the page (offset) and its size. */
data class RpmRecordJsonData(val type: String, val year: String, val offset: Int, val limit: Int) : RpmBaseRequest()
