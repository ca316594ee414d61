/*
 * Drives the ChannelSSLoginActivity pages, with the new login style and the channel flag both set
 * before each start. The page keeps its three forms in views: index 0 logs in by account and
 * password or by phone, index 1 registers, and index 2 takes the SMS code. currentViewNum tells
 * which form is shown. Each form carries its own captchaToken, and captchaAnswer gives the answer
 * for a token, so the tests can pass or fail the captcha on purpose. The server's sessions,
 * accounts, captchas and SMS outbox show what was sent.
 */
package org.telegram.ui.newlogin

import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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

/** ChannelSSLoginActivity (newLoginStyle + isChannelSS): page 0 logs in, page 1 registers, page 2 checks the SMS code. */
class ChannelSSLoginTest : LoginPagesTestCase() {
    private lateinit var activity: LaunchActivity
    private lateinit var page: ChannelSSLoginActivity

    /**
     * Both flags have to be set before startApp, because the logged-out start picks its login page
     * from them.
     */
    @Before
    fun startLoggedOut() {
        BuildVars.NEW_LOGIN_STYLE = true
        BuildVars.CHANNEL_SS = true
        activity = startApp().get()
        page = activity.lastFragment() as ChannelSSLoginActivity
    }

    /**
     * These getters read views on each use, so they return the forms as the page holds them at
     * that moment.
     */
    private val login get() = page.views!![0] as ChannelSSLoginActivity.PasswordAndPhoneLoginView
    private val register get() = page.views!![1] as ChannelSSLoginActivity.AccountAndNumberRegisterView
    private val code get() = page.views!![2] as ChannelSSLoginActivity.PhoneVerificationCodeView

    @Test
    fun logsInByAccountAndPassword() {
        passwordAccount("bob123", "secret12")
        login.type(R.id.edit_user_and_phone, "bob123")
        login.type(R.id.edit_code, captchaAnswer(login.captchaToken))
        login.type(R.id.edit_user_and_phone_pwd, "secret12")
        assertTrue(login.findViewById<View>(R.id.tv_account_pwd_login)!!.isEnabled)

        login.tap(R.id.tv_account_pwd_login)
        assertTrue(activity.lastFragment() is MainActivity)
    }

    @Test
    fun wrongCaptchaShowsItsTipAndSendsNoLogin() {
        passwordAccount("bob123", "secret12")
        val first = login.captchaToken
        login.type(R.id.edit_user_and_phone, "bob123")
        login.type(R.id.edit_user_and_phone_pwd, "secret12")
        // The "x" prefix spoils the right answer, so the login is refused, the tip shows, and a
        // new captcha replaces the first one.
        login.type(R.id.edit_code, "x" + captchaAnswer(first))
        login.tap(R.id.tv_account_pwd_login)

        assertEquals("Wrong image code.", login.text(R.id.tv_code_tip))
        assertNotEquals(first, login.captchaToken)
        // No session has a non-zero user id, which shows that no login went through.
        assertTrue(server.sessions.values.none { it.userId != 0L })
    }

    @Test
    fun captchaFieldIsFilteredAndPasswordFieldKeepsItsTip() {
        // Appending straight to the Editable goes through the fields' input handling: the captcha
        // field ends up empty, while the password field shows its invalid-characters tip.
        login.findViewById<EditText>(R.id.edit_code)!!.text.append("12 34")
        assertEquals("", login.text(R.id.edit_code))
        login.findViewById<EditText>(R.id.edit_user_and_phone_pwd)!!.text.append("ab cd")
        assertEquals("Invalid characters entered.", login.text(R.id.tv_pwd_tip))
    }

    /**
     * Switches form 0 to phone login, fills in the number and the phone captcha, and sends the
     * code, which moves the page on to the code form.
     */
    private fun sendLoginCode(phone: String) {
        login.tap(R.id.rab_phone_login_ss)
        login.type(R.id.edit_phone, phone)
        login.type(R.id.edit_phone_code, captchaAnswer(login.captchaToken))
        login.tap(R.id.tv_phone_login)
    }

    @Test
    fun logsInByPhoneThroughTheCodePageAndItsResend() {
        val bob = server.createUser("Bob", "bob123", "15550100")
        sendLoginCode("5550100")
        assertEquals(2, page.currentViewNum)
        assertEquals(View.VISIBLE, page.actionBar.backButton.visibility)
        // The number 5550100 is shown as "+1 555 0100", so the prefix in use is +1, which matches
        // the account's phone 15550100.
        assertEquals("+1 555 0100", code.text(R.id.tv_send_tip))

        // 61 seconds is past the resend countdown, so tapping the tip sends a new SMS, and the
        // code form takes up its hash.
        sync(Duration.ofSeconds(61))
        code.tap(R.id.tv_code_tip)
        assertEquals(lastSms().hash, code.phone_code_hash)
        assertEquals(6, code.length)
        code.type(R.id.edit_code, lastSms().code)
        assertTrue(activity.lastFragment() is MainActivity)
        assertEquals(bob.id, page.userConfig.clientUserId)
    }

    @Test
    fun refusedPhoneCaptchaIsReplacedByOneOfItsOwnType() {
        login.tap(R.id.rab_phone_login_ss)
        login.type(R.id.edit_phone, "5550100")
        login.type(R.id.edit_phone_code, "x" + captchaAnswer(login.captchaToken))
        login.tap(R.id.tv_phone_login)
        assertEquals("Wrong image code.", login.text(R.id.tv_code_phone_tip))
        // The replacement captcha after the refusal keeps check type 12, and the right answer then
        // sends exactly one SMS.
        assertEquals(12, server.captchas[login.captchaToken]!!.checkType)

        login.type(R.id.edit_phone_code, captchaAnswer(login.captchaToken))
        login.tap(R.id.tv_phone_login)
        assertEquals(1, server.smsOutbox.size)
    }

    @Test
    fun registersByUserNameAndPassword() {
        login.tap(R.id.tv_create_account)
        register.type(R.id.edit_user_name, "alice1")
        register.type(R.id.edit_user_pwd, "secret12")
        // The mismatched confirmation stops the request locally: the tip shows and the server
        // holds no accounts.
        register.type(R.id.edit_user_pwd1, "secret13")
        register.type(R.id.edit_code, captchaAnswer(register.captchaToken))
        register.tap(R.id.tv_login)
        assertEquals("Passwords do not match.", register.text(R.id.tv_pwd_tip))
        assertTrue(server.accounts.isEmpty())

        register.type(R.id.edit_user_pwd1, "secret12")
        register.tap(R.id.tv_login)
        assertTrue(server.accounts.values.any { it.username == "alice1" })
        assertTrue(activity.lastFragment() is NicknameEditActivity)
    }

    @Test
    fun phoneRegistrationHandsItsInviteCodeToTheSignUp() {
        login.tap(R.id.tv_create_account)
        register.tap(R.id.rab_phone_logins)
        register.type(R.id.edit_phone, "5550199")
        register.type(R.id.edit_phone_code, captchaAnswer(register.captchaToken))
        // BAD42 is not among the server's invite codes, so the sign-up after the SMS code is
        // refused with the referral alert and no account is made for the number.
        register.type(R.id.edit_invite_phone_codes, "BAD42")
        register.tap(R.id.tv_phone_login)

        code.type(R.id.edit_code, lastSms().code)
        assertTrue(shownTexts(latestDialog().window!!.decorView).contains("Wrong referral code."))
        assertNull(server.accounts.values.firstOrNull { it.phone == "15550199" })
    }
}
