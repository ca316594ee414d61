package org.telegram.messenger

/**
 * Asks to open (rob) the red packet of this dedupId and RPMId; sent by RpmController.robRpm.
 */
data class RpmRobReq(val dedupId: Long, val RPMId: String) :
    RpmBaseRequest()
