/*
 * Draws a fixed icon bitmap as a 24dp square drawable, optionally with a small red circle near the
 * top-right corner. showDot and hideDot flip a flag and call invalidateSelf so the host redraws,
 * and draw reads the flag on each pass.
 */
package org.telegram.ui.ActionBar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ResourceUtils

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.R

class DotDrawable : Drawable() {

    /**
     * Converted once at construction; draw paints it at the canvas origin at its own pixel size,
     * not scaled to the bounds.
     */
    private var bitmap = ConvertUtils.drawable2Bitmap(ResourceUtils.getDrawable(R.drawable.msg_list))
    private var paint = Paint()

    private var showDot = false
    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        if (showDot) {
            paint.color = Color.RED
            // Centre is 2dp in from the right edge and 2dp down, with a radius of 4dp; at density
            // 2 that is centre (44, 4) and radius 8 in a 48-pixel width.
            canvas.drawCircle(
                intrinsicWidth - AndroidUtilities.dpf2(2f),
                AndroidUtilities.dpf2(2f), AndroidUtilities.dpf2(4f), paint
            )
        }
        canvas.restore()
    }

    fun showDot() {
        showDot = true
        invalidateSelf()
    }

    fun hideDot() {
        showDot = false
        invalidateSelf()
    }

    override fun getIntrinsicWidth(): Int = AndroidUtilities.dp(24f)


    override fun getIntrinsicHeight(): Int = AndroidUtilities.dp(24f)

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
