/*
 * Shows a screen for binding a bank card to the current account: it asks the server for the
 * current binding, then shows either an entry form or the bound card with an unbind action.
 * createView builds both layouts hidden, creates the loading dialog and starts that query. Each
 * reply is stored in bankCardInfo and updateView is posted to the UI thread, which decides which
 * layout is visible. Text watchers on the three form fields call updateBindButton, so the bind
 * button is enabled only while the input passes its checks. Bind and unbind send requests through
 * rpmController with the same header and different BankCardRequest actions; on success they set
 * bankCardInfo locally instead of querying again.
 */
package org.telegram.ui

import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.reflect.TypeToken

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.BankCard
import org.telegram.messenger.BankCardRequest
import org.telegram.messenger.BankCardResponse
import org.telegram.messenger.HEADER_BANK_CARD
import org.telegram.messenger.LocaleController
import org.telegram.messenger.MessagesController
import org.telegram.messenger.R
import org.telegram.messenger.RpmResponse
import org.telegram.messenger.UserConfig
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.ActionBar.LoadingDialog
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.Components.AlertsCreator
import org.telegram.ui.Components.LayoutHelper

class BindCardActivity : BaseFragment() {
    /**
     * Created in createView before queryBankCardInfo runs; because it is lateinit, showing it
     * before that point would throw.
     */
    private lateinit var loadingDialog: LoadingDialog

    /**
     * Last known binding, written by the query, bind and unbind callbacks and read only by
     * updateView; null until the first successful query, which updateView treats like an unbound
     * card.
     */
    private var bankCardInfo: BankCardResponse? = null

    /**
     * Root of the entry form; after updateView runs, exactly one of this and cardInfoLayout is
     * VISIBLE.
     */
    private var bindLayout: View? = null
    private var cardInfoLayout: View? = null

    private var etCardUserName: EditText? = null
    private var etCardNumber: EditText? = null
    private var etCardBankName: EditText? = null
    private var btnBind: Button? = null

    /**
     * Shows the masked number from formatCardNumber; unbindCard also appends this text to its
     * confirmation message.
     */
    private var tvCardNumber: TextView? = null
    /**
     * Acts as both the unbind action and a status label; updateView enables it only for state 2,
     * and its ColorStateList greys it out while disabled.
     */
    private var tvUnBind: TextView? = null

    /**
     * Fetches the current binding. A success refreshes the view; a failure is told and leaves the
     * view as it was, so on first load neither the bind form nor the card shows.
     */
    private fun queryBankCardInfo() {
        showDialog(loadingDialog)
        // The anonymous subclass keeps the generic RpmResponse<BankCardResponse> type at runtime,
        // so the reply can be parsed into the nested type.
        val token: TypeToken<RpmResponse<BankCardResponse>> =
            object : TypeToken<RpmResponse<BankCardResponse>>() {}
        rpmController.sendRpmRequest<BankCardResponse>(
            HEADER_BANK_CARD, UserConfig.getInstance(
                currentAccount
            ).clientUserId, BankCardRequest("query"), token.getType(),
            { response ->
                bankCardInfo = response
                // bankCardInfo is assigned in the callback itself, and only the dialog and view
                // work is posted to the UI thread.
                AndroidUtilities.runOnUIThread(Runnable { dismissCurrentDialog(); updateView() })
            },
            { errid, emsg ->
                AndroidUtilities.runOnUIThread(Runnable { dismissCurrentDialog(); AlertsCreator.showSimpleAlert(this@BindCardActivity, emsg) })
            })
    }

    /**
     * Switches between the form and the card view and refreshes whichever becomes visible; it is
     * called after every query, bind or unbind result.
     */
    internal fun updateView() {
        // The bind form is shown unless a card is present that is neither unbound (0) nor rejected (3)
        var bindState = true
        // A null response or a null data field also leaves the bind form showing.
        if (bankCardInfo?.data != null && bankCardInfo!!.state != 0 && bankCardInfo!!.state != 3) {
            bindState = false
        }
        bindLayout?.visibility = if (bindState) View.VISIBLE else View.GONE
        cardInfoLayout?.visibility = if (bindState) View.GONE else View.VISIBLE
        // On this branch a card is present in state 1, 2 or any other value besides 0 and 3.
        if (!bindState) {
            if (bankCardInfo != null) {
                if (tvUnBind != null) {
                    // State 2 enables unbinding; every other state here, including the 1 set
                    // locally after binding, shows the disabled review label.
                    if (bankCardInfo!!.state == 2) {
                        tvUnBind!!.text = LocaleController.getString("UnBind", R.string.UnBind)
                        tvUnBind!!.isEnabled = true
                    } else {
                        tvUnBind!!.text = LocaleController.getString("UnderReview", R.string.UnderReview)
                        tvUnBind!!.isEnabled = false
                    }
                }
                if (tvCardNumber != null) {
                    // The inner null check repeats the earlier data test, so formatCardNumber
                    // receives the stored cardno as it is.
                    tvCardNumber!!.text = formatCardNumber(
                        if (bankCardInfo!!.data == null) null else bankCardInfo!!.data!!.cardno
                    )
                }
            }
        } else {
            // Brings the button state in line with whatever the fields hold, for example input
            // left over from before an unbind.
            updateBindButton()
            // A rejected review (state 3) shows the bind form again, plus a one-time notice.
            if (bankCardInfo != null && bankCardInfo!!.state == 3) {
                val preferences: SharedPreferences =
                    MessagesController.getMainSettings(currentAccount)
                // The flag keeps the rejection notice to one showing per account until
                // bindCardInfo clears it after a later successful bind.
                if (!preferences.getBoolean("BindBankCardReviewRejectedPrompt", false)) {
                    // commit writes synchronously, so the flag is stored before the dialog is
                    // queued and a second updateView in the meantime will not show the notice
                    // twice.
                    preferences.edit().putBoolean("BindBankCardReviewRejectedPrompt", true).commit()
                    // The alert is posted with a 200 ms delay rather than shown right away inside
                    // updateView.
                    AndroidUtilities.runOnUIThread(
                        {
                            showDialog(
                                AlertsCreator.createSimpleAlert(
                                    context,
                                    LocaleController.getString(
                                        "BindBankCardReviewRejected",
                                        R.string.BindBankCardReviewRejected
                                    )
                                ).create()
                            ) { }
                        },
                        200
                    )
                }
            }
        }
    }

    /**
     * Builds both layouts inside one FrameLayout, each starting GONE, and keeps references to the
     * views that updateView, updateBindButton and bindCardInfo read later.
     */
    private fun initView(context: Context): FrameLayout {
        hasOwnBackground = true
        val flParent = FrameLayout(context)
        val padding = AndroidUtilities.dp(16f)
        val cardInfoVerticalPadding = AndroidUtilities.dp(20f)
        val verticalPadding = AndroidUtilities.dp(11.5f)

        // Being clickable, the root takes touches on empty space, so they do not reach views
        // behind the fragment.
        flParent.isClickable = true
        flParent.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray))

        val llBindCardLayout = LinearLayout(context)
        llBindCardLayout.visibility = View.GONE
        llBindCardLayout.orientation = LinearLayout.VERTICAL
        val tvCardUserName = TextView(context)
        tvCardUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        tvCardUserName.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText))
        tvCardUserName.setText(LocaleController.getString("CardUserName", R.string.CardUserName))
        llBindCardLayout.addView(
            tvCardUserName,
            LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT,
                16f,
                20f,
                16f,
                5f
            )
        )

        etCardUserName = EditText(context)
        etCardUserName!!.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite))
        etCardUserName!!.setPadding(padding, verticalPadding, padding, verticalPadding)
        etCardUserName!!.setHintTextColor(Theme.getColor("dayB6B6BA_dark7D8B99"))
        etCardUserName!!.setHint(LocaleController.getString("PleaseEnterCardUserName", R.string.PleaseEnterCardUserName))
        // Only CJK characters and the middle dot are accepted in the card holder name
        etCardUserName!!.setFilters(
            arrayOf<InputFilter>(
                object : InputFilter {
                    override fun filter(
                        source: CharSequence?,
                        start: Int,
                        end: Int,
                        dest: Spanned?,
                        dstart: Int,
                        dend: Int
                    ): CharSequence? {
                        // A null return keeps the inserted text and an empty string drops it; the
                        // check covers the whole source, so pasting a mix with one disallowed
                        // character drops the entire paste.
                        return if (source != null && Regex("^[\u4e00-\u9fa5\u00b7]*$").matches(source)) null else ""
                    }
                })
        )
        // All three fields re-check the button after every edit, so its enabled state follows the
        // current input.
        etCardUserName!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateBindButton()
            }
        })
        llBindCardLayout.addView(
            etCardUserName,
            LayoutHelper.MATCH_PARENT,
            AndroidUtilities.dp(44f)
        )

        val tvCardNumberTitle = TextView(context)
        tvCardNumberTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        tvCardNumberTitle.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText))
        tvCardNumberTitle.setText(LocaleController.getString("CardNumber", R.string.CardNumber))
        llBindCardLayout.addView(
            tvCardNumberTitle,
            LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT,
                16f,
                20f,
                16f,
                5f
            )
        )

        etCardNumber = EditText(context)
        etCardNumber!!.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite))
        etCardNumber!!.setPadding(padding, verticalPadding, padding, verticalPadding)
        etCardNumber!!.setHintTextColor(Theme.getColor("dayB6B6BA_dark7D8B99"))
        etCardNumber!!.setHint(LocaleController.getString("PleaseEnterCardNumber", R.string.PleaseEnterCardNumber))
        // Only digits are offered by the keyboard; LengthFilter(19) caps the length, so with the
        // 16-character minimum in updateBindButton an accepted number has 16 to 19 characters.
        etCardNumber!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        etCardNumber!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(19))
        etCardNumber!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateBindButton()
            }
        })
        llBindCardLayout.addView(
            etCardNumber,
            LayoutHelper.MATCH_PARENT,
            AndroidUtilities.dp(44f)
        )

        val tvCardBankNameTitle = TextView(context)
        tvCardBankNameTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        tvCardBankNameTitle.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText))
        tvCardBankNameTitle.setText(LocaleController.getString("BankName", R.string.BankName))
        llBindCardLayout.addView(
            tvCardBankNameTitle,
            LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT,
                16f,
                20f,
                16f,
                5f
            )
        )

        etCardBankName = EditText(context)
        etCardBankName!!.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite))
        etCardBankName!!.setPadding(padding, verticalPadding, padding, verticalPadding)
        etCardBankName!!.setHintTextColor(Theme.getColor("dayB6B6BA_dark7D8B99"))
        etCardBankName!!.setHint(LocaleController.getString("PleaseEnterBankName", R.string.PleaseEnterBankName))
        etCardBankName!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateBindButton()
            }
        })
        // Only Latin letters and CJK characters are accepted in the bank name
        etCardBankName!!.setFilters(
            arrayOf<InputFilter>(
                object : InputFilter {
                    override fun filter(
                        source: CharSequence?,
                        start: Int,
                        end: Int,
                        dest: Spanned?,
                        dstart: Int,
                        dend: Int
                    ): CharSequence? {
                        // The same keep-or-drop rule as the name filter applies, but here Latin
                        // letters are allowed too, while digits and spaces are not.
                        return if (source != null && Regex("^[a-zA-Z\u4e00-\u9fa5]*$").matches(source)) null else ""
                    }
                })
        )
        llBindCardLayout.addView(
            etCardBankName,
            LayoutHelper.MATCH_PARENT,
            AndroidUtilities.dp(44f)
        )

        // A local with the field's name; it is stored into the field at the end, after the button
        // is fully set up.
        val btnBind = Button(context)
        btnBind.setGravity(Gravity.CENTER)
        btnBind.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        btnBind.setTextColor(Color.WHITE)
        btnBind.setText(LocaleController.getString("BindNow", R.string.BindNow))
        // The background switches with the enabled state, so updateBindButton changes the look
        // just by toggling isEnabled.
        val bg = StateListDrawable()
        val enabledAttrs = intArrayOf(android.R.attr.state_enabled)
        val enableBgDrawable = GradientDrawable()
        enableBgDrawable.setShape(GradientDrawable.RECTANGLE)
        enableBgDrawable.setCornerRadius(AndroidUtilities.dpf2(8f))
        enableBgDrawable.setColor(-0xcb870b)
        bg.addState(enabledAttrs, enableBgDrawable)
        val disabledAttrs = intArrayOf(-android.R.attr.state_enabled)
        val disableBgDrawable = GradientDrawable()
        disableBgDrawable.setShape(GradientDrawable.RECTANGLE)
        disableBgDrawable.setCornerRadius(AndroidUtilities.dpf2(8f))
        disableBgDrawable.setColor(Theme.getColor("key_cacace_000000"))
        bg.addState(disabledAttrs, disableBgDrawable)
        btnBind.setBackground(bg)
        // No extra input check happens here; the button can only be pressed while updateBindButton
        // has left it enabled.
        btnBind.setOnClickListener(View.OnClickListener { bindCardInfo() })
        this.btnBind = btnBind
        llBindCardLayout.addView(
            btnBind,
            LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                44,
                64f,
                40f,
                64f,
                0f
            )
        )
        bindLayout = llBindCardLayout
        flParent.addView(llBindCardLayout, LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT)

        val llCardInfoLayout = LinearLayout(context)
        llCardInfoLayout.visibility = View.GONE
        llCardInfoLayout.orientation = LinearLayout.VERTICAL
        val tvBoundCardTitle = TextView(context)
        tvBoundCardTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        tvBoundCardTitle.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText))
        tvBoundCardTitle.setText(LocaleController.getString("BoundCard", R.string.BoundCard))
        llCardInfoLayout.addView(
            tvBoundCardTitle,
            LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT,
                16f,
                20f,
                16f,
                10f
            )
        )

        val llCardInfo = LinearLayout(context)
        llCardInfo.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite))
        llCardInfo.setGravity(Gravity.CENTER_VERTICAL)
        llCardInfo.setPadding(padding, cardInfoVerticalPadding, padding, cardInfoVerticalPadding)
        val iconSize = AndroidUtilities.dp(40f)
        val iconCard = ImageView(context)
        iconCard.setImageResource(R.drawable.icon_wallet_bankcard)
        iconCard.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        llCardInfo.addView(iconCard, iconSize, iconSize)
        val tvCardNumber = TextView(context)
        tvCardNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        tvCardNumber.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText))
        this.tvCardNumber = tvCardNumber
        // Zero width with weight 1 makes the number fill the space between the icon and the unbind
        // label.
        llCardInfo.addView(
            tvCardNumber,
            LayoutHelper.createLinear(
                0,
                LayoutHelper.WRAP_CONTENT,
                1f,
                7,
                0,
                0,
                0
            )
        )
        val tvUnBind = TextView(context)
        tvUnBind.setTextColor(
            ColorStateList(
                arrayOf<IntArray>(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled)
                ),
                intArrayOf(
                    -0xcb870b,
                    Theme.getColor(Theme.key_windowBackgroundWhiteGrayText)
                )
            )
        )
        tvUnBind.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        // Placeholder text only; updateView sets the real label and the enabled state before this
        // row is shown.
        tvUnBind.setText(LocaleController.getString("UnderReview", R.string.UnderReview))
        tvUnBind.setOnClickListener(View.OnClickListener { unbindCard() })
        this.tvUnBind = tvUnBind
        llCardInfo.addView(tvUnBind, LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT)
        llCardInfoLayout.addView(llCardInfo, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 80))
        cardInfoLayout = llCardInfoLayout
        flParent.addView(llCardInfoLayout, LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT)

        return flParent
    }

    /**
     * Masks a card number for display, keeping only some leading and trailing digits. Null or
     * empty input returns null, which leaves the TextView empty.
     */
    private fun formatCardNumber(cardno: String?): String? {
        if (cardno == null || cardno.isEmpty()) return null
        // More than 12 characters keeps the first 8 and the last 4, for example
        // "6222020200112233445" (19) becomes "6222 0202 **** 3445".
        if (cardno.length > 12) {
            return cardno.substring(0, 4) + " " + cardno.substring(4, 8) + " **** " + cardno.substring(cardno.length - 4, cardno.length)
        }
        // From 5 to 12 characters only the last 4 are hidden, for example "12345678" becomes "1234
        // ****".
        if (cardno.length > 4) {
            return cardno.substring(0, cardno.length - 4) + " ****"
        }
        // From 1 to 4 characters only the first is kept, for example "1234" becomes "1 ****".
        return cardno.substring(0, 1) + " ****"
    }

    /**
     * Order matters: the views must exist before any updateView call, and loadingDialog must be
     * set before queryBankCardInfo shows it.
     */
    override fun createView(context: Context): View {
        initActionBar()
        fragmentView = initView(context)
        loadingDialog = LoadingDialog(context)
        queryBankCardInfo()
        return fragmentView
    }

    private fun initActionBar() {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("BindCard", R.string.BindCard))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            // Every action bar item, the back button included, closes the fragment.
            override fun onItemClick(id: Int) {
                finishFragment()
            }
        })
    }

    /**
     * Asks for confirmation and sends the unbind request only from the positive button; Cancel
     * just closes the dialog.
     */
    private fun unbindCard() {
        showDialog(
            AlertDialog.Builder(context)
                .setTitle(LocaleController.getString("UnBindBankCard", R.string.UnBindBankCard))
                .setMessage(
                    LocaleController.getString(
                        "EnsureUnBindBankCard",
                        R.string.EnsureUnBindBankCard
                    ) + (tvCardNumber?.text ?: "")
                )
                .setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
                .setPositiveButton(
                    LocaleController.getString("", R.string.Confirm)
                ) { dialog, which ->
                    val token: TypeToken<RpmResponse<Any>> =
                        object : TypeToken<RpmResponse<Any>>() {}
                    // Unlike the query, no loading dialog is shown while this request runs.
                    rpmController.sendRpmRequest<Any>(
                        HEADER_BANK_CARD,
                        UserConfig.getInstance(currentAccount).clientUserId,
                        BankCardRequest("unbind"),
                        token.getType(),
                        { response ->
                            bankCardInfo = BankCardResponse(0, null)
                            AndroidUtilities.runOnUIThread(Runnable { updateView() })
                        },
                        { errid, emsg ->
                            AndroidUtilities.runOnUIThread {
                                AlertsCreator.showSimpleAlert(
                                    this@BindCardActivity,
                                    emsg
                                )
                            }
                        })
                }
                .create()
        )
    }

    /**
     * The button is enabled only when the name has 2 to 20 characters, the card number has at
     * least 16, and the bank name is not empty; for example a 1-character name keeps it disabled
     * whatever the other fields hold.
     */
    private fun updateBindButton() {
        val nameLen = etCardUserName?.text?.length ?: 0
        btnBind?.apply {
            isEnabled = nameLen in 2..20 && (etCardNumber?.text?.toString()?.length ?: 0) >= 16
                    && !etCardBankName?.text?.toString().isNullOrEmpty()
        }
    }

    private fun bindCardInfo() {
        // Each early return only fires if initView has not created the field; the text itself is
        // sent without trimming.
        val userName = etCardUserName?.text?.toString() ?: return
        val cardNumber = etCardNumber?.text?.toString() ?: return
        val cardBankName = etCardBankName?.text?.toString() ?: return
        val token: TypeToken<RpmResponse<BankCardResponse>> =
            object : TypeToken<RpmResponse<BankCardResponse>>() {}
        rpmController.sendRpmRequest<BankCardResponse>(
            HEADER_BANK_CARD, UserConfig.getInstance(
                currentAccount
            ).clientUserId, BankCardRequest("bind", userName, cardNumber, cardBankName), token.getType(),
            { response ->
                MessagesController.getMainSettings(currentAccount).edit()
                    .putBoolean("BindBankCardReviewRejectedPrompt", false).commit()
                AndroidUtilities.runOnUIThread {
                    // The view does not change until the hint dialog is dismissed; the callback
                    // after it does the update.
                    showDialog(
                        AlertsCreator.createSimpleAlert(
                            context,
                            LocaleController.getString("BindCardHint", R.string.BindCardHint)
                        ).create()
                    ) {
                        // Local state 1 with the entered number makes updateView show the card
                        // view with the disabled review label, without querying the server.
                        bankCardInfo = BankCardResponse(1, BankCard(cardNumber))
                        AndroidUtilities.runOnUIThread { updateView() }
                    }
                }
            },
            { errid, emsg -> AndroidUtilities.runOnUIThread { AlertsCreator.showSimpleAlert(this@BindCardActivity, emsg) } })
    }
}
