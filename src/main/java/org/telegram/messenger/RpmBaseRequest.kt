/*
 * Base class for requests serialized by Gson. The JSON includes the subclass's fields plus these
 * four, either as a string or wrapped in TL_dataJSON. lang takes the current locale's short name
 * when the object is constructed.
 */
package org.telegram.messenger

import com.google.gson.GsonBuilder
import org.telegram.tgnet.TLRPC

open class RpmBaseRequest(
    var lang: String = LocaleController.getInstance().currentLocaleInfo.shortName,
    val version: String = "1",
    val serviceid: String = "1013",
    val channelid: String = "YOUR_CHANNEL_ID"
) {

    override fun toString(): String {
        return GsonBuilder().create().toJson(this)
    }

    fun toJson(): TLRPC.TL_dataJSON {
        val json = TLRPC.TL_dataJSON()
        json.data = GsonBuilder().create().toJson(this)
        return json
    }
}
