package org.telegram.ui.newlogin

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import org.telegram.messenger.AndroidUtilities

/**
 * Narrows the space between the country's flag and the code to a fixed 4dp gap.
 */
class PhoneViewFlagSpan : ReplacementSpan() {
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int = AndroidUtilities.dp(4f)

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
    }
}
