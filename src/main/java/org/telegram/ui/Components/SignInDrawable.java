/*
 * Wraps another Drawable and forwards bounds, alpha, color filter, opacity and intrinsic size to
 * it, optionally painting a small filled dot over its top-right corner. setShowRedPoint toggles
 * the dot and asks the host to redraw. draw paints the wrapped drawable first, so the dot sits on
 * top of it.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.annotation.NonNull;

import org.telegram.messenger.AndroidUtilities;

public class SignInDrawable extends Drawable {
    private Drawable mDrawable;
    private boolean mShowRedPoint;
    private Paint mPaint;
    private int mRadius;
    private int mGravity = Gravity.CENTER;

    public SignInDrawable(Context context,
                          Drawable drawable) {
        this.mDrawable = drawable;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setColor(Color.parseColor("#EA4E3D"));
        // The radius is 8 raw pixels, not converted with dp, unlike the 2dp offset applied to the
        // dot in draw.
        mRadius = 8;
    }

    public void setShowRedPoint(boolean show) {
        mShowRedPoint = show;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        mDrawable.draw(canvas);
        if (mShowRedPoint) {
            int radius = mRadius;
            int x = getBounds().right;
            int y = getBounds().top;
            // mGravity is fixed at CENTER, which carries only the center bits and lacks the pull
            // bits that LEFT, RIGHT, TOP and BOTTOM each include. None of these checks match, so
            // the dot is centered at right - 2dp, top + 2dp, overlapping the corner.
            if ((mGravity & Gravity.LEFT) == Gravity.LEFT) {
                x -= radius;
            } else if ((mGravity & Gravity.RIGHT) == Gravity.RIGHT) {
                x += radius;
            }
            if ((mGravity & Gravity.TOP) == Gravity.TOP) {
                y -= radius;
            } else if ((mGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                y += radius;
            }
            canvas.drawCircle(x - AndroidUtilities.dp(2), y + AndroidUtilities.dp(2), radius, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        mDrawable.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return mDrawable.getOpacity();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return mDrawable.getIntrinsicWidth();
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        // Both setBounds overloads pass the rect to the wrapped drawable, so it fills the same
        // area and draw can place the dot from getBounds.
        super.setBounds(bounds);
        mDrawable.setBounds(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        mDrawable.setBounds(left, top, right, bottom);
    }
}
