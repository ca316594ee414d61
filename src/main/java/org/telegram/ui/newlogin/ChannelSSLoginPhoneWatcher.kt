/*
 * Text watcher for the phone input. After each edit it clears the phone tip, if present, and
 * re-evaluates whether phone login is enabled; the before-change and during-change hooks do
 * nothing.
 */
package org.telegram.ui.newlogin

import android.text.Editable
import android.text.TextWatcher

class ChannelSSLoginPhoneWatcher(private val view: ChannelSSLoginActivity.PasswordAndPhoneLoginView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        if (view.tvPhonesTip != null) {
            view.tvPhonesTip!!.text = ""
        }
        view.enabledPhoneLogin()
    }

}
