/*
 * Drives the V3 login screen from a logged-out start. The register page shows first, and its link
 * switches to the login page; each page has an account form and an SMS form, picked by radio
 * buttons. Every form sends a captcha answer read from the server's captcha table by the page's
 * current captchaToken, so after a refused captcha the answer has to be looked up again. Phone
 * flows continue on SmsVerificationActivity, where typing the code from the server's SMS outbox
 * finishes the login or sign-up. The outcome shows in the server's accounts and in UserConfig's
 * clientUserId, where 0 means nobody is logged in.
 */
package org.telegram.ui.newlogin

import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.telegram.AppTestCase
import org.telegram.messenger.BuildVars
import org.telegram.messenger.MessagesController
import org.telegram.messenger.UserConfig
import org.telegram.messenger.databinding.LoginMainViewBinding
import org.telegram.ui.LaunchActivity
import org.telegram.ui.MainActivity
import org.telegram.ui.NicknameEditActivity
import org.telegram.ui.WebviewActivity
import standin.StandInServer
import standin.findAccount
import java.time.Duration

/** The V3 login page (L2) and its SMS code page (L6), as the logged-out start shows them. */
class LoginActivityV3Test : AppTestCase() {
    private lateinit var activity: LaunchActivity

    /**
     * The flag has to be set before startApp, so that the logged-out start opens LoginActivityV3.
     */
    private fun start(): LoginActivityV3 {
        BuildVars.LOGIN_STYLE_V3 = true
        activity = startApp().get()
        return activity.lastFragment() as LoginActivityV3
    }

    /**
     * Reads captchaToken at call time, so after a refresh it gives the answer to the new captcha.
     */
    private fun LoginActivityV3.captchaAnswer() = server.captchas[captchaToken]!!.answer

    /** The register page comes first; its link leads to the login page. */
    private fun LoginActivityV3.toLoginPage(): LoginMainViewBinding {
        binding!!.registerMainView.tvCreateAccount.performClick()
        // Half a second lets the page switch settle before the login binding is used.
        sync(Duration.ofMillis(500))
        return binding!!.loginMainView
    }

    /**
     * Asserting isEnabled first makes the test fail at a disabled button, rather than pass on a
     * click that did nothing; sync then runs the request the click starts.
     */
    private fun View.tap() {
        assertTrue("$this is disabled", isEnabled)
        performClick()
        sync()
    }

    /**
     * The user name is the lowercased name plus "01", so Alice becomes alice01. The hash comes
     * from the app's own generatePasswordHash over the 16-byte salt, so the login computes the
     * same value.
     */
    private fun userWithPassword(name: String, password: String): StandInServer.Account {
        val account = server.createUser(name, name.lowercase() + "01")
        account.passwordSalt = ByteArray(16) { it.toByte() }
        account.passwordHash = MessagesController.getInstance(0).generatePasswordHash(account.passwordSalt, password)
        return account
    }

    private fun loggedInId() = UserConfig.getInstance(0).clientUserId

    /** Phone login up to the code page: captcha, number, send code. */
    private fun toCodePage(page: LoginActivityV3, number: String): SmsVerificationActivity {
        val login = page.toLoginPage()
        login.rbLoginSms.performClick()
        sync(Duration.ofMillis(500))
        // The number is typed without the country code. Tests create users with areaCode() plus
        // the number, so the account matches once the page's country code is added.
        login.smsLoginView.etPhone.setText(number)
        login.smsLoginView.etCode.setText(page.captchaAnswer())
        login.tvLogin.tap()
        return activity.lastFragment() as SmsVerificationActivity
    }

    /** The country code the phone forms start with. */
    private fun LoginActivityV3.areaCode() = getCountry().code

    @Test
    fun registerByUserNameWithCaptchaOpensNicknamePage() {
        val page = start()
        val form = page.binding!!.registerMainView.accountRegisterView
        form.etRegisterUsername.setText("alice01")
        form.etRegisterPwd.setText("secret12")
        form.etCode.setText(page.captchaAnswer())
        page.binding!!.registerMainView.tvRegister.tap()

        val account = server.findAccount("alice01")!!
        assertArrayEquals(MessagesController.getInstance(0).generatePasswordHash(account.passwordSalt, "secret12"), account.passwordHash)
        assertEquals(account.id, loggedInId())
        assertTrue(activity.lastFragment() is NicknameEditActivity)
    }

    @Test
    fun logInByUserNameAndPasswordWithCaptcha() {
        val alice = userWithPassword("Alice", "secret12")
        val page = start()
        val login = page.toLoginPage()
        login.accountLoginView.etLoginUsername.setText("alice01")
        login.accountLoginView.etLoginPwd.setText("secret12")
        login.accountLoginView.etLoginCode.setText(page.captchaAnswer())
        login.tvLogin.tap()

        assertEquals(alice.id, loggedInId())
        assertTrue(activity.lastFragment() is MainActivity)
    }

    @Test
    fun logInByPhoneThroughCaptchaAndSmsCode() {
        val page = start()
        val bob = server.createUser("Bob", "", page.areaCode() + "5550100")
        val codePage = toCodePage(page, "5550100")

        // Setting the full code is enough to submit it; no button is tapped.
        codePage.binding!!.etVerificationCode.setText(server.smsOutbox.last().code)
        sync()
        assertEquals(bob.id, loggedInId())
        assertTrue(activity.lastFragment() is MainActivity)
        // After login the code page is gone from the stack, not just covered by MainActivity.
        assertTrue(activity.actionBarLayout.fragmentsStack.none { it is SmsVerificationActivity })
    }

    @Test
    fun codeCanBeResentOnlyAfterTheCountdown() {
        val page = start()
        val bob = server.createUser("Bob", "", page.areaCode() + "5550100")
        val codePage = toCodePage(page, "5550100")
        val resend = codePage.binding!!.tvReGet
        val sent = server.smsOutbox.size

        // A tap before the countdown ends sends nothing, so the outbox size stays the same.
        resend.performClick()
        sync()
        assertEquals(sent, server.smsOutbox.size)

        // After 61 s the link reads "Get a new code", and a tap sends one more SMS; the newest
        // code then logs in.
        sync(Duration.ofSeconds(61))
        assertEquals("Get a new code", resend.text.toString())
        resend.performClick()
        sync()
        assertEquals(sent + 1, server.smsOutbox.size)
        codePage.binding!!.etVerificationCode.setText(server.smsOutbox.last().code)
        sync()
        assertEquals(bob.id, loggedInId())
    }

    /** A new number signs up; a failed sign-up can be retried with Next, which sends the typed code. */
    @Test
    fun newNumberSignsUpWithItsInviteCodeAndNextRetriesTheTypedCode() {
        val page = start()
        val register = page.binding!!.registerMainView
        register.rbRegisterSms.performClick()
        sync(Duration.ofMillis(500))
        register.smsRegisterView.etPhone.setText("5550199")
        register.smsRegisterView.etCode.setText(page.captchaAnswer())
        register.smsRegisterView.etInviteCode.setText("FRIEND1")
        register.tvRegister.tap()
        val codePage = activity.lastFragment() as SmsVerificationActivity

        codePage.binding!!.etVerificationCode.setText(server.smsOutbox.last().code)
        sync()
        // FRIEND1 is not yet an invite code, so the sign-up is refused and no account exists for
        // the number.
        assertTrue(latestDialog().window!!.decorView.hasText("Wrong referral code."))
        assertNull(server.findAccount(page.areaCode() + "5550199"))

        latestDialog().dismiss()
        server.inviteCodes.add("FRIEND1")
        // Next resends the code still in the field. With FRIEND1 now on the server's list, the
        // sign-up goes through to the nickname page.
        codePage.binding!!.tvLogin.tap()
        val account = server.findAccount(page.areaCode() + "5550199")!!
        assertEquals(account.id, loggedInId())
        assertTrue(activity.lastFragment() is NicknameEditActivity)
    }

    @Test
    fun wrongCaptchaShowsItsErrorAndTheNewCaptchaIsTheOneChecked() {
        val alice = userWithPassword("Alice", "secret12")
        val page = start()
        val login = page.toLoginPage()
        val form = login.accountLoginView
        form.etLoginUsername.setText("alice01")
        form.etLoginPwd.setText("secret12")
        form.etLoginCode.setText("abcd")
        val firstToken = page.captchaToken
        login.tvLogin.tap()
        assertEquals("Wrong image code.", form.tvLoginCaptchaTip.text.toString())
        // A refused captcha is replaced by a new token, so the retry has to look up the answer
        // again.
        assertNotEquals(firstToken, page.captchaToken)
        assertEquals(0L, loggedInId())

        form.etLoginCode.setText(page.captchaAnswer())
        login.tvLogin.tap()
        assertEquals(alice.id, loggedInId())
    }

    @Test
    fun wrongPasswordAndUnknownNameShowTheirTips() {
        userWithPassword("Alice", "secret12")
        val page = start()
        val login = page.toLoginPage()
        val form = login.accountLoginView
        form.etLoginUsername.setText("alice01")
        form.etLoginPwd.setText("secret99")
        form.etLoginCode.setText(page.captchaAnswer())
        login.tvLogin.tap()
        assertEquals("Wrong password.", form.tvLoginPwdTip.text.toString())

        // The refresh brings a new captcha, and its answer is then read through the new token.
        form.tvLoginCodeRefresh.performClick()
        sync()
        form.etLoginUsername.setText("nobody01")
        form.etLoginCode.setText(page.captchaAnswer())
        login.tvLogin.tap()
        assertEquals("This user does not exist.", form.tvUsernameLoginTip.text.toString())
        assertEquals(0L, loggedInId())
    }

    @Test
    fun takenUserNameIsRefusedOnRegister() {
        userWithPassword("Alice", "secret12")
        val page = start()
        val form = page.binding!!.registerMainView.accountRegisterView
        form.etRegisterUsername.setText("alice01")
        form.etRegisterPwd.setText("other123")
        form.etCode.setText(page.captchaAnswer())
        page.binding!!.registerMainView.tvRegister.tap()

        assertEquals("Sorry, this username is already taken.", form.tvRegisterUsernameTip.text.toString())
        // The server still holds only Alice's account, and nobody is logged in.
        assertEquals(1, server.accounts.size)
        assertEquals(0L, loggedInId())
    }

    @Test
    fun badSmsCodeShowsItsTip() {
        val page = start()
        server.createUser("Bob", "", page.areaCode() + "5550100")
        val codePage = toCodePage(page, "5550100")
        // Each digit is raised by one modulo 10, so 123456 becomes 234567; the wrong code keeps
        // the same length but differs in every place.
        val wrong = server.smsOutbox.last().code.map { '0' + (it - '0' + 1) % 10 }.joinToString("")

        codePage.binding!!.etVerificationCode.setText(wrong)
        sync()
        assertEquals("Invalid code.", codePage.binding!!.tvVerificationTip.text.toString())
        assertEquals(0L, loggedInId())
    }

    /** A switch of the login tab fetches only captchas of the type that the tab's button checks (2 password, 12 SMS). */
    @Test
    fun tabSwitchesFetchOnlyTheCaptchaTypeTheirTabChecks() {
        val login = start().toLoginPage()
        // Collects the check types of the captchas that appear in the server's table only after
        // the tab is tapped.
        fun typesFetchedBy(tab: View): Set<Int> {
            val before = server.captchas.keys.toSet()
            tab.performClick()
            sync(Duration.ofMillis(500))
            return server.captchas.filterKeys { it !in before }.values.map { it.checkType }.toSet()
        }
        // The SMS tab fetches type 12 and the password tab fetches type 2; since each set holds
        // one value, no other type was fetched.
        assertEquals(setOf(12), typesFetchedBy(login.rbLoginSms))
        assertEquals(setOf(2), typesFetchedBy(login.rbLoginPassword))
    }

    @Test
    fun captchaCodeFieldIsFilteredAndPasswordFieldKeepsItsTip() {
        val login = start().toLoginPage()
        val form = login.accountLoginView
        // Both the captcha field and the password field end up empty after input with a space. The
        // password tip shows BuildVars.getLoginPwdTips and clears once a valid password is typed.
        form.etLoginCode.setText("12 34")
        assertEquals("", form.etLoginCode.text.toString())

        form.etLoginPwd.setText("ab cd")
        assertEquals("", form.etLoginPwd.text.toString())
        assertEquals(BuildVars.getLoginPwdTips(), form.tvLoginPwdTip.text.toString())
        form.etLoginPwd.setText("abcdef12")
        assertEquals("", form.tvLoginPwdTip.text.toString())
    }

    /**
     * Runs on a 360 by 800 dp screen, a phone size, and checks that each page's button labels are
     * present.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun buttonsShowOnThePhonesScreen() {
        val page = start()
        val root = activity.window.decorView
        assertTrue(root.hasText("Sign up") && root.hasText("Log in with an existing account"))
        val login = page.toLoginPage()
        assertTrue(root.hasText("Log in"))
        login.rbLoginSms.performClick()
        sync(Duration.ofMillis(500))
        assertTrue(root.hasText("Send code"))
    }

    /**
     * Native graphics mode gives real text layout, which the touch helper needs in order to map x
     * positions to character offsets; single then requires exactly one clickable span in the
     * agreement.
     */
    @Test
    @Config(qualifiers = "h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tappingTheAgreementLinkOpensTheAgreement() {
        val page = start()
        val agreement = page.binding!!.registerMainView.userRegisterAgreement
        val text = agreement.text as Spanned
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        touch(agreement, text.getSpanStart(link), text.getSpanEnd(link))
        sync()

        assertTrue(activity.lastFragment() is WebviewActivity)
    }

    /** A finger down and up on the middle of this span. */
    private fun touch(view: TextView, start: Int, end: Int) {
        // Scans x across the width for the first position whose character offset is the span's
        // middle, so a span from 10 to 20 aims at offset 15. It then sends a down and an up 50 ms
        // apart at that point, at half the view's height.
        val y = view.height / 2f
        val x = (0 until view.width).first { view.getOffsetForPosition(it.toFloat(), y) == (start + end) / 2 }.toFloat()
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }
}
