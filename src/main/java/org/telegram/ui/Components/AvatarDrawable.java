/*
 * Draws a filled circle with up to two initials centred in it, for use as an avatar drawable.
 * Either setInfo overload picks the fill from a fixed palette by the id, builds the initials from
 * the first and last name (or the title alone), and then invalidates so the next draw shows them.
 * Until setInfo is called, the circle uses the first palette entry and no text is drawn.
 */
package org.telegram.ui.Components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.TLRPC;

/** A coloured circle with the initials of a user or chat, shown where they have no photo. */
public class AvatarDrawable extends Drawable {
    /**
     * Fill palette indexed by the absolute id modulo its length, so the same id maps to the same
     * entry every time.
     */
    private static final int[] colors = {0xffe56555, 0xfff28c48, 0xff8e85ee, 0xff76c84d, 0xff5fbed5, 0xff549cdd, 0xfff2749a};
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String initials = "";

    public AvatarDrawable() {
        namePaint.setColor(0xffffffff);
        // Default size is 18dp. setTextSize passes its argument straight to the paint, so it is in
        // pixels, not dp.
        namePaint.setTextSize(AndroidUtilities.dp(18));
        namePaint.setTextAlign(Paint.Align.CENTER);
        backgroundPaint.setColor(colors[0]);
    }

    public void setTextSize(int size) {
        namePaint.setTextSize(size);
    }

    public void setInfo(TLRPC.User user) {
        if (user != null) {
            setInfo(user.id, user.first_name, user.last_name);
        }
    }

    public void setInfo(TLRPC.Chat chat) {
        if (chat != null) {
            setInfo(chat.id, chat.title, null);
        }
    }

    private void setInfo(long id, String firstName, String lastName) {
        // Example: id 10 gives 10 % 7 = 3, and id -9 gives 9 % 7 = 2.
        backgroundPaint.setColor(colors[(int) (Math.abs(id) % colors.length)]);
        StringBuilder builder = new StringBuilder();
        if (firstName != null && !firstName.isEmpty()) {
            // A whole code point is taken, so a letter outside the basic plane is not cut into
            // half a surrogate pair.
            builder.appendCodePoint(firstName.codePointAt(0));
        }
        if (lastName != null && !lastName.isEmpty()) {
            builder.appendCodePoint(lastName.codePointAt(0));
        }
        // Example: "anna" and "smith" give "AS". A chat title alone gives one letter, and a null
        // or empty name gives an empty string.
        initials = builder.toString().toUpperCase();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float size = Math.min(getBounds().width(), getBounds().height());
        float cx = getBounds().centerX();
        float cy = getBounds().centerY();
        canvas.drawCircle(cx, cy, size / 2, backgroundPaint);
        // The ascent is negative, so subtracting half of (descent + ascent) centres the glyph box
        // on cy. Example: ascent -14 and descent 4 put the baseline at cy + 5.
        canvas.drawText(initials, cx, cy - (namePaint.descent() + namePaint.ascent()) / 2, namePaint);
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        namePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
