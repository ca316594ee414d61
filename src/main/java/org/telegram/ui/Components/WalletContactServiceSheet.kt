/*
 * Shows a bottom sheet with a contact-service action, a close action and an info line, all
 * coloured from the app theme and filled with localized strings when it is built. Tapping the
 * service text hands control to the delegate, while close only dismisses the sheet; setMessage can
 * later replace the default info text.
 */
package org.telegram.ui.Components

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.messenger.databinding.LayoutWalletContactServiceBinding
import org.telegram.ui.ActionBar.Theme

class WalletContactServiceSheet(context: Context, theme: Int) : BottomSheetDialog(context, theme) {
    private lateinit var binding: LayoutWalletContactServiceBinding
    interface ServiceDelegate {
        fun onService()
    }

    /**
     * Must be assigned before the user taps the service text, since that click listener reads it
     * and an unset lateinit throws on access.
     */
    lateinit var delegate: ServiceDelegate

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = LayoutWalletContactServiceBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        val background = GradientDrawable()
        background.setColor(Theme.getColor("chat_messagePanelBackground"))
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top corners are rounded by 14dp.
        background.setCornerRadii(
            floatArrayOf(
                AndroidUtilities.dpf2(14f),
                AndroidUtilities.dpf2(14f),
                AndroidUtilities.dpf2(14f),
                AndroidUtilities.dpf2(14f),
                0f,
                0f,
                0f,
                0f
            )
        )
        binding.root.background = background
        binding.textClose.setTextColor(Theme.getColor("key_nav_tab_checked"))
        binding.textContactInfo.setTextColor(Theme.getColor("day8E8E92_dark7D8B99"))
        binding.textClose.text = LocaleController.getString("WalletServiceClose", R.string.WalletServiceClose)
        binding.textContactInfo.text = LocaleController.getString("WalletServiceInfo", R.string.WalletServiceInfo)
        binding.textWalletContactService.text = LocaleController.getString("WalletContactService", R.string.WalletContactService)

        binding.textClose.setOnClickListener { dismiss() }
        binding.textWalletContactService.setOnClickListener {
            delegate.onService()
        }
    }

    /**
     * Replaces the localized WalletServiceInfo text that init put in the info line.
     */
    fun setMessage(message: String) {
        binding.textContactInfo.text = message
    }

}
