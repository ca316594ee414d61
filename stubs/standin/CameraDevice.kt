/*
 * Stands in for the phone's camera, a device this host lacks: whatever picture a test or the start
 * command puts in front of it is the frame the scanner gets each time it asks.
 */
package standin

import android.graphics.Bitmap

object CameraDevice {
    @Volatile
    @JvmStatic
    var picture: Bitmap? = null

    @JvmStatic
    fun takeFrame(): Bitmap? = picture
}
