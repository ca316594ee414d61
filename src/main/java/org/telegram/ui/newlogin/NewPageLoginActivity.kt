/*
 * Runs a three-page sign-in screen: a register page at index 0, a login page at index 1 and an SMS
 * code page at index 2. The pages are held in views and shown one at a time inside frameRoot
 * through setPage. The register and login pages collect account, password, phone, captcha and
 * referral input and pass it to request helpers such as requestLoginSalt, onNextSendCode and
 * accountCheckAccountName. When a code is sent, the sending page records its index in
 * currentCodeRegisterViewLogin or currentCodeAccountPhoneViewLogin, then checkPhoneSendCode opens
 * the code page, which routes the typed code to the register or login check by that marker. All
 * three pages share the activity's progressDialog through property delegation, and moveChildView
 * animates frameRoot's top padding as the keyboard appears or pages change.
 */
package org.telegram.ui.newlogin

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.blankj.utilcode.util.StringUtils

import org.telegram.PhoneFormat.PhoneFormat
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.BuildVars
import org.telegram.messenger.FileLog
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.messenger.SharedConfig
import org.telegram.messenger.UserConfig
import org.telegram.messenger.browser.Browser
import org.telegram.messenger.databinding.ActivityNewLoginBinding
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.ActionBarMenuItem
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.Components.AlertsCreator
import org.telegram.ui.Components.LayoutHelper
import org.telegram.ui.Components.SizeNotifierFrameLayout
import org.telegram.ui.Components.SlideView
import org.telegram.ui.CountrySelectActivity
import org.telegram.ui.CountrySelectActivity.Country
import org.telegram.ui.CountrySelectActivity.CountrySelectActivityDelegate
import org.telegram.tgnet.TLRPC
import android.text.Spanned
import java.util.Locale
import java.util.regex.Pattern

/**
 * The fragment that owns the three pages. createView sets up the action bar and calls initView,
 * which builds the page array, the keyboard handling and the root view. Every page switch, from
 * any page, goes through setPage with this instance's currentViewNum and views.
 */
class NewPageLoginActivity : LoginBaseActivity() {

    /**
     * Root view, assigned to fragmentView. Its keyboard delegate decides when the page content
     * folds up under the status bar.
     */
    private var sizeNotifierFrameLayout: SizeNotifierFrameLayout? = null

    /**
     * Pages in a fixed order: 0 register, 1 login, 2 code. Code throughout indexes and casts by
     * these numbers, so the order must not change. The array is null until initView runs, and
     * every views!! assumes it has run.
     */
    var views: Array<SlideView>? = null
    private var actionBarLinear: LinearLayout? = null
    private var mBinding: ActivityNewLoginBinding? = null
    /**
     * How far the register page's login link sits above the screen bottom, as
     * LoginViewUtils.getViewScreenBottomDistance reports it. It is rewritten on each register
     * onShow. While it is 0, the keyboard delegate's fit check for page 0 is skipped. For example,
     * 900 against an 800 keyboard leaves the content where it is.
     */
    var accountRegisterBottomDistance = 0
    /**
     * Index into views of the page on screen. It starts at 0 (register) and changes through the
     * callbacks given to setPage and after a successful register code check.
     */
    var currentViewNum = 0
    /**
     * Connect-line menu item. It is created only when BuildVars.needClink() is true, so every use
     * goes through ?.
     */
    private var lineMenu: ActionBarMenuItem? = null
    /** The page that sent the code the code page checks: only the sending page's number stays set. */
    var currentCodeRegisterViewLogin = -1
    /**
     * Set to currentViewNum by the login page's sendCode, and reset to -1 by checkPhoneSendCode
     * when the register page sends. After checkPhoneSendCode, at most one of the two markers holds
     * a page index.
     */
    var currentCodeAccountPhoneViewLogin = -1
    /** The register page's input kept in UserConfig; init() empties it once an account has logged in. */
    val registerState get() = RegisterState(userConfig)
    /** The filter callbacks PlusPrefixPhoneWatcher hands to the account field. */
    val phoneModeFilterSuccess: () -> Unit = NewPageLoginPhoneModeFilterSuccessNoOp
    val phoneModeFilterFail: () -> Unit = NewPageLoginPhoneModeFilterFailNoOp
    val textModeFilterSuccess: () -> Unit = NewPageLoginTextModeFilterSuccessNoOp
    val textModeFilterFail: () -> Unit = NewPageLoginTextModeFilterFailNoOp

    /** Opens the code page with the send-code reply's params, recording that the other page did not send it. */
    fun checkPhoneSendCode(isRegister: Boolean, params: Bundle) {
        // Clears the other page's marker so the code page sees only the latest sender. For
        // example, the register page stores 0 in currentCodeRegisterViewLogin and passes true,
        // which resets currentCodeAccountPhoneViewLogin to -1. The login page stores 1 and passes
        // false, which resets the register marker.
        if (isRegister) currentCodeAccountPhoneViewLogin = -1 else currentCodeRegisterViewLogin = -1
        ShowSendCodeResult(this)(params)
    }

    /**
     * Configures the action bar before initView runs. The value returned is the fragmentView that
     * initView assigns (the SizeNotifierFrameLayout), so initView has to come first.
     */
    override fun createView(context: Context): View {
        // The bar is not placed by the base container. initView adds it to actionBarLinear, above
        // the content.
        actionBar.setAddToContainer(false)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // For id -1 the back button is hidden and the login page (index 1) is shown, with
                // moveChildView(false) restoring the unfolded padding.
                if (id == -1) {
                    actionBar.backButton.visibility = View.INVISIBLE
                    setPage(
                        1,
                        true,
                        null,
                        false,
                        currentViewNum,
                        views!!,
                        { viewNum -> this@NewPageLoginActivity.currentViewNum = viewNum },
                        {
                            moveChildView(false)
                        })
                } else if (id == 1) {
                    // Id 1 is the connect-line item created below. After a line is picked, its
                    // label is rebuilt from the Line string plus SharedConfig.connectLine.
                    AlertsCreator.showConnectLineSelectorAlert(this@NewPageLoginActivity) { _ ->
                        lineMenu?.post {
                            // The label update is posted to the menu item's message queue, so it
                            // runs after the alert's callback has returned. lineMenu is
                            // null-checked again because the item exists only with needClink.
                            lineMenu?.also {
                                it.setText(
                                    LocaleController.getString("Line", R.string.Line) + SharedConfig.connectLine.toString()
                                )
                            }
                        }
                    }
                }
            }
        })
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        // The back button starts hidden. Both back paths, in onItemClick and onBackPressed, hide
        // it again when they return to the login page.
        actionBar.backButton.visibility = View.INVISIBLE
        actionBar.setForceSkipTouches(true)
        // Only with needClink is the line item added, and its id 1 matches the branch in
        // onItemClick.
        if (BuildVars.needClink()) {
            lineMenu = actionBar.createMenu().addItem(
                1,
                LocaleController.getString("Line", R.string.Line) + SharedConfig.connectLine.toString()
            )
        }
        initView(context)
        return this.fragmentView
    }

    /**
     * Builds the view tree in this order: binding and top padding, keyboard delegate, root frame
     * with the content first and the action bar on top, the three pages, then frameRoot hidden
     * until app config arrives. Calling it again replaces views and the binding entirely.
     */
    private fun initView(context: Context) {
        val inflate = LayoutInflater.from(context)
        mBinding =
            ActivityNewLoginBinding.bind(inflate.inflate(R.layout.activity_new_login, null))
        val currentActionBarHeight = ActionBar.getCurrentActionBarHeight()
        // Content starts below the status bar plus the action bar. For example, 112 + 48 = 160 px
        // of top padding. moveChildView animates between this value and the status bar height
        // alone.
        val top = currentActionBarHeight + AndroidUtilities.statusBarHeight
        mBinding?.frameRoot?.setPadding(0, top, 0, 0)

        sizeNotifierFrameLayout = SizeNotifierFrameLayout(context)
        // Last keyboard height acted on. The delegate captures it, so repeated reports of the same
        // height do nothing.
        var keyboardHeightOld = 0

        sizeNotifierFrameLayout?.setDelegate { keyboardHeight, isWidthGreater ->
            when (currentViewNum) {
                // The login and code pages never fold the content, whatever the keyboard does.
                1, 2 -> return@setDelegate
            }
            // Also skipped while the code page is visible, even before currentViewNum has changed,
            // and when the height equals the last one handled.
            if (views?.get(2)?.visibility == View.VISIBLE || keyboardHeightOld == keyboardHeight) {
                return@setDelegate
            }
            // Recorded before the page-0 fit check below. A height skipped because it fits is
            // therefore not examined again on the next identical report.
            keyboardHeightOld = keyboardHeight
            // On the register page, nothing moves if the measured distance already covers the
            // keyboard. A distance of 900 with an 800 keyboard returns here; the same distance
            // with a 1000 keyboard folds.
            if (currentViewNum == 0 &&
                accountRegisterBottomDistance != 0 && accountRegisterBottomDistance >= keyboardHeight
            ) {
                return@setDelegate
            }
            // A positive height folds the content up. A closing keyboard reports 0, which restores
            // the full padding.
            moveChildView(keyboardHeight > 0)
        }
        fragmentView = sizeNotifierFrameLayout
        // The binding's root fills the frame first. The action bar row added next is drawn above
        // it, because later FrameLayout children draw on top.
        sizeNotifierFrameLayout?.addView(mBinding?.root, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))

        actionBarLinear = LinearLayout(context)
        actionBar.setBackgroundColor(Color.parseColor("#00000000"))
        actionBarLinear?.addView(actionBar)
        sizeNotifierFrameLayout?.addView(
            actionBarLinear,
            LayoutHelper.createFrame(-1, -2f)
        )

        // New page objects are created on every initView call. Their init blocks start captcha
        // loading and the country lookup right away.
        views =
            arrayOf(
                AccountAndNumberRegisterView(context),
                PasswordAndPhoneLoginView(context),
                PhoneVerificationCodeView(context),
            )

        // Only page 0 starts visible. Every page fills frameRoot with no margins, so switching
        // pages never changes the layout size.
        for (a in views!!.indices) {
            views!![a].visibility = if (a == 0) View.VISIBLE else View.GONE
            mBinding?.frameRoot?.addView(
                views!![a],
                LayoutHelper.createFrame(
                    -1,
                    -1f,
                    Gravity.CENTER,
                    0f,
                    0f,
                    0f,
                    0f
                )
            )
        }

        // frameRoot stays hidden until reqAppConfigByBeforeLogin calls back, so the pages never
        // show before their switches are known. In that callback, each page's setSwitchShow reads
        // those switches to pick its mode and captcha rows.
        mBinding?.frameRoot?.visibility = View.GONE
        reqAppConfigByBeforeLogin {
            mBinding?.frameRoot?.visibility = View.VISIBLE
            (views!![1] as? PasswordAndPhoneLoginView)?.setSwitchShow()
            (views!![0] as? AccountAndNumberRegisterView)?.setSwitchShow()
        }

        // With currentViewNum still 0, page 0 gets onShow. The others were already set GONE by the
        // loop above, so none of them gets onHide here.
        for (a in views!!.indices) {
            val view = views!![a]
            if (currentViewNum == a) {
                view.visibility = View.VISIBLE
                view.onShow()
            } else {
                if (view.visibility != View.GONE) {
                    view.visibility = View.GONE
                    view.onHide()
                }
            }
        }

        // Hands the binding's background image and container to detectionLoginBackground.
        detectionLoginBackground(context, mBinding?.imgLogin, mBinding?.llLoginBg)
    }

    override fun onResume() {
        super.onResume()
        // Requests adjustResize on every resume, so the window resizes for the keyboard and the
        // SizeNotifierFrameLayout delegate receives keyboard heights.
        AndroidUtilities.requestAdjustResize(parentActivity, classGuid)
    }

    /**
     * On the code page, clears its parameters through its own onBackPressed, shows the login page
     * and returns false without calling super. On the other pages the base class decides.
     */
    override fun onBackPressed(): Boolean {
        if (currentViewNum == 2) {
            val code = views!![2] as? PhoneVerificationCodeView
            code?.onBackPressed(true)
            actionBar.backButton.visibility = View.INVISIBLE
            setPage(
                1,
                true,
                null,
                false,
                currentViewNum,
                views!!,
                { viewNum ->
                    this@NewPageLoginActivity.currentViewNum = viewNum
                },
                {
                    moveChildView(false)
                })
            return false
        }
        return super.onBackPressed()
    }

    /**
     * Animates frameRoot's top padding over 400 ms, from its current value to either the status
     * bar height (fold) or the status bar plus the action bar (unfold). Because each call starts
     * from the current padding, a new call continues smoothly from wherever the last one left the
     * padding.
     */
    fun moveChildView(fold: Boolean) {
        val currentActionBarHeight = ActionBar.getCurrentActionBarHeight()
        val top = currentActionBarHeight + AndroidUtilities.statusBarHeight
        val paddingTop = mBinding?.frameRoot?.paddingTop
        ValueAnimator.ofFloat(
            (paddingTop ?: 0).toFloat(), if (fold) {
                // Top minus the bar height leaves only the status bar height, for example 160 -
                // 112 = 48.
                top - ActionBar.getCurrentActionBarHeight().toFloat()
            } else top.toFloat()
        ).apply {
            addUpdateListener {
                // animatedValue is a Float and is truncated to whole pixels on each frame.
                mBinding?.frameRoot?.setPadding(0, (it.animatedValue as Float).toInt(), 0, 0)
            }
            duration = 400
            start()
        }
    }

    /**
     * Login page (index 1) with two modes switched by a radio group. One mode is account plus
     * password, with an optional image captcha fetched under scene 2. The other is phone number
     * plus a code request, with an optional captcha under scene 12. Both modes write the same
     * captchaToken and captchaExpireTime, so the last captcha fetched or checked wins. Each button
     * is enabled only when enabledLogin or enabledPhoneLogin passes; a tap then signs in through
     * reqLogin or sends an SMS code through sendCode.
     */
    inner class PasswordAndPhoneLoginView(context: Context) : SlideView(context) {

        private var mLastClickTime: Long = 0 //上次的毫秒值
        private val MIN_CLICK_INTERVAL: Long = 1000
        /**
         * Count of fast taps on logLogin. Any tap 1000 ms or more after the previous one resets it
         * to 0.
         */
        private var mSecretNumber: Int = 0
        /**
         * Token of the current image captcha. It is replaced by every fetch, check and login reply
         * on this page, in either mode, and reqLogin empties it on success.
         */
        var captchaToken: String? = null
        var captchaExpireTime: Int? = null
        /**
         * Delegates to the activity's progressDialog. All three pages read and write one shared
         * dialog, so clearing it in one page's onShow or onHide clears it for all of them.
         */
        var progressDialog: AlertDialog? by this@NewPageLoginActivity::progressDialog
        private var ragLogin: RadioGroup? = null
        private var rabPwdLogin: RadioButton? = null
        private var rabPhoneLogin: RadioButton? = null
        private var isShowPwd = false //记录是否显示密码

        private var llPwdLogin: LinearLayout? = null
        private var llPhoneLogin: LinearLayout? = null
        private var tvCreateAccount: TextView? = null
        private var tvCreateAccount1: TextView? = null
        private var tvAccountPwdLogin: TextView? = null
        private var tvPhoneLogin: TextView? = null
        var imgCaptcha: ImageView? = null
        private var imgLoadCaptcha: AppCompatImageView? = null
        private var imgPhoneLoadCaptcha: AppCompatImageView? = null
        var imgPhoneCaptcha: ImageView? = null
        private var tvCodeRefresh: TextView? = null
        var tvUserNameTip: TextView? = null
        var editUserAndPhone: EditText? = null
        var tvPhonesTip: TextView? = null
        var editUserAndPhonePwd: EditText? = null
        var editCode: EditText? = null
        private var editPhoneCode: EditText? = null
        private var editPhone: EditText? = null
        var tvPwdTip: TextView? = null
        var tvCodeTip: TextView? = null
        var tvCodePhoneTip: TextView? = null
        private var llImgCode: LinearLayout? = null
        private var llPhoneImgCode: LinearLayout? = null
        private var editCountryCode: EditText? = null
        private var imgPwdHide: ImageView? = null
        private var tvCodePhoneRefresh: TextView? = null
        private var logLogin: View? = null
        /**
         * Country whose code prefixes the phone number. While it is null the phone send button
         * stays disabled.
         */
        private var currentCountry: Country? = null
        /**
         * Set to true after a code is sent from this page, and back to false by any edit of
         * editUserAndPhone.
         */
        var accountPhoneEditMode = false

        init {
            val inflate =
                LayoutInflater.from(context).inflate(R.layout.layout_page_passrword_and_phone, this)
            ragLogin = inflate.findViewById(R.id.rag_login)
            rabPwdLogin = inflate.findViewById(R.id.rab_pwd_login)
            rabPhoneLogin = inflate.findViewById(R.id.rab_phone_login)
            llPwdLogin = inflate.findViewById(R.id.ll_pwd_login)
            llPhoneLogin = inflate.findViewById(R.id.ll_phone_login)
            tvCreateAccount = inflate.findViewById(R.id.tv_create_account)
            tvCreateAccount1 = inflate.findViewById(R.id.tv_create_account1)
            tvAccountPwdLogin = inflate.findViewById(R.id.tv_account_pwd_login)
            tvPhoneLogin = inflate.findViewById(R.id.tv_phone_login)
            imgCaptcha = inflate.findViewById(R.id.img_pwd_captcha)
            imgLoadCaptcha = inflate.findViewById(R.id.img_load_captcha)
            imgPhoneLoadCaptcha = inflate.findViewById(R.id.img_phone_load_captcha)
            imgPhoneCaptcha = inflate.findViewById(R.id.img_phone_captcha)
            tvCodeRefresh = inflate.findViewById(R.id.tv_code_refresh)
            tvUserNameTip = inflate.findViewById(R.id.tvUserNameTip)
            editUserAndPhone = inflate.findViewById(R.id.edit_user_and_phone)
            tvPhonesTip = inflate.findViewById(R.id.tv_phones_tip)
            editUserAndPhonePwd = inflate.findViewById(R.id.edit_user_and_phone_pwd)
            editCode = inflate.findViewById(R.id.edit_code)
            editPhoneCode = inflate.findViewById(R.id.edit_phone_code)
            editPhone = inflate.findViewById(R.id.edit_phone)
            tvPwdTip = inflate.findViewById(R.id.tv_pwd_tip)
            tvCodeTip = inflate.findViewById(R.id.tv_code_tip)
            tvCodePhoneTip = inflate.findViewById(R.id.tv_code_phone_tip)
            llImgCode = inflate.findViewById(R.id.ll_img_code)
            llPhoneImgCode = inflate.findViewById(R.id.ll_phone_img_code)
            editCountryCode = inflate.findViewById(R.id.edit_country_code)
            imgPwdHide = inflate.findViewById(R.id.img_pwd_hide)
            tvCodePhoneRefresh = inflate.findViewById(R.id.tv_code_phone_refresh)
            logLogin = inflate.findViewById(R.id.log_login)

            rabPwdLogin?.text = LocaleController.getString("PasswordLogins", R.string.PasswordLogins)
            rabPhoneLogin?.text = LocaleController.getString("MobileLogins", R.string.MobileLogins)
            editUserAndPhone?.hint = LocaleController.getString(
                "PleaseEnterYourAccountForLogin",
                R.string.PleaseEnterYourAccountForLogin
            )
            editUserAndPhonePwd?.hint =
                LocaleController.getString("pleaseYourPassword", R.string.pleaseYourPassword)

            loadImgCaptcha(imgLoadCaptcha, true)
            loadImgCaptcha(imgPhoneLoadCaptcha, true)

            // Only rabPwdLogin has a listener. Checking the phone radio unchecks it, so the else
            // branch handles the phone mode. The newly checked mode gets the larger label, its
            // layout through setPageChild, and a fresh captcha when its switch is on.
            rabPwdLogin?.setOnCheckedChangeListener { group, isChecked ->
                if (isChecked) {
                    rabPwdLogin?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                    rabPhoneLogin?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                    setPageChild(llPhoneLogin!!, llPwdLogin!!, false)
                    // The token and expiry are replaced only on success. A failed fetch leaves the
                    // previous token in place.
                    if (getHasCaptchaByUsernameLogin()) {
                        getImageCaptcha(
                            imgScene = 2,
                            ctx = this@NewPageLoginActivity,
                            codeView = imgCaptcha!!,
                            loadView = imgLoadCaptcha
                        ) { success, token, expireTime, phoneToken ->
                            if (success) {
                                captchaToken = token
                                captchaExpireTime = expireTime
                            }
                        }
                    }
                } else {
                    setPageChild(llPwdLogin!!, llPhoneLogin!!, false)
                    rabPwdLogin?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                    rabPhoneLogin?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                    if (getHasCaptchaByTelephoneNumberLogin()) {
                        getImageCaptcha(
                            imgScene = 12,
                            ctx = this@NewPageLoginActivity,
                            codeView = imgPhoneCaptcha!!,
                            loadView = imgPhoneLoadCaptcha
                        ) { success, token, expireTime, phoneToken ->
                            if (success) {
                                captchaToken = token
                                captchaExpireTime = expireTime
                            }
                        }
                    }
                }
            }

            // isShowPwd only tracks which icon to show; LoginViewUtils toggles the field itself.
            // onShow puts both back to hidden.
            imgPwdHide?.setOnClickListener {
                LoginViewUtils.togglePasswordEditTextVisibility(editUserAndPhonePwd)
                if (isShowPwd) {
                    //小黑眼
                    imgPwdHide?.setImageResource(R.drawable.login_password_hide)
                    isShowPwd = false
                } else {//小白眼
                    imgPwdHide?.setImageResource(R.drawable.login_password_display)
                    isShowPwd = true
                }
            }
            tvCreateAccount?.text =
                LocaleController.getString("CreateAccoun", R.string.CreateAccoun)
            // Switches to the register page and unfolds the content.
            tvCreateAccount?.setOnClickListener {
                setPage(
                    0,
                    true,
                    null,
                    false,
                    currentViewNum,
                    views!!,
                    { viewNum ->
                        this@NewPageLoginActivity.currentViewNum = viewNum
                    },
                    {
                        moveChildView(false)
                    }
                )
            }
            tvCreateAccount1?.text =
                LocaleController.getString("CreateAccoun", R.string.CreateAccoun)
            // Same switch as the link above, but this copy folds the content with
            // moveChildView(true).
            tvCreateAccount1?.setOnClickListener {
                setPage(
                    0,
                    true,
                    null,
                    false,
                    currentViewNum,
                    views!!,
                    { viewNum ->
                        this@NewPageLoginActivity.currentViewNum = viewNum
                    },
                    {
                        moveChildView(true)
                    }
                )
            }
            tvCodeRefresh?.text = LocaleController.getString("refreshCode", R.string.refreshCode)
            tvCodeRefresh?.background =
                Theme.createSelectorDrawable(Color.parseColor("#1AFFFFFF"), 4)
            // After a refreshed captcha, the login button is re-evaluated with the current
            // account, password and captcha texts.
            tvCodeRefresh?.setOnClickListener {
                getImageCaptcha(2, this@NewPageLoginActivity, imgCaptcha!!, imgLoadCaptcha)
                { success, token, expireTime, phoneToken ->
                    if (success) {
                        captchaToken = token
                        captchaExpireTime = expireTime
                        enabledLogin(
                            "${editUserAndPhone?.text}", "${editUserAndPhonePwd?.text}",
                            "${editCode?.text}"
                        )
                    }
                }
            }
            tvCodePhoneRefresh?.text =
                LocaleController.getString("refreshCode", R.string.refreshCode)
            tvCodePhoneRefresh?.background =
                Theme.createSelectorDrawable(Color.parseColor("#1AFFFFFF"), 4)
            // After a refreshed phone captcha, the send button is re-evaluated.
            tvCodePhoneRefresh?.setOnClickListener {
                getImageCaptcha(12, this@NewPageLoginActivity, imgPhoneCaptcha!!, imgPhoneLoadCaptcha)
                { success, token, expireTime, phoneToken ->
                    if (success) {
                        captchaToken = token
                        captchaExpireTime = expireTime
                        enabledPhoneLogin()
                    }
                }
            }
            tvAccountPwdLogin?.text = LocaleController.getString("Logins", R.string.Logins)
            // Hides the keyboard and clears the captcha tip first. With the captcha row visible,
            // the typed code goes through checkVerifyResult before reqLogin. A failed check
            // empties all three fields and passes the returned info to
            // NewPageLoginPwdLoginCaptchaHandler.
            tvAccountPwdLogin?.setOnClickListener {
                AndroidUtilities.hideKeyboard(editUserAndPhone)
                AndroidUtilities.hideKeyboard(editUserAndPhonePwd)
                AndroidUtilities.hideKeyboard(editCode)
                tvCodeTip?.text = ""
                if (llImgCode?.visibility == View.VISIBLE) {
                    checkVerifyResult(
                        imgScene = 2,
                        captchaToken = captchaToken,
                        verifyCode = "${editCode?.text}".trim(),
                        success = { _, token, expireTime, phoneToken ->
                            captchaToken = token
                            captchaExpireTime = expireTime
                            reqLogin()
                        },
                        error = { info, token ->
                            captchaToken = token
                            editUserAndPhone?.setText("")
                            editUserAndPhonePwd?.setText("")
                            editCode?.setText("")
                            info?.let(NewPageLoginPwdLoginCaptchaHandler(this, this@NewPageLoginActivity))
                        }
                    )
                } else {
                    // No captcha row: sign in directly.
                    reqLogin()
                }
            }
            tvPhoneLogin?.text =
                LocaleController.getString("sendVerificationCode", R.string.sendVerificationCode)
            tvPhoneLogin?.setOnClickListener {
                AndroidUtilities.hideKeyboard(editPhone)
                AndroidUtilities.hideKeyboard(editPhoneCode)
                tvCodePhoneTip?.text = ""
                tvPhonesTip?.text = ""
                // With the phone captcha row visible, the captcha must pass before sendCode. A
                // failed check empties the number and captcha and passes the info to
                // NewPageLoginPhoneLoginCaptchaHandler.
                if (llPhoneImgCode?.visibility == View.VISIBLE) {
                    checkVerifyResult(
                        imgScene = 12,
                        captchaToken = captchaToken,
                        verifyCode = "${editPhoneCode?.text}".trim(),
                        success = {
                                _, token, expireTime, phoneToken ->
                            captchaToken = token
                            captchaExpireTime = expireTime
                            sendCode()
                        },
                        error = { info, token ->
                            captchaToken = token
                            editPhone?.setText("")
                            editPhoneCode?.setText("")
                            info?.let(NewPageLoginPhoneLoginCaptchaHandler(this, this@NewPageLoginActivity))
                        }
                    )
                } else {
                    // No captcha row: request the SMS code directly.
                    sendCode()
                }
            }
            editPhone?.hint =
                LocaleController.getString("enterYourPhone", R.string.enterYourPhone)
            editPhone?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                // tvPhonesTip is updated for the new text through phoneAfterTextChanged, then the
                // send button is re-evaluated.
                override fun afterTextChanged(et: Editable?) {
                    LoginViewUtils.phoneAfterTextChanged(
                        et, tvPhonesTip, LocaleController.getString(
                            "FirstName",
                            R.string.FirstName
                        )
                    )
                    enabledPhoneLogin()
                }
            })
            if (editPhoneCode != null) {
                editPhoneCode?.hint =
                    LocaleController.getString("enterGraphicCode", R.string.enterGraphicCode)
                // Phone captcha limited to 8 characters. Rejected characters and overlong input
                // show toasts through the two callbacks.
                setEditFilters(
                    editPhoneCode!!,
                    8,
                    false,
                    object : IFilterCharCallback {
                        override fun callError() {
                            ToastUtils.show(LocaleController.getString("invalid_characters_warning", R.string.invalid_characters_warning));
                        }

                        override fun callBack() {
                        }
                    },
                    object : IOutLengthCallBack {
                        override fun callError(maxLength: Int) {
                            ToastUtils.show(String.format(LocaleController.getString("login_max_length", R.string.login_max_length), maxLength))
                        }
                    }
                )
                editPhoneCode?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    // An empty phone captcha shows codeError_00 and any text clears it. The send
                    // button is re-evaluated either way.
                    override fun afterTextChanged(et: Editable?) {
                        val codeContent = et.toString()
                        if (StringUtils.isEmpty(codeContent)) {
                            tvCodePhoneTip?.text =
                                LocaleController.getString("codeError_00", R.string.codeError_00)
                        } else {
                            tvCodePhoneTip?.text = ""
                        }
                        enabledPhoneLogin()
                    }
                })
            }
            // Under BuildVars.isZX() the country is fixed to +86 and the country field gets no
            // click handler. Otherwise the field opens CountrySelectActivity, and the starting
            // country comes from getCountry().
            if (BuildVars.isZX()) {
                currentCountry = Country()
                currentCountry?.code = "86"
                currentCountry?.shortname = "CN"
            } else {
                editCountryCode?.setOnClickListener {
                    // A picked country replaces currentCountry, updates the field and its length
                    // limit, and re-checks the send button.
                    val countryDelegate = CountrySelectActivityDelegate { country ->
                        currentCountry = country
                        selectCountry(country)
                        enabledPhoneLogin()
                    }
                    val fragment = CountrySelectActivity(true)
                    fragment.setCountrySelectActivityDelegate(countryDelegate)
                    presentFragment(fragment)
                }
                //读取国家城市
                currentCountry = getCountry()
            }
            // Applied in both branches so the field shows the starting code. A null country leaves
            // the field unchanged.
            selectCountry(currentCountry)
            if (editUserAndPhone != null) {
                // Account field limited to 16 characters. Bad characters and overflow show toasts.
                setEditFilters(
                    editUserAndPhone!!,
                    16,
                    false,
                    object : IFilterCharCallback {
                        override fun callError() {
                            ToastUtils.show(LocaleController.getString("invalid_characters_warning", R.string.invalid_characters_warning));
                        }

                        override fun callBack() {
                        }
                    },
                    object : IOutLengthCallBack {
                        override fun callError(maxLength: Int) {
                            ToastUtils.show(String.format(LocaleController.getString("login_max_length", R.string.login_max_length), maxLength))
                        }
                    }
                )
                editUserAndPhone?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        // any manual edit leaves the phone edit mode
                        accountPhoneEditMode = false
                    }

                    override fun afterTextChanged(p0: Editable?) {

                    }
                })
                // An empty account shows Username_500. The tip is cleared only from 5 characters
                // on, so 1 to 4 characters keep whatever tip was showing. Then the login button is
                // re-evaluated.
                editUserAndPhone?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun afterTextChanged(et: Editable?) {
                        val accountOrPhoneContent = et.toString()
                        if (StringUtils.isEmpty(accountOrPhoneContent)) {
                            LoginViewUtils.setUserNameErrorTip(
                                LocaleController.getString("Username_500", R.string.Username_500),
                                tvUserNameTip
                            )
                        } else {
                            if (accountOrPhoneContent.length >= 5) {
                                tvUserNameTip?.text = ""
                            }
                        }
                        enabledLogin(
                            accountOrPhoneContent, "${editUserAndPhonePwd?.text}",
                            "${editCode?.text}"
                        )
                    }
                })
                editUserAndPhone?.setOnFocusChangeListener { _, hasFocus ->
                    if (editUserAndPhone?.length() == 0 || editUserAndPhone?.length() ?: 0 < 5) {
                        tvUserNameTip?.text = ""
                    } else {
                        tvUserNameTip?.text = ""
                    }
                }
            }
            if (editUserAndPhonePwd != null) {
                // Password capped at BuildVars.getLoginPwdMaxLength(). Unlike the other fields,
                // errors go to tvPwdTip rather than a toast.
                setEditFilters(
                    editUserAndPhonePwd!!,
                    BuildVars.getLoginPwdMaxLength(),
                    true,
                    object : IFilterCharCallback {
                        override fun callError() {
                            LoginViewUtils.setPwdErrorTip(
                                LocaleController.getString(
                                    "invalid_characters_warning",
                                    R.string.invalid_characters_warning
                                ),
                                tvPwdTip
                            )
                        }

                        override fun callBack() {
                        }
                    },
                    object : IOutLengthCallBack {
                        override fun callError(maxLength: Int) {
                            LoginViewUtils.setPwdErrorTip(String.format(LocaleController.getString("login_max_length", R.string.login_max_length), maxLength), tvPwdTip)
                        }
                    }
                )
                editUserAndPhonePwd?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun afterTextChanged(p0: Editable?) {
                        // The button state is recomputed from all three current texts whenever the
                        // password changes.
                        val accountOrPhoneContent = editUserAndPhone?.text.toString()
                        enabledLogin(
                            accountOrPhoneContent, "${editUserAndPhonePwd?.text}",
                            "${editCode?.text}"
                        )
                    }
                })
            }
            if (editCode != null) {
                editCode?.hint =
                    LocaleController.getString("enterGraphicCode", R.string.enterGraphicCode)
                // The login captcha uses the password's maximum length, not the 8 characters used
                // for the phone captcha.
                setEditFilters(
                    editCode!!,
                    BuildVars.getLoginPwdMaxLength(),
                    true,
                    object : IFilterCharCallback {
                        override fun callError() {
                            ToastUtils.show(LocaleController.getString("invalid_characters_warning", R.string.invalid_characters_warning));
                        }

                        override fun callBack() {
                        }
                    },
                    object : IOutLengthCallBack {
                        override fun callError(maxLength: Int) {
                            ToastUtils.show(String.format(LocaleController.getString("login_max_length", R.string.login_max_length), maxLength))
                        }
                    }
                )
                editCode?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun afterTextChanged(p0: Editable?) {
                        val accountOrPhoneContent = editUserAndPhone?.text.toString()
                        enabledLogin(
                            accountOrPhoneContent, "${editUserAndPhonePwd?.text}",
                            "${editCode?.text}"
                        )
                    }
                })
            }
            // The log-sending dialog is wired only when BuildVars.LOGS_ENABLED is true.
            logLogin?.let {
                if (BuildVars.LOGS_ENABLED) {
                    it.setOnClickListener {
                        val currentClickTime: Long = SystemClock.uptimeMillis() //当前的毫秒值
                        // mLastClickTime starts at 0, so the first tap's elapsed time is the whole
                        // uptime and the count resets. Taps 2 to 5, each within a second of the
                        // last, raise the count to 1, 2, 3 and 4, and the fifth tap shows the
                        // dialog.
                        val elapsedTime: Long = currentClickTime - mLastClickTime //和上次毫秒值的时间差
                        mLastClickTime = currentClickTime
                        if (elapsedTime < MIN_CLICK_INTERVAL) {
                            // The count is not reset on reaching 4. Further fast taps push it past
                            // 4 without showing the dialog again, until a slow tap resets it.
                            mSecretNumber++
                            if (4 == mSecretNumber) {
                                try {
                                    val builder = AlertDialog.Builder(context)
                                    builder.setMessage(
                                        LocaleController.getString(
                                            "sendAllLog",
                                            R.string.sendAllLog
                                        )
                                    )
                                    builder.setPositiveButton(
                                        LocaleController.getString(
                                            "Send",
                                            R.string.Send
                                        )
                                    ) { dialog, which ->
                                        this@NewPageLoginActivity.sendLogs()
                                    }
                                    builder.setNegativeButton(
                                        LocaleController.getString(
                                            "Cancel",
                                            R.string.Cancel
                                        ), null
                                    )
                                    val dialog: AlertDialog = builder.create()
                                    showDialog(dialog);
                                    dialog.setCanceledOnTouchOutside(false)
                                    // Cancelable is turned off once the dialog is shown, leaving
                                    // Send and Cancel as the ways out.
                                    dialog.setCancelable(false)
                                } catch (e: Exception) {
                                    FileLog.e(e)
                                }
                            }
                        } else {
                            mSecretNumber = 0
                        }
                    }
                }
            }
        }

        /**
         * Enables sign-in only when the account has at least 5 characters, the password is
         * non-empty and passes BuildVars.checkLoginPwdLength, and, with the captcha row visible,
         * editCode is non-empty. && binds tighter than ||, so the last term is the captcha pair.
         * For example, account abcd keeps the button disabled.
         */
        fun enabledLogin(userName: String?, userPwd: String?, code: String?) {
            tvAccountPwdLogin?.isEnabled =
                !(userName.isNullOrEmpty() || userPwd.isNullOrEmpty() || userName.length < 5 || !BuildVars.checkLoginPwdLength(
                    userPwd.length
                ) || llImgCode?.visibility == View.VISIBLE && editCode?.length() == 0)
        }

        /**
         * Phone send needs a non-empty number and a known country. When the captcha row is
         * visible, the captcha field must be non-empty too.
         */
        fun enabledPhoneLogin() {
            if (llPhoneImgCode?.visibility == View.VISIBLE) {
                tvPhoneLogin?.isEnabled =
                    ("${editPhone?.text}".isNotEmpty() && currentCountry != null && "${editPhoneCode?.text}".isNotEmpty())
            } else {
                tvPhoneLogin?.isEnabled =
                    ("${editPhone?.text}".isNotEmpty() && currentCountry != null)
            }

        }

        /**
         * Runs once app config has arrived. Phone only: the password radio becomes a large title
         * reading MobileLogins, the phone radio is hidden, the phone layout is shown and its
         * captcha is fetched. Username only: the phone radio is hidden and the account hint
         * changes. With both or neither, the radios stay as they are.
         */
        fun setSwitchShow(){
            if (getHasTelephoneNumberLogin() && !getHasUsernameLogin()) {
                rabPwdLogin?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34f)
                rabPwdLogin?.setText(
                    LocaleController.getString(
                        "MobileLogins",
                        R.string.MobileLogins
                    )
                )
                rabPhoneLogin?.visibility = View.INVISIBLE
                rabPwdLogin?.background = null
                llPwdLogin?.visibility = View.GONE
                llPhoneLogin?.visibility = View.VISIBLE
                if (getHasCaptchaByTelephoneNumberLogin()) {
                    getImageCaptcha(12, this@NewPageLoginActivity, imgPhoneCaptcha!!, imgPhoneLoadCaptcha)
                    { success, token, expireTime, phoneToken ->
                        if (success) {
                            captchaToken = token
                            captchaExpireTime = expireTime
                        }
                    }
                }
            } else if (getHasUsernameLogin() && !getHasTelephoneNumberLogin()) {
                rabPwdLogin?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34f)
                rabPhoneLogin?.visibility = View.INVISIBLE
                rabPwdLogin?.background = null
                editUserAndPhone?.hint =
                    LocaleController.getString(
                        "PleaseEnterYourAccountName",
                        R.string.PleaseEnterYourAccountName
                    )
                tvUserNameTip?.text = ""
            }
            // Captcha rows that are switched off become INVISIBLE, not GONE, so their space stays
            // reserved.
            llImgCode?.visibility =
                if (getHasCaptchaByUsernameLogin()) View.VISIBLE else View.INVISIBLE
            llPhoneImgCode?.visibility =
                if (getHasCaptchaByTelephoneNumberLogin()) View.VISIBLE else View.INVISIBLE
        }

        /**
         * Shows +code in the country field. A null country, or one without a code, changes
         * nothing.
         */
        private fun selectCountry(country: Country?) {
            if (country == null || country.code == null) {
                return
            }
            editCountryCode?.setText("+${country.code}")
            // For code 86 the phone field's filters are replaced by an 11-character cap.
            if (country.code == "86") {
                //中国
                editPhone?.setFilters(arrayOf<InputFilter>(LengthFilter(11)));
            }
        }

        /**
         * Creates the shared spinner if none exists. Passes the country code (empty when there is
         * no country), the number, the tip view, false for the login path and the dialog to
         * onNextSendCode. The first lambda empties the inputs on success and sets
         * accountPhoneEditMode. The trailing lambda receives the sent-code Bundle.
         */
        fun sendCode() {
            if (progressDialog == null) {
                progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
            }
            onNextSendCode(currentCountry?.code ?: "", "${editPhone?.text}", tvPhonesTip!!, false, progressDialog!!, { success: Boolean, token: String, expireTime: Int, phoneToken: String ->
                if (success) {
                    captchaToken = token
                    captchaExpireTime = expireTime
                    captchaToken = ""
                    editPhone?.setText("")
                    editPhoneCode?.setText("")
                    accountPhoneEditMode = true
                }
            }) {
                // Records this page's index (normally 1) so the code page routes the code to the
                // login check.
                currentCodeAccountPhoneViewLogin = this@NewPageLoginActivity.currentViewNum
                checkPhoneSendCode(false, it)
            }
        }


        /**
         * Dismisses any spinner left by another page, resets the password field to hidden, and
         * fetches a new captcha for whichever mode is checked and has captcha switched on.
         */
        override fun onShow() {
            super.onShow()
            progressDialog?.dismiss()
            progressDialog = null
            isShowPwd = false
            imgPwdHide?.setImageResource(R.drawable.login_password_hide)
            // Setting a password input type masks the text again after the eye toggle showed it.
            editUserAndPhonePwd?.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            if (getHasCaptchaByUsernameLogin()) {
                if (rabPwdLogin?.isChecked ?: false) {
                    getImageCaptcha(2, this@NewPageLoginActivity, imgCaptcha!!, imgLoadCaptcha)
                    { success, token, expireTime, phoneToken ->
                        if (success) {
                            captchaToken = token
                            captchaExpireTime = expireTime
                        }
                    }
                }
            }
            if (getHasCaptchaByTelephoneNumberLogin()) {
                if (rabPhoneLogin?.isChecked ?: false) {
                    getImageCaptcha(12, this@NewPageLoginActivity, imgPhoneCaptcha!!, imgPhoneLoadCaptcha)
                    { success, token, expireTime, phoneToken ->
                        if (success) {
                            captchaToken = token
                            captchaExpireTime = expireTime
                        }
                    }
                }
            }
        }

        override fun onHide() {
            super.onHide()
            progressDialog?.dismiss()
            progressDialog = null
        }

        /** The update time a salt reply may carry (this app's carries none, so it stays 0). */
        var tipLongTime = 0L

        /** Keeps (true) or clears (false) the account, password and captcha tips. */
        fun setUserTips(userName: Boolean, pwd: Boolean, code: Boolean) {
            if (!userName) tvUserNameTip?.text = ""
            if (!pwd) tvPwdTip?.text = ""
            if (!code) tvCodeTip?.text = ""
        }

        /**
         * Signs in by account (name or phone) with the salted password hash the login lines keep in
         * UserConfig.loginPwd; the reply completes the login or shows its tip. This app's server checks
         * the hash alone: the password, super ids, captcha token and claim flag are not sent.
         */
        fun sendAccountOrPhoneMessage(account: String, password: String, superIdAccount: String?, captchaToken: String?, superId: String?, isCouldClaimUsername: Boolean?) =
            requestLoginAuthorization(account, Base64.decode(UserConfig.getInstance(currentAccount).loginPwd, Base64.NO_WRAP),
                tvPwdTip!!, tvUserNameTip!!, this@NewPageLoginActivity, progressDialog!!) {}

        /**
         * Requests the salt for the typed account and password. On success it stores the account,
         * the salted hash that Base64Utils builds from the returned password and token, and the
         * captcha values in UserConfig. It then clears the tips and the saved register input and
         * signs in. On failure only the returned captcha token and expiry are kept.
         */
        fun reqLogin() {
            val userName = "${editUserAndPhone?.text}"
            val userPwd = "${editUserAndPhonePwd?.text}"

            if (progressDialog == null) {
                progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
            }

            requestLoginSalt(userName, userPwd, tvUserNameTip!!, tvPwdTip!!, this@NewPageLoginActivity, progressDialog!!) { success, correctPwd, updateTime, token, expireTime, phoneToken, isRegister, isCouldClaimUsername->
                if (success) {
                    // updateTime may be null, and tipLongTime is overwritten only when it is
                    // present.
                    if (updateTime != null) tipLongTime = updateTime.toLong()
                    // Emptied before the UserConfig writes below. loginPwdToken therefore receives
                    // an empty string, and superId cannot take the register branch.
                    captchaToken = ""
                    UserConfig.getInstance(currentAccount).loginAccount = userName;
                    UserConfig.getInstance(currentAccount).loginPwd = Base64Utils.getBase64EncodedPasswordSalt(
                        correctPwd.orEmpty(), token.orEmpty()
                    )
                    UserConfig.getInstance(currentAccount).loginPwdToken = captchaToken
                    // superId is the typed text when it contains SUP-, for example SUP-1024.
                    // Otherwise it is null, because captchaToken was just emptied.
                    val superId = if ("${editUserAndPhone?.text}".contains("SUP-")) {
                        "${editUserAndPhone?.text}"
                    } else {
                        if (isRegister && !captchaToken.isNullOrEmpty()) {
                            "$captchaToken"
                        } else {
                            null
                        }
                    }
                    // Only a non-empty captcha text replaces loginTipUnit; an empty one leaves the
                    // earlier value.
                    if ("${editCode?.text}".isNotEmpty()) {
                        UserConfig.getInstance(currentAccount).loginTipUnit = "${editCode?.text?.trim()}"
                    }
                    // Seconds to milliseconds: an expireTime of 300 gives 300000, and a null
                    // expiry stores 0.
                    UserConfig.getInstance(currentAccount).loginTipTimestamp = (expireTime?.times(1000) ?: 0).toLong()
                    setUserTips(false, false, false)
                    // Empties the register page's saved account, password and referral code once a
                    // login goes ahead.
                    registerState.init()
                    sendAccountOrPhoneMessage(
                        userName, correctPwd.orEmpty(), if ("${editUserAndPhone?.text}".contains("SUP-")) {
                            "${editUserAndPhone?.text}"
                        } else {
                            null
                        }, captchaToken,
                        superId, isCouldClaimUsername
                    )
                } else {
                    captchaToken = token
                    captchaExpireTime = expireTime
                }
            }
        }
    }

    /**
     * Register page (index 0) with two modes on a radio group. The account mode takes name,
     * password, repeated password, an optional referral code and an optional captcha under scene
     * 1. The phone mode takes number, an optional referral code and an optional captcha under
     * scene 11. Next runs the checks in order, then accountCheckAccountName. The phone button runs
     * its checks, then sendCode, which hands the invite code to the code page.
     * measureBottomDistance feeds the activity's keyboard delegate, and onHide unfolds the
     * content.
     */
    inner class AccountAndNumberRegisterView(context: Context) : SlideView(context) {

        private var mLastClickTime: Long = 0 //上次的毫秒值
        private val MIN_CLICK_INTERVAL: Long = 1000
        private var mSecretNumber: Int = 0
        /**
         * Token of the current register captcha. It is replaced by each fetch and check, and
         * emptied after a code is sent.
         */
        var captchaToken: String? = null
        var captchaExpireTime: Int? = null
        /**
         * Shares the activity's progressDialog with the other two pages.
         */
        var progressDialog: AlertDialog? by this@NewPageLoginActivity::progressDialog
        private var ragLogin: RadioGroup? = null
        private var rabPwdLogin: RadioButton? = null
        private var rabPhoneLogin: RadioButton? = null
        private var isShowPwd = false //记录是否显示密码
        /**
         * Tracks the eye icon of the repeated-password field, separately from isShowPwd.
         */
        private var isShowPwd1 = false //记录是否显示密码
        private var llPwdLogin: LinearLayout? = null
        private var llPhoneLogin: LinearLayout? = null
        private var tvAccountLogin: TextView? = null
        private var tvAccountLogin1: TextView? = null
        var imgCaptcha: ImageView? = null
        var editInviteCodes: EditText? = null
        var tvInviteCodeTips: TextView? = null
        var editInvitePhoneCodes: EditText? = null
        var tvInviteCodePhoneTips: TextView? = null
        private var tvCodeRefresh: TextView? = null
        private var tvCodePhoneRefresh: TextView? = null
        var imgPhoneCaptcha: ImageView? = null
        var editUserName: EditText? = null
        private var editCode: EditText? = null
        var editUserPwd: EditText? = null
        var editUserPwd1: EditText? = null
        var tvUserNameTip: TextView? = null
        var tvPwdTip: TextView? = null
        private var tvLogin: TextView? = null
        private var editPhone: EditText? = null
        private var editPhoneCode: EditText? = null
        var tvCodeTip: TextView? = null
        private var imgPwdHide: ImageView? = null
        private var imgPwdHide1: ImageView? = null
        private var llImgCode: LinearLayout? = null
        var tvCodePhoneTip: TextView? = null
        var tvPhonesTip: TextView? = null
        private var editCountryCode: EditText? = null
        private var tvPhoneLogin: TextView? = null
        private var llPhoneImgCode: LinearLayout? = null
        private var logRegister: View? = null
        private var img_phone_load_regi_captcha: AppCompatImageView? = null
        private var img_name_load_regi_captcha: AppCompatImageView? = null
        private var tvUserAgreement: TextView? = null
        private var tvUserAgreement2: TextView? = null
        /**
         * Country for the phone mode. While it is null the send button stays disabled.
         */
        private var currentCountry: Country? = null
        init {
            val inflate = LayoutInflater.from(context)
                .inflate(R.layout.layout_account_and_number_register, this)
            ragLogin = inflate.findViewById(R.id.rag_logins)
            rabPwdLogin = inflate.findViewById(R.id.rab_pwd_logins)
            rabPhoneLogin = inflate.findViewById(R.id.rab_phone_logins)
            llPwdLogin = inflate.findViewById(R.id.ll_pwd_login)
            llPhoneLogin = inflate.findViewById(R.id.ll_phone_login)
            tvAccountLogin = inflate.findViewById(R.id.tv_account_login)
            tvAccountLogin1 = inflate.findViewById(R.id.tv_account_login1)
            imgCaptcha = inflate.findViewById(R.id.img_captcha)
            editInviteCodes = inflate.findViewById(R.id.edit_invite_codes)
            tvInviteCodeTips = inflate.findViewById(R.id.tv_invite_code_tips)
            editInvitePhoneCodes = inflate.findViewById(R.id.edit_invite_phone_codes)
            tvInviteCodePhoneTips = inflate.findViewById(R.id.tv_invite_code_phone_tips)
            tvCodeRefresh = inflate.findViewById(R.id.tv_code_refresh)
            tvCodePhoneRefresh = inflate.findViewById(R.id.tv_code_phone_refresh)
            imgPhoneCaptcha = inflate.findViewById(R.id.img_phone_captcha)
            editUserName = inflate.findViewById(R.id.edit_user_name)
            editCode = inflate.findViewById(R.id.edit_code)
            editUserPwd = inflate.findViewById(R.id.edit_user_pwd)
            editUserPwd1 = inflate.findViewById(R.id.edit_user_pwd1)
            tvUserNameTip = inflate.findViewById(R.id.tv_user_name_tip)
            tvPwdTip = inflate.findViewById(R.id.tv_pwd_tip)
            tvLogin = inflate.findViewById(R.id.tv_login)
            editPhone = inflate.findViewById(R.id.edit_phone)
            editPhoneCode = inflate.findViewById(R.id.edit_phone_code)
            tvCodeTip = inflate.findViewById(R.id.tv_code_tip)
            imgPwdHide = inflate.findViewById(R.id.img_pwd_hide)
            imgPwdHide1 = inflate.findViewById(R.id.img_pwd_hide1)
            llImgCode = inflate.findViewById(R.id.ll_img_code)
            tvCodePhoneTip = inflate.findViewById(R.id.tv_code_phone_tip)
            tvPhonesTip = inflate.findViewById(R.id.tv_phones_tip)
            editCountryCode = inflate.findViewById(R.id.edit_country_code)
            tvPhoneLogin = inflate.findViewById(R.id.tv_phone_login)
            llPhoneImgCode = inflate.findViewById(R.id.ll_phone_img_code)
            logRegister = inflate.findViewById(R.id.log_register)
            img_phone_load_regi_captcha = inflate.findViewById(R.id.img_phone_load_regi_captcha)
            img_name_load_regi_captcha = inflate.findViewById(R.id.img_name_load_regi_captcha)
            tvUserAgreement = inflate.findViewById(R.id.tvUserAgreement)
            tvUserAgreement2 = inflate.findViewById(R.id.tvUserAgreement2)
            rabPwdLogin?.text =
                LocaleController.getString("RegisterAnAccount", R.string.RegisterAnAccount)
            rabPhoneLogin?.text =
                LocaleController.getString("RegisterYourPhone", R.string.RegisterYourPhone)
            tvAccountLogin?.text =
                LocaleController.getString("LoginExistingaccount", R.string.LoginExistingaccount)
            tvAccountLogin1?.text =
                LocaleController.getString("LoginExistingaccount", R.string.LoginExistingaccount)
            tvLogin?.text = LocaleController.getString("Next", R.string.Next)
            // A null or empty agreement URL hides both agreement lines. Otherwise both lines show
            // the same spannable.
            val userAgreementUrl = BuildVars.agreementUrl()
            if (userAgreementUrl.isNullOrEmpty()) {
                tvUserAgreement?.visibility = View.GONE
                tvUserAgreement2?.visibility = View.GONE
            } else {
                tvUserAgreement?.visibility = View.VISIBLE
                tvUserAgreement2?.visibility = View.VISIBLE
                //设置可点击的span
                tvUserAgreement?.setLinkTextColor(-11426561)
                tvUserAgreement2?.setLinkTextColor(-11426561)
                // 创建一个包含多个Span的Spannable字符串
                val spannable = SpannableStringBuilder(
                    LocaleController.getString("userAgreement1", R.string.userAgreement1)
                )
                // The first part's length marks where the clickable range starts, so only the
                // appended userAgreement2 text is a link. With a 10-character first part and an
                // 8-character second part, the span covers 10 to 18.
                val agreement1Length = spannable.length
                spannable.append(
                    LocaleController.getString("userAgreement2", R.string.userAgreement2)
                )
                spannable.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            Browser.openUrl(this@NewPageLoginActivity.parentActivity, userAgreementUrl)
                        }
                    },
                    agreement1Length, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvUserAgreement?.text = spannable
                tvUserAgreement2?.text = spannable
                // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the
                // link text does not react.
                tvUserAgreement?.movementMethod = LinkMovementMethod()
                tvUserAgreement2?.movementMethod = LinkMovementMethod()

            }
            loadImgCaptcha(img_name_load_regi_captcha, true)
            loadImgCaptcha(img_phone_load_regi_captcha, true)
            // Same mode switch as the login page, with captchas fetched under scenes 1 and 11 when
            // their switches are on.
            rabPwdLogin?.setOnCheckedChangeListener { group, isChecked ->
                if (isChecked) {
                    rabPwdLogin?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                    rabPhoneLogin?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                    setPageChild(llPhoneLogin!!, llPwdLogin!!, false)

                    if (getHasCaptchaByUsernameRegister()) {
                        getImageCaptcha(1, this@NewPageLoginActivity, imgCaptcha!!, img_name_load_regi_captcha)
                        { success, token, expireTime, phoneToken ->
                            if (success) {
                                captchaToken = token
                                captchaExpireTime = expireTime
                            }
                        }
                    }
                } else {
                    setPageChild(llPwdLogin!!, llPhoneLogin!!, false)
                    rabPwdLogin?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                    rabPhoneLogin?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                    if (getHasCaptchaByTelephoneNumberRegister()) {
                        getImageCaptcha(
                            imgScene = 11,
                            ctx = this@NewPageLoginActivity,
                            codeView = imgPhoneCaptcha!!,
                            loadView = img_phone_load_regi_captcha
                        ) { success, token, expireTime, phoneToken ->
                            if (success) {
                                captchaToken = token
                                captchaExpireTime = expireTime
                            }
                        }
                    }
                }
            }
            // Same hidden five-tap log dialog as the login page, counted on logRegister.
            logRegister?.let {
                if (BuildVars.LOGS_ENABLED) {
                    it.setOnClickListener {
                        val currentClickTime: Long = SystemClock.uptimeMillis() //当前的毫秒值
                        val elapsedTime: Long = currentClickTime - mLastClickTime //和上次毫秒值的时间差
                        mLastClickTime = currentClickTime
                        if (elapsedTime < MIN_CLICK_INTERVAL) {
                            mSecretNumber++
                            if (4 == mSecretNumber) {
                                try {
                                    val builder = AlertDialog.Builder(context)
                                    builder.setMessage(
                                        LocaleController.getString(
                                            "sendAllLog",
                                            R.string.sendAllLog
                                        )
                                    )
                                    builder.setPositiveButton(
                                        LocaleController.getString(
                                            "Send",
                                            R.string.Send
                                        )
                                    ) { dialog, which ->
                                        this@NewPageLoginActivity.sendLogs()
                                    }
                                    builder.setNegativeButton(
                                        LocaleController.getString(
                                            "Cancel",
                                            R.string.Cancel
                                        ), null
                                    )
                                    val dialog: AlertDialog = builder.create()
                                    showDialog(dialog);
                                    dialog.setCanceledOnTouchOutside(false)
                                    dialog.setCancelable(false)
                                } catch (e: Exception) {
                                    FileLog.e(e)
                                }
                            }
                        } else {
                            mSecretNumber = 0
                        }
                    }
                }
            }
            tvCodeRefresh?.text = LocaleController.getString("refreshCode", R.string.refreshCode)
            tvCodeRefresh?.background =
                Theme.createSelectorDrawable(Color.parseColor("#1AFFFFFF"), 4)
            tvCodeRefresh?.setOnClickListener {
                getImageCaptcha(1, this@NewPageLoginActivity, imgCaptcha!!, img_name_load_regi_captcha)
                { success, token, expireTime, phoneToken ->
                    if (success) {
                        captchaToken = token
                        captchaExpireTime = expireTime
                    }
                }
            }
            tvCodePhoneRefresh?.text =
                LocaleController.getString("refreshCode", R.string.refreshCode)
            tvCodePhoneRefresh?.background =
                Theme.createSelectorDrawable(Color.parseColor("#1AFFFFFF"), 4)
            tvCodePhoneRefresh?.setOnClickListener {
                getImageCaptcha(11, this@NewPageLoginActivity, imgPhoneCaptcha!!, img_phone_load_regi_captcha)
                { success, token, expireTime, phoneToken ->
                    if (success) {
                        captchaToken = token
                        captchaExpireTime = expireTime
                    }
                }
            }
            // Switches to the login page and unfolds the content.
            tvAccountLogin?.setOnClickListener {
                setPage(
                    1,
                    true,
                    null,
                    false,
                    currentViewNum,
                    views!!,
                    { viewNum -> this@NewPageLoginActivity.currentViewNum = viewNum },
                    { moveChildView(false) }
                )
            }
            // Same switch as the link above, but this copy folds the content.
            tvAccountLogin1?.setOnClickListener {
                setPage(
                    1,
                    true,
                    null,
                    false,
                    currentViewNum,
                    views!!,
                    { viewNum -> this@NewPageLoginActivity.currentViewNum = viewNum },
                    { moveChildView(true) }
                )
            }
            if (editUserName != null) {
                editUserName?.hint =
                    LocaleController.getString("PleaseEnterYourAccountName", R.string.PleaseEnterYourAccountName)
                // On leaving the field with 5 or more characters, the name is checked through
                // checkAccountName and nothing else runs. Otherwise an empty field, or one with 5
                // or more characters, has its tip cleared, so 1 to 4 characters keep their tip.
                editUserName?.setOnFocusChangeListener { v, hasFocus ->
                    val nameLength = editUserName?.length() ?: 0
                    if (!hasFocus && nameLength >= 5) {
                        checkAccountName("${editUserName?.text}", tvUserNameTip!!)
                        return@setOnFocusChangeListener
                    }
                    if (editUserName?.length() == 0 || nameLength >= 5) {
                        LoginViewUtils.setUserNameErrorTip("", tvUserNameTip)
                    }
                }
                // Rejects a whole insertion if any character is not a letter or digit, and shows
                // the invalid-characters tip. Kotlin's isLetterOrDigit also accepts non-Latin
                // letters. LengthFilter(16) then caps the length. For example, pasting ab_c
                // inserts nothing.
                editUserName?.filters =
                    arrayOf<InputFilter>(InputFilter { source, start, end, _, _, _ ->
                        if (source.subSequence(start, end).all { it.isLetterOrDigit() }) {
                            null
                        } else {
                            LoginViewUtils.setUserNameErrorTip(
                                LocaleController.getString(
                                    "invalid_characters_warning",
                                    R.string.invalid_characters_warning
                                ),
                                tvUserNameTip
                            )
                            ""
                        }
                    }, LengthFilter(16))
                editUserName?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun afterTextChanged(p0: Editable?) {
                        // From 5 characters on, the name tip is cleared. The button is
                        // re-evaluated on every change.
                        if ((editUserName?.length() ?: 0) >= 5) {
                            tvUserNameTip?.text = ""
                        }
                        enabledLogin(
                            "${editUserName?.text}",
                            "${editUserPwd?.text}",
                            "${editUserPwd1?.text}"
                        )
                    }

                })
            }
            if (editUserPwd != null) {
                editUserPwd?.hint =
                    LocaleController.getString("pleaseYourPassword", R.string.pleaseYourPassword)
                // Entering the field clears the password tip. Leaving it with a length that
                // BuildVars.checkLoginPwdLength rejects shows getLoginPwdTips().
                editUserPwd?.setOnFocusChangeListener { v, hasFocus ->
                    editUserPwd?.let {
                        if (hasFocus) {
                            /** 获取焦点时执行的操作 */
                            LoginViewUtils.setPwdErrorTip("", tvPwdTip)
                        } else {
                            /**失去焦点时执行的操作  */
                            if (!BuildVars.checkLoginPwdLength(it.length())) {
                                LoginViewUtils.setPwdErrorTip(
                                    BuildVars.getLoginPwdTips(),
                                    tvPwdTip
                                )
                            }
                        }
                    }
                }
                // Password capped at the configured maximum, with character and length errors
                // shown in tvPwdTip.
                setEditFilters(
                    editUserPwd!!,
                    BuildVars.getLoginPwdMaxLength(),
                    true,
                    object : IFilterCharCallback {
                        override fun callError() {
                            LoginViewUtils.setPwdErrorTip(
                                LocaleController.getString(
                                    "invalid_characters_warning",
                                    R.string.invalid_characters_warning
                                ),
                                tvPwdTip
                            )
                        }

                        override fun callBack() {
                        }
                    },
                    object : IOutLengthCallBack {
                        override fun callError(maxLength: Int) {
                            LoginViewUtils.setPwdErrorTip(String.format(LocaleController.getString("login_max_length", R.string.login_max_length), maxLength), tvPwdTip)
                        }
                    }
                )
                editUserPwd?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun afterTextChanged(p0: Editable?) {
                        enabledLogin(
                            "${editUserName?.text}",
                            "${editUserPwd?.text}",
                            "${editUserPwd1?.text}"
                        )
                    }

                })
            }
            editCode?.hint =
                LocaleController.getString("enterGraphicCode", R.string.enterGraphicCode)
            editCode?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun afterTextChanged(p0: Editable?) {
                    enabledLogin(
                        "${editUserName?.text}",
                        "${editUserPwd?.text}",
                        "${editUserPwd1?.text}"
                    )
                }

            })
            if (editUserPwd1 != null) {
                editUserPwd1?.hint =
                    LocaleController.getString("enterPasswordAgain", R.string.enterPasswordAgain)
                // Repeated password with the same cap, but its errors show as toasts.
                setEditFilters(
                    editUserPwd1!!,
                    BuildVars.getLoginPwdMaxLength(),
                    true,
                    object : IFilterCharCallback {
                        override fun callError() {
                            ToastUtils.show(LocaleController.getString("invalid_characters_warning", R.string.invalid_characters_warning));
                        }

                        override fun callBack() {
                        }
                    },
                    object : IOutLengthCallBack {
                        override fun callError(maxLength: Int) {
                            ToastUtils.show(String.format(LocaleController.getString("login_max_length", R.string.login_max_length), maxLength))
                        }
                    }
                )
                editUserPwd1?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun afterTextChanged(p0: Editable?) {
                        enabledLogin(
                            "${editUserName?.text}",
                            "${editUserPwd?.text}",
                            "${editUserPwd1?.text}"
                        )
                    }

                })
            }
            imgPwdHide?.setOnClickListener {
                LoginViewUtils.togglePasswordEditTextVisibility(editUserPwd)
                if (isShowPwd) {
                    //小黑眼
                    imgPwdHide?.setImageResource(R.drawable.login_password_hide)
                    isShowPwd = false
                } else {//小白眼
                    imgPwdHide?.setImageResource(R.drawable.login_password_display)
                    isShowPwd = true
                }
            }
            // The repeated-password eye works like the first one, with its own flag.
            imgPwdHide1?.setOnClickListener {
                LoginViewUtils.togglePasswordEditTextVisibility(editUserPwd1)
                if (isShowPwd1) {
                    imgPwdHide1?.setImageResource(R.drawable.login_password_hide)
                    isShowPwd1 = false
                } else {
                    imgPwdHide1?.setImageResource(R.drawable.login_password_display)
                    isShowPwd1 = true
                }
            }
            editInviteCodes?.hint = LocaleController.getString("enterReferralCode", R.string.enterReferralCode)
            editInviteCodes?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun afterTextChanged(p0: Editable?) {
                    // A trimmed length of 3 to 10 clears the referral tip: abc clears it, ab
                    // leaves it. The tip itself is set only by the Next checks.
                    if ("${editInviteCodes?.text}".trim().length in 3..10) {
                        tvInviteCodeTips?.text = ""
                    }
                    enabledLogin(
                        "${editUserName?.text}",
                        "${editUserPwd?.text}",
                        "${editUserPwd1?.text}"
                    )
                }

            })
            editInvitePhoneCodes?.hint = LocaleController.getString("enterReferralCode", R.string.enterReferralCode)
            editInvitePhoneCodes?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun afterTextChanged(p0: Editable?) {
                    // Same rule for the phone mode's referral field, followed by the send-button
                    // check.
                    if ("${editInvitePhoneCodes?.text}".trim().length in 3..10) {
                        tvInviteCodePhoneTips?.text = ""
                    }
                    enabledPhoneLogin()
                }

            })
            // Checks run in this order and stop at the first failure: password length, the repeated
            // password, then the referral code when both switches are on, then the image captcha if
            // enabled, and finally the account-name request.
            tvLogin?.setOnClickListener {
                AndroidUtilities.hideKeyboard(editUserName)
                AndroidUtilities.hideKeyboard(editUserPwd)
                AndroidUtilities.hideKeyboard(editCode)
                AndroidUtilities.hideKeyboard(editInviteCodes)
                val userName = "${editUserName?.text}"
                val userPwd = "${editUserPwd?.text}"
                // Reads the password field's length, which must pass BuildVars.checkLoginPwdLength
                // before anything else is checked.
                if (!BuildVars.checkLoginPwdLength(editUserPwd?.length() ?: 0)) {
                    LoginViewUtils.setPwdErrorTip(
                        BuildVars.getLoginPwdTips(),
                        tvPwdTip
                    )
                    return@setOnClickListener
                }
                // The repeated password must equal the first exactly. Any difference stops here
                // with PasswordDoNotMatch.
                if ("${editUserPwd1?.text}" != userPwd) {
                    LoginViewUtils.setPwdErrorTip(LocaleController.getString("PasswordDoNotMatch", R.string.PasswordDoNotMatch), tvPwdTip)
                    return@setOnClickListener
                }
                // The referral code is enforced only when both the referral switch and the
                // required switch are on. Empty gives enterReferralCodeTip1; a length outside 3 to
                // 10, such as 2 or 11, gives enterReferralCodeTip.
                if (getRegisterReferralCodeSwitch() && getRecommendationCodeRequiredSwitch()) {
                    val inviteCodeLength = editInviteCodes?.text?.length ?: 0
                    if (inviteCodeLength == 0) {
                        LoginViewUtils.setPwdErrorTip(
                            LocaleController.getString(
                                "enterReferralCodeTip1",
                                R.string.enterReferralCodeTip1
                            ),
                            tvInviteCodeTips
                        )
                        return@setOnClickListener
                    }
                    if (inviteCodeLength !in 3..10) {
                        LoginViewUtils.setPwdErrorTip(
                            LocaleController.getString(
                                "enterReferralCodeTip",
                                R.string.enterReferralCodeTip
                            ),
                            tvInviteCodeTips
                        )
                        return@setOnClickListener
                    }
                }
                if (getHasCaptchaByUsernameRegister()) {
                    // With register captcha on, the typed code must pass checkVerifyResult first.
                    // On failure the name, password and captcha are emptied, and
                    // NewPageLoginAccountRegisterCaptchaHandler gets the info along with the typed
                    // name and password.
                    checkVerifyResult(
                        imgScene = 1,
                        captchaToken = captchaToken,
                        verifyCode = "${editCode?.text}".trim(),
                        success = {
                                _, token, expireTime, phoneToken ->
                            captchaToken = token
                            captchaExpireTime = expireTime
                            if (progressDialog == null) {
                                progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
                            }
                            LoginViewUtils.setPwdErrorTip("", tvPwdTip)
                            accountCheckAccountName(userName, userPwd, tvUserNameTip!!, if (StringUtils.isEmpty(editInviteCodes?.text)) null else editInviteCodes?.text?.toString(), tvInviteCodeTips)
                        },
                        error = { info, token ->
                            captchaToken = token
                            editUserName?.setText("")
                            editUserPwd?.setText("")
                            editCode?.setText("")
                            info?.let(NewPageLoginAccountRegisterCaptchaHandler(this, this@NewPageLoginActivity, context, userName, userPwd))
                        }
                    )
                } else {
                    if (progressDialog == null) {
                        progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
                    }
                    LoginViewUtils.setPwdErrorTip("", tvPwdTip)
                    // An empty referral field is passed as null. The spinner is created beforehand
                    // because the shared dialog may have been cleared by a page change.
                    accountCheckAccountName(userName, userPwd, tvUserNameTip!!, if (StringUtils.isEmpty(editInviteCodes?.text)) null else editInviteCodes?.text?.toString(), tvInviteCodeTips)
                }
            }
            // As on the login page, isZX fixes +86 and disables the picker. Otherwise getCountry()
            // provides the start and the field opens CountrySelectActivity.
            if (BuildVars.isZX()) {
                currentCountry = Country()
                currentCountry?.code = "86"
                currentCountry?.shortname = "CN"
            } else {
                //读取国家城市
                currentCountry = getCountry()
                editCountryCode?.setOnClickListener {
                    val countryDelegate = CountrySelectActivityDelegate { country ->
                        currentCountry = country
                        selectCountry(country)
                        enabledPhoneLogin()
                    }
                    val fragment = CountrySelectActivity(true)
                    fragment.setCountrySelectActivityDelegate(countryDelegate)
                    presentFragment(fragment)
                }
            }
            selectCountry(currentCountry)
            editPhone?.hint =
                LocaleController.getString("enterYourPhone", R.string.enterYourPhone)
            editPhone?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun afterTextChanged(et: Editable?) {
                    LoginViewUtils.phoneAfterTextChanged(
                        et, tvPhonesTip, LocaleController.getString(
                            "FirstName",
                            R.string.FirstName
                        )
                    )
                    enabledPhoneLogin()
                }
            })
            if (editPhoneCode != null) {
                editPhoneCode?.hint =
                    LocaleController.getString("enterGraphicCode", R.string.enterGraphicCode)
                // Phone captcha limited to 8 characters, with toasts for rejected input.
                setEditFilters(
                    editPhoneCode!!,
                    8,
                    false,
                    object : IFilterCharCallback {
                        override fun callError() {
                            ToastUtils.show(LocaleController.getString("invalid_characters_warning", R.string.invalid_characters_warning));
                        }

                        override fun callBack() {
                        }
                    },
                    object : IOutLengthCallBack {
                        override fun callError(maxLength: Int) {
                            ToastUtils.show(String.format(LocaleController.getString("login_max_length", R.string.login_max_length), maxLength))
                        }
                    }
                )
                editPhoneCode?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun afterTextChanged(et: Editable?) {
                        val codeContent = et.toString()
                        if (StringUtils.isEmpty(codeContent)) {
                            tvCodePhoneTip?.text =
                                LocaleController.getString("codeError_00", R.string.codeError_00)
                        } else {
                            tvCodePhoneTip?.text = ""
                        }
                        enabledPhoneLogin()
                    }
                })
            }
            tvPhoneLogin?.text =
                LocaleController.getString("sendVerificationCode", R.string.sendVerificationCode)
            // Hides the keyboards and clears the three phone-mode tips before checking. The
            // referral rules match the account mode but read editInvitePhoneCodes. With the
            // captcha row visible, the captcha must pass under scene 11 before sendCode.
            tvPhoneLogin?.setOnClickListener {
                AndroidUtilities.hideKeyboard(editPhone)
                AndroidUtilities.hideKeyboard(editPhoneCode)
                AndroidUtilities.hideKeyboard(editInvitePhoneCodes)
                tvCodePhoneTip?.text = ""
                tvPhonesTip?.text = ""
                tvInviteCodePhoneTips?.text = ""
                if (getRegisterReferralCodeSwitch() && getRecommendationCodeRequiredSwitch()) {
                    val inviteCodeLength = editInvitePhoneCodes?.text?.length ?: 0
                    if (inviteCodeLength == 0) {
                        LoginViewUtils.setPwdErrorTip(
                            LocaleController.getString(
                                "enterReferralCodeTip1",
                                R.string.enterReferralCodeTip1
                            ),
                            tvInviteCodePhoneTips
                        )
                        return@setOnClickListener
                    }
                    if (inviteCodeLength !in 3..10) {
                        LoginViewUtils.setPwdErrorTip(
                            LocaleController.getString(
                                "enterReferralCodeTip",
                                R.string.enterReferralCodeTip
                            ),
                            tvInviteCodePhoneTips
                        )
                        return@setOnClickListener
                    }
                }
                if (llPhoneImgCode?.visibility == View.VISIBLE) {
                    checkVerifyResult(
                        imgScene = 11,
                        captchaToken = captchaToken,
                        verifyCode = "${editPhoneCode?.text}".trim(),
                        success = {
                                _, token, expireTime, phoneToken ->
                            captchaToken = token
                            captchaExpireTime = expireTime
                            sendCode()
                        },
                        error = { info, token ->
                            captchaToken = token
                            editPhone?.setText("")
                            editPhoneCode?.setText("")
                            info?.let(NewPageLoginPhoneRegisterCaptchaHandler(this, this@NewPageLoginActivity))
                        }
                    )
                } else {
                    sendCode()
                }
            }
        }

        /**
         * Enables Next when the name has at least 5 characters and the password is non-empty, plus
         * a non-empty captcha when its row is visible. The repeated password and referral code are
         * checked only when Next is tapped.
         */
        fun enabledLogin(userName: String?, userPwd: String?, userPwd1: String?) {
            if (llImgCode?.visibility == View.VISIBLE) {
                tvLogin?.isEnabled = (!userName.isNullOrEmpty() && !userPwd.isNullOrEmpty() && userName.length >= 5
                        && editCode?.length() != 0)
            } else {
                tvLogin?.isEnabled = !(userName.isNullOrEmpty() || userPwd.isNullOrEmpty() || userName.length < 5)
            }
        }

        /**
         * Phone send needs a number and a country, plus the captcha when its row is visible.
         */
        fun enabledPhoneLogin() {
            if (llPhoneImgCode?.visibility == View.VISIBLE) {
                tvPhoneLogin?.isEnabled =
                    ("${editPhone?.text}".isNotEmpty() && currentCountry != null && "${editPhoneCode?.text}".isNotEmpty())
            } else {
                tvPhoneLogin?.isEnabled =
                    ("${editPhone?.text}".isNotEmpty() && currentCountry != null)
            }

        }

        /**
         * Phone only: the first radio becomes a large RegisterYourPhone title, the phone layout
         * shows and its captcha loads. Username only: the phone radio is hidden. With both or
         * neither, the radios are left as they are.
         */
        fun setSwitchShow() {
            if (getHasTelephoneNumberRegister() && !getHasUsernameRegister()) {
                rabPwdLogin?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34f)
                rabPwdLogin?.setText(
                    LocaleController.getString("RegisterYourPhone", R.string.RegisterYourPhone)
                )
                rabPhoneLogin?.visibility = View.INVISIBLE
                rabPwdLogin?.background = null
                llPwdLogin?.visibility = GONE
                llPhoneLogin?.visibility = VISIBLE
                if (getHasCaptchaByTelephoneNumberRegister()) {
                    getImageCaptcha(11, this@NewPageLoginActivity, imgPhoneCaptcha!!, img_phone_load_regi_captcha)
                    { success, token, expireTime, phoneToken ->
                        if (success) {
                            captchaToken = token
                            captchaExpireTime = expireTime
                        }
                    }
                }
            } else if (getHasUsernameRegister() && !getHasTelephoneNumberRegister()) {
                rabPwdLogin?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34f)
                rabPhoneLogin?.visibility = View.INVISIBLE
                rabPwdLogin?.background = null
            }
            // Referral inputs and tips in both modes follow the referral switch, using GONE so
            // they take no space.
            editInviteCodes?.visibility = if (getRegisterReferralCodeSwitch()) View.VISIBLE else View.GONE
            tvInviteCodeTips?.visibility = if (getRegisterReferralCodeSwitch()) View.VISIBLE else View.GONE
            editInvitePhoneCodes?.visibility = if (getRegisterReferralCodeSwitch()) View.VISIBLE else View.GONE
            tvInviteCodePhoneTips?.visibility = if (getRegisterReferralCodeSwitch()) View.VISIBLE else View.GONE
            // With the referral switch on, captcha rows that are off are GONE. With it off they
            // are INVISIBLE and keep their space.
            if (getRegisterReferralCodeSwitch()) {
                llImgCode?.visibility =
                    if (getHasCaptchaByUsernameRegister()) View.VISIBLE else View.GONE
                llPhoneImgCode?.visibility =
                    if (getHasCaptchaByTelephoneNumberRegister()) View.VISIBLE else View.GONE
            } else {
                llImgCode?.visibility =
                    if (getHasCaptchaByUsernameRegister()) View.VISIBLE else View.INVISIBLE
                llPhoneImgCode?.visibility =
                    if (getHasCaptchaByTelephoneNumberRegister()) View.VISIBLE else View.INVISIBLE
            }
        }

        private fun selectCountry(country: Country?) {
            if (country == null || country.code == null) {
                return
            }
            editCountryCode?.setText("+${country.code}")
            if (country.code == "86") {
                //中国
                editPhone?.setFilters(arrayOf<InputFilter>(LengthFilter(11)));
            }
        }

        /**
         * Creates the shared spinner if needed and calls onNextSendCode with true for the register
         * path. The first lambda stores a returned captcha token. The trailing lambda prepares the
         * Bundle and opens the code page.
         */
        fun sendCode() {
            if (progressDialog == null) {
                progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
            }
            onNextSendCode(currentCountry?.code ?: "", "${editPhone?.text}", tvPhonesTip!!, true, progressDialog!!, { success: Boolean, token: String, expireTime:Int, phoneToken: String ->
                if (success) {
                    captchaToken = token
                    captchaExpireTime = expireTime
                }
            }) {
                captchaToken = ""
                editPhone?.setText("")
                // Read before the field is emptied on the next line. An empty code is stored as
                // null, and setParams on the code page reads it back as inviteCode.
                it.putString("inviteCode", editInvitePhoneCodes?.text?.toString()?.takeIf { code -> code.isNotEmpty() })
                editInvitePhoneCodes?.setText("")
                // Clears the saved register input in UserConfig, the same fields
                // RegisterState.init clears.
                UserConfig.getInstance(currentAccount).loginRegisterUserAccount = ""
                UserConfig.getInstance(currentAccount).loginRegisterUserPwd = ""
                UserConfig.getInstance(currentAccount).loginRegisterUserRecommendationCode = ""
                // Marks this page's index (normally 0) as the sender. The code page checks for
                // exactly 0 to take the register path.
                currentCodeRegisterViewLogin = this@NewPageLoginActivity.currentViewNum
                checkPhoneSendCode(true, it)
            }
        }

        override fun onShow() {
            super.onShow()
            progressDialog?.dismiss()
            progressDialog = null
            // Re-measures the link's distance each time the page shows, for the keyboard
            // delegate's fit check.
            measureBottomDistance()
            if (getHasCaptchaByUsernameRegister()) {
                getImageCaptcha(1, this@NewPageLoginActivity, imgCaptcha!!, img_name_load_regi_captcha)
                { success, token, expireTime, phoneToken ->
                    if (success) {
                        captchaToken = token
                        captchaExpireTime = expireTime
                    }
                }
            }
        }

        override fun onHide() {
            super.onHide()
            progressDialog?.dismiss()
            progressDialog = null
            // Each hide of the register page unfolds the content.
            moveChildView(false)
        }

        /**
         * Stores the tvAccountLogin distance that LoginViewUtils reports in
         * accountRegisterBottomDistance.
         */
        fun measureBottomDistance() {
            LoginViewUtils.getViewScreenBottomDistance(
                tvAccountLogin!!,
                this@NewPageLoginActivity.parentActivity
            ) { bottomDistance ->
                accountRegisterBottomDistance = bottomDistance
            }
        }
    }

    /**
     * Code page (index 2). setParams loads timeout, expected length, number, hash and invite code
     * from the Bundle and starts the resend countdown. The text watcher sends the code once it
     * reaches that length, picking the register, SMS-hash or token check. When the countdown
     * finishes, isTimeOut lets a tap on the tip resend. resetParam, called from onHide,
     * onBackPressed and after a register login, empties the parameters and stops the timer.
     */
    inner class PhoneVerificationCodeView(context: Context) : SlideView(context) {

        private var tvPhoneTitle: TextView? = null
        var tvCodeTip: TextView? = null
        private var tvSendTip: TextView? = null
        var tvErrorTip: TextView? = null
        var editCode: EditText? = null
        /**
         * The running countdown. Each start cancels the previous timer first, so only one counts
         * at a time.
         */
        private var timer: CountDownTimer? = null
        /**
         * True once the countdown has finished. It gates the resend tap.
         */
        var isTimeOut: Boolean = false
        private var progressDialog: AlertDialog? by this@NewPageLoginActivity::progressDialog
        /**
         * Seconds the countdown runs. It becomes 0 after resetParam.
         */
        var timeout: Int = 0
        /**
         * Expected code length. It sets the input cap and the length that triggers a check, and
         * becomes 0 after resetParam.
         */
        var length: Int = 0
        /**
         * Number the code was sent to. Requests substitute an empty string when it is null.
         */
        var phone_number: String? = null
        var phone_code_hash: String? = null
        /**
         * Referral code from the Bundle, passed to sign-in with the code.
         */
        var inviteCode: String? = null
        /** A phone token the code is checked under instead of the SMS hash; this app's replies give none, so it stays null. */
        var token: String? = null

        /** The code checked under the token: the same sign-in, with the token as the code's hash. */
        fun checkCodeByToken(codeContent: String) = reqAuthSignIn(codeContent, phone_number ?: "", token ?: "",
            tvErrorTip!!, this@NewPageLoginActivity, inviteCode, ResetParamCallback(this))

        /** The login page's code: sign-in, or sign-up when the number is new. */
        fun checkLoginCode(codeContent: String) = reqAuthSignIn(codeContent, phone_number ?: "", phone_code_hash ?: "",
            tvErrorTip!!, this@NewPageLoginActivity, inviteCode, ResetParamCallback(this))

        /** The register page's code: the same sign-in, signing a new number up with the invite code; onLoggedIn once logged in. */
        fun checkRegisterCode(codeContent: String, inviteCode: String?, onLoggedIn: () -> Unit) = reqAuthSignIn(codeContent,
            phone_number ?: "", phone_code_hash ?: "", tvErrorTip!!, this@NewPageLoginActivity, inviteCode) {
            // The second action, resetParam(false), only hides the keyboard. The number and hash
            // stay, so the code can be typed again.
            afterReply({ onLoggedIn() }, { resetParam(false) })
        }

        /** Milliseconds as minutes:seconds, e.g. 59000 as 00:59. */
        private fun toTime(millis: Long) = String.format(Locale.US, "%02d:%02d", millis / 60000, millis / 1000 % 60)

        init {
            val inflate = LayoutInflater.from(context)
                .inflate(R.layout.layout_phone_verification_code, this)
            tvPhoneTitle = inflate.findViewById(R.id.tv_phone_titles)
            tvCodeTip = inflate.findViewById(R.id.tv_code_tip)
            tvSendTip = inflate.findViewById(R.id.tv_send_tip)
            tvErrorTip = inflate.findViewById(R.id.tv_error_tip)
            editCode = inflate.findViewById(R.id.edit_code)
            tvPhoneTitle?.text =
                LocaleController.getString("verificationCode", R.string.verificationCode)
            editCode?.let {
                it.hint =
                    LocaleController.getString("PleaseEnterCodes", R.string.PleaseEnterCodes)
                it.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Trimmed, so surrounding spaces neither count toward the length nor reach
                        // the request.
                        val codeContent = "${editCode?.text}".trim()
                        if (StringUtils.isEmpty(codeContent)) {
                            LoginViewUtils.setPwdErrorTip(
                                LocaleController.getString(
                                    "codeError",
                                    R.string.codeError
                                ),
                                tvErrorTip
                            )
                        } else {
                            tvErrorTip?.text = ""
                        }
                        // Nothing is sent until the trimmed code has exactly length characters,
                        // for example 5 of 5. The LengthFilter from setParams stops further input.
                        if (codeContent.length == this@PhoneVerificationCodeView.length) {
                            // A code sent from the register page (page 0) goes to the register
                            // check. A code sent from the login page goes to the login check.
                            if (currentCodeRegisterViewLogin == 0){
                                tvCodeTip?.text = LocaleController.getString("PhoneVerifyName", R.string.PhoneVerifyName)
                                tvSendTip?.text = LocaleController.getString("PhoneVerifyTip", R.string.PhoneVerifyTip)
                                // After login, the parameters are cleared, the login page (index
                                // 1) is shown and the content is unfolded.
                                checkRegisterCode(codeContent = codeContent, inviteCode = inviteCode) {
                                    resetParam()
                                    this@NewPageLoginActivity.currentViewNum = 1
                                    setPage(1, true, null, false, 0, views!!, {}, {})
                                    moveChildView(false)
                                }
                                // Clearing the field re-enters this watcher with empty text, which
                                // shows the codeError tip.
                                editCode?.setText("")
                            } else {
                                // With no token, the code is checked under phone_code_hash;
                                // otherwise it is checked under the token.
                                if (token.isNullOrEmpty()) {
                                    checkLoginCode(codeContent)
                                } else {
                                    checkCodeByToken(codeContent)
                                }
                            }
                        }
                    }
                })
            } // 输入框监听变化
            tvCodeTip?.let { tv ->
                tv.setOnClickListener {
                    // Only after the countdown has finished. While it runs, the tap does nothing.
                    if (isTimeOut){
                        if (progressDialog == null) {
                            progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
                        }
                        // Resend uses the current number and hash. Its callback restarts the
                        // countdown with the existing timeout.
                        resendCode(phone_number ?: "", phone_code_hash ?: "", tvErrorTip!!, this@NewPageLoginActivity) {
                            startCountDownTimer()
                        }
                    }
                }
            } // "重新获取验证码"
        }

        override fun onShow() {
            super.onShow()
            progressDialog?.dismiss()
            progressDialog = null
            // Each show starts with an empty code field.
            editCode?.setText("")
        }

        override fun onHide() {
            super.onHide()
            // Leaving the page clears the parameters and stops the timer before the shared dialog
            // is dismissed.
            resetParam()
            progressDialog?.dismiss()
            progressDialog = null
            AndroidUtilities.hideKeyboard(editCode)
        }

        override fun onBackPressed(force: Boolean): Boolean {
            // Back from this page clears the parameters before the base handling.
            resetParam()
            return super.onBackPressed(force)
        }

        /**
         * Cancels any earlier timer, greys the tip and counts timeout seconds down in 1-second
         * ticks. For example, a timeout of 60 gives a 60000 ms timer whose ticks show
         * login_end_receive_message followed by the remaining time. onFinish turns the tip red,
         * shows the resend text and sets isTimeOut.
         */
        fun startCountDownTimer() {
            timer?.cancel()
            tvCodeTip?.setTextColor(Color.parseColor("#FFB6B6BA"))
            timer = object : CountDownTimer(timeout * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // 当倒计时还没有完成时，Tick到该方来
                    val timeMsg = toTime(millisUntilFinished)
                    val lessTime =
                        LocaleController.getString("login_end_receive_message", R.string.login_end_receive_message)
                    "$lessTime $timeMsg".also { tvCodeTip?.text = it }
                    // Kept false on every tick, so resend stays blocked while counting.
                    isTimeOut = false
                }

                override fun onFinish() {
                    // 当完成倒计时后，该方法执行
                    isTimeOut = true
                    tvCodeTip?.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteRedText))
                    tvCodeTip?.text =
                        LocaleController.getString("login_again_receive_message", R.string.login_again_receive_message)
                }
            }
            timer?.start()
        }

        /**
         * With the default true, setParams(Bundle(), false) zeroes timeout and length and nulls
         * the strings. setParams also starts a new countdown, so the cancel below must come after
         * it to stop that timer. With false, only the keyboard is hidden.
         */
        fun resetParam(isClearParam: Boolean? = true) {
            if (isClearParam == true) {
                setParams(Bundle(), false)
                timer?.cancel()
            }
            AndroidUtilities.hideKeyboard(editCode)
        }

        /**
         * A null Bundle leaves every field as it is. Missing int keys read as 0 and missing
         * strings as null.
         */
        override fun setParams(params: Bundle?, restore: Boolean) {
            if (params == null) {
                return
            }
            timeout = params.getInt("timeout")
            length = params.getInt("length")
            phone_number = params.getString("phone_number")
            phone_code_hash = params.getString("phone_code_hash")
            inviteCode = params.getString("inviteCode", null)
            val formatter = PhoneFormat.getInstance()
            // The number is formatted with PhoneFormat after a + prefix and shown with spaces in
            // place of dashes.
            tvSendTip?.text = formatter.format("+${phone_number}").replace("-", " ")
            isTimeOut = false
            // isTimeOut is cleared first, so a resend tap is blocked until the new countdown ends.
            startCountDownTimer()
            // Caps input at length characters, matching the length that triggers the check in the
            // watcher.
            editCode?.setFilters(arrayOf<InputFilter>(LengthFilter(length)))
        }
    }

    /**
     * Wraps a UserConfig. init empties the three saved register fields. registerState creates a
     * new instance on each read, so this class holds no state of its own.
     */
    class RegisterState(private val userConfig: UserConfig) {
        fun init() {
            userConfig.loginRegisterUserAccount = ""
            userConfig.loginRegisterUserPwd = ""
            userConfig.loginRegisterUserRecommendationCode = ""
        }
    }

    /**
     * Callback taking a token and an expire time, which writes both into the given register page's
     * captcha fields.
     */
    internal class RegisterRefreshTokenSetter constructor(private val registerView: NewPageLoginActivity.AccountAndNumberRegisterView) : Function2<String, Int, Unit> {
        override fun invoke(captchaTokens: String, expireTime: Int) {
            registerView.captchaToken = captchaTokens
            registerView.captchaExpireTime = expireTime
        }
    }

    /**
     * Code watcher as a standalone class. It clears the error tip, waits until the text has
     * exactly view.length characters (never when that is 0), then hides the keyboard and signs in
     * with the SMS hash. Unlike the page's inline watcher, it does not trim and has no register or
     * token path.
     */
    class CodeInputWatcher(
        private val view: PhoneVerificationCodeView,
        private val activity: NewPageLoginActivity
    ) : TextWatcher {

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            view.tvErrorTip?.text = ""
            // With length 6, the text 12345 returns here and 123456 goes on. A null Editable or an
            // unset length of 0 also returns.
            if (view.length == 0 || s == null || s.length != view.length) {
                return
            }
            AndroidUtilities.hideKeyboard(view.editCode)
            activity.reqAuthSignIn(
                s.toString(),
                view.phone_number ?: "",
                view.phone_code_hash ?: "",
                view.tvErrorTip!!,
                activity,
                view.inviteCode,
                ResetParamCallback(view)
            )
        }
    }

    /**
     * Clears the phone captcha tip on any change and re-evaluates the login page's send button.
     */
    class CodePhoneTipWatcher(private val view: PasswordAndPhoneLoginView) : TextWatcher {

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            view.tvCodePhoneTip?.text = ""
            view.enabledPhoneLogin()
        }
    }

    /**
     * Clears the password tip and re-evaluates the login button. The new text serves as the
     * password, while the account and captcha are read from the view.
     */
    class PwdTipWatcher(private val view: PasswordAndPhoneLoginView) : TextWatcher {

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            view.tvPwdTip?.text = ""
            view.enabledLogin(
                view.editUserAndPhone?.text.toString(),
                s.toString(),
                view.editCode?.text.toString()
            )
        }
    }

    /**
     * Applies a sent-code reply to the code page: it stores the new timeout and hash, then
     * restarts the countdown.
     */
    class SentCodeResponseHandler(private val view: PhoneVerificationCodeView) :
        (TLRPC.TL_auth_sentCode) -> Unit {
        override fun invoke(response: TLRPC.TL_auth_sentCode) {
            // Cleared before the restart, so a resend tap is blocked until the new countdown ends.
            view.isTimeOut = false
            view.timeout = response.timeout
            view.phone_code_hash = response.phone_code_hash
            view.startCountDownTimer()
        }

    }

    /**
     * Register name filter that accepts an insertion only when it matches regex. At the start of
     * the field, the first inserted character must be an ASCII letter or digit; otherwise
     * RegisterHint is shown and the insertion is dropped.
     */
    internal class UserNameInputFilter constructor(private val registerView: NewPageLoginActivity.AccountAndNumberRegisterView) : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
            // 两个正则表达式

            if (dstart == 0 && source.isNotEmpty() && !Pattern.matches(regexs, source.subSequence(0, 1))) {
                // At the start of the field, a first character that is not a letter or digit shows the
                // hint and is rejected.
                LoginViewUtils.setUserNameErrorTip(
                        LocaleController.getString(
                                "RegisterHint",
                                R.string.RegisterHint),
                        registerView.tvUserNameTip)
            } else if (Pattern.matches(regex, source)) {
                // Valid input clears the name tip and is accepted as typed.
                LoginViewUtils.setUserNameErrorTip(
                        "",
                        registerView.tvUserNameTip)
                return source
            }

            // Anything else is dropped. For example, typing _a at the start shows RegisterHint,
            // and a space later is rejected without changing the tip.
            return ""
        }

        /**
         * ASCII letters, digits and the quoted punctuation characters, in any number. An empty
         * source, as in a deletion, matches too and is accepted.
         */
        private val regex: String = "^[A-Za-z0-9" + Pattern.quote("'.-_!#^~@") + "]*$"
        /**
         * Checked only against the first inserted character at the start of the field: an ASCII
         * letter or digit.
         */
        private val regexs: String = "^[A-Za-z0-9]*$"
    }
}
