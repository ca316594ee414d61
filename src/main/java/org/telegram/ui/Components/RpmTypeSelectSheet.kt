/*
 * Shows a bottom sheet with rounded top corners that offers up to three type choices and reports
 * the picked type code to a delegate. The constructor inflates the layout, reveals only the rows
 * whose codes (2, 3, 4) appear in config, themes the texts and dividers, and wires the clicks.
 * Tapping a choice calls delegate.onRpmTypeSelected with its code without closing the sheet, while
 * Cancel dismisses it. The delegate must be assigned before any choice is tapped.
 */
package org.telegram.ui.Components

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.messenger.databinding.LayoutRpmTypeSelectBinding
import org.telegram.messenger.redpacket.GrpmType
import org.telegram.ui.ActionBar.Theme

@SuppressLint("ResourceType")
class RpmTypeSelectSheet(context : Context, theme : Int, config : List<GrpmType>, canPrivateChat : Boolean) : BottomSheetDialog(context, theme) {
    private val binding : LayoutRpmTypeSelectBinding
    lateinit var delegate : SelectDelegate
    init {
        binding = LayoutRpmTypeSelectBinding.inflate(LayoutInflater.from(context), null,false)
        setContentView(binding.root)
        val drawable = GradientDrawable()
        drawable.setColor(Theme.getColor(Theme.key_chat_messagePanelBackground))
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top two corners are rounded by 14dp.
        drawable.cornerRadii = floatArrayOf(AndroidUtilities.dpf2(14f), AndroidUtilities.dpf2(14f), AndroidUtilities.dpf2(14f), AndroidUtilities.dpf2(14f), 0f, 0f, 0f, 0f)
        binding.root.background = drawable
        // The loop only ever makes rows visible, apart from the type 4 case. Rows whose code is
        // absent from config keep the visibility set in the layout, unknown codes match no branch,
        // and duplicate entries just repeat the same assignment.
        for (i in 0 until config.size) {
            val type = config[i]
            // 2: common, 3: lucky, 4: exclusive
            when(type.type) {
                2 -> {
                 binding.typeNormal.visibility = View.VISIBLE
                }
                3 -> {
                    binding.typeLuck.visibility=  View.VISIBLE
                }
                4 ->{
                    // The type 4 row also needs canPrivateChat; with it false the row is hidden
                    // even when config lists code 4.
                    if(canPrivateChat) {
                        binding.typeExclusive.visibility  =View.VISIBLE
                    }else {
                        binding.typeExclusive.visibility  =View.GONE
                    }
                }
            }
        }

        binding.typeNormal.setTextColor(Theme.getColor("key_nav_tab_checked"))
        binding.typeLuck.setTextColor(Theme.getColor("key_nav_tab_checked"))
        binding.typeExclusive.setTextColor(Theme.getColor("key_nav_tab_checked"))
        binding.cancelAction.setTextColor(Theme.getColor("key_nav_tab_checked"))

        binding.divider1.setBackgroundColor(Theme.getColor(Theme.key_divider))
        binding.divider2.setBackgroundColor(Theme.getColor(Theme.key_divider))
        binding.divider3.setBackgroundColor(Theme.getColor(Theme.key_divider))
        binding.typeNormal.text = LocaleController.getString("CurrentCommonType", R.string.CurrentCommonType)
        binding.typeLuck.text = LocaleController.getString("CurrentLuckyType", R.string.CurrentLuckyType)
        binding.typeExclusive.text = LocaleController.getString("CurrentExclusiveType", R.string.CurrentExclusiveType)
        binding.cancelAction.text = LocaleController.getString("CancelAction", R.string.CancelAction)
        binding.cancelAction.setOnClickListener { dismiss() }
        // The codes sent here are the same ones the loop above matched, so the delegate gets 2, 3
        // or 4.
        binding.typeNormal.setOnClickListener { delegate.onRpmTypeSelected(2) }
        binding.typeLuck.setOnClickListener { delegate.onRpmTypeSelected(3) }
        binding.typeExclusive.setOnClickListener { delegate.onRpmTypeSelected(4) }
    }
    interface SelectDelegate{
        fun onRpmTypeSelected(type:Int)
    }
}
