/*
 * Shows an 80dp centred dialog holding a looping Lottie loading animation tinted with the theme
 * colour. All view and window setup runs in onCreate, after AlertDialog's own onCreate, so the
 * layout is built when the dialog is first created rather than in the constructor. Back presses
 * close it only while cancelByBack is true.
 */
package org.telegram.ui.ActionBar

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.R
import org.telegram.ui.Components.LayoutHelper
import org.telegram.ui.Components.RLottieImageView

class LoadingDialog(context: Context) : AlertDialog(context, 0) {

    private val animView = RLottieImageView(context)
    private var startTime = System.currentTimeMillis()

    private var cancelByBack = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = FrameLayout(context)
        contentView.background = shadowDrawable
        contentView.addView(animView, LayoutHelper.createFrame(40, 40, Gravity.CENTER))
        setContentView(contentView, ViewGroup.LayoutParams(AndroidUtilities.dp(80f), AndroidUtilities.dp(80f)))
        val window = window
        // The layout params passed to setContentView size only the content view, so the window
        // attributes are also set to 80dp, and the window is centred.
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.CENTER
        layoutParams.height = AndroidUtilities.dp(80f)
        layoutParams.width = AndroidUtilities.dp(80f)
        window.attributes = layoutParams
        startTime = System.currentTimeMillis()

        animView.setAutoRepeat(true)
        animView.setAnimation(R.raw.loading, 20, 20)
        animView.setLayerColor("icn-loader.**", Theme.getColor("key_theme"))
        animView.setLayerColor("icn-success.**", Theme.getColor("key_theme"))
        // Caps playback at frame 236 of the animation.
        animView.animatedDrawable.setCustomEndFrame(236)
        animView.playAnimation()

    }


    override fun onBackPressed() {
        if (cancelByBack)
            super.onBackPressed()
    }
}
