/*
 * The stand-in server's app config and discover page: both are built from the server's own
 * settings (appConfig, discoverAppMarket, discoverGameCenter), which a test may change.
 */
package standin

import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC

internal fun StandInServer.handleHelp(account: StandInServer.Account, req: TLObject): TLObject? = when (req) {
    is TLRPC.TL_help_getAppConfig -> TLRPC.TL_dataJSON().also { it.data = appConfig.toString() }
    is TLRPC.TL_getDiscoveryPageDatas -> TLRPC.TL_DiscoveryPageDatas().also { datas ->
        discoverAppMarket.mapTo(datas.appMarket) { discoverData(it) }
        discoverGameCenter.mapTo(datas.gameCenter) { discoverData(it) }
    }
    else -> null
}

private fun StandInServer.discoverData(item: StandInServer.DiscoverItem) = TLRPC.TL_DiscoveryPageData().also { data ->
    data.id = item.id
    data.sub_type = item.subType
    data.title = item.title
    data.title_tw = item.title
    data.title_en = item.title
    data.meta_info = TLRPC.TL_dataJSON().also { it.data = item.metaJson }
    val bytes = files[item.iconFileId]
    if (bytes != null) {
        data.icon = TLRPC.Photo().also { photo ->
            photo.id = item.iconFileId
            photo.sizes.add(TLRPC.PhotoSize().also { it.type = "s"; it.w = 40; it.h = 40; it.size = bytes.size })
        }
    }
}
