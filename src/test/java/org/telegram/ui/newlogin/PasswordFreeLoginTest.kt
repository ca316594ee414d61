/*
 * Checks PasswordFreeLoginActivity, which signs up with only an invite code. Each test types into
 * the page's fragment view by id, taps the sign-up button, then checks the server's accounts and
 * either the tip text or the next screen.
 */
package org.telegram.ui.newlogin

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.telegram.messenger.BuildVars
import org.telegram.messenger.R
import org.telegram.ui.LaunchActivity
import org.telegram.ui.NicknameEditActivity

/** PasswordFreeLoginActivity (isEnableFreeLogin): signs up without an account, with an invite code. */
class PasswordFreeLoginTest : LoginPagesTestCase() {
    private lateinit var activity: LaunchActivity
    private lateinit var view: View

    @Before
    fun startLoggedOut() {
        // The flag is set before startApp so the app opens on PasswordFreeLoginActivity.
        BuildVars.ENABLE_FREE_LOGIN = true
        activity = startApp().get()
        view = (activity.lastFragment() as PasswordFreeLoginActivity).fragmentView
    }

    @Test
    fun signsUpWithoutAnAccount() {
        server.inviteCodes.add("GOOD42")
        view.type(R.id.edit_invite_code, "GOOD42")
        view.tap(R.id.tv_free_login)

        val account = server.accounts.values.single()
        // No name was given, so the new account's username stays empty.
        assertEquals("", account.username)
        assertTrue(activity.lastFragment() is NicknameEditActivity)
    }

    @Test
    fun wrongInviteCodeShowsItsTip() {
        view.type(R.id.edit_invite_code, "BAD42")
        view.tap(R.id.tv_free_login)
        assertEquals("Wrong referral code.", view.text(R.id.tv_invite_code_tip))
        assertTrue(server.accounts.isEmpty())
    }

    @Test
    fun requiredInviteCodeIsCheckedBeforeTheSignUp() {
        // After the flag is set, the app is started again and view is taken from the new page.
        BuildVars.RECOMMENDATION_CODE_REQUIRED = true
        view = (startApp().get().lastFragment() as PasswordFreeLoginActivity).fragmentView
        view.tap(R.id.tv_free_login)
        assertEquals("Please enter a referral code.", view.text(R.id.tv_invite_code_tip))
        // Two characters fall below the three-character minimum.
        view.type(R.id.edit_invite_code, "AB")
        view.tap(R.id.tv_free_login)
        assertEquals("The referral code must be 3 to 10 characters long.", view.text(R.id.tv_invite_code_tip))
        assertTrue(server.accounts.isEmpty())
    }
}
