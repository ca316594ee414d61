package org.telegram.ui.newlogin

import android.widget.Toast
import org.telegram.messenger.ApplicationLoader

/** The short toasts the login pages show for refused input. */
object ToastUtils {
    fun show(text: String) = Toast.makeText(ApplicationLoader.applicationContext, text, Toast.LENGTH_SHORT).show()
}
