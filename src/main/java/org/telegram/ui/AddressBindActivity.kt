/*
 * Shows a screen for entering a wallet address and binding it through the rpm controller, with the
 * address field prefilled from the wallet config. createView builds the views, then runs
 * initActionBar, initClick and updateState in that order. The two-step password state, taken from
 * setCurrentPassword or from the didSetOrRemoveTwoStepPassword notification, decides whether the
 * inputs are enabled and what the button says. A successful bind posts updateWalletConfig and
 * closes the screen. A failure shows an error message under the address field.
 */
package org.telegram.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.method.NumberKeyListener
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.AndroidUtilities.dp
import org.telegram.messenger.AndroidUtilities.dpf2
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.R
import org.telegram.messenger.redpacket.WalletConfigData
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.Components.EditTextBoldCursor
import org.telegram.ui.Components.LayoutHelper

class AddressBindActivity : BaseFragment(), NotificationCenter.NotificationCenterDelegate {

    private var bindButton: TextView? = null
    private var addressHintView: TextView? = null
    private var passwordHintView: TextView? = null
    /**
     * Supplies the prefilled address. It also picks the bind type, and it is read again on every
     * click.
     */
    private var walletConfig: WalletConfigData? = null
    /**
     * Starts as true, so the form stays usable until a password object says otherwise. updateState
     * keeps the old value while currentPassword is null.
     */
    private var hasPassword = true
    private var addressEditText: EditTextBoldCursor? = null
    private var passwordEditText: EditTextBoldCursor? = null

    private var currentPassword: TLRPC.account_Password? = null

    /**
     * Must be called before createView for the prefill to appear. A later call still changes the
     * bind type that initClick chooses.
     */
    fun setWalletConfig(config: WalletConfigData?) {
        this.walletConfig = config
    }

    override fun onFragmentCreate(): Boolean {
        // Lets a password change re-run updateState while the fragment is alive. onFragmentDestroy
        // removes the same observer.
        notificationCenter.addObserver(this, NotificationCenter.didSetOrRemoveTwoStepPassword)
        return super.onFragmentCreate()
    }

    override fun onFragmentDestroy() {
        notificationCenter.removeObserver(this, NotificationCenter.didSetOrRemoveTwoStepPassword)
        super.onFragmentDestroy()
    }

    override fun createView(context: android.content.Context): View {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(16f), dp(20f), dp(16f), dp(20f))
            background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    Color.parseColor("#dae5ff"),
                    Color.parseColor("#ffffff")
                )
            )
        }

        val addressTitle = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            setTextColor(Color.parseColor("#2b2b2b"))
            text = LocaleController.getString(R.string.WalletAddress)
        }

        val passwordTitle = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            setTextColor(Color.parseColor("#2b2b2b"))
            text = LocaleController.getString(R.string.WalletPassword)
        }

        // Both backgrounds share the same shape and stroke and differ only in fill, so a disabled
        // field looks greyed out.
        val normalBackground = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = dpf2(10f)
            setStroke(dp(0.5f), Color.parseColor("#cacace"))
        }

        val disabledBackground = GradientDrawable().apply {
            setColor(Color.parseColor("#F2F2F2"))
            cornerRadius = dpf2(10f)
            setStroke(dp(0.5f), Color.parseColor("#cacace"))
        }

        // One StateListDrawable serves both input fields. It picks the first listed state that
        // matches: state_enabled gives the white background, and the negated attribute matches
        // when the view is disabled.
        val inputBackground = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_enabled), normalBackground)
            addState(intArrayOf(-android.R.attr.state_enabled), disabledBackground)
        }

        addressEditText = EditTextBoldCursor(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            setHintColor(Color.parseColor("#B6B6BA"))
            background = inputBackground
            setHintText(LocaleController.getString(R.string.InputAddress))


            // A null config leaves the field empty, and a null bind_address puts empty text in it.
            walletConfig?.let {
                val address = it.bind_address ?: ""
                this.setText(address)
            }

            setPadding(dp(16f), 0, dp(16f), 0)

            // Only ASCII letters and digits are allowed in an address
            keyListener = object : NumberKeyListener() {
                override fun getAcceptedChars(): CharArray =
                    "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()

                override fun getInputType(): Int = android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }

        passwordEditText = EditTextBoldCursor(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            setHintColor(Color.parseColor("#B6B6BA"))
            background = inputBackground
            setHintText(LocaleController.getString(R.string.InputWalletPassword))
            setPadding(dp(16f), 0, dp(16f), 0)
        }

        // The label is left unset here because updateState assigns it once the views exist.
        bindButton = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER

            val buttonGradient = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(
                    Color.parseColor("#3478f5"),
                    Color.parseColor("#43c1ff")
                )
            )
            buttonGradient.cornerRadius = dpf2(8f)
            background = buttonGradient
        }

        addressHintView = TextView(context).apply {
            setTextColor(Color.parseColor("#EA4E3D"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            // Stays hidden until showErr makes it visible.
            visibility = View.GONE
        }

        passwordHintView = TextView(context).apply {
            setTextColor(Color.parseColor("#EA4E3D"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            visibility = View.GONE
        }

        root.addView(addressTitle, LayoutHelper.createLinear(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            Gravity.TOP,
            16, 0, 0, 0
        ))

        root.addView(addressEditText, LayoutHelper.createLinear(
            LinearLayout.LayoutParams.MATCH_PARENT,
            44,
            Gravity.TOP,
            0, 5, 0, 0
        ))

        root.addView(addressHintView, LayoutHelper.createLinear(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            Gravity.TOP,
            16, 5, 0, 0
        ))


        root.addView(bindButton, LayoutHelper.createLinear(
            247,
            44,
            Gravity.CENTER_HORIZONTAL,
            0, 39, 0, 0
        ))

        fragmentView = root

        // updateState must run last because it reads the fields and the button assigned above.
        initActionBar()
        initClick()
        updateState()

        return fragmentView!!
    }

    private fun initClick() {
        bindButton?.setOnClickListener {
            // With no two-step password the click does nothing, and updateState has already
            // changed the label to ask for one.
            if (!hasPassword) return@setOnClickListener

            // Type 1 is sent when no address is bound yet (null or ""), and type 2 when one
            // exists, for example bind_address "abc" gives 2.
            bindAddress(
                if (walletConfig?.bind_address.isNullOrEmpty()) 1 else 2
            )
        }
    }

    private fun bindAddress(type: Int) {
        val address = addressEditText!!.text

        // An empty field shakes the view and returns without calling the controller.
        if (address.isNullOrEmpty()) {
            AndroidUtilities.shakeView(addressEditText, 2f, 0)
            return
        }

        getRpmController().bindAddress(
            type,
            address.toString(),
            {
                // Switches to the UI thread because the Toast, the notification and finishFragment
                // all work with the UI.
                AndroidUtilities.runOnUIThread {
                    Toast.makeText(context, LocaleController.getString(R.string.AddressBindSuccess), Toast.LENGTH_SHORT).show()
                    // Tells other screens to reload the wallet config before this one closes.
                    notificationCenter.postNotificationName(NotificationCenter.updateWalletConfig)
                    finishFragment()
                }
            },
            { code: Int, _: String? ->
                AndroidUtilities.runOnUIThread {
                    // Only the numeric code is used. The message text from the controller is
                    // discarded.
                    showErr(code)
                }
            }
        )
    }

    private fun showErr(code: Int) {
        // The hint view is made visible on every failure and stays visible even if a later attempt
        // succeeds.
        addressHintView?.visibility = View.VISIBLE

        // Code 26 maps to the "address already used" text, and every other code gets the generic
        // invalid-address text.
        val errMsg = when (code) {
            // address is already bound
            26 -> {
                LocaleController.getString(R.string.UsedWalletAddress)
            }

            else -> {
                LocaleController.getString(R.string.InvalidAddress)
            }
        }

        addressHintView?.text = errMsg

    }

    /**
     * Both inputs and the button label follow hasPassword, which follows the given password when
     * there is one. This runs after the view is built and again when a two-step password
     * notification arrives.
     */
    private fun updateState() {
        // The Elvis keeps the previous flag when no password is known. For example, with
        // currentPassword null and hasPassword true, the flag stays true; a password with
        // has_password false turns both inputs off.
        hasPassword = currentPassword?.has_password ?: hasPassword
        addressEditText?.isEnabled = hasPassword
        passwordEditText?.isEnabled = hasPassword
        bindButton?.text =
            LocaleController.getString(
                if (hasPassword) R.string.Bind
                else R.string.SetTwoStepPasswordFirst
            )
    }

    private fun initActionBar() {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString(R.string.BindAddress))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // id -1 closes the fragment, and no other menu id is handled.
                if (id == -1) {
                    finishFragment()
                }
            }
        })

    }

    /**
     * Returns this so it can be chained. It should be set before createView so the first
     * updateState sees it.
     */
    fun setCurrentPassword(password: TLRPC.account_Password?): AddressBindActivity {
        this.currentPassword = password
        return this
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.didSetOrRemoveTwoStepPassword) {
            // Empty args are ignored. Otherwise the first argument is cast to account_Password,
            // replacing currentPassword, and the form state is recomputed.
            if (args.isNotEmpty()) {
                currentPassword = args[0] as TLRPC.account_Password
                updateState()
            }
        }
    }
}
