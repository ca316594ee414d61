/*
 * Drives a three-page sign-in screen: index 0 is a name/password or phone login form, index 1 a
 * name or phone registration form, and index 2 an SMS code entry page, all stacked in one frame
 * whose top padding is animated to make room for the keyboard. createView sets up the action bar
 * and calls initView, which keeps the frame hidden until reqAppConfigByBeforeLogin calls back and
 * then lets both forms pick their modes, captcha rows and referral fields from that config. When a
 * form shows its captcha row, it checks the image captcha before calling helpers such as
 * requestLoginSalt, accountCheckAccountName or onNextSendCode, and a sent code moves to page 2
 * with a Bundle that setParams reads. currentViewNum, the views array, the shared progressDialog
 * and the two measured bottom distances are the state the pages share, and both successful login
 * paths run the same account setup sequence before onAuthSuccess.
 */
package org.telegram.ui.newlogin

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged

import com.blankj.utilcode.util.StringUtils

import org.telegram.PhoneFormat.PhoneFormat
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.BuildVars
import org.telegram.messenger.ContactsController
import org.telegram.messenger.FileLog
import org.telegram.messenger.LocaleController
import org.telegram.messenger.MessagesController
import org.telegram.messenger.NotificationsController
import org.telegram.messenger.R
import org.telegram.messenger.UserConfig
import org.telegram.messenger.databinding.ActivityNewLoginBinding
import org.telegram.tgnet.ConnectionsManager
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.Components.LayoutHelper
import org.telegram.ui.Components.SizeNotifierFrameLayout
import org.telegram.ui.Components.SlideView
import org.telegram.ui.CountrySelectActivity
import android.text.Editable
import android.text.TextWatcher
import org.telegram.tgnet.TLRPC
import android.text.Spanned
import java.util.regex.Pattern

/**
 * Fragment that owns the three SlideView pages; the order of the views array fixes the page
 * numbers that setPage, onBackPressed and the keyboard delegate test against.
 */
class ChannelSSLoginActivity : LoginBaseActivity() {
    private var actionBarLinear: LinearLayout? = null
    private var sizeNotifierFrameLayout: SizeNotifierFrameLayout? = null
    private var mBinding: ActivityNewLoginBinding? = null
    /**
     * Filled once in initView with the login page at 0, the register page at 1 and the code page
     * at 2. Every setPage call gets this array, and every numeric page check in this file depends
     * on this order, so reordering it changes which page each number means.
     */
    var views: Array<SlideView>? = null

    /**
     * Sets up the action bar, then lets initView build the content; the returned fragmentView is
     * the SizeNotifierFrameLayout that initView assigns.
     */
    override fun createView(context: Context): View {
        // The bar is not placed by the base container; initView wraps it in actionBarLinear and
        // adds it above the page frame itself.
        actionBar.setAddToContainer(false)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // Id -1 is the back arrow. It hides itself again and returns to page 0, and the
                // frame padding is lowered before the switch through the second callback.
                if (id == -1) {
                    actionBar.backButton.visibility = View.INVISIBLE
                    // The first lambda receives the new page index and stores it in
                    // currentViewNum; the second runs before the switch starts.
                    setPage(0, true, null, false, currentViewNum, views!!, {
                        currentViewNum = it
                    }, {
                        moveChildView(false)
                    })
                }
            }
        })
        actionBar.setItemsColor(Color.parseColor("#28A5FF"), false)
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        // The arrow starts hidden on page 0; onBackPressed and the back item hide it again
        // whenever they return to page 0.
        actionBar.backButton.visibility = View.INVISIBLE
        actionBar.setForceSkipTouches(true)

        initView(context)
        return fragmentView
    }

    /**
     * Index of the page on screen. Only the setPage callbacks change it, while the keyboard
     * delegate and onBackPressed read it, and initView uses its starting value 0 to choose the
     * page that gets onShow.
     */
    var currentViewNum = 0
    /**
     * Builds the view tree: inflated layout inside a SizeNotifierFrameLayout, the action bar row
     * over it, and the three pages stacked in frameRoot. It then waits for the app config before
     * showing the pages.
     */
    private fun initView(context: Context) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.activity_new_login, null)
        mBinding = ActivityNewLoginBinding.bind(view)
        // A top padding of action bar plus status bar height keeps the pages below the transparent
        // bar overlaid on top; moveChildView later animates between this value and the status bar
        // height alone.
        val currentActionBarHeight =
            ActionBar.getCurrentActionBarHeight() + AndroidUtilities.statusBarHeight
        mBinding?.frameRoot?.setPadding(0, currentActionBarHeight, 0, 0)
        sizeNotifierFrameLayout = SizeNotifierFrameLayout(context)
        // Captured by the delegate closure so that repeated callbacks with an unchanged keyboard
        // height do nothing; it only changes when the guard below passes.
        var keyboardHeightOld = 0
        sizeNotifierFrameLayout?.setDelegate { keyboardHeight: Int, isWidthGreater: Boolean ->
            //设置验证码页面不监听键盘变化
            if (currentViewNum != 2 && views?.get(2)?.visibility != View.VISIBLE && keyboardHeightOld != keyboardHeight) {
                keyboardHeightOld = keyboardHeight
                // Skips the move when the measured gap below the page's bottom link is at least
                // the keyboard height. Example: with accountLoginBottomDistance 600 on page 0, a
                // 500 keyboard leaves the padding alone and a 700 keyboard moves it up. A height
                // of 0 after closing also satisfies distance >= 0 on a measured page, so the
                // padding is not lowered from here; an unmeasured distance of 0 never skips.
                if (!(currentViewNum == 0 && accountLoginBottomDistance != 0 && accountLoginBottomDistance >= keyboardHeight) && !(currentViewNum == 1 && accountRegisterBottomDistance != 0 && accountRegisterBottomDistance >= keyboardHeight)) {
                    moveChildView(keyboardHeight > 0)
                }
            }
        }
        // The SizeNotifierFrameLayout becomes the fragment root; the inflated layout is added
        // first and the action bar row after it, so the bar draws above the pages.
        fragmentView = sizeNotifierFrameLayout

        // The inflated root is added full size through a ViewGroup cast; if fragmentView were not
        // a ViewGroup nothing would be added.
        fragmentView?.let {
            val layoutParams = LayoutHelper.createRelative(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
            (it as? ViewGroup)?.addView(mBinding?.root, layoutParams)
        }
        actionBarLinear = LinearLayout(context)
        // Fully transparent, so the page background set on frameRoot shows behind the bar.
        actionBar.setBackgroundColor(Color.parseColor("#00000000"))
        actionBarLinear?.addView(actionBar)
        sizeNotifierFrameLayout?.addView(
            actionBarLinear,
            LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutHelper.WRAP_CONTENT.toFloat())
        )

        // Each SlideView inflates its own layout in its init block; as inner classes they read and
        // write this fragment's fields such as currentViewNum and views directly.
        views = arrayOf(
            PasswordAndPhoneLoginView(context),
            AccountAndNumberRegisterView(context),
            PhoneVerificationCodeView(context),
        )
        // Only page 0 starts VISIBLE; all pages are added full size and centered in frameRoot, so
        // they overlap and setPage switches between them by visibility.
        for (a in views!!.indices) {
            views!![a].visibility = if (a == 0) View.VISIBLE else View.GONE
            mBinding?.frameRoot?.addView(
                views!![a],
                LayoutHelper.createFrame(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT.toFloat(),
                    Gravity.CENTER,
                    0f, 0f, 0f, 0f
                )
            )
        }

        // Hidden until the config callback, so no mode, captcha row or referral field is shown
        // before setSwitchShow has applied the config.
        mBinding?.frameRoot?.visibility = View.GONE
        // The callback shows the frame and lets both forms apply the config; page 2 has no
        // config-driven layout.
        this.reqAppConfigByBeforeLogin {
            mBinding?.frameRoot?.visibility = View.VISIBLE
            (views!![0] as? PasswordAndPhoneLoginView)?.setSwitchShow()
            (views!![1] as? AccountAndNumberRegisterView)?.setSwitchShow()
        }


        // Runs onShow on the starting page; the other pages are already GONE from the loop above,
        // so their onHide is not called here.
        for (a in views!!.indices) {
            val slideView = views!![a]
            if (currentViewNum == a) {
                slideView.visibility = View.VISIBLE
                slideView.onShow()
            } else if (slideView.visibility != View.GONE) {
                slideView.visibility = View.GONE
                slideView.onHide()
            }
        }

        //隐藏登录页面背景
        mBinding?.llLoginBg?.visibility = View.GONE
        // A white frame background replaces the hidden login background layer.
        mBinding?.frameRoot?.setBackgroundColor(Color.parseColor("#ffffff"))
    }

    /**
     * Requests adjust-resize input mode on every resume, so the keyboard shows up as a size change
     * that reaches the SizeNotifierFrameLayout delegate.
     */
    override fun onResume() {
        super.onResume()
        AndroidUtilities.requestAdjustResize(parentActivity, classGuid)
    }

    /**
     * On the code page, back first clears that page's state through its own onBackPressed(true),
     * hides the arrow, lowers the frame and returns to page 0, and then returns false instead of
     * the base class result. On pages 0 and 1 the base class decides.
     */
    override fun onBackPressed(): Boolean {
        if (currentViewNum == 2) {
            (views!![2] as? PhoneVerificationCodeView)?.onBackPressed(true)
            actionBar.backButton.visibility = View.INVISIBLE
            setPage(0, true, null, false, currentViewNum, views!!, {
                //结束后
                currentViewNum = it
            }, {
                //开始前
                moveChildView(false)
            })
            return false
        }
        return super.onBackPressed()
    }

    /**
     * Filled in asynchronously by each form's measureBottomDistance. They stay 0 until measured, and 0
     * disables the skip check in the keyboard delegate.
     */
    var accountLoginBottomDistance = 0
    var accountRegisterBottomDistance = 0
    /**
     * Animates frameRoot's top padding for 400 ms from its current value. Up targets the status
     * bar height alone because the action bar height is subtracted, and down targets action bar
     * plus status bar. Example: a 112 px bar and a 48 px status bar give 48 for up and 160 for
     * down.
     */
    fun moveChildView(isUp: Boolean) {
        val currentActionBarHeight =
            ActionBar.getCurrentActionBarHeight() + AndroidUtilities.statusBarHeight

        val valueAnimator = ValueAnimator.ofFloat(
            (mBinding?.frameRoot?.paddingTop ?: 0).toFloat(), if (isUp) {
                currentActionBarHeight - ActionBar.getCurrentActionBarHeight().toFloat()
            } else currentActionBarHeight.toFloat()
        )
        // The binding is checked on every frame, so once it is null the animator keeps running but
        // changes nothing.
        valueAnimator.addUpdateListener { animator ->
            mBinding?.let {
                mBinding?.frameRoot?.setPadding(0, (animator.animatedValue as Float).toInt(), 0, 0)
            }
        }
        valueAnimator.setDuration(400)
        valueAnimator.start()
    }

    /**
     * Page 0: a radio group switches between the name/password form and the phone form, each with
     * its own optional image captcha. Both forms share one captchaToken field, so the token passed
     * to checkVerifyResult is the one from whichever captcha was fetched last.
     */
    inner class PasswordAndPhoneLoginView(context: Context) : SlideView(context) {
        private var ragLogin: RadioGroup? = null
        private var rabPwdLogin: RadioButton? = null
        private var rabPhoneLogin: RadioButton? = null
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
        private var currentCountry: CountrySelectActivity.Country? = null
        private var isShowPwd = false
        var editUserAndPhonePwd: EditText? = null
        /**
         * Written by every captcha callback in this view, for type 2 and type 12 alike; a null
         * token replaces the previous value everywhere except in sendCode's fail path, which keeps
         * the old one.
         */
        var captchaToken: String? = null
        var editCode: EditText? = null
        var captchaExpireTime: Int? = null
        private var editPhoneCode: EditText? = null
        private var editPhone: EditText? = null

        /**
         * Delegates to the fragment's progressDialog property, so all three pages read and replace
         * one shared spinner; a dialog created here is the same one another page's onShow or
         * onHide dismisses.
         */
        var progressDialog: AlertDialog? by this@ChannelSSLoginActivity::progressDialog
        var tvPwdTip: TextView? = null
        var tvCodeTip: TextView? = null
        var tvCodePhoneTip: TextView? = null
        private var llImgCode: LinearLayout? = null
        private var llPhoneImgCode: LinearLayout? = null
        private var editCountryCode: EditText? = null
        private var imgPwdHide: ImageView? = null
        private var tvCodePhoneRefresh: TextView? = null
        var tvPhonesTip: TextView? = null
        private var logLogin: View? = null
        /**
         * mLastClickTime and mSecretNumber count the quick taps on logLogin; MIN_CLICK_INTERVAL is
         * the largest gap in milliseconds that still counts as consecutive.
         */
        private var mLastClickTime: Long = 0
        private val MIN_CLICK_INTERVAL: Long = 1000
        private var mSecretNumber = 0


        /**
         * Country code field on the password form. Its country, currentCountrySs, only prefixes
         * numeric user names in reqLogin and is kept apart from currentCountry, which the phone
         * form sends codes for.
         */
        var editCountryCodeSs: EditText? = null
        private var ll_user_and_phone_pwd_ss: LinearLayout? = null
        var currentCountrySs: CountrySelectActivity.Country? = null
        /**
         * Each time page 0 appears, it drops any leftover spinner, resets the password field to
         * hidden, measures the bottom distance again and requests a fresh captcha for the mode
         * whose radio button is checked.
         */
        override fun onShow() {
            super.onShow()
            progressDialog?.dismiss()
            progressDialog = null
            isShowPwd = false

            imgPwdHide?.setImageResource(R.drawable.icon_login_hide_ss)
            // Class plus password variation gives a masked text field to match the hide icon set
            // just above; without this, a password left visible on an earlier visit would show
            // again.
            editUserAndPhonePwd?.inputType =
                InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT

            measureBottomDistance()

            // Type 2 is the number every name/password captcha request in this view passes, and 12
            // the one for phone login; each type has its own image and loading views.
            if (getHasCaptchaByUsernameLogin() && rabPwdLogin?.isChecked == true) {
                getImageCaptcha(2,
                    this@ChannelSSLoginActivity,
                    imgCaptcha!!,
                    imgLoadCaptcha,
                    object : LoginBaseActivity.AppConfigCallback {
                        override fun resAppConfig(captchaToken: String?) {
                            this@PasswordAndPhoneLoginView.captchaToken = captchaToken
                        }
                    })
            }

            if (getHasCaptchaByTelephoneNumberLogin() && rabPhoneLogin?.isChecked == true) {
                getImageCaptcha(12,
                    this@ChannelSSLoginActivity,
                    imgPhoneCaptcha!!,
                    imgPhoneLoadCaptcha,
                    object : LoginBaseActivity.AppConfigCallback {
                        override fun resAppConfig(captchaToken: String?) {
                            this@PasswordAndPhoneLoginView.captchaToken = captchaToken
                        }
                    })
            }
        }

        override fun onHide() {
            super.onHide()
            progressDialog?.dismiss()
            progressDialog = null
        }

        //设置显示开关效果
        fun setSwitchShow() {
            // Reads the login switches from the app config. With phone only, the password radio
            // button is relabelled with the phone title, the phone form is shown and its captcha
            // fetched. With name only, the hint and tip change but the visible form stays. With
            // both or neither, no branch runs and both radio buttons stay usable.
            if (getHasTelephoneNumberLogin() && !getHasUsernameLogin()) {
                rabPwdLogin?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                rabPwdLogin?.text = LocaleController.getString("MobileLogins", R.string.MobileLogins)
                rabPhoneLogin?.visibility = View.INVISIBLE
                rabPwdLogin?.background = null
                llPwdLogin?.visibility = View.GONE
                llPhoneLogin?.visibility = View.VISIBLE
                if (getHasCaptchaByTelephoneNumberLogin()) {
                    getImageCaptcha(
                        12,
                        this@ChannelSSLoginActivity,
                        imgPhoneCaptcha!!,
                        imgPhoneLoadCaptcha,
                        object : LoginBaseActivity.AppConfigCallback {
                            override fun resAppConfig(captchaToken: String?) {
                                this@PasswordAndPhoneLoginView.captchaToken = captchaToken
                            }
                        })
                }
            } else if (getHasUsernameLogin() && !getHasTelephoneNumberLogin()) {
                rabPwdLogin?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34f)
                rabPhoneLogin?.visibility = View.INVISIBLE
                rabPwdLogin?.background = null
                editUserAndPhone?.hint = LocaleController.getString(
                    "PleaseEnterYourAccountName", R.string.PleaseEnterYourAccountName
                )
                tvUserNameTip?.text = ""
            }

            // INVISIBLE rather than GONE keeps each captcha row's space, so the form height does
            // not change with the config.
            llImgCode?.visibility =
                if (getHasCaptchaByUsernameLogin()) View.VISIBLE else View.INVISIBLE
            llPhoneImgCode?.visibility =
                if (getHasCaptchaByTelephoneNumberLogin()) View.VISIBLE else View.INVISIBLE
        }

        /**
         * Measures from the create-account link and stores the result through the callback into
         * accountLoginBottomDistance, which the keyboard delegate compares with the keyboard
         * height while page 0 is current.
         */
        fun measureBottomDistance() {
            LoginViewUtils.getViewScreenBottomDistance(tvCreateAccount!!, parentActivity,
                object : ViewScreenOptimalCallback {
                    override fun getOptimalDistance(distance: Int) {
                        accountLoginBottomDistance = distance
                    }
                })
        }

        /**
         * Binds every view from the inflated layout, fills texts and icons, and wires each field
         * and button to the enable rules, captcha refreshes and requests below.
         */
        init {
            var view = LayoutInflater.from(context)
                .inflate(R.layout.layout_page_passrword_and_phone_ss, this)

            this.ragLogin = view.findViewById(R.id.rag_login)
            this.rabPwdLogin = view.findViewById(R.id.rab_pwd_login)
            this.rabPhoneLogin = view.findViewById(R.id.rab_phone_login_ss)
            this.llPwdLogin = view.findViewById(R.id.ll_pwd_login)
            this.llPhoneLogin = view.findViewById(R.id.ll_phone_login)
            this.tvCreateAccount = view.findViewById(R.id.tv_create_account)
            this.tvCreateAccount1 = view.findViewById(R.id.tv_create_account1)
            this.tvAccountPwdLogin = view.findViewById(R.id.tv_account_pwd_login)
            this.tvPhoneLogin = view.findViewById(R.id.tv_phone_login)
            this.imgCaptcha = view.findViewById(R.id.img_pwd_captcha)
            this.imgLoadCaptcha = view.findViewById(R.id.img_load_captcha)
            this.imgPhoneLoadCaptcha = view.findViewById(R.id.img_phone_load_captcha)
            this.imgPhoneCaptcha = view.findViewById(R.id.img_phone_captcha)
            this.tvCodeRefresh = view.findViewById(R.id.tv_code_refresh)
            this.tvUserNameTip = view.findViewById(R.id.tvUserNameTip)
            this.editUserAndPhone = view.findViewById(R.id.edit_user_and_phone)
            this.tvPhonesTip = view.findViewById(R.id.tv_phones_tip)
            this.editUserAndPhonePwd = view.findViewById(R.id.edit_user_and_phone_pwd)
            this.editCode = view.findViewById(R.id.edit_code)
            this.editPhoneCode = view.findViewById(R.id.edit_phone_code)
            this.editPhone = view.findViewById(R.id.edit_phone)
            this.tvPwdTip = view.findViewById(R.id.tv_pwd_tip)
            this.tvCodeTip = view.findViewById(R.id.tv_code_tip)
            this.tvCodePhoneTip = view.findViewById(R.id.tv_code_phone_tip)
            this.llImgCode = view.findViewById(R.id.ll_img_code)
            this.llPhoneImgCode = view.findViewById(R.id.ll_phone_img_code)
            this.editCountryCode = view.findViewById(R.id.edit_country_code)
            this.imgPwdHide = view.findViewById(R.id.img_pwd_hide)
            this.tvCodePhoneRefresh = view.findViewById(R.id.tv_code_phone_refresh)
            this.logLogin = view.findViewById(R.id.log_login)

            this.editCountryCodeSs = view.findViewById(R.id.edit_country_code_ss)
            this.ll_user_and_phone_pwd_ss = view.findViewById(R.id.ll_user_and_phone_pwd_ss)


            this.rabPwdLogin?.text = LocaleController.getString("PasswordLogins", R.string.PasswordLogins)
            this.rabPhoneLogin?.text = LocaleController.getString("MobileLogins", R.string.MobileLogins)
            this.editUserAndPhone?.hint = LocaleController.getString("enterYourPhone", R.string.enterYourPhone)
            this.editUserAndPhonePwd?.hint = LocaleController.getString("pleaseYourPassword", R.string.pleaseYourPassword)


            // The same starting country fills the phone form's code field here and the password
            // form's code field a few lines below.
            currentCountry = getCountry()
            selectCountry(currentCountry)

            loadImgCaptcha(imgLoadCaptcha, true)
            loadImgCaptcha(imgPhoneLoadCaptcha, true)

            this.editUserAndPhonePwd?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.icon_login_password_ss),
                null,
                null, null
            )
            // The same 8 dp gap between the start icon and the text is set on each of the four
            // icon fields in this block.
            editUserAndPhonePwd?.compoundDrawablePadding = AndroidUtilities.dp(8f)

            this.editCode?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.icon_login_verificationcode_ss),
                null,
                null, null
            )
            editCode?.compoundDrawablePadding = AndroidUtilities.dp(8f)

            this.editCountryCodeSs?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.icon_login_phone_ss),
                null,
                null, null
            )
            this.editCountryCodeSs?.compoundDrawablePadding = AndroidUtilities.dp(8f)
            this.editCountryCodeSs?.visibility = View.VISIBLE

            //国家区号
            currentCountrySs = currentCountry
            selectCountrySs(currentCountrySs)

            this.editCountryCode?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.icon_login_phone_ss),
                null,
                null, null
            )
            editCountryCode?.compoundDrawablePadding = AndroidUtilities.dp(8f)


            this.editPhoneCode?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.icon_login_verificationcode_ss),
                null,
                null, null
            )
            editPhoneCode?.compoundDrawablePadding = AndroidUtilities.dp(8f)


            // Checking the password button shows the password form and fetches a type 2 captcha.
            // Choosing the phone button in the group unchecks this one, which shows the phone form
            // and fetches type 12. A captcha is only fetched when the config turns it on for that
            // mode.
            rabPwdLogin?.setOnCheckedChangeListener { compoundButton, isChecked ->
                if (isChecked) {
                    setPageChild(llPhoneLogin!!, llPwdLogin!!, false)
                    if (getHasCaptchaByUsernameLogin()) {
                        getImageCaptcha(
                            2,
                            this@ChannelSSLoginActivity,
                            imgCaptcha!!,
                            imgLoadCaptcha,
                            object : LoginBaseActivity.AppConfigCallback {
                                override fun resAppConfig(captchaToken: String?) {
                                    this@PasswordAndPhoneLoginView.captchaToken = captchaToken
                                }
                            })
                    }

                } else {
                    setPageChild(llPwdLogin!!, llPhoneLogin!!, false)
                    if (getHasCaptchaByTelephoneNumberLogin()) {
                        getImageCaptcha(
                            12,
                            this@ChannelSSLoginActivity,
                            imgPhoneCaptcha!!,
                            imgPhoneLoadCaptcha,
                            object : LoginBaseActivity.AppConfigCallback {
                                override fun resAppConfig(captchaToken: String?) {
                                    this@PasswordAndPhoneLoginView.captchaToken = captchaToken
                                }
                            })
                    }
                }
            }

            // togglePasswordEditTextVisibility flips the field, and isShowPwd only follows that
            // state to pick the icon; onShow puts both back to hidden.
            imgPwdHide?.setOnClickListener {
                LoginViewUtils.togglePasswordEditTextVisibility(editUserAndPhonePwd)
                if (isShowPwd) {
                    imgPwdHide?.setImageResource(R.drawable.icon_login_hide_ss)
                    isShowPwd = false
                } else {
                    imgPwdHide?.setImageResource(R.drawable.icon_login_display_ss)
                    isShowPwd = true
                }
            }

            //注册账号
            this.tvCreateAccount?.text = LocaleController.getString("CreateAccoun", R.string.CreateAccoun)
            // This link switches to the register page and moves the content up. The link under the
            // phone form switches without moving it.
            this.tvCreateAccount?.setOnClickListener {
                // Both create-account links open page 1; they differ only in the direction passed
                // to moveChildView.
                setPage(1,
                    true,
                    null,
                    false,
                    currentViewNum,
                    views!!,
                    {
                        //结束后
                        currentViewNum = it
                    },
                    {
                        //开始前
                        moveChildView(true)
                    })

            }
            this.tvCreateAccount1?.text = LocaleController.getString("CreateAccoun", R.string.CreateAccoun)
            this.tvCreateAccount1?.setOnClickListener {
                setPage(1,
                    true,
                    null,
                    false,
                    currentViewNum,
                    views!!,
                    {
                        //结束后
                        currentViewNum = it
                    },
                    {
                        //开始前
                        moveChildView(false)
                    })
            }

            //刷新验证码
            this.tvCodeRefresh?.text = LocaleController.getString("refreshCode", R.string.refreshCode)
            this.tvCodeRefresh?.background = Theme.createSelectorDrawable(Color.parseColor("#1AFFFFFF"), 4)
            // After the new type 2 captcha arrives, enabledLogin runs again on the current field
            // contents, so the button reflects what is typed.
            this.tvCodeRefresh?.setOnClickListener {
                getImageCaptcha(
                    2,
                    this@ChannelSSLoginActivity,
                    imgCaptcha!!,
                    imgLoadCaptcha,
                    object : LoginBaseActivity.AppConfigCallback {
                        override fun resAppConfig(captchaToken: String?) {
                            this@PasswordAndPhoneLoginView.captchaToken = captchaToken
                            //设置默认更新按键状态
                            enabledLogin(
                                editUserAndPhone?.text.toString(), editUserAndPhonePwd?.text.toString(), editCode?.text.toString()
                            )
                        }
                    })
            }

            this.tvCodePhoneRefresh?.text = LocaleController.getString("refreshCode", R.string.refreshCode)
            this.tvCodePhoneRefresh?.background = Theme.createSelectorDrawable(Color.parseColor("#1AFFFFFF"), 4)
            // The phone captcha refresh re-runs enabledPhoneLogin once the new token is stored.
            this.tvCodePhoneRefresh?.setOnClickListener {
                getImageCaptcha(
                    12,
                    this@ChannelSSLoginActivity,
                    imgPhoneCaptcha!!,
                    imgPhoneLoadCaptcha,
                    object : LoginBaseActivity.AppConfigCallback {
                        override fun resAppConfig(captchaToken: String?) {
                            this@PasswordAndPhoneLoginView.captchaToken = captchaToken
                            //设置默认更新按键状态
                            enabledPhoneLogin()
                        }
                    })
            }

            //登录
            this.tvAccountPwdLogin?.text = LocaleController.getString("Logins", R.string.Logins)
            // Hides the keyboard and clears the old captcha error first. When the captcha row is
            // visible, the typed code is checked with the current captchaToken before reqLogin;
            // otherwise reqLogin runs straight away.
            this.tvAccountPwdLogin?.setOnClickListener {
                AndroidUtilities.hideKeyboard(editUserAndPhone)
                AndroidUtilities.hideKeyboard(editUserAndPhonePwd)
                AndroidUtilities.hideKeyboard(editCode)
                tvCodeTip?.text = ""
                val imgCaptchaVisibility = llImgCode?.visibility == View.VISIBLE
                if (llImgCode != null && imgCaptchaVisibility) {
                    checkVerifyResult(
                        2,
                        captchaToken,
                        editCode?.text.toString().trim(),
                        object : VerifyResultSuccessCallback {
                            override fun success() {
                                reqLogin()
                            }
                        },
                        object : VerifyResultFailCallback {
                            // A failed check fetches a new type 2 captcha and calls enabledLogin
                            // with empty strings, which disables the login button until a field is
                            // edited again; the server code and message go to setEditInputTip
                            // together with the captcha tip and field.
                            override fun fail(code: Int?, message: String?) {
                                imgCaptcha?.let {
                                    getImageCaptcha(
                                        2,
                                        this@ChannelSSLoginActivity,
                                        it,
                                        imgLoadCaptcha!!,
                                        object : LoginBaseActivity.AppConfigCallback {
                                            override fun resAppConfig(captchaToken: String?) {
                                                this@PasswordAndPhoneLoginView.captchaToken = captchaToken
                                                //设置默认更新按键状态
                                                enabledLogin("", "", "")
                                            }

                                        })
                                }
                                setEditInputTip(code, message, tvCodeTip, editCode)
                            }
                        })
                } else {
                    reqLogin()
                }
            }

            this.tvPhoneLogin?.text = LocaleController.getString("sendVerificationCode", R.string.sendVerificationCode)
            // Clears both phone tips, then checks the type 12 captcha when its row is visible and
            // calls sendCode only after it passes.
            this.tvPhoneLogin?.setOnClickListener {
                AndroidUtilities.hideKeyboard(editPhone)
                AndroidUtilities.hideKeyboard(editPhoneCode)
                tvCodePhoneTip?.text = ""
                tvPhonesTip?.text = ""
                val imgCaptchaVisibility = llPhoneImgCode?.visibility == View.VISIBLE
                if (llPhoneImgCode != null && imgCaptchaVisibility) {
                    checkVerifyResult(
                        12,
                        captchaToken,
                        editPhoneCode?.text.toString().trim(),
                        object : VerifyResultSuccessCallback {
                            override fun success() {
                                sendCode()
                            }
                        },
                        object : VerifyResultFailCallback {
                            // After a failed check the new captcha's callback re-runs
                            // enabledPhoneLogin, so the button follows the fields instead of being
                            // forced off as on the password form.
                            override fun fail(code: Int?, message: String?) {

                                imgPhoneCaptcha?.let {
                                    getImageCaptcha(12,
                                        this@ChannelSSLoginActivity,
                                        it,
                                        imgPhoneLoadCaptcha!!,
                                        object : LoginBaseActivity.AppConfigCallback {
                                            override fun resAppConfig(captchaToken: String?) {
                                                this@PasswordAndPhoneLoginView.captchaToken = captchaToken
                                                //设置默认更新按键状态
                                                enabledPhoneLogin()
                                            }
                                        })
                                }
                                setEditInputTip(code, message, tvCodePhoneTip, editPhoneCode)
                            }

                        })
                } else {
                    sendCode()
                }
            }

            //编辑框提示文字
            this.editPhone?.hint = LocaleController.getString("enterYourPhone", R.string.enterYourPhone)
            //手机号
            this.editPhone?.doAfterTextChanged {
                //检测是否可以登录
                enabledPhoneLogin()
                //如果校验失败，输入时隐藏错误提示
                if (!TextUtils.isEmpty(tvPhonesTip?.text)) {
                    tvPhonesTip?.text = ""
                }
            }

            // changeEditViewBottomLine restyles the underline for the focus state; each field in
            // these forms sets it the same way.
            this.editPhone?.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                LoginViewUtils.changeEditViewBottomLine(hasFocus, editPhone)
            }

            //编辑框提示文字
            this.editPhoneCode?.hint = LocaleController.getString("enterGraphicCode", R.string.enterGraphicCode)
            //验证码
            editPhoneCode?.let { setEditFilters(it, 8, false, {}, {}) }
            this.editPhoneCode?.doAfterTextChanged {
                enabledPhoneLogin()
                //如果校验失败，输入时隐藏错误提示
                if (!TextUtils.isEmpty(tvCodePhoneTip?.text)) {
                    tvCodePhoneTip?.text = ""
                }
            }
            this.editPhoneCode?.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                LoginViewUtils.changeEditViewBottomLine(hasFocus, editPhoneCode)
            }

            //国家区号
            this.editCountryCode?.setOnClickListener {
                // Pushes a CountrySelectActivity over this fragment. Its delegate stores the
                // country in currentCountry, rewrites the code field through selectCountry and
                // re-checks the send button, whose rule needs a non-null currentCountry.
                val fragment = CountrySelectActivity(true)
                fragment.setCountrySelectActivityDelegate(object : CountrySelectActivity.CountrySelectActivityDelegate {
                    override fun didSelectCountry(country: CountrySelectActivity.Country) {
                        currentCountry = country
                        selectCountry(country)
                        enabledPhoneLogin()
                    }
                })
                presentFragment(fragment)
            }

            // This picker changes only currentCountrySs and the password form's code field;
            // enabledPhoneLogin runs, but its rule reads currentCountry, so this choice does not
            // change the phone button.
            this.editCountryCodeSs?.setOnClickListener {
                val fragment = CountrySelectActivity(true)
                fragment.setCountrySelectActivityDelegate(object : CountrySelectActivity.CountrySelectActivityDelegate {
                    override fun didSelectCountry(country: CountrySelectActivity.Country) {
                        currentCountrySs = country
                        selectCountrySs(country)
                        enabledPhoneLogin()
                    }
                })
                presentFragment(fragment)
            }

            //用户名和手机号
            editUserAndPhone?.let { setEditFilters(it, 16, false, {}, {}) }


            // Each edit re-runs enabledLogin with all three field texts, so the button follows the
            // name length as it is typed.
            editUserAndPhone?.doAfterTextChanged {
                enabledLogin(
                    editUserAndPhone?.text.toString(), editUserAndPhonePwd?.text.toString(), editCode?.text.toString()
                )
                //如果校验失败，输入时隐藏错误提示
                if (!TextUtils.isEmpty(tvUserNameTip?.text)) {
                    tvUserNameTip?.text = ""
                }
            }

            // Any focus change with 1 to 4 characters shows the letters tip; an empty name or one
            // of 5 or more characters leaves the tip as it is. Example: "abc" shows the tip,
            // "abcde" does not.
            editUserAndPhone?.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                if (editUserAndPhone?.length() != 0 && (editUserAndPhone?.length() ?: 0) < 5) {
                    LoginViewUtils.setUserNameErrorTip(
                        LocaleController.getString("pleaseEnterletters", R.string.pleaseEnterletters), tvUserNameTip
                    )
                }
                LoginViewUtils.changeEditViewBottomLine(hasFocus, editUserAndPhone)
            }

            //密码
            editUserAndPhonePwd?.let {
                // The first callback re-runs enabledLogin with the text it receives as the
                // password; the second shows the tip it receives under the password field.
                setEditFilters(it, BuildVars.getLoginPwdMaxLength(), true, { input ->
                    enabledLogin(
                        editUserAndPhone?.text.toString(), input, editCode?.text.toString()
                    )
                }, { tip ->
                    LoginViewUtils.setPwdErrorTip(tip, tvPwdTip)
                })
            }

            editUserAndPhonePwd?.doAfterTextChanged {
                //如果校验失败，输入时隐藏错误提示
                if (!TextUtils.isEmpty(tvPwdTip?.text)) {
                    tvPwdTip?.text = ""
                }
            }

            // The password underline is drawn on its container row rather than on the field
            // itself.
            editUserAndPhonePwd?.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                LoginViewUtils.changeEditViewBottomLine(hasFocus, ll_user_and_phone_pwd_ss)
            }
            //验证码
            this.editCode?.hint = LocaleController.getString("enterGraphicCode", R.string.enterGraphicCode)
            if (editCode != null) {
                // The captcha field gets the same length setting as the password field.
                setEditFilters(editCode!!, BuildVars.getLoginPwdMaxLength(), true, {}, {})
            }


            // The captcha field takes part in enabledLogin because the rule reads editCode
            // whenever the captcha row is visible.
            editCode?.doAfterTextChanged {
                enabledLogin(
                    editUserAndPhone?.text.toString(), editUserAndPhonePwd?.text.toString(), editCode?.text.toString()
                )
                //如果校验失败，输入时隐藏错误提示
                if (!TextUtils.isEmpty(tvCodeTip?.text)) {
                    tvCodeTip?.text = ""
                }
            }
            editCode?.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                LoginViewUtils.changeEditViewBottomLine(hasFocus, editCode)
            }

            // The listener is only set when BuildVars.LOGS_ENABLED is on and the log view exists
            // in the layout.
            if (logLogin != null && BuildVars.LOGS_ENABLED) {
                logLogin?.setOnClickListener {
                    val clickTime = SystemClock.uptimeMillis()
                    val space = clickTime - mLastClickTime
                    mLastClickTime = clickTime
                    if (space < MIN_CLICK_INTERVAL) {
                        // The count grows on each tap less than 1000 ms after the previous one,
                        // and the dialog appears when it reaches 4, that is on the fifth tap of a
                        // quick run. The count is not reset after the dialog, so further quick
                        // taps reach 5, 6 and so on without a second dialog until a slower tap
                        // sets it back to 0.
                        mSecretNumber++
                        if (4 == mSecretNumber) {
                            try {
                                val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                                builder.setMessage(LocaleController.getString("sendAllLog", R.string.sendAllLog))
                                builder.setPositiveButton(
                                    LocaleController.getString(
                                        "Send", R.string.Send
                                    )
                                ) { _, _ ->
                                    sendLogs()
                                }
                                builder.setNegativeButton(
                                    LocaleController.getString(
                                        "Cancel", R.string.Cancel
                                    ), null
                                )
                                val alertDialog = builder.create()
                                this@ChannelSSLoginActivity.showDialog(alertDialog)

                                // Outside touches and back do not dismiss the dialog, so only
                                // Send, which calls sendLogs, or Cancel closes it.
                                alertDialog.setCanceledOnTouchOutside(false)
                                alertDialog.setCancelable(false)
                            } catch (e: Exception) {
                                FileLog.e(e)
                            }
                        }
                    } else mSecretNumber = 0
                }
            }

        }

        /**
         * Reads the name and password as typed, creates the shared spinner if none exists and
         * passes it to requestLoginSalt together with the two tip views.
         */
        fun reqLogin() {
            var userName = editUserAndPhone?.text.toString()
            val pwd = editUserAndPhonePwd?.text.toString()
            if (progressDialog == null) {
                progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
            }
            // When isNumber accepts the name, the password form's country code is put in front
            // without a plus sign, e.g. code 44 and name 12345 become 4412345; other names are
            // sent unchanged, and with no country the prefix is skipped.
            if (currentCountrySs != null && LoginViewUtils.isNumber(userName)) {
                userName = currentCountrySs?.code + userName
            }
            requestLoginSalt(
                userName,
                pwd,
                tvUserNameTip!!,
                tvPwdTip!!,
                this@ChannelSSLoginActivity,
                progressDialog!!,
                object : ReqLoginCallback {
                    // Stores the returned user id with setAccount. clearConfig and cleanup run
                    // before syncContacts is set and the config saved, and putUser reads
                    // getCurrentUser only after that save; the contact, promo, data center and
                    // notification calls follow, and onAuthSuccess comes last. The code page's
                    // success path uses the same order.
                    override fun success(userId: String?) {
                        progressDialog!!.dismiss()
                        //保存登录账户
                        setAccount(userId)
                        UserConfig.getInstance(currentAccount).clearConfig()
                        MessagesController.getInstance(currentAccount).cleanup()
                        UserConfig.getInstance(currentAccount).syncContacts = true
                        UserConfig.getInstance(currentAccount).saveConfig(true)
                        val userConfig = UserConfig.getInstance(currentAccount)
                        MessagesController.getInstance(currentAccount).putUser(userConfig.getCurrentUser(), true, true)
                        ContactsController.getInstance(currentAccount).checkAppAccount()
                        MessagesController.getInstance(currentAccount).checkPromoInfo(true)
                        ConnectionsManager.getInstance(currentAccount).updateDcSettings()
                        NotificationsController.getInstance(currentAccount).showNotifications()
                        onAuthSuccess()
                    }

                    // Dismisses the spinner and fetches a new type 2 captcha whenever imgCaptcha
                    // exists, even if its row is hidden; the callback then disables the button
                    // through empty strings.
                    override fun fail(code: Int?, message: String?) {
                        progressDialog!!.dismiss()
                        imgCaptcha?.let {
                            getImageCaptcha(
                                2,
                                this@ChannelSSLoginActivity,
                                it,
                                imgLoadCaptcha!!,
                                object : LoginBaseActivity.AppConfigCallback {
                                    override fun resAppConfig(captchaToken: String?) {
                                        this@PasswordAndPhoneLoginView.captchaToken = captchaToken
                                        //设置默认更新按键状态
                                        enabledLogin("", "", "")
                                    }
                                })
                        }
                    }

                })
        }

        /**
         * Writes "+" and the code into the phone form's code field. Only code 86 changes input:
         * all filters on the phone field are replaced by an 11-character limit, and picking
         * another code later leaves that limit in place. A null country or code changes nothing.
         */
        private fun selectCountry(country: CountrySelectActivity.Country?) {
            country?.let {
                if (it.code != null) {
                    editCountryCode?.setText("+" + it.code)
                    if (it.code.equals("86")) {
                        editPhone?.filters = arrayOf<InputFilter>(LengthFilter(11))
                    }
                }
            }

        }

        /**
         * Updates only the password form's code field text; unlike selectCountry it sets no length
         * limit.
         */
        fun selectCountrySs(country: CountrySelectActivity.Country?) {
            country?.let {
                if (it.code != null) {
                    editCountryCodeSs?.setText("+" + it.code)
                }
            }

        }

        /**
         * Sends a code for currentCountry and the phone text; with no country an empty code string
         * is sent. The false argument is where the register page passes true.
         */
        fun sendCode() {
            if (progressDialog == null) {
                progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
            }
            onNextSendCode(currentCountry?.code ?: "", editPhone?.text.toString(),
                tvPhonesTip!!,
                false,
                progressDialog!!,
                object : SendCodeNextCallback {
                    // On success the frame padding is lowered and page 2 opens with the Bundle
                    // from onNextSendCode, which PhoneVerificationCodeView.setParams reads;
                    // CurrentViewNumSetter stands where the other setPage calls pass the lambda
                    // that stores the index.
                    override fun nextViewPage(params: Bundle) {
                        moveChildView(false)
                        setPage(2,
                            true,
                            params,
                            false,
                            currentViewNum,
                            views!!,
                            CurrentViewNumSetter(this@ChannelSSLoginActivity),
                            {
                                //开始前
                            })
                    }

                },
                object : SendCodeFailCallback {
                    // Unlike the other refresh callbacks, a null token here keeps the previous
                    // captchaToken.
                    override fun fail(code: Int?, message: String?) {
                        imgPhoneCaptcha?.let {
                            getImageCaptcha(
                                12,
                                this@ChannelSSLoginActivity,
                                it,
                                imgPhoneLoadCaptcha!!,
                                object : LoginBaseActivity.AppConfigCallback {
                                    override fun resAppConfig(captchaToken: String?) {
                                        captchaToken?.let { captchaToken ->
                                            this@PasswordAndPhoneLoginView.captchaToken = captchaToken
                                        }
                                        //设置默认更新按键状态
                                        enabledPhoneLogin()
                                    }
                                })
                        }
                    }
                })
        }

        //设置登录按键是否可以点击
        fun enabledLogin(userName: String?, userPwd: String?, code: String?) {
            // Enabled only when the name has at least 5 characters, the password is exactly 8,
            // and, while the captcha row is visible, editCode is not empty. The code argument
            // itself is not read. Example: "alice", "pass1234" and an empty visible captcha field
            // give disabled, and one typed captcha character enables it. Empty strings always
            // disable it.
            tvAccountPwdLogin?.let {
                it.isEnabled = if (userName.isNullOrEmpty() || userPwd.isNullOrEmpty() || userName?.length!! < 5 || userPwd?.length != 8 || (llImgCode?.visibility == View.VISIBLE && editCode?.length() == 0)) {
                    false
                } else {
                    true
                }
            }
        }

        //设置登录按键是否可以点击
        fun enabledPhoneLogin() {
            if (llPhoneImgCode != null && llPhoneImgCode?.visibility == View.VISIBLE) {
                tvPhoneLogin?.let {
                    it.isEnabled = !(editPhone?.text.toString().length <= 0 || currentCountry == null || editPhoneCode?.text.toString().length <= 0)
                }
            } else {
                tvPhoneLogin?.let {
                    it.isEnabled = !(editPhone?.text.toString().length <= 0 || currentCountry == null)
                }
            }
        }
    }

    /**
     * Page 1: registration by name and password or by phone, with optional image captchas of types
     * 1 and 11 and optional referral codes, all driven by the app config. Name sign-up ends in
     * accountCheckAccountName; phone sign-up sends a code and opens page 2 with the referral code
     * in the Bundle.
     */
    inner class AccountAndNumberRegisterView(context: Context) : SlideView(context) {
        private var ragLogin: RadioGroup? = null
        private var rabPwdLogin: RadioButton? = null
        private var rabPhoneLogin: RadioButton? = null
        private var llPwdLogin: LinearLayout? = null
        private var llPhoneLogin: LinearLayout? = null
        private var tvAccountLogin: TextView? = null
        private var tvAccountLogin1: TextView? = null
        /**
         * Same rule as the login page: "+" and the code go into the code field, and code 86
         * replaces the phone filters with an 11-character limit that stays when another code is
         * picked.
         */
        private fun selectCountry(country: CountrySelectActivity.Country?) {
            country?.let {
                if (it.code != null) {
                    editCountryCode?.setText("+" + it.code)
                    if (it.code.equals("86")) {
                        editPhone?.filters = arrayOf<InputFilter>(LengthFilter(11))
                    }
                }
            }
        }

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
        private var currentCountry: CountrySelectActivity.Country? = null
        /**
         * Written by the captcha callbacks of both register modes and by
         * RegisterPhoneCaptchaRefreshTokenSetter, which also sets captchaExpireTime.
         */
        var captchaToken: String? = null
        var captchaExpireTime: Int? = null
        var tvCodeTip: TextView? = null
        private var isShowPwd = false
        private var isShowPwd1 = false

        var progressDialog: AlertDialog? by this@ChannelSSLoginActivity::progressDialog

        private var imgPwdHide: ImageView? = null

        private var imgPwdHide1: ImageView? = null
        private var llImgCode: LinearLayout? = null


        var tvCodePhoneTip: TextView? = null
        var tvPhonesTip: TextView? = null
        private var editCountryCode: EditText? = null
        private var tvPhoneLogin: TextView? = null
        private var llPhoneImgCode: LinearLayout? = null
        private var logRegister: View? = null
        private var ll_user_pwd: LinearLayout? = null
        //验证码
        private var img_name_load_regi_captcha: AppCompatImageView? = null
        private var img_phone_load_regi_captcha: AppCompatImageView? = null

        /**
         * Same quick-tap counter as the login page, here for logRegister.
         */
        private var mLastClickTime: Long = 0
        private val MIN_CLICK_INTERVAL: Long = 1000
        private var mSecretNumber = 0
        /**
         * Drops any leftover spinner, measures the bottom distance again and fetches only the
         * name-registration captcha, whichever mode is showing; the phone captcha is fetched by
         * setSwitchShow, the radio toggle and the refresh and failure paths.
         */
        override fun onShow() {
            super.onShow()
            progressDialog?.dismiss()
            progressDialog = null
            measureBottomDistance()
            if (getHasCaptchaByUsernameRegister()) {
                getImageCaptcha(
                    1,
                    this@ChannelSSLoginActivity,
                    imgCaptcha!!,
                    img_name_load_regi_captcha,
                    object : LoginBaseActivity.AppConfigCallback {
                        override fun resAppConfig(captchaToken: String?) {
                            this@AccountAndNumberRegisterView.captchaToken = captchaToken
                        }
                    })
            }
        }

        /**
         * Besides dropping the shared spinner, leaving page 1 lowers the frame padding.
         */
        override fun onHide() {
            super.onHide()
            progressDialog?.dismiss()
            progressDialog = null
            moveChildView(false)
        }

        //设置默认展示效果
        fun setSwitchShow() {
            // With phone registration only, the phone form is shown under the phone title and its
            // type 11 captcha is fetched. With name only, the name form is shown and its type 1
            // captcha fetched. With both or neither, the radio buttons stay as laid out.
            if (getHasTelephoneNumberRegister() && !getHasUsernameRegister()) {
                rabPwdLogin?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34f)
                rabPwdLogin?.text = LocaleController.getString("RegisterYourPhone", R.string.RegisterYourPhone)
                rabPhoneLogin?.visibility = View.INVISIBLE
                rabPwdLogin?.background = null
                rabPhoneLogin?.background = null
                llPwdLogin?.visibility = View.GONE
                llPhoneLogin?.visibility = View.VISIBLE
                if (getHasCaptchaByTelephoneNumberRegister()) {
                    getImageCaptcha(
                        11,
                        this@ChannelSSLoginActivity,
                        imgPhoneCaptcha!!,
                        img_phone_load_regi_captcha,
                        object : LoginBaseActivity.AppConfigCallback {
                            override fun resAppConfig(captchaToken: String?) {
                                this@AccountAndNumberRegisterView.captchaToken = captchaToken
                            }
                        })
                }
            } else if (getHasUsernameRegister() && !getHasTelephoneNumberRegister()) {
                rabPwdLogin?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34f)
                rabPhoneLogin?.visibility = View.INVISIBLE
                rabPwdLogin?.background = null
                rabPhoneLogin?.background = null
                llPwdLogin?.visibility = View.VISIBLE
                llPhoneLogin?.visibility = View.GONE
                if (getHasCaptchaByUsernameRegister()) {
                    getImageCaptcha(
                        1,
                        this@ChannelSSLoginActivity,
                        imgCaptcha!!,
                        img_name_load_regi_captcha,
                        object : LoginBaseActivity.AppConfigCallback {
                            override fun resAppConfig(captchaToken: String?) {
                                this@AccountAndNumberRegisterView.captchaToken = captchaToken
                            }
                        })
                }
            }

            // The two referral inputs and their tips share one visibility. When the switch is off
            // they are GONE, and the submit handlers skip the required-code check because it also
            // tests this switch.
            var referralCodeVisibility = if (getRegisterReferralCodeSwitch()) View.VISIBLE else View.GONE
            editInviteCodes?.visibility = referralCodeVisibility
            tvInviteCodeTips?.visibility = referralCodeVisibility
            editInvitePhoneCodes?.visibility = referralCodeVisibility
            tvInviteCodePhoneTips?.visibility = referralCodeVisibility

            //邀请码开启时，不显示的验证码不占位；
            //邀请码不开启时，不显示的验证码保留占位
            if (getRegisterReferralCodeSwitch()) {
                llImgCode?.visibility = if (getHasCaptchaByUsernameRegister()) View.VISIBLE else View.GONE
                llPhoneImgCode?.visibility = if (getHasCaptchaByTelephoneNumberRegister()) View.VISIBLE else View.GONE
            } else {
                llImgCode?.visibility = if (getHasCaptchaByUsernameRegister()) View.VISIBLE else View.INVISIBLE
                llPhoneImgCode?.visibility = if (getHasCaptchaByTelephoneNumberRegister()) View.VISIBLE else View.INVISIBLE
            }
        }

        /**
         * Measures from the login link and stores the gap into accountRegisterBottomDistance,
         * which the keyboard delegate uses while page 1 is current.
         */
        fun measureBottomDistance() {
            LoginViewUtils.getViewScreenBottomDistance(tvAccountLogin!!, parentActivity,
                object : ViewScreenOptimalCallback {
                    override fun getOptimalDistance(distance: Int) {
                        accountRegisterBottomDistance = distance
                    }

                })
        }


        /**
         * Binds the register layout, sets texts, and wires the two forms' fields, captcha
         * refreshes, page links and submit buttons.
         */
        init {
            var view = LayoutInflater.from(context)
                .inflate(R.layout.layout_account_and_number_register_ss, this)

            this.ragLogin = view.findViewById(R.id.rag_logins)
            this.rabPwdLogin = view.findViewById(R.id.rab_pwd_logins)
            this.rabPhoneLogin = view.findViewById(R.id.rab_phone_logins)
            this.llPwdLogin = view.findViewById(R.id.ll_pwd_login)
            this.llPhoneLogin = view.findViewById(R.id.ll_phone_login)
            this.tvAccountLogin = view.findViewById(R.id.tv_account_login)
            this.tvAccountLogin1 = view.findViewById(R.id.tv_account_login1)
            this.imgCaptcha = view.findViewById(R.id.img_captcha)
            this.editInviteCodes = view.findViewById(R.id.edit_invite_codes)
            this.tvInviteCodeTips = view.findViewById(R.id.tv_invite_code_tips)

            this.editInvitePhoneCodes = view.findViewById(R.id.edit_invite_phone_codes)
            this.tvInviteCodePhoneTips = view.findViewById(R.id.tv_invite_code_phone_tips)

            this.tvCodeRefresh = view.findViewById(R.id.tv_code_refresh)
            this.tvCodePhoneRefresh = view.findViewById(R.id.tv_code_phone_refresh)
            this.imgPhoneCaptcha = view.findViewById(R.id.img_phone_captcha)
            this.editUserName = view.findViewById(R.id.edit_user_name)
            this.editCode = view.findViewById(R.id.edit_code)
            this.editUserPwd = view.findViewById(R.id.edit_user_pwd)
            this.editUserPwd1 = view.findViewById(R.id.edit_user_pwd1)
            this.tvUserNameTip = view.findViewById(R.id.tv_user_name_tip)
            this.tvPwdTip = view.findViewById(R.id.tv_pwd_tip)
            this.tvLogin = view.findViewById(R.id.tv_login)
            this.editPhone = view.findViewById(R.id.edit_phone)
            this.editPhoneCode = view.findViewById(R.id.edit_phone_code)
            this.tvCodeTip = view.findViewById(R.id.tv_code_tip)
            this.imgPwdHide = view.findViewById(R.id.img_pwd_hide)
            this.imgPwdHide1 = view.findViewById(R.id.img_pwd_hide1)
            this.llImgCode = view.findViewById(R.id.ll_img_code)

            this.tvCodePhoneTip = view.findViewById(R.id.tv_code_phone_tip)
            this.tvPhonesTip = view.findViewById(R.id.tv_phones_tip)
            this.editCountryCode = view.findViewById(R.id.edit_country_code)
            this.tvPhoneLogin = view.findViewById(R.id.tv_phone_login)
            this.llPhoneImgCode = view.findViewById(R.id.ll_phone_img_code)
            this.img_name_load_regi_captcha = view.findViewById(R.id.img_name_load_regi_captcha)
            this.img_phone_load_regi_captcha = view.findViewById(R.id.img_phone_load_regi_captcha)

            this.rabPwdLogin?.text = LocaleController.getString("RegisterAnAccount", R.string.RegisterAnAccount)
            this.rabPhoneLogin?.text = LocaleController.getString("RegisterYourPhone", R.string.RegisterYourPhone)
            this.tvAccountLogin?.text = LocaleController.getString("LoginExistingaccount", R.string.LoginExistingaccount)
            this.tvAccountLogin1?.text = LocaleController.getString("LoginExistingaccount", R.string.LoginExistingaccount)
            this.tvLogin?.text = LocaleController.getString("Next", R.string.Next)
            this.logRegister = view.findViewById(R.id.log_register)

            this.ll_user_pwd = view.findViewById(R.id.ll_user_pwd)


            loadImgCaptcha(img_name_load_regi_captcha, true)
            loadImgCaptcha(img_phone_load_regi_captcha, true)
            //国家区号
            currentCountry = getCountry()
            selectCountry(currentCountry)


            // Besides swapping the two forms and fetching the matching captcha, the text sizes 24
            // and 20 mark which radio button is selected.
            rabPwdLogin?.setOnCheckedChangeListener { compoundButton, isChecked ->
                if (isChecked) {
                    rabPwdLogin?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                    rabPhoneLogin?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                    setPageChild(llPhoneLogin!!, llPwdLogin!!, false)
                    if (getHasCaptchaByUsernameRegister()) {
                        getImageCaptcha(
                            1,
                            this@ChannelSSLoginActivity,
                            imgCaptcha!!,
                            img_name_load_regi_captcha,
                            object : LoginBaseActivity.AppConfigCallback {
                                override fun resAppConfig(captchaToken: String?) {
                                    this@AccountAndNumberRegisterView.captchaToken =
                                        captchaToken
                                }
                            })
                    }

                } else {
                    setPageChild(llPwdLogin!!, llPhoneLogin!!, false)
                    rabPwdLogin?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                    rabPhoneLogin?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                    if (getHasCaptchaByTelephoneNumberRegister()) {
                        getImageCaptcha(
                            11,
                            this@ChannelSSLoginActivity,
                            imgPhoneCaptcha!!,
                            img_phone_load_regi_captcha,
                            object : LoginBaseActivity.AppConfigCallback {
                                override fun resAppConfig(captchaToken: String?) {
                                    this@AccountAndNumberRegisterView.captchaToken = captchaToken
                                }
                            })
                    }
                }
            }

            // Same five-quick-taps log dialog as the login page, only when LOGS_ENABLED is on.
            logRegister?.let {
                if (BuildVars.LOGS_ENABLED) {
                    it.setOnClickListener {
                        val clickTime = SystemClock.uptimeMillis()
                        val space = clickTime - mLastClickTime
                        mLastClickTime = clickTime
                        if (space < MIN_CLICK_INTERVAL) {
                            mSecretNumber++
                            if (4 == mSecretNumber) {
                                try {
                                    val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                                    builder.setMessage(LocaleController.getString("sendAllLog", R.string.sendAllLog))
                                    builder.setPositiveButton(
                                        LocaleController.getString(
                                            "Send", R.string.Send
                                        )
                                    ) { _, _ ->
                                        sendLogs()
                                    }
                                    builder.setNegativeButton(
                                        LocaleController.getString(
                                            "Cancel", R.string.Cancel
                                        ), null
                                    )
                                    val alertDialog = builder.create()
                                    this@ChannelSSLoginActivity.showDialog(alertDialog)

                                    alertDialog.setCanceledOnTouchOutside(false)
                                    alertDialog.setCancelable(false)
                                } catch (e: Exception) {
                                    FileLog.e(e)
                                }
                            }
                        } else mSecretNumber = 0
                    }
                }
            }

            //刷新验证码
            this.tvCodeRefresh?.text = LocaleController.getString("refreshCode", R.string.refreshCode)
            this.tvCodeRefresh?.background = Theme.createSelectorDrawable(Color.parseColor("#1AFFFFFF"), 4)
            // After the new type 1 captcha arrives, the register button rule runs again on the
            // current fields.
            this.tvCodeRefresh?.setOnClickListener {

                getImageCaptcha(
                    1,
                    this@ChannelSSLoginActivity,
                    imgCaptcha!!,
                    img_name_load_regi_captcha,
                    object : LoginBaseActivity.AppConfigCallback {
                        override fun resAppConfig(captchaToken: String?) {
                            this@AccountAndNumberRegisterView.captchaToken = captchaToken
                            //设置默认更新按键状态
                            enabledLogin(
                                editUserName?.text.toString(),
                                editUserPwd?.text.toString(),
                                editUserPwd1?.text.toString()
                            )
                        }
                    })
            }

            this.tvCodePhoneRefresh?.text = LocaleController.getString("refreshCode", R.string.refreshCode)
            this.tvCodePhoneRefresh?.background = Theme.createSelectorDrawable(Color.parseColor("#1AFFFFFF"), 4)
            this.tvCodePhoneRefresh?.setOnClickListener {
                getImageCaptcha(
                    11,
                    this@ChannelSSLoginActivity,
                    imgPhoneCaptcha!!,
                    img_phone_load_regi_captcha,
                    object : LoginBaseActivity.AppConfigCallback {
                        override fun resAppConfig(captchaToken: String?) {
                            this@AccountAndNumberRegisterView.captchaToken = captchaToken
                            enabledPhoneLogin()
                        }
                    })
            }

            // Back to login with the content moved up. The link under the phone form moves it down
            // instead.
            this.tvAccountLogin?.setOnClickListener {
                // Both login links return to page 0; they differ only in the direction passed to
                // moveChildView.
                setPage(0,
                    true,
                    null,
                    false,
                    currentViewNum,
                    views!!,
                    {
                        //结束后
                        currentViewNum = it
                    },
                    {
                        //开始前
                        moveChildView(true)
                    })
            }

            this.tvAccountLogin1?.setOnClickListener {
                setPage(0,
                    true,
                    null,
                    false,
                    currentViewNum,
                    views!!,
                    {
                        //结束后
                        currentViewNum = it
                    },
                    {
                        //开始前
                        moveChildView(false)
                    })
            }

            this.editUserName?.hint = LocaleController.getString("PleaseEnterYourAccountName", R.string.PleaseEnterYourAccountName)
            //输入框焦点变化，校验用户名
            this.editUserName?.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus && editUserName?.text?.isNotEmpty() == true && (editUserName?.text?.length ?: 0) >= 5) {
                    //校验输入框
                    checkAccountName(
                        editUserName?.text.toString(), tvUserNameTip!!
                    )

                } else {
                    if (editUserName?.length() != 0 && (editUserName?.length() ?: 0) < 5) {
                        LoginViewUtils.setUserNameErrorTip(
                            LocaleController.getString("pleaseEnterletters", R.string.pleaseEnterletters), tvUserNameTip
                        )
                    } else {
                        LoginViewUtils.setUserNameErrorTip("", tvUserNameTip)
                    }
                }
                LoginViewUtils.changeEditViewBottomLine(hasFocus, editUserName)
            }
            //限制输入
            editUserName?.filters = arrayOf<InputFilter>(UserNameInputFilter(this), LengthFilter(16))
            //账户名事件监听
            editUserName?.doAfterTextChanged {
                //检测是否可以注册
                enabledLogin(
                    editUserName?.text.toString(),
                    editUserPwd?.text.toString(),
                    editUserPwd1?.text.toString()
                )
                //如果校验失败，输入时隐藏错误提示
                if (!TextUtils.isEmpty(tvUserNameTip?.text)) {
                    tvUserNameTip!!.text = ""
                }
            }

            this.editUserPwd?.hint = LocaleController.getString("pleaseYourPassword", R.string.pleaseYourPassword)
            // Gaining focus clears the password tip; losing it with a length other than 0 or 8
            // shows the length tip, e.g. after typing 6 characters. The underline is drawn on
            // ll_user_pwd.
            this.editUserPwd?.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    LoginViewUtils.setPwdErrorTip("", tvPwdTip)
                } else if (editUserPwd?.length() != 0 && editUserPwd?.length() != 8) {
                    LoginViewUtils.setPwdErrorTip(
                        LocaleController.getString(
                            "PleaseEnterPwdTip4", R.string.PleaseEnterPwdTip4
                        ), tvPwdTip
                    )
                }
                LoginViewUtils.changeEditViewBottomLine(hasFocus, ll_user_pwd)
            }
            //限制输入
            editUserPwd?.let {
                // The first callback re-runs the register button rule from the current fields, and
                // the second shows the tip it receives under the password.
                setEditFilters(it, BuildVars.getLoginPwdMaxLength(), true, { input ->
                    enabledLogin(
                        editUserName?.text.toString(),
                        editUserPwd?.text.toString(),
                        editUserPwd1?.text.toString()
                    )
                }, { tip ->
                    LoginViewUtils.setPwdErrorTip(tip, tvPwdTip)
                })
            }


            //密码输入监听
            editUserPwd?.doAfterTextChanged {
                //检测是否可以注册
                enabledLogin(
                    editUserName?.text.toString(),
                    editUserPwd?.text.toString(),
                    editUserPwd1?.text.toString()
                )
                //如果校验失败，输入时隐藏错误提示
                if (!TextUtils.isEmpty(tvPwdTip?.text)) {
                    tvPwdTip!!.text = ""
                }
            }

            this.editCode?.hint = LocaleController.getString("enterGraphicCode", R.string.enterGraphicCode)
            // The captcha field re-runs the button rule, which needs it non-empty while its row is
            // visible.
            editCode?.doAfterTextChanged {
                //检测是否可以注册
                enabledLogin(
                    editUserName?.text.toString(),
                    editUserPwd?.text.toString(),
                    editUserPwd1?.text.toString()
                )
                if (!TextUtils.isEmpty(tvCodeTip?.text)) {
                    tvCodeTip!!.text = ""
                }
            }
            editCode?.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                LoginViewUtils.changeEditViewBottomLine(hasFocus, editCode)
            }


            // The confirmation field is not part of enabledLogin's test; it only clears the
            // password tip when edited and is compared with the password on submit.
            this.editUserPwd1?.hint = LocaleController.getString("enterPasswordAgain", R.string.enterPasswordAgain)

            //限制输入
            editUserPwd1?.let { setEditFilters(it, BuildVars.getLoginPwdMaxLength(), true, {}, {}) }

            //再次输入密码
            editUserPwd1?.doAfterTextChanged {
                //如果校验失败，输入时隐藏错误提示
                if (!TextUtils.isEmpty(tvPwdTip?.text)) {
                    tvPwdTip!!.text = ""
                }
            }

            imgPwdHide?.setOnClickListener {
                LoginViewUtils.togglePasswordEditTextVisibility(editUserPwd)
                if (isShowPwd) {
                    imgPwdHide?.setImageResource(R.drawable.icon_login_hide_ss)
                    isShowPwd = false
                } else {
                    imgPwdHide?.setImageResource(R.drawable.icon_login_display_ss)
                    isShowPwd = true
                }
            }

            // Uses its own flag and its own icon pair, separate from the first password field.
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

            this.editInviteCodes?.hint = LocaleController.getString("enterReferralCode", R.string.enterReferralCode)
            //邀请码
            editInviteCodes?.doAfterTextChanged {
                //检测是否可以注册
                enabledLogin(
                    editUserName?.text.toString(),
                    editUserPwd?.text.toString(),
                    editUserPwd1?.text.toString()
                )
                //如果校验失败，输入时隐藏错误提示
                if (!TextUtils.isEmpty(tvInviteCodeTips?.text)) {
                    tvInviteCodeTips?.text = ""
                }
            }

            this.editInvitePhoneCodes?.hint = LocaleController.getString("enterReferralCode", R.string.enterReferralCode)
            //邀请码
            editInvitePhoneCodes?.doAfterTextChanged {
                //检测是否可以注册
                enabledPhoneLogin()
                //如果校验失败，输入时隐藏错误提示
                if (!TextUtils.isEmpty(tvInviteCodePhoneTips?.text)) {
                    tvInviteCodePhoneTips?.text = ""
                }
            }

            // Checks in a fixed order and stops at the first failure: password exactly 8
            // characters, confirmation equal to it, then the referral code when both the referral
            // switch and its required switch are on. Only after that is the captcha checked or the
            // name check started.
            tvLogin?.setOnClickListener {
                AndroidUtilities.hideKeyboard(editUserName)
                AndroidUtilities.hideKeyboard(editUserPwd)
                AndroidUtilities.hideKeyboard(editCode)
                AndroidUtilities.hideKeyboard(editInviteCodes)
                val userName = editUserName?.text.toString()
                val userPwd = editUserPwd?.text.toString()

                //校验密码格式
                if (!(editUserPwd?.length() == 8)) {
                    LoginViewUtils.setPwdErrorTip(
                        LocaleController.getString(
                            "PleaseEnterPwdTip4", R.string.PleaseEnterPwdTip4
                        ), tvPwdTip
                    )
                    return@setOnClickListener
                }
                if (editUserPwd1?.text.toString() != userPwd) {
                    LoginViewUtils.setPwdErrorTip(LocaleController.getString("PasswordDoNotMatch", R.string.PasswordDoNotMatch), tvPwdTip)
                    return@setOnClickListener
                }

                //收集邀请码校验
                if (getRegisterReferralCodeSwitch() && getRecommendationCodeRequiredSwitch()) {
                    // Example: 0 characters shows the empty-code tip, 2 or 11 show the length tip,
                    // 3 to 10 pass; an optional code is not length-checked here.
                    val length = editInviteCodes?.text?.length ?: 0
                    if (length == 0) {
                        LoginViewUtils.setPwdErrorTip(
                            LocaleController.getString(
                                "enterReferralCodeTip1", R.string.enterReferralCodeTip1
                            ), tvInviteCodeTips
                        )
                        return@setOnClickListener
                    } else if (length < 3 || length > 10) {
                        LoginViewUtils.setPwdErrorTip(
                            LocaleController.getString(
                                "enterReferralCodeTip", R.string.enterReferralCodeTip
                            ), tvInviteCodeTips
                        )
                        return@setOnClickListener
                    }
                }

                // This choice follows the config switch, not the captcha row's visibility as the
                // phone path does.
                if (getHasCaptchaByUsernameRegister()) {
                    checkVerifyResult(
                        1,
                        captchaToken,
                        editCode?.text.toString().trim(),
                        object : VerifyResultSuccessCallback {
                            // startRegister runs only after the server accepts the captcha.
                            override fun success() {
                                //开始注册流程
                                startRegister(
                                    this@ChannelSSLoginActivity,
                                    userName,
                                    null,
                                    userPwd,
                                    context,
                                    editInviteCodes!!
                                )
                            }
                        },
                        object : VerifyResultFailCallback {
                            override fun fail(code: Int?, message: String?) {
                                imgCaptcha?.let {
                                    getImageCaptcha(
                                        1,
                                        this@ChannelSSLoginActivity,
                                        it,
                                        img_name_load_regi_captcha!!,
                                        object : LoginBaseActivity.AppConfigCallback {
                                            override fun resAppConfig(captchaToken: String?) {
                                                this@AccountAndNumberRegisterView.captchaToken = captchaToken
                                                //设置默认更新按键状态
                                                enabledLogin(
                                                    editUserName?.text.toString(),
                                                    editUserPwd?.text.toString(),
                                                    editUserPwd1?.text.toString()
                                                )
                                            }
                                        })
                                }
                                setEditInputTip(code, message, tvCodeTip, editCode)
                            }
                        })
                } else {
                    // Same steps as startRegister written inline: spinner, cleared password tip,
                    // then accountCheckAccountName with the referral code, or null when it is
                    // empty.
                    if (progressDialog == null) {
                        progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
                    }
                    LoginViewUtils.setPwdErrorTip("", tvPwdTip)
                    accountCheckAccountName(
                        userName,
                        userPwd,
                        tvUserNameTip!!,
                        editInviteCodes?.text?.takeIf { !StringUtils.isEmpty(it) }?.toString(),
                        tvInviteCodeTips
                    )
                }
            }

            //选择国家
            this.editCountryCode?.setOnClickListener {
                val fragment = CountrySelectActivity(true)
                fragment.setCountrySelectActivityDelegate(object : CountrySelectActivity.CountrySelectActivityDelegate {
                    override fun didSelectCountry(country: CountrySelectActivity.Country) {
                        currentCountry = country
                        selectCountry(country)
                        enabledPhoneLogin()
                    }
                })
                presentFragment(fragment)
            }

            // 输入电话号码
            this.editPhone?.hint = LocaleController.getString("enterYourPhone", R.string.enterYourPhone)
            // Clears a stale phone tip and re-checks the send button on each edit.
            this.editPhone?.doAfterTextChanged {
                //如果校验失败，输入时隐藏错误提示
                if (!TextUtils.isEmpty(tvPhonesTip?.text)) {
                    tvPhonesTip!!.text = ""
                }
                //检测是否可以登录
                enabledPhoneLogin()
            }

            this.editPhone?.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                LoginViewUtils.changeEditViewBottomLine(hasFocus, editPhone)
            }

            // 输入验证码
            this.editPhoneCode?.hint = LocaleController.getString("enterGraphicCode", R.string.enterGraphicCode)

            editPhoneCode?.let { setEditFilters(it, 8, false, {}, {}) }
            this.editPhoneCode?.doAfterTextChanged {
                //检测是否可以登录
                enabledPhoneLogin()
                if (!TextUtils.isEmpty(tvCodePhoneTip?.text)) {
                    tvCodePhoneTip!!.text = ""
                }
            }

            this.editPhoneCode?.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                LoginViewUtils.changeEditViewBottomLine(hasFocus, editPhoneCode)
            }


            this.tvPhoneLogin?.text = LocaleController.getString("sendVerificationCode", R.string.sendVerificationCode)
            // Clears all three phone tips, checks a required referral code with the same 3 to 10
            // rule as the name form, then checks the type 11 captcha when its row is visible
            // before sendCode.
            this.tvPhoneLogin?.setOnClickListener {
                AndroidUtilities.hideKeyboard(editPhone)
                AndroidUtilities.hideKeyboard(editPhoneCode)
                AndroidUtilities.hideKeyboard(editInvitePhoneCodes)
                tvCodePhoneTip?.text = ""
                tvPhonesTip?.text = ""
                tvInviteCodePhoneTips?.text = ""

                //收集邀请码校验
                if (getRegisterReferralCodeSwitch() && getRecommendationCodeRequiredSwitch()) {
                    val length = editInvitePhoneCodes?.text?.length ?: 0
                    if (length == 0) {
                        LoginViewUtils.setPwdErrorTip(
                            LocaleController.getString(
                                "enterReferralCodeTip1", R.string.enterReferralCodeTip1
                            ), tvInviteCodePhoneTips
                        )
                        return@setOnClickListener
                    } else if (length < 3 || length > 10) {
                        LoginViewUtils.setPwdErrorTip(
                            LocaleController.getString(
                                "enterReferralCodeTip", R.string.enterReferralCodeTip
                            ), tvInviteCodePhoneTips
                        )
                        return@setOnClickListener
                    }
                }

                if (llPhoneImgCode != null && llPhoneImgCode?.visibility == View.VISIBLE) {
                    checkVerifyResult(
                        11,
                        captchaToken,
                        editPhoneCode?.text.toString().trim(),
                        object : VerifyResultSuccessCallback {
                            override fun success() {
                                sendCode()
                            }
                        },
                        object : VerifyResultFailCallback {
                            // A failed check fetches a new type 11 captcha, re-checks the button
                            // once the token is stored and hands the code and message to
                            // setEditInputTip.
                            override fun fail(code: Int?, message: String?) {
                                imgPhoneCaptcha?.let {
                                    getImageCaptcha(
                                        11,
                                        this@ChannelSSLoginActivity,
                                        it,
                                        img_phone_load_regi_captcha!!,
                                        object : LoginBaseActivity.AppConfigCallback {
                                            override fun resAppConfig(captchaToken: String?) {
                                                this@AccountAndNumberRegisterView.captchaToken = captchaToken
                                                enabledPhoneLogin()
                                            }

                                        })
                                }
                                setEditInputTip(code, message, tvCodePhoneTip, editPhoneCode)
                            }
                        })
                } else {
                    sendCode()
                }
            }
        }

        /** Registration by name once the captcha is accepted: the account-name check, then the sign-up. */
        fun startRegister(fragment: LoginBaseActivity, userName: String, phone: String?, userPwd: String, context: Context, editInviteCodes: EditText) {
            if (progressDialog == null) {
                progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
            }
            // The password tip is cleared before the request, so an earlier mismatch message does
            // not stay on screen.
            LoginViewUtils.setPwdErrorTip("", tvPwdTip)
            fragment.accountCheckAccountName(userName, userPwd, tvUserNameTip!!, editInviteCodes.text?.takeIf { !StringUtils.isEmpty(it) }?.toString(), tvInviteCodeTips)
        }

        /**
         * Same as the login page's sendCode except that it passes true, and on success it adds the
         * phone referral code to the Bundle under "inviteCode", as null when empty, for
         * PhoneVerificationCodeView.setParams.
         */
        fun sendCode() {
            if (progressDialog == null) {
                progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
            }
            onNextSendCode(
                currentCountry?.code ?: "",
                editPhone?.text.toString(),
                tvPhonesTip!!,
                true,
                progressDialog!!,
                object : SendCodeNextCallback {
                    override fun nextViewPage(params: Bundle) {
                        moveChildView(false)
                        params.putString("inviteCode", editInvitePhoneCodes?.text?.toString()?.takeIf { it.isNotEmpty() })
                        setPage(2,
                            true,
                            params,
                            false,
                            currentViewNum,
                            views!!,
                            CurrentViewNumSetter(this@ChannelSSLoginActivity),
                            {
                                //开始前

                            })
                    }

                },
                object : SendCodeFailCallback {
                    // A failed send fetches a new type 11 captcha; here a null token also replaces
                    // the stored one.
                    override fun fail(code: Int?, message: String?) {
                        imgPhoneCaptcha?.let {
                            getImageCaptcha(
                                11,
                                this@ChannelSSLoginActivity,
                                it,
                                img_phone_load_regi_captcha!!,
                                object : LoginBaseActivity.AppConfigCallback {
                                    override fun resAppConfig(captchaToken: String?) {
                                        this@AccountAndNumberRegisterView.captchaToken = captchaToken
                                        //设置默认更新按键状态
                                        enabledPhoneLogin()
                                    }

                                })
                        }
                    }

                })
        }

        //设置登录按键是否可以点击
        fun enabledLogin(userName: String?, userPwd: String?, userPwd1: String?) {
            if (llImgCode != null && llImgCode?.visibility == View.VISIBLE) {
                tvLogin?.let {
                    it.isEnabled = !(userName.isNullOrEmpty() || userPwd.isNullOrEmpty() || userName.length < 5 || editCode?.length() == 0)
                }
            } else {
                tvLogin?.let {
                    it.isEnabled = !(userName.isNullOrEmpty() || userPwd.isNullOrEmpty() || userName.length < 5)
                }
            }
        }

        //设置登录按键是否可以点击
        fun enabledPhoneLogin() {
            if (llPhoneImgCode != null && llPhoneImgCode?.visibility == View.VISIBLE) {
                tvPhoneLogin?.let {
                    it.isEnabled = !(editPhone?.text.toString().length <= 0 || currentCountry == null || editPhoneCode?.length() == 0)
                }
            } else {
                tvPhoneLogin?.let {
                    it.isEnabled = !(editPhone?.text.toString().length <= 0 || currentCountry == null)
                }
            }
        }
    }

    /**
     * Page 2: shows the number a code was sent to, counts down until a resend is allowed, and
     * submits the code by itself once it reaches the expected length. setParams fills its fields
     * from the Bundle built by the sending page, and resetParam empties them.
     */
    inner class PhoneVerificationCodeView(context: Context) : SlideView(context) {
        /**
         * Expected code length from the Bundle. While it is 0, auto-submit is off, and the length
         * filter set from it blocks all input.
         */
        var length = 0
        /**
         * True when the resend link may be used: the timer's onFinish sets it, and so does
         * auto-submit while a code is checked; onTick and setParams set it back to false.
         */
        var isTimeOut = false
        private var timer: CountDownTimer? = null
        /**
         * Countdown length in seconds, read from the Bundle or set to 60 after a resend.
         */
        var timeout = 0
        var inviteCode: String? = null
        private var progressDialog: AlertDialog? by this@ChannelSSLoginActivity::progressDialog
        private var tvPhoneTitle: TextView? = null

        var tvCodeTip: TextView? = null
        private var tvSendTip: TextView? = null

        var editCode: EditText? = null
        private var llVerifCode: LinearLayout? = null
        var tvErrorTip: TextView? = null
        var phone_number: String? = null
        var phone_code_hash: String? = null


        init {
            var view = LayoutInflater.from(context)
                .inflate(R.layout.layout_phone_verification_code, this)

            this.tvPhoneTitle = view.findViewById(R.id.tv_phone_titles)
            this.tvCodeTip = view.findViewById(R.id.tv_code_tip)
            this.tvSendTip = view.findViewById(R.id.tv_send_tip)
            this.tvErrorTip = view.findViewById(R.id.tv_error_tip)
            this.editCode = view.findViewById(R.id.edit_code)
            this.llVerifCode = view.findViewById(R.id.ll_verif_code)

            this.tvPhoneTitle?.setTextColor(Color.parseColor("#959595"))
            this.tvSendTip?.setTextColor(Color.parseColor("#2B2B2B"))
            this.tvCodeTip?.setTextColor(Color.parseColor("#B6B6BA"))
            ContextCompat.getColor(context, R.color.color2B2B2B)
            this.editCode?.setHintTextColor(ContextCompat.getColor(context, R.color.colorCCCCCC))
            this.editCode?.setTextColor(ContextCompat.getColor(context, R.color.color2B2B2B))
            this.llVerifCode?.background = context.getDrawable(R.drawable.bottom_line_ss)
            this.editCode?.background = null

            this.tvPhoneTitle?.text = LocaleController.getString("verificationCode", R.string.verificationCode)
            editCode?.let {
                it.hint = LocaleController.getString("PleaseEnterCodes", R.string.PleaseEnterCodes)
                it.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                    LoginViewUtils.changeEditViewBottomLine(hasFocus, llVerifCode)
                }

                // Example: with length 5, the fifth character stops the countdown, sets isTimeOut
                // so the resend link works during the check, clears an old error and calls
                // verifyPhoneCode with the typed code, stored number, hash and referral code.
                it.doAfterTextChanged { s ->
                    if (length > 0 && s?.length == length) {
                        isTimeOut = true
                        timer?.cancel()
                        if (!TextUtils.isEmpty(tvErrorTip?.text)) {
                            tvErrorTip?.text = ""
                        }
                        verifyPhoneCode(
                            phone_number ?: "",
                            phone_code_hash ?: "",
                            editCode?.text.toString(),
                            inviteCode,
                            this@ChannelSSLoginActivity,
                            tvErrorTip!!,
                            object : LoginBaseActivity.VerifyPhoneNumberCallback {
                                // resetParam comes first and empties the stored number, hash and
                                // timer; the rest is the same account setup order as the login
                                // page's success path.
                                override fun success(authorization: Authorization?) {
                                    resetParam()
                                    //保存登录账户
                                    setAccount(authorization?.userId)
                                    UserConfig.getInstance(currentAccount).clearConfig()
                                    MessagesController.getInstance(currentAccount).cleanup()
                                    UserConfig.getInstance(currentAccount).syncContacts = true
                                    UserConfig.getInstance(currentAccount).saveConfig(true)
                                    val userConfig = UserConfig.getInstance(currentAccount)
                                    MessagesController.getInstance(currentAccount).putUser(userConfig.getCurrentUser(), true, true)
                                    ContactsController.getInstance(currentAccount).checkAppAccount()
                                    MessagesController.getInstance(currentAccount).checkPromoInfo(true)
                                    ConnectionsManager.getInstance(currentAccount).updateDcSettings()
                                    NotificationsController.getInstance(currentAccount).showNotifications()
                                    onAuthSuccess()
                                }

                            },
                            object : LoginBaseActivity.VerifyPhoneNumberFailCallback {
                                // Restarts the countdown from the full timeout and only hides the
                                // keyboard; the code and stored values stay, so deleting and
                                // retyping the last character submits again.
                                override fun fail(code: Int?, message: String?) {
                                    startCountDownTimer()
                                    resetParam(false)
                                }
                            })
                    }
                }
            }

            // Acts only while isTimeOut is true. The callback replaces the stored hash and number,
            // sets the timeout to 60 seconds and the expected length to 6 whatever the Bundle
            // said, restarts the countdown and clears the field so the next six characters submit.
            tvCodeTip?.let {
                it.setOnClickListener {
                    if (isTimeOut) {
                        if (progressDialog == null) {
                            progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
                        }
                        resendCode(
                            phone_number ?: "",
                            phone_code_hash ?: "",
                            tvErrorTip!!,
                            this@ChannelSSLoginActivity,
                            object : ResendCodeCallback {
                                override fun resend(phone_code_hash: String?, phone_number: String?) {
                                    this@PhoneVerificationCodeView.phone_code_hash = phone_code_hash
                                    this@PhoneVerificationCodeView.phone_number = phone_number
                                    timeout = 60
                                    length = 6
                                    isTimeOut = false
                                    startCountDownTimer()
                                    progressDialog?.dismiss()
                                    editCode?.text?.clear()
                                }
                            })

                    }
                }
            }
        }

        /**
         * Cancels any running timer so only one counts down. Each one-second tick shows the whole
         * seconds left, rounded down, so a 60-second timeout first shows about 59; onFinish turns
         * the link active and shows the refresh text with a fixed suffix.
         */
        fun startCountDownTimer() {
            timer?.cancel()
            tvCodeTip?.setTextColor(Color.parseColor("#FFB6B6BA"))
            timer = object : CountDownTimer(timeout * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    tvCodeTip?.text = LocaleController.formatString("SmsText", R.string.SmsText, millisUntilFinished / 1000)
                    isTimeOut = false
                }

                override fun onFinish() {
                    isTimeOut = true
                    tvCodeTip?.setTextColor(Color.parseColor("#28A5FF"))
                    tvCodeTip?.text = LocaleController.getString("refreshCode", R.string.refreshCode) + " (" + "重新获取>" + ")"
                }
            }
            timer?.start()
        }

        /**
         * With the default true, setParams gets an empty Bundle: timeout and length read as 0, the
         * number, hash and referral code as null, and the code field gets a zero-length filter;
         * the timer that setParams starts is cancelled just after. With false, only the keyboard
         * is hidden.
         */
        fun resetParam(isClearParam: Boolean? = true) {
            if (isClearParam == true) {
                setParams(Bundle(), false)
                timer?.cancel()
            }
            AndroidUtilities.hideKeyboard(editCode)
        }

        /**
         * Drops any leftover spinner and empties the code field.
         */
        override fun onShow() {
            super.onShow()
            progressDialog?.dismiss()
            progressDialog = null
            editCode?.setText("")
        }

        /**
         * Leaving the page resets the stored values and timer, so returning needs a new Bundle
         * from setParams.
         */
        override fun onHide() {
            super.onHide()
            resetParam()
            progressDialog?.dismiss()
            progressDialog = null
            AndroidUtilities.hideKeyboard(editCode)
        }

        /**
         * The fragment's onBackPressed calls this with true; the reset runs before the base
         * handling.
         */
        override fun onBackPressed(force: Boolean): Boolean {
            resetParam()
            return super.onBackPressed(force)
        }


        /**
         * A null Bundle leaves everything unchanged, and missing keys read as 0 or null. The
         * number is shown as "+" plus the stored digits formatted by PhoneFormat with dashes
         * turned into spaces, then the countdown restarts and the field is limited to length
         * characters.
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
            tvSendTip?.let {
                it.text = PhoneFormat.getInstance().format("+" + phone_number).replace("-", " ")
            }
            isTimeOut = false
            startCountDownTimer()
            // This replaces any earlier filters on the field; with length 0 nothing can be typed.
            editCode?.filters = arrayOf<InputFilter>(LengthFilter(length))
        }
    }

    /**
     * A (String, Int) -> Unit function object that stores a captcha token and its expire time on
     * the register view it holds.
     */
    class RegisterPhoneCaptchaRefreshTokenSetter(private val registerView: ChannelSSLoginActivity.AccountAndNumberRegisterView) : (String, Int) -> Unit  {
        override fun invoke(captchaTokens: String, expireTime: Int) {
            registerView.captchaToken = captchaTokens
            registerView.captchaExpireTime = expireTime
        }

    }

    /**
     * TextWatcher for the code page: every change clears the error tip, and once the text length
     * equals a nonzero expected length it hides the keyboard and calls reqAuthSignIn with the
     * view's number, hash and referral code, with ResetPhoneCodeParamCallback built on the same
     * view.
     */
    class CodeInputWatcher(private val owner: ChannelSSLoginActivity.PhoneVerificationCodeView, private val host: ChannelSSLoginActivity) : TextWatcher {
        // 在文本改变之前调用的方法
        override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        // 在文本改变的时候会调用的方法
        override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        // 在文本改变之后调用的方法
        override fun afterTextChanged(editable: Editable?) {
            owner.tvErrorTip?.text = ""
            if (owner.length != 0 && editable != null && editable.length == owner.length) {
                AndroidUtilities.hideKeyboard(owner.editCode)
                host.reqAuthSignIn(
                    editable.toString(),
                    owner.phone_number ?: "",
                    owner.phone_code_hash ?: "",
                    owner.tvErrorTip!!,
                    host,
                    owner.inviteCode,
                    ResetPhoneCodeParamCallback(owner)
                )
            }
        }
    }

    /**
     * Clears the phone captcha tip and re-runs the login page's send-button rule after every edit.
     */
    class CodePhoneTipWatcher(private val owner: ChannelSSLoginActivity.PasswordAndPhoneLoginView) : TextWatcher {

        // 在文本改变之前调用的方法
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

        // 在文本改变的时候会调用的方法
        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

        // 在文本改变之后调用的方法
        override fun afterTextChanged(editable: Editable?) {
            owner.tvCodePhoneTip?.text = ""
            owner.enabledPhoneLogin()
        }
    }

    /**
     * Clears the password tip and re-runs enabledLogin with the edited text as the password and
     * the name and captcha taken from the fields.
     */
    class PwdTipWatcher(private val owner: ChannelSSLoginActivity.PasswordAndPhoneLoginView) : TextWatcher {

        // 在文本改变之前调用的方法
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

        // 在文本改变的时候会调用的方法
        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

        // 在文本改变之后调用的方法
        override fun afterTextChanged(editable: Editable?) {
            owner.tvPwdTip?.text = ""
            owner.enabledLogin(
                owner.editUserAndPhone?.text.toString(),editable.toString(),  owner.editCode?.text.toString()
            )
        }
    }

    /**
     * Applies a TL_auth_sentCode reply to the code page: new timeout and hash, isTimeOut cleared
     * and the countdown restarted; the expected length is left unchanged.
     */
    internal class SentCodeResponseHandler(private val owner: ChannelSSLoginActivity.PhoneVerificationCodeView) :
        Function1<TLRPC.TL_auth_sentCode, Unit> {
        override fun invoke(p1: TLRPC.TL_auth_sentCode) {
            owner.isTimeOut = false
            owner.timeout = p1.timeout
            owner.phone_code_hash = p1.phone_code_hash
            owner.startCountDownTimer()
        }
    }

    /**
     * Rejects a whole insertion into the registration name field when it breaks a rule, showing
     * the reason in the view's name tip, and clears the tip when the insertion is accepted.
     */
    class UserNameInputFilter(private val registerView: ChannelSSLoginActivity.AccountAndNumberRegisterView) : InputFilter {
        /**
         * Letters A to Z, a to z and digits only, matched against the whole inserted text; the *
         * lets an empty insertion such as a deletion pass.
         */
        private var regex = "^[A-Za-z0-9]*$"
        private var firstLetterRegex = "^[A-Za-z]*$" //开头必须是字母

        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
            var tip: String
            // The letter rule applies to text put at the start, so typing "1" first is refused
            // but "a1" is allowed.
            if (dstart == 0 && source.isNotEmpty() && !Pattern.matches(firstLetterRegex, source.subSequence(0, 1))) {
                tip = LocaleController.getString("initialLetter", R.string.initialLetter)
                LoginViewUtils.setUserNameErrorTip(tip, registerView.tvUserNameTip)
                return ""
            }
            // Example: pasting "ab_c" after "x" fails here, and because an empty string is
            // returned nothing from that paste is inserted.
            if (!Pattern.matches(regex, source)) {
                tip = LocaleController.getString("pleaseEnterletters", R.string.pleaseEnterletters)
                LoginViewUtils.setUserNameErrorTip(tip, registerView.tvUserNameTip)
                return ""
            }
            // Any accepted insertion, deletions included, clears the tip and keeps the source as
            // typed.
            LoginViewUtils.setUserNameErrorTip("", registerView.tvUserNameTip)
            return source
        }

    }
}
