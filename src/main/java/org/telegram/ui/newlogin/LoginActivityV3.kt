/*
 * Drives one screen that switches between login and registration, each with a
 * username-and-password page and a phone-number page. createView inflates the root binding and
 * stores it in binding. It then runs initView, which sets up the welcome header and builds the
 * register main page; the login main page is built only when the user taps across from
 * registration, and each crossing rebuilds the target page. Text watchers and the enable checks
 * keep the submit buttons in step with the fields, and each submit may verify a captcha first.
 * Shared fields hold the latest captcha token, the chosen country and which main page the header
 * animations move.
 */
package org.telegram.ui.newlogin

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import java.util.ArrayList
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.BuildVars
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenter.NotificationCenterDelegate
import org.telegram.messenger.R
import org.telegram.messenger.databinding.AccountLoginRegisterViewBinding
import org.telegram.messenger.databinding.AccountLoginViewBinding
import org.telegram.messenger.databinding.AccountRegisterViewBinding
import org.telegram.messenger.databinding.LoginMainViewBinding
import org.telegram.messenger.databinding.RegisterMainViewBinding
import org.telegram.messenger.databinding.SmsLoginAndRegisterViewBinding
import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC.TL_account_checkAccountname
import org.telegram.tgnet.TLRPC.TL_boolTrue
import org.telegram.tgnet.TLRPC.TL_error
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.ActionBar.ThemeDescription
import org.telegram.ui.Components.SizeNotifierFrameLayout
import org.telegram.ui.Components.TextInputView
import org.telegram.ui.CountrySelectActivity
import org.telegram.ui.CountrySelectActivity.Country
import org.telegram.ui.WebviewActivity

/**
 * Registers for themeListUpdated in onFragmentCreate and drops it in onFragmentDestroy; in
 * between, didReceivedNotification repaints the drawables and tab tints that depend on the day or
 * night theme. View setup runs from createView, click handlers and runOnUIThread runnables, and
 * the shared fields below are read and written without any locking.
 */
class LoginActivityV3 : LoginBaseActivity(), NotificationCenterDelegate {
    /**
     * Null until createView assigns it. Most reads go through binding?, so a call that arrives
     * earlier does nothing. The two page-switch click handlers use binding!!, which holds because
     * those clicks come from views of this same stored binding.
     */
    var binding: AccountLoginRegisterViewBinding? = null

    /**
     * Tells expandLayout and foldLayout which button group to slide: loginMainView.buttonLayout
     * when true, registerMainView.llRegister when false. initView(LoginMainViewBinding) sets it to
     * true and initView(RegisterMainViewBinding) sets it to false, so it follows whichever main
     * page was built last. createView builds the register page, so it starts out false.
     */
    private var isLogin = false

    /**
     * Tracks which eye icon a password toggle last showed: true after a tap switched to
     * login_password_display, false after a tap switched back to login_password_hide. It flips on
     * each tap, apart from the masking that LoginViewUtils.togglePasswordEditTextVisibility
     * performs.
     */
    private var isShowPwd = false
    /**
     * Set to true in the same step that makes tvWelcome INVISIBLE because both mode tabs are
     * shown. Set to false when the tabs are hidden and tvWelcome is made VISIBLE again. This file
     * only writes it.
     */
    var isTvWelcomeGone = false

    /**
     * Builds the screen once per view creation: it inflates the combined layout, stores it, then
     * hands it to initView, which also builds the register page.
     */
    override fun createView(context: Context): View {
        // The fragment's action bar is kept out of the container, and the inflated layout supplies
        // the top area itself. foldLayout uses ActionBar.getCurrentActionBarHeight only as a
        // measurement for the strip the header collapses into.
        actionBar.setAddToContainer(false)
        fragmentView = SizeNotifierFrameLayout(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragmentView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // The binding is stored before initView runs because initWelcomeLayout, the main-page
        // initViews and the enable checks all reach views through the binding field. If it were
        // stored afterwards, those calls would find null and skip their work.
        val loginBinding = AccountLoginRegisterViewBinding.inflate(LayoutInflater.from(context))
        binding = loginBinding
        fragmentView = loginBinding.root
        initView(loginBinding)
        return loginBinding.root
    }

    /**
     * Prepares the shared phone layout for login. It hides the invite-code rows, tints the
     * backgrounds, shows or hides the captcha row according to the phone-login captcha switch,
     * attaches listeners and fills the country label. It runs when the login page opens with the
     * SMS tab checked, and again 400 ms after the user picks that tab, so each step here runs more
     * than once on the same views.
     */
    private fun inLoginView(smsBinding: SmsLoginAndRegisterViewBinding) {
        smsBinding.llInviteCode.visibility = View.GONE
        smsBinding.tvRegisterInviteTip.visibility = View.GONE
        smsBinding.phoneLoginTitle.text =
            LocaleController.getString("PhoneNumber1", R.string.PhoneNumber1)
        smsBinding.phoneLoginTitle.setTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        // SRC_ATOP paints the theme color only where the background drawable already has pixels.
        // The rounded field keeps its outline while its fill follows the day or night mode.
        smsBinding.llEnterPhone.background.setColorFilter(
            Theme.getColor("key_eeeeee_3b464c"),
            PorterDuff.Mode.SRC_ATOP
        )
        smsBinding.llLoginAndRegisterCode.background.setColorFilter(
            Theme.getColor("key_eeeeee_3b464c"),
            PorterDuff.Mode.SRC_ATOP
        )
        // When the switch asks for a captcha, a phone-login image is fetched with the same type
        // number, 12, that the login button later passes to checkVerifyResult. The callback
        // overwrites the fragment-wide captchaToken, so the token belongs to the latest fetch from
        // any page.
        if (getHasCaptchaByTelephoneNumberLogin()) {
            getImageCaptcha(
                12, this, smsBinding.imgPwdCaptcha, smsBinding.imgLoadCaptcha
            ) { captchaToken, captchaExpireTime ->
                this@LoginActivityV3.captchaToken = captchaToken
                this@LoginActivityV3.captchaExpireTime = captchaExpireTime
            }
            smsBinding.llLoginAndRegisterCode.visibility = View.VISIBLE
            smsBinding.llCaptchaTip.visibility = View.VISIBLE
        } else {
            // With the switch off, both the code row and its tip row are GONE, so they take no
            // space. enabledPhoneLoginAndRegister(true) then stops asking for a code.
            smsBinding.llLoginAndRegisterCode.visibility = View.GONE
            smsBinding.llCaptchaTip.visibility = View.GONE
        }
        loadImgCaptcha(smsBinding.imgLoadCaptcha, true)
        smsBinding.etPhone.setHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        smsBinding.etPhone.setTextColor(Theme.getColor("day2B2B2B_darkFFFFFF"))
        // Focus only changes the row's background through changeEditBackground; the number is not
        // validated here.
        smsBinding.etPhone.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                changeEditBackground(
                    smsBinding.llEnterPhone,
                    hasFocus
                )
            }
        smsBinding.etPhone.hint =
            LocaleController.getString("EnterPhoneNumber", R.string.EnterPhoneNumber)
        smsBinding.etPhone.addTextChangedListener(
            LoginActivityV3InLoginPhoneWatcher(
                smsBinding,
                this
            )
        )

        smsBinding.etCode.setTextColor(Theme.getColor("day2B2B2B_darkFFFFFF"))
        smsBinding.etCode.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                changeEditBackground(
                    smsBinding.llLoginAndRegisterCode,
                    hasFocus
                )
            }
        smsBinding.etCode.setPromptHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        smsBinding.etCode.setHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        smsBinding.etCode.hint =
            LocaleController.getString("GraphicCode", R.string.GraphicCode)
        // setEditFilters caps the captcha code at 8 characters. Its second argument is the same
        // length slot that password fields fill with BuildVars.getLoginPwdMaxLength().
        setEditFilters(
            smsBinding.etCode, 8, false,
            LoginActivityV3InLoginCodeVerifySuccess, LoginActivityV3InLoginCodeVerifyFail
        )
        smsBinding.etCode.addTextChangedListener(
            LoginActivityV3InLoginCodeWatcher(
                smsBinding,
                this
            )
        )

        // When BuildVars.isZX() is true, the country is fixed to code 86 and no click listener is
        // put on the area code, so the label cannot open the picker. selectCountry below then
        // limits the number to 11 characters. Other builds start from getCountry() and let the
        // user pick.
        if (BuildVars.isZX()) {
            currentCountry = CountrySelectActivity.Country()
            currentCountry!!.code = "86"
            currentCountry!!.shortname = "CN"
        } else {
            smsBinding.phoneAreaCodes.setOnClickListener {
                val fragment = CountrySelectActivity(true)
                // The picker delegate stores the chosen country in the shared currentCountry and
                // rewrites the +code label and the phone filters. It then re-runs the login-side
                // enable check, because a button that was off for lack of a country may now
                // qualify.
                fragment.setCountrySelectActivityDelegate { country: Country? ->
                    currentCountry = country
                    selectCountry(
                        currentCountry,
                        smsBinding.phoneAreaCodes,
                        smsBinding.etPhone
                    )
                    enabledPhoneLoginAndRegister(true)
                }
                presentFragment(fragment)
            }
            // getCountry() may return null. In that case selectCountry returns early, leaving the
            // label and phone filters unchanged, and enabledPhoneLoginAndRegister keeps the button
            // off until a country is picked.
            currentCountry = getCountry()
        }
        smsBinding.phoneAreaCodes.setTextColor(Theme.getColor("day2B2B2B_darkFFFFFF"))
        // Runs in both branches, so the label and filters reflect currentCountry even when no
        // picker is wired.
        selectCountry(currentCountry, smsBinding.phoneAreaCodes, smsBinding.etPhone)

        smsBinding.tvCodeRefresh.text =
            LocaleController.getString("refreshCode2", R.string.refreshCode2)
        smsBinding.tvCodeRefresh.background =
            Theme.createSelectorDrawable(
                Color.parseColor("#1AFFFFFF"),
                4
            )
        // Refresh fetches a new phone-login image with the same type number as the first fetch and
        // stores its token, replacing the token of the image the user may have been reading.
        smsBinding.tvCodeRefresh.setOnClickListener {
            getImageCaptcha(
                12,
                this,
                smsBinding.imgPwdCaptcha,
                smsBinding.imgLoadCaptcha
            ) { captchaToken, captchaExpireTime ->
                this@LoginActivityV3.captchaToken = captchaToken
                this@LoginActivityV3.captchaExpireTime = captchaExpireTime
            }
        }
    }

    /**
     * Register version of inLoginView. It uses captcha type 11 and the phone-register captcha
     * switch, and shows the invite-code row only when getRegisterReferralCodeSwitch() is on.
     * Country picks call enabledPhoneLoginAndRegister(false), so they update the register button.
     * It runs when the register page opens on the SMS tab, and again 400 ms after that tab is
     * chosen.
     */
    private fun inRegisterView(smsBinding: SmsLoginAndRegisterViewBinding) {
        if (getRegisterReferralCodeSwitch()) {
            smsBinding.llInviteCode.visibility = View.VISIBLE
            smsBinding.tvRegisterInviteTip.visibility = View.VISIBLE
        } else {
            smsBinding.llInviteCode.visibility = View.GONE
            smsBinding.tvRegisterInviteTip.visibility = View.GONE
        }
        // The captcha row follows getHasCaptchaByTelephoneNumberRegister(). The register button's
        // enable check and its submit handler read the same switch, so a hidden row never blocks
        // them.
        if (getHasCaptchaByTelephoneNumberRegister()) {
            getImageCaptcha(
                11, this, smsBinding.imgPwdCaptcha, smsBinding.imgLoadCaptcha
            ) { captchaToken, captchaExpireTime ->
                this@LoginActivityV3.captchaToken = captchaToken
                this@LoginActivityV3.captchaExpireTime = captchaExpireTime
            }
            smsBinding.llLoginAndRegisterCode.visibility = View.VISIBLE
            smsBinding.llCaptchaTip.visibility = View.VISIBLE
        } else {
            smsBinding.llLoginAndRegisterCode.visibility = View.GONE
            smsBinding.llCaptchaTip.visibility = View.GONE
        }
        loadImgCaptcha(smsBinding.imgLoadCaptcha, true)
        smsBinding.llEnterPhone.background.setColorFilter(
            Theme.getColor("key_eeeeee_3b464c"),
            PorterDuff.Mode.SRC_ATOP
        )
        smsBinding.llLoginAndRegisterCode.background.setColorFilter(
            Theme.getColor("key_eeeeee_3b464c"),
            PorterDuff.Mode.SRC_ATOP
        )
        smsBinding.llInviteCode.background.setColorFilter(
            Theme.getColor("key_eeeeee_3b464c"),
            PorterDuff.Mode.SRC_ATOP
        )
        // Same country rule as on the login page: a fixed 86 with no picker in isZX() builds,
        // otherwise getCountry() plus a picker. currentCountry is a single field, so a pick made
        // here is also the country the login page would send.
        if (BuildVars.isZX()) {
            currentCountry = CountrySelectActivity.Country()
            currentCountry!!.code = "86"
            currentCountry!!.shortname = "CN"
        } else {
            currentCountry = getCountry()
            smsBinding.phoneAreaCodes.setOnClickListener {
                val fragment = CountrySelectActivity(true)
                fragment.setCountrySelectActivityDelegate { country: Country? ->
                    currentCountry = country
                    selectCountry(
                        currentCountry,
                        smsBinding.phoneAreaCodes,
                        smsBinding.etPhone
                    )
                    enabledPhoneLoginAndRegister(false)
                }
                presentFragment(fragment)
            }
        }
        smsBinding.phoneAreaCodes.setTextColor(Theme.getColor("day2B2B2B_darkFFFFFF"))
        // Fills the +code label and applies the phone length filter for whatever country was just
        // set, before any pick happens.
        selectCountry(currentCountry, smsBinding.phoneAreaCodes, smsBinding.etPhone)
        smsBinding.phoneLoginTitle.text =
            LocaleController.getString("PhoneNumber1", R.string.PhoneNumber1)
        smsBinding.phoneLoginTitle.setTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        smsBinding.etPhone.setHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        smsBinding.etPhone.setTextColor(Theme.getColor("day2B2B2B_darkFFFFFF"))
        smsBinding.etPhone.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                changeEditBackground(
                    smsBinding.llEnterPhone,
                    hasFocus
                )
            }
        smsBinding.etPhone.hint =
            LocaleController.getString("EnterPhoneNumber", R.string.EnterPhoneNumber)
        // This watcher is built for the register side, so edits here feed the register button
        // rather than the login one.
        smsBinding.etPhone.addTextChangedListener(
            LoginActivityV3InRegisterPhoneWatcher(
                smsBinding,
                this
            )
        )

        smsBinding.etCode.setTextColor(Theme.getColor("day2B2B2B_darkFFFFFF"))
        smsBinding.etCode.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                changeEditBackground(
                    smsBinding.llLoginAndRegisterCode,
                    hasFocus
                )
            }
        smsBinding.etCode.setPromptHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        smsBinding.etCode.setHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        smsBinding.etCode.hint =
            LocaleController.getString("GraphicCode", R.string.GraphicCode)
        setEditFilters(
            smsBinding.etCode, 8, false,
            LoginActivityV3InRegisterCodeVerifySuccess, LoginActivityV3InRegisterCodeVerifyFail
        )
        smsBinding.etCode.addTextChangedListener(
            LoginActivityV3InRegisterCodeWatcher(
                smsBinding,
                this
            )
        )
        smsBinding.tvCodeRefresh.text =
            LocaleController.getString("refreshCode2", R.string.refreshCode2)
        smsBinding.tvCodeRefresh.background =
            Theme.createSelectorDrawable(
                Color.parseColor("#1AFFFFFF"),
                4
            )
        // Unlike the first fetch, refresh passes a LoginActivityV3InRegisterRefresh object to
        // getImageCaptcha instead of an inline callback; the type number stays 11.
        smsBinding.tvCodeRefresh.setOnClickListener {
            getImageCaptcha(
                11,
                this,
                smsBinding.imgPwdCaptcha,
                smsBinding.imgLoadCaptcha,
                LoginActivityV3InRegisterRefresh(this)
            )
        }

        // The invite code gets a focus tint and its own watcher but no length filter. Its 3 to 10
        // character rule is checked only when the register button is pressed.
        smsBinding.etInviteCode.setTextColor(Theme.getColor("day2B2B2B_darkFFFFFF"))
        smsBinding.etInviteCode.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                changeEditBackground(
                    smsBinding.llInviteCode,
                    hasFocus
                )
            }
        smsBinding.etInviteCode.setPromptHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        smsBinding.etInviteCode.hint =
            LocaleController.getString("enterReferralCode", R.string.enterReferralCode)
        smsBinding.etInviteCode.addTextChangedListener(
            LoginActivityV3InRegisterInviteWatcher(
                smsBinding
            )
        )
    }

    /**
     * Sets up the username-and-password login form. The captcha row (type 2) follows the
     * username-login captcha switch, and the fields get tints and length filters. Watchers keep
     * the login button in step with all three fields, and the form also gets the show-password
     * toggle and the captcha refresh. It runs when the login page opens on the password tab, and
     * again 400 ms after that tab is picked.
     */
    private fun initView(accountBinding: AccountLoginViewBinding) {
        accountBinding.etLoginUsername.hint =
            LocaleController.getString("UserNameOrPhoneNumber", R.string.UserNameOrPhoneNumber)
        if (getHasCaptchaByUsernameLogin()) {
            getImageCaptcha(
                2, this, accountBinding.imgLoginCaptcha, accountBinding.imgLoadCaptcha
            ) { captchaToken, captchaExpireTime ->
                this@LoginActivityV3.captchaToken = captchaToken
                this@LoginActivityV3.captchaExpireTime = captchaExpireTime
            }
            accountBinding.llLoginCode.visibility = View.VISIBLE
            accountBinding.llCaptchaTip.visibility = View.VISIBLE
        } else {
            accountBinding.llLoginCode.visibility = View.GONE
            accountBinding.llCaptchaTip.visibility = View.GONE
        }
        loadImgCaptcha(accountBinding.imgLoadCaptcha, true)
        // These rows use SRC_IN rather than SRC_ATOP. Both use the drawable's own alpha as the
        // mask, so the shape stays while its color is replaced.
        accountBinding.flEnterUsername.background.setColorFilter(
            Theme.getColor("key_eeeeee_3b464c"),
            PorterDuff.Mode.SRC_IN
        )
        accountBinding.llUserAndPhonePwd.background.setColorFilter(
            Theme.getColor("key_eeeeee_3b464c"),
            PorterDuff.Mode.SRC_IN
        )
        accountBinding.llLoginCode.background.setColorFilter(
            Theme.getColor("key_eeeeee_3b464c"),
            PorterDuff.Mode.SRC_IN
        )

        accountBinding.etLoginUsername.setTextColor(Theme.getColor("day2B2B2B_darkFFFFFF"))
        accountBinding.etLoginUsername.setPromptHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        accountBinding.etLoginUsername.setHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        // Usernames here are capped at 16 characters, the same cap the register form puts on new
        // usernames.
        setEditFilters(
            accountBinding.etLoginUsername, 16, false,
            LoginActivityV3LoginUsernameVerifySuccess, LoginActivityV3LoginUsernameVerifyFail
        )
        accountBinding.etLoginUsername.addTextChangedListener(
            LoginActivityV3LoginUsernameWatcher(
                accountBinding.etLoginUsername,
                this
            )
        )
        // This second watcher runs after the one above on every edit. It recomputes the login
        // button from the new username plus the current password and captcha text, so the button
        // reacts to whichever of the three fields changed.
        accountBinding.etLoginUsername.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (getHasUsernameLogin()) {
                    accountBinding.tvUsernameLoginTip.text = ""
                } else {
                    accountBinding.tvUsernameLoginTip.text = ""
                }
                enabledLogin(
                    s.toString(),
                    accountBinding.etLoginPwd.text.toString(),
                    accountBinding.etLoginCode.text.toString()
                )
            }
        })
        accountBinding.etLoginUsername.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                if (accountBinding.etLoginUsername.length() != 0 && accountBinding.etLoginUsername.length() < 5) {
                    accountBinding.tvUsernameLoginTip.text = ""
                } else {
                    accountBinding.tvUsernameLoginTip.text = ""
                }
                changeEditBackground(
                    accountBinding.flEnterUsername,
                    hasFocus
                )
            }
        accountBinding.etLoginPwd.setTextColor(Theme.getColor("day2B2B2B_darkFFFFFF"))
        accountBinding.etLoginPwd.setPromptHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        accountBinding.etLoginPwd.setHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        accountBinding.etLoginPwd.hint =
            LocaleController.getString("LoginPassword", R.string.LoginPassword)
        // Focusing the password only retints its row; its length rule is applied through
        // enabledLogin as the text changes.
        accountBinding.etLoginPwd.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                changeEditBackground(
                    accountBinding.llUserAndPhonePwd,
                    hasFocus
                )
            }
        // 129 is TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_VARIATION_PASSWORD (128), so the
        // field starts masked. The eye toggle below can unmask it later.
        accountBinding.etLoginPwd.inputType = 129
        setEditFilters(
            accountBinding.etLoginPwd, BuildVars.getLoginPwdMaxLength(), true,
            LoginActivityV3LoginPwdVerifySuccess(accountBinding),
            LoginActivityV3LoginPwdVerifyFail(accountBinding)
        )
        // The password watcher gets the whole form and this fragment, so it can read the other
        // fields when the password changes.
        accountBinding.etLoginPwd.addTextChangedListener(
            LoginActivityV3LoginPwdWatcher(
                accountBinding,
                this
            )
        )

        // The eye icon is tinted with the same gray key used for hints, so it follows the theme
        // like the hint text.
        accountBinding.imgLoginPwdHide.setColorFilter(
            Theme.getColor("key_8e8e92_9aa7b0"),
            PorterDuff.Mode.SRC_IN
        )
        // Each tap lets LoginViewUtils flip the masking, then flips isShowPwd and swaps the icon.
        // Starting from false, a tap shows login_password_display and sets true; the next tap
        // shows login_password_hide and sets false.
        accountBinding.imgLoginPwdHide.setOnClickListener {
            LoginViewUtils.togglePasswordEditTextVisibility(accountBinding.etLoginPwd)
            isShowPwd = if (isShowPwd) {
                accountBinding.imgLoginPwdHide.setImageResource(R.drawable.login_password_hide)
                false
            } else {
                accountBinding.imgLoginPwdHide.setImageResource(R.drawable.login_password_display)
                true
            }
        }

        accountBinding.etLoginCode.setTextColor(Theme.getColor("day2B2B2B_darkFFFFFF"))
        accountBinding.etLoginCode.setPromptHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        accountBinding.etLoginCode.setHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        accountBinding.etLoginCode.hint =
            LocaleController.getString("GraphicCode", R.string.GraphicCode)
        accountBinding.etLoginCode.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                changeEditBackground(
                    accountBinding.llLoginCode,
                    hasFocus
                )
            }
        // The login captcha field is capped with the password length limit, not the 8 used on the
        // phone pages.
        setEditFilters(
            accountBinding.etLoginCode, BuildVars.getLoginPwdMaxLength(), true,
            LoginActivityV3LoginCodeVerifySuccess, LoginActivityV3LoginCodeVerifyFail
        )
        // Works like the username watcher: any edit to the captcha code re-runs enabledLogin with
        // the current username and password, so a required but empty code keeps the button off.
        accountBinding.etLoginCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                enabledLogin(
                    accountBinding.etLoginUsername.text.toString(),
                    accountBinding.etLoginPwd.text.toString(), s.toString()
                )
            }
        })

        accountBinding.tvLoginCodeRefresh.text =
            LocaleController.getString("refreshCode2", R.string.refreshCode2)
        accountBinding.tvLoginCodeRefresh.background =
            Theme.createSelectorDrawable(
                Color.parseColor("#1AFFFFFF"),
                4
            )
        // Refresh fetches a new type-2 image through LoginActivityV3LoginRefresh, which replaces
        // the image the user sees.
        accountBinding.tvLoginCodeRefresh.setOnClickListener {
            getImageCaptcha(
                2,
                this,
                accountBinding.imgLoginCaptcha,
                accountBinding.imgLoadCaptcha,
                LoginActivityV3LoginRefresh(this)
            )
        }
    }

    /**
     * Sets up the username registration form. The invite row follows the referral switch, and the
     * captcha row (type 1) is shown when getHasUsernameRegister() is on. The form also gets field
     * tints, a username availability check on blur, password rules, the show-password toggle, the
     * captcha refresh and the invite watcher. The register page runs it on first build when the
     * password tab is checked, and again 400 ms after that tab is picked.
     */
    private fun initView(accountBinding: AccountRegisterViewBinding) {
        if (getRegisterReferralCodeSwitch()) {
            accountBinding.llInviteCode.visibility = View.VISIBLE
            accountBinding.tvRegisterInviteTip.visibility = View.VISIBLE
        } else {
            accountBinding.llInviteCode.visibility = View.GONE
            accountBinding.tvRegisterInviteTip.visibility = View.GONE
        }
        if (getHasUsernameRegister()) {
            accountBinding.llRegisterCode.visibility = View.VISIBLE
            accountBinding.llCaptchaTip.visibility = View.VISIBLE
            getImageCaptcha(
                1, this, accountBinding.imgRegisterAccountCaptcha, accountBinding.imgLoadCaptcha
            ) { captchaToken, captchaExpireTime ->
                this@LoginActivityV3.captchaToken = captchaToken
                this@LoginActivityV3.captchaExpireTime = captchaExpireTime
            }
        } else {
            accountBinding.llRegisterCode.visibility = View.GONE
            accountBinding.llCaptchaTip.visibility = View.GONE
        }
        accountBinding.llEnterUsername.background.setColorFilter(
            Theme.getColor("key_eeeeee_3b464c"),
            PorterDuff.Mode.SRC_ATOP
        )
        accountBinding.llUserAndPhonePwd.background.setColorFilter(
            Theme.getColor("key_eeeeee_3b464c"),
            PorterDuff.Mode.SRC_ATOP
        )
        accountBinding.llRegisterCode.background.setColorFilter(
            Theme.getColor("key_eeeeee_3b464c"),
            PorterDuff.Mode.SRC_ATOP
        )
        accountBinding.llInviteCode.background.setColorFilter(
            Theme.getColor("key_eeeeee_3b464c"),
            PorterDuff.Mode.SRC_ATOP
        )
        // Called whether or not the captcha row is shown, as on the other forms.
        loadImgCaptcha(accountBinding.imgLoadCaptcha, true)
        accountBinding.etRegisterUsername.setTextColor(Theme.getColor("day2B2B2B_darkFFFFFF"))
        accountBinding.etRegisterUsername.setPromptHintTextColor(
            Theme.getColor("key_8e8e92_9aa7b0")
        )
        accountBinding.etRegisterUsername.setHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        accountBinding.etRegisterUsername.hint =
            LocaleController.getString("UserName", R.string.UserName)
        // Losing focus with at least 5 characters asks the server whether the name is free, then
        // returns early so the reply that checkAccountResult writes is not cleared. Otherwise, an
        // empty field, or one with 5 or more characters that just gained focus, clears the tip,
        // while 1 to 4 characters leave any earlier tip showing. For example, leaving the field on
        // "alice" sends a check, and leaving it on "bob" sends nothing.
        accountBinding.etRegisterUsername.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                var registerUserName = ""
                if (!hasFocus && !accountBinding.etRegisterUsername.text.isNullOrEmpty() &&
                    (accountBinding.etRegisterUsername.text?.length ?: 0) >= 5
                ) {
                    registerUserName = accountBinding.etRegisterUsername.text.toString()
                    checkAccount(registerUserName, accountBinding.tvRegisterUsernameTip)
                    changeEditBackground(
                        accountBinding.llEnterUsername,
                        hasFocus
                    )
                    return@OnFocusChangeListener
                }
                if (accountBinding.etRegisterUsername.length() == 0 ||
                    accountBinding.etRegisterUsername.length() >= 5
                ) {
                    LoginViewUtils.setUserNameErrorTip("", accountBinding.tvRegisterUsernameTip)
                }
                changeEditBackground(
                    accountBinding.llEnterUsername,
                    hasFocus
                )
            }
        // Assigning filters replaces any filters set in the layout.
        // LoginActivityV3RegisterUsernameFilter sees each edit first, then LengthFilter(16) trims
        // the result to 16 characters.
        accountBinding.etRegisterUsername.filters = arrayOf<InputFilter>(
            LoginActivityV3RegisterUsernameFilter(
                accountBinding
            ), InputFilter.LengthFilter(16)
        )
        // The watcher gets this fragment as well as the form, so it can reach enableRegister and
        // the other public members.
        accountBinding.etRegisterUsername.addTextChangedListener(
            LoginActivityV3RegisterUsernameWatcher(
                accountBinding,
                this
            )
        )

        accountBinding.etRegisterPwd.setTextColor(Theme.getColor("day2B2B2B_darkFFFFFF"))
        accountBinding.etRegisterPwd.setPromptHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        accountBinding.etRegisterPwd.setHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        accountBinding.etRegisterPwd.hint =
            LocaleController.getString("LoginPassword", R.string.LoginPassword)
        // Gaining focus clears the password tip. Losing focus shows BuildVars.getLoginPwdTips()
        // only when the field is not empty and checkLoginPwdLength rejects its length, so leaving
        // an empty field shows nothing. The register button repeats the length check before it
        // submits.
        accountBinding.etRegisterPwd.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    LoginViewUtils.setPwdErrorTip("", accountBinding.tvRegisterPwdTip)
                } else {
                    if (!BuildVars.checkLoginPwdLength(accountBinding.etRegisterPwd.length()) &&
                        accountBinding.etRegisterPwd.length() != 0
                    ) {
                        val loginPwdTips = BuildVars.getLoginPwdTips()
                        LoginViewUtils.setPwdErrorTip(loginPwdTips, accountBinding.tvRegisterPwdTip)
                    }
                }
                changeEditBackground(
                    accountBinding.llUserAndPhonePwd,
                    hasFocus
                )
            }
        // Masked from the start, as on the login form.
        accountBinding.etRegisterPwd.inputType = 129
        setEditFilters(
            accountBinding.etRegisterPwd, BuildVars.getLoginPwdMaxLength(), true,
            LoginActivityV3RegisterPwdVerifySuccess(accountBinding),
            LoginActivityV3RegisterPwdVerifyFail(accountBinding)
        )
        accountBinding.etRegisterPwd.addTextChangedListener(
            LoginActivityV3RegisterPwdWatcher(
                accountBinding,
                this
            )
        )

        accountBinding.imgRegisterPwdHide.setColorFilter(
            Theme.getColor("key_8e8e92_9aa7b0"),
            PorterDuff.Mode.SRC_IN
        )
        // Same toggle as on the login form, and it flips the same isShowPwd field.
        accountBinding.imgRegisterPwdHide.setOnClickListener {
            LoginViewUtils.togglePasswordEditTextVisibility(accountBinding.etRegisterPwd)
            isShowPwd = if (isShowPwd) {
                accountBinding.imgRegisterPwdHide.setImageResource(R.drawable.login_password_hide)
                false
            } else {
                accountBinding.imgRegisterPwdHide.setImageResource(R.drawable.login_password_display)
                true
            }
        }

        accountBinding.etCode.setTextColor(Theme.getColor("day2B2B2B_darkFFFFFF"))
        accountBinding.etCode.setPromptHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        accountBinding.etCode.setHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        accountBinding.etCode.hint =
            LocaleController.getString("GraphicCode", R.string.GraphicCode)
        // Focusing the captcha field clears the captcha error tip; losing focus leaves the tip as
        // it is.
        accountBinding.etCode.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    accountBinding.tvRegisterCaptchaTip.text = ""
                }
                changeEditBackground(
                    accountBinding.llRegisterCode,
                    hasFocus
                )
            }

        // The register captcha code gets this watcher, but setEditFilters is not called on it.
        accountBinding.etCode.addTextChangedListener(LoginActivityV3RegisterCodeWatcher(accountBinding, this))

        accountBinding.tvCodeRefresh.text =
            LocaleController.getString("refreshCode2", R.string.refreshCode2)
        accountBinding.tvCodeRefresh.background =
            Theme.createSelectorDrawable(
                Color.parseColor("#1AFFFFFF"),
                4
            )
        // Refresh fetches a new type-1 image through LoginActivityV3RegisterRefresh.
        accountBinding.tvCodeRefresh.setOnClickListener {
            getImageCaptcha(
                1,
                this,
                accountBinding.imgRegisterAccountCaptcha,
                accountBinding.imgLoadCaptcha,
                LoginActivityV3RegisterRefresh(this)
            )
        }

        accountBinding.etInviteCode.setTextColor(Theme.getColor("day2B2B2B_darkFFFFFF"))
        accountBinding.etInviteCode.setPromptHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        accountBinding.etInviteCode.setHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
        accountBinding.etInviteCode.hint =
            LocaleController.getString("enterReferralCode", R.string.enterReferralCode)
        // The invite row only retints on focus; the code itself is checked when the register
        // button is pressed.
        accountBinding.etInviteCode.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                changeEditBackground(
                    accountBinding.llInviteCode,
                    hasFocus
                )
            }
        accountBinding.etInviteCode.addTextChangedListener(
            LoginActivityV3RegisterInviteWatcher(
                accountBinding
            )
        )
    }

    /**
     * requestAdjustPan makes the window pan when the keyboard opens. Each resume adds a new
     * LoginActivityV3KeyboardListener to the content view's tree observer and saves it in
     * onPreDrawListener. onPause removes exactly that saved instance, so one resume and pause
     * cycle leaves no listener behind.
     */
    override fun onResume() {
        super.onResume()
        AndroidUtilities.requestAdjustPan(parentActivity, classGuid)
        val rootView = parentActivity?.findViewById<View>(android.R.id.content)
        if (rootView != null) {
            rootView.viewTreeObserver?.addOnPreDrawListener(LoginActivityV3KeyboardListener(rootView, this).also {
                onPreDrawListener = it
            })
        }
    }

    /**
     * 展开布局的动画
     */
    private var expandLoginBackgroundAnimator: AnimatorSet? = null
    /**
     * Returns the header to its open state: the background moves down to 147 dp, the logo and
     * welcome text go back to zero translation and scale 1, and the current page's button group
     * returns to zero. Each ObjectAnimator gets only an end value, so it starts from the
     * property's current value, and an expand continues from wherever an interrupted fold stopped.
     */
    fun expandLayout() {
        // Cancelling the fold leaves its views part-way, because cancel does not jump to the end
        // values. Without this cancel, both sets would drive the same properties at the same time.
        foldLoginBackgroundAnimator?.cancel()
        // An expand that is already running is left to finish instead of being replaced by a new
        // AnimatorSet.
        if (expandLoginBackgroundAnimator?.isRunning == true) return
        binding?.apply {
            expandLoginBackgroundAnimator = AnimatorSet()
            expandLoginBackgroundAnimator?.playTogether(
                ObjectAnimator.ofFloat(
                    loginBackground,
                    "translationY",
                    AndroidUtilities.dpf2(147f)
                ),
                ObjectAnimator.ofFloat(cvLogo, "translationX", 0f),
                ObjectAnimator.ofFloat(cvLogo, "translationY", 0f),
                ObjectAnimator.ofFloat(cvLogo, "scaleX", 1f),
                ObjectAnimator.ofFloat(cvLogo, "scaleY", 1f),
                ObjectAnimator.ofFloat(tvWelcome, "translationX", 0f),
                ObjectAnimator.ofFloat(tvWelcome, "translationY", 0f)
            )
            // The extra animator joins the same set; isLogin decides whether the login or the
            // register button group is reset.
            if (isLogin) {
                expandLoginBackgroundAnimator?.playTogether(
                    ObjectAnimator.ofFloat(loginMainView.buttonLayout, "translationY", 0f)
                )
            } else {
                expandLoginBackgroundAnimator?.playTogether(
                    ObjectAnimator.ofFloat(registerMainView.llRegister, "translationY", 0f)
                )
            }
            expandLoginBackgroundAnimator?.start()
        }
    }

    private var foldLoginBackgroundAnimator: AnimatorSet? = null
    /**
     * 折叠布局
     */
    fun foldLayout() {
        // Reverse of expandLayout, with the same cancel-then-guard order. Scaling by 32/78 around
        // the default centre pivot turns a logo drawn 78 dp tall, the height initWelcomeLayout
        // assumes, into 32 dp. tvWelcome's left edge moves to 58 dp, just right of the shrunk
        // logo, and its vertical centre moves to the same action-bar midline.
        expandLoginBackgroundAnimator?.cancel()
        if (foldLoginBackgroundAnimator?.isRunning == true) return
        binding?.apply {
            foldLoginBackgroundAnimator = AnimatorSet()
            // Targets in pixels: the background moves down only by the status bar plus action bar
            // height. The logo shifts so its centre, if it starts horizontally centred, lands 32
            // dp from the left, and rises so its centre (topMargin plus 39 dp, half of 78) meets
            // the middle of the action bar strip. Example at density 3 with a 72 px status bar,
            // 168 px action bar and 1080 px width: translationX = -(540 - 96) = -444, and with
            // topMargin 139, translationY = -(139 + 117 - 72 - 84) = -100.
            foldLoginBackgroundAnimator?.playTogether(
                ObjectAnimator.ofFloat(
                    loginBackground,
                    "translationY",
                    ActionBar.getCurrentActionBarHeight() + AndroidUtilities.statusBarHeight.toFloat()
                ),
                ObjectAnimator.ofFloat(
                    cvLogo,
                    "translationX",
                    -((AndroidUtilities.displaySize.x / 2.0f) - AndroidUtilities.dp2(32f))
                ),
                ObjectAnimator.ofFloat(
                    cvLogo,
                    "translationY",
                    -(
                            (cvLogo.layoutParams as ViewGroup.MarginLayoutParams).topMargin +
                                    AndroidUtilities.dpf2(39f) - AndroidUtilities.statusBarHeight -
                                    ActionBar.getCurrentActionBarHeight() / 2.0f
                            )
                ),
                ObjectAnimator.ofFloat(
                    cvLogo,
                    "scaleX",
                    32f / 78f
                ),
                ObjectAnimator.ofFloat(
                    cvLogo,
                    "scaleY",
                    32f / 78f
                ),
                ObjectAnimator.ofFloat(tvWelcome, "translationX", -(tvWelcome.left - AndroidUtilities.dpf2(58f))),
                ObjectAnimator.ofFloat(
                    tvWelcome,
                    "translationY",
                    -(
                        (tvWelcome.layoutParams as ViewGroup.MarginLayoutParams).topMargin
                                + tvWelcome.measuredHeight / 2.0f - AndroidUtilities.statusBarHeight
                                - ActionBar.getCurrentActionBarHeight() / 2.0f)
                )
            )
            // The button group rises by the free space in its frame minus a margin. For login that
            // is flButtonLayout height minus buttonLayout height minus 20 dp, for example -(900 -
            // 300 - 60) = -540 px at density 3. The register group uses a 40 dp margin instead.
            if (isLogin) {
                foldLoginBackgroundAnimator?.playTogether(
                    ObjectAnimator.ofFloat(
                        loginMainView.buttonLayout,
                        "translationY",
                        -(loginMainView.flButtonLayout.height - loginMainView.buttonLayout.height - AndroidUtilities.dp(
                            20f
                        )).toFloat()
                    )
                )
            } else {
                foldLoginBackgroundAnimator?.playTogether(
                    ObjectAnimator.ofFloat(
                        registerMainView.llRegister,
                        "translationY",
                        -(registerMainView.flRegister.height - registerMainView.llRegister.height - AndroidUtilities.dp(
                            40f
                        )).toFloat()
                    )
                )
            }
            foldLoginBackgroundAnimator?.start()
        }
    }

    /**
     * Holds the listener added in onResume, so onPause can remove that same object.
     */
    private var onPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    override fun onPause() {
        super.onPause()
        val rootView = parentActivity?.findViewById<View>(android.R.id.content)
        rootView?.viewTreeObserver?.removeOnPreDrawListener(onPreDrawListener)
    }

    /**
     * The theme observer added here is removed in onFragmentDestroy under the same notification
     * id, so didReceivedNotification only runs while the fragment exists.
     */
    override fun onFragmentCreate(): Boolean {
        NotificationCenter.getGlobalInstance()
            .addObserver(this, NotificationCenter.themeListUpdated)
        return super.onFragmentCreate()
    }

    override fun onFragmentDestroy() {
        NotificationCenter.getGlobalInstance()
            .removeObserver(this, NotificationCenter.themeListUpdated)
        super.onFragmentDestroy()
    }

    /**
     * Fills the shared header and then builds only the register main page; the login main page is
     * built later from its tvCreateAccount-style link on the register page. The background tint
     * uses SRC_IN, and the picture is chosen from the current theme here and swapped again by
     * didReceivedNotification.
     */
    private fun initView(accountLoginRegisterBinding: AccountLoginRegisterViewBinding) {
        accountLoginRegisterBinding.tvWelcome.text = LocaleController.formatString(
            "WelcomeToUse",
            R.string.WelcomeToUse,
            LocaleController.getString("app_name_locale", R.string.app_name_locale)
        )
        accountLoginRegisterBinding.tvWelcome.setTextColor(Theme.getColor("3478f5_007aff"))
        accountLoginRegisterBinding.tvWelcome.typeface = AndroidUtilities.getTypeface("fonts/rmedium.ttf")
        // Runs after the welcome text is set. The main-page initViews that follow may move or hide
        // tvWelcome again.
        initWelcomeLayout()
        accountLoginRegisterBinding.loginBackground.background.setColorFilter(
            Theme.getColor("dayFFFFFF_dark162127"),
            PorterDuff.Mode.SRC_IN
        )
        accountLoginRegisterBinding.loginImage.let { loginImage ->
            if (Theme.isCurrentThemeDark())
                loginImage.setImageResource(R.drawable.bg_login_night)
            else loginImage.setImageResource(R.drawable.bg_login_01)
        }
        initView(accountLoginRegisterBinding.registerMainView)
    }

    /**
     * 初始化欢迎页面的布局
     */
    private fun initWelcomeLayout() {
        // Places the logo so it is centred vertically in the band between the status bar and 147
        // dp, the same 147 dp that expandLayout moves the background to. Example at density 3: 72
        // + (441 - 72 - 234) / 2 = 139.5, stored as 139 px. tvWelcome is made visible here, and
        // the main-page initViews may hide it again.
        binding?.apply {
            (cvLogo.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                //状态栏高度 + (147dp - 状态栏高度 - logo高度78dp) / 2
                (
                        AndroidUtilities.statusBarHeight + (AndroidUtilities.dpf2(147f) -
                            AndroidUtilities.statusBarHeight -
                            AndroidUtilities.dp(78f)) / 2.0f
                        ).toInt()
            tvWelcome.visibility = View.VISIBLE
        }
    }

    /**
     * 初始化登录页面
     */
    private fun initView(loginMainBinding: LoginMainViewBinding) {
        isLogin = true
        loginMainBinding.rbLoginPassword.text =
            LocaleController.getString("PasswordLogins", R.string.PasswordLogins)
        loginMainBinding.rbLoginSms.text =
            LocaleController.getString("MobileLogins", R.string.MobileLogins)
        // With both login modes on, the mode tabs show, and tvWelcome is hidden but keeps its
        // space, with its top margin set to the middle of the header band below the status bar
        // (for example 72 + (441 - 72) / 2 = 256 px at density 3). With only one mode, the tabs
        // are INVISIBLE rather than GONE, so the layout below them does not move up.
        if (getHasUsernameLogin() && getHasTelephoneNumberLogin()) {
            loginMainBinding.loginModeChangeRg.visibility = View.VISIBLE
            binding?.let {
                (it.tvWelcome.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    (AndroidUtilities.statusBarHeight + ((AndroidUtilities.dpf2(147f) -
                        AndroidUtilities.statusBarHeight) / 2.0f)).toInt()
                it.tvWelcome.visibility = View.INVISIBLE
            }
            isTvWelcomeGone = true
        } else {
            loginMainBinding.loginModeChangeRg.visibility = View.INVISIBLE
            binding?.tvWelcome?.visibility = View.VISIBLE
            isTvWelcomeGone = false
        }

        loginMainBinding.loginModeChangeRg.background.setColorFilter(
            Theme.getColor("f6f6f6_000000"),
            PorterDuff.Mode.SRC_IN
        )
        // The starting tab comes from the layout's checked state. The account form is built now
        // only if the password tab is checked and username login is enabled; otherwise its root
        // keeps the visibility from the layout.
        if (loginMainBinding.rbLoginPassword.isChecked) {
            loginMainBinding.rbLoginPassword.setTextColor(Theme.getColor("3478f5_007aff"))
            loginMainBinding.rbLoginPassword.background.setColorFilter(
                Theme.getColor("ffffff_222e34"),
                PorterDuff.Mode.SRC_IN
            )
            if (getHasUsernameLogin()) {
                loginMainBinding.accountLoginView.root.visibility = View.VISIBLE
                initView(loginMainBinding.accountLoginView)
            }
        }
        // This state list replaces the plain color set just above, so until the first check change
        // the checked state alone decides the text color. The listener below then sets plain
        // colors on every change, replacing this list.
        loginMainBinding.rbLoginPassword.setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),//被选中的时候
                    intArrayOf(-android.R.attr.state_checked)//没被选中的时候
                ), intArrayOf(
                    Theme.getColor("3478f5_007aff"),
                    Theme.getColor("key_959595_9aa7b0")
                )
            )
        )
        // Picking the password tab relabels the button to Logins, turns it off and then
        // re-evaluates it from the three account fields. It then tints the tab, swaps the SMS page
        // for the account page, and rebuilds the account form 400 ms later. Unchecking only turns
        // the text gray; the background tint of an unchecked tab is not reset here.
        loginMainBinding.rbLoginPassword.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                loginMainBinding.tvLogin.text =
                    LocaleController.getString("Logins", R.string.Logins)
                // Turned off first, so the button is off at once even if enabledLogin does nothing
                // because binding is null.
                loginMainBinding.tvLogin.isEnabled = false
                enabledLogin(
                    loginMainBinding.accountLoginView.etLoginUsername.text.toString(),
                    loginMainBinding.accountLoginView.etLoginPwd.text.toString(),
                    loginMainBinding.accountLoginView.etLoginCode.text.toString()
                )
                loginMainBinding.rbLoginPassword.setTextColor(Theme.getColor("3478f5_007aff"))
                loginMainBinding.rbLoginPassword.background.setColorFilter(
                    Theme.getColor("ffffff_222e34"),
                    PorterDuff.Mode.SRC_IN
                )
                setPageChild(
                    loginMainBinding.smsLoginView.root,
                    loginMainBinding.accountLoginView.root,
                    false
                )
                // The keyboard is hidden from the page being left, since its fields are no longer
                // on screen.
                AndroidUtilities.hideKeyboard(loginMainBinding.smsLoginView.root)
                AndroidUtilities.runOnUIThread({
                    initView(
                        loginMainBinding.accountLoginView
                    )
                }, 400)
                // A new type-2 image is fetched through LoginActivityV3LoginPasswordRefresh when
                // username login needs a captcha. Otherwise both captcha rows are set to GONE.
                if (getHasCaptchaByUsernameLogin()) {
                    getImageCaptcha(
                        2,
                        this,
                        loginMainBinding.accountLoginView.imgLoginCaptcha,
                        loginMainBinding.accountLoginView.imgLoadCaptcha,
                        LoginActivityV3LoginPasswordRefresh(this)
                    )
                } else {
                    loginMainBinding.accountLoginView.llLoginCode.visibility = View.GONE
                    loginMainBinding.accountLoginView.llCaptchaTip.visibility = View.GONE
                }
            } else loginMainBinding.rbLoginPassword.setTextColor(Theme.getColor("key_959595_9aa7b0"))
        }
        // Same rule for the SMS tab: the phone form is built now only when this tab starts checked
        // and phone login is enabled.
        if (loginMainBinding.rbLoginSms.isChecked) {
            loginMainBinding.rbLoginSms.setTextColor(Theme.getColor("3478f5_007aff"))
            loginMainBinding.rbLoginSms.background.setColorFilter(
                Theme.getColor("ffffff_222e34"),
                PorterDuff.Mode.SRC_IN
            )
            if (getHasTelephoneNumberLogin()) {
                inLoginView(loginMainBinding.smsLoginView)
                loginMainBinding.smsLoginView.root.visibility = View.VISIBLE
            }
        }
        loginMainBinding.rbLoginSms.setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_checked)
                ), intArrayOf(
                    Theme.getColor("3478f5_007aff"),
                    Theme.getColor("key_959595_9aa7b0")
                )
            )
        )
        // Picking the SMS tab relabels the button to sendVerificationCode, turns it off, lets
        // enabledPhoneLoginAndRegister(true) re-decide, swaps the pages, and rebuilds the phone
        // form 400 ms later.
        loginMainBinding.rbLoginSms.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                loginMainBinding.tvLogin.text = LocaleController.getString(
                    "sendVerificationCode",
                    R.string.sendVerificationCode
                )
                loginMainBinding.tvLogin.isEnabled = false
                enabledPhoneLoginAndRegister(true)
                loginMainBinding.rbLoginSms.setTextColor(Theme.getColor("3478f5_007aff"))
                loginMainBinding.rbLoginSms.background.setColorFilter(
                    Theme.getColor("ffffff_222e34"),
                    PorterDuff.Mode.SRC_IN
                )
                AndroidUtilities.hideKeyboard(loginMainBinding.accountLoginView.root)
                setPageChild(
                    loginMainBinding.accountLoginView.root,
                    loginMainBinding.smsLoginView.root,
                    true
                )
                AndroidUtilities.runOnUIThread({
                    inLoginView(
                        loginMainBinding.smsLoginView
                    )
                }, 400)
                // A type-12 image is fetched when phone login needs a captcha; otherwise the code
                // row and its tip row are set to GONE.
                if (getHasCaptchaByTelephoneNumberLogin()) {
                    getImageCaptcha(
                        12,
                        this,
                        loginMainBinding.smsLoginView.imgPwdCaptcha,
                        loginMainBinding.smsLoginView.imgLoadCaptcha,
                        LoginActivityV3LoginSmsRefresh(this)
                    )
                } else {
                    loginMainBinding.smsLoginView.llLoginAndRegisterCode.visibility = View.GONE
                    loginMainBinding.smsLoginView.llCaptchaTip.visibility = View.GONE
                }
            } else loginMainBinding.rbLoginSms.setTextColor(Theme.getColor("key_959595_9aa7b0"))
        }

        // The customer-service link is hidden, yet its click handler is still set up. Making it
        // visible is enough for a tap to open messagesController.chatCustomerServiceUrl in a
        // WebviewActivity.
        loginMainBinding.chatCustomerService.visibility = View.GONE
        loginMainBinding.chatCustomerService.text =
            LocaleController.getString("ConnectCustomService", R.string.ConnectCustomService)
        loginMainBinding.chatCustomerService.setOnClickListener {
            presentFragment(
                WebviewActivity(
                    0,
                    messagesController.chatCustomerServiceUrl
                )
            )
        }

        loginMainBinding.tvCreateAccount.text =
            LocaleController.getString("CreateAccoun", R.string.CreateAccoun)
        // Switching to registration first rebuilds the register main page, which sets isLogin to
        // false and reconfigures its tabs, and only then swaps the pages and hides the keyboard.
        // binding is set by this point, since the click comes from one of its views.
        loginMainBinding.tvCreateAccount.setOnClickListener {
            binding?.registerMainView?.let {
                initView(it)
            }
            setPageChild(loginMainBinding.root, binding!!.registerMainView.root, false)
            AndroidUtilities.hideKeyboard(loginMainBinding.root)
        }
        // The starting label follows the checked tab. If neither tab is checked, the layout's own
        // text stays.
        loginMainBinding.tvLogin.let { tvLogin ->
            if (loginMainBinding.rbLoginPassword.isChecked) {
                tvLogin.text =
                    LocaleController.getString("Logins", R.string.Logins)
            } else if (loginMainBinding.rbLoginSms.isChecked) {
                tvLogin.text =
                    LocaleController.getString("sendVerificationCode", R.string.sendVerificationCode)
            }
            tvLogin.setOnClickListener {
                // The checked tab decides the flow, not isLogin. If neither tab is checked, the
                // click does nothing.
                if (loginMainBinding.rbLoginPassword.isChecked) {
                    AndroidUtilities.hideKeyboard(loginMainBinding.accountLoginView.etLoginUsername)
                    AndroidUtilities.hideKeyboard(loginMainBinding.accountLoginView.etLoginPwd)
                    AndroidUtilities.hideKeyboard(loginMainBinding.accountLoginView.etLoginCode)
                    loginMainBinding.accountLoginView.tvLoginCaptchaTip.text = ""
                    // Stale tips are cleared before either path runs. With a captcha, the code is
                    // verified first and LoginActivityV3LoginCaptchaChecked continues the login. Without
                    // one, reqLogin gets the username and password as typed: only the captcha code
                    // is trimmed.
                    if (getHasCaptchaByUsernameLogin()) {
                        checkVerifyResult(
                            2,
                            captchaToken,
                            loginMainBinding.accountLoginView.etLoginCode.text.toString().trim(),
                            LoginActivityV3LoginCaptchaChecked(this, loginMainBinding),
                            LoginActivityV3LoginCaptchaCheckFailed(loginMainBinding)
                        )
                    } else {
                        val username = loginMainBinding.accountLoginView.etLoginUsername.text.toString()
                        val password = loginMainBinding.accountLoginView.etLoginPwd.text.toString()
                        reqLogin(
                            username, password,
                            loginMainBinding.accountLoginView.tvUsernameLoginTip,
                            loginMainBinding.accountLoginView.tvLoginPwdTip
                        )
                    }
                } else if (loginMainBinding.rbLoginSms.isChecked) {
                    // The SMS flow clears both tips before trying again. With a phone-login
                    // captcha, type 12 is verified and LoginActivityV3InLoginCaptchaChecked takes
                    // over; otherwise the code is requested directly.
                    AndroidUtilities.hideKeyboard(loginMainBinding.smsLoginView.etPhone)
                    AndroidUtilities.hideKeyboard(loginMainBinding.smsLoginView.etCode)
                    loginMainBinding.smsLoginView.tvPhoneErrorTip.text = ""
                    loginMainBinding.smsLoginView.tvCaptchaErrorTip.text = ""
                    if (getHasCaptchaByTelephoneNumberLogin()) {
                        checkVerifyResult(
                            12,
                            captchaToken,
                            loginMainBinding.smsLoginView.etCode.text.toString().trim(),
                            LoginActivityV3InLoginCaptchaChecked(this, loginMainBinding),
                            LoginActivityV3InLoginCaptchaCheckFailed(loginMainBinding)
                        )
                    } else {
                        // false marks this as the login flow for onNextSendCode. The invite field
                        // passed along belongs to the login phone page, where inLoginView keeps it
                        // hidden.
                        sendCode(
                            loginMainBinding.smsLoginView.etPhone,
                            loginMainBinding.smsLoginView.tvPhoneErrorTip,
                            loginMainBinding.smsLoginView.etInviteCode,
                            false
                        )
                    }
                }
            }
        }
    }

    /**
     * Builds the register main page and makes it the page the header animations move. It follows
     * the same pattern as the login main page: tabs are shown only when both register modes are
     * on, each tab swaps its page and rebuilds it 400 ms later, and the button checks the fields
     * before sending.
     */
    private fun initView(registerMainBinding: RegisterMainViewBinding) {
        isLogin = false
        registerMainBinding.rbRegisterPassword.text =
            LocaleController.getString("RegisterAnAccount", R.string.RegisterAnAccount)
        registerMainBinding.rbRegisterSms.text =
            LocaleController.getString("RegisterYourPhone", R.string.RegisterYourPhone)
        registerMainBinding.tvRegister.text =
            LocaleController.getString("Next", R.string.Next)
        registerMainBinding.chatCustomerService.visibility = View.GONE
        // Same header rule as on the login page: with both modes on, the tabs are visible and the
        // welcome line is hidden, centred in the band below the status bar.
        if (getHasUsernameRegister() && getHasTelephoneNumberRegister()) {
            registerMainBinding.registerModeChangeRg.visibility = View.VISIBLE
            binding?.let { rootBinding ->
                (rootBinding.tvWelcome.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    (AndroidUtilities.statusBarHeight +
                            (AndroidUtilities.dpf2(147f) -
                                AndroidUtilities.statusBarHeight) / 2.0f).toInt()
                rootBinding.tvWelcome.visibility = View.INVISIBLE
            }
            isTvWelcomeGone = true
        } else {
            registerMainBinding.registerModeChangeRg.visibility = View.INVISIBLE
            binding?.tvWelcome?.visibility = View.VISIBLE
            isTvWelcomeGone = false
        }
        registerMainBinding.registerModeChangeRg.background.setColorFilter(
            Theme.getColor("f6f6f6_000000"),
            PorterDuff.Mode.SRC_IN
        )
        // The username form is built now only when its tab starts checked and username
        // registration is enabled.
        if (registerMainBinding.rbRegisterPassword.isChecked) {
            registerMainBinding.rbRegisterPassword.setTextColor(Theme.getColor("3478f5_007aff"))
            registerMainBinding.rbRegisterPassword.background.setColorFilter(
                Theme.getColor("ffffff_222e34"),
                PorterDuff.Mode.SRC_IN
            )
            if (getHasUsernameRegister()) {
                registerMainBinding.accountRegisterView.root.visibility = View.VISIBLE
                initView(registerMainBinding.accountRegisterView)
            }
        }
        registerMainBinding.rbRegisterPassword.setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_checked)
                ), intArrayOf(
                    Theme.getColor("3478f5_007aff"),
                    Theme.getColor("key_959595_9aa7b0")
                )
            )
        )
        // Picking the username tab relabels the button to SignUp and re-runs enableRegister with
        // the current form values before swapping pages. Unlike the login tab, the button is not
        // turned off first.
        registerMainBinding.rbRegisterPassword.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                registerMainBinding.tvRegister.text =
                    LocaleController.getString("SignUp", R.string.SignUp)
                enableRegister(
                    registerMainBinding.accountRegisterView.etRegisterUsername.text.toString(),
                    registerMainBinding.accountRegisterView.etRegisterPwd.text.toString(),
                    registerMainBinding.accountRegisterView.etCode.text.toString()
                )
                registerMainBinding.rbRegisterPassword.setTextColor(Theme.getColor("3478f5_007aff"))
                registerMainBinding.rbRegisterPassword.background.setColorFilter(
                    Theme.getColor("ffffff_222e34"),
                    PorterDuff.Mode.SRC_IN
                )
                AndroidUtilities.hideKeyboard(registerMainBinding.smsRegisterView.root)
                setPageChild(
                    registerMainBinding.smsRegisterView.root,
                    registerMainBinding.accountRegisterView.root,
                    false
                )
                AndroidUtilities.runOnUIThread({
                    initView(
                        registerMainBinding.accountRegisterView
                    )
                }, 400)
                if (getHasCaptchaByUsernameLogin()) {
                    getImageCaptcha(
                        1,
                        this,
                        registerMainBinding.accountRegisterView.imgRegisterAccountCaptcha,
                        registerMainBinding.accountRegisterView.imgLoadCaptcha,
                        LoginActivityV3RegisterPasswordRefresh(this)
                    )
                } else {
                    registerMainBinding.accountRegisterView.llRegisterCode.visibility = View.GONE
                    registerMainBinding.accountRegisterView.llCaptchaTip.visibility = View.GONE
                }
            } else registerMainBinding.rbRegisterPassword.setTextColor(Theme.getColor("key_959595_9aa7b0"))
        }
        if (registerMainBinding.rbRegisterSms.isChecked) {
            registerMainBinding.rbRegisterSms.setTextColor(Theme.getColor("3478f5_007aff"))
            registerMainBinding.rbRegisterSms.background.setColorFilter(
                Theme.getColor("ffffff_222e34"),
                PorterDuff.Mode.SRC_IN
            )
            // The phone form is shown and built now only when the SMS tab starts checked and phone
            // registration is enabled.
            if (getHasTelephoneNumberRegister()) {
                registerMainBinding.smsRegisterView.root.visibility = View.VISIBLE
                inRegisterView(registerMainBinding.smsRegisterView)
            }
        }
        registerMainBinding.rbRegisterSms.setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_checked)
                ), intArrayOf(
                    Theme.getColor("3478f5_007aff"),
                    Theme.getColor("key_959595_9aa7b0")
                )
            )
        )
        // Picking the phone tab relabels the button and re-runs the register-side phone check. The
        // SMS form is rebuilt 400 ms after the swap.
        registerMainBinding.rbRegisterSms.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                registerMainBinding.tvRegister.text = LocaleController.getString(
                    "sendVerificationCode",
                    R.string.sendVerificationCode
                )
                enabledPhoneLoginAndRegister(false)
                registerMainBinding.rbRegisterSms.setTextColor(Theme.getColor("3478f5_007aff"))
                registerMainBinding.rbRegisterSms.background.setColorFilter(
                    Theme.getColor("ffffff_222e34"),
                    PorterDuff.Mode.SRC_IN
                )
                AndroidUtilities.hideKeyboard(registerMainBinding.accountRegisterView.root)
                setPageChild(
                    registerMainBinding.accountRegisterView.root,
                    registerMainBinding.smsRegisterView.root,
                    false
                )
                AndroidUtilities.runOnUIThread({ inRegisterView(registerMainBinding.smsRegisterView) }, 400)
                if (getHasCaptchaByTelephoneNumberLogin()) {
                    getImageCaptcha(
                        11,
                        this,
                        registerMainBinding.smsRegisterView.imgPwdCaptcha,
                        registerMainBinding.smsRegisterView.imgLoadCaptcha,
                        LoginActivityV3RegisterSmsRefresh(this)
                    )
                } else {
                    registerMainBinding.smsRegisterView.llLoginAndRegisterCode.visibility = View.GONE
                    registerMainBinding.smsRegisterView.llCaptchaTip.visibility = View.GONE
                }
            } else registerMainBinding.rbRegisterSms.setTextColor(Theme.getColor("key_959595_9aa7b0"))
        }

        // The agreement line appears only when BuildVars.agreementUrl() is not empty. The link
        // span covers only the appended second string: if the first part is 12 characters and the
        // second 8, the span runs from 12 to 20. LinkMovementMethod lets a clickable span in the
        // TextView react to taps.
        val agreementUrl = BuildVars.agreementUrl()
        if (agreementUrl.isNullOrEmpty()) {
            registerMainBinding.userRegisterAgreement.visibility = View.GONE
        } else {
            registerMainBinding.userRegisterAgreement.visibility = View.VISIBLE
            registerMainBinding.userRegisterAgreement.setLinkTextColor(-0xae5b01)
            val span = SpannableStringBuilder(
                LocaleController.getString(
                    "userAgreement1",
                    R.string.userAgreement1
                )
            )
            val start = span.length
            span.append(
                LocaleController.getString(
                    "userAgreement1",
                    R.string.userAgreement2
                )
            )
            span.setSpan(
                LoginActivityV3RegisterAgreementSpan(
                    agreementUrl,
                    this
                ), start, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            registerMainBinding.userRegisterAgreement.text = span
            registerMainBinding.userRegisterAgreement.movementMethod = LinkMovementMethod.getInstance()
        }

        // The starting label follows the checked tab, as on the login page.
        registerMainBinding.tvRegister.let { tvRegister ->
            if (registerMainBinding.rbRegisterPassword.isChecked) {
                tvRegister.text =
                    LocaleController.getString("SignUp", R.string.SignUp)
            } else if (registerMainBinding.rbRegisterSms.isChecked) {
                tvRegister.text =
                    LocaleController.getString("sendVerificationCode", R.string.sendVerificationCode)
            }
            // Username path, in order: password length, then the required referral code, then the
            // captcha or a direct account check. Each failed rule writes its tip and returns, so
            // one press adds at most one new tip. The username length is not checked again here,
            // because enableRegister keeps the button off below 5 characters.
            tvRegister.setOnClickListener {
                if (registerMainBinding.rbRegisterPassword.isChecked) {
                    AndroidUtilities.hideKeyboard(registerMainBinding.accountRegisterView.etRegisterUsername)
                    AndroidUtilities.hideKeyboard(registerMainBinding.accountRegisterView.etRegisterPwd)
                    AndroidUtilities.hideKeyboard(registerMainBinding.accountRegisterView.etCode)
                    AndroidUtilities.hideKeyboard(registerMainBinding.accountRegisterView.etInviteCode)
                    val username =
                        registerMainBinding.accountRegisterView.etRegisterUsername.text.toString()
                    val password =
                        registerMainBinding.accountRegisterView.etRegisterPwd.text.toString()
                    // checkLoginPwdLength gets only the length. On failure, the tips string from
                    // BuildVars appears under the password and nothing is sent.
                    if (!BuildVars.checkLoginPwdLength(registerMainBinding.accountRegisterView.etRegisterPwd.length())) {
                        val loginPwdTips = BuildVars.getLoginPwdTips()
                        LoginViewUtils.setPwdErrorTip(
                            loginPwdTips,
                            registerMainBinding.accountRegisterView.tvRegisterPwdTip
                        )
                        return@setOnClickListener
                    } else {
                        // The referral code is checked only when both the referral switch and the
                        // required switch are on. An empty code shows enterReferralCodeTip1, and a
                        // length below 3 or above 10 shows enterReferralCodeTip. So "AB" and an
                        // 11-character code fail while "ABC" passes.
                        if (getRegisterReferralCodeSwitch() && getRecommendationCodeRequiredSwitch()) {
                            if ((registerMainBinding.accountRegisterView.etInviteCode.text?.length ?: 0) == 0) {
                                val string = LocaleController.getString(
                                    "enterReferralCodeTip1",
                                    R.string.enterReferralCodeTip1
                                )
                                LoginViewUtils.setPwdErrorTip(
                                    string,
                                    registerMainBinding.accountRegisterView.tvRegisterInviteTip
                                )
                                return@setOnClickListener
                            } else if ((registerMainBinding.accountRegisterView.etInviteCode.text?.length ?: 0) < 3 ||
                                (registerMainBinding.accountRegisterView.etInviteCode.text?.length ?: 0) > 10
                            ) {
                                val string = LocaleController.getString(
                                    "enterReferralCodeTip",
                                    R.string.enterReferralCodeTip
                                )
                                LoginViewUtils.setPwdErrorTip(
                                    string,
                                    registerMainBinding.accountRegisterView.tvRegisterInviteTip
                                )
                                return@setOnClickListener
                            }
                        }
                        // With a captcha, verification runs first and
                        // LoginActivityV3RegisterCaptchaChecked carries the username and password on from
                        // there. Returning here keeps the direct account check below from also
                        // running.
                        if (getHasCaptchaByUsernameRegister()) {
                            checkVerifyResult(
                                1,
                                captchaToken,
                                registerMainBinding.accountRegisterView.etCode.text.toString().trim(),
                                LoginActivityV3RegisterCaptchaChecked(
                                    this,
                                    registerMainBinding,
                                    tvRegister,
                                    username,
                                    password
                                ),
                                LoginActivityV3RegisterCaptchaCheckFailed(registerMainBinding)
                            )
                            return@setOnClickListener
                        }
                        // The spinner dialog is created on first use and then kept in the shared
                        // progressDialog for later requests.
                        if (progressDialog == null) {
                            progressDialog = AlertDialog(tvRegister.context, AlertDialog.ALERT_TYPE_SPINNER)
                        }
                        // The password tip is cleared only on this direct path; the captcha path
                        // returns before reaching it.
                        LoginViewUtils.setPwdErrorTip("", registerMainBinding.accountRegisterView.tvRegisterPwdTip)
                        // An empty invite field is sent as null rather than as an empty string;
                        // StringUtils.isEmpty treats a null Editable the same way.
                        accountCheckAccountName(
                            username,
                            password,
                            registerMainBinding.accountRegisterView.tvRegisterUsernameTip,
                            if (StringUtils.isEmpty(registerMainBinding.accountRegisterView.etInviteCode.text))
                                null
                            else registerMainBinding.accountRegisterView.etInviteCode.text.toString(),
                            registerMainBinding.accountRegisterView.tvRegisterInviteTip
                        )
                    }
                } else {
                    // Phone path: it clears all three tips, applies the same 3 to 10 referral rule
                    // to the SMS page's invite field, then verifies a type-11 captcha or sends the
                    // code with the register flag set.
                    if (registerMainBinding.rbRegisterSms.isChecked) {
                        AndroidUtilities.hideKeyboard(registerMainBinding.smsRegisterView.etPhone)
                        AndroidUtilities.hideKeyboard(registerMainBinding.smsRegisterView.etCode)
                        AndroidUtilities.hideKeyboard(registerMainBinding.smsRegisterView.etInviteCode)
                        registerMainBinding.smsRegisterView.tvPhoneErrorTip.text = ""
                        registerMainBinding.smsRegisterView.tvCaptchaErrorTip.text = ""
                        registerMainBinding.smsRegisterView.tvRegisterInviteTip.text = ""
                        if (getRegisterReferralCodeSwitch() && getRecommendationCodeRequiredSwitch()) {

                            if ((registerMainBinding.smsRegisterView.etInviteCode.text?.length ?: 0) == 0) {
                                val string = LocaleController.getString(
                                    "enterReferralCodeTip1",
                                    R.string.enterReferralCodeTip1
                                )
                                LoginViewUtils.setPwdErrorTip(
                                    string,
                                    registerMainBinding.smsRegisterView.tvRegisterInviteTip
                                )
                                return@setOnClickListener
                            } else if ((registerMainBinding.smsRegisterView.etInviteCode.text?.length ?: 0) < 3 ||
                                (registerMainBinding.smsRegisterView.etInviteCode.text?.length ?: 0) > 10
                            ) {
                                val string = LocaleController.getString(
                                    "enterReferralCodeTip",
                                    R.string.enterReferralCodeTip
                                )
                                LoginViewUtils.setPwdErrorTip(
                                    string,
                                    registerMainBinding.smsRegisterView.tvRegisterInviteTip
                                )
                                return@setOnClickListener
                            }
                        }
                        // With a phone-register captcha, LoginActivityV3InRegisterCaptchaChecked
                        // continues after verification. Returning here keeps sendCode from also
                        // running.
                        if (getHasCaptchaByTelephoneNumberRegister()) {
                            checkVerifyResult(
                                11,
                                captchaToken,
                                registerMainBinding.smsRegisterView.etCode.text.toString().trim(),
                                LoginActivityV3InRegisterCaptchaChecked(this, registerMainBinding),
                                LoginActivityV3InRegisterCaptchaCheckFailed(registerMainBinding)
                            )
                            return@setOnClickListener
                        }
                        // true tells onNextSendCode that this request comes from the register
                        // page.
                        sendCode(
                            registerMainBinding.smsRegisterView.etPhone,
                            registerMainBinding.smsRegisterView.tvPhoneErrorTip,
                            registerMainBinding.smsRegisterView.etInviteCode,
                            true
                        )
                    }
                }
            }
        }
        // This label leads back to login. The login main page is rebuilt first, which sets isLogin
        // to true, and then the pages swap.
        registerMainBinding.tvCreateAccount.let { tvCreateAccount ->
            tvCreateAccount.text = LocaleController.getString(
                "LoginExistingaccount",
                R.string.LoginExistingaccount
            )
            tvCreateAccount.setOnClickListener {
                binding?.loginMainView?.let {
                    initView(it)
                }
                setPageChild(
                    registerMainBinding.root,
                    binding!!.loginMainView.root,
                    false
                )
                AndroidUtilities.hideKeyboard(registerMainBinding.root)
            }
        }
    }

    /**
     * 账户密码登录
     */
    fun reqLogin(userName: String, userPwd: String, tvUserNameTip: TextView, tvPwdTip: TextView) {
        // A spinner is created on first use and handed to requestLoginSalt with a callback that
        // writes back whatever dialog it receives. The next request reuses that dialog, or builds
        // a new one if the value written back was null.
        if (progressDialog == null) {
            progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
        }
        requestLoginSalt(
            userName, userPwd, tvUserNameTip, tvPwdTip, this, progressDialog!!
        ) { progressDialog = it }
    }

    /**
     * 账号密码登录 是否可点击
     */
    fun enabledLogin(userName: String?, userPwd: String?, code: String?) {
        // The button is on only when the username has at least 5 characters, the password length
        // passes checkLoginPwdLength, and, when username login needs a captcha, the code is not
        // empty. A null code does not block, because null?.length == 0 is false. Example: with the
        // captcha on, "alice", a valid password and code "" give false; typing one code character
        // gives true.
        binding?.loginMainView?.tvLogin?.isEnabled =
            (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd) &&
                (userName?.length ?: 0) >= 5 &&
                BuildVars.checkLoginPwdLength(userPwd?.length ?: 0) &&
                !(getHasCaptchaByUsernameLogin() && code?.length == 0))
    }

    fun enableRegister(userName: String?, userPwd: String?, code: String?) {
        // Applies the same rules as enabledLogin to the register button, with the same 5-character
        // username minimum.
        binding?.registerMainView?.tvRegister?.isEnabled =
            (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd) &&
                (userName?.length ?: 0) >= 5 &&
                BuildVars.checkLoginPwdLength(userPwd?.length ?: 0) &&
                !(getHasCaptchaByUsernameLogin() && code?.length == 0))
    }

    fun enabledPhoneLoginAndRegister(isLogin: Boolean) {
        // The parameter shadows the isLogin field. Callers pass true from the login phone page and
        // false from the register phone page. Each side needs a non-empty phone number and a
        // chosen country, plus a non-empty captcha code when that side's captcha switch is on.
        if (isLogin) {
            if (getHasCaptchaByTelephoneNumberLogin()) {
                binding?.loginMainView?.tvLogin?.isEnabled =
                    (binding?.loginMainView?.smsLoginView?.etPhone?.text.toString().isNotEmpty() &&
                        currentCountry != null && binding?.loginMainView?.smsLoginView?.etCode?.text.toString()
                        .isNotEmpty())
            } else {
                binding?.loginMainView?.tvLogin?.isEnabled =
                    (binding?.loginMainView?.smsLoginView?.etPhone?.text.toString().isNotEmpty() && currentCountry != null)
            }
        } else {
            if (getHasCaptchaByTelephoneNumberRegister()) {
                binding?.registerMainView?.tvRegister?.isEnabled =
                    (binding?.registerMainView?.smsRegisterView?.etPhone?.text.toString().isNotEmpty() &&
                        currentCountry != null && binding?.registerMainView?.smsRegisterView?.etCode?.text.toString()
                        .isNotEmpty())
            } else {
                binding?.registerMainView?.tvRegister?.isEnabled =
                    (binding?.registerMainView?.smsRegisterView?.etPhone?.text.toString().isNotEmpty() && currentCountry != null)
            }
        }
    }

    /**
     * Does nothing for a null country or a null code, so the old label and filters stay. For code
     * 86 the phone field is capped at 11 characters. Any other code clears every filter on the
     * field, including any from the layout, so "+44" allows any length.
     */
    private fun selectCountry(country: Country?, phoneAreaCodes: TextView, etPhone: EditText) {
        if (country == null || country.code == null) {
            return
        }
        phoneAreaCodes.text = "+" + country.code
        if (country.code == "86") {
            etPhone.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        } else {
            etPhone.filters = arrayOf()
        }
    }

    /**
     * One token shared by all four captcha kinds. Each image fetch overwrites it, and every submit
     * handler passes it to checkVerifyResult, so it matches whichever image was fetched last.
     */
    var captchaToken: String? = null
    /**
     * Stored next to the token by the inline fetch callbacks in this class.
     */
    var captchaExpireTime: Int? = null
    /**
     * One country for both phone pages. The picker, getCountry() or the fixed 86 in isZX() builds
     * writes it, and sendCode and enabledPhoneLoginAndRegister read it.
     */
    private var currentCountry: Country? = null
    /**
     * Sends the country code and the raw phone text to onNextSendCode; with no country, the code
     * is an empty string. Dialog handling is the same as in reqLogin, and
     * LoginActivityV3CodeSentOpener is given the invite field along with this fragment.
     */
    fun sendCode(editPhone: EditText, tvPhonesTip: TextView, editInviteCodes: EditText?, hasRegisterPage: Boolean) {
        if (progressDialog == null) {
            progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
        }
        onNextSendCode(
            currentCountry?.code ?: "", editPhone.text.toString(), tvPhonesTip, hasRegisterPage,
            progressDialog!!,
            { progressDialog = it }, LoginActivityV3CodeSentOpener(editInviteCodes, this)
        )
    }

    /**
     * Asks the server whether accountName is free. The reply is posted to the UI thread before
     * checkAccountResult changes the TextView, since Android views may only be changed on that
     * thread.
     */
    private fun checkAccount(accountName: String, tvUserNameTip: TextView?) {
        val checkAccountname = TL_account_checkAccountname()
        checkAccountname.accountName = accountName
        connectionsManager.sendRequest(
            checkAccountname,
            { response: TLObject?, error: TL_error? ->
                AndroidUtilities.runOnUIThread { checkAccountResult(error, response, accountName, tvUserNameTip) }
            }, 27
        )
    }

    /**
     * Only a TL_boolTrue with no error counts as available, and it is shown in blue. An error, a
     * false reply or any other object all show AccountRegistered, so a network failure reads as a
     * taken name.
     */
    private fun checkAccountResult(error: TL_error?, response: TLObject?, accountName: String, tvUserNameTip: TextView?) {
        if (error == null && response is TL_boolTrue) {
            val string =
                LocaleController.getString("AccountAvailable", R.string.AccountAvailable)
            LoginViewUtils.setUserNameErrorTip(string, tvUserNameTip)
            tvUserNameTip?.setTextColor(Color.parseColor("#ff007aff"))
        } else {
            val string = LocaleController.getString("AccountRegistered", R.string.AccountRegistered)
            LoginViewUtils.setUserNameErrorTip(string, tvUserNameTip)
        }
    }

    /**
     * Runs on theme changes. The header picture is swapped for the new theme, and the checked
     * tab's background on each main page gets the current tint. When the password tab is not
     * checked, the SMS tab is tinted whether or not it is checked.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.themeListUpdated) {
            val binding = this.binding
            if (binding != null) {
                if (Theme.isCurrentThemeDark()) {
                    binding.loginImage.setImageResource(R.drawable.bg_login_night)
                } else {
                    binding.loginImage.setImageResource(R.drawable.bg_login_01)
                }
                if (binding.loginMainView.rbLoginPassword.isChecked) {
                    binding.loginMainView.rbLoginPassword.background?.setColorFilter(
                        Theme.getColor("ffffff_222e34"),
                        PorterDuff.Mode.SRC_IN
                    )
                } else {
                    binding.loginMainView.rbLoginSms.background?.setColorFilter(
                        Theme.getColor("ffffff_222e34"),
                        PorterDuff.Mode.SRC_IN
                    )
                }
                if (binding.registerMainView.rbRegisterPassword.isChecked) {
                    binding.registerMainView.rbRegisterPassword.background?.setColorFilter(
                        Theme.getColor("ffffff_222e34"),
                        PorterDuff.Mode.SRC_IN
                    )
                } else {
                    binding.registerMainView.rbRegisterSms.background?.setColorFilter(
                        Theme.getColor("ffffff_222e34"),
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }
        }
    }

    /**
     * Posting themeListUpdated first makes this fragment's own observer repaint the picture and
     * tab backgrounds that the descriptions below don't cover. The list then maps views to color
     * keys. Which tab gets the highlight key is fixed by its checked state when this method is
     * called.
     */
    override fun getThemeDescriptions(): ArrayList<ThemeDescription> {
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.themeListUpdated)
        val theme = ArrayList<ThemeDescription>()
        val binding = this.binding
        if (binding != null) {
            // Every non-group TextInputView under the root gets the hint and text colors, so input
            // fields added to the layout are themed without listing them here.
            getChildListByType(
                binding.root,
                TextInputView::class.java
            ).forEach {
                theme.add(
                    ThemeDescription(
                        it, ThemeDescription.FLAG_HINTTEXTCOLOR,
                        null, null, null, null, "key_8e8e92_9aa7b0"
                    )
                )
                theme.add(
                    ThemeDescription(
                        it, ThemeDescription.FLAG_TEXTCOLOR,
                        null, null, null, null, "day2B2B2B_darkFFFFFF"
                    )
                )
            }
            theme.add(
                ThemeDescription(
                    binding.loginBackground,
                    ThemeDescription.FLAG_BACKGROUNDFILTER,
                    null, null, null, null,
                    "dayFFFFFF_dark162127"
                )
            )
            theme.add(
                ThemeDescription(
                    binding.tvWelcome,
                    ThemeDescription.FLAG_TEXTCOLOR,
                    null, null, null, null,
                    "3478f5_007aff"
                )
            )
            theme.add(
                ThemeDescription(
                    binding.loginMainView.loginModeChangeRg,
                    ThemeDescription.FLAG_BACKGROUNDFILTER,
                    null, null, null, null,
                    "f6f6f6_000000"
                )
            )
            // Login tabs: the checked one gets the highlight key and the other the gray key,
            // mirroring what the tab listeners set by hand.
            if (binding.loginMainView.rbLoginPassword.isChecked) {
                theme.add(
                    ThemeDescription(
                        binding.loginMainView.rbLoginPassword,
                        ThemeDescription.FLAG_TEXTCOLOR,
                        null, null, null, null, "3478f5_007aff"
                    )
                )
                theme.add(
                    ThemeDescription(
                        binding.loginMainView.rbLoginSms,
                        ThemeDescription.FLAG_TEXTCOLOR,
                        null, null, null, null, "key_959595_9aa7b0"
                    )
                )
            } else {
                theme.add(
                    ThemeDescription(
                        binding.loginMainView.rbLoginSms,
                        ThemeDescription.FLAG_TEXTCOLOR,
                        null, null, null, null, "3478f5_007aff"
                    )
                )
                theme.add(
                    ThemeDescription(
                        binding.loginMainView.rbLoginPassword,
                        ThemeDescription.FLAG_TEXTCOLOR,
                        null, null, null, null, "key_959595_9aa7b0"
                    )
                )
            }
            theme.add(
                ThemeDescription(
                    binding.loginMainView.accountLoginView.flEnterUsername,
                    ThemeDescription.FLAG_BACKGROUNDFILTER,
                    null, null, null, null, "key_eeeeee_3b464c"
                )
            )
            theme.add(
                ThemeDescription(
                    binding.loginMainView.accountLoginView.llUserAndPhonePwd,
                    ThemeDescription.FLAG_BACKGROUNDFILTER,
                    null, null, null, null, "key_eeeeee_3b464c"
                )
            )
            theme.add(
                ThemeDescription(
                    binding.loginMainView.accountLoginView.llLoginCode,
                    ThemeDescription.FLAG_BACKGROUNDFILTER,
                    null, null, null, null,
                    "key_eeeeee_3b464c"
                )
            )

            theme.add(
                ThemeDescription(
                    binding.loginMainView.smsLoginView.llEnterPhone,
                    ThemeDescription.FLAG_BACKGROUNDFILTER,
                    null, null, null, null, "key_eeeeee_3b464c"
                )
            )
            theme.add(
                ThemeDescription(
                    binding.loginMainView.smsLoginView.llLoginAndRegisterCode,
                    ThemeDescription.FLAG_BACKGROUNDFILTER,
                    null, null, null, null, "key_eeeeee_3b464c"
                )
            )
            theme.add(
                ThemeDescription(
                    binding.loginMainView.smsLoginView.phoneAreaCodes,
                    ThemeDescription.FLAG_TEXTCOLOR,
                    null, null, null, null,
                    "day2B2B2B_darkFFFFFF"
                )
            )
            theme.add(
                ThemeDescription(
                    binding.loginMainView.smsLoginView.phoneLoginTitle,
                    ThemeDescription.FLAG_TEXTCOLOR,
                    null, null, null, null,
                    "key_8e8e92_9aa7b0"
                )
            )
            theme.add(
                ThemeDescription(
                    binding.loginMainView.smsLoginView.etPhone,
                    ThemeDescription.FLAG_TEXTCOLOR,
                    null, null, null, null,
                    "day2B2B2B_darkFFFFFF"
                )
            )
            theme.add(
                ThemeDescription(
                    binding.loginMainView.smsLoginView.etPhone,
                    ThemeDescription.FLAG_HINTTEXTCOLOR,
                    null, null, null, null,
                    "key_8e8e92_9aa7b0"
                )
            )

            //注册页面
            theme.add(
                ThemeDescription(
                    binding.registerMainView.registerModeChangeRg,
                    ThemeDescription.FLAG_BACKGROUNDFILTER,
                    null, null, null, null,
                    "f6f6f6_000000"
                )
            )
            // Same split for the register tabs, decided when this method is called.
            if (binding.registerMainView.rbRegisterPassword.isChecked) {
                theme.add(
                    ThemeDescription(
                        binding.registerMainView.rbRegisterPassword,
                        ThemeDescription.FLAG_TEXTCOLOR,
                        null, null, null, null, "3478f5_007aff"
                    )
                )
                theme.add(
                    ThemeDescription(
                        binding.registerMainView.rbRegisterSms,
                        ThemeDescription.FLAG_TEXTCOLOR,
                        null, null, null, null, "key_959595_9aa7b0"
                    )
                )
            } else {
                theme.add(
                    ThemeDescription(
                        binding.registerMainView.rbRegisterSms,
                        ThemeDescription.FLAG_TEXTCOLOR,
                        null, null, null, null, "3478f5_007aff"
                    )
                )
                theme.add(
                    ThemeDescription(
                        binding.registerMainView.rbRegisterPassword,
                        ThemeDescription.FLAG_TEXTCOLOR,
                        null, null, null, null, "key_959595_9aa7b0"
                    )
                )
            }
            theme.add(
                ThemeDescription(
                    binding.registerMainView.accountRegisterView.llEnterUsername,
                    ThemeDescription.FLAG_BACKGROUNDFILTER,
                    null, null, null, null, "key_eeeeee_3b464c"
                )
            )
            theme.add(
                ThemeDescription(
                    binding.registerMainView.accountRegisterView.llUserAndPhonePwd,
                    ThemeDescription.FLAG_BACKGROUNDFILTER,
                    null, null, null, null, "key_eeeeee_3b464c"
                )
            )
            theme.add(
                ThemeDescription(
                    binding.registerMainView.accountRegisterView.llRegisterCode,
                    ThemeDescription.FLAG_BACKGROUNDFILTER,
                    null, null, null, null, "key_eeeeee_3b464c"
                )
            )
            theme.add(
                ThemeDescription(
                    binding.registerMainView.accountRegisterView.llInviteCode,
                    ThemeDescription.FLAG_BACKGROUNDFILTER,
                    null, null, null, null, "key_eeeeee_3b464c"
                )
            )
            theme.add(
                ThemeDescription(
                    binding.registerMainView.smsRegisterView.llEnterPhone,
                    ThemeDescription.FLAG_BACKGROUNDFILTER,
                    null, null, null, null, "key_eeeeee_3b464c"
                )
            )
            theme.add(
                ThemeDescription(
                    binding.registerMainView.smsRegisterView.llLoginAndRegisterCode,
                    ThemeDescription.FLAG_BACKGROUNDFILTER,
                    null, null, null, null, "key_eeeeee_3b464c"
                )
            )
            theme.add(
                ThemeDescription(
                    binding.registerMainView.smsRegisterView.llInviteCode,
                    ThemeDescription.FLAG_BACKGROUNDFILTER,
                    null, null, null, null, "key_eeeeee_3b464c"
                )
            )
            theme.add(
                ThemeDescription(
                    binding.registerMainView.smsRegisterView.phoneAreaCodes,
                    ThemeDescription.FLAG_TEXTCOLOR,
                    null, null, null, null,
                    "day2B2B2B_darkFFFFFF"
                )
            )
            theme.add(
                ThemeDescription(
                    binding.registerMainView.smsRegisterView.phoneLoginTitle,
                    ThemeDescription.FLAG_TEXTCOLOR,
                    null, null, null, null,
                    "key_8e8e92_9aa7b0"
                )
            )
            theme.add(
                ThemeDescription(
                    binding.registerMainView.smsRegisterView.etPhone,
                    ThemeDescription.FLAG_TEXTCOLOR,
                    null, null, null, null,
                    "day2B2B2B_darkFFFFFF"
                )
            )
            theme.add(
                ThemeDescription(
                    binding.registerMainView.smsRegisterView.etPhone,
                    ThemeDescription.FLAG_HINTTEXTCOLOR,
                    null, null, null, null,
                    "key_8e8e92_9aa7b0"
                )
            )
        }
        return theme
    }

    /**
     * Depth-first search for views of the given type. A child that is itself a ViewGroup is
     * searched but never added, so only non-group views below the root are collected. The root is
     * added only when it is not a ViewGroup and matches the type, and a tree with no matches gives
     * an empty list.
     */
    private fun <T> getChildListByType(v: View, type: Class<T>): ArrayList<T> {
        val arrayList = ArrayList<T>()
        if (v is ViewGroup) {
            for (i in 0 until v.childCount) {
                val view = v.getChildAt(i)
                if (view is ViewGroup) {
                    arrayList.addAll(getChildListByType(view, type))
                } else if (type.isInstance(view)) {
                    arrayList.add(type.cast(view))
                }
            }
        } else if (type.isInstance(v)) {
            arrayList.add(type.cast(v))
        }
        return arrayList
    }

    /**
     * Returns true in every case, asking for a light status bar.
     */
    override fun hasForceLightStatusBar(): Boolean {
        return true
    }
}
