package org.telegram.ui.newlogin

import android.Manifest
import android.content.Intent
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.telegram.AppTestCase
import org.telegram.messenger.BuildVars
import org.telegram.messenger.MessagesController
import org.telegram.messenger.R
import org.telegram.messenger.UserConfig
import org.telegram.ui.CountrySelectActivity
import org.telegram.ui.LaunchActivity
import org.telegram.ui.MainActivity
import org.telegram.ui.NicknameEditActivity
import org.telegram.ui.TwoStepVerificationActivity
import org.telegram.ui.TwoStepVerificationSetupActivity
import java.time.Duration

/**
 * Every test in this class runs with a 360 by 800 dp screen configuration.
 */
@Config(qualifiers = "w360dp-h800dp")
class NewLoginTest : AppTestCase() {

    /**
     * Launches the app and fails at once unless the first screen is NewLoginActivity, so a test
     * never types into some other screen.
     */
    private fun startLogin(): LaunchActivity {
        val activity = startApp().get()
        assertTrue(activity.lastFragment() is NewLoginActivity)
        // The dark login picture behind the page keeps its white bar toggle readable.
        assertNotNull(activity.findViewById<ImageView>(R.id.img_login)!!.drawable)
        return activity
    }

    /**
     * Creates a server account that can log in by password and returns its id. The first
     * createUser argument is the name with its first letter upper-cased, so "carol01" gives
     * "Carol01", and the salt is the 16 bytes 0 to 15.
     */
    private fun existingUser(name: String, password: String, phone: String = ""): Long {
        val account = server.createUser(name.replaceFirstChar { it.uppercase() }, name, phone)
        account.passwordSalt = ByteArray(16) { it.toByte() }
        // The hash is the app's own generatePasswordHash over that salt, so typing the same
        // password in the app produces the same bytes.
        account.passwordHash = MessagesController.getInstance(0).generatePasswordHash(account.passwordSalt, password)
        return account.id
    }

    /**
     * Opens the password page and submits the name, password and captcha. The clock is moved on
     * one second after the switch, before the fields are looked up by their hints.
     */
    private fun LaunchActivity.passwordLogin(name: String, password: String) {
        val root = window.decorView
        root.clickText("Password login")
        sync(Duration.ofSeconds(1))
        root.type("Enter your account name", name)
        root.type("Enter your password", password)
        root.type("Enter image code", captchaAnswer(2))
        root.clickText("Log in")
    }

    @Test
    fun registerByUserNameWithCaptchaGoesOnToTheNickname() {
        val activity = startLogin()
        val root = activity.window.decorView
        root.type("Enter your account name", "alice01")
        root.type("Enter your password", "secret12")
        root.type("Enter the password again", "secret12")
        root.type("Enter image code", captchaAnswer(1))
        root.clickText("Next")

        // single throws unless exactly one account has this username, so a duplicate sign-up would
        // fail the test too.
        val account = server.accounts.values.single { it.username == "alice01" }
        // The stored hash must equal the app's hash of the typed password under the salt the
        // server holds.
        assertTrue(account.passwordHash!!.contentEquals(MessagesController.getInstance(0).generatePasswordHash(account.passwordSalt, "secret12")))
        assertEquals(account.id, UserConfig.getInstance(0).clientUserId)
        assertTrue(activity.lastFragment() is NicknameEditActivity)
    }

    @Test
    fun registrationRefusesTakenNameAndWrongCaptcha() {
        existingUser("bobby01", "secret12")
        val activity = startLogin()
        val root = activity.window.decorView
        root.type("Enter your account name", "bobby01")
        root.type("Enter your password", "secret12")
        root.type("Enter the password again", "secret13")
        // Picks "0000" unless that happens to be the real answer, in which case it picks "1111",
        // so the code is wrong in every case.
        root.type("Enter image code", "0000".takeIf { it != captchaAnswer(1) } ?: "1111")
        root.clickText("Next")
        // Each submission fixes one more error. The mismatch shows while all three are wrong, then
        // the captcha error shows, then the taken name.
        assertTrue(root.hasText("Passwords do not match."))

        root.type("Enter the password again", "secret12")
        root.clickText("Next")
        assertTrue(root.hasText("Wrong image code."))

        root.type("Enter image code", captchaAnswer(1))
        root.clickText("Next")
        assertTrue(root.hasText("Sorry, this username is already taken."))
        // Only the account made by existingUser exists; none of the three refused submissions
        // created one.
        assertEquals(1, server.accounts.size)
    }

    @Test
    fun backFromRegistrationLeavesTheToggleOfferingRegistration() {
        val activity = startLogin()
        val root = activity.window.decorView
        // Back leaves registration for the login page, where "Log in" shows. Tapping Register
        // returns to registration, and finding the confirm-password field is the final check.
        activity.onBackPressed()
        sync(Duration.ofSeconds(1))
        assertTrue(root.hasText("Log in"))
        root.clickText("Register")
        sync(Duration.ofSeconds(1))
        root.editWithHint("Enter the password again")
    }

    @Test
    fun passwordLoginChecksThePasswordOnTheServer() {
        val id = existingUser("carol01", "secret12")
        val activity = startLogin()
        // The captcha is answered correctly, so the refusal comes from the server's password check
        // alone.
        activity.passwordLogin("carol01", "wrong123")
        assertTrue(activity.window.decorView.hasText("Wrong password."))

        activity.window.decorView.type("Enter your password", "secret12")
        activity.window.decorView.clickText("Refresh")
        activity.window.decorView.type("Enter image code", captchaAnswer(2))
        activity.window.decorView.clickText("Log in")
        assertEquals(id, UserConfig.getInstance(0).clientUserId)
        assertTrue(activity.lastFragment() is MainActivity)
    }

    @Test
    fun phoneLoginSignsInOrSignsUpWithTheSmsCode() {
        // The stored phone is the typed "13800000001" with a 1 in front, the same prefix the
        // sign-up test finds on its new account.
        val id = existingUser("dave01", "secret12", "113800000001")
        val activity = startLogin()
        val root = activity.window.decorView
        // The two toggles are clicked in turn to reach the phone page, and the clock moves on a
        // second before its fields are used.
        root.clickText("Password login")
        root.clickText("Phone login")
        sync(Duration.ofSeconds(1))
        root.type("Enter your phone number", "13800000001")
        root.type("Enter image code", captchaAnswer(12))
        root.clickText("Send code")
        assertTrue(root.hasText("Enter code"))
        root.type("Enter the code", server.smsOutbox.last().code)
        assertEquals(id, UserConfig.getInstance(0).clientUserId)
        assertTrue(activity.lastFragment() is MainActivity)
    }

    @Test
    fun newNumberSignsUpAndResendGivesANewCode() {
        val activity = startLogin()
        val root = activity.window.decorView
        root.clickText("Password login")
        root.clickText("Phone login")
        sync(Duration.ofSeconds(1))
        root.type("Enter your phone number", "13800000002")
        root.type("Enter image code", captchaAnswer(12))
        root.clickText("Send code")
        val first = server.smsOutbox.last()
        // Builds a wrong code of the same length: all zeros, or all ones when the real code is all
        // zeros, e.g. a real "000000" gives "111111".
        root.type("Enter the code", "0".repeat(first.code.length).takeIf { it != first.code } ?: "1".repeat(first.code.length))
        assertTrue(root.hasText("Invalid code."))

        // Moves the clock on 61 seconds before a new code is requested.
        sync(Duration.ofSeconds(61))
        root.clickText("Request a new code")
        val second = server.smsOutbox.last()
        // The check is identity, not equality: the last outbox entry must be a new object, so a
        // resend that sent nothing fails here.
        assertTrue(second !== first)
        root.type("Enter the code", second.code)
        // Exactly one account exists, the one this phone sign-up made, stored with the 1 in front.
        assertEquals("113800000002", server.accounts.values.single().phone)
        assertTrue(activity.lastFragment() is NicknameEditActivity)
    }

    @Test
    fun twoStepPasswordCompletesTheLoginAndSetupIsAskedWhenRequired() {
        existingUser("erin01", "secret12")
        val erin = server.accounts.values.single()
        // Gives the account a second password, with an 8-byte salt of sevens and its hash. A
        // correct account password then leads to TwoStepVerificationActivity, as the cast below
        // requires, instead of the main screen.
        erin.twoStepSalt = ByteArray(8) { 7 }
        erin.twoStepHash = MessagesController.getInstance(0).generatePasswordHash(erin.twoStepSalt, "second1")
        val activity = startLogin()
        activity.passwordLogin("erin01", "secret12")
        val twoStep = activity.lastFragment() as TwoStepVerificationActivity
        // The two-step field is found inside that fragment's own view, while Done is clicked on
        // the whole window.
        twoStep.fragmentView!!.editWithHint("Enter password").setText("second1")
        activity.window.decorView.clickText("Done")
        assertEquals(erin.id, UserConfig.getInstance(0).clientUserId)
        assertTrue(activity.lastFragment() is MainActivity)
    }

    @Test
    fun requiredPasswordSetupOpensTheSetupScreen() {
        // With this server flag set, a correct password login ends on the password-setup screen
        // instead of the main screen.
        server.requirePasswordSetup = true
        existingUser("fran01", "secret12")
        val activity = startLogin()
        activity.passwordLogin("fran01", "secret12")
        assertTrue(activity.lastFragment() is TwoStepVerificationSetupActivity)
    }

    @Test
    fun savedSessionTokenLogsInAgain() {
        // Auto-login is switched on and the contacts permissions are granted before any activity
        // starts.
        BuildVars.ENABLE_AUTO_LOGIN = true
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        val carol = loginAs("Carol")
        startMain().finish()
        // Clearing the config drops the local login, so the id seen after the restart has to come
        // from logging in again.
        UserConfig.getInstance(0).clearConfig()

        val activity = startApp().get()
        sync()
        assertEquals(carol.id, UserConfig.getInstance(0).clientUserId)
        assertTrue(activity.lastFragment() is MainActivity)
    }

    @Test
    fun countryPickerSetsThePhoneCode() {
        val activity = startLogin()
        val root = activity.window.decorView
        root.clickText("Password login")
        root.clickText("Phone login")
        sync(Duration.ofSeconds(1))
        // The code view is found by "+" plus the page's current country code, so the lookup holds
        // whatever country the page starts with.
        val code = root.viewWithText("+" + (activity.lastFragment() as NewLoginActivity).getCountry().code)
        code.performClick()
        sync()
        assertTrue(activity.lastFragment() is CountrySelectActivity)
        // A country row reads as the name, two spaces and the code.
        root.clickText("Brazil  +55")
        assertTrue(root.hasText("+55"))
    }

    @Test
    fun fiveQuickTapsOfferTheLogsByMail() {
        org.telegram.messenger.FileLog.e("something to send")
        val activity = startLogin()
        val root = activity.window.decorView
        val logArea = activity.findViewById<android.view.View>(org.telegram.messenger.R.id.log_register)!!
        // Five clicks with no sync between them open the dialog checked next.
        repeat(5) { logArea.performClick() }
        sync()
        val dialog = latestDialog()
        dialog.window!!.decorView.clickText("SEND")
        sync()
        // SEND starts a chooser whose EXTRA_INTENT carries the wrapped intent.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, intent.action)
        assertNotNull(intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))
    }
}
