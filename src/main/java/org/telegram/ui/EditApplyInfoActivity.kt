/*
 * Shows a screen where the current user writes a short note to go with a request to the user given
 * as "user_id", optionally naming a source chat, and sends it through
 * messagesController.requestApply. onFragmentCreate resolves the user and chat from the arguments
 * and subscribes to applyRequested. createView builds the editor and a loading dialog. Tapping the
 * send item shows that dialog and stores the request id, so cancelling the dialog can cancel the
 * request. When applyRequested arrives the loading dialog is dismissed; for a successful request
 * to this same user, a success dialog offers a button that closes the screen.
 */
package org.telegram.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.ContactSource
import org.telegram.messenger.FileLog
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenter.applyRequested
import org.telegram.messenger.R
import org.telegram.messenger.UserConfig
import org.telegram.messenger.requestApply
import org.telegram.tgnet.TLRPC.Chat
import org.telegram.tgnet.TLRPC.User
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.ActionBarMenuItem
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.Components.EditTextCaption
import org.telegram.ui.Components.LayoutHelper

class EditApplyInfoActivity(args: Bundle) : BaseFragment(args), NotificationCenter.NotificationCenterDelegate {
    private var user: User? = null
    private var fromChat: Chat? = null
    /**
     * Holds a ContactSource value from the "from" argument; it decides whether a source chat must
     * exist and is passed unchanged to requestApply.
     */
    private var from = 0
    private var editText: EditTextCaption? = null
    private var loadingDialog: AlertDialog? = null
    /**
     * The current user's first name, read once at creation and used both in the hint and in the
     * default message.
     */
    private var myFirstName: String? = null
    private var sendItem: ActionBarMenuItem? = null

    /**
     * Id of the latest requestApply call; it stays 0 until the first send and each later send
     * overwrites it, so cancelling only reaches the newest request.
     */
    private var reqId = 0

    override fun onFragmentCreate(): Boolean {
        val userId = arguments.getLong("user_id")
        // A missing user makes creation fail, so user is non-null for the rest of the fragment's
        // life, which the later user!! uses rely on.
        user = messagesController.getUser(userId) ?: return false

        val fromChatId = arguments.getLong("from_chat_id")
        fromChat = messagesController.getChat(fromChatId)
        from = arguments.getInt("from")

        // For chat or channel sources the chat must be known, since its title goes into the hint
        // and the default message; otherwise the error is logged and creation fails.
        if ((from == ContactSource.REQUEST_FROM_CHANNEL || from == ContactSource.REQUEST_FROM_CHAT) && fromChat == null) {
            FileLog.fatal(Throwable("request source is chat or channel, but can't find chat with id = $fromChatId"))
            return false
        }

        myFirstName = UserConfig.getInstance(currentAccount).currentUser.first_name

        // Registered only after both checks pass, so a failed creation never leaves an observer
        // behind; onFragmentDestroy removes it.
        notificationCenter.addObserver(this, applyRequested)

        return super.onFragmentCreate()
    }

    override fun createView(context: Context): View {
        hasOwnBackground = true
        initActionBar()

        val rootLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Theme.getColor("windowBackgroundGray"))
        }

        val edit = EditTextCaption(context, null).apply {
            setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
            setTextColor(getThemedColor(Theme.key_windowBackgroundWhiteBlackText))

            // The same 10dp value is used for top and bottom padding, with 16dp on the left and
            // right.
            AndroidUtilities.dp(10f).also { setPadding(AndroidUtilities.dp(16f), it, AndroidUtilities.dp(16f), it) }
            setHintTextColor(-0x494946)

            // The hint is the same text that gets sent when the field is left empty, so an empty
            // send matches what the user sees.
            if (fromChat == null) {
                hint = LocaleController.formatString("SearchRequest", R.string.SearchRequest, myFirstName)
            } else {
                hint = LocaleController.formatString("FromChatRequest", R.string.FromChatRequest, fromChat?.title, myFirstName)
            }

            // At most 25 characters can be typed, so together with the rule below, sending is
            // allowed for 0 or for 5 to 25 characters.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(25))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

                // Examples: "" enables the send item, "abcd" disables it and "abcde" enables it; a
                // null sequence counts as length 0 but is not empty, so it disables.
                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // An empty remark falls back to the default text, so only 1..4 characters block sending
                    if (!(charSequence != null && charSequence.isEmpty()) && (charSequence?.length ?: 0) < 5) {
                        sendItem?.setIconColor(0xb3ffffff.toInt())
                        sendItem?.setEnabled(false)
                    } else {
                        sendItem?.setIconColor(-0x1)
                        sendItem?.setEnabled(true)
                    }
                }

                override fun afterTextChanged(editable: Editable?) {}
            })
        }.also { editText = it }

        rootLayout.addView(edit, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0f, 10f, 0f, 0f))

        val textView = TextView(context).apply {
            setTextColor(Theme.getColor("windowBackgroundWhiteGrayText4"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)

            text = LocaleController.getString("InputApplyHint", R.string.InputApplyHint)
        }
        rootLayout.addView(textView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 16f, 5f, 16f, 0f))

        fragmentView = rootLayout

        // Cancelling this dialog cancels whatever request reqId holds at that moment.
        loadingDialog = AlertDialog(context, 3).apply {
            setOnCancelListener {
                connectionsManager.cancelRequest(reqId, false)
            }
        }

        return fragmentView!!
    }

    override fun onResume() {
        super.onResume()
        AndroidUtilities.showKeyboard(editText)
    }

    private fun initActionBar() {

        actionBar.setBackButtonImage(R.drawable.ic_ab_back)

        sendItem = actionBar.createMenu().addItem(1, LocaleController.getString("Send", R.string.Send))

        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // -1 is the back button id; 1 is the send item created above.
                if (id == -1) {
                    finishFragment()
                } else if (id == 1) {
                    // The loading dialog is shown before sending and is only dismissed when
                    // applyRequested arrives or the user cancels it.
                    showDialog(loadingDialog)
                    var text = if (editText != null) editText?.text else null
                    // An empty or missing text is replaced with the same localized default as the
                    // hint, so requestApply never receives an empty message.
                    val msg = if (text == null || text.isEmpty()) {
                        if (fromChat == null)
                            LocaleController.formatString("SearchRequest", R.string.SearchRequest, myFirstName)
                        else
                            LocaleController.formatString("FromChatRequest", R.string.FromChatRequest, fromChat?.title, myFirstName)
                    } else {
                        text = editText?.text
                        text.toString()
                    }

                    // user is non-null here because onFragmentCreate returns false otherwise.
                    reqId = messagesController.requestApply(user!!, fromChat, from, msg)
                }
            }
        })
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        notificationCenter.removeObserver(this, applyRequested)
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == applyRequested) {
            // The current dialog is dismissed on every applyRequested, even for other users or
            // failed requests, so a failure just closes the loading dialog.
            dismissCurrentDialog()
            // The success dialog appears only when the notified user, args[0], is the one this
            // screen applies to and the request went through (args[1]).
            if ((args[0] as User).id == user!!.id && args[1] == true) {
                // Its confirm button dismisses this dialog and then finishes the fragment.
                showDialog(AlertDialog(context, 0).apply {
                    setCustomView(ApplySuccessView(this@EditApplyInfoActivity.context) {
                        dismissCurrentDialog()
                        finishFragment()
                    })
                })
            }
        }
    }


    /**
     * Inner, so getThemedColor resolves against the enclosing fragment; confirm runs when the
     * bottom button is tapped.
     */
    inner class ApplySuccessView(context: Context, confirm: () -> Unit) : LinearLayout(context) {
        init {
        // Stacks, top to bottom, an icon, the success text, a thin divider and a full-width 44dp
        // button.
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        setPadding(0,AndroidUtilities.dp(20f),0,0)

        val iv = ImageView(context)
        iv.setImageResource(R.drawable.icon_send_success)
        iv.setColorFilter(getThemedColor("day009FE9_dark79C4FC"))
        addView(iv)

        val tv = TextView(context).apply {
            setTextColor(getThemedColor("key_222222_ffffff"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
            text =  LocaleController.getString(R.string.ApplySentSuccessful)
        }

        addView(tv, LayoutHelper.createLinear(
                LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 10, 0, 0
        ))

        val divider = View(context)
        divider.setBackgroundColor(getThemedColor("key_cacace_000000"))
        addView(divider, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 0.5f,
                Gravity.CENTER_HORIZONTAL ,0f,20f,0f,0f ))

        val btn = TextView(context).apply {
            setTextColor(getThemedColor("day009FE9_dark79C4FC"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
            text = LocaleController.getString(R.string.Confirm1)
            gravity = Gravity.CENTER
            setOnClickListener {
                confirm()
            }
        }
        addView(btn, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 44))
    }
    }
}
