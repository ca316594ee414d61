package org.telegram.messenger;

import org.telegram.tgnet.InlineButtonCfg;
import org.telegram.tgnet.TLRPC;

/** Where an image is kept on the server: its file id, access hash and size. */
public class ImageLocation {
    public long id;
    public long access_hash;
    public long size;

    public static ImageLocation getForPhoto(TLRPC.PhotoSize photoSize, TLRPC.Photo photo) {
        if (photo == null) {
            return null;
        }
        ImageLocation location = new ImageLocation();
        location.id = photo.id;
        location.access_hash = photo.access_hash;
        location.size = photoSize != null ? photoSize.size : 0;
        return location;
    }

    public static ImageLocation getForAdBg(long fid, long accessHash, long fileSize) {
        ImageLocation location = new ImageLocation();
        location.id = fid;
        location.access_hash = accessHash;
        location.size = fileSize;
        return location;
    }

    /** The icon of an attach menu extension entry. */
    public static ImageLocation getForInlineButtonCfg(InlineButtonCfg.Extend extend) {
        return getForAdBg(extend.icon_id, extend.icon_access_hash, extend.icon_size);
    }
}
