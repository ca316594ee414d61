/*
 * Runs a login and registration screen as one fragment that holds four slide pages in a shared
 * frame: username registration at index 0, phone login at 1, password login at 2 and phone-code
 * entry at 3. setPage swaps the shown page, either by sliding or instantly, and records it in
 * currentViewNum, which the keyboard delegate and moveChildView read. A keyboard size change folds
 * or unfolds the page title and the frame's top padding, unless a page's measured bottom distance
 * shows the keyboard stays clear of its lowest control. initView keeps the content hidden until
 * the callback given to reqAppConfigByBeforeLogin applies the base-class switches
 * (hasUsernameRegister, the captcha and phone-login flags) to every page. Each page clears its
 * inputs and fetches a captcha in onShow, and drops its dialog and token in onHide.
 */
package org.telegram.ui.newlogin

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.json.JSONObject
import org.telegram.PhoneFormat.PhoneFormat
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.BuildVars
import org.telegram.messenger.FileLog
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.R
import org.telegram.messenger.SharedConfig
import org.telegram.messenger.databinding.ActivityNewLoginBinding
import org.telegram.tgnet.TLRPC.TL_auth_captchaInfo
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.ActionBarMenu
import org.telegram.ui.ActionBar.ActionBarMenuItem
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.Components.AlertsCreator
import org.telegram.ui.Components.LayoutHelper
import org.telegram.ui.Components.SizeNotifierFrameLayout
import org.telegram.ui.Components.SlideView
import org.telegram.ui.CountrySelectActivity
import org.telegram.ui.CountrySelectActivity.Country

class NewLoginActivity : LoginBaseActivity() {

    /**
     * Time of the last accepted toggle click. Clicks that come within INTERVAL_TIME (600 ms) of it
     * are ignored.
     */
    private var lastClickTime: Long = 0
    /**
     * Slot index equals page number: 0 UsernameRegisterView, 1 PhoneView, 2 PasswordLoginView, 3
     * PhoneCodeView. initView fills all four, and setPage, onResume and the keyboard delegate
     * index it by page.
     */
    private val views = arrayOfNulls<SlideView>(4)
    private var doneButton: ActionBarMenuItem? = null
    /**
     * Index into views of the page on screen. setPage updates it before its slide animation
     * starts, so the keyboard delegate and moveChildView already see the incoming page.
     */
    private var currentViewNum = 0
    /**
     * True when the toggle last led to the password page, so the button offers registration. The
     * toggle flips it after each accepted click, onBackPressed sets it on leaving page 0, and
     * onResume recomputes it as "page 0 is not visible".
     */
    private var isLogin = false
    private val INTERVAL_TIME = 600

    /**
     * Menu item id of the register/password toggle, matched in onItemClick.
     */
    private val done_button = 1

    /**
     * Binding of the inflated layout. Its frameRoot holds the four pages and carries the top
     * padding that moveChildView animates.
     */
    private var mBinding: ActivityNewLoginBinding? = null

    private var actionBarLinear: LinearLayout? = null

    private var sizeNotifierFrameLayout: SizeNotifierFrameLayout? = null

    /**
     * Dismissing this particular dialog is what triggers the permission request in
     * onDialogDismiss.
     */
    private var permissionsDialog: Dialog? = null

    private var checkPermissions = true

    private val permissionsItems = ArrayList<String>()

    /**
     * Each bottom distance is the gap in pixels between a page's lowest control and the screen
     * bottom, measured through measureBottomDistance. A value of 0 means not measured.
     */
    var passwordLoginBottomDistance = 0

    /**
     * Compared with the keyboard height in onSizeChanged while page 1 is shown. A distance at
     * least as large as the keyboard skips the fold.
     */
    var phoneViewBottomDistance = 0

    /**
     * Compared with the keyboard height in onSizeChanged while page 0 is shown. A distance at
     * least as large as the keyboard skips the fold.
     */
    var usernameRegisterBottomDistance = 0

    /**
     * On API 23 and up, asks for the permissions in permissionsItems with request code 6, but only
     * when the dialog being dismissed is permissionsDialog, the list is non-empty and an activity
     * is attached. onRequestPermissionsResultFragment matches the same code 6. An exception from
     * the request is swallowed, so no request takes place and no result arrives.
     */
    override fun onDialogDismiss(dialog: Dialog) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (dialog === permissionsDialog && permissionsItems.isNotEmpty() && parentActivity != null) {
                try {
                    parentActivity.requestPermissions(
                        permissionsItems.toTypedArray<String>(),
                        6
                    )
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Builds the action bar menu and then delegates the content to initView, which sets
     * fragmentView. The action bar is not added to the fragment container because initView places
     * it in its own overlay row above the pages.
     */
    override fun createView(context: Context): View {
        actionBar!!.setAddToContainer(false)
        actionBar!!.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // Id -1 is the back button, which setPage makes visible only on page 3. It calls
                // onHide on the code page, which resets its params and timer, then slides back to
                // phone login with back set to true, so the page enters from the left.
                if (id == -1) {
                    views[3]?.onHide()
                    setPage(1, true, null, true)
                } else if (id == done_button) {
                    val nowTime = System.currentTimeMillis()
                    // Debounce: after an accepted click at t=0 ms, a click at t=400 fails 400 >
                    // 600 and is dropped, while one at t=700 passes and becomes the new
                    // lastClickTime.
                    if (nowTime - lastClickTime > INTERVAL_TIME) {
                        // When isLogin is true, the password page is up, so the toggle goes to
                        // registration (page 0) and relabels itself to offer password login.
                        // Otherwise it goes to the password page (2) and offers registration.
                        if (isLogin) {
                            doneButton?.setText(
                                LocaleController.getString(
                                    "passwordLogin",
                                    R.string.passwordLogin
                                )
                            )
                            setPage(0, true, null, false)
                        } else {
                            doneButton?.setText(
                                LocaleController.getString(
                                    "toRegister",
                                    R.string.toRegister
                                )
                            )
                            setPage(2, true, null, false)
                        }
                        // The flag flips and the click time is stored only after an accepted
                        // click, so ignored clicks neither toggle nor extend the debounce window.
                        isLogin = !isLogin
                        lastClickTime = nowTime
                    }
                }
            }
        })
        val menu: ActionBarMenu = actionBar!!.createMenu()

        // The first label follows isLogin: true shows the register option, false shows the
        // password-login option, matching what the next click would open.
        if (isLogin) {
            doneButton = menu.addItem(
                done_button,
                LocaleController.getString("toRegister", R.string.toRegister)
            )
        } else {
            doneButton = menu.addItem(
                done_button,
                LocaleController.getString("passwordLogin", R.string.passwordLogin)
            )
        }
        // Sets a 17dp text size and resets the typeface to the default.
        doneButton?.textView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        doneButton?.textView?.typeface = null
        actionBar!!.setBackButtonImage(R.drawable.ic_ab_back)
        // INVISIBLE keeps the back button's space in the bar. setPage shows it only for page 3 and
        // hides it again for every other page.
        actionBar!!.backButton.visibility = View.INVISIBLE
        initView(context)
        return fragmentView
    }

    /**
     * Rebuilds isLogin and currentViewNum from which page is visible, since visibility is the
     * state that survives while the fragment is paused. Pages are tested in the order 1, 2, 0, 3,
     * with 0 as the default. isLogin becomes true whenever page 0 is hidden, which includes pages
     * 1 and 3. The posted requestLayout runs after the resize mode is requested, so the layout is
     * measured again under it.
     */
    override fun onResume() {
        super.onResume()
        AndroidUtilities.requestAdjustResize(parentActivity, classGuid)
        isLogin = if (views[0] != null) {
            views[0]!!.visibility != View.VISIBLE
        } else {
            false
        }
        currentViewNum = if (views[1]?.visibility == View.VISIBLE) {
            1
        } else if (views[2]?.visibility == View.VISIBLE) {
            2
        } else if (views[0]?.visibility == View.VISIBLE) {
            0
        } else if (views[3]?.visibility == View.VISIBLE) {
            3
        } else {
            0
        }
        fragmentView.post { fragmentView.requestLayout() }
    }

    @SuppressLint("InflateParams")
    private fun initView(context: Context) {
        // The layout is inflated without a parent because its root is added to
        // sizeNotifierFrameLayout by hand further down.
        val inflater: LayoutInflater = LayoutInflater.from(context)
        mBinding = ActivityNewLoginBinding.bind(inflater.inflate(R.layout.activity_new_login, null))
        // Top padding is the action bar height plus the status bar plus 10dp, so the pages start
        // below the overlaid action bar. moveChildView recomputes the same value as its unfolded
        // target.
        val actionBarTotalHeight: Int =
            ActionBar.getCurrentActionBarHeight() + AndroidUtilities.statusBarHeight + AndroidUtilities.dp(
                10f
            )
        mBinding?.frameRoot?.setPadding(0, actionBarTotalHeight, 0, 0)

        // SizeNotifierFrameLayout reports keyboard height changes through the delegate set below.
        // The dispatchKeyEvent override only forwards to super.
        sizeNotifierFrameLayout = object : SizeNotifierFrameLayout(context) {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                return super.dispatchKeyEvent(event)
            }
        }
        // Captured by the delegate to drop repeated reports of the same keyboard height. It is
        // updated before the bottom-distance checks, so a skipped height is not reconsidered.
        var keyboardHeightOld = 0
        sizeNotifierFrameLayout?.setDelegate(
            object : SizeNotifierFrameLayout.SizeNotifierFrameLayoutDelegate {
                override fun onSizeChanged(keyboardHeight: Int, isWidthGreater: Boolean) {
                    // The code page never folds: the delegate does nothing while currentViewNum is
                    // 3 or while page 3 is still visible, for example during a slide away from it.
                    if (currentViewNum != 3 && (views[3] == null || views[3]!!.visibility != View.VISIBLE)) {
                        if (keyboardHeightOld == keyboardHeight) return
                        keyboardHeightOld = keyboardHeight
                        // A non-zero measured distance that is at least the keyboard height means
                        // the keyboard stays below the page's lowest control, so no fold is
                        // needed. With a distance of 700 px, a 600 px keyboard returns here, while
                        // an 800 px keyboard reaches moveChildView(true, true). A distance of 0
                        // (not measured) never skips.
                        if (currentViewNum == 2 && passwordLoginBottomDistance != 0 && passwordLoginBottomDistance >= keyboardHeight) {
                            return
                        }
                        if (currentViewNum == 1 && phoneViewBottomDistance != 0 && phoneViewBottomDistance >= keyboardHeight) {
                            return
                        }
                        if (currentViewNum == 0 && usernameRegisterBottomDistance != 0 && usernameRegisterBottomDistance >= keyboardHeight) {
                            return
                        }
                        // A positive height folds and 0 unfolds. Passing true as the second
                        // argument lets moveChildView keep the layout folded while a field still
                        // has focus.
                        moveChildView(keyboardHeight > 0, true)
                    }
                }
            })
        // The binding root is added first and actionBarLinear second, so the transparent action
        // bar is drawn on top of the page content.
        fragmentView = sizeNotifierFrameLayout
        sizeNotifierFrameLayout?.addView(
            mBinding?.root,
            LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT)
        )
        actionBarLinear = LinearLayout(context)
        // Fully transparent, so the login background behind it shows through.
        actionBar?.setBackgroundColor(Color.parseColor("#00000000"))
        actionBarLinear?.addView(actionBar)
        sizeNotifierFrameLayout?.addView(
            actionBarLinear,
            LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT.toFloat())
        )
        // Every page receives the same account, this fragment and classGuid. The index each one is
        // stored at is the page number used everywhere else.
        views[0] = UsernameRegisterView(currentAccount, context, this, classGuid)
        views[1] = PhoneView(currentAccount, context, this, classGuid)
        views[2] = PasswordLoginView(currentAccount, context, this, classGuid)
        views[3] = PhoneCodeView(currentAccount, context, this, classGuid)
        // Each page fills frameRoot at its full size, and only page 0 starts visible. Pages are
        // stacked in index order, so later pages draw above earlier ones.
        for (a in views.indices) {
            views[a]?.setVisibility(if (a == 0) View.VISIBLE else View.GONE)
            mBinding?.frameRoot?.addView(
                views[a],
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

        // Content and toggle stay hidden until the config callback runs. The callback reveals the
        // frame, shows the toggle only when hasUsernameRegister is set, lets each page apply its
        // switches, and sets the start page to 0 when username registration is on and to 1
        // otherwise. Page 1 is made visible only with phone login on and registration off, and
        // page 2 only with registration on.
        mBinding?.frameRoot?.visibility = View.GONE
        doneButton?.visibility = View.INVISIBLE
        reqAppConfigByBeforeLogin {
            mBinding?.frameRoot?.visibility = View.VISIBLE
            doneButton?.visibility =
                if (hasUsernameRegister) View.VISIBLE else View.GONE
            (views[1] as? PhoneView)?.setSwitchShow()
            (views[2] as? PasswordLoginView)?.setPhoneLogin()
            (views[0] as? UsernameRegisterView)?.setGraphicSwitch()
            currentViewNum = if (!hasUsernameRegister) 1 else 0
            views[1]?.visibility =
                if (!hasTelephoneNumberLogin || hasUsernameRegister) View.GONE else View.VISIBLE
            views[2]?.visibility =
                if (hasUsernameRegister) View.VISIBLE else View.GONE
        }
        // Applies currentViewNum as it stands when this loop runs: the current page is shown and
        // gets onShow. Any other page that is not already GONE is hidden and gets onHide, so a
        // page that is already gone receives no extra onHide.
        for (a in views.indices) {
            if (currentViewNum == a) {
                views[a]?.setVisibility(View.VISIBLE)
                views[a]?.onShow()
            } else {
                if (views[a] != null && views[a]!!.visibility != View.GONE) {
                    views[a]?.setVisibility(View.GONE)
                    views[a]?.onHide()
                }
            }
        }
        // The base class receives the login image and its background container. Both bindings are
        // asserted non-null here, since the binding was just created.
        detectionLoginBackground(
            context,
            mBinding?.imgLogin!!,
            mBinding?.llLoginBg!!
        )
    }

    /**
     * Switches to page, optionally with a slide. When back is true the new page enters from the
     * left and the old one leaves to the right, and when false the directions are mirrored. params
     * goes to the incoming page's setParams; PhoneCodeView reads its timer, length, number and
     * hash from it.
     */
    internal fun setPage(
        page: Int,
        animated: Boolean,
        params: Bundle?,
        back: Boolean
    ) {
        // Asking for the page already shown disables the animation, so it takes the instant path
        // below, which hides the page, calls onHide, then shows it and calls onShow again,
        // resetting it.
        val animated = animated && page != currentViewNum
        // Only the code page shows the back arrow and hides the toggle. Every other page shows the
        // toggle when username registration is enabled.
        actionBar!!.backButton.visibility = View.INVISIBLE
        if (page == 3) {
            doneButton?.visibility = View.GONE
            actionBar!!.backButton.visibility = View.VISIBLE
        } else {
            doneButton?.visibility =
                if (hasUsernameRegister) View.VISIBLE else View.GONE
        }
        // Pages 0 and 1 re-measure their bottom distance on each switch so the keyboard delegate
        // compares against fresh values. Page 2 is measured in setPhoneLogin instead.
        if (page == 0) {
            (views[0] as? UsernameRegisterView)?.measureBottomDistance()
        } else if (page == 1) {
            (views[1] as? PhoneView)?.measureBottomDistance()
        }
        if (animated) {
            // Both pages are captured before currentViewNum changes, so outView is the page being
            // left.
            val outView: SlideView? = views[currentViewNum]
            val inView: SlideView? = views[page]
            currentViewNum = page
            // The incoming page gets its params and onShow before it is moved off-screen and made
            // visible, so it enters already reset.
            inView?.setParams(params, false)
            inView?.onShow()
            // Each page has left 0 inside frameRoot, so setting x is the same as setting
            // translationX. With a 1080 px display and back set to true, the page starts at -1080
            // and animates to 0 while the old page moves to +1080.
            inView?.x =
                (if (back) -AndroidUtilities.displaySize.x.toFloat() else AndroidUtilities.displaySize.x.toFloat())
            inView?.visibility = View.VISIBLE
            val animatorSet = AnimatorSet()
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                // The old page is hidden only when the 400 ms slide ends, so both pages stay drawn
                // during the transition.
                override fun onAnimationEnd(animation: Animator) {
                    outView?.visibility = View.GONE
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
            // Always unfolds the title and padding after a slide. Passing false as the second
            // argument skips the focused-field check in moveChildView.
            moveChildView(false, false)
        } else {
            // Instant path: the old page is hidden and gets onHide before currentViewNum moves,
            // then the new page gets params, visibility and onShow in that order.
            views[currentViewNum]?.setVisibility(View.GONE)

            views[currentViewNum]?.onHide()
            currentViewNum = page
            views[page]?.setParams(params, false)
            views[page]?.setVisibility(View.VISIBLE)
            views[page]?.onShow()
        }
    }

    /**
     * Moves the title and the content up or down depending on the keyboard state
     *
     * @param isMove whether to move into the folded position
     * @param toSwitchChildView whether the move is triggered by a keyboard size change
     */
    private fun moveChildView(isMove : Boolean,toSwitchChildView:Boolean){
        // Same total as the initial padding in initView. Example with a 168 px action bar, a 72 px
        // status bar and dp(10) = 30 px: unfolded padding is 270, folded is 270 - 168 + 30 = 132.
        val actionBarTotalHeight: Int =
            ActionBar.getCurrentActionBarHeight() + AndroidUtilities.statusBarHeight + AndroidUtilities.dp(
                10f
            )
        // Pages 0 to 2 also animate their title. Page 3 has no branch, so only the padding moves
        // for it.
        when (currentViewNum) {
            2 -> {
                // An unfold caused by the keyboard is dropped while a field on the page still has
                // focus, leaving both title and padding folded. A fold, or a call with the second
                // argument false, always proceeds.
                if ((views[2] as PasswordLoginView).hasFocusedField() && !isMove && toSwitchChildView) {
                    return
                }
                moveTitleView(isMove, (views[2] as? PasswordLoginView)?.titleView)
            }

            1 -> {
                if ((views[1] as PhoneView).hasFocusedField && !isMove && toSwitchChildView) {
                    return
                }
                moveTitleView(isMove, (views[1] as? PhoneView)?.titleView)
            }

            0 -> {
                if ((views[0] as UsernameRegisterView).hasFocusedField && !isMove && toSwitchChildView) {
                    return
                }
                moveTitleView(isMove, (views[0] as? UsernameRegisterView)?.titleView)
            }
        }

        // Starts from the current padding rather than a fixed value, so a move that interrupts a
        // running one continues from where the padding is.
        val layoutPadding = ValueAnimator.ofFloat(
            (mBinding?.frameRoot?.paddingTop ?: 0).toFloat(),
            (if (isMove) actionBarTotalHeight.toFloat() - ActionBar.getCurrentActionBarHeight() + AndroidUtilities.dp(
                10f
            ) else actionBarTotalHeight.toFloat())
        )
        layoutPadding.addUpdateListener { animation: ValueAnimator ->
            mBinding?.frameRoot?.setPadding(
                0,
                (animation.animatedValue as Float).toInt(),
                0,
                0
            )
        }
        layoutPadding.duration = 400
        layoutPadding.start()
    }

    /**
     * Handles the answer to the request made in onDialogDismiss. Empty permission or result arrays
     * return early, while null arrays are not caught by this check. For code 6 it clears
     * checkPermissions and, if the phone page is current, re-runs its onNextPressed so sending the
     * code continues whether or not the permission was granted.
     */
    override fun onRequestPermissionsResultFragment(
        requestCode: Int,
        permissions: Array<String>?,
        grantResults: IntArray?
    ) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults)
        if (permissions?.isEmpty() == true || grantResults?.isEmpty() == true) return
        if (requestCode == 6) {
            checkPermissions = false
            if (currentViewNum == 1) {
                views[currentViewNum]?.onNextPressed(null)
            }
        }
    }

    /**
     * Back on page 3 resets the code page and returns to phone login. Back on page 0 returns to
     * password login, with isLogin and the toggle's label set as the toggle sets them. Returning
     * false keeps the fragment open. Pages 1 and 2 defer to the base class.
     */
    override fun onBackPressed(): Boolean {
        if (currentViewNum == 3) {
            // onBackPressed on the code page calls resetParam, which clears its params and cancels
            // the timer before the slide back to phone login.
            views[currentViewNum]?.onBackPressed(true)
            setPage(1, true, null, true)
            return false
        } else if (currentViewNum == 0) {
            doneButton?.setText(LocaleController.getString("toRegister", R.string.toRegister))
            isLogin = true
            setPage(2, true, null, true)
            return false
        }
        return super.onBackPressed()
    }

    /**
     * Folds or restores a page title over 400 ms. Folded means moved 13dp up and 17dp left and
     * scaled to 0.65, and unfolded returns to offset 0 and scale 1.
     */
    private fun moveTitleView(isMove: Boolean, loginTitle: TextView?) {
        // The pivot sits at the left edge and vertical middle, so scaling shrinks the title toward
        // its left side instead of its center.
        loginTitle?.pivotX = 0f
        loginTitle?.pivotY = ((loginTitle?.measuredHeight ?: 0) / 2).toFloat()
        val animTitle = AnimatorSet()
        animTitle.playTogether(
            ObjectAnimator.ofFloat(
                loginTitle,
                View.TRANSLATION_Y,
                (if (isMove) AndroidUtilities.dp(-13f) else 0).toFloat()
            ),
            ObjectAnimator.ofFloat(
                loginTitle,
                View.TRANSLATION_X,
                (if (isMove) AndroidUtilities.dp(-17f) else 0).toFloat()
            ),
            ObjectAnimator.ofFloat(
                loginTitle,
                View.SCALE_X,
                (if (isMove) 0.65f else 1f)
            ),
            ObjectAnimator.ofFloat(
                loginTitle,
                View.SCALE_Y,
                (if (!isMove) 1f else 0.65f)
            )
        )
        animTitle.duration = 400
        animTitle.setInterpolator(AccelerateDecelerateInterpolator())
        animTitle.start()
    }

    /**
     * Phone login page: a country code, a phone number, an optional image captcha with type 12,
     * and a button that sends the code through the fragment's onNextSendCode. Its controls also
     * lead to the password page and to the line selector, and rapid taps on logLogin can open a
     * send-logs dialog.
     */
    @SuppressLint("ViewConstructor")
    inner class PhoneView(
        private val account: Int,
        context: Context,
        private val baseFragment: NewLoginActivity,
        private val classGuid: Int
    ) : SlideView(context),NotificationCenter.NotificationCenterDelegate {


        /**
         * Debounces the switch to the password page: clicks within 1000 ms of the last accepted
         * one are ignored.
         */
        private var lastClickTime: Long = 0

        private val INTERVAL_TIME = 1000

        private var tvSendCode: TextView? = null

        private var tvUserLogin: TextView? = null

        private var tvCurrentCode: TextView? = null
        private var editPhone: EditText? = null

        private var editCode: EditText? = null

        private var tvPhoneTip: TextView? = null
        private var imgCaptcha: ImageView? = null
        private var tvCodeRefresh: TextView? = null
        var tvCodeTip: TextView? = null
        var llImgCodeView: LinearLayout? = null
        var llImgCodeView1: LinearLayout? = null
        var progressDialog: AlertDialog? = null
        /**
         * Token of the captcha on screen, sent with the typed text to checkVerifyResult. It is
         * cleared in onShow and onHide, and setImgCaptcha replaces it.
         */
        private var captchaToken: String? = null
        var captchaExpireTime: Int? = null
        private var tvPhoneTitle: TextView? = null


        private var logLogin:View?=null
        /**
         * Counts consecutive logLogin taps spaced less than MIN_CLICK_INTERVAL apart.
         * mLastClickTime holds the uptime of the previous tap.
         */
        private var mSecretNumber = 0
        private var mLastClickTime = 0L
        private val MIN_CLICK_INTERVAL = 1000L

        private var tvChooseLine: TextView? = null

        private var tvUserAgreement:TextView?=null

        /**
         * True only while selectCountry runs.
         */
        private var ignoreOnTextChange = false
        private var currentCountry: Country? = null




        init {
            val inflater = LayoutInflater.from(context)

            val view = inflater.inflate(R.layout.layout_phone_logins, this)
            tvSendCode = view.findViewById(R.id.tv_send_code)
            tvUserLogin = view.findViewById(R.id.tv_user_login)
            tvCurrentCode = view.findViewById(R.id.tv_current_code)
            editPhone = view.findViewById(R.id.edit_phone)
            editCode = view.findViewById(R.id.edit_code)
            tvPhoneTip = view.findViewById(R.id.tv_phone_tip)
            imgCaptcha = view.findViewById(R.id.img_captcha)
            tvCodeRefresh = view.findViewById(R.id.tv_code_refresh)
            tvCodeTip = view.findViewById(R.id.tv_code_tip)
            llImgCodeView = view.findViewById(R.id.ll_img_code)
            llImgCodeView1 = view.findViewById(R.id.ll_img_code1)
            tvPhoneTitle = view.findViewById(R.id.tv_phone_title)
            this.logLogin = view.findViewById(R.id.log_login)
            tvChooseLine = view.findViewById(R.id.tv_choose_line)
            tvUserAgreement = view.findViewById(R.id.tvUserAgreement)

            tvPhoneTitle?.text = LocaleController.getString("mobileLogin", R.string.mobileLogin)
            tvPhoneTip?.text = LocaleController.getString(
                "mobileAutomaticRegistration",
                R.string.mobileAutomaticRegistration
            )
            tvCodeRefresh?.text = LocaleController.getString("refreshCode", R.string.refreshCode)

            // The line label appears only when BuildVars.needClink() is true. It shows the
            // localized "Line" text followed by SharedConfig.getConnectLine(), and
            // didReceivedNotification refreshes it.
            tvChooseLine?.let {
                if (BuildVars.needClink()) {
                    it.visibility = View.VISIBLE
                    it.text =
                        LocaleController.getString("Line", R.string.Line) + SharedConfig.getConnectLine()
                } else {
                    it.visibility = View.GONE
                }
            }

            // The first string stays plain. Only the appended second string is clickable: the span
            // runs from linkStart to the end. For example, a 10-char first part and an 8-char
            // second part give a span over 10..18.
            val userAgreement = BuildVars.agreementUrl();
            if (userAgreement.isNullOrEmpty()) {
                tvUserAgreement?.visibility = GONE;
            } else {
                tvUserAgreement?.visibility = VISIBLE;
                tvUserAgreement?.setLinkTextColor(-11426561);
                val agreementText = SpannableStringBuilder(
                    LocaleController.getString(
                        "userAgreement1",
                        R.string.userAgreement1
                    )
                );
                val linkStart = agreementText.length;
                agreementText.append(
                    LocaleController.getString(
                        "userAgreement1",
                        R.string.userAgreement2
                    )
                );
                agreementText.setSpan(
                    PhoneViewAgreementSpan(userAgreement, this@NewLoginActivity), linkStart,
                    agreementText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                tvUserAgreement?.text = agreementText
                tvUserAgreement?.movementMethod = LinkMovementMethod()
            }


            // On gaining focus the tip returns to the white default text. On losing focus the tip
            // is left alone when the country code is not "86", the field is empty, or it holds
            // exactly 11 characters that pass isPhoneNumber. Otherwise the error tip is shown in
            // red. For example, country 86 with 10 digits shows the error, while country 1 with 10
            // digits changes nothing.
            editPhone?.let {
                it.hint = LocaleController.getString("enterYourPhone", R.string.enterYourPhone)
                it.onFocusChangeListener =
                    OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                        when {
                            hasFocus -> {
                                tvPhoneTip?.text = LocaleController.getString(
                                    "mobileAutomaticRegistration",
                                    R.string.mobileAutomaticRegistration
                                )
                                tvPhoneTip?.setTextColor(Color.parseColor("#ffffff"))
                            }

                            currentCountry?.code != "86" || editPhone?.length() == 0 || (editPhone?.length() == 11 && LoginViewUtils.isPhoneNumber(
                                editPhone?.text.toString().trim()
                            )) -> {

                            }

                            else -> {
                                tvPhoneTip?.text = LocaleController.getString(
                                    "phoneEditError",
                                    R.string.phoneEditError
                                )
                                if (currentCountry?.code == "86" && (editPhone?.length() == 0 || (editPhone?.length() == 11 && LoginViewUtils.isPhoneNumber(
                                        editPhone?.text.toString().trim()
                                    )))
                                ) {


                                } else {
                                    tvPhoneTip?.text = LocaleController.getString(
                                        "phoneEditError",
                                        R.string.phoneEditError
                                    )
                                    tvPhoneTip?.setTextColor(Color.parseColor("#FF6757"))
                                }
                            }
                        }
                    }
                it.addTextChangedListener(PhoneViewPhoneTextWatcher(this))
            }
            // Focusing the captcha field clears the previous captcha error.
            editCode?.let {
                it.hint =
                    LocaleController.getString("enterGraphicCode", R.string.enterGraphicCode)
                it.onFocusChangeListener =
                    View.OnFocusChangeListener { _, hasFocus
                        ->
                        if (hasFocus) {
                            tvCodeTip?.text = ""
                        }
                    }
                // Input passes PhoneViewCodeFilter first, and the result is then capped at 8
                // characters.
                val filters = arrayOfNulls<InputFilter>(2)
                filters[0] = PhoneViewCodeFilter()
                filters[1] = InputFilter.LengthFilter(8)
                it.filters = filters
                it.addTextChangedListener(PhoneViewCodeTextWatcher(this))
            }


            // When BuildVars.isZX() is true, the country is fixed to code 86 / CN and the code
            // label gets no click listener, so it cannot be changed. Otherwise the country comes
            // from getCountry() and tapping the label opens CountrySelectActivity.
            if (BuildVars.isZX()) {
                currentCountry = Country().apply {
                    code = "86"
                    shortname = "CN"
                }
            } else {
                currentCountry = getCountry()
                tvCurrentCode?.setOnClickListener {
                    val country = CountrySelectActivity(true)
                    country.setCountrySelectActivityDelegate { currentCountry ->
                        this.currentCountry = currentCountry;
                        selectCountry(currentCountry)
                        isCodeEnabled()
                    }
                    presentFragment(country)
                }
            }
            // Runs for both branches, so the code label and, for code 86, the 11-character limit
            // apply from the start.
            selectCountry(currentCountry)


            tvUserLogin?.let {
                it.text = LocaleController.getString("userNameLogin", R.string.userNameLogin)
                it.setOnClickListener {
                    val nowTime = System.currentTimeMillis()
                    // Same 1000 ms debounce as the fragment toggle uses, with the time updated
                    // only when the switch to page 2 happens.
                    if (nowTime - lastClickTime > INTERVAL_TIME) {
                        setPage(2, true, null, false)
                        lastClickTime = nowTime
                    }
                }
            }
            tvSendCode?.let {
                it.text = LocaleController.getString(
                    "sendVerificationCode",
                    R.string.sendVerificationCode
                )
                // The tap first clears the captcha tip. With the captcha row visible, the typed
                // captcha is verified with type 12 against captchaToken, and the success and
                // failure callbacks take over. Without it, a spinner dialog is created if absent
                // before onNextPressed, because onNextSendCode asserts progressDialog is non-null.
                it.setOnClickListener {
                    tvCodeTip?.text = ""
                    if (llImgCodeView != null && llImgCodeView!!.visibility == View.VISIBLE) {
                        checkVerifyResult(
                            12,
                            captchaToken,
                            editCode?.text.toString().trim(),
                            PhoneViewCaptchaSuccess(this, this@NewLoginActivity, context),
                            PhoneViewCaptchaFailure(this)
                        )
                    } else {
                        if (progressDialog == null) {
                            progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
                        }
                        onNextPressed(null)
                    }
                }
            }

            // Only wired when BuildVars.LOGS_ENABLED. Each tap within 1000 ms of the previous one
            // increments the counter, and a slower tap resets it to 0. Taps at 0, 300, 600, 900
            // and 1200 ms bring it to 4 on the fifth tap, which opens a dialog that cannot be
            // cancelled by touch and offers sendLogs. The counter is not reset after the dialog,
            // so further quick taps count past 4 without reopening it.
            logLogin?.let {
                if (BuildVars.LOGS_ENABLED) {
                    it.setOnClickListener {
                        val currentTimeMillis = SystemClock.uptimeMillis()
                        val elapsedTimeMillis = currentTimeMillis - mLastClickTime
                        mLastClickTime = currentTimeMillis

                        if (elapsedTimeMillis < MIN_CLICK_INTERVAL) {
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
                                    ) { dialog, which -> sendLogs() }
                                    builder.setNegativeButton(
                                        LocaleController.getString(
                                            "Cancel",
                                            R.string.Cancel
                                        ), null
                                    )
                                    val alertDialog = builder.create()
                                    alertDialog.show()
                                    alertDialog.setCanceledOnTouchOutside(false)
                                    alertDialog.setCancelable(false)
                                } catch (e: java.lang.Exception) {
                                    FileLog.e(e)
                                }
                            }
                        } else {
                            mSecretNumber = 0
                        }
                    }
                }
            }


            // A captcha is fetched when the page is built and again on every onShow.
            reqImgCaptcha()

            tvCodeRefresh?.let {
                it.background =
                    Theme.createSelectorDrawable(Color.parseColor("#1AFFFFFF"), 5)
                it.setOnClickListener {
                    reqImgCaptcha()
                }
            }

            // After a line is chosen in the selector, ConnectLineChanged is posted globally on the
            // view's message queue. Every attached page observes it and refreshes its line label.
            tvChooseLine?.setOnClickListener {
                AlertsCreator.showConnectLineSelectorAlert(this@NewLoginActivity){
                    tvChooseLine?.post {
                        NotificationCenter.getGlobalInstance()
                            .postNotificationName(NotificationCenter.ConnectLineChanged)
                    }
                }
            }

        }

        /**
         * With the captcha row visible, the send button needs a country, a non-empty phone and a
         * non-empty captcha. Without it, only a country and a non-empty phone. For example, phone
         * "13800000000" with an empty captcha stays disabled only while the captcha row is shown.
         */
        fun isCodeEnabled() {
            if (llImgCodeView != null && llImgCodeView!!.visibility == View.VISIBLE) {

                    if ((currentCountry == null) || (editPhone?.length() == 0) || (editCode?.length() == 0)) {
                        tvSendCode?.isEnabled = false
                    } else {
                        tvSendCode?.isEnabled = true
                    }
            } else {
                tvSendCode?.isEnabled = currentCountry != null && editPhone?.length() != 0
            }
        }

        /**
         * The lowest control is tvUserLogin when it is visible and tvSendCode otherwise. The
         * measured distance is delivered to the callback built with this fragment, and the
         * keyboard delegate checks it for page 1.
         */
        fun measureBottomDistance() {
            val bottomView: TextView? =
                if (tvUserLogin != null && tvUserLogin!!.visibility == VISIBLE) {
                    tvUserLogin
                } else {
                    tvSendCode
                }
            LoginViewUtils.getViewScreenBottomDistance(
                bottomView!!,
                parentActivity,
                PhoneViewBottomDistanceCallback(this@NewLoginActivity)
            )
        }

        /**
         * Applies the config switches: both captcha rows follow hasCaptchaByTelephoneNumberLogin
         * and the username-login link follows hasUsernameRegister. The page measures itself here
         * only when registration is off, because then it is the start page. Otherwise setPage(1)
         * measures it when it is opened.
         */
        fun setSwitchShow() {
            llImgCodeView?.visibility =
                if (hasCaptchaByTelephoneNumberLogin) VISIBLE else GONE
            llImgCodeView1?.visibility =
                if (hasCaptchaByTelephoneNumberLogin) VISIBLE else GONE
            tvUserLogin?.visibility =
                if (hasUsernameRegister) VISIBLE else GONE
            isCodeEnabled()
            if (!hasUsernameRegister) {
                measureBottomDistance()
            }
        }

        /**
         * Clears the token, inputs and tips, then fetches a fresh captcha. The captcha rows follow
         * hasCaptchaByTelephoneNumberLogin, as setSwitchShow sets them.
         */
        override fun onShow() {
            super.onShow()
            progressDialog?.dismiss()
            progressDialog = null
            captchaToken = null
            captchaExpireTime = null
            editPhone?.setText("")
            editCode?.setText("")
            tvCodeTip?.text = ""
            tvCurrentCode?.clearFocus()
            tvPhoneTip?.setTextColor(Color.parseColor("#ffffff"))
            reqImgCaptcha()
            llImgCodeView?.visibility = if (hasCaptchaByTelephoneNumberLogin) VISIBLE else GONE
            llImgCodeView1?.visibility = if (hasCaptchaByTelephoneNumberLogin) VISIBLE else GONE
            tvPhoneTip?.text = LocaleController.getString(
                "mobileAutomaticRegistration",
                R.string.mobileAutomaticRegistration
            )
        }

        /**
         * Drops the spinner and the captcha token so a later visit must use the fresh captcha that
         * onShow requests, and closes the keyboard for both fields.
         */
        override fun onHide() {
            super.onHide()
            progressDialog?.dismiss()
            progressDialog = null
            captchaToken = null
            captchaExpireTime = null
            AndroidUtilities.hideKeyboard(editCode)
            AndroidUtilities.hideKeyboard(editPhone)
        }

        /**
         * Type 12 matches the type the send button passes to checkVerifyResult. The callback
         * receives this view.
         */
        private fun reqImgCaptcha() {
            reqCaptcha(
                12,
                baseFragment,
                PhoneViewImgCaptchaCallback(this)
            )
        }


        /**
         * Read by moveChildView: while either input has focus, a keyboard-driven unfold of page 1
         * is skipped.
         */
        val hasFocusedField: Boolean
            get() = editPhone?.isFocused == true || editCode?.isFocused == true
        val titleView: TextView?
            get() = tvPhoneTitle

        /**
         * A null captchaInfo changes nothing. Otherwise the token is stored and
         * captcha_expire_time is read from the JSON in captcha_para.data. If parsing fails,
         * captchaExpireTime keeps its previous value, which is null after onShow or onHide. The
         * same data string is then passed to decodeBase64Image for the image.
         */
        fun setImgCaptcha(captchaInfo: TL_auth_captchaInfo?) {
            if (captchaInfo != null) {
                captchaToken = captchaInfo.captcha_token
                try {
                    captchaExpireTime = JSONObject(captchaInfo.captcha_para.data).getInt("captcha_expire_time")
                } catch (ignore: Throwable) {
                }
                imgCaptcha?.setImageBitmap(decodeBase64Image(captchaInfo.captcha_para.data))
            }
        }


        /**
         * Shows the code as "+" plus the country code, for example "+86", and stores the country.
         * A null country or null code leaves the label's text as it was.
         */
        private fun selectCountry(country: Country?) {
            ignoreOnTextChange = true
            if (country?.code != null) {
                tvCurrentCode?.text = "+" + country.code
            }
            val span = SpannableStringBuilder()

            val countryName = LocaleController.getLanguageFlag(country?.shortname)
            if (countryName != null) {
                span.append(countryName).append(" ")
                span.setSpan(PhoneViewFlagSpan(), countryName.length, countryName.length + 1, 0)
            }
            // Only code 86 sets the phone filters, replacing them all with a single 11-character
            // limit.
            if (country != null && "86" == country.code) {
                editPhone?.filters = arrayOf<InputFilter>(
                    InputFilter.LengthFilter(
                        11
                    )
                )
            }
            this.currentCountry = country
            ignoreOnTextChange = false
        }

        override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
            if (id == NotificationCenter.ConnectLineChanged) {
                tvChooseLine?.text =
                    LocaleController.getString("Line", R.string.Line) + SharedConfig.getConnectLine()
            }
        }

        /**
         * The observer is registered only while attached and removed on detach, so a detached page
         * gets no line updates.
         */
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            NotificationCenter.getGlobalInstance()
                .addObserver(this, NotificationCenter.ConnectLineChanged)
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            NotificationCenter.getGlobalInstance()
                .removeObserver(this, NotificationCenter.ConnectLineChanged)
        }


        /**
         * Also called by the fragment after the permission result with code 6 while this page is
         * current.
         */
        override fun onNextPressed(code: String?) {
            super.onNextPressed(code)
            onNextSendCode()
        }

        /**
         * The code label's text has "+" stripped, so "+86" becomes "86". The raw phone text,
         * tvPhoneTip for errors and the spinner go to the fragment. Both tvPhoneTip and
         * progressDialog are asserted non-null, and the last callback receives the fragment.
         */
        private fun onNextSendCode() {
            this@NewLoginActivity.onNextSendCode(
                tvCurrentCode?.text.toString().replace("+", ""),
                editPhone?.text.toString(),
                tvPhoneTip!!,
                null, progressDialog!!,
                PhoneViewSendCodeDialogSetter(this),
                PhoneViewShowCodePage(this@NewLoginActivity),
            )
        }
    }


    /**
     * Password login page: username, password and an optional image captcha with type 2. Login
     * either verifies the captcha first or calls reqLogin directly, which hands the credentials to
     * the base class's requestLoginSalt. A link switches to phone login.
     */
    @SuppressLint("ViewConstructor")
    inner class PasswordLoginView(
        private val account: Int,
        context: Context,
        private val baseFragment: NewLoginActivity,
        private val classGuid: Int
    ) : SlideView(context), NotificationCenter.NotificationCenterDelegate {


        /**
         * Debounces the switch to phone login: clicks within 1000 ms of the last accepted one are
         * ignored.
         */
        private var lastClickTime: Long = 0

        private val INTERVAL_TIME = 1000

        private var tvLoginTitle: TextView? = null

        var editUserName: EditText? = null
        var editUserPwd: EditText? = null
        private var editCode: EditText? = null
        var tvUserNameTip: TextView? = null
        var tvPwdTip: TextView? = null
        private var tvCodeRefresh: TextView? = null
        var tvCodeTip: TextView? = null
        private var tvLogin: TextView? = null
        private var imgPwdHide: ImageView? = null
        var llImgCode: LinearLayout? = null
        private var imgCaptcha: ImageView? = null
        var progressDialog: AlertDialog? = null
        /**
         * Captcha token passed to checkVerifyResult with the typed captcha. It is set in
         * setImgCaptcha and cleared in onHide.
         */
        private var captchaToken: String? = null
        var captchaExpireTime: Int? = null


        private var logLogin: View? = null
        private var mSecretNumber = 0
        private var mLastClickTime = 0L
        private val MIN_CLICK_INTERVAL = 1000L

        private var tvChooseLine: TextView? = null

        private var tvPhoneLogin: TextView? = null

        /**
         * Tracks which eye icon is shown. togglePasswordEditTextVisibility changes the field
         * itself, and onShow resets both the flag and the inputType to hidden.
         */
        private var isShowPwd = false

        init {
            val inflater = LayoutInflater.from(context)

            val view = inflater.inflate(R.layout.layout_password_login, this)
            tvLoginTitle = view.findViewById(R.id.tv_login_title)
            editUserName = view.findViewById(R.id.edit_user_name)
            editUserPwd = view.findViewById(R.id.edit_user_pwd)
            editCode = view.findViewById(R.id.edit_code)
            tvUserNameTip = view.findViewById(R.id.tv_user_name_tip)
            tvPwdTip = view.findViewById(R.id.tv_pwd_tip)
            tvCodeRefresh = view.findViewById(R.id.tv_code_refresh)
            tvCodeTip = view.findViewById(R.id.tv_code_tip)
            tvLogin = view.findViewById(R.id.tv_login)
            imgPwdHide = view.findViewById(R.id.img_pwd_hide)
            llImgCode = view.findViewById(R.id.ll_img_code)
            imgCaptcha = view.findViewById(R.id.img_captcha)
            this.logLogin = view.findViewById(R.id.log_login)
            tvChooseLine = view.findViewById(R.id.tv_choose_line)
            tvLogin?.text =
                LocaleController.getString("Logins", R.string.Logins)
            tvLoginTitle?.text =
                LocaleController.getString("passwordLogin", R.string.passwordLogin)
            tvCodeRefresh?.text = LocaleController.getString("refreshCode", R.string.refreshCode)
            editUserName?.hint = LocaleController.getString("PleaseEnterYourAccountName", R.string.PleaseEnterYourAccountName)
            editUserPwd?.hint = LocaleController.getString("pleaseYourPassword", R.string.pleaseYourPassword)
            tvUserNameTip?.text = ""
            tvPwdTip?.text = ""
            tvChooseLine?.let {
                if (BuildVars.needClink()) {
                    it.visibility = View.VISIBLE
                    it.text =
                        LocaleController.getString("Line", R.string.Line) + SharedConfig.getConnectLine()
                } else {
                    it.visibility = View.GONE
                }
            }
            tvPhoneLogin = view.findViewById<TextView>(R.id.tv_phone_login)
            tvPhoneLogin?.let {
                it.text =
                    LocaleController.getString("mobileLogin", R.string.mobileLogin)
                it.setOnClickListener {
                    val nowTime = System.currentTimeMillis()
                    if (nowTime - lastClickTime > INTERVAL_TIME) {
                        setPage(1, true, null, false)
                        lastClickTime = nowTime
                    }
                }
            }
            imgPwdHide?.setOnClickListener {
                LoginViewUtils.togglePasswordEditTextVisibility(editUserPwd)
                if (isShowPwd) {
                    imgPwdHide?.setImageResource(R.drawable.login_password_hide)
                } else {
                    imgPwdHide?.setImageResource(R.drawable.login_password_display)
                }
                isShowPwd = !isShowPwd
            }

            // Runs on both focus gain and loss. An empty name or one with 5 or more characters
            // clears the tip, and 1 to 4 characters show the letters tip. For example, "abc" shows
            // the tip and "alice" clears it.
            editUserName?.onFocusChangeListener =
                OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                    if (editUserName?.length() == 0 || (editUserName?.length() ?: 0) >= 5) {
                        LoginViewUtils.setUserNameErrorTip("", tvUserNameTip)
                    } else {
                        val tip = LocaleController.getString(
                            "pleaseEnterletters",
                            R.string.pleaseEnterletters
                        )
                        LoginViewUtils.setUserNameErrorTip(tip, tvUserNameTip)
                    }
                }
            editUserName?.let {
                // The base class's setEditFilters receives a 16-character limit and the pass and
                // fail filters.
                setEditFilters(it, 16, false, PasswordLoginViewNameFilterPass(), PasswordLoginViewNameFilterFail())
                it.addTextChangedListener(PasswordLoginViewNameWatcher(this))
            }
            // Focus clears the password tip. Leaving the field with a length that
            // BuildVars.checkLoginPwdLength rejects shows BuildVars.getLoginPwdTips().
            editUserPwd?.onFocusChangeListener =
                OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                    if (editUserPwd != null) {
                        if (hasFocus) {
                            LoginViewUtils.setPwdErrorTip("", tvPwdTip)
                        } else {
                            if (!BuildVars.checkLoginPwdLength(editUserPwd?.length() ?: 0)) {
                                val tip = BuildVars.getLoginPwdTips()
                                LoginViewUtils.setPwdErrorTip(tip, tvPwdTip)
                            }
                        }
                    }
                }
            editUserPwd?.let {
                it.addTextChangedListener(PasswordLoginViewPwdWatcher(this))
                // PasswordLoginViewPwdFilter runs first, and the result is capped at
                // BuildVars.getLoginPwdMaxLength().
                val filters = arrayOfNulls<InputFilter>(2)
                filters[0] = PasswordLoginViewPwdFilter(this)
                filters[1] = InputFilter.LengthFilter(BuildVars.getLoginPwdMaxLength())
                it.filters = filters
            }
            editCode?.let {
                it.hint = LocaleController.getString("enterGraphicCode", R.string.enterGraphicCode)
                // Here the captcha tip is cleared when the field loses focus, while PhoneView
                // clears it on gaining focus.
                it.onFocusChangeListener =
                    View.OnFocusChangeListener { _, hasFocus
                        ->
                        if (!hasFocus) {
                            tvCodeTip?.text = ""
                        }
                    }
                val filters = arrayOfNulls<InputFilter>(2)
                filters[0] = PasswordLoginViewCodeFilter()
                filters[1] = InputFilter.LengthFilter(8)
                it.filters = filters
                it.addTextChangedListener(PasswordLoginViewCodeWatcher(this))
            }


            // Same quick-tap counter as on the phone page: the fourth tap within 1000 ms of its
            // predecessor opens the send-logs dialog, and a slower tap resets the count.
            logLogin?.let {
                if (BuildVars.LOGS_ENABLED) {
                    it.setOnClickListener {
                        val currentTimeMillis = SystemClock.uptimeMillis()
                        val elapsedTimeMillis = currentTimeMillis - mLastClickTime
                        mLastClickTime = currentTimeMillis

                        if (elapsedTimeMillis < MIN_CLICK_INTERVAL) {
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
                                    ) { dialog, which -> sendLogs() }
                                    builder.setNegativeButton(
                                        LocaleController.getString(
                                            "Cancel",
                                            R.string.Cancel
                                        ), null
                                    )
                                    val alertDialog = builder.create()
                                    alertDialog.show()
                                    alertDialog.setCanceledOnTouchOutside(false)
                                    alertDialog.setCancelable(false)
                                } catch (e: java.lang.Exception) {
                                    FileLog.e(e)
                                }
                            }
                        } else {
                            mSecretNumber = 0
                        }
                    }
                }
            }
            tvCodeRefresh?.let {
                it.background =
                    Theme.createSelectorDrawable(Color.parseColor("#1AFFFFFF"), 5)
                it.setOnClickListener {
                    reqImgCaptcha()
                }
            }
            // Closes all three keyboards and clears the captcha tip first. With the captcha row
            // visible, the captcha is verified with type 2 and the success callback takes over.
            // Otherwise reqLogin runs at once.
            tvLogin?.setOnClickListener{
                AndroidUtilities.hideKeyboard(editUserName)
                AndroidUtilities.hideKeyboard(editUserPwd)
                AndroidUtilities.hideKeyboard(editCode)
                tvCodeTip?.text = ""
                if (llImgCode != null && llImgCode!!.visibility == View.VISIBLE) {
                    checkVerifyResult(
                        2,
                        captchaToken,
                        editCode?.text.toString().trim(),
                        PasswordLoginViewCaptchaSuccess(
                            this,
                            this@NewLoginActivity
                        ),
                        PasswordLoginViewCaptchaFailure(this)
                    )
                } else {
                    reqLogin()
                }
            }

            tvChooseLine?.setOnClickListener {
                AlertsCreator.showConnectLineSelectorAlert(this@NewLoginActivity) {
                    tvChooseLine?.post {
                        NotificationCenter.getGlobalInstance()
                            .postNotificationName(NotificationCenter.ConnectLineChanged)
                    }
                }
            }
        }

        /**
         * Enables the login button. The base check needs a non-empty name of at least 5 characters
         * and a non-empty password that passes BuildVars.checkLoginPwdLength. connectionAvailable
         * is always true, so with the captcha row visible the button is enabled only when the base
         * check passes and the captcha is non-empty. Example: "alice1" with a valid password and
         * an empty captcha gives disabled, and the same with "ab12" gives enabled.
         */
        fun enabledLogin(userName: String?, userPwd: String?) {

            tvLogin?.let {
                val result = (!userName.isNullOrEmpty() && !userPwd.isNullOrEmpty()
                        && (userName?.length ?: 0) >= 5
                        && BuildVars.checkLoginPwdLength(userPwd?.length ?: 0))
                val connectionAvailable = true

                val isSetEnabled = if (llImgCode != null && llImgCode!!.visibility == VISIBLE) {
                    if (connectionAvailable && !result) {
                        false
                    } else !(connectionAvailable && editCode?.length() == 0)
                } else {
                    connectionAvailable && result
                }
                it.isEnabled = isSetEnabled
            }
        }

        /**
         * The lowest control is tvPhoneLogin when it is visible and tvLogin otherwise. The result
         * goes to the callback built with this fragment and is checked by the keyboard delegate
         * for page 2.
         */
        fun measureBottomDistance() {
            val bottomView: TextView? =
                if (tvPhoneLogin != null && tvPhoneLogin!!.visibility == VISIBLE) {
                    tvPhoneLogin
                } else {
                    tvLogin
                }
            LoginViewUtils.getViewScreenBottomDistance(
                bottomView!!,
                parentActivity,
                PasswordLoginViewBottomDistanceCallback(this@NewLoginActivity)
            )
        }

        /**
         * The phone-login link follows hasTelephoneNumberLogin and the captcha row follows
         * hasCaptchaByUsernameLogin. With phone login off, the username hint switches to the
         * username-only text. The distance is measured after these visibilities change, because
         * they decide which control is lowest.
         */
        fun setPhoneLogin() {
            tvPhoneLogin?.visibility =
                if (hasTelephoneNumberLogin) VISIBLE else GONE
            llImgCode?.visibility =
                if (hasCaptchaByUsernameLogin) VISIBLE else GONE
            if (!hasTelephoneNumberLogin) {
                editUserName?.hint = LocaleController.getString("pleaseYourUsernametip", R.string.pleaseYourUsernametip)
            }
            measureBottomDistance()
        }
        /**
         * Resets all inputs, hides the password and fetches a new captcha. The captcha row follows
         * hasCaptchaByUsernameLogin, as setPhoneLogin sets it.
         */
        override fun onShow() {
            super.onShow()
            llImgCode?.visibility = if (hasCaptchaByUsernameLogin) VISIBLE else GONE
            progressDialog?.dismiss()
            progressDialog = null
            captchaExpireTime = null
            editUserName?.setText("")
            editUserPwd?.setText("")
            editCode?.setText("")
            editUserName?.clearFocus()
            isShowPwd = false
            imgPwdHide?.setImageResource(R.drawable.login_password_hide)
            editUserPwd?.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            AndroidUtilities.hideKeyboard(editUserName)
            AndroidUtilities.hideKeyboard(editUserPwd)
            reqImgCaptcha()
        }

        /**
         * Reads both fields as shown, creates the spinner if absent, and hands everything to
         * requestLoginSalt with both tip views asserted non-null. The last argument receives this
         * view.
         */
        internal fun reqLogin() {
            val userName = editUserName?.text.toString()
            val userPwd = editUserPwd?.text.toString()
            if (progressDialog == null) {
                progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
            }
            requestLoginSalt(userName, userPwd,tvUserNameTip!!,tvPwdTip!!,baseFragment,progressDialog!!,PasswordLoginViewLoginDialogSetter(this))
        }

        val titleView: TextView?
            get() = tvLoginTitle

        /**
         * Read by moveChildView: while any of the three inputs has focus, a keyboard-driven unfold
         * of page 2 is skipped.
         */
        fun hasFocusedField(): Boolean {
            return editUserPwd?.isFocused ?: false || editCode?.isFocused ?: false ||  editUserName?.isFocused ?: false
        }


        /**
         * Drops the spinner and the captcha token and closes all three keyboards. onShow fetches a
         * new captcha on the next visit.
         */
        override fun onHide() {
            super.onHide()
            progressDialog?.dismiss()
            progressDialog = null
            captchaToken = null
            captchaExpireTime = null
            AndroidUtilities.hideKeyboard(editUserName)
            AndroidUtilities.hideKeyboard(editUserPwd)
            AndroidUtilities.hideKeyboard(editCode)
        }

        /**
         * Type 2 matches the type the login button passes to checkVerifyResult.
         */
        fun reqImgCaptcha() {
            reqCaptcha(
                2,
                baseFragment,
                PasswordLoginViewImgCaptchaCallback(this)
            )
        }

        /**
         * Same handling as PhoneView.setImgCaptcha: null is ignored, the token is stored, a failed
         * expiry parse keeps the old value, and the image comes from decodeBase64Image of the same
         * data.
         */
        internal fun setImgCaptcha(captchaInfo: TL_auth_captchaInfo?) {
            if (captchaInfo != null) {
                captchaToken = captchaInfo.captcha_token
                try {
                    captchaExpireTime = JSONObject(captchaInfo.captcha_para.data).getInt("captcha_expire_time")
                } catch (ignore: Throwable) {
                }
                imgCaptcha?.setImageBitmap(decodeBase64Image(captchaInfo.captcha_para.data))
            }
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            NotificationCenter.getGlobalInstance()
                .addObserver(this, NotificationCenter.ConnectLineChanged)
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            NotificationCenter.getGlobalInstance()
                .removeObserver(this, NotificationCenter.ConnectLineChanged)
        }

        override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
            if (id == NotificationCenter.ConnectLineChanged) {
                tvChooseLine?.text =
                    LocaleController.getString("Line", R.string.Line) + SharedConfig.getConnectLine()
            }
        }
    }


    /**
     * Username registration page: name, password and its repeat, an optional referral code and an
     * optional image captcha with type 1. On losing focus, the name is checked remotely through
     * checkAccountName. Submission validates locally, verifies the captcha when shown, then runs
     * accountCheckAccountName with the credentials.
     */
    @SuppressLint("ViewConstructor")
    inner class UsernameRegisterView(
        private val account: Int,
        context: Context,
        private val baseFragment: NewLoginActivity,
        private val classGuid: Int
    ) : SlideView(context), NotificationCenter.NotificationCenterDelegate {


        /**
         * Uptime of the previous logRegister tap, used only by the quick-tap counter.
         */
        private var mLastClickTime: Long = 0
        private val MIN_CLICK_INTERVAL: Long = 1000

        private var tvLoginTitle: TextView? = null

        var editUserName: EditText? = null
        var editUserPwd: EditText? = null
        var editUserPwd1: EditText? = null
        var tvUserNameTip: TextView? = null
        var tvPwdTip: TextView? = null
        private var tvLogin: TextView? = null
        var editInviteCode: EditText? = null
        var tvInviteCodeTip: TextView? = null
        private var llInviteCode: LinearLayout? = null
        private var tvCodeRefresh: TextView? = null
        var tvCodeTip: TextView? = null
        private var editCode: EditText? = null
        private var imgCaptcha: ImageView? = null
        var progressDialog: AlertDialog? = null
        private var imgPwdHide: ImageView? = null
        /**
         * Captcha token passed with the typed captcha to checkVerifyResult. setImgCaptcha sets it.
         */
        private var captchaToken: String? = null
        var captchaExpireTime: Int? = null
        var llImgCode: LinearLayout? = null
        private var llImgCode1: LinearLayout? = null


        private var imgPwdHide1: ImageView? = null

        private var logRegister:View?=null
        private var mSecretNumber = 0

        private var tvChooseLine:TextView?=null

        /**
         * isShowPwd and isShowPwd1 track the eye icons of the two password fields independently.
         * onShow resets both to hidden.
         */
        private var isShowPwd = false
        private var isShowPwd1 = false

        private var tvUserAgreement: TextView? = null

        init {
            val inflater = LayoutInflater.from(context)

            val view = inflater.inflate(R.layout.layout_username_register, this)
            tvLoginTitle = view.findViewById(R.id.tv_login_title)
            editUserName = view.findViewById(R.id.edit_user_name)
            editUserPwd = view.findViewById(R.id.edit_user_pwd)
            editUserPwd1 = view.findViewById(R.id.edit_user_pwd1)
            tvUserNameTip = view.findViewById(R.id.tv_user_name_tip)
            tvPwdTip = view.findViewById(R.id.tv_pwd_tip)
            tvLogin = view.findViewById(R.id.tv_login)
            editInviteCode = view.findViewById(R.id.edit_invite_code)
            tvInviteCodeTip = view.findViewById(R.id.tv_invite_code_tip)
            llInviteCode = view.findViewById(R.id.ll_invite_code)
            tvCodeRefresh = view.findViewById(R.id.tv_code_refresh)
            tvCodeTip = view.findViewById(R.id.tv_code_tip)
            editCode = view.findViewById(R.id.edit_code)
            imgCaptcha = view.findViewById(R.id.img_captcha)
            imgPwdHide = view.findViewById(R.id.img_pwd_hide)
            llImgCode = view.findViewById(R.id.ll_img_code)
            llImgCode1 = view.findViewById(R.id.ll_img_code1)
            imgPwdHide1 = view.findViewById(R.id.img_pwd_hide1)
            logRegister = view.findViewById(R.id.log_register)
            tvChooseLine = view.findViewById(R.id.tv_choose_line)
            tvUserAgreement = view.findViewById(R.id.tvUserAgreement)

            tvLogin?.text = LocaleController.getString("Next", R.string.Next)
            tvLoginTitle?.text = LocaleController.getString("SignUp",R.string.SignUp)
            editUserName?.hint = LocaleController.getString("PleaseEnterYourAccountName", R.string.PleaseEnterYourAccountName)
            editUserPwd?.hint = LocaleController.getString("pleaseYourPassword", R.string.pleaseYourPassword)
            editUserPwd1?.hint = LocaleController.getString("enterPasswordAgain", R.string.enterPasswordAgain)
            tvUserNameTip?.text = ""
            tvPwdTip?.text = ""
            tvCodeRefresh?.text = LocaleController.getString("refreshCode", R.string.refreshCode)

            tvChooseLine?.let {

                if (BuildVars.needClink()) {
                    it.visibility = View.VISIBLE
                    it.text =
                        LocaleController.getString("Line", R.string.Line) + SharedConfig.getConnectLine()
                } else {
                    it.visibility = View.GONE
                }
            }

            val userAgreement = BuildVars.agreementUrl();
            if (userAgreement.isNullOrEmpty()) {
                tvUserAgreement?.visibility = GONE;
            } else {
                tvUserAgreement?.visibility = VISIBLE;
                tvUserAgreement?.setLinkTextColor(-11426561);
                val agreementText = SpannableStringBuilder(
                    LocaleController.getString(
                        "userAgreement1",
                        R.string.userAgreement1
                    )
                );
                val linkStart = agreementText.length;
                agreementText.append(
                    LocaleController.getString(
                        "userAgreement1",
                        R.string.userAgreement2
                    )
                );
                agreementText.setSpan(
                    UsernameRegisterViewAgreementSpan(userAgreement, this@NewLoginActivity), linkStart,
                    agreementText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                tvUserAgreement?.text = agreementText
                tvUserAgreement?.movementMethod = LinkMovementMethod()
            }

            // When focus leaves a name of 5 or more characters, the name goes to checkUsername and
            // the tip is left to that callback. Otherwise a name shorter than 5, including an
            // empty one, shows the letters tip, and a longer one clears it. For example, leaving
            // with "bob" shows the tip, while leaving with "bobby" starts the remote check.
            editUserName?.onFocusChangeListener =
                OnFocusChangeListener { v: View?, hasFocus: Boolean ->

                    if (!hasFocus && editUserName?.getText() != null && editUserName?.getText()
                            ?.length!! > 0
                    ) {
                        if (editUserName?.length() ?: 0 >= 5) {
                            checkUsername(editUserName?.text.toString())
                            return@OnFocusChangeListener
                        }
                    }
                    if ((editUserName?.length() ?: 0) < 5) {
                        val tip = LocaleController.getString(
                            "pleaseEnterletters",
                            R.string.pleaseEnterletters
                        )
                        LoginViewUtils.setUserNameErrorTip(tip, tvUserNameTip)
                    } else {
                        LoginViewUtils.setUserNameErrorTip("", tvUserNameTip)
                    }
                }
            // Same rule as on the password page: focus clears the tip, and leaving with a length
            // that BuildVars.checkLoginPwdLength rejects shows its tip text.
            editUserPwd?.onFocusChangeListener =
                View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                    if (editUserPwd != null) {
                        if (hasFocus) {
                            LoginViewUtils.setPwdErrorTip("", tvPwdTip)
                        } else {
                            if (!BuildVars.checkLoginPwdLength(editUserPwd?.length() ?: 0)) {
                                val tip = BuildVars.getLoginPwdTips()
                                LoginViewUtils.setPwdErrorTip(tip, tvPwdTip)
                            }
                        }
                    }
                }
            editUserName?.let {
                it.addTextChangedListener(UsernameRegisterViewNameWatcher(this))
                // The name filter runs before the 16-character cap.
                var filters = arrayOfNulls<InputFilter>(2)
                filters[0] = UsernameRegisterViewNameFilter(this)
                filters[1] = InputFilter.LengthFilter(16)
                it.filters = filters
            }
            editUserPwd?.let {
                it.addTextChangedListener(UsernameRegisterViewPwdWatcher(this))
                // Both password fields are capped at BuildVars.getLoginPwdMaxLength(), so the
                // repeat cannot be longer than the original.
                var filters = arrayOfNulls<InputFilter>(2)
                filters[0] = UsernameRegisterViewPwdFilter(this)
                filters[1] = InputFilter.LengthFilter(BuildVars.getLoginPwdMaxLength())
                it.filters = filters
            }
            editUserPwd1?.let {
                it.addTextChangedListener(UsernameRegisterViewRepeatPwdWatcher(this))
                var filters = arrayOfNulls<InputFilter>(2)
                filters[0] = UsernameRegisterViewRepeatPwdFilter()
                filters[1] = InputFilter.LengthFilter(BuildVars.getLoginPwdMaxLength())
                it.filters = filters
            }
            imgPwdHide?.setOnClickListener {
                LoginViewUtils.togglePasswordEditTextVisibility(editUserPwd)
                if (isShowPwd) {
                    imgPwdHide?.setImageResource(R.drawable.login_password_hide)
                } else {
                    imgPwdHide?.setImageResource(R.drawable.login_password_display)
                }
                isShowPwd = !isShowPwd
            }
            imgPwdHide1?.setOnClickListener{
                LoginViewUtils.togglePasswordEditTextVisibility(editUserPwd1)
                if (isShowPwd1) {
                    imgPwdHide1?.setImageResource(R.drawable.login_password_hide)
                } else {
                    imgPwdHide1?.setImageResource(R.drawable.login_password_display)
                }
                isShowPwd1 = !isShowPwd1
            }

            editCode?.let {
                it.hint = LocaleController.getString("enterGraphicCode", R.string.enterGraphicCode)
                // The captcha tip is cleared when the captcha field loses focus.
                it.onFocusChangeListener =
                    View.OnFocusChangeListener { _, hasFocus
                        ->
                        if (!hasFocus) {
                            tvCodeTip?.text = ""
                        }
                    }
                val filters = arrayOfNulls<InputFilter>(2)
                filters[0] = UsernameRegisterViewCodeFilter()
                filters[1] = InputFilter.LengthFilter(8)
                it.filters = filters
                it.addTextChangedListener(UsernameRegisterViewCodeWatcher(this))
            }
            // The referral field has no input filter. Its 3 to 10 character range is enforced only
            // on submit.
            editInviteCode?.let {
                it.hint = LocaleController.getString("enterReferralCode", R.string.enterReferralCode)
                it.addTextChangedListener(UsernameRegisterViewInviteWatcher(this))
            }

            // Same quick-tap counter as the other pages: the fourth tap within 1000 ms of its
            // predecessor opens the send-logs dialog, and a slower tap resets the count.
            logRegister?.let {
                if (BuildVars.LOGS_ENABLED) {
                    it.setOnClickListener {
                        val currentTimeMillis = SystemClock.uptimeMillis()
                        val elapsedTimeMillis = currentTimeMillis - mLastClickTime
                        mLastClickTime = currentTimeMillis

                        if (elapsedTimeMillis < MIN_CLICK_INTERVAL) {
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
                                    ) { dialog, which -> sendLogs() }
                                    builder.setNegativeButton(
                                        LocaleController.getString(
                                            "Cancel",
                                            R.string.Cancel
                                        ), null
                                    )
                                    val alertDialog = builder.create()
                                    alertDialog.show()
                                    alertDialog.setCanceledOnTouchOutside(false)
                                    alertDialog.setCancelable(false)
                                } catch (e: java.lang.Exception) {
                                    FileLog.e(e)
                                }
                            }
                        } else {
                            mSecretNumber = 0
                        }
                    }
                }
            }

            tvCodeRefresh?.let {
                it.background =
                    Theme.createSelectorDrawable(Color.parseColor("#1AFFFFFF"), 5)
                it.setOnClickListener {
                    reqImgCaptcha()
                }
            }

            // Checks run in this order: password length, the repeated password, then the referral
            // code when both switches are on, then the captcha with type 1 or a direct register. The
            // username length is gated by enabledLogin, which controls the button.
            tvLogin?.setOnClickListener{
                AndroidUtilities.hideKeyboard(editUserName)
                AndroidUtilities.hideKeyboard(editUserPwd)
                AndroidUtilities.hideKeyboard(editCode)
                AndroidUtilities.hideKeyboard(editInviteCode)
                val userName = editUserName?.text.toString()
                val userPwd = editUserPwd?.text.toString()
                // Password length is checked on submit because enabledLogin does not check it.
                if (!BuildVars.checkLoginPwdLength(editUserPwd?.length() ?: 0)) {
                    val pwdTips = BuildVars.getLoginPwdTips()
                    LoginViewUtils.setPwdErrorTip(pwdTips, tvPwdTip)
                    return@setOnClickListener
                }
                // A mismatched repeat shows its message in the password tip, not in a separate
                // view.
                if (editUserPwd1?.text.toString() != userPwd) {
                    LoginViewUtils.setPwdErrorTip(LocaleController.getString("PasswordDoNotMatch", R.string.PasswordDoNotMatch), tvPwdTip)
                    return@setOnClickListener
                }
                // The referral code is checked only when both switches are on. An empty code shows
                // the required tip, and a length below 3 or above 10 shows the range tip, so 2 or
                // 11 characters fail while 3 to 10 pass. With registerReferralCodeSwitch on but
                // the required switch off, any length passes.
                if (registerReferralCodeSwitch) {
                    if (recommendationCodeRequiredSwitch) {
                        val length = editInviteCode?.text?.length ?: 0
                        if (length == 0) {
                            LoginViewUtils.setPwdErrorTip(
                                LocaleController.getString(
                                    "enterReferralCodeTip1",
                                    R.string.enterReferralCodeTip1
                                ), tvInviteCodeTip
                            )
                            return@setOnClickListener
                        } else if (length < 3 || length > 10) {
                            LoginViewUtils.setPwdErrorTip(
                                LocaleController.getString(
                                    "enterReferralCodeTip",
                                    R.string.enterReferralCodeTip
                                ), tvInviteCodeTip
                            )
                            return@setOnClickListener
                        }
                    }
                }
                // The captcha is verified with type 1. The success callback receives the name and
                // password it needs to continue registration.
                if (llImgCode != null && llImgCode!!.visibility == VISIBLE) {
                    checkVerifyResult(
                        1,
                        captchaToken,
                        editCode?.text.toString().trim(),
                        UsernameRegisterViewCaptchaSuccess(
                            this,
                            this@NewLoginActivity,
                            userName,
                            userPwd
                        ),
                        UsernameRegisterViewCaptchaFailure(this)
                    )
                } else {
                    reqRegister(
                        userName, userPwd
                    )

                }
            }


            tvChooseLine?.setOnClickListener {
                AlertsCreator.showConnectLineSelectorAlert(this@NewLoginActivity) {
                    tvChooseLine?.post {
                        NotificationCenter.getGlobalInstance()
                            .postNotificationName(NotificationCenter.ConnectLineChanged)
                    }
                }
            }
        }

        /**
         * Enables the next button when the name has at least 5 characters and the password is
         * non-empty. With the captcha row visible, a non-empty captcha is also required.
         * connectionAvailable is always true, so it does not change the outcome.
         */
        fun enabledLogin(userName: String?, userPwd: String?, userPwd1: String?) {
            val connectionAvailable = true
            val result = (!userName.isNullOrEmpty() && !userPwd.isNullOrEmpty()
                    && (userName?.length ?: 0) >= 5)
            if (llImgCode != null && llImgCode!!.visibility == VISIBLE) {
                val isSetEnabled = result && !(connectionAvailable && editCode?.length() == 0);
                tvLogin?.let {
                    it.isEnabled = isSetEnabled
                }
            } else {
                val isSetEnabled = connectionAvailable && result
                tvLogin?.let {
                    it.isEnabled = isSetEnabled
                }
            }
        }


        /**
         * Clears every field and resets both password toggles to hidden. The username field is
         * focused with the cursor at the end of the now empty text, then all keyboards are closed,
         * and a new captcha is requested.
         */
        override fun onShow() {
            super.onShow()
            llImgCode?.visibility = if (hasCaptchaByUsernameLogin) VISIBLE else GONE
            llImgCode1?.visibility = if (hasCaptchaByUsernameLogin) VISIBLE else GONE
            progressDialog?.dismiss()
            progressDialog = null
            captchaExpireTime = null
            editUserName?.setText("")
            editUserName?.requestFocus()
            editUserName?.setSelection(editUserName?.text.toString().length)
            editUserPwd?.setText("")
            editUserPwd1?.setText("")
            editCode?.setText("")
            isShowPwd = false
            isShowPwd1 = false
            imgPwdHide?.setImageResource(R.drawable.login_password_hide)
            editUserPwd?.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            imgPwdHide1?.setImageResource(R.drawable.login_password_hide)
            editUserPwd1?.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            AndroidUtilities.hideKeyboard(editUserName)
            AndroidUtilities.hideKeyboard(editUserPwd)
            AndroidUtilities.hideKeyboard(editUserPwd1)
            reqImgCaptcha()
        }

        /**
         * Captcha rows follow hasCaptchaByUsernameLogin, and the referral row and its tip follow
         * registerReferralCodeSwitch, which the submit check also reads.
         */
        fun setGraphicSwitch() {
            llImgCode?.visibility = if (hasCaptchaByUsernameLogin) VISIBLE else GONE
            llImgCode1?.visibility = if (hasCaptchaByUsernameLogin) VISIBLE else GONE
            llInviteCode?.visibility =
                if (registerReferralCodeSwitch) VISIBLE else GONE
            tvInviteCodeTip?.visibility =
                if (registerReferralCodeSwitch) VISIBLE else GONE
        }

        fun getAccount(): Int {
            return account
        }

        /**
         * Creates the spinner if absent and clears the password tip before the remote account-name
         * check, which receives the credentials through its callback.
         */
        internal fun reqRegister(userName: String, userPwd: String) {
            if (progressDialog == null) {
                progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
            }
            LoginViewUtils.setPwdErrorTip("", tvPwdTip)
            accountCheckUsername(userName, userPwd)
        }

        /**
         * Read by moveChildView: while any of the four inputs has focus, a keyboard-driven unfold
         * of page 0 is skipped.
         */
        val hasFocusedField: Boolean
            get() = editUserName?.isFocused == true || editUserPwd?.isFocused == true || editUserPwd1?.isFocused == true || editCode?.isFocused == true

        /**
         * The lowest control here is always tvLogin, asserted non-null. The callback is built with
         * this fragment, and the keyboard delegate checks the distance for page 0.
         */
        fun measureBottomDistance() {
            LoginViewUtils.getViewScreenBottomDistance(
                tvLogin!!,
                parentActivity,
                UsernameRegisterViewBottomDistanceCallback(this@NewLoginActivity)
            )
        }

        val titleView: TextView?
            get() = tvLoginTitle

        /**
         * Type 1 matches the type the next button passes to checkVerifyResult.
         */
        private fun reqImgCaptcha() {
            reqCaptcha(
                1,
                baseFragment,
                UsernameRegisterViewImgCaptchaCallback(this)
            )
        }

        /**
         * Same handling as on the other pages: null is ignored, the token is stored, a failed
         * expiry parse keeps the old value, and the image comes from decodeBase64Image of the same
         * data.
         */
        internal fun setImgCaptcha(captchaInfo: TL_auth_captchaInfo?) {
            if (captchaInfo != null) {
                captchaToken = captchaInfo.captcha_token
                try {
                    captchaExpireTime = JSONObject(captchaInfo.captcha_para.data).getInt("captcha_expire_time")
                } catch (ignore: Throwable) {
                }
                imgCaptcha?.setImageBitmap(decodeBase64Image(captchaInfo.captcha_para.data))
            }
        }

        override fun onHide() {
            super.onHide()
            progressDialog?.dismiss()
            progressDialog = null
            captchaExpireTime = null
        }

        /**
         * The callback receives the checked name along with this view.
         */
        private fun checkUsername(name: String) {
            checkAccountName(name, UsernameRegisterViewCheckCallback(name, this))
        }

        private fun accountCheckUsername(userName: String, userPwd: String) {
            accountCheckAccountName(userName, UsernameRegisterViewAccountCallback(this@NewLoginActivity, userName, userPwd, this))
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            NotificationCenter.getGlobalInstance()
                .addObserver(this, NotificationCenter.ConnectLineChanged)
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            NotificationCenter.getGlobalInstance()
                .removeObserver(this, NotificationCenter.ConnectLineChanged)
        }

        override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
            if (id == NotificationCenter.ConnectLineChanged) {
                tvChooseLine?.text =
                    LocaleController.getString("Line", R.string.Line) + SharedConfig.getConnectLine()
            }
        }

    }

    /**
     * Code entry page, reached with a Bundle holding timeout, length, phone_number and
     * phone_code_hash. It shows the number, counts down the resend delay and limits the code to
     * the given length. Once the countdown ends, the tip becomes a resend action.
     */
    @SuppressLint("ViewConstructor")
    inner class PhoneCodeView(
        private val account: Int,
        context: Context,
        private val baseFragment: NewLoginActivity,
        private val classGuid: Int
    ) : SlideView(context) {
        private var tvPhoneTitle: TextView? = null
        var tvCodeTip: TextView? = null
        private var tvSendtip: TextView? = null
        var tvErrorTip: TextView? = null
        var editCode: EditText? = null
        var progressDialog: AlertDialog? = null

        /**
         * timeout is the countdown length in seconds and length is the maximum code length. Both
         * come from setParams.
         */
        var timeout = 0
        var length = 0
        private var timer: CountDownTimer? = null
        var phone_number: String? = null
        var phone_code_hash: String? = null
        /**
         * Becomes true when the countdown finishes, which turns the tip into a resend action.
         * setParams sets it back to false.
         */
        var isTimeOut = false


        init {
            val inflater = LayoutInflater.from(context)

            val view = inflater.inflate(R.layout.layout_phone_codes, this)
            tvPhoneTitle = view.findViewById(R.id.tv_phone_titles)
            tvCodeTip = view.findViewById(R.id.tv_code_tip)
            tvSendtip = view.findViewById(R.id.tv_send_tip)
            tvErrorTip = view.findViewById(R.id.tv_error_tip)
            editCode = view.findViewById(R.id.edit_code)
            tvPhoneTitle?.text = LocaleController.getString(R.string.EnterCode)
            editCode?.let {
                it.hint = LocaleController.getString(R.string.PleaseEnterCode)
                // The watcher receives this view and the fragment.
                editCode?.addTextChangedListener(PhoneCodeViewCodeWatcher(this, this@NewLoginActivity))
            }
            tvCodeTip?.let {
                // Taps do nothing until the countdown ends. A missing number or hash is sent as an
                // empty string, a spinner is created if absent, and errors go to tvErrorTip, which
                // is asserted non-null.
                it.setOnClickListener {
                    if (isTimeOut) {
                        if (progressDialog == null) {
                            progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
                        }
                        resendCode(phone_number?:"",phone_code_hash ?:"" , tvErrorTip!!,baseFragment,PhoneCodeViewResendCallback(this))
                    }
                }
            }


        }

        fun getBaseFragment(): NewLoginActivity {
            return baseFragment
        }

        /**
         * Clears only the typed code. The countdown is started by setParams, which setPage calls
         * just before onShow.
         */
        override fun onShow() {
            super.onShow()
            progressDialog?.dismiss()
            progressDialog = null
            editCode?.setText("")
        }


        /**
         * resetParam clears the params and cancels the countdown, so a hidden page does not keep
         * ticking.
         */
        override fun onHide() {
            super.onHide()
            resetParam()
            progressDialog?.dismiss()
            progressDialog = null
            AndroidUtilities.hideKeyboard(editCode)
        }

        override fun onBackPressed(force: Boolean): Boolean {
            resetParam()
            return super.onBackPressed(force)
        }

        /**
         * A null Bundle returns early and keeps the current values. Missing keys read as 0 or
         * null, which is what resetParam's empty Bundle produces: timeout and length 0, number and
         * hash null.
         */
        override fun setParams(params: Bundle?, restore: Boolean) {
            if (params == null) {
                return
            }
            timeout = params.getInt("timeout")
            length = params.getInt("length")
            phone_number = params.getString("phone_number")
            phone_code_hash = params.getString("phone_code_hash")
            tvSendtip?.let {
                var text = LocaleController.getString("verificationCode", R.string.verificationCode)
                // The number is formatted with a leading "+", and any "-" separators in the result
                // are replaced by spaces before being appended to the verificationCode text.
                val formatPhoneNum = PhoneFormat.getInstance().format("+$phone_number")
                it.text = "$text ${formatPhoneNum.replace("-"," ")}"
            }
            isTimeOut = false
            startCountDownTimer()
            var filters = arrayOfNulls<InputFilter>(1)
            filters[0] = InputFilter.LengthFilter(length)
            // The code field is limited to exactly length characters. An empty Bundle sets this
            // limit to 0.
            editCode?.filters = filters
        }

        internal fun startCountDownTimer() {
            // Cancelling any earlier timer first means only one countdown updates the tip at a
            // time.
            timer?.cancel()
            tvCodeTip?.setTextColor(Color.parseColor("#FFFFFF"))
            // Ticks every second for timeout seconds. The tip shows millisUntilFinished / 1000
            // with integer division, so 59,800 ms remaining shows 59.
            timer = object : CountDownTimer(timeout.toLong() * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    if (isTimeOut) {
                        return
                    }
                    val resendTips =
                        String.format(LocaleController.getString("ResendCodeTime", R.string.ResendCodeTime), millisUntilFinished / 1000)
                    tvCodeTip?.text = resendTips
                }

                // At the end the tip switches to the new-code text in a different color, and
                // isTimeOut enables the tap handler.
                override fun onFinish() {
                    isTimeOut = true
                    tvCodeTip?.let {
                        it.text =
                            LocaleController.getString("RequestNewCode", R.string.RequestNewCode)
                        it.setTextColor(Color.parseColor("#FF2EA0FF"))
                    }
                }
            }.start()
        }

        /**
         * With the default true, params are cleared through an empty Bundle and the timer that
         * setParams just started is cancelled. With false, the only action is closing the
         * keyboard.
         */
        fun resetParam(isClearParam: Boolean? = true) {
            if (isClearParam == true) {
                setParams(Bundle(), false)
                timer?.cancel()
            }

            AndroidUtilities.hideKeyboard(editCode)
        }

    }

}
