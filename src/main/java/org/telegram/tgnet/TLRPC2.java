package org.telegram.tgnet;

import java.util.ArrayList;

/**
 * The app's own request and reply types beside TLRPC: app config, discover page, wallet and red
 * packets.
 */
public class TLRPC2 {

    /** Asks for the app config; the reply is a TLRPC.TL_dataJSON holding one JSON object. */
    public static class TL_help_getAppConfig extends TLObject {
    }

    public static class TL_getDiscoveryPageDatas extends TLObject {
    }

    public static class TL_DiscoveryPageData extends TLObject {
        public int id;
        /** 1 super group, 2 mini program, 3 web page; meta_info holds their JSON. */
        public int sub_type;
        public String title;
        public String title_tw;
        public String title_en;
        public TLRPC.Photo icon;
        public TLRPC.TL_dataJSON meta_info;
    }

    public static class TL_DiscoveryPageDatas extends TLObject {
        public ArrayList<TL_DiscoveryPageData> appMarket = new ArrayList<>();
        public ArrayList<TL_DiscoveryPageData> gameCenter = new ArrayList<>();
    }

    // Session token

    public static class TL_auth_getSessionToken extends TLObject {
    }

    public static class TL_auth_sessionToken extends TLObject {
        public String token;
    }

    // Wallet and red packets: header codes in messenger/RpmModel.kt, JSON data both ways

    public static class TL_payments_rpm extends TLObject {
        public String header;
        public TLRPC.TL_dataJSON data;
        public TLRPC.InputPeer peer;
    }

    /** A red packet request about a chat message; flags 2 and 4 mark rpm_msg_id and peer as set. */
    public static class TL_payments_chatRpm extends TLObject {
        public int flags;
        public String header;
        public TLRPC.TL_dataJSON data;
        public TLRPC.InputPeer peer;
        public int rpm_msg_id;
    }

    /** The reply to TL_payments_rpm, and an update inside the reply to TL_payments_chatRpm. */
    public static class TL_updateRpm extends TLRPC.Update {
        public TLRPC.TL_dataJSON data;
    }

    /**
     * A red packet in a chat message: its ids (rpmId, dedupId), sender, type (1 private, 2 normal,
     * 3 lucky, 4 exclusive) and when it expires (unix seconds); expired once that time is past.
     */
    public static class TL_messageMediaRpm extends TLRPC.MessageMedia {
        public String rpmId;
        public long dedupId;
        public long fromUid;
        public int rpmType;
        public long rpmExpireTime;
        public boolean expired;

        public int getRpmType() {
            return rpmType;
        }
    }

    public static class TL_account_updateAccountName extends TLObject {
        public String accountName;
    }

    /** Signs in with a kept session token; the reply is a TLRPC.TL_auth_authorization. */
    public static class TL_auth_loginWithSessionToken extends TLObject {
        public String token;
        public String sourceId;
    }
}
