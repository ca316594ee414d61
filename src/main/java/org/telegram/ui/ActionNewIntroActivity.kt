/*
 * Shows the intro screen for the password lock and leads into passcode setup. The action bar gets
 * a back button and a localized title. The layout is inflated through view binding and becomes the
 * fragment's view. Three text views get localized strings and one theme color. A rounded, themed
 * button then opens PasscodeActivity in place of this screen.
 */
package org.telegram.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.messenger.databinding.ActivityActionIntroBinding
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.ActionBar.Theme

class ActionNewIntroActivity : BaseFragment() {
    private var binding: ActivityActionIntroBinding?=null
    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setTitle(LocaleController.getString("passwordLock", R.string.passwordLock))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // Only menu id -1, the back button, is handled; it closes this fragment.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        // Inflated with no parent, so the root is not attached anywhere until it is handed over as
        // fragmentView.
        binding =
            ActivityActionIntroBinding.bind(View.inflate(context, R.layout.activity_action_intro, null))
        fragmentView = binding?.root
        binding?.apply {
            tvPasswordLock.text = LocaleController.getString("passwordLock", R.string.passwordLock)
            tvPasswordLockTip1.text =
                LocaleController.getString("passwordTip1", R.string.passwordTip1)
            tvPasswordLockTip2.text =
                LocaleController.getString("passwordTip2", R.string.passwordTip2)

            tvPasswordLock.setTextColor(Theme.getColor("day8E8E92_dark7D8B99"))
            tvPasswordLockTip1.setTextColor(Theme.getColor("day8E8E92_dark7D8B99"))
            tvPasswordLockTip2.setTextColor(Theme.getColor("day8E8E92_dark7D8B99"))

            tvOpenPasswordLock.apply {
                text = LocaleController.getString("openCombinationLock", R.string.openCombinationLock)
                setTextColor(Theme.getColor("day009FE9_darkffffff"))
                val bg = GradientDrawable()
                // Eight density-independent pixels are converted to screen pixels, so the corner
                // rounding keeps the same look on any display density.
                bg.cornerRadius=AndroidUtilities.dp(8F).toFloat()
                bg.setColor(Theme.getColor("dayffffff_dark61AAE1"))
                background=bg

                setOnClickListener {
                    // The second argument true removes this intro from the stack, so going back
                    // from passcode setup skips it.
                    presentFragment(PasscodeActivity(1),true)
                }

            }
        }


        // Applied after fragmentView has been set from the binding root, so the gray window
        // background covers the whole inflated layout.
        fragmentView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray))
        return fragmentView
    }
}
