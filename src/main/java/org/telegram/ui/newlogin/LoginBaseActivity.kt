/*
 * Base login fragment. It wraps the server calls for captcha, username and password sign-in, SMS
 * code sending and checking, sign-up and account-name checks, and it also handles page slides, the
 * login background, input filters, log sharing and session-token auto-login. Each request goes
 * through connectionsManager, and its reply is moved to the UI thread with
 * AndroidUtilities.runOnUIThread. There the error text picks a localized tip or alert, and an
 * authorization reply goes to LoginUtils().onAuthSuccess. The callback-shaped overloads near the
 * end set the `waiting` record before they call one of these request paths, and handOnSalt, handOn
 * and failWaiting consume that record so the reply reaches the callback instead. onAuthSuccess()
 * later finishes a login that was handed on. The fragment's state lives in progressDialog,
 * waiting, authorization, isNewAccount and videoPlayer, and onFragmentDestroy releases the dialog
 * and the player.
 */
package org.telegram.ui.newlogin

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.SurfaceTexture
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.util.Base64
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LanguageUtils
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import org.json.JSONObject
import org.telegram.PhoneFormat.PhoneFormat
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.ApplicationLoader
import org.telegram.messenger.BuildVars
import org.telegram.messenger.FileLog
import org.telegram.messenger.LocaleController
import org.telegram.messenger.MessagesController
import org.telegram.messenger.PushListenerController
import org.telegram.messenger.R
import org.telegram.messenger.UserConfig
import org.telegram.messenger.Utilities
import org.telegram.messenger.utils.DeviceUtils
import org.telegram.messenger.utils.OpenInstall
import org.telegram.tgnet.ConnectionsManager
import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.Components.AlertsCreator
import org.telegram.ui.Components.SlideView
import org.telegram.ui.Components.VideoPlayer
import org.telegram.ui.CountrySelectActivity
import org.telegram.ui.TwoStepVerificationActivity

/**
 * Open so that login and registration pages can subclass it and call these helpers, which rely on
 * the fragment's connectionsManager, messagesController, classGuid and parentActivity from
 * BaseFragment.
 */
open class LoginBaseActivity : BaseFragment() {

    /**
     * Shared spinner used by reqAuthSignUp, resendCode, both accountCheckAccountName forms and
     * auto-login. requestLoginSalt and onNextSendCode take their own dialog parameter, which
     * shadows this field inside them. onFragmentDestroy dismisses it and sets it to null.
     */
    var progressDialog: AlertDialog? = null
    @get:JvmName("hasUsernameRegisterValue") val hasUsernameRegister = BuildVars.hasUsernameRegister()
    fun getHasUsernameRegister() = hasUsernameRegister
    @get:JvmName("hasCaptchaByUsernameRegisterValue") val hasCaptchaByUsernameRegister = BuildVars.hasCaptchaByUsernameRegister()
    fun getHasCaptchaByUsernameRegister() = hasCaptchaByUsernameRegister
    @get:JvmName("hasUsernameLoginValue") val hasUsernameLogin = BuildVars.hasUsernameLogin()
    fun getHasUsernameLogin() = hasUsernameLogin
    @get:JvmName("hasCaptchaByUsernameLoginValue") val hasCaptchaByUsernameLogin = BuildVars.hasCaptchaByUsernameLogin()
    fun getHasCaptchaByUsernameLogin() = hasCaptchaByUsernameLogin
    @get:JvmName("hasTelephoneNumberRegisterValue") val hasTelephoneNumberRegister = BuildVars.hasTelephoneNumberRegister()
    fun getHasTelephoneNumberRegister() = hasTelephoneNumberRegister
    @get:JvmName("hasTelephoneNumberLoginValue") val hasTelephoneNumberLogin = BuildVars.hasTelephoneNumberLogin()
    fun getHasTelephoneNumberLogin() = hasTelephoneNumberLogin
    @get:JvmName("hasCaptchaByTelephoneNumberLoginValue") val hasCaptchaByTelephoneNumberLogin = BuildVars.hasCaptchaByTelephoneNumberLogin()
    fun getHasCaptchaByTelephoneNumberLogin() = hasCaptchaByTelephoneNumberLogin
    @get:JvmName("hasCaptchaByTelephoneNumberRegisterValue") val hasCaptchaByTelephoneNumberRegister = BuildVars.hasCaptchaByTelephoneNumberRegister()
    fun getHasCaptchaByTelephoneNumberRegister() = hasCaptchaByTelephoneNumberRegister
    private val hasLoginPassword = BuildVars.hasLoginPassword()
    @get:JvmName("registerReferralCodeSwitchValue") val registerReferralCodeSwitch = BuildVars.hasRegisterRecommendCodeSwitch()
    fun getRegisterReferralCodeSwitch() = registerReferralCodeSwitch
    @get:JvmName("recommendationCodeRequiredSwitchValue") val recommendationCodeRequiredSwitch = BuildVars.hasRecommendationCodeRequiredSwitch()
    fun getRecommendationCodeRequiredSwitch() = recommendationCodeRequiredSwitch
    /**
     * Maps a country short name (second column of countries.txt) to its dialing code (first
     * column). It is filled in init and read by getCountry.
     */
    private val countryCodes = HashMap<String, String>()
    /**
     * Last video aspect ratio computed in onVideoSizeChanged and pushed to aspectRatioFrameLayout.
     */
    var aspectRatio = 0f
    /**
     * Assigned only in addVideoView, so it must not be read before a background video has been
     * added.
     */
    private lateinit var textureView: TextureView
    private var videoPlayer: VideoPlayer? = null
    var aspectRatioFrameLayout: AspectRatioFrameLayout? = null
        private set
    /**
     * Makes onResume start auto-login at most once per fragment instance. Later retries come only
     * from the permission-result callback.
     */
    private var triedAutoLogin: Boolean = false

    /**
     * Loads the country table at construction. A line such as "44;GB;United Kingdom" becomes
     * countryCodes["GB"] = "44". Any exception, including a line with fewer than two fields, ends
     * the whole read, and the entries read before it stay in the map.
     */
    init {
        // countries.txt lines: code;shortname;...
        try {
            val reader = BufferedReader(
                InputStreamReader(ApplicationLoader.applicationContext.resources.assets.open("countries.txt"))
            )
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                // dropLastWhile removes trailing empty fields, so "44;GB;" splits into two fields.
                // The lookup then uses index 1 as the key and index 0 as the value.
                val args = line!!.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                countryCodes[args[1]] = args[0]
            }
            reader.close()
        } catch (e: Exception) {
            FileLog.e(e)
        }
    }


    /**
     * Asks the server for a captcha of the given check type. The callback runs on the UI thread
     * and only for a TL_auth_captchaInfo reply whose captcha_type is 1. Other captcha types are
     * dropped without notice, and an error reply is shown as a simple alert on baseFragment.
     */
    fun reqCaptcha(
        checkType: Int,
        baseFragment: BaseFragment,
        result: (captchaInfo: TLRPC.TL_auth_captchaInfo) -> Unit
    ) {
        val reqCaptcha = TLRPC.TL_auth_getCaptcha()
        reqCaptcha.check_type = checkType
        // The same constant source id is sent by requestLoginAuthorization, onNextSendCode,
        // reqAuthSignUpByUserName and the session-token auto-login.
        reqCaptcha.source_id = "CQIUO3VJJIDNYHXN" //渠道号
        reqCaptcha.unique_device_id = DeviceUtils.uniqueIDUse //唯一设备id
        reqCaptcha.account = ""
        connectionsManager.sendRequest(
            reqCaptcha, { response, error ->

                AndroidUtilities.runOnUIThread {
                    // A reply that is neither a captcha info nor an error does nothing, so the
                    // caller's callback is not invoked.
                    if (response is TLRPC.TL_auth_captchaInfo) {
                        if (response.captcha_type == 1) {
                            result.invoke(response)
                        }
                    } else {
                        if (error != null)
                            AlertsCreator.showSimpleAlert(baseFragment, error.text)
                    }
                }

            }, 10
        )
    }

    /**
     * Reads the expiry from captcha_para.data, which is JSON holding captcha_expire_time, and
     * hands it on with captcha_token. If that parse fails, result is skipped without notice but
     * the image is still decoded and set. A null captchaInfo leaves both the callback and the view
     * untouched.
     */
    fun setImgCaptcha(
        captchaInfo: TLRPC.TL_auth_captchaInfo?,
        imgCaptcha: ImageView,
        result: (captchaToken: String, timeOut: Int) -> Unit
    ) {
        captchaInfo?.apply {
            try {
                val captchaExpireJson = JSONObject(captcha_para.data)
                val captchaExpireTime = captchaExpireJson.getInt("captcha_expire_time")
                result.invoke(
                    captcha_token,
                    captchaExpireTime
                )
            } catch (e: Throwable) {
            }

            // decodeBase64Image parses the same JSON again and takes its img_data field. A failed
            // decode gives null, which clears the ImageView.
            val bitmap = decodeBase64Image(captcha_para.data)
            imgCaptcha.setImageBitmap(bitmap)
        }
    }

    /**
     * Chains the captcha steps: reqCaptcha, then hiding the loading spinner, then setImgCaptcha,
     * then result. The spinner is stopped only when a type-1 captcha arrives. On an error reply
     * the alert is shown and the spinner is left as the caller set it.
     */
    fun getImageCaptcha(
        checkType: Int,
        baseFragment: BaseFragment,
        imgCaptcha: ImageView,
        imgLoadCaptcha: AppCompatImageView?,
        result: (captchaToken: String, timeOut: Int) -> Unit
    ) {
        reqCaptcha(checkType, baseFragment) {
            loadImgCaptcha(imgLoadCaptcha, false)
            setImgCaptcha(
                it,
                imgCaptcha
            ) { captchaToken, timeOut ->
                result.invoke(captchaToken, timeOut)
            }
        }
    }


    /**
     * Expects img_data in data-URI form, text before a comma and Base64 after it. For
     * "data:image/png;base64,iVBOR..." the second split segment is decoded. Input with no comma
     * throws on index 1 and yields null, and so do bytes that BitmapFactory cannot decode.
     */
    fun decodeBase64Image(imgData: String?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val jsonObj = JSONObject(imgData)
            val imgDataBase64Str = jsonObj.getString("img_data")
            val imgDataBaseData = imgDataBase64Str.split(",")
            val decode = Base64.decode(imgDataBaseData[1], Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.size)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return bitmap
    }


    /**
     * Sends the typed captcha answer, wrapped as a TL_dataJSON, against captcha_token. A
     * TL_auth_captchaInfo reply goes to result and may carry a flood flag, which the wrapper
     * overloads below read. An error goes to onFail with its text, and any other reply calls
     * neither.
     */
    fun checkVerifyResult(
        check_type: Int,
        captcha_token: String?,
        codeCaptcha: String,
        result: (captchaInfo: TLRPC.TL_auth_captchaInfo) -> Unit,
        onFail: (e: String) -> Unit
    ) {
        val checkCaptchaAnswer = TLRPC.TL_account_checkCaptchaAnswer()
        checkCaptchaAnswer.check_type = check_type
        checkCaptchaAnswer.captcha_token = captcha_token

        val captchaAnswer = TLRPC.TL_dataJSON()
        captchaAnswer.data = codeCaptcha
        checkCaptchaAnswer.captcha_answer = captchaAnswer

        connectionsManager.sendRequest(
            checkCaptchaAnswer,
            { response, error ->
                AndroidUtilities.runOnUIThread {
                    if (response is TLRPC.TL_auth_captchaInfo) {
                        result.invoke(response)
                    } else if (error != null) {
                        onFail(error.text)
                    }
                }
            }, 10
        )
    }


    /**
     * 获取加密的盐值
     */
    fun requestLoginSalt(
        userName: String,
        userPwd: String,
        tvUserNameTip: TextView,
        tvPwdTip: TextView,
        baseFragment: BaseFragment,
        progressDialog: AlertDialog,
        resultDialog: (progressDialog: AlertDialog) -> Unit
    ) {
        // First step of username login. It fetches the account's password salt, hashes the
        // password with it, and only then sends the sign-in in requestLoginAuthorization.
        val loadSalt = TLRPC.TL_account_loadPassInfo()
        loadSalt.user_name = userName
        val request = connectionsManager.sendRequest(
            loadSalt, { response, error ->
                AndroidUtilities.runOnUIThread {
                    // failWaiting comes first so a callback form registered by an overload hears
                    // of the failure before the tip is set. Error texts not listed here dismiss
                    // the dialog but show no tip.
                    if (error != null) {
                        failWaiting()
                        try {
                            progressDialog.dismiss()
                            resultDialog.invoke(progressDialog)
                        } catch (ignored: Exception) {
                            FileLog.e(ignored)
                        }
                        if (error.text == "USER_NOT_EXISTS" || error.text == "USERNAME_INVALID") {
                            val tips =
                                LocaleController.getString("UserDoesNotexist", R.string.UserDoesNotexist)
                            LoginViewUtils.setUserNameErrorTip(tips, tvUserNameTip)
                        } else if (error.text == "NOT_SET_PASSWORD") {
                            val tips = LocaleController.getString("phonetologin", R.string.phonetologin)
                            LoginViewUtils.setUserNameErrorTip(tips, tvUserNameTip)
                        } else if (error.text == "PHONE_NUMBER_INVALID" || error.text == "PHONE_NUMBER_UNOCCUPIED") {
                            val tips = LocaleController.getString("InvalidPhoneNumber", R.string.InvalidPhoneNumber)
                            LoginViewUtils.setUserNameErrorTip(tips, tvUserNameTip)
                        }
                    } else {
                        if (response is TLRPC.TL_account_loginPassword) {
                            // An empty salt ends the flow: the dialog is dismissed and no hash or
                            // sign-in request follows.
                            if (response.currentSalt.size == 0) {
                                progressDialog.dismiss()
                                resultDialog.invoke(progressDialog)
                                return@runOnUIThread
                            }
                            // When a waiting record takes the salt, this method stops here. No
                            // hash is made and no sign-in is sent, and this method does not
                            // dismiss the dialog on that path.
                            if (handOnSalt(response)) return@runOnUIThread

                            // An empty hash from generatePasswordHash is treated like an empty
                            // salt: the dialog is dismissed and the flow stops.
                            val passwordHash = messagesController.generatePasswordHash(
                                response.currentSalt,
                                userPwd
                            )
                            if (passwordHash.size == 0) {
                                progressDialog.dismiss()
                                resultDialog.invoke(progressDialog)
                                return@runOnUIThread
                            }
                            // The same progressDialog is passed on, and it stays open until the
                            // sign-in reply arrives.
                            requestLoginAuthorization(
                                userName,
                                passwordHash,
                                tvPwdTip,
                                tvUserNameTip,
                                baseFragment,
                                progressDialog
                            ) { resultDialog.invoke(it) }
                        }

                    }
                }
            }, 27
        )

        // Binds the request to this fragment's classGuid so that it is cancelled together with the
        // fragment's other bound requests.
        connectionsManager.bindRequestToGuid(request, classGuid)
        // This listener cancels only the salt request. Once the sign-in request has been sent,
        // cancelling the dialog no longer reaches it.
        progressDialog.setOnCancelListener { connectionsManager.cancelRequest(request, true) }
        progressDialog.show()
    }


    /**
     * Sends the username sign-in with the salted hash. Every reply first dismisses the dialog and
     * passes it to resultDialog. An error fails any waiting record and maps to a tip or alert. A
     * success is handed to a waiting callback if there is one, otherwise to
     * LoginUtils.onAuthSuccess.
     */
    protected fun requestLoginAuthorization(
        userName: String, passwordHash: ByteArray, tvPwdTip: TextView,
        tvUserNameTip: TextView, baseFragment: BaseFragment,
        progressDialog: AlertDialog, resultDialog: (progressDialog: AlertDialog) -> Unit
    ) {
        val signIn = TLRPC.TL_auth_signInByUserName()
        signIn.user_name = userName
        signIn.password_hash = passwordHash
        signIn.source_id = "CQIUO3VJJIDNYHXN"
        signIn.unique_device_id = DeviceUtils.uniqueIDUse
        connectionsManager.sendRequest(
            signIn, { response, error ->
                AndroidUtilities.runOnUIThread {
                    try {
                        progressDialog.dismiss()
                        resultDialog.invoke(progressDialog)
                    } catch (ignored: Exception) {
                        FileLog.e(ignored)
                    }
                    if (error != null) {
                        failWaiting()
                        // Tips for a wrong password and an unknown user go to separate views
                        // (tvPwdTip and tvUserNameTip). Bans, rights and terminal limits use a
                        // dialog alert instead of a tip.
                        if (error.text == "SRP_PASSWORD_CHANGED") {
                            val tips = LocaleController.getString("wrongPassword", R.string.wrongPassword)
                            LoginViewUtils.setPwdErrorTip(tips, tvPwdTip)
                        } else if (error.text == "USERNAME_INVALID") {
                            val tips = LocaleController.getString("UserDoesNotexist", R.string.UserDoesNotexist)
                            LoginViewUtils.setUserNameErrorTip(tips, tvUserNameTip)
                        } else if (error.text == "USER_RESTRICTED") {

                            AlertsCreator.showSimpleAlertNoTitle(
                                baseFragment,
                                LocaleController.getString("UserAccountBanned", R.string.UserAccountBanned)
                            )

                        } else if (error.text == "RIGHT_FORBIDDEN") {
                            AlertsCreator.showSimpleAlertNoTitle(
                                baseFragment,
                                LocaleController.getString("LoginRightForbidden", R.string.LoginRightForbidden)
                            )
                        } else if (error.text == "SESSION_PASSWORD_NEEDED") {
                            messagesController.needTwostep = true
                            presentFragment(TwoStepVerificationActivity())
                        } else if (error.text == "MULTI_TERMINAL_LIMIT_1") {

                            AlertsCreator.showSimpleAlertNoTitle(
                                baseFragment,
                                LocaleController.getString("LoginMultiTerminalLimit1", R.string.LoginMultiTerminalLimit1)
                            )

                        } else if (error.text.startsWith("MULTI_TERMINAL_LIMIT_")) {
                            AlertsCreator.showSimpleAlertNoTitle(
                                baseFragment,
                                LocaleController.getString("LoginMultiTerminalLimit", R.string.LoginMultiTerminalLimit)
                            )
                        } else if (error.text.startsWith("IP_FORBIDDEN")) {

                            AlertsCreator.showSimpleAlertNoTitle(
                                baseFragment,
                                LocaleController.getString("IpBannedSignin", R.string.IpBannedSignin)
                            )

                        }
                    } else {
                        if (response is TLRPC.auth_Authorization) {
                            // The reply is cast to TL_auth_authorization for both the hand-off and
                            // LoginUtils. handOn returning true means a callback form now owns the
                            // reply, and completing the login is left to onAuthSuccess().
                            if (handOn(response as TLRPC.TL_auth_authorization, false)) return@runOnUIThread
                            LoginUtils().onAuthSuccess(
                                response as TLRPC.TL_auth_authorization,
                                baseFragment.currentAccount,
                                baseFragment
                            )
                        }

                    }
                }
            }, 27
        )
    }


    /**
     * Builds a new rotation each call: a full turn about the view's centre every 1.5 s, repeating
     * without end, starting after 10 ms. true shows the view and starts the spin. false cancels
     * it, clears it and hides the view with GONE. A null view is ignored.
     */
    fun loadImgCaptcha(imgView: AppCompatImageView?, isStart: Boolean) {
        imgView?.apply {
            val animation = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            //设置插值器
            animation.interpolator = LinearInterpolator()
            //动画执行时间
            animation.duration = 1500
            //一直执行
            animation.repeatCount = Animation.INFINITE //-1表示设置动画循环执行
            // fillAfter keeps the last rotated frame applied after the animation stops, instead of
            // snapping back to 0°.
            animation.fillAfter = true
            animation.startOffset = 10
            // The animation is attached before it is started or cancelled, so both branches act on
            // the same object the view holds.
            this.animation = animation
            if (isStart) {
                visibility = View.VISIBLE
                animation.reset()
                animation.start()
            } else {
                animation.cancel()
                clearAnimation()
                visibility = View.GONE
            }
        }

    }


    /**
     * Requests an SMS code for countryCode + phone. The reply dismisses the dialog and then either
     * hands authSentCode a Bundle for the code page or calls onFail and sets an error tip.
     * resultDialog gets the dialog right after it is shown, not on the reply.
     */
    fun onNextSendCode(
        countryCode: String,
        phone: String,
        tvPhoneTip: TextView,
        hasRegisterPage: Boolean?,
        progressDialog: AlertDialog,
        resultDialog: (progressDialog: AlertDialog) -> Unit,
        authSentCode: (bundle: Bundle) -> Unit,
        onFail: (() -> Unit)? = null
    ) {
        // Keeps digits only, so "+1" and "555 0100" become "15550100". This value is both sent and
        // stored in the Bundle.
        val phoneNumber = PhoneFormat.stripExceptNumbers(countryCode + phone)
        val manager =
            ApplicationLoader.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (BuildVars.DEBUG_VERSION) {
            FileLog.d("sim status = " + manager.simState)
        }
        AndroidUtilities.isSimAvailable()

        // Flash calls and missed calls are turned off. The app hash is allowed only when push
        // services exist, and that choice also decides the sms_hash preference below.
        val settings = TLRPC.TL_codeSettings()
        settings.allow_flashcall = false
        settings.allow_missed_call = false
        settings.allow_app_hash = PushListenerController.GooglePushListenerServiceProvider.INSTANCE.hasServices()

        // Every saved logout token's future_auth_token is copied into the settings, and the list
        // is created on first use. The tokens are then saved back unchanged.
        val tokens = MessagesController.getSavedLogOutTokens()
        if (tokens != null) {
            for (a in 0 until tokens.size) {
                if (settings.logout_tokens == null) {
                    settings.logout_tokens = ArrayList()
                }
                settings.logout_tokens.add(tokens[a].future_auth_token)
            }
            MessagesController.saveLogOutTokens(tokens)
        }
        // Sets the 0x40 flag bit exactly when logout_tokens was filled, so it is left clear when
        // no tokens were saved.
        if (settings.logout_tokens != null) settings.flags = settings.flags or 0x40

        val preferences = ApplicationLoader.applicationContext
            .getSharedPreferences("mainconfig", Context.MODE_PRIVATE)
        // Stores BuildVars.SMS_HASH under sms_hash when the app hash is allowed and removes the
        // key otherwise, so a value from an earlier attempt does not remain.
        if (settings.allow_app_hash) {
            preferences.edit().putString("sms_hash", BuildVars.SMS_HASH).apply()
        } else {
            preferences.edit().remove("sms_hash").apply()
        }
        //目前不支持 flashCall
        if (settings.allow_flashcall) {
            try {
                val number: String = manager.line1Number
                if (!TextUtils.isEmpty(number)) {
                    settings.current_number = PhoneNumberUtils.compare(phoneNumber, number)
                    if (!settings.current_number) {
                        settings.allow_flashcall = false
                    }
                } else if (UserConfig.getActivatedAccountsCount() > 0) {
                    settings.allow_flashcall = false
                } else {
                    settings.current_number = false
                }
            } catch (e: Exception) {
                settings.allow_flashcall = false
                FileLog.e(e)
            }
        }

        val req = TLRPC.TL_auth_sendCode()
        req.api_hash = BuildVars.APP_HASH
        req.api_id = BuildVars.APP_ID
        req.phone_number = phoneNumber
        req.settings = settings
        req.source_id = "CQIUO3VJJIDNYHXN"
        req.unique_device_id = DeviceUtils.uniqueIDUse

        // null sets neither flag. true sets sign_up_send, and false sets sign_in_send, because
        // !false is true. So with a non-null value exactly one of the two flags is true.
        if (hasRegisterPage != null) {
            if (hasRegisterPage) {
                req.settings.sign_up_send = hasRegisterPage
            } else {
                req.settings.sign_in_send = !hasRegisterPage
            }
        }

        val reqId = connectionsManager.sendRequest(
            req,
            { response, error ->
                AndroidUtilities.runOnUIThread {
                    // Dismissal errors are only logged so that the reply is still handled.
                    try {
                        progressDialog.dismiss()
                    } catch (e: Exception) {
                        FileLog.e(e)
                    }
                    if (error == null) {

                        // A success reply that is not a TL_auth_sentCode reaches neither
                        // authSentCode nor onFail.
                        val res = response as? TLRPC.TL_auth_sentCode

                        res?.apply {
                            val bundle = Bundle()
                            // These keys are the code page's parameters: the hash must be sent
                            // back with the typed code, phone_number is the digits-only form, and
                            // length is the expected code length from the sent-code type.
                            bundle.putString("phone_code_hash", res.phone_code_hash)
                            bundle.putString("phone_number", phoneNumber)
                            bundle.putInt("timeout", res.timeout)
                            bundle.putInt("length", res.type.length)
                            authSentCode(bundle)
                        }


                    } else {
                        // onFail runs before the tip is chosen and also runs when error.text is
                        // null. In that case the tip is left unchanged.
                        onFail?.invoke()
                        if (error.text != null) {
                            // Turns the tip red before the text is set. In the IP_FORBIDDEN branch
                            // an alert is shown instead, and the tip keeps its previous text in
                            // the new color.
                            tvPhoneTip.setTextColor(Color.parseColor("#FF6757"))
                            // The PHONE_* checks use contains, so extra text around the code still
                            // matches. The later codes need an exact match, and anything unmatched
                            // shows InternalError.
                            if (error.text.contains("PHONE_NUMBER_INVALID")) {
                                tvPhoneTip.text = LocaleController.getString(R.string.InvalidPhoneNumber)
                            } else if (error.text.contains("PHONE_PASSWORD_FLOOD")) {
                                tvPhoneTip.text = LocaleController.getString("FloodWait", R.string.FloodWait)
                            } else if (error.text.contains("PHONE_NUMBER_FLOOD")) {
                                tvPhoneTip.text = LocaleController.getString("PhoneNumberFlood", R.string.PhoneNumberFlood)
                            } else if (error.text.contains("PHONE_NUMBER_BANNED")) {
                                tvPhoneTip.text = LocaleController.getString("BannedPhoneNumber", R.string.BannedPhoneNumber)
                            } else if (error.text.contains("PHONE_NUMBER_OCCUPIED")) {
                                tvPhoneTip.text = LocaleController.getString("phoneIsRegistered", R.string.phoneIsRegistered)
                            } else if (error.text.contains("PHONE_NUMBER_UNOCCUPIED")) {
                                tvPhoneTip.text = LocaleController.getString("phoneNotRegistered", R.string.phoneNotRegistered)
                            } else if (error.text == "IP_SIGNUP_FORBIDDEN") {
                                tvPhoneTip.text = LocaleController.getString("TooManyRegisterHint", R.string.TooManyRegisterHint)
                            } else if (error.text == "INVALIDE_RECOMMEND_CODE") {
                                tvPhoneTip.text = LocaleController.getString("InvitationCodeError", R.string.InvitationCodeError)
                            } else if (error.text == "SMS_CODE_CREATE_FAILED") {
                                tvPhoneTip.text = LocaleController.getString("SentSmsCodeFailed", R.string.SentSmsCodeFailed)
                            } else if (error.text == "IP_FORBIDDEN") {
                                // Only an explicit true picks the sign-up ban text. Both null and
                                // false show the sign-in one.
                                if (hasRegisterPage == true) {
                                    AlertsCreator.showSimpleAlertNoTitle(
                                        this,
                                        LocaleController.getString("IpBannedSignup", R.string.IpBannedSignup)
                                    )
                                } else {
                                    AlertsCreator.showSimpleAlertNoTitle(
                                        this,
                                        LocaleController.getString("IpBannedSignin", R.string.IpBannedSignin)
                                    )
                                }

                            } else {
                                tvPhoneTip.text = LocaleController.getString("InternalError", R.string.InternalError)
                            }
                        }
                    }
                }
            }, 27
        )

        // Cancelling the spinner cancels the send-code request by the reqId captured here.
        progressDialog.setOnCancelListener { connectionsManager.cancelRequest(reqId, true) }
        progressDialog.show()
        resultDialog.invoke(progressDialog)
    }

    /**
     * Checks the typed SMS code. result() runs first on every reply, before anything else is
     * handled. A "sign-up required" reply goes on to reqAuthSignUp with the invitation code. An
     * authorization goes to a waiting callback or to LoginUtils. Errors fail the waiting record
     * and set a tip or alert.
     */
    fun reqAuthSignIn(
        verificationCode: String,
        phone_number: String,
        phone_code_hash: String,
        tvErrorTip: TextView,
        baseFragment: BaseFragment,
        editInvitationCode: String?,
        result: () -> Unit
    ) {
        val reqAuth = TLRPC.TL_auth_signIn()
        reqAuth.phone_number = phone_number
        reqAuth.phone_code = verificationCode
        reqAuth.phone_code_hash = phone_code_hash
        reqAuth.flags = reqAuth.flags or 1
        val reqId = connectionsManager.sendRequest(
            reqAuth, { response, error ->
                AndroidUtilities.runOnUIThread {
                    result.invoke()
                    if (error == null) {

                        // When the number has no account, the sign-up runs with the same phone
                        // number and code hash. A waiting record is not consumed here, so
                        // reqAuthSignUp's reply hands it on with isNew set to true.
                        if (response is TLRPC.TL_auth_authorizationSignUpRequired) {
                            reqAuthSignUp(
                                phone_number,
                                phone_code_hash,
                                baseFragment.currentAccount,
                                editInvitationCode
                            )
                        } else {
                            // Any other success reply is cast to TL_auth_authorization and handed
                            // on with isNew set to false.
                            if (handOn(response as TLRPC.TL_auth_authorization, false)) return@runOnUIThread
                            LoginUtils().onAuthSuccess(
                                response as TLRPC.TL_auth_authorization,
                                baseFragment.currentAccount,
                                baseFragment
                            )
                        }

                    } else {
                        failWaiting()
                        if (error.text != null) {
                            // Uses contains for the PHONE_* and FLOOD_WAIT codes and an exact
                            // match for the ban, rights, terminal and IP codes. An unmatched error
                            // text changes nothing on screen.
                            if (error.text.contains("PHONE_NUMBER_INVALID")) {
                                tvErrorTip.text = LocaleController.getString("InvalidPhoneNumber", R.string.InvalidPhoneNumber)
                            } else if (error.text.contains("PHONE_CODE_EXPIRED")) {
                                tvErrorTip.text = LocaleController.getString("CodeExpired", R.string.CodeExpired)
                            } else if (error.text.contains("FLOOD_WAIT")) {

                                tvErrorTip.text = LocaleController.getString("FloodWait", R.string.FloodWait)
                            } else if (error.text.contains("PHONE_CODE_EMPTY") || error.text.contains("PHONE_CODE_INVALID")) {
                                // On NewPageLoginActivity a wrong or empty code shows the
                                // InvalidCodes string, and on other pages InvalidCode.
                                if (baseFragment is NewPageLoginActivity)
                                    tvErrorTip.text =
                                        LocaleController.getString("InvalidCodes", R.string.InvalidCodes)
                                else
                                    tvErrorTip.text = LocaleController.getString("InvalidCode", R.string.InvalidCode)
                            } else if (error.text.contains("PHONE_NUMBER_FLOOD")) {

                                tvErrorTip.text = LocaleController.getString("PhoneNumberFlood", R.string.PhoneNumberFlood)
                            } else if (error.text == "USER_RESTRICTED") {


                                AlertsCreator.showSimpleAlertNoTitle(
                                    baseFragment,
                                    LocaleController.getString("UserAccountBanned", R.string.UserAccountBanned)
                                )


                            } else if (error.text == "RIGHT_FORBIDDEN") {

                                AlertsCreator.showSimpleAlertNoTitle(
                                    baseFragment,
                                    LocaleController.getString("LoginRightForbidden", R.string.LoginRightForbidden)
                                )

                            } else if (error.text == "MULTI_TERMINAL_LIMIT_1") {

                                AlertsCreator.showSimpleAlertNoTitle(
                                    baseFragment,
                                    LocaleController.getString("LoginMultiTerminalLimit1", R.string.LoginMultiTerminalLimit1)
                                )

                            } else if (error.text.startsWith("MULTI_TERMINAL_LIMIT_")) {
                                AlertsCreator.showSimpleAlertNoTitle(
                                    baseFragment,
                                    LocaleController.getString("LoginMultiTerminalLimit", R.string.LoginMultiTerminalLimit)
                                )
                            } else if (error.text == "IP_FORBIDDEN") {

                                AlertsCreator.showSimpleAlertNoTitle(
                                    baseFragment,
                                    LocaleController.getString("IpBannedSignin", R.string.IpBannedSignin)
                                )
                            } else if (error.text == "SESSION_PASSWORD_NEEDED") {
                                //开启了二步 密码
                                messagesController.needTwostep = true

                                presentFragment(TwoStepVerificationActivity())
                            }
                        }

                    }
                }
            }, 10
        )
        // Bound to classGuid like the other sign-in requests. No cancel listener is set here.
        connectionsManager.bindRequestToGuid(reqId, classGuid)
    }


    /**
     * Registers the phone number after the code check asked for sign-up. It sends fixed profile
     * values (sex 0, empty first name, birth_date 0) and the invitation code, or an empty string
     * when none was given, on the given account's connection.
     */
    fun reqAuthSignUp(
        phone_number: String,
        phone_code_hash: String,
        currentAccount: Int,
        editInvitationCode: String?
    ) {
        val req = TLRPC.TL_auth_signUp()
        req.phone_code_hash = phone_code_hash
        req.phone_number = phone_number
        req.sex = 0
        req.first_name = ""
        req.birth_date = 0
        req.invite_code = editInvitationCode ?: ""
        val reqId = ConnectionsManager.getInstance(currentAccount).sendRequest(
            req, { response, error ->
                AndroidUtilities.runOnUIThread {
                    try {
                        // Dismisses the shared progressDialog field, not a dialog passed in, so a
                        // caller that wants a spinner here must have set that field.
                        progressDialog?.dismiss()
                    } catch (e: Exception) {
                        FileLog.e(e)
                    }
                    if (response is TLRPC.auth_Authorization) {

                        // The registration is reported before the hand-off, so it also happens
                        // when a waiting callback takes the reply.
                        OpenInstall.reportRegister()

                        // isNew is true here, so a later onAuthSuccess() completes the login as a
                        // new account.
                        if (handOn(response as TLRPC.TL_auth_authorization, true)) return@runOnUIThread
                        LoginUtils().onAuthSuccess(
                            response as TLRPC.TL_auth_authorization,
                            true,
                            currentAccount,
                            this
                        )
                    } else {
                        // Every non-authorization reply fails the waiting record, including one
                        // with no error. Only a non-null error shows an alert, with ErrorOccurred
                        // for texts not listed.
                        failWaiting()
                        if (error != null) {
                            if (error.text.contains("PHONE_NUMBER_INVALID")) {
                                AlertsCreator.showSimpleAlert(
                                    this,
                                    LocaleController.getString("InvalidPhoneNumber", R.string.InvalidPhoneNumber)
                                )
                            } else if (error.text.contains("PHONE_CODE_EMPTY") || error.text.contains(
                                    "PHONE_CODE_INVALID"
                                )
                            ) {
                                AlertsCreator.showSimpleAlert(
                                    this,
                                    LocaleController.getString("InvalidCode", R.string.InvalidCode)
                                )
                            } else if (error.text.contains("PHONE_CODE_EXPIRED")) {
                                AlertsCreator.showSimpleAlert(
                                    this,
                                    LocaleController.getString("CodeExpired", R.string.CodeExpired)
                                )
                            } else if (error.text.contains("FIRSTNAME_INVALID")) {
                                AlertsCreator.showSimpleAlert(
                                    this,
                                    LocaleController.getString("InvalidFirstName", R.string.InvalidFirstName)
                                )
                            } else if (error.text.contains("PHONE_NUMBER_OCCUPIED")) {
                                AlertsCreator.showSimpleAlert(
                                    this,
                                    LocaleController.getString("numberRegistered", R.string.numberRegistered)
                                )
                            } else if (error.text == "INVALID_INVITE_CODE") {
                                AlertsCreator.showSimpleAlert(
                                    this,
                                    LocaleController.getString("ReferralCodeWrong", R.string.ReferralCodeWrong)
                                )
                            } else if (error.text == "IP_SIGNUP_FORBIDDEN") {
                                AlertsCreator.showSimpleAlert(
                                    this,
                                    LocaleController.getString("TooManyRegisterHint", R.string.TooManyRegisterHint)
                                )
                            } else if (error.text == "INVALIDE_RECOMMEND_CODE") {
                                AlertsCreator.showSimpleAlert(
                                    this,
                                    LocaleController.getString("InvitationCodeError", R.string.InvitationCodeError)
                                )
                            } else if (error.text == "IP_FORBIDDEN") {
                                AlertsCreator.showSimpleAlert(
                                    this,
                                    LocaleController.getString("IpBannedSignup", R.string.IpBannedSignup)
                                )
                            } else {
                                AlertsCreator.showSimpleAlert(
                                    this,
                                    LocaleController.getString("ErrorOccurred", R.string.ErrorOccurred)
                                )
                            }

                        }
                    }

                }
            }, 10
        )
        // The cancel listener is set on the shared dialog after the request is sent. It replaces
        // any earlier listener on that dialog.
        ConnectionsManager.getInstance(currentAccount).bindRequestToGuid(reqId, classGuid)
        progressDialog?.setOnCancelListener {
            ConnectionsManager.getInstance(currentAccount).cancelRequest(
                reqId,
                true
            )
        }
    }


    /**
     * Asks for another code for the same number and hash. The reply dismisses the shared dialog.
     * Success passes the new TL_auth_sentCode to result, which carries the new phone_code_hash the
     * next sign-in must use. Errors set a tip.
     */
    fun resendCode(
        phone_number: String,
        phone_code_hash: String,
        tvErrorTip: TextView,
        baseFragment: BaseFragment,
        result: (res: TLRPC.TL_auth_sentCode) -> Unit
    ) {
        val req = TLRPC.TL_auth_resendCode()
        req.phone_number = phone_number
        req.phone_code_hash = phone_code_hash

        val reqId = connectionsManager.sendRequest(
            req, { response, error ->
                AndroidUtilities.runOnUIThread {
                    try {
                        progressDialog?.dismiss()
                    } catch (e: Exception) {
                        FileLog.e(e)
                    }
                    if (error == null) {
                        val res = response as? TLRPC.TL_auth_sentCode
                        res?.apply {
                            result.invoke(this)
                        }
                    } else if (error.text != null) {
                        if (error.text.contains("PHONE_NUMBER_INVALID")) {
                            tvErrorTip.text = LocaleController.getString("InvalidPhoneNumber", R.string.InvalidPhoneNumber)
                        } else if (error.text.contains("PHONE_CODE_EMPTY") || error.text.contains("PHONE_CODE_INVALID")) {
                            if (baseFragment is NewPageLoginActivity)
                                tvErrorTip.text = LocaleController.getString("InvalidCodes", R.string.InvalidCodes)
                            else
                                tvErrorTip.text = LocaleController.getString("InvalidCode", R.string.InvalidCode)
                        } else if (error.text.contains("PHONE_CODE_EXPIRED")) {
                            tvErrorTip.text = LocaleController.getString("CodeExpired", R.string.CodeExpired)
                        } else if (error.text.startsWith("FLOOD_WAIT")) {
                            tvErrorTip.text = LocaleController.getString("FloodWait", R.string.FloodWait)
                        } else if (error.text == "IP_SIGNUP_FORBIDDEN") {
                            tvErrorTip.text = LocaleController.getString("TooManyRegisterHint", R.string.TooManyRegisterHint)

                        } else if (error.text == "SMS_CODE_CREATE_FAILED") {
                            tvErrorTip.text = LocaleController.getString("SentSmsCodeFailed", R.string.SentSmsCodeFailed)
                        } else if (error.text == "IP_FORBIDDEN") {
                            tvErrorTip.text = LocaleController.getString("IpBannedSignup", R.string.IpBannedSignup)
                        } else {
                            // An unmatched error shows its raw text, except when error.code is
                            // -1000, which leaves the tip unchanged.
                            if (error.code != -1000) {
                                tvErrorTip.text = error.text
                            }
                        }
                    }
                }
            }, 10
        )
        // Shown after sending. If the shared dialog is null, no spinner appears and cancelling is
        // not possible.
        progressDialog?.setOnCancelListener { connectionsManager.cancelRequest(reqId, true) }
        progressDialog?.show()
    }

    /**
     * Calls result at once, on the caller's thread, and sends no request.
     */
    fun reqAppConfigByBeforeLogin(result: () -> Unit) {
        result.invoke()
    }

    /**
     * 用户名注册：检测账号可用后提交注册
     */
    fun accountCheckAccountName(
        accountName: String,
        userPwd: String,
        tvUserNameTip: TextView,
        editInvitationCode: String?,
        tvInviteCodeTip: TextView?
    ) {
        // Username registration, first step. Only a TL_boolTrue reply with no error goes on to
        // reqAuthSignUpByUserName. A TL_boolFalse reply, a network error or any other reply shows
        // the "in use" tip.
        val req = TLRPC.TL_account_checkAccountname()
        req.accountName = accountName
        val reqId = connectionsManager.sendRequest(
            req, { response, error ->
                AndroidUtilities.runOnUIThread {
                    try {
                        progressDialog?.dismiss()
                    } catch (e: Exception) {
                        FileLog.e(e)
                    }
                    if (error == null && response is TLRPC.TL_boolTrue) {
                        // The shared dialog, already dismissed above, is passed on. The sign-up
                        // dismisses it again when its own reply arrives.
                        reqAuthSignUpByUserName(
                            accountName,
                            userPwd,
                            currentAccount,
                            progressDialog,
                            tvUserNameTip,
                            tvInviteCodeTip,
                            editInvitationCode
                        )
                    } else {
                        val tips = LocaleController.getString("UsernameInUse", R.string.UsernameInUse)
                        LoginViewUtils.setUserNameErrorTip(tips, tvUserNameTip)
                    }
                }
            }, 27
        )
        // The cancel listener and show() act on the shared dialog only. If it is null, the check
        // runs without a spinner.
        connectionsManager.bindRequestToGuid(reqId, classGuid)
        progressDialog?.setOnCancelListener { connectionsManager.cancelRequest(reqId, true) }
        progressDialog?.show()
    }


    /**
     * Moves from views[currentViewNum] to views[page]. The same page or animated = false switches
     * at once. Otherwise the new page slides in from the right (from the left when back) over 400
     * ms while the old one slides out the other side. result(page) runs before the new view is
     * shown so the caller can record the new index first.
     */
    fun setPage(
        page: Int,
        animated: Boolean,
        params: Bundle?,
        back: Boolean,
        currentViewNum: Int,
        views: Array<out SlideView?>,
        result: (page: Int) -> Unit,
        animationCompleted: () -> Unit
    ) {
        // Passing the current page also takes this path: the view is hidden, given the new params
        // and shown again.
        if (page == currentViewNum || !animated) {
            views[currentViewNum]?.visibility = View.GONE
            views[currentViewNum]?.onHide()
            result(page)
            views[page]?.setParams(params, false)
            views[page]?.visibility = View.VISIBLE
            views[page]?.onShow()
        } else {
            val outView = views[currentViewNum]
            val newView = views[page]

            result(page)

            newView?.setParams(params, false)
            newView?.onShow()

            // Setting x with the view at left 0 sets translationX, so with displaySize.x = 1080 a
            // forward move starts the new view at 1080 and animates it to 0. The old view goes to
            // -1080.
            newView?.x = (if (back) -AndroidUtilities.displaySize.x else AndroidUtilities.displaySize.x).toFloat()
            newView?.visibility = View.VISIBLE

            val animatorSet = AnimatorSet()
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The outgoing view is hidden and put back at x 0 only when the slide ends, so
                    // it is in place if it is shown again.
                    outView?.visibility = View.GONE
                    outView?.x = 0f
                }
            })

            animatorSet.playTogether(
                ObjectAnimator.ofFloat(
                    outView,
                    View.TRANSLATION_X,
                    if (back) AndroidUtilities.displaySize.x.toFloat() else -AndroidUtilities.displaySize.x.toFloat()
                ),
                ObjectAnimator.ofFloat(newView, View.TRANSLATION_X, 0f)
            )
            animatorSet.duration = 400
            animatorSet.interpolator = AccelerateDecelerateInterpolator()
            animatorSet.start()
            // Called right after start(), not in onAnimationEnd. The slide is still running when
            // it returns.
            animationCompleted()
            KeyboardUtils.hideSoftInput(parentActivity)
        }
    }

    /**
     * The same 400 ms horizontal slide for two plain views, with no params or show/hide callbacks.
     * The new view becomes visible only when the animation starts.
     */
    fun setPageChild(outView: View, newView: View, back: Boolean) {
        newView.x = (if (back) -AndroidUtilities.displaySize.x else AndroidUtilities.displaySize.x).toFloat()
        val animatorSet = AnimatorSet()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                newView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                outView.visibility = View.GONE
                outView.x = 0f
            }
        })
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(outView, View.TRANSLATION_X, if (back) AndroidUtilities.displaySize.x.toFloat() else -AndroidUtilities.displaySize.x.toFloat()),
            ObjectAnimator.ofFloat(newView, View.TRANSLATION_X, 0f)
        )
        animatorSet.duration = 400
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.start()
    }

    /**
     * Plays the named asset as a muted, looping background. A TextureView sits in an
     * AspectRatioFrameLayout in FILL mode, and that layout is added to loginBg. The delegate keeps
     * the layout's ratio in line with the video and lays the overlay on loginBg once the first
     * frame is drawn.
     */
    fun addVideoView(context: Context, fileName: String, loginBg: FrameLayout?) {
        videoPlayer = VideoPlayer()
        videoPlayer?.setDelegate(object : VideoPlayer.VideoPlayerDelegate {
            override fun onStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Mutes once the player reports STATE_READY. Playback then continues through
                // setLooping.
                if (playbackState == Player.STATE_READY) {
                    videoPlayer?.setMute(true)
                }
            }

            override fun onError(player: VideoPlayer, e: Exception) {

            }

            override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
                // For 1920×1080 with pixel ratio 1 the ratio is 1920/1080 ≈ 1.78. With 90° or 270°
                // rotation it is 1080/1920 = 0.5625. A height of 0 gives 1.
                aspectRatio = if (unappliedRotationDegrees == 90 || unappliedRotationDegrees == 270) {
                    if (height != 0) height * pixelWidthHeightRatio / width else 1f
                } else {
                    if (height != 0) width * pixelWidthHeightRatio / height else 1f
                }
                aspectRatioFrameLayout?.setAspectRatio(aspectRatio)
            }

            override fun onRenderedFirstFrame() {
                AndroidUtilities.runOnUIThread {
                    // The same foreground overlay that the still-image branch of
                    // detectionLoginBackground sets. It is posted to the UI thread because the
                    // callback may arrive off it.
                    loginBg?.foreground = ColorDrawable(-0x80000000)
                }
            }

            override fun onSurfaceDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                return false
            }

            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {}
        })
        textureView = TextureView(context)
        aspectRatioFrameLayout = AspectRatioFrameLayout(context)
        aspectRatioFrameLayout?.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL)
        aspectRatioFrameLayout?.addView(textureView)
        val path = Uri.parse("file:///android_asset/$fileName")
        videoPlayer?.preparePlayer(path, "other")
        videoPlayer?.playWhenReady = true
        loginBg?.addView(aspectRatioFrameLayout)
        videoPlayer?.setTextureView(textureView)
        videoPlayer?.setLooping(true)
        videoPlayer?.play()
    }

    /**
     * Picks the login background. If exactly one of login.mp4 and login.png is in the root assets,
     * that one is used. If both or neither are present, default_login.mp4 plays. Afterwards the
     * img_login view is sized to fill the screen.
     */
    fun detectionLoginBackground(context: Context, imgLogin: ImageView?, loginBg: FrameLayout?) {
        //检测登录 页--是图片背景 还是视频背景
        try {
            var existVideo = false
            var existImg = false
            if (parentActivity == null) {
                // With no activity, throwing jumps straight to the catch, which plays the default
                // video.
                throw Exception()
            }
            val asset = parentActivity.assets
            val files = asset?.list("")
            if (files != null) {
                for (f in files) {
                    // Matching uses startsWith, so a name like "login.mp4.bak" also counts as the
                    // video.
                    if (f.startsWith("login.mp4")) {
                        existVideo = true
                    } else if (f.startsWith("login.png")) {
                        existImg = true
                    }
                }
            }
            if (existVideo && !existImg) {
                //这里添加视频
                addVideoView(context, "login.mp4", loginBg)
            } else if (existImg && !existVideo) {
                //读取图片

                try {
                    val inputStream = asset?.open("login.png")
                    val bitmap = BitmapFactory.decodeStream(inputStream)
                    bitmap?.let {
                        imgLogin?.setImageBitmap(it)
                    }
                    inputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // The overlay is set even if the PNG failed to decode.
                loginBg?.foreground = ColorDrawable(-0x80000000)
            } else {
                addVideoView(context, "default_login.mp4", loginBg)
            }
            val point = AndroidUtilities.displaySize
            // Height is the display height plus the action-bar and status-bar heights, so the
            // image also covers the area behind those bars.
            val imgLp = FrameLayout.LayoutParams(
                point.x,
                point.y + ActionBar.getCurrentActionBarHeight() + AndroidUtilities.statusBarHeight
            )
            val imgView = fragmentView.findViewById<ImageView>(R.id.img_login)
            // A missing img_login view throws here. The catch then adds the default video even if
            // a background was already added above.
            imgView!!.layoutParams = imgLp
        } catch (e: Throwable) {
            addVideoView(context, "default_login.mp4", loginBg)
        }
    }

    /**
     * 设置输入框输入规则
     */
    fun setEditFilters(editText: EditText, max: Int, isLoginPwd: Boolean, verifySuccess: () -> Unit, verifyFail: () -> Unit) {
        //最大长度规则设置
        val filters = arrayOfNulls<InputFilter>(2)
        // Checks only the inserted chunk source[start, end). A password may hold any
        // non-whitespace character. An account may hold letters, digits and '_', and because
        // isLetterOrDigit is Unicode-aware a name like "用户_1" passes.
        filters[0] = object : InputFilter {
            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                val input = source.subSequence(start, end)
                // 密码不允许空白字符，账号只允许字母、数字和下划线
                val valid = if (isLoginPwd) {
                    input.none { it.isWhitespace() }
                } else {
                    input.all { it.isLetterOrDigit() || it == '_' }
                }
                // Returning null keeps the chunk as typed and calls verifySuccess. Returning ""
                // drops the whole chunk, so a paste with one bad character inserts nothing. A
                // deletion has an empty chunk and counts as valid.
                return if (valid) {
                    verifySuccess()
                    null
                } else {
                    verifyFail()
                    ""
                }
            }
        }
        // Runs after the character filter, since EditText applies its filters in array order. It
        // caps the field at max characters.
        filters[1] = InputFilter.LengthFilter(max)
        editText.filters = filters
    }

    /**
     * 设置输入框输入手机号码规则
     */
    fun setPhoneEditFilters(editText: EditText, max: Int, verifySuccess: () -> Unit, verifyFail: () -> Unit) {
        //最大长度规则设置
        val filters = arrayOfNulls<InputFilter>(2)
        filters[0] = object : InputFilter {
            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                // Only the inserted chunk is checked. isDigit is Unicode-aware, so decimal digits
                // from other scripts also pass.
                val input = source.subSequence(start, end)
                // 手机号码只允许数字
                return if (input.all { it.isDigit() }) {
                    verifySuccess()
                    null
                } else {
                    verifyFail()
                    ""
                }
            }
        }
        filters[1] = InputFilter.LengthFilter(max)
        editText.filters = filters
    }


    /**
     * Registers by username. A fresh salt is made and the password is hashed with it, and both are
     * sent with fixed profile values and the invitation code. An empty or null userName sends
     * empty salt and hash. Errors map to tips or alerts. Success reports the registration and
     * completes the login as a new account, without a waiting hand-off.
     */
    fun reqAuthSignUpByUserName(
        userName: String?,
        userPwd: String?,
        account: Int,
        progressDialog: AlertDialog?,
        tvUserNameTip: TextView?,
        tvInviteCodeTip: TextView?,
        editInvitationCode: String?
    ) {
        val salt = LoginViewUtils.generatePasswordNewSalt()
        val signUp = TLRPC.TL_auth_signUpByUserName()
        signUp.user_name = userName ?: ""
        signUp.salt = if (userName.isNullOrEmpty()) ByteArray(0) else salt
        signUp.password_hash = if (userName.isNullOrEmpty()) ByteArray(0) else
            MessagesController.getInstance(account).generatePasswordHash(salt, userPwd)
        signUp.sex = 0
        signUp.first_name = ""
        signUp.birth_date = 0
        signUp.source_id = "CQIUO3VJJIDNYHXN"
        signUp.unique_device_id = DeviceUtils.uniqueIDUse
        signUp.invite_code = editInvitationCode ?: ""
        // Uses the given account's ConnectionsManager. The request is not bound to classGuid and
        // has no cancel listener.
        ConnectionsManager.getInstance(account).sendRequest(
            signUp, { response, error ->
                AndroidUtilities.runOnUIThread {
                    if (progressDialog != null) {
                        try {
                            progressDialog.dismiss()
                        } catch (e: Exception) {
                            FileLog.e(e)
                        }
                    }
                    if (error != null) {
                        if (error.text == "USERNAME_INVALID") {
                            tvUserNameTip?.let {
                                // USERNAME_INVALID is shown as the "in use" message. Both this tip
                                // and the invite-code tip are skipped when their view is null.
                                var tips = LocaleController.getString("UsernameInUse", R.string.UsernameInUse)
                                LoginViewUtils.setUserNameErrorTip(tips, it)
                            }
                        } else if (error.text == "INVALID_INVITE_CODE") {
                            tvInviteCodeTip?.let {
                                var tips = LocaleController.getString("ReferralCodeWrong", R.string.ReferralCodeWrong)
                                LoginViewUtils.setUserNameErrorTip(tips, it)
                            }
                        } else if (error.text == "IP_SIGNUP_FORBIDDEN") {
                            AlertsCreator.showSimpleAlert(this, LocaleController.getString("TooManyRegisterHint", R.string.TooManyRegisterHint))
                        } else if (error.text == "INVALIDE_RECOMMEND_CODE") {
                            AlertsCreator.showSimpleAlert(this, LocaleController.getString("InvitationCodeError", R.string.InvitationCodeError))
                        } else if (error.text == "IP_FORBIDDEN") {
                            AlertsCreator.showSimpleAlert(this, LocaleController.getString("IpBannedSignup", R.string.IpBannedSignup))
                        } else {
                            // Unmatched errors show the UnknownError text followed by the raw
                            // server text.
                            AlertsCreator.showSimpleAlert(
                                this,
                                "${LocaleController.getString("UnknownError", R.string.UnknownError)}: ${error.text}"
                            )
                        }
                    } else {
                        if (response is TLRPC.auth_Authorization) {
                            OpenInstall.reportRegister()
                            LoginUtils().onAuthSuccess(response as TLRPC.TL_auth_authorization, true, account, this)
                        }

                    }
                }
            }, 27
        )
    }

    /**
     * 新版登录方式下，检测账号是否注册
     */
    protected fun checkAccountName(accountName: String, callback: (TLObject?, TLRPC.TL_error?) -> Unit) {
        // Passes the raw reply to callback on whatever thread connectionsManager delivers it. The
        // reply is not moved to the UI thread, and the request is not bound and shows no dialog.
        val req = TLRPC.TL_account_checkAccountname()
        req.accountName = accountName
        connectionsManager.sendRequest(req, { response, error ->
            callback.invoke(response, error)
        }, 27)
    }

    /**
     * 用户名 注册 ，检测账号是否注册
     */
    protected fun accountCheckAccountName(accountName: String, callback: (TLObject?, TLRPC.TL_error?) -> Unit) {
        // Same check, but bound to classGuid and showing the shared dialog. The callback is not
        // moved to the UI thread, and this method never dismisses the dialog, so the caller must.
        val req = TLRPC.TL_account_checkAccountname()
        req.accountName = accountName
        val reqId = connectionsManager.sendRequest(req, { response, error ->
            callback.invoke(response, error)
        }, 27)
        connectionsManager.bindRequestToGuid(reqId, classGuid)
        progressDialog?.setOnCancelListener { connectionsManager.cancelRequest(reqId, true) }
        progressDialog?.show()
    }

    /**
     * 登录注册页面 账号框变换背景颜色
     */
    fun changeEditBackground(layout: ViewGroup, hasFocus: Boolean) {
        if (hasFocus) {
            // SRC_IN replaces the background's colors with the theme color while keeping its
            // shape. layout.background must not be null.
            layout.background.setColorFilter(Theme.getColor("day2B2B2B_darkFFFFFF"), PorterDuff.Mode.SRC_IN)
        } else {
            layout.background.setColorFilter(Theme.getColor("key_eeeeee_3b464c"), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * 检测账号是否可用
     */
    fun checkAccountName(accountName: String, tvUserNameTip: TextView) {
        val reqAccountName = TLRPC.TL_account_checkAccountname()
        reqAccountName.accountName = accountName
        connectionsManager.sendRequest(
            reqAccountName, { response, error ->
                AndroidUtilities.runOnUIThread {
                    // Only a TL_boolTrue reply with no error counts as available. A false reply
                    // and a network error both show the "already registered" text.
                    if (error == null && response is TLRPC.TL_boolTrue) {
                        LoginViewUtils.setUserNameErrorTip(LocaleController.getString("AccountNameAvailable", R.string.AccountNameAvailable)
                            , tvUserNameTip)
                        // Set after setUserNameErrorTip, so this blue overrides any color that
                        // call applies.
                        tvUserNameTip.setTextColor(Color.parseColor("#ff007aff"))
                    } else {
                        LoginViewUtils.setUserNameErrorTip(LocaleController.getString("AccountNameHasBeenRegistered", R.string.AccountNameHasBeenRegistered), tvUserNameTip)
                    }
                }
            }, 27
        )
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        // Dismisses and clears the shared dialog so a late reply's progressDialog?.dismiss() finds
        // nothing. Then the background video player is released.
        if (progressDialog != null) {
            progressDialog?.dismiss()
            progressDialog = null
        }
        videoPlayer?.releasePlayer(true)
    }

    /**
     * 获取国家对象
     */
    fun getCountry(): CountrySelectActivity.Country {
        // Starts from the fixed default 86/CN. If the table loaded and the system locale has a
        // country, for example DE, the code comes from the table. A country missing from the table
        // leaves code null with shortname set.
        val country = CountrySelectActivity.Country()
        country.code = "86"
        country.shortname = "CN"
        val localeCountry = LanguageUtils.getSystemLanguage()?.country
        if (countryCodes.isNotEmpty() && !localeCountry.isNullOrEmpty()) {
            country.code = countryCodes[localeCountry]
            country.shortname = localeCountry
        }
        return country
    }

    /**
     * Zips every file in the app's external logs folder into logs.zip on the global queue and
     * offers it through an email chooser. A non-cancellable spinner covers the work, and a toast
     * shows when the zip could not be completed.
     */
    fun sendLogs() {
        if (parentActivity == null) {
            return
        }
        val progressDialog = AlertDialog(parentActivity, AlertDialog.ALERT_TYPE_SPINNER)
        progressDialog.setCanCancel(false)
        progressDialog.show()
        Utilities.globalQueue.postRunnable {
            try {
                val dir = File(ApplicationLoader.applicationContext.getExternalFilesDir(null)!!.absolutePath + "/logs")
                val zipFile = File(dir, "logs.zip")
                // The old zip is deleted and the folder is listed before the new zip is opened, so
                // the archive never contains itself.
                if (zipFile.exists()) {
                    zipFile.delete()
                }
                val files = dir.listFiles()
                // One-element array used as a mutable holder that the UI-thread lambda reads
                // later. It becomes true only after every file was copied.
                val finished = BooleanArray(1)
                var stream: BufferedInputStream? = null
                var zipOutputStream: ZipOutputStream? = null
                try {
                    zipOutputStream = ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile)))
                    val data = ByteArray(65536)
                    // A null listing (missing folder) or an unreadable entry throws into the inner
                    // catch, so finished stays false and the toast is shown.
                    for (f in files) {
                        stream = BufferedInputStream(FileInputStream(f), 65536)
                        // Entries use the bare file name, so the archive is flat. Files are copied
                        // in 64 KiB chunks until read returns -1.
                        zipOutputStream.putNextEntry(ZipEntry(f.name))
                        var count: Int
                        while ((stream.read(data, 0, 65536).also { count = it }) != -1) {
                            zipOutputStream.write(data, 0, count)
                        }
                        stream.close()
                    }
                    finished[0] = true
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    stream?.close()
                    // Closing the zip stream writes its central directory, so the file is complete
                    // only after this.
                    zipOutputStream?.close()
                }
                AndroidUtilities.runOnUIThread {
                    try {
                        progressDialog.dismiss()
                    } catch (e: Exception) {
                    }

                    if (finished[0]) {
                        // From API 24 the file is shared as a FileProvider content URI under
                        // applicationId + ".provider", with read permission granted. Older
                        // versions use a plain file URI.
                        val uri: Uri = if (Build.VERSION.SDK_INT >= 24) {
                            FileProvider.getUriForFile(
                                parentActivity,
                                "${ApplicationLoader.getApplicationId()}.provider",
                                zipFile
                            )
                        } else {
                            Uri.fromFile(zipFile)
                        }
                        val intent = Intent("android.intent.action.SEND")
                        if (Build.VERSION.SDK_INT >= 24) {
                            // Lets the receiving mail app read the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }

                        intent.type = "message/rfc822"
                        intent.putExtra("android.intent.extra.EMAIL", "")
                        intent.putExtra(
                            "android.intent.extra.SUBJECT",
                            "Logs from ${LocaleController.getInstance().formatterStats.format(System.currentTimeMillis())}"
                        )
                        intent.putExtra("android.intent.extra.STREAM", uri)

                        if (parentActivity != null) {
                            try {
                                // 500 is the request code passed with the chooser. A failure to
                                // start it is only logged.
                                parentActivity.startActivityForResult(
                                    Intent.createChooser(
                                        intent,
                                        "Select email application."
                                    ), 500
                                )
                            } catch (ex: Exception) {
                                FileLog.e(ex)
                            }
                        }
                    } else if (parentActivity != null) {
                        Toast.makeText(
                            parentActivity,
                            LocaleController.getString("ErrorOccurred", R.string.ErrorOccurred),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Requires the enableAutoLogin build switch. The flag is set before the call so a later
        // resume does not try again.
        if (!triedAutoLogin && BuildVars.enableAutoLogin()) {
            triedAutoLogin = true
            autoLoginWithSessionTokenIfExist()
        }
    }

    override fun onRequestPermissionsResultFragment(
        requestCode: Int,
        permissions: Array<String>?,
        grantResults: IntArray?
    ) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults)

        // 65536 is the request code that autoLoginWithSessionTokenIfExist asks with. The login is
        // retried only when both contacts permissions come back granted, and a denial leaves the
        // page as it is.
        if (requestCode == 65536) {
            if (grantResults != null && grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                autoLoginWithSessionTokenIfExist()
            }
        }
    }

    private fun autoLoginWithSessionTokenIfExist() {
        // On API 23 and later both contacts permissions must be granted first. Otherwise they are
        // requested and the flow resumes in onRequestPermissionsResultFragment.
        if (Build.VERSION.SDK_INT >= 23 && (parentActivity.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED || parentActivity.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED)) {
            parentActivity.requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS), 65536)
            return
        }

        // Reuses the shared dialog, creating a spinner only when none exists, and shows it through
        // showDialog so dismissCurrentDialog can close it.
        if (progressDialog == null) {
            progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
        }

        progressDialog?.let {
            showDialog(it)
        }
        Utilities.globalQueue.postRunnable {
            // The stored token is read on the global queue. With no token the spinner is simply
            // closed on the UI thread.
            val token = sessionTokenController.getLocalSessionToken(0)
            if (!TextUtils.isEmpty(token)) {
                val req = TLRPC.TL_auth_loginWithSessionToken()
                req.token = token
                req.sourceId = "CQIUO3VJJIDNYHXN"
                // Sent with RequestFlagWithoutLogin so it can go out before any account is signed
                // in. A TL_auth_authorization reply completes the login. Any other reply clears
                // the stored session token.
                connectionsManager.sendRequest(req, { response: TLObject?, error: TLRPC.TL_error? ->
                    AndroidUtilities.runOnUIThread {
                        dismissCurrentDialog()
                        if (response is TLRPC.TL_auth_authorization) {
                            LoginUtils().onAuthSuccess(response, currentAccount, this@LoginBaseActivity)
                        } else {
                            sessionTokenController.cleanup()
                        }
                    }
                }, ConnectionsManager.RequestFlagWithoutLogin)
            } else {
                AndroidUtilities.runOnUIThread { dismissCurrentDialog() }
            }
        }
    }

    // ---- The shapes NewPageLoginActivity and ChannelSSLoginActivity call. Each hands on to one of
    // the request paths above; none sends a request of its own. ----

    /**
     * A callback form waiting for its request: the salt reply (when it takes it) or the sign-in
     * reply goes to it instead of on down the request path, and a failed reply tells it.
     */
    private class Waiting(
        val onSalt: ((TLRPC.TL_account_loginPassword) -> Unit)? = null,
        val onAuthorized: ((TLRPC.TL_auth_authorization) -> Unit)? = null,
        val onFailed: () -> Unit
    )
    /**
     * At most one pending callback form. An overload sets it just before starting a request path,
     * and the first of handOnSalt, handOn or failWaiting to run clears it. Starting another
     * overload before a reply replaces the earlier record.
     */
    private var waiting: Waiting? = null
    /** The sign-in reply handed on, and whether it made a new account, until onAuthSuccess completes the login with it. */
    private var authorization: TLRPC.TL_auth_authorization? = null
    /**
     * true only when the authorization came from reqAuthSignUp. onAuthSuccess() passes it on.
     */
    private var isNewAccount = false

    /**
     * true only when the pending record has onSalt. The record is cleared before the callback
     * runs. A record that has only onAuthorized stays in place and returns false, so
     * requestLoginSalt goes on to the sign-in.
     */
    private fun handOnSalt(res: TLRPC.TL_account_loginPassword) = waiting?.onSalt?.let { waiting = null; it(res) } != null

    /**
     * Keeps the reply and its new-account flag for onAuthSuccess(), clears the record, then calls
     * back. true tells the caller to skip LoginUtils.onAuthSuccess. With no onAuthorized it
     * returns false and the login completes at once.
     */
    private fun handOn(res: TLRPC.TL_auth_authorization, isNew: Boolean) = waiting?.onAuthorized?.let {
        waiting = null
        authorization = res
        isNewAccount = isNew
        it(res)
    } != null

    /**
     * Clears the record before calling onFailed. It does nothing when no callback form is waiting.
     */
    private fun failWaiting() = waiting?.also { waiting = null }?.onFailed?.invoke()

    /** Completes the login with the sign-in reply a callback form handed on, once: LoginUtils.onAuthSuccess stores the user and moves on. */
    fun onAuthSuccess() {
        // Reading and then clearing means a second call, or a call with nothing handed on, returns
        // at once.
        val res = authorization ?: return
        authorization = null
        LoginUtils().onAuthSuccess(res, isNewAccount, currentAccount, this)
    }

    /** The account's connection belongs to the user who logged in from now on. */
    fun setAccount(userId: String?) = connectionsManager.setUserId(userId?.toLongOrNull() ?: 0)

    /** Takes a loaded captcha's token from getImageCaptcha. */
    interface AppConfigCallback : (String, Int) -> Unit {
        fun resAppConfig(captchaToken: String?)
        // invoke forwards to resAppConfig and drops timeOut, so an object of this interface can be
        // passed directly where getImageCaptcha expects its (token, timeOut) lambda.
        override fun invoke(captchaToken: String, timeOut: Int) = resAppConfig(captchaToken)
    }

    /** Takes a view's distance to the screen bottom from LoginViewUtils.getViewScreenBottomDistance. */
    interface ViewScreenOptimalCallback : (Int) -> Unit {
        fun getOptimalDistance(distance: Int)
        /**
         * invoke forwards to getOptimalDistance, so the object can be passed as an (Int) -> Unit
         * lambda.
         */
        override fun invoke(distance: Int) = getOptimalDistance(distance)
    }

    /**
     * Single-method callbacks used by the overloads below. In this class every fail call passes
     * null as code, and message is null except in the checkVerifyResult form, which passes a
     * localized text.
     */
    interface VerifyResultSuccessCallback { fun success() }
    interface VerifyResultFailCallback { fun fail(code: Int?, message: String?) }
    interface ReqLoginCallback {
        fun success(userId: String?)
        fun fail(code: Int?, message: String?)
    }
    interface SendCodeNextCallback { fun nextViewPage(params: Bundle) }
    interface SendCodeFailCallback { fun fail(code: Int?, message: String?) }
    interface VerifyPhoneNumberCallback { fun success(authorization: Authorization?) }
    interface VerifyPhoneNumberFailCallback { fun fail(code: Int?, message: String?) }
    /**
     * Receives the new phone_code_hash from the resend reply and the phone number that was passed
     * in unchanged.
     */
    interface ResendCodeCallback { fun resend(phone_code_hash: String?, phone_number: String?) }
    /**
     * callBack runs for accepted input and callError for a refused chunk.
     */
    interface IFilterCharCallback {
        fun callError()
        fun callBack()
    }
    interface IOutLengthCallBack { fun callError(maxLength: Int) }

    /** getImageCaptcha telling (success, token, expiry, phone token); only a loaded captcha is told. */
    fun getImageCaptcha(
        imgScene: Int, ctx: BaseFragment, codeView: ImageView, loadView: AppCompatImageView?,
        result: (success: Boolean, token: String?, expireTime: Int?, phoneToken: String?) -> Unit
    ) = getImageCaptcha(imgScene, ctx, codeView, loadView) { token, expireTime -> result(true, token, expireTime, null) }

    /**
     * The answer's check: success when it is accepted; error with the reply's new captcha when the
     * reply flags flood (a wrong or expired answer), or with no captcha and the old token when the
     * request fails.
     */
    fun checkVerifyResult(
        imgScene: Int, captchaToken: String?, verifyCode: String,
        success: (captchaInfo: TLRPC.TL_auth_captchaInfo, token: String?, expireTime: Int?, phoneToken: String?) -> Unit,
        error: (captchaInfo: TLRPC.TL_auth_captchaInfo?, token: String?) -> Unit
    ) = checkVerifyResult(imgScene, captchaToken, verifyCode, {
        // A reply with flood set counts as a failed answer and passes the reply's fresh captcha
        // and token to error. Success passes null expiry and phone token.
        if (it.flood) error(it, it.captcha_token) else success(it, it.captcha_token, null, null)
    }, { error(null, captchaToken) })

    /** The same check for callback objects; a flagged reply fails with the wrong-code text. */
    fun checkVerifyResult(
        checkType: Int, captchaToken: String?, codeCaptcha: String,
        success: VerifyResultSuccessCallback, fail: VerifyResultFailCallback
    ) = checkVerifyResult(checkType, captchaToken, codeCaptcha, {
        // success.success() gets no arguments. A flagged reply gives the GraphicCodeError text and
        // a failed request gives InternalError.
        if (it.flood) fail.fail(null, LocaleController.getString("GraphicCodeError", R.string.GraphicCodeError)) else success.success()
    }, { fail.fail(null, LocaleController.getString("InternalError", R.string.InternalError)) })

    /** Shows a failed check's message in the field's tip. */
    fun setEditInputTip(code: Int?, message: String?, tipView: TextView?, editText: EditText?) {
        // Only message and tipView are used. A null message shows an empty tip.
        LoginViewUtils.setPwdErrorTip(message ?: "", tipView)
    }

    /** requestLoginSalt handing the sign-in on: success with the user's id, for the page to complete the login; fail on an error reply. */
    fun requestLoginSalt(
        userName: String, userPwd: String, tvUserNameTip: TextView, tvPwdTip: TextView,
        baseFragment: BaseFragment, progressDialog: AlertDialog, callback: ReqLoginCallback
    ) {
        // Registers only onAuthorized, so the salt reply is not taken and the sign-in is sent.
        // success receives the user id as text, and the page must call onAuthSuccess() to finish.
        // An error in either the salt or the sign-in request calls fail.
        waiting = Waiting(onAuthorized = { callback.success(it.user.id.toString()) }, onFailed = { callback.fail(null, null) })
        requestLoginSalt(userName, userPwd, tvUserNameTip, tvPwdTip, baseFragment, progressDialog) {}
    }

    /**
     * requestLoginSalt handing the salt reply on, for the page's own sign-in: (true, the password, update
     * time, the salt in Base64, expiry, phone token, registering, name claimable), or false once an error
     * reply's tip is shown. This app's salt reply carries the salt alone: the rest are null or false.
     */
    fun requestLoginSalt(
        userName: String, userPwd: String, tvUserNameTip: TextView, tvPwdTip: TextView, baseFragment: BaseFragment, progressDialog: AlertDialog,
        result: (success: Boolean, correctPwd: String?, updateTime: Int?, token: String?, expireTime: Int?, phoneToken: String?, isRegister: Boolean, isCouldClaimUsername: Boolean?) -> Unit
    ) {
        // The salt goes out as Base64 without line breaks, and correctPwd is the typed userPwd
        // passed through as is. Because handOnSalt returns early, no hash or sign-in request is
        // made here.
        waiting = Waiting(onSalt = { result(true, userPwd, null, Base64.encodeToString(it.currentSalt, Base64.NO_WRAP), null, null, false, null) },
            onFailed = { result(false, null, null, null, null, null, false, null) })
        requestLoginSalt(userName, userPwd, tvUserNameTip, tvPwdTip, baseFragment, progressDialog) {}
    }

    /** onNextSendCode telling (sent, captcha token, expiry, phone token) before handing on the code page's params. */
    fun onNextSendCode(
        countryCode: String, phone: String, tvPhoneTip: TextView, hasRegisterPage: Boolean?, progressDialog: AlertDialog,
        result: (success: Boolean, token: String, expireTime: Int, phoneToken: String) -> Unit,
        authSentCode: (bundle: Bundle) -> Unit
    ) = onNextSendCode(countryCode, phone, tvPhoneTip, hasRegisterPage, progressDialog, {}, {
        // Runs only for a sent-code reply, with empty token and phone token and 0 expiry. An error
        // reply sets the tip but does not call result.
        result(true, "", 0, "")
        authSentCode(it)
    })

    /** onNextSendCode for callback objects: the code page's params on success, fail on an error reply. */
    fun onNextSendCode(
        countryCode: String, phone: String, tvPhoneTip: TextView, hasRegisterPage: Boolean?, progressDialog: AlertDialog,
        next: SendCodeNextCallback, fail: SendCodeFailCallback
    ) = onNextSendCode(countryCode, phone, tvPhoneTip, hasRegisterPage, progressDialog, {}, next::nextViewPage) { fail.fail(null, null) }

    /** The typed SMS code's sign-in (sign-up for a new number), handing its reply on for the page to complete the login; fail on an error reply. */
    fun verifyPhoneCode(
        phoneNumber: String, phoneCodeHash: String, code: String, inviteCode: String?, baseFragment: BaseFragment,
        tvErrorTip: TextView, success: VerifyPhoneNumberCallback, fail: VerifyPhoneNumberFailCallback
    ) {
        // The sign-up path is covered too, because reqAuthSignUp's reply also calls handOn. The
        // reply reaches success either way, and onAuthSuccess() completes the login, as a new
        // account after a sign-up.
        waiting = Waiting(onAuthorized = { success.success(it) }, onFailed = { fail.fail(null, null) })
        reqAuthSignIn(code, phoneNumber, phoneCodeHash, tvErrorTip, baseFragment, inviteCode) {}
    }

    /** resendCode handing the new hash to the callback. */
    fun resendCode(phone_number: String, phone_code_hash: String, tvErrorTip: TextView, baseFragment: BaseFragment, callback: ResendCodeCallback) =
        resendCode(phone_number, phone_code_hash, tvErrorTip, baseFragment) { callback.resend(it.phone_code_hash, phone_number) }

    /** setEditFilters whose length rule also tells when it cuts the input. */
    fun setEditFilters(editText: EditText, max: Int, isLoginPwd: Boolean, charCallback: IFilterCharCallback, lengthCallback: IOutLengthCallBack) {
        // First installs the base character filter with the callback's two methods. The line below
        // then rebuilds the array, keeping that filter at index 0 and replacing the plain length
        // rule.
        setEditFilters(editText, max, isLoginPwd, charCallback::callBack, charCallback::callError)
        // LengthFilter returns null when the input fits, so callError runs only when it cuts. With
        // max 5 and "abcd" in the field, typing "ef" keeps only "e" and calls callError(5).
        editText.filters = arrayOf(editText.filters[0], object : InputFilter.LengthFilter(max) {
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? =
                super.filter(source, start, end, dest, dstart, dend)?.also { lengthCallback.callError(max) }
        })
    }

    /** Takes a field's text, or the tip of refused input, from setEditFilters. */
    fun interface EditTextCallback { fun call(text: String) }

    /** setEditFilters handing on the field's text once accepted input is in, and the tip of refused input. */
    fun setEditFilters(editText: EditText, max: Int, isLoginPwd: Boolean, verifySuccess: EditTextCallback, verifyFail: EditTextCallback) =
        setEditFilters(editText, max, isLoginPwd, { editText.post { verifySuccess.call(editText.text.toString()) } }, {
            // The success lambda above posts its call so that it reads the field after the edit is
            // applied, because inside filter() the text is still the old one. A refused chunk
            // passes the localized invalid-characters warning instead of the text.
            verifyFail.call(LocaleController.getString("invalid_characters_warning", R.string.invalid_characters_warning))
        })

    /** Runs after the reply now being handled: onLoggedIn with the user id when it logged the account in, else onFailed. */
    protected fun afterReply(onLoggedIn: (userId: String) -> Unit, onFailed: () -> Unit) = AndroidUtilities.runOnUIThread {
        // Decided by userConfig.isClientActivated at the time the posted block runs, not by the
        // reply itself. onLoggedIn gets clientUserId as decimal text.
        if (userConfig.isClientActivated) onLoggedIn(userConfig.clientUserId.toString()) else onFailed()
    }
}

/** A sign-in reply as VerifyPhoneNumberCallback hands it on. */
typealias Authorization = TLRPC.TL_auth_authorization

/**
 * null when the reply has no user. Otherwise the user's id as decimal text.
 */
val Authorization.userId: String? get() = user?.id?.toString()
