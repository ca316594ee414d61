package org.telegram.ui.Miniprogram.activity

import android.app.Fragment

open class MiniProgramFragment : Fragment() {

    interface Delegate

    var delegate: Delegate? = null

    /**
     * Nullable, yet it starts as an empty string rather than null.
     */
    var appID: String? = ""

    var isCloseButtonHidden: Boolean = false

    private var onBackPressedListener: (() -> Unit)? = null

    fun setOnBackPressedListener(listener: () -> Unit) {
        onBackPressedListener = listener
    }

    /** This stand-in keeps no page history, so a back press always goes back to the host. */
    fun onBackPressed() {
        onBackPressedListener?.invoke()
    }
}
