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

    fun setOnBackPressedListener(listener: () -> Unit) {

    }

    fun onBackPressed() {

    }
}
