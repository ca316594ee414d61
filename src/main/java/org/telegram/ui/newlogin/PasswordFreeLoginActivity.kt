/*
 * Builds a sign-in screen for users without an account, stacking the inflated layout and a
 * transparent action bar in one FrameLayout. The login panel stays hidden until the
 * reqAppConfigByBeforeLogin callback runs. That callback decides whether the invite-code row
 * shows, and BuildVars.isEnableFreeLoginTwo() picks which of the two invite-code fields is used.
 * The login button checks the active field's length when both referral switches are on. It then
 * passes the code and the shared progressDialog to reqAuthSignUpByUserName and shows that dialog.
 */
package org.telegram.ui.newlogin

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.blankj.utilcode.util.StringUtils

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.BuildVars
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.messenger.SharedConfig
import org.telegram.messenger.databinding.ActivityNewLoginBinding
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.ActionBarMenuItem
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.Components.AlertsCreator

class PasswordFreeLoginActivity : LoginBaseActivity() {


    /**
     * Created only when BuildVars.needClink() is true; while null, the line-selector callback's
     * text update is skipped.
     */
    private var lineMenu: ActionBarMenuItem? = null
    /**
     * Set once in createView; listeners reach it later through safe calls.
     */
    private var mBinding: ActivityNewLoginBinding? = null

    override fun createView(context: Context): View {

        // The action bar is added by hand to the FrameLayout below, where it overlays the layout.
        actionBar.setAddToContainer(false)
        actionBar.setBackgroundColor(Color.TRANSPARENT)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                if (id == 1) {
                    // After a line is chosen, the item text is rebuilt from the Line string plus
                    // SharedConfig.getConnectLine(), posted through the menu item.
                    AlertsCreator.showConnectLineSelectorAlert(this@PasswordFreeLoginActivity) {
                        lineMenu?.post {
                            lineMenu?.setText(LocaleController.getString("Line",
                                R.string.Line) + SharedConfig.getConnectLine())
                        }
                    }

                }
            }
        })

        if (BuildVars.needClink()) {
            lineMenu = actionBar.createMenu().addItem(1,
                LocaleController.getString("Line",
                    R.string.Line) + SharedConfig.getConnectLine())
        }

        mBinding = ActivityNewLoginBinding.bind(LayoutInflater.from(context)
            .inflate(R.layout.activity_new_login, null))

        // The top padding pushes the panel below the overlaid bar and status bar. For example, a
        // 168px bar plus a 72px status bar, plus dp(10f)=30px at 3x density, gives 270px.
        val actionBarHeight = ActionBar.getCurrentActionBarHeight() + AndroidUtilities.statusBarHeight
        mBinding?.relaFreelogin?.setPadding(0, actionBarHeight + AndroidUtilities.dp(10f), 0, 0)


        mBinding?.tvWithoutAccount?.text =
            LocaleController.getString("LoginWithoutaccount", R.string.LoginWithoutaccount)
        mBinding?.tvFreeLogin?.text = LocaleController.getString("Logins", R.string.Logins)
        mBinding?.tvFreeTip?.text =
            LocaleController.getString("experienceWithoutRegister", R.string.experienceWithoutRegister)

        mBinding?.tvFreeLogin?.setOnClickListener {
            // Created lazily and kept in the shared field, so repeated taps reuse one spinner
            // dialog.
            if (progressDialog == null) {
                progressDialog = AlertDialog(context, AlertDialog.ALERT_TYPE_SPINNER)
            }
            // Length is checked only when both switches are on; otherwise any code, including an
            // empty one, goes through.
            if (registerReferralCodeSwitch && recommendationCodeRequiredSwitch) {
                // Reads the field that the config callback left visible; a null binding or null
                // text counts as length 0.
                val size = if (BuildVars.isEnableFreeLoginTwo()) {
                    mBinding?.editInviteCodes?.text?.length ?: 0
                } else {
                    mBinding?.editInviteCode?.text?.length ?: 0
                }
                if (size == 0) {
                    LoginViewUtils.setPwdErrorTip(LocaleController.getString("enterReferralCodeTip1",
                        R.string.enterReferralCodeTip1), mBinding?.tvInviteCodeTip)
                    return@setOnClickListener
                } else if (size < 3 || size > 10) {
                    LoginViewUtils.setPwdErrorTip(
                        LocaleController.getString("enterReferralCodeTip",
                            R.string.enterReferralCodeTip), mBinding?.tvInviteCodeTip)
                    return@setOnClickListener
                }
            }
            // takeIf turns empty text into null, so an unfilled field sends no invite code.
            val inviteCode: String? = if (BuildVars.isEnableFreeLoginTwo()) {
                mBinding?.editInviteCodes?.text?.toString()
            } else {
                mBinding?.editInviteCode?.text?.toString()
            }?.takeIf { !StringUtils.isEmpty(it) }

            // The same progressDialog instance passed here is the one shown just below.
            reqAuthSignUpByUserName(
                null,
                null,
                currentAccount,
                progressDialog,
                null,
                mBinding?.tvInviteCodeTip,
                inviteCode);

            // Cancellation is turned off, so the spinner stays until other code dismisses it.
            progressDialog?.setCanCancel(false)
            progressDialog?.show()
        }

        mBinding?.editInviteCode?.let {
            it.hint =
                LocaleController.getString("enterReferralCode", R.string.enterReferralCode)
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Any edit clears the previous validation tip.
                    mBinding?.tvInviteCodeTip?.text = ""
                }
            })
        }

        mBinding?.editInviteCodes?.let {
            it.hint =
                LocaleController.getString("enterReferralCode", R.string.enterReferralCode)
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Both fields share one tip view, so editing either clears it.
                    mBinding?.tvInviteCodeTip?.text = ""
                }
            })
        }

        val framelayout = FrameLayout(context)
        // The root is added first and the action bar second, so the bar draws on top.
        framelayout.addView(mBinding?.root)
        framelayout.addView(actionBar)
        mBinding?.frameRoot?.visibility = View.GONE

        // Hidden until the config callback, so the button is not usable before invite-code
        // visibility is decided.
        mBinding?.relaFreelogin?.visibility = View.GONE
        reqAppConfigByBeforeLogin {
            mBinding?.relaFreelogin?.visibility = View.VISIBLE
            // The invite row appears only when registerReferralCodeSwitch is on.
            mBinding?.llInviteCode?.visibility = if (registerReferralCodeSwitch) View.VISIBLE else View.GONE
            if (BuildVars.isEnableFreeLoginTwo()) {
                mBinding?.editInviteCode?.visibility = View.GONE
                mBinding?.tvFreeLogin?.setBackgroundResource(R.drawable.login_next_new_setp)
            } else {
                mBinding?.editInviteCodes?.visibility = View.GONE
                // The cast requires LinearLayout.LayoutParams. In single-field mode the tip gets a
                // 16dp left margin.
                val lp = mBinding?.tvInviteCodeTip?.layoutParams as LinearLayout.LayoutParams
                lp.leftMargin = AndroidUtilities.dp(16f)
            }
        }
        fragmentView = framelayout

        // The !! calls require the binding and both views to be non-null.
        detectionLoginBackground(context, mBinding?.imgLogin!!, mBinding?.llLoginBg!!)
        return fragmentView
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        // An open parent dialog is dismissed so it does not outlive the fragment.
        if (parentDialog != null) {
            parentDialog.dismiss()
        }
        // Cleared so the lazy creation in the click handler builds a new dialog next time.
        progressDialog = null
    }

    override fun onResume() {
        super.onResume()
        // Re-applied on every resume so the keyboard resizes the window.
        AndroidUtilities.requestAdjustResize(parentActivity, classGuid)
    }
}
