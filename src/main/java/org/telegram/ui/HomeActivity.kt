/*
 * Hosts a mini program as the home page. The view inflates a container, and once that view is
 * attached and either a mini-program server or an update notice exists, a MiniProgramFragment is
 * added to it. Update and load notifications retry this one-time setup, and configuration messages
 * from the matching mini program can switch screenshot blocking. Back presses go to the mini
 * program first. Visibility changes pause or resume it while swapping the window's screenshot flag
 * and soft-input mode for this page.
 */
package org.telegram.ui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.core.view.ViewCompat

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.BuildVars
import org.telegram.messenger.MediaController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenter.configFromMiniProgram
import org.telegram.messenger.NotificationCenter.homeMiniProgramUpdate
import org.telegram.messenger.NotificationCenter.needLoadMiniProgram
import org.telegram.messenger.R
import org.telegram.ui.ActionBar.MainChildBaseFragment
import org.telegram.ui.Components.LayoutHelper
import org.telegram.ui.Miniprogram.MiniProgramUtils
import org.telegram.ui.Miniprogram.activity.MiniProgramFragment

class HomeActivity : MainChildBaseFragment(), NotificationCenter.NotificationCenterDelegate {

    override fun onFragmentCreate(): Boolean {
        notificationCenter.addObserver(this, homeMiniProgramUpdate)
        notificationCenter.addObserver(this, needLoadMiniProgram)
        notificationCenter.addObserver(this, configFromMiniProgram)

        return super.onFragmentCreate()
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        notificationCenter.removeObserver(this, homeMiniProgramUpdate)
        notificationCenter.removeObserver(this, needLoadMiniProgram)
        notificationCenter.removeObserver(this, configFromMiniProgram)
    }

    /**
     * Set by homeMiniProgramUpdate; it lets setup run even when no server is configured.
     */
    private var hasMiniProgramUpdate = false
    /**
     * Guards initAppFragmentIfNeed so the fragment transaction is committed at most once.
     */
    private var fragmentViewInited = false

    override fun createView(context: Context): View {
        actionBar?.setAddToContainer(false)
        val rootView = LayoutInflater.from(context).inflate(R.layout.miniprogram_layout, null)

        // Setup needs an attached view; if the view is not attached yet, the listener runs setup
        // once on attach and then removes itself.
        if (ViewCompat.isAttachedToWindow(rootView)) {
            initAppFragmentIfNeed()
        } else {
            rootView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    v.removeOnAttachStateChangeListener(this)
                    initAppFragmentIfNeed()
                }

                override fun onViewDetachedFromWindow(v: View) {

                }

            })
        }
        fragmentView = rootView

        // Moves the container down by the status bar height, converted to dp for createFrame.
        if (BuildVars.homePageUnderStatusBar()) {
            fragmentView.findViewById<View>(R.id.container)!!.layoutParams = LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT.toFloat(), Gravity.TOP, 0f, AndroidUtilities.px2dp(AndroidUtilities.statusBarHeight).toFloat(), 0f, 0f)
        }

        // From here on, the first back press goes to the mini program.
        miniProgramCanHandlerBack = true
        return fragmentView
    }

    fun initAppFragmentIfNeed() {
        // Runs at most once, only while the view is attached (its attach runs it otherwise), and
        // only after an update notice or when a mini-program server is configured.
        if (!fragmentViewInited && fragmentView?.isAttachedToWindow == true && (hasMiniProgramUpdate || !messagesController.miniProgramServer.isNullOrEmpty())) {
            fragmentViewInited = true
            initAppFragment()
            // Adds the fragment through the activity's platform fragment manager into
            // R.id.container of the inflated layout.
            parentActivity!!.fragmentManager.beginTransaction().add(R.id.container, appFragment!!).commit()
        }
    }

    private var appFragment: MiniProgramFragment? = null
    private var currentAppId: String? = null

    private fun initAppFragment() {
        // Only one MiniProgramFragment is created per HomeActivity.
        if (appFragment != null) {
            return
        }
        appFragment = MiniProgramFragment()
        appFragment!!.delegate = (object : MiniProgramFragment.Delegate {
        })
        // The global server URL is only overwritten when the configured server is non-empty.
        if (!messagesController.miniProgramServer.isNullOrEmpty()) {
            MiniProgramUtils.miniProgramServerUrl = messagesController.miniProgramServer
        }

        // The app id is everything after the first "appId=". For example "x?appId=abc" gives
        // "abc". An empty or null link, or one without "appId=", gives "".
        currentAppId = if (messagesController.homepageLink.isNullOrEmpty() || !messagesController.homepageLink.contains("appId=")) "" else messagesController.homepageLink.substring(messagesController.homepageLink.indexOf("appId=", 0, false) + 6, messagesController.homepageLink.length)

        MiniProgramUtils.setupMiniProgram(currentAppId ?: "")
        appFragment?.appID = currentAppId
        appFragment?.isCloseButtonHidden = true
        // Turns off forwarding and then re-sends back to the activity, so the next onBackPressed
        // here returns true instead of going to the mini program again.
        appFragment?.setOnBackPressedListener {
                miniProgramCanHandlerBack = false
            (parentActivity as LaunchActivity).onBackPressed()
        }
    }

    private var miniProgramCanHandlerBack = false

    override fun onBackPressed(): Boolean {
        return if (miniProgramCanHandlerBack && appFragment != null) {
            appFragment?.onBackPressed() // 转给小程序处理
            false
        } else {
            true
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            // Records whether the window was already secure before this page applies its own
            // setting, so hiding can restore it.
            prePageDisableScreenShot = (parentActivity!!.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE) != 0
            updateScreenShotStatus(disableScreenShot)
            // Soft input uses pan while this page is shown and adjust-nothing once it is hidden,
            // keyed by the main activity's classGuid, or 0 if there is none.
            AndroidUtilities.requestAdjustPan(parentActivity, parentMainActivity?.classGuid ?: 0)
            MediaController.getInstance().pauseCurrentPlay()
            appFragment?.onResume()
        } else {
            // Example: if the previous page was secure (true) and this page is not (false),
            // showing clears the flag and hiding sets it again; when both values match, hiding
            // changes nothing.
            if (prePageDisableScreenShot != disableScreenShot) {
                updateScreenShotStatus(prePageDisableScreenShot)
            }
            AndroidUtilities.requestAdjustNothing(parentActivity, parentMainActivity?.classGuid ?: 0)
            appFragment?.onPause()
        }
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == homeMiniProgramUpdate) {
            hasMiniProgramUpdate = true
            initAppFragmentIfNeed()
        } else if (id == needLoadMiniProgram) {
            initAppFragmentIfNeed()
        } else if (id == configFromMiniProgram) {

            // Messages carry the action in args[0], the params in args[1] and the sending app id
            // in args[3]; messages from any other mini program are ignored.
            if (args[3] as String != currentAppId) {
                return
            }

            val action = args[0] as String
            val params = args[1] as String
            // Only "screen_shot" is acted on; other actions are dropped.
            when (action) {
                "screen_shot" -> {
                    setScreenShot(params)
                }
            }
        }
    }

    /**
     * The screenshot setting requested by the mini program; it is kept so visibility changes can
     * reapply it.
     */
    private var disableScreenShot: Boolean = false
    private var prePageDisableScreenShot: Boolean = false


    private fun setScreenShot(params: String?) {
        // Only the exact value "disable" blocks screenshots; any other value, including null,
        // allows them.
        disableScreenShot = "disable" == params
        updateScreenShotStatus(disableScreenShot)
    }

    private fun updateScreenShotStatus(disableScreenShot: Boolean) {
        if (disableScreenShot) {
            parentActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            parentActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}
