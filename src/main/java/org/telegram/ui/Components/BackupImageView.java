/*
 * Shows a thumbnail drawable at once and replaces it with a bitmap once one arrives, either read
 * from a web address on a background queue or loaded through FileLoader for an ImageLocation.
 * currentUrl and currentLocation record the latest request, and each setImage variant clears the
 * other one. A result is applied only if its request is still the latest, so a late answer for an
 * earlier image does not overwrite a newer one. setSize pads the view so the image fills a fixed
 * centred box, and onDraw clips that box to rounded corners when roundRadius is positive.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.ImageLocation;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.TLObject;

import java.io.InputStream;
import java.net.URL;

/**
 * An image view for server images: it shows the placeholder, fetches the file through FileLoader
 * and shows it once it is here; corners may be rounded.
 */
public class BackupImageView extends ImageView {
    private int roundRadius;
    /**
     * A value of -1 means no fixed size; onSizeChanged pads only when both width and height are
     * positive.
     */
    private int width = -1;
    private int height = -1;
    private ImageLocation currentLocation;
    private String currentUrl;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public BackupImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public BackupImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setImage(ImageLocation location, String filter, Drawable thumb, Object parentObject) {
        setImage(location, filter, null, thumb, parentObject);
    }

    /** Shows thumb, then the image at this web address once it has been fetched. */
    public void setImage(String url, String filter, Drawable thumb) {
        currentLocation = null;
        currentUrl = url;
        if (thumb != null) {
            setImageDrawable(thumb);
        }
        // With no address the thumb stays, or the previous image stays when thumb is null.
        if (url == null || url.isEmpty()) {
            return;
        }
        // Reading and decoding run on globalQueue, and the bitmap is handed back to the UI thread,
        // since the view may only be changed there.
        Utilities.globalQueue.postRunnable(() -> {
            Bitmap bitmap = null;
            try (InputStream stream = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
                FileLog.e(e);
            }
            Bitmap result = bitmap;
            AndroidUtilities.runOnUIThread(() -> {
                // result is null when the fetch or decode failed. If currentUrl no longer matches,
                // a newer call replaced this request, so the bitmap is dropped.
                if (result != null && url.equals(currentUrl)) {
                    setImageBitmap(result);
                }
            });
        });
    }

    public void setImage(ImageLocation location, String filter, String ext, Drawable thumb, Object parentObject) {
        currentLocation = location;
        currentUrl = null;
        if (thumb != null) {
            setImageDrawable(thumb);
        }
        if (location == null) {
            return;
        }
        FileLoader.getInstance(UserConfig.selectedAccount).loadFile(location, file -> {
            // Reference comparison: any later setImage or setForUserOrChat call replaces
            // currentLocation, so a file for an older location is ignored.
            if (currentLocation == location) {
                setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            }
        });
    }

    /** Users and chats have no photos in this app part: their initials are shown. */
    public void setForUserOrChat(TLObject object, AvatarDrawable avatarDrawable) {
        // Clearing both keys makes any pending result fail its check, so it cannot replace the
        // initials.
        currentLocation = null;
        currentUrl = null;
        setImageDrawable(avatarDrawable);
    }

    public void setRoundRadius(int value) {
        roundRadius = value;
        invalidate();
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
        requestLayout();
    }

    /** The image is drawn at this size, centred in the view. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (width > 0 && height > 0) {
            // Example: a view 100px wide with width 60 gets 20px of padding on each side. A view
            // smaller than the set size gets 0.
            int horizontal = Math.max(0, (w - width) / 2);
            int vertical = Math.max(0, (h - height) / 2);
            setPadding(horizontal, vertical, horizontal, vertical);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (roundRadius > 0) {
            // The clip follows the padded box set in onSizeChanged, so it is the image that gets
            // rounded corners, not the whole view.
            rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            clipPath.reset();
            clipPath.addRoundRect(rect, roundRadius, roundRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
