/*
 * Switches an EditText between phone and plain-text input as its content gains or loses a leading
 * plus sign, and applies the matching length-16 filters through the activity. The view's
 * accountPhoneEditMode records the current mode, so phone filters are installed only when phone
 * mode is entered.
 */
package org.telegram.ui.newlogin

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import org.telegram.ui.newlogin.NewPageLoginActivity.PasswordAndPhoneLoginView

/**
 * 输入内容以 "+" 开头时切换为手机号输入模式，否则恢复为普通文本输入
 */
class PlusPrefixPhoneWatcher(
    private val inputView: EditText,
    private val activity: NewPageLoginActivity,
    private val view: PasswordAndPhoneLoginView
) : TextWatcher {

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        text?.let {
            if (it.startsWith("+")) {
                // This guard stops the phone filters from being set again on every keystroke while
                // the text still starts with a plus.
                if (!view.accountPhoneEditMode) {
                    inputView.inputType = InputType.TYPE_CLASS_PHONE
                    activity.setPhoneEditFilters(
                        view.editUserAndPhone!!,
                        16,
                        activity.phoneModeFilterSuccess,
                        activity.phoneModeFilterFail
                    )
                    view.accountPhoneEditMode = true
                }
            } else {
                // Unlike phone mode, text mode and its filters are applied again on every change
                // that has no leading plus.
                inputView.inputType = InputType.TYPE_CLASS_TEXT
                view.accountPhoneEditMode = false
                // 恢复默认输入限制
                activity.setEditFilters(
                    inputView,
                    16,
                    false,
                    activity.textModeFilterSuccess,
                    activity.textModeFilterFail
                )
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
