package org.telegram.ui.newlogin

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.telegram.messenger.BuildVars
import org.telegram.messenger.R
import org.telegram.ui.LaunchActivity
import org.telegram.ui.MainActivity
import org.telegram.ui.NicknameEditActivity
import java.time.Duration

/** NewPageLoginActivity (newLoginStyle): page 0 registers, page 1 logs in, page 2 checks the SMS code. */
class NewPageLoginTest : LoginPagesTestCase() {
    private lateinit var activity: LaunchActivity
    private lateinit var page: NewPageLoginActivity

    @Before
    fun startLoggedOut() {
        // The flag is set before startApp so the first screen is NewPageLoginActivity; otherwise
        // the cast below fails.
        BuildVars.NEW_LOGIN_STYLE = true
        activity = startApp().get()
        page = activity.lastFragment() as NewPageLoginActivity
    }

    /**
     * These are getters, so each use reads the page's current view list instead of one captured
     * when the test began.
     */
    private val register get() = page.views!![0] as NewPageLoginActivity.AccountAndNumberRegisterView
    private val login get() = page.views!![1] as NewPageLoginActivity.PasswordAndPhoneLoginView
    private val code get() = page.views!![2] as NewPageLoginActivity.PhoneVerificationCodeView

    @Test
    fun registersByUserNameAndPassword() {
        register.type(R.id.edit_user_name, "alice1")
        register.type(R.id.edit_user_pwd, "secret12")
        register.type(R.id.edit_user_pwd1, "secret13")
        // The captcha is answered correctly, so the only error left is the password mismatch.
        register.type(R.id.edit_code, captchaAnswer(register.captchaToken))
        register.tap(R.id.tv_login)
        assertEquals("Passwords do not match.", register.text(R.id.tv_pwd_tip))
        // A mismatch is caught before any account is created.
        assertTrue(server.accounts.isEmpty())

        register.type(R.id.edit_user_pwd1, "secret12")
        register.tap(R.id.tv_login)

        val account = server.accounts.values.single { it.username == "alice1" }
        // The stored hash is compared with the page's own messagesController output under the salt
        // the server holds.
        assertTrue(account.passwordHash.contentEquals(page.messagesController.generatePasswordHash(account.passwordSalt, "secret12")))
        assertTrue(activity.lastFragment() is NicknameEditActivity)
    }

    private fun openLogin() {
        register.tap(R.id.tv_account_login)
        // Index 1 of the page list is the login page.
        assertEquals(1, page.currentViewNum)
    }

    @Test
    fun logsInByAccountAndPasswordAfterAWrongPassword() {
        passwordAccount("bob123", "secret12")
        openLogin()
        login.type(R.id.edit_user_and_phone, "bob123")
        login.type(R.id.edit_user_and_phone_pwd, "wrong123")
        login.type(R.id.edit_code, captchaAnswer(login.captchaToken))
        login.tap(R.id.tv_account_pwd_login)
        assertEquals("Wrong password.", login.text(R.id.tv_pwd_tip))

        // the spent captcha is refused, and the reply's new one is shown and checked next
        login.tap(R.id.tv_account_pwd_login)
        assertEquals("Wrong image code.", login.text(R.id.tv_code_tip))
        login.type(R.id.edit_user_and_phone, "bob123")
        login.type(R.id.edit_user_and_phone_pwd, "secret12")
        val answer = captchaAnswer(login.captchaToken)
        login.type(R.id.edit_code, answer)
        login.tap(R.id.tv_account_pwd_login)
        assertTrue(activity.lastFragment() is MainActivity)
        // the login lines keep the account, its salted hash (which the sign-in sends) and the captcha answer
        assertEquals("bob123", page.userConfig.loginAccount)
        assertEquals(answer, page.userConfig.loginTipUnit)
    }

    @Test
    fun wrongCaptchaShowsItsTipAndSendsNoLogin() {
        passwordAccount("bob123", "secret12")
        openLogin()
        val first = login.captchaToken
        login.type(R.id.edit_user_and_phone, "bob123")
        login.type(R.id.edit_user_and_phone_pwd, "secret12")
        // Prefixing "x" makes the answer wrong whatever the real one is.
        login.type(R.id.edit_code, "x" + captchaAnswer(first))
        login.tap(R.id.tv_account_pwd_login)

        assertEquals("Wrong image code.", login.text(R.id.tv_code_tip))
        // A refused captcha is replaced: the page now holds a different token that the server
        // knows.
        assertNotEquals(first, login.captchaToken)
        assertNotNull(server.captchas[login.captchaToken])
        // No session is bound to a user, so no sign-in went through.
        assertTrue(server.sessions.values.none { it.userId != 0L })
    }

    private fun sendLoginCode(phone: String) {
        openLogin()
        // The radio button switches the login page to its phone form.
        login.tap(R.id.rab_phone_login)
        login.type(R.id.edit_phone, phone)
        login.type(R.id.edit_phone_code, captchaAnswer(login.captchaToken))
        login.tap(R.id.tv_phone_login)
    }

    @Test
    fun logsInByPhoneThroughTheCodePage() {
        // The account's phone is the typed "5550100" with a 1 in front, and the lookup has to
        // match it for Bob to be signed in.
        val bob = server.createUser("Bob", "bob123", "15550100")
        sendLoginCode("5550100")

        assertEquals(2, page.currentViewNum)
        // On the code page the action bar's back button is visible and the code field expects 6
        // characters.
        assertEquals(View.VISIBLE, page.actionBar.backButton.visibility)
        assertEquals(6, code.length)
        code.type(R.id.edit_code, lastSms().code)
        assertTrue(activity.lastFragment() is MainActivity)
        assertEquals(bob.id, page.userConfig.clientUserId)
    }

    @Test
    fun resendSendsANewCodeUnderTheSameHash() {
        server.createUser("Bob", "bob123", "15550100")
        sendLoginCode("5550100")
        val firstHash = code.phone_code_hash
        // Tapped at once, the resend sends nothing, and the outbox still holds one SMS.
        code.tap(R.id.tv_code_tip)
        assertEquals(1, server.smsOutbox.size)

        // After 61 seconds the same tap sends a second SMS. Both the page and that SMS keep the
        // first phone_code_hash.
        sync(Duration.ofSeconds(61))
        code.tap(R.id.tv_code_tip)
        assertEquals(2, server.smsOutbox.size)
        assertEquals(firstHash, code.phone_code_hash)
        assertEquals(firstHash, lastSms().hash)
        code.type(R.id.edit_code, lastSms().code)
        assertTrue(activity.lastFragment() is MainActivity)
    }

    @Test
    fun wrongCodeShowsItsTip() {
        server.createUser("Bob", "bob123", "15550100")
        sendLoginCode("5550100")
        // A six-digit code that cannot be the sent one: "111111" if the real code is "000000",
        // else "000000".
        code.type(R.id.edit_code, if (lastSms().code == "000000") "111111" else "000000")
        assertEquals("Wrong verification code.", code.text(R.id.tv_error_tip))
    }

    @Test
    fun phoneRegistrationHandsItsInviteCodeToTheSignUp() {
        // Only GOOD42 is valid, so the typed BAD42 gets past the register page and is refused at
        // sign-up.
        server.inviteCodes.add("GOOD42")
        register.tap(R.id.rab_phone_logins)
        register.type(R.id.edit_phone, "5550199")
        register.type(R.id.edit_phone_code, captchaAnswer(register.captchaToken))
        register.type(R.id.edit_invite_phone_codes, "BAD42")
        register.tap(R.id.tv_phone_login)
        // The code page receives the invite code exactly as typed on the register page.
        assertEquals("BAD42", code.inviteCode)

        code.type(R.id.edit_code, lastSms().code)
        assertEquals("Verifying code...", code.text(R.id.tv_code_tip))
        // The refusal comes as a dialog, while the code page's tip still reads "Verifying
        // code...".
        assertTrue(shownTexts(latestDialog().window!!.decorView).contains("Wrong referral code."))
        // No account was made for the number, which would be stored as "15550199".
        assertNull(server.accounts.values.firstOrNull { it.phone == "15550199" })
    }
}
