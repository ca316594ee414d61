/*
 * A login screen that collects the verification code sent to a phone number and signs in with it.
 * It submits the code on its own once the typed code reaches the expected length, or when Next is
 * tapped. onFragmentCreate reads the number, code hash, timeout and expected length from the
 * constructor Bundle through setParams, which also starts a countdown. When the countdown
 * finishes, isTimeOut turns true and the resend button works; its callback stores the new timeout
 * and hash and restarts the countdown. While the screen is resumed, a pre-draw listener watches
 * for the soft keyboard and animates the header between folded and expanded states, and onPause
 * removes that listener.
 */
package org.telegram.ui.newlogin

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import org.telegram.PhoneFormat.PhoneFormat
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.R
import org.telegram.messenger.databinding.PhoneVerificationCodeViewBinding
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.ActionBar.ThemeDescription

/**
 * The Bundle is read only once, in onFragmentCreate. Later changes go through setParams, which can
 * take a different Bundle.
 */
class SmsVerificationActivity(
    private val bundle: Bundle,
) : LoginBaseActivity(), NotificationCenter.NotificationCenterDelegate {

    /**
     * Stays null until createView runs, which is why most methods reach views through binding?.
     * and skip view work before inflation.
     */
    var binding: PhoneVerificationCodeViewBinding? = null

    //控制波纹的动画
    private var expandLoginBackgroundAnimator: AnimatorSet? = null
    /**
     * Both animators are kept so that each direction can cancel the other, and so that a set
     * already running is not started again.
     */
    private var foldLoginBackgroundAnimator: AnimatorSet? = null

    /**
     * Seconds for the resend countdown, turned into milliseconds in startCountDownTimer; for
     * example, 60 becomes 60000 ms.
     */
    var timeout = 0
    /**
     * Expected code length. When it is 0, the text watcher never submits and always disables the
     * login button.
     */
    var length = 0
    var phone_number: String? = null
    var phone_code_hash: String? = null
    var inviteCode: String? = null
    /**
     * Gates resend clicks and chooses the resend text colour key in getThemeDescriptions. It is
     * set true only by the countdown's onFinish.
     */
    var isTimeOut = false
    private var timer: CountDownTimer? = null


    /**
     * Runs before createView, so binding is still null here: setParams skips the title text and
     * the input length filter, but its countdown still starts.
     */
    override fun onFragmentCreate(): Boolean {
        setParams(bundle, false)
        // The observer is paired with the removal in onFragmentDestroy, and lets the background
        // image follow theme changes.
        NotificationCenter.getGlobalInstance()
            .addObserver(this, NotificationCenter.themeListUpdated)
        return super.onFragmentCreate()
    }

    override fun onFragmentDestroy() {
        // The default argument clears everything: setParams with an empty Bundle gives 0 for the
        // ints and null for the strings, and the timer it restarts is then cancelled.
        resetParam()
        AndroidUtilities.hideKeyboard(binding?.etVerificationCode)
        NotificationCenter.getGlobalInstance()
            .removeObserver(this, NotificationCenter.themeListUpdated)
        super.onFragmentDestroy()
    }

    override fun createView(context: Context): View {
        actionBar.setAddToContainer(false)
        binding = PhoneVerificationCodeViewBinding.inflate(LayoutInflater.from(context))
        // fragmentView has to be set to the inflated root before initView, because the base class
        // uses it as this fragment's view.
        fragmentView = binding!!.root
        binding?.let { initView(it) }
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // Adjust-pan mode keeps the root view's height fixed, so the gap between its height and
        // the visible frame below equals the keyboard height.
        AndroidUtilities.requestAdjustPan(parentActivity, classGuid)
        val rootView = parentActivity?.findViewById<View>(android.R.id.content)
        rootView?.let {
            it.viewTreeObserver?.apply {
                val listener = object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        val rootViewHeight = it.height //获取views的全局高度
                        val rect = Rect()
                        it.getWindowVisibleDisplayFrame(rect) //获取display可见区域高度
                        val usableViewHeight = rect.height()
                        val notVisibleHeight = rootViewHeight - usableViewHeight //差值显示键盘的高度
                        // The keyboard counts as open when more than 200 dp is hidden. For
                        // example, a 2000 px root with a 1200 px visible frame hides 800 px; at 3x
                        // density 200 dp is 600 px, so the layout folds. This runs on every
                        // pre-draw, so fold and expand have to tolerate repeated calls.
                        if (notVisibleHeight > AndroidUtilities.dp(200f)) {
                            //键盘弹起
                            foldLayout()
                            binding?.tvWelcome?.visibility = View.VISIBLE
                        } else {
                            expandLayout()
                            binding?.tvWelcome?.visibility = View.GONE
                        }
                        // Returning true lets the current draw go ahead; the listener only starts
                        // animations.
                        return true
                    }
                }
                // A new listener is created on each resume. It is stored so that onPause removes
                // this exact instance rather than leaving it registered.
                onPreDrawListener = listener
                addOnPreDrawListener(listener)
            }
        }
    }


    private fun initView(binding: PhoneVerificationCodeViewBinding) {

        // The tint uses the same colour key that getThemeDescriptions registers for
        // loginBackground, so a theme switch recolours it the same way.
        binding.loginBackground.background.setColorFilter(
            Theme.getColor("dayFFFFFF_dark162127"),
            PorterDuff.Mode.SRC_IN
        )

        //欢迎使用
        binding.tvWelcome.text = LocaleController.formatString(
            "WelcomeToUse",
            R.string.WelcomeToUse,
            LocaleController.getString("app_name_locale", R.string.app_name_locale)
        )
        binding.tvWelcome.setTextColor(Theme.getColor("3478f5_007aff"))
        binding.tvWelcome.typeface = AndroidUtilities.getTypeface("fonts/rmedium.ttf")

        //波纹弹跳默认设够
        initWelcomeLayout()


        // The same choice is repeated in didReceivedNotification, so this branch only sets the
        // first image.
        if (Theme.isCurrentThemeDark()) {
            binding.loginImage.setImageResource(R.drawable.bg_login_night)
        } else {
            binding.loginImage.setImageResource(R.drawable.bg_login_01)
        }


        // The title starts as a fixed label; a later setParams call, made once the view exists,
        // replaces it with the formatted phone number.
        binding.verificationTitle.text =
            LocaleController.getString("verificationCode", R.string.verificationCode)
        binding.verificationTitle.setTextColor(Theme.getColor("key_8e8e92_9aa7b0"))

        //验证的手机号
        binding.verificationPhoneNumber.apply {
            // If phone_number is null, Kotlin string templates render the text null after the plus
            // sign.
            text = "+${phone_number}"
            setTextColor(Theme.getColor("3478f5_007aff"))
            typeface = AndroidUtilities.getTypeface("fonts/rmedium.ttf")
        }

        binding.llUserAndPhonePwd.apply {
            background =
                ContextCompat.getDrawable(
                    this@SmsVerificationActivity.context,
                    R.drawable.et_background
                )?.apply {
                    setColorFilter(
                        Theme.getColor("key_eeeeee_3b464c"),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
        }

        binding.etVerificationCode.apply {
            setTextColor(Theme.getColor("day2B2B2B_darkFFFFFF"))
            setPromptHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
            setHintTextColor(Theme.getColor("key_8e8e92_9aa7b0"))
            hint =
                LocaleController.getString("PleaseEnterCodes", R.string.PleaseEnterCodes)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    //清空错误提示
                    binding.tvVerificationTip.text = ""
                    // The error tip is cleared on every edit. For example, with length 6, typing a
                    // fifth digit leaves login disabled and returns. The sixth digit enables
                    // login, hides the keyboard and submits the code without a tap.
                    if (length == 0 || s?.length != length) {
                        binding.tvLogin.isEnabled = false
                        return
                    }
                    //登录
                    binding.tvLogin.isEnabled = true
                    AndroidUtilities.hideKeyboard(this@apply)
                    // Null number or hash values are passed as empty strings. The trailing lambda
                    // passed in only hides the keyboard, because resetParam(false) keeps the
                    // parameters.
                    reqAuthSignIn(
                        s.toString(),
                        this@SmsVerificationActivity.phone_number ?: "",
                        this@SmsVerificationActivity.phone_code_hash ?: "",
                        binding.tvVerificationTip,
                        this@SmsVerificationActivity,
                        inviteCode
                    ) {
                        resetParam(false)
                    }
                }
            })

            //焦点变化时切换输入框背景
            setOnFocusChangeListener { _, hasFocus ->
                changeEditBackground(binding.llUserAndPhonePwd, hasFocus)
            }
        }


        //reget_btn
        binding.tvReGet.setTextColor(Theme.getColor("key_8e8e92_8d8e93"))
        // Taps during the countdown do nothing, because isTimeOut becomes true only in the timer's
        // onFinish.
        binding.tvReGet.setOnClickListener {
            if (isTimeOut) {
                // The dialog is built once and stored in the inherited progressDialog field, so
                // later resend taps reuse it.
                if (progressDialog == null) {
                    progressDialog = AlertDialog(it.context, AlertDialog.ALERT_TYPE_SPINNER)
                }
                resendCode(
                    phone_number ?: "",
                    phone_code_hash ?: "",
                    binding.tvVerificationTip,
                    this@SmsVerificationActivity
                ) {
                    // The new hash replaces the old one, so later sign-in requests use the code
                    // from the latest send. Restarting the timer locks the button again.
                    isTimeOut = false
                    timeout = it.timeout
                    phone_code_hash = it.phone_code_hash
                    startCountDownTimer()
                }
            }
        }

        binding.tvLogin.text = LocaleController.getString("Next", R.string.Next)
        binding.tvLogin.setOnClickListener {
            AndroidUtilities.hideKeyboard(it)
            // Sends whatever is typed, without checking its length. The watcher's enabled flag
            // decides whether this click can fire at all.
            reqAuthSignIn(
                binding.etVerificationCode.text.toString(),
                this@SmsVerificationActivity.phone_number ?: "",
                this@SmsVerificationActivity.phone_code_hash ?: "",
                binding.tvVerificationTip,
                this@SmsVerificationActivity,
                inviteCode
            ) {
                resetParam(false)
            }
        }
    }

    fun expandLayout() {
        // The fold animation is cancelled first so the two sets never fight over the same
        // properties. Only a running expand is skipped, so after one finishes, each later pre-draw
        // starts a new set aimed at the same end values.
        foldLoginBackgroundAnimator?.cancel()
        if (expandLoginBackgroundAnimator?.isRunning == true) {
            return
        }
        binding?.let {
            // The targets are absolute: the background goes back to 147 dp down, and the logo and
            // welcome text return to zero offset and full scale.
            AnimatorSet().apply {
                playTogether(
                    //背景动画还原
                    ObjectAnimator.ofFloat(
                        binding!!.loginBackground,
                        "translationY",
                        AndroidUtilities.dpf2(147f)
                    ),
                    //logo的还原
                    ObjectAnimator.ofFloat(binding!!.cvLogo, "translationX", 0f),
                    ObjectAnimator.ofFloat(binding!!.cvLogo, "translationY", 0f),
                    ObjectAnimator.ofFloat(binding!!.cvLogo, "scaleX", 1f),
                    ObjectAnimator.ofFloat(binding!!.cvLogo, "scaleY", 1f),
                    //welcome的还原
                    ObjectAnimator.ofFloat(binding!!.tvWelcome, "translationX", 0f),
                    ObjectAnimator.ofFloat(binding!!.tvWelcome, "translationY", 0f),
                )
                start()
                expandLoginBackgroundAnimator = this
            }
        }
    }

    fun foldLayout() {
        // This mirrors expandLayout: the opposite direction is cancelled first, then a fold
        // already in flight is left to finish.
        expandLoginBackgroundAnimator?.cancel()
        if (foldLoginBackgroundAnimator?.isRunning == true) {
            return
        }
        binding?.let {
            AnimatorSet().apply {
                // The background slides until its top sits under the status bar and action bar;
                // for example, 72 px plus 168 px gives 240 px.
                playTogether(
                    //背景动画向上折叠动画
                    ObjectAnimator.ofFloat(
                        binding!!.loginBackground,
                        "translationY",
                        ActionBar.getCurrentActionBarHeight() + AndroidUtilities.statusBarHeight.toFloat()
                    ),
                    //logo的向左位移和向上移动
                    ObjectAnimator.ofFloat(
                        binding!!.cvLogo,
                        "translationX",
                        -((AndroidUtilities.displaySize.x / 2f) - AndroidUtilities.dp2(
                            32f
                        ).toFloat())
                    ),
                    ObjectAnimator.ofFloat(binding!!.cvLogo,
                        "translationY",
                        -(binding!!.cvLogo.let {
                            val layoutParams =
                                it.layoutParams as MarginLayoutParams
                            layoutParams.topMargin + AndroidUtilities.dpf2(
                                39f
                            ) - AndroidUtilities.statusBarHeight.toFloat() - ActionBar.getCurrentActionBarHeight() / 2f
                        }
                                )
                    ),
                    ObjectAnimator.ofFloat(binding!!.cvLogo, "scaleX", 32f / 78f),
                    ObjectAnimator.ofFloat(binding!!.cvLogo, "scaleY", 32f / 78f),
                    //tv_welcome位移的动画
                    ObjectAnimator.ofFloat(
                        binding!!.tvWelcome,
                        "translationX",
                        -(binding!!.tvWelcome.left - AndroidUtilities.dpf2(58f))
                    ),
                    ObjectAnimator.ofFloat(binding!!.tvWelcome,
                        "translationY",
                        -(binding!!.tvWelcome.let { tvWelcome ->
                            val layoutParams =
                                tvWelcome.layoutParams as MarginLayoutParams
                            layoutParams.topMargin + binding!!.tvWelcome.measuredHeight / 2f - AndroidUtilities.statusBarHeight.toFloat() - ActionBar.getCurrentActionBarHeight() / 2f
                        }
                                )
                    ),

                    )
                start()
                foldLoginBackgroundAnimator = this
            }
        }
    }

    override fun onPause() {
        super.onPause()


        // Removes the listener stored in onResume, so the keyboard checks stop while the screen is
        // paused.
        val rootView = parentActivity?.findViewById<View>(android.R.id.content)
        rootView?.let {
            it.viewTreeObserver?.apply {
                removeOnPreDrawListener(onPreDrawListener)
            }
        }
    }


    private fun initWelcomeLayout() {
        binding?.let {
            binding!!.cvLogo.let {
                val layoutParams =
                    it.layoutParams as MarginLayoutParams
                // Centres the 78 dp logo between the status bar and the 147 dp line. For example,
                // 72 px + (441 - 72 - 234) / 2 = 139.5, which is truncated to 139 px.
                layoutParams.topMargin =
                    (AndroidUtilities.statusBarHeight + (AndroidUtilities.dpf2(
                        147f
                    ) - AndroidUtilities.statusBarHeight - AndroidUtilities.dp(
                        78f
                    )) / 2f).toInt()
            }
            // Visible at first; after that, the pre-draw listener shows the welcome text when
            // folded and hides it when expanded.
            binding!!.tvWelcome.visibility = View.VISIBLE
        }
    }


    fun startCountDownTimer() {
        // Any earlier timer is cancelled first, so only one countdown updates tvReGet. The grey
        // colour marks resend as not yet available.
        timer?.cancel()
        binding?.tvReGet?.setTextColor(Theme.getColor("key_8e8e92_8d8e93"))
        // Ticks once per second for timeout seconds. With timeout 0, CountDownTimer calls onFinish
        // right away.
        timer = object : CountDownTimer((timeout * 1000L), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Adding one makes the shown count start at the full timeout. For example, 59400
                // ms left shows 59 + 1 = 60.
                binding?.tvReGet?.text = LocaleController.formatString(
                    "Reaccessibles1",
                    R.string.Reaccessibles1,
                    millisUntilFinished / 1000 + 1
                )
            }

            override fun onFinish() {
                binding?.tvReGet?.setTextColor(Theme.getColor("3478f5_007aff"))
                binding?.tvReGet?.text = LocaleController.getString(
                    "Reacquire",
                    R.string.Reacquire
                )
                // Opens the resend path in the tvReGet click listener.
                isTimeOut = true
            }
        }
        timer?.start()
    }

    /**
     * The argument is nullable: only true clears the parameters and stops the timer, while false
     * or null just hide the keyboard.
     */
    fun resetParam(isClearParam: Boolean? = true) {
        if (isClearParam == true) {
            setParams(Bundle(), false)
            timer?.cancel()
        }
        AndroidUtilities.hideKeyboard(binding?.etVerificationCode)
    }


    fun setParams(params: Bundle?, restore: Boolean) {
        // A null Bundle leaves every field and the running timer as they were.
        if (params == null) {
            return
        }
        // Missing keys give 0 for timeout and length and null for the strings, which the sign-in
        // calls turn into empty strings.
        timeout = params.getInt("timeout")
        length = params.getInt("length")
        phone_number = params.getString("phone_number")
        phone_code_hash = params.getString("phone_code_hash")

        inviteCode = params.getString("inviteCode",null)
        binding?.verificationTitle?.let {
            // Runs only once the view exists. It shows the formatted number with its dashes
            // replaced by spaces.
            it.text = PhoneFormat.getInstance().format("+$phone_number").replace("-", " ")
        }

        // Every call resets the resend lock and restarts the countdown from the new timeout.
        isTimeOut = false
        startCountDownTimer()
        // Capping the input at length means the watcher's exact-length check is met once, by the
        // final digit. Like the title, the filter is applied only when a binding exists.
        binding?.etVerificationCode?.filters = arrayOf<InputFilter>(LengthFilter(length))
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // Only themeListUpdated is handled; the image choice matches initView.
        if (id == NotificationCenter.themeListUpdated) {
            binding?.let { itBinding ->
                if (Theme.isCurrentThemeDark()) {
                    itBinding.loginImage.setImageResource(R.drawable.bg_login_night)
                } else {
                    itBinding.loginImage.setImageResource(R.drawable.bg_login_01)
                }

            }

        }
    }

    override fun getThemeDescriptions(): ArrayList<ThemeDescription> {
        // Posting the notification here makes didReceivedNotification swap the background image
        // whenever descriptions are requested. That path goes through NotificationCenter, not the
        // returned list.
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.themeListUpdated)
        val list = ArrayList<ThemeDescription>()
        // Before createView there is no binding, so the list comes back empty.
        binding?.let {
            list.apply {
                add(
                    ThemeDescription(
                        it.loginBackground,
                        ThemeDescription.FLAG_BACKGROUNDFILTER,
                        null,
                        null,
                        null,
                        null,
                        "dayFFFFFF_dark162127"
                    )
                )
                add(
                    ThemeDescription(
                        it.tvWelcome,
                        ThemeDescription.FLAG_TEXTCOLOR,
                        null,
                        null,
                        null,
                        null,
                        "3478f5_007aff"
                    )
                )
                add(
                    ThemeDescription(
                        it.verificationTitle,
                        ThemeDescription.FLAG_TEXTCOLOR,
                        null,
                        null,
                        null,
                        null,
                        "key_8e8e92_9aa7b0"
                    )
                )
                add(
                    ThemeDescription(
                        it.verificationPhoneNumber,
                        ThemeDescription.FLAG_TEXTCOLOR,
                        null,
                        null,
                        null,
                        null,
                        "3478f5_007aff"
                    )
                )
                add(
                    ThemeDescription(
                        it.etVerificationCode,
                        ThemeDescription.FLAG_TEXTCOLOR,
                        null,
                        null,
                        null,
                        null,
                        "day2B2B2B_darkFFFFFF"
                    )
                )
                add(
                    ThemeDescription(
                        it.etVerificationCode,
                        ThemeDescription.FLAG_HINTTEXTCOLOR,
                        null,
                        null,
                        null,
                        null,
                        "key_8e8e92_9aa7b0"
                    )
                )
                // The resend text colour key depends on whether the countdown is still running.
                if (!isTimeOut) {
                    add(
                        ThemeDescription(
                            it.tvReGet,
                            ThemeDescription.FLAG_TEXTCOLOR,
                            null,
                            null,
                            null,
                            null,
                            "key_8e8e92_8d8e93"
                        )
                    )
                } else {
                    add(
                        ThemeDescription(
                            it.tvReGet,
                            ThemeDescription.FLAG_TEXTCOLOR,
                            null,
                            null,
                            null,
                            null,
                            "3478f5_007aff"
                        )
                    )
                }
            }
        }
        // The resend colour key reflects isTimeOut at the moment of this call. If the countdown
        // ends later, onFinish sets the colour directly.
        return list
    }

    /**
     * Stays null until the first onResume. It holds the listener added there so onPause can remove
     * the same object.
     */
    private var onPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null
}
