/*
 * Opens the wallet screen from a parent fragment, choosing the screen by build type and, on ZX
 * builds, requiring that the user may use the wallet.
 */
package org.telegram.ui

import org.telegram.messenger.BuildVars
import org.telegram.tgnet.TLRPC.account_Password
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.Components.AlertsCreator

object FragmentsUtils {
    fun openWalletActivity(parent: BaseFragment) {
        openWalletActivity(parent, null)
    }
    fun openWalletActivity(parent: BaseFragment, password: account_Password?) {
        val fragment = if (BuildVars.isZX()) {
            // On ZX builds, a user who cannot use the wallet gets an alert and nothing is opened.
            if (!parent.userConfig.canUseWallet()) {
                parent.showDialog(AlertsCreator.createNotVerityAlert(parent,false))
                return
            }
            ZXWalletActivity().setCurrentPassword(password)
        } else {
            MyWalletActivity()
        }

        parent.presentFragment(fragment)
    }
}
