/*
 * Caches server images as files named by id and access hash in a "files" folder of the app's cache
 * directory. loadFile hands back a file that already exists without a request; otherwise it sends
 * upload.getFile for that id and access hash, writes the returned bytes to the same path and then
 * gives the file to the callback on the UI thread. A reply of another type or a failed write means
 * the callback is not called. getClosestPhotoSizeWithSize is a separate pick among a photo's
 * sizes.
 */
package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Fetches server files (images) into the app's cache folder. */
public class FileLoader extends BaseController {

    /**
     * One loader per account, created on first use by getInstance.
     */
    private static final FileLoader[] Instance = new FileLoader[UserConfig.MAX_ACCOUNT_COUNT];

    public static FileLoader getInstance(int num) {
        FileLoader localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (FileLoader.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new FileLoader(num);
                }
            }
        }
        return localInstance;
    }

    public FileLoader(int instance) {
        super(instance);
    }

    public File getPathToAttach(ImageLocation location) {
        // mkdirs runs on each call and its result is not checked; the folder usually exists after
        // the first call.
        File dir = new File(ApplicationLoader.applicationContext.getCacheDir(), "files");
        dir.mkdirs();
        // Only id and access hash form the name, e.g. id 5 and hash -3 give "5_-3.jpg", so one
        // location maps to one path whatever its size field.
        return new File(dir, location.id + "_" + location.access_hash + ".jpg");
    }

    /** Fetches the file unless it is already here; onLoaded gets the file on the UI thread. */
    public void loadFile(ImageLocation location, Utilities.Callback<File> onLoaded) {
        File file = getPathToAttach(location);
        if (file.exists()) {
            if (onLoaded != null) {
                AndroidUtilities.runOnUIThread(() -> onLoaded.run(file));
            }
            return;
        }
        TLRPC.TL_upload_getFile req = new TLRPC.TL_upload_getFile();
        req.location = new TLRPC.TL_inputFileLocation();
        req.location.id = location.id;
        req.location.access_hash = location.access_hash;
        getConnectionsManager().sendRequest(req, (response, error) -> {
            // Errors and replies of other types end here without logging or calling back.
            if (!(response instanceof TLRPC.TL_upload_file)) {
                return;
            }
            // FileOutputStream replaces any earlier content at the path; a failed write is logged
            // and skips the callback.
            try (FileOutputStream stream = new FileOutputStream(file)) {
                stream.write(((TLRPC.TL_upload_file) response).bytes);
            } catch (Exception e) {
                FileLog.e(e);
                return;
            }
            if (onLoaded != null) {
                AndroidUtilities.runOnUIThread(() -> onLoaded.run(file));
            }
        });
    }

    /** The size whose longer side is closest to side. */
    public static TLRPC.PhotoSize getClosestPhotoSizeWithSize(ArrayList<TLRPC.PhotoSize> sizes, int side) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        TLRPC.PhotoSize closest = null;
        int lastDiff = Integer.MAX_VALUE;
        for (TLRPC.PhotoSize size : sizes) {
            // Sizes 320x240, 800x600 and 1280x960 with side 1000 give diffs 680, 200 and 280, so
            // 800x600 wins; on a tie the earlier size stays, since only a strictly smaller diff
            // replaces it.
            int diff = Math.abs(Math.max(size.w, size.h) - side);
            if (closest == null || diff < lastDiff) {
                closest = size;
                lastDiff = diff;
            }
        }
        return closest;
    }
}
