/*
 * Draws a back arrow or, when built with close set, an X, from two or three round-capped lines
 * about the centre of the bounds, turned by the current rotation. setArrowRotation and setColor
 * change the look and redraw, while alpha and the colour filter go straight to the one shared
 * paint.
 */
package org.telegram.ui.ActionBar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import org.telegram.messenger.AndroidUtilities;

/** A back arrow, or a cross when close is set. */
public class BackDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean close;
    private int arrowRotation;

    public BackDrawable(boolean close) {
        this.close = close;
        paint.setStrokeWidth(AndroidUtilities.dp(2));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xffffffff);
    }

    /** Turns the arrow by this many degrees (180 points it forward). */
    public void setArrowRotation(int degrees) {
        arrowRotation = degrees;
        invalidateSelf();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getBounds().centerX();
        float cy = getBounds().centerY();
        // d is half the span: with dp(7) every line reaches 7dp from the centre, so the shape is
        // 14dp across inside the 24dp intrinsic size.
        float d = AndroidUtilities.dp(7);
        canvas.save();
        // Rotating about the centre keeps the shape in place; save and restore keep the turn off
        // anything the canvas draws later.
        canvas.rotate(arrowRotation, cx, cy);
        if (close) {
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        } else {
            // The shaft crosses the centre and both heads start at its left end, so at rotation 0
            // the arrow points left.
            canvas.drawLine(cx - d, cy, cx + d, cy, paint);
            canvas.drawLine(cx - d, cy, cx, cy - d, paint);
            canvas.drawLine(cx - d, cy, cx, cy + d, paint);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return AndroidUtilities.dp(24);
    }

    @Override
    public int getIntrinsicHeight() {
        return AndroidUtilities.dp(24);
    }
}
