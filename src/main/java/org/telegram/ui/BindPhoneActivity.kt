/*
 * Runs a two-page flow that links a phone number to the current account. The first page
 * (EditPhoneNumberView) collects an area code, a phone number and an image captcha answer.
 * reqCaptcha fetches the captcha, setImgCaptcha shows it, and checkVerifyResult checks the answer
 * before sendVerificationCode asks the server to send an SMS code. A successful send stores the
 * returned hash through setParams and the resend delay in timeout, slides to the second page
 * (SmsVerificationView) with setPage and starts the countdown; that page's button then passes the
 * hash and the typed code to bindPhoneNumber. Both pages write shared fields of the outer
 * fragment, so they must be built in the order initView uses, and setEnabled decides each page's
 * floating button from currentViewNum.
 */
package org.telegram.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import java.io.BufferedReader
import java.io.InputStreamReader
import org.json.JSONObject
import org.telegram.PhoneFormat.PhoneFormat
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.BuildVars
import org.telegram.messenger.FileLog
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.messenger.UserConfig
import org.telegram.messenger.utils.DeviceUtils
import org.telegram.tgnet.ConnectionsManager
import org.telegram.tgnet.TLRPC.TL_account_bindPhone
import org.telegram.tgnet.TLRPC.TL_account_checkCaptchaAnswer
import org.telegram.tgnet.TLRPC.TL_account_sendBindPhoneCode
import org.telegram.tgnet.TLRPC.TL_auth_captchaInfo
import org.telegram.tgnet.TLRPC.TL_auth_getCaptcha
import org.telegram.tgnet.TLRPC.TL_auth_sentCode
import org.telegram.tgnet.TLRPC.TL_dataJSON
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.ActionBar.BackDrawable
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.ActionBar.Theme.getColor
import org.telegram.ui.Components.AlertsCreator
import org.telegram.ui.Components.EditTextBoldCursor
import org.telegram.ui.Components.HintAlertView
import org.telegram.ui.Components.LayoutHelper
import org.telegram.ui.Components.SlideView
import org.telegram.ui.CountrySelectActivity.Country
import org.telegram.ui.newlogin.LoginViewUtils

/**
 * The fields below are mostly filled by the page views' init blocks rather than by createView, so
 * they stay null until initView has run.
 */
class BindPhoneActivity : BaseFragment() {
    private var pagesContainer: FrameLayout? = null
    private var floatingButtonContainer: FrameLayout? = null
    private var smsVerificationButton: TextView? = null
    private var progressDialog: AlertDialog? = null
    /**
     * Countdown shown on the resend button; startCountDownTimer starts it after each successful
     * send, and back navigation and onFragmentDestroy cancel it.
     */
    private var timer: CountDownTimer? = null
    private var editVerificationCodes: EditTextBoldCursor? = null
    /**
     * Hash from the last successful send, copied in by setParams and sent with the typed code by
     * bindPhoneNumber; each later successful send replaces it.
     */
    private var phoneCodeHash: String? = null
    /**
     * Resend delay in seconds, taken from the server's sent-code reply; startCountDownTimer
     * multiplies it by 1000, so 60 gives a 60000 ms countdown.
     */
    private var timeout: Int = 0
    /**
     * reqCaptcha and checkVerifyResult both send this same value as check_type.
     */
    private val checkType: Int = 21
    /**
     * Gate for the resend button: true allows a send. It is cleared as soon as a send starts, and
     * set again when the countdown finishes, when a send fails, or on back navigation.
     */
    private var isTimeOut: Boolean = true
    private var fragment: CountrySelectActivity? = null
    private var profileActivity: ProfileActivity? = null
    /**
     * Index into views of the page on screen: 0 is the phone page and 1 the code page. setPage
     * reports the new index through its callback, and setEnabled branches on it.
     */
    var currentViewNum: Int = 0
    var editPhoneNumber: EditTextBoldCursor? = null
    private var graphicsCodesImage: ImageView? = null
    var editGraphicsCodes: EditTextBoldCursor? = null
    /**
     * Token of the latest captcha, replaced every time setImgCaptcha receives one, and sent back
     * with the typed answer in checkVerifyResult.
     */
    private var captchaToken: String? = null
    var phoneAreaCodes: TextView? = null
    var errorMessageTv: TextView? = null
    var smsVerificationTvTip: TextView? = null
    /**
     * Read from the captcha's JSON data; it keeps its previous value when that data does not
     * parse.
     */
    var captchaExpireTime: Int = 0
    private companion object {

    }
    @SuppressLint("ObjectAnimatorBinding")
    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setTitle(LocaleController.getString("BindPhone", R.string.BindPhone))

        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // Id -1 is the back arrow: on the first page it closes the fragment, and on the
                // code page it returns to the phone page instead.
                if (id == -1) {
                    if (currentViewNum == 0) {
                        finishFragment()
                    } else {
                        // Slides back (back = true) and then resets the whole flow. All three
                        // inputs are cleared, the countdown is stopped and resending unlocked, and
                        // reqCaptcha fetches a new captcha image and token for the phone page.
                        setPage(0, true, null, true, currentViewNum, views!!) { page -> currentViewNum = page }
                        smsVerificationTvTip?.setText(LocaleController.getString("EnterSendText", R.string.EnterSendText))
                        editPhoneNumber?.setText(null)
                        editGraphicsCodes?.setText(null)
                        editVerificationCodes?.setText(null)
                        timer?.cancel()
                        isTimeOut = true
                        errorMessageTv!!.setText(LocaleController.getString("SendText", R.string.SendText))
                        smsVerificationButton!!.setTextColor(getColor("dialogTextBlue"))
                        smsVerificationTvTip?.setText("")
                        reqCaptcha()
                    }
                }
            }
        })

        // One FrameLayout is both the fragment's root and the container that stacks the two pages.
        fragmentView = FrameLayout(context)
        pagesContainer = fragmentView as FrameLayout
        // initView must run before anything touches views or the shared text fields, since those
        // are created inside the page constructors.
        initView(context)
        profileActivity = ProfileActivity(arguments)
        return fragmentView
    }

    private var views: Array<SlideView>? = null

    private fun initView(context: Context) {
        // Page order sets the indexes used by currentViewNum and setPage: 0 is the phone page and
        // 1 the code page. The phone page is built first, so its init already calls reqCaptcha
        // while the code page does not exist yet.
        views = arrayOf<SlideView>(EditPhoneNumberView(context), SmsVerificationView(context))

        // Only page 0 starts visible. Both pages fill the container on top of each other, and
        // setPage moves between them by visibility and translation.
        for (a in views!!.indices) {
            views!![a]!!.setVisibility(if (a == 0) View.VISIBLE else View.GONE)
            pagesContainer?.addView(
                views!![a],
                LayoutHelper.createFrame(
                    LayoutHelper.MATCH_PARENT,
                    LayoutHelper.MATCH_PARENT.toFloat(),
                    Gravity.CENTER,
                    0f,
                    0f,
                    0f,
                    0f
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds currentViewNum from whichever page is visible: 1 when the code page is showing,
        // otherwise 0.
        currentViewNum = if (views?.get(1)?.visibility == View.VISIBLE) {
            1
        } else {
            if ((views?.get(0))?.visibility == View.VISIBLE) {
                0
            } else {
                0
            }
        }

        // Resize mode lets the keyboard shrink the layout while this screen is shown;
        // onFragmentDestroy switches it back with requestAdjustNothing.
        AndroidUtilities.requestAdjustResize(parentActivity, classGuid)
    }

    private fun startCountDownTimer() {
        // Cancelling first ensures that a resend starting a new countdown leaves only one timer
        // running.
        timer?.cancel()
        // The button changes colour while counting down; onFinish restores the dialogTextBlue
        // colour.
        smsVerificationButton?.setTextColor(Color.parseColor("#FF8E8E92"))
        // Ticks once a second for timeout seconds. With timeout 60 the button reads about (60s),
        // (59s) and so on until onFinish puts back the resend label; a timeout of 0 ends the
        // countdown at once.
        timer = object : CountDownTimer(timeout * 1000L, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                smsVerificationButton?.setText("(" + millisUntilFinished / 1000 + "s)")
            }

            override fun onFinish() {
                smsVerificationButton?.setText(LocaleController.getString("ReSend", R.string.ReSend))
                smsVerificationButton!!.setTextColor(getColor("dialogTextBlue"))
                // The resend button accepts a tap again only after the full delay, apart from a
                // failed send or back navigation.
                isTimeOut = true

            }
        }.start()
    }

    /**
     * Code page: a digit-only field for the SMS code, a floating check button that submits it
     * through bindPhoneNumber, and a resend button gated by isTimeOut. Its init writes the outer
     * fields smsVerificationButton, smsVerificationTvTip, editVerificationCodes and
     * floatingButtonContainer.
     */
    @SuppressLint("ObjectAnimatorBinding", "MissingInflatedId")
    inner class SmsVerificationView(context: Context) : SlideView(context) {
        private var smsVerificationFramelayout: FrameLayout? = null
        var codeCheckButton: ImageView? = null
        private var codePageLayout: RelativeLayout? = null

        init {
            // Inflating into this view makes the layout its child, so the findViewById calls below
            // search only this page.
            var view = LayoutInflater.from(context).inflate(R.layout.activity_bind_phone1, this)

            smsVerificationFramelayout = view.findViewById(R.id.sms_verification_framelayout)
            smsVerificationButton = view.findViewById(R.id.sms_verification_button)
            codePageLayout = view.findViewById(R.id.bind_phone_relativelayout2)
            // floatingButtonContainer is shared with the phone page. This page's check button is
            // added to it further down in this same init, while the field still points at this
            // page's container.
            floatingButtonContainer = view.findViewById(R.id.bind_phone_floatingButton)
            smsVerificationTvTip = view.findViewById(R.id.sms_verification_tip)

            editVerificationCodes = EditTextBoldCursor(context)
            editVerificationCodes!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
            editVerificationCodes!!.setRawInputType(InputType.TYPE_CLASS_NUMBER)
            editVerificationCodes!!.setHint(LocaleController.getString("EditVerification", R.string.EditVerification))
            editVerificationCodes!!.setHintTextColor(Color.parseColor("#B6B6BA"))
            editVerificationCodes!!.setBackgroundDrawable(null)
            editVerificationCodes!!.setMaxLines(1)
            editVerificationCodes!!.setTextColor(getColor("windowBackgroundWhiteBlackText"))
            editVerificationCodes!!.setCursorColor(getColor("windowBackgroundWhiteBlackText"))
            // setFilters replaces all filters with a digit check followed by a five-character
            // limit.
            editVerificationCodes!!.setFilters(
                arrayOf<InputFilter>(
                    // digits only
                    object : InputFilter {
                        override fun filter(
                            source: CharSequence,
                            start: Int,
                            end: Int,
                            dest: Spanned,
                            dstart: Int,
                            dend: Int
                        ): CharSequence? {
                            // Rejects the whole inserted chunk if any character is not a digit,
                            // rather than stripping it, so pasting 12a3 inserts nothing. Returning
                            // null keeps the input unchanged.
                            for (i in start until end) {
                                if (!Character.isDigit(source[i])) {
                                    return ""
                                }
                            }
                            return null
                        }
                    },
                    InputFilter.LengthFilter(5)
                )
            )

            smsVerificationFramelayout!!.addView(
                editVerificationCodes,
                LayoutHelper.createLinear(
                    250,
                    LayoutHelper.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL,
                    16,
                    0,
                    0,
                    0
                )
            )
            // Every edit re-runs setEnabled, which on this page shows the check button only while
            // the code field is non-empty.
            editVerificationCodes!!.doAfterTextChanged { setEnabled(codeCheckButton) }

            codeCheckButton = ImageView(context)
            codeCheckButton!!.setScaleType(ImageView.ScaleType.CENTER)
            val drawable: Drawable =
                Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(56f),
                    getColor("key_floatingButtonBg"),
                    getColor("chats_actionPressedBackground")
                )
            codeCheckButton!!.setBackgroundDrawable(drawable)
            codeCheckButton!!.setColorFilter(
                PorterDuffColorFilter(
                    getColor("chats_actionIcon"),
                    PorterDuff.Mode.MULTIPLY
                )
            )
            // Pressing raises translationZ from 2dp to 4dp over 200 ms, and leaving the pressed
            // state drops it back.
            val animator = StateListAnimator()
            animator.addState(
                intArrayOf(android.R.attr.state_pressed),
                ObjectAnimator.ofFloat(
                    codeCheckButton,
                    "translationZ",
                    AndroidUtilities.dp(2f).toFloat(),
                    AndroidUtilities.dp(4f).toFloat()
                ).setDuration(200)
            )
            animator.addState(
                intArrayOf(),
                ObjectAnimator.ofFloat(
                    codeCheckButton,
                    "translationZ",
                    AndroidUtilities.dp(4f).toFloat(),
                    AndroidUtilities.dp(2f).toFloat()
                ).setDuration(200)
            )
            codeCheckButton!!.setStateListAnimator(animator)
            // A 56dp oval outline makes the elevation shadow round, to match the circular
            // background.
            codeCheckButton!!.setOutlineProvider(object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setOval(0, 0, AndroidUtilities.dp(56f), AndroidUtilities.dp(56f))
                }
            })
            codeCheckButton!!.setImageResource(R.drawable.floating_check)
            floatingButtonContainer!!.addView(
                codeCheckButton,
                LayoutHelper.createFrameRelatively(
                    56f,
                    56f,
                    Gravity.CENTER
                )
            )
            // Reads the phone page's fields at click time, with the + removed from the area code,
            // so +86 becomes 86. Binding errors are shown in smsVerificationTvTip.
            codeCheckButton!!.setOnClickListener {
                val countryCode = phoneAreaCodes?.getText().toString().replace("+", "")
                val phone = editPhoneNumber?.getText().toString()
                val verificationCode = editVerificationCodes?.getText().toString()
                bindPhoneNumber(countryCode, phone, verificationCode, smsVerificationTvTip!!)
            }
            // Hidden until setEnabled sees a non-empty code.
            codeCheckButton!!.setVisibility(View.GONE)

            codePageLayout!!.setBackgroundColor(getColor("windowBackgroundGray"))
            smsVerificationFramelayout!!.setBackgroundColor(getColor("dialogBackground"))

            smsVerificationButton!!.setTextColor(getColor("dialogTextBlue"))
            // Resend: while a countdown runs, isTimeOut is false and taps do nothing. Both tip
            // arguments are smsVerificationTvTip, so success and error text both appear on this
            // page.
            smsVerificationButton!!.setOnClickListener {
                if (isTimeOut) {
                    val countryCode = phoneAreaCodes?.getText().toString().replace("+", "")
                    val phone = editPhoneNumber?.getText().toString()
                    sendVerificationCode(
                        countryCode,
                        phone,
                        smsVerificationTvTip!!,
                        smsVerificationTvTip!!
                    ) { bundle -> setParams(bundle) }
                    // Cleared right after the request is sent, so taps before the reply cannot
                    // send again. The reply then either starts the countdown or sets the flag back
                    // to true.
                    isTimeOut = false
                }
            }

        }

        /**
         * Showing or hiding this page dismisses and drops any progress dialog left by
         * sendVerificationCode.
         */
        override fun onShow() {
            super.onShow()
            if (progressDialog != null) progressDialog?.dismiss()
            progressDialog = null
        }

        override fun onHide() {
            super.onHide()
            if (progressDialog != null) progressDialog?.dismiss()
            progressDialog = null
        }
    }

    /**
     * Phone page: an area code with a country picker, an 11-digit phone field, an image captcha
     * with a four-character answer and a refresh link, and a floating next button that runs
     * savePhone. Its init loads the country list from assets and ends by requesting the first
     * captcha.
     */
    @SuppressLint("ObjectAnimatorBinding")
    inner class EditPhoneNumberView(context: Context) :
        SlideView(context) {
        private var graphicsCodesError: TextView? = null
        private var phonePageLayout: RelativeLayout? = null
        private var phoneEditLayout: LinearLayout? = null
        private var graphicsCodesLayout: FrameLayout? = null
        private var newPhone: TextView? = null
        private var phoneAreaCodesTv: TextView? = null
        private var divider1: View? = null
        private var divider2: View? = null
        private var updateGraphicsCodesTv: TextView? = null
        private var phoneAreaCodesLinearLayout: FrameLayout? = null
        private var bufferedReader: BufferedReader? = null
        private val languageMap: HashMap<String, String>? = null
        private var currentCountry: CountrySelectActivity.Country? = null
        private var phoneNextButton: ImageView? = null
        /**
         * Filled from the countries asset in init and handed to every CountrySelectActivity this
         * page opens.
         */
        private val countriesArray = ArrayList<CountrySelectActivity.Country>()

        init {
            var view = LayoutInflater.from(context).inflate(R.layout.activity_bind_phone, this)

            phonePageLayout = view.findViewById(R.id.bind_phone_RelativeLayout)
            // This is the same shared field the code page sets. This page's next button is added
            // to it below, before the code page's init reassigns the field.
            floatingButtonContainer = view.findViewById(R.id.bind_phone_floatingButton)
            phoneEditLayout = view.findViewById(R.id.phone_layout)
            graphicsCodesLayout = view.findViewById(R.id.graphics_codes_layout)
            errorMessageTv = view.findViewById(R.id.error_message)
            newPhone = view.findViewById(R.id.new_phone)
            graphicsCodesImage = view.findViewById(R.id.graphics_codes_Image)
            phoneAreaCodesTv = view.findViewById(R.id.phone_area_codes_text)
            phoneAreaCodes = view.findViewById(R.id.phone_area_codes)
            divider1 = view.findViewById(R.id.bind_phone_divider1)
            divider2 = view.findViewById(R.id.bind_phone_divider2)
            updateGraphicsCodesTv = view.findViewById(R.id.update_graphics_codes)
            phoneAreaCodesLinearLayout = view.findViewById(R.id.phone_area_codes_layout)
            graphicsCodesError = view.findViewById(R.id.graphics_codes_error)

            editPhoneNumber = EditTextBoldCursor(context)

            // Digits only, plus an 11-character limit; as with the code field, a chunk holding any
            // non-digit is dropped whole.
            editPhoneNumber!!.setFilters(
                arrayOf<InputFilter>(
                    // digits only
                    object : InputFilter {
                        override fun filter(
                            source: CharSequence,
                            start: Int,
                            end: Int,
                            dest: Spanned,
                            dstart: Int,
                            dend: Int
                        ): CharSequence? {
                            for (i in start until end) {
                                if (!Character.isDigit(source[i])) {
                                    return ""
                                }
                            }
                            return null
                        }
                    },
                    InputFilter.LengthFilter(11)
                )
            )
            // The phone keyboard can offer symbols such as + or -, which the digit filter above
            // discards.
            editPhoneNumber!!.setInputType(InputType.TYPE_CLASS_PHONE)
            editPhoneNumber!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
            editPhoneNumber!!.setHint(LocaleController.getString("enterYourPhone", R.string.enterYourPhone))
            editPhoneNumber!!.setHintTextColor(Color.parseColor("#B6B6BA"))
            editPhoneNumber!!.setBackgroundDrawable(null)
            editPhoneNumber!!.setMaxLines(1)
            editPhoneNumber!!.setTextColor(getColor("windowBackgroundWhiteBlackText"))
            editPhoneNumber!!.setCursorColor(getColor("windowBackgroundWhiteBlackText"))
            phoneEditLayout!!.addView(
                editPhoneNumber,
                LayoutHelper.createLinear(
                    LayoutHelper.MATCH_PARENT,
                    44,
                    Gravity.CENTER_VERTICAL,
                    16,
                    0,
                    0,
                    0
                )
            )

            editGraphicsCodes = EditTextBoldCursor(context)
            editGraphicsCodes!!.setTextColor(getColor("windowBackgroundWhiteBlackText"))
            editGraphicsCodes!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
            editGraphicsCodes!!.setHint(
                LocaleController.getString(
                    "enterGraphicCode",
                    R.string.enterGraphicCode
                )
            )
            editGraphicsCodes!!.setHintTextColor(Color.parseColor("#B6B6BA"))
            editGraphicsCodes!!.setBackgroundDrawable(null)
            editGraphicsCodes!!.setMaxLines(1)
            editGraphicsCodes!!.setCursorColor(getColor("windowBackgroundWhiteBlackText"))
            // Answer to the image captcha: letters or digits only, at most four characters.
            editGraphicsCodes!!.setFilters(
                arrayOf<InputFilter>(
                    // letters and digits only
                    object : InputFilter {
                        override fun filter(
                            source: CharSequence,
                            start: Int,
                            end: Int,
                            dest: Spanned,
                            dstart: Int,
                            dend: Int
                        ): CharSequence? {
                            for (i in start until end) {
                                if (!Character.isLetterOrDigit(source[i])) {
                                    return ""
                                }
                            }
                            return null
                        }
                    },
                    InputFilter.LengthFilter(4)
                )
            )
            graphicsCodesLayout!!.addView(
                editGraphicsCodes,
                LayoutHelper.createLinear(
                    LayoutHelper.MATCH_PARENT,
                    44,
                    Gravity.CENTER_VERTICAL,
                    16,
                    0,
                    0,
                    0
                )
            )

            errorMessageTv?.setText(LocaleController.getString("SendText", R.string.SendText))
            updateGraphicsCodesTv?.setText(
                LocaleController.getString(
                    "refreshCode",
                    R.string.refreshCode
                )
            )
            newPhone?.setText(LocaleController.getString("NewPhone", R.string.NewPhone))

            // The default country label follows the locale: the localized China1 string for zh_cn
            // and zh_tw, and the literal China otherwise. The default code below is +86 in either
            // case.
            phoneAreaCodesTv?.setText(
                when (LocaleController.getInstance().currentLocaleInfo.shortName) {
                    "zh_cn", "zh_tw" -> LocaleController.getString(
                        "China1",
                        R.string.China1
                    )
                    else -> "China"
                }
            )
            phoneAreaCodes?.setText("+86")


            phoneNextButton = ImageView(context)
            phoneNextButton!!.setScaleType(ImageView.ScaleType.CENTER)
            val drawable: Drawable =
                Theme.createSimpleSelectorCircleDrawable(
                    AndroidUtilities.dp(56f),
                    getColor("key_floatingButtonBg"),
                    getColor("chats_actionPressedBackground")
                )
            phoneNextButton!!.setBackgroundDrawable(drawable)
            phoneNextButton!!.setColorFilter(
                PorterDuffColorFilter(
                    getColor("chats_actionIcon"),
                    PorterDuff.Mode.MULTIPLY
                )
            )
            // A BackDrawable rotated 180 degrees points forward and serves as the next arrow.
            val backDrawable: BackDrawable = BackDrawable(false)
            backDrawable.setArrowRotation(180)
            phoneNextButton!!.setImageDrawable(backDrawable)
            val animator = StateListAnimator()
            animator.addState(
                intArrayOf(android.R.attr.state_pressed),
                ObjectAnimator.ofFloat(
                    phoneNextButton,
                    "translationZ",
                    AndroidUtilities.dp(2f).toFloat(),
                    AndroidUtilities.dp(4f).toFloat()
                ).setDuration(200)
            )
            animator.addState(
                intArrayOf(),
                ObjectAnimator.ofFloat(
                    phoneNextButton,
                    "translationZ",
                    AndroidUtilities.dp(4f).toFloat(),
                    AndroidUtilities.dp(2f).toFloat()
                ).setDuration(200)
            )
            phoneNextButton!!.setStateListAnimator(animator)
            phoneNextButton!!.setOutlineProvider(object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setOval(0, 0, AndroidUtilities.dp(56f), AndroidUtilities.dp(56f))
                }
            })
            floatingButtonContainer!!.addView(
                phoneNextButton,
                LayoutHelper.createFrameRelatively(
                    56f,
                    56f,
                    Gravity.CENTER
                )
            )
            // Next does not send an SMS directly; savePhone first has the captcha answer checked.
            phoneNextButton!!.setOnClickListener(OnClickListener { savePhone() })

            // The area code, and its row further down, open the country picker only when
            // canSelectAreaCode allows it; otherwise +86 stays fixed.
            if (BuildVars.canSelectAreaCode()) {
                phoneAreaCodes?.setOnClickListener(View.OnClickListener {
                    // A new picker is made on each tap. Its delegate updates the code and re-runs
                    // setEnabled, so the next button reflects the rule for the new code.
                    fragment = CountrySelectActivity(true, countriesArray)
                    fragment!!.setCountrySelectActivityDelegate(
                        object : CountrySelectActivity.CountrySelectActivityDelegate {
                            override fun didSelectCountry(country: Country) {
                                selectCountry(country)
                                setEnabled(phoneNextButton)
                            }
                        })
                    presentFragment(fragment)
                })
            }

            // Starts hidden; setEnabled shows it once the phone number, area code and captcha
            // answer are all acceptable.
            phoneNextButton!!.setVisibility(View.GONE)

            divider1!!.setBackgroundColor(getColor("divider"))
            divider2!!.setBackgroundColor(getColor("divider"))
            phonePageLayout!!.setBackgroundColor(getColor("windowBackgroundGray"))
            phoneEditLayout!!.setBackgroundColor(getColor("dialogBackground"))
            graphicsCodesLayout!!.setBackgroundColor(getColor("dialogBackground"))
            phoneAreaCodesLinearLayout!!.setBackgroundColor(getColor("dialogBackground"))
            phoneAreaCodes!!.setTextColor(getColor("windowBackgroundWhiteBlackText"))
            phoneAreaCodesTv!!.setTextColor(getColor("windowBackgroundWhiteBlackText"))

            if (BuildVars.canSelectAreaCode()) {
                phoneAreaCodesLinearLayout!!.setOnClickListener(View.OnClickListener {
                    fragment = CountrySelectActivity(true, countriesArray)
                    fragment!!.setCountrySelectActivityDelegate(
                        object : CountrySelectActivity.CountrySelectActivityDelegate {
                            override fun didSelectCountry(country: Country) {
                                selectCountry(country)
                                setEnabled(phoneNextButton)
                            }
                        })
                    presentFragment(fragment)
                })
            }

            // Both fields re-run setEnabled; with currentViewNum at 0, this checks the phone-page
            // rules.
            editPhoneNumber!!.doAfterTextChanged { setEnabled(phoneNextButton) }

            editGraphicsCodes!!.doAfterTextChanged { setEnabled(phoneNextButton) }

            // Refresh fetches a new captcha, which replaces both the image and captchaToken.
            updateGraphicsCodesTv!!.setOnClickListener {
                reqCaptcha()
            }

            try {
                val loc = LocaleController.getInstance().currentLocaleInfo.shortName
                // The country list file follows the locale: one file for zh_cn, one for zh_tw, and
                // the default file otherwise.
                bufferedReader = if (loc == "zh_cn") {
                    BufferedReader(
                        InputStreamReader(
                            context.resources.assets.open(
                                "countries_zh.txt"
                            )
                        )
                    )
                } else if (loc == "zh_tw") {
                    BufferedReader(
                        InputStreamReader(
                            context.resources.assets.open(
                                "countries_zh_rTW.txt"
                            )
                        )
                    )
                } else {
                    BufferedReader(
                        InputStreamReader(
                            context.resources.assets.open(
                                "countries.txt"
                            )
                        )
                    )
                }
                // Each line is code;shortname;name, split on ';' with trailing empty fields
                // dropped. Inserting at index 0 reverses the file order, so lines A, B, C end up
                // as C, B, A. A line with fewer than three fields throws; the catch below logs it,
                // and no further lines are read.
                while (true) {
                    val line = bufferedReader!!.readLine() ?: break
                    val args = line.split(";".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    val countryWithCode = Country()
                    countryWithCode.name = args[2]
                    countryWithCode.code = args[0]
                    countryWithCode.shortname = args[1]
                    countriesArray.add(0, countryWithCode)
                    languageMap?.put(args[1], args[2])
                }
                bufferedReader!!.close()
            } catch (e: java.lang.Exception) {
                FileLog.e(e)
            }
            // First captcha for this page. It runs during construction, after graphicsCodesImage
            // has been looked up above.
            reqCaptcha()
        }

        /**
         * Copies the picked country into the area-code views and stores it; a null code or name
         * leaves the matching view as it was. For code 86, the phone field's filter list is
         * replaced by a single 11-character limit, matching setEnabled's exact-11 rule for +86.
         */
        @SuppressLint("SetTextI18n")
        private fun selectCountry(country: Country) {
            if (country.code != null) {
                phoneAreaCodes!!.text = "+" + country.code
            }
            if (country.name != null) {
                phoneAreaCodesTv!!.text = country.name
            }
            if (country.code == "86") {
                editPhoneNumber!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
            }
            currentCountry = country
        }

        /**
         * Two-step submit: checkVerifyResult validates the captcha answer first. Only on success
         * does result clear the captcha error and call sendVerificationCode, with phone errors
         * going to errorMessageTv and the success tip to the code page. onFail writes its message
         * under the captcha field.
         */
        private fun savePhone() {
            val result: (TL_auth_captchaInfo?) -> Unit = {
                graphicsCodesError?.text = ""
                val countryCode = phoneAreaCodes?.getText().toString().replace("+", "")
                val phone = editPhoneNumber?.getText().toString()
                sendVerificationCode(countryCode, phone, errorMessageTv!!, smsVerificationTvTip!!) { bundle ->
                    setParams(bundle)
                }
                isTimeOut = false
            }
            val onFail: (String) -> Unit = { text ->
                graphicsCodesError?.text = text
            }
            checkVerifyResult(result, onFail)
        }

        /**
         * Sends the typed answer with captchaToken and checkType, and handles the reply on the UI
         * thread. A captchaInfo with flood set means the answer was rejected, so onFail gets
         * GraphicCodeError. Any other captchaInfo counts as passed and goes to result, and an
         * error goes to onFail with its text. A reply of any other type without an error calls
         * neither callback.
         */
        private fun checkVerifyResult(
            result: (captchaInfo: TL_auth_captchaInfo?) -> Unit,
            onFail: (text: String) -> Unit
        ) {
            val req = TL_account_checkCaptchaAnswer()
            req.check_type = checkType
            req.captcha_token = captchaToken
            req.captcha_answer = TL_dataJSON()
            req.captcha_answer.data = editGraphicsCodes?.text.toString()
            getConnectionsManager().sendRequest(req) { response, error ->
                AndroidUtilities.runOnUIThread {
                    if (response is TL_auth_captchaInfo && response.flood) {
                        // A wrong or expired answer brings a new captcha instead.
                        setImgCaptcha(response)
                        onFail.invoke(LocaleController.getString("GraphicCodeError", R.string.GraphicCodeError))
                    } else if (response is TL_auth_captchaInfo) {
                        result.invoke(response)
                    } else if (error != null) {
                        onFail.invoke(error.text)
                    }
                }
            }
        }
    }

    // Requests a new image captcha for the phone entry page.
    private fun reqCaptcha() {
        // The reply is handled on the UI thread. Only captcha_type 1 is shown, as an image, and
        // other types are ignored; an error shows a simple alert with its text.
        val req = TL_auth_getCaptcha()
        req.check_type = checkType
        req.source_id = "YOUR_CAPTCHA_SOURCE_ID"
        req.unique_device_id = DeviceUtils.uniqueIDUse
        req.account = ""
        ConnectionsManager.getInstance(currentAccount).sendRequest(req) { response, error ->
            AndroidUtilities.runOnUIThread {
                if (response is TL_auth_captchaInfo) {
                    if (response.captcha_type == 1) {
                        setImgCaptcha(response)
                    }
                } else if (error != null) {
                    AlertsCreator.showSimpleAlert(
                        this@BindPhoneActivity,
                        error.text
                    )
                }
            }
        }
    }

    /**
     * Stores the token and the expiry read from the captcha's JSON data, then hands the same data
     * string to LoginViewUtils.decodeBase64Image for the image. A null argument changes nothing. A
     * parse failure is only logged, so the token and image still update.
     */
    fun setImgCaptcha(captchaInfo: TL_auth_captchaInfo?) {
        if (captchaInfo != null) {
            captchaToken = captchaInfo.captcha_token
            try {
                val obj = JSONObject(captchaInfo.captcha_para.data)
                captchaExpireTime = obj.getInt("captcha_expire_time")
            } catch (e: java.lang.Exception) {
                FileLog.e(e)
            }
            graphicsCodesImage!!.setImageBitmap(
                LoginViewUtils.decodeBase64Image(
                    captchaInfo.captcha_para.data
                )
            )
        }
    }

    /**
     * Joins the country code and number, asks the server to send a bind code, and handles the
     * reply on the UI thread. tvPhoneTip receives error text and tvVerificationTip the success
     * text. authSentCode receives a Bundle holding phone_code_hash, which callers pass to
     * setParams.
     */
    fun sendVerificationCode(countryCode: String, phone: String, tvPhoneTip: TextView, tvVerificationTip: TextView, authSentCode: (bundle: Bundle) -> Unit) {
        if (progressDialog == null) progressDialog = AlertDialog(context, 3)
        // The joined string, for example 86 plus 12345678901 giving 8612345678901, passes through
        // stripExceptNumbers. The local phone below shadows the parameter.
        val phoneString = countryCode + phone
        val phone = PhoneFormat.stripExceptNumbers(phoneString)
        val req = TL_account_sendBindPhoneCode()
        req.phoneNumber = phone
        getConnectionsManager().sendRequest(req) { response, error ->
            AndroidUtilities.runOnUIThread {
                try {
                    if (progressDialog != null) progressDialog?.dismiss()
                } catch (e: java.lang.Exception) {
                    FileLog.e(e)
                }
                // On success, the hash is passed out and timeout updated only when the reply is a
                // sent-code object. The tip then shows SendSuccess, the code page is shown, its
                // field gets focus, and the countdown starts.
                if (error == null) {
                    val res =
                        if (response is TL_auth_sentCode) {
                            response
                        } else {
                            null
                        }
                    if (res != null) {
                        val bundle = Bundle()
                        bundle.putString("phone_code_hash", res.phone_code_hash)
                        this@BindPhoneActivity.timeout = res.timeout
                        authSentCode.invoke(bundle)
                    }
                    tvVerificationTip.setTextColor(Color.parseColor("#8E8E92"))
                    tvVerificationTip.setText(LocaleController.getString("SendSuccess", R.string.SendSuccess))

                    // back = false slides the code page in from the right. This also runs for
                    // resends from the code page, where page equals currentViewNum and the instant
                    // branch simply re-shows it.
                    setPage(
                        1,
                        true,
                        null,
                        false,
                        currentViewNum,
                        views!!
                    ) { page -> currentViewNum = page }
                    editVerificationCodes?.requestFocus()
                    startCountDownTimer()
                } else {
                    // No countdown starts, so sending is unlocked again here.
                    isTimeOut = true
                    // Errors are matched by substring in this order, and the first hit wins.
                    // PHONE_NUMBER_UNOCCUPIED does not contain PHONE_NUMBER_OCCUPIED, so the two
                    // map to different texts. An error with null text leaves the tip unchanged.
                    if (error.text != null) {
                        val errorText = error.text
                        if (errorText != null) {
                            tvPhoneTip.setTextColor(Color.parseColor("#FF6757"))
                            if (errorText.contains("PHONE_NUMBER_INVALID")) {
                                tvPhoneTip.setText(LocaleController.getString(R.string.ErrorPhone2))
                            } else if (errorText.contains("PHONE_PASSWORD_FLOOD")) {
                                tvPhoneTip.setText(LocaleController.getString("FloodWait", R.string.FloodWait))
                            } else if (errorText.contains("PHONE_NUMBER_FLOOD")) {
                                tvPhoneTip.setText(LocaleController.getString("PhoneNumberFlood", R.string.PhoneNumberFlood))
                            } else if (errorText.contains("PHONE_NUMBER_BANNED")) {
                                tvPhoneTip.setText(LocaleController.getString("BannedPhoneNumber", R.string.BannedPhoneNumber))
                            } else if (errorText.contains("PHONE_NUMBER_OCCUPIED")) {
                                tvPhoneTip.setText(LocaleController.getString("phoneIsRegistered", R.string.ErrorPhone1))
                            } else if (errorText.contains("PHONE_NUMBER_UNOCCUPIED")) {
                                tvPhoneTip.setText(LocaleController.getString("phoneNotRegistered", R.string.phoneNotRegistered))
                            } else {
                                tvPhoneTip.setText(LocaleController.getString("InternalError", R.string.InternalError))
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the digits of the joined number, the typed code and phoneCodeHash from the last send.
     * On success, the cached current user's phone is set to the same string, the fragment closes,
     * and a centered toast with a HintAlertView confirms the binding.
     */
    private fun bindPhoneNumber(countryCode: String, phone: String, verificationCode: String, tvPhoneTip: TextView) {

        var phoneString = countryCode + phone
        phoneString = PhoneFormat.stripExceptNumbers(phoneString)
        val req = TL_account_bindPhone()
        req.phone = phoneString
        req.phone_code = verificationCode
        req.phone_code_hash = phoneCodeHash
        getConnectionsManager().sendRequest(req) { response, error ->
            AndroidUtilities.runOnUIThread {
                if (error == null) {
                    UserConfig.getInstance(currentAccount).currentUser.phone = phoneString
                    finishFragment(true)
                    val toast = Toast(parentActivity)
                    val hintAlertView = HintAlertView(parentActivity)
                    hintAlertView.setText(
                        LocaleController.getString(
                            "BoundPhone",
                            R.string.BoundPhone
                        )
                    )
                    toast.setView(hintAlertView)
                    // Gravity.CENTER with a y offset of -100 lifts the toast 100 pixels above
                    // center.
                    toast.setGravity(Gravity.CENTER, 0, -100)
                    toast.show()
                } else {
                    // Errors are mapped like sendVerificationCode's, with the first substring
                    // match winning. An unmatched error shows its raw text unless its code is
                    // -1000; in that case only the tip colour changes.
                    if (error.text != null) {
                        val errorText = error.text
                        if (errorText != null) {
                            tvPhoneTip.setTextColor(Color.parseColor("#FF6757"))
                            if (errorText.contains("PHONE_NUMBER_INVALID")) {
                                tvPhoneTip.setText(LocaleController.getString("InvalidPhoneNumber", R.string.InvalidPhoneNumber))
                            } else if (errorText.contains("PHONE_CODE_EMPTY") || errorText.contains(
                                    "PHONE_CODE_INVALID"
                                )
                            ) {
                                tvPhoneTip.setText(LocaleController.getString("VerificationError1", R.string.VerificationError1))
                            } else if (errorText.contains("PHONE_NUMBER_FLOOD")) {
                                tvPhoneTip.setText(LocaleController.getString("FloodWait", R.string.FloodWait))
                            } else if (errorText.contains("PHONE_CODE_EXPIRED")) {
                                tvPhoneTip.setText(LocaleController.getString("VerificationError2", R.string.VerificationError2))
                            } else {
                                if (error.code != -1000) {
                                    tvPhoneTip.setText(error.text)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null bundle leaves phoneCodeHash as it was. Otherwise the field takes phone_code_hash,
     * which becomes null if the key is missing.
     */
    fun setParams(params: Bundle?) {
        if (params == null) {
            return
        }
        phoneCodeHash = params.getString("phone_code_hash")
    }

    /**
     * Switches the visible page. The currentViewNum parameter names the page being left, and
     * result reports the new one for callers to store in the field. For a different page with
     * animated set, both pages slide together for 400 ms: with a width of 1080, going forward the
     * new page starts at 1080 and the old one ends at -1080, and going back the directions are
     * reversed. Otherwise the swap is instant.
     */
    fun setPage(page: Int, animated: Boolean, params: Bundle?, back: Boolean, currentViewNum: Int, views: Array<SlideView>, result: (page: Int) -> Unit) {
        if (page != currentViewNum && animated) {
            val outView: SlideView = views[currentViewNum]
            val inView: SlideView = views[page]
            // result runs before onShow, so currentViewNum already names the incoming page when it
            // shows.
            result.invoke(page)
            inView.setParams(params, false)
            inView.onShow()
            val width = AndroidUtilities.displaySize.x
            inView.setX((if (back) (-width).toFloat() else width.toFloat()))
            inView.setVisibility(View.VISIBLE)
            val animatorSet = AnimatorSet()
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    inView.visibility = View.VISIBLE
                }

                // After the slide, the old page is hidden and its x reset to 0, so it is back in
                // place if shown again later.
                override fun onAnimationEnd(animation: Animator) {
                    outView.visibility = View.GONE
                    outView.x = 0f
                }
            })
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(
                    outView,
                    View.TRANSLATION_X,
                    if (back) AndroidUtilities.displaySize.x.toFloat() else -AndroidUtilities.displaySize.x.toFloat()
                ),
                ObjectAnimator.ofFloat(inView, View.TRANSLATION_X, 0f)
            )
            animatorSet.duration = 400
            animatorSet.interpolator = AccelerateDecelerateInterpolator()
            animatorSet.start()
        } else {
            // The instant path hides the current page and calls its onHide before showing the
            // target, so when page equals currentViewNum the same page is hidden and then shown
            // again.
            views[currentViewNum]!!.visibility = View.GONE
            views[currentViewNum]!!.onHide()
            result.invoke(page)
            views[page]!!.setParams(params, false)
            views[page]!!.visibility = View.VISIBLE
            views[page]!!.onShow()
        }
    }

    /**
     * Stops the countdown, dismisses any progress dialog, and undoes the resize mode set in
     * onResume.
     */
    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        timer?.cancel()
        if (progressDialog != null) progressDialog?.dismiss()
        AndroidUtilities.requestAdjustNothing(parentActivity, classGuid)
    }

    /**
     * Enables and shows, or disables and hides, the given floating button for the current page. On
     * page 0 all of these must hold: with +86 the number has exactly 11 digits (10 fails); with
     * any other code it is non-empty; and the area code and captcha answer are non-empty. On page
     * 1 the code field must be non-empty.
     */
    fun setEnabled(floatingButton: ImageView?) {
        if (currentViewNum == 0) {
            if (floatingButton != null) {
                floatingButton.isEnabled =
                    !((if (phoneAreaCodes?.text?.toString() == "+86") editPhoneNumber?.text?.length != 11 else {
                        editPhoneNumber?.text?.isEmpty() ?: false
                    })
                            || (phoneAreaCodes?.text?.isEmpty() ?: false)
                            || (editGraphicsCodes?.text?.isEmpty() ?: false))
            }
        } else {
            if (floatingButton != null) {
                floatingButton.isEnabled = !(editVerificationCodes?.text?.isEmpty() ?: false)
            }
        }
        // A disabled button is GONE rather than just inactive, so the floating button appears only
        // when the page's input is complete.
        floatingButton?.visibility = if (floatingButton?.isEnabled!!) View.VISIBLE else View.GONE
    }


}
