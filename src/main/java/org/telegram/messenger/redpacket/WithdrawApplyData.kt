package org.telegram.messenger.redpacket

import org.telegram.messenger.RpmBaseRequest

/**
 * A withdrawal application (header "2") of this amount, as typed.
 */
data class WithdrawApplyData(val amount: String) : RpmBaseRequest()
