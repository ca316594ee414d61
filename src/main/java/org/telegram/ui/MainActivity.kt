/*
 * Hosts the main screen: a ViewPager2 of tab pages, each a MainChildView wrapping a child
 * fragment, placed above a BottomBarView whose selections arrive through onCheckedChange and
 * switch pages. createView builds the page list, and its order depends on BuildVars.needdrawer(),
 * so every page index is looked up by fragment class through getIndexByNavType rather than fixed.
 * Lifecycle, transition and theme calls that reach this fragment are passed on either to every
 * page or only to the current one. NotificationCenter events update tab visibility, titles and
 * badges, and onResume drives the two-step-password prompt and the session token check.
 */
package org.telegram.ui

import android.Manifest
import android.animation.Animator
import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import java.util.ArrayList
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.BuildVars
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.R
import org.telegram.messenger.UserConfig
import org.telegram.messenger.loadNewFriends
import org.telegram.tgnet.TLRPC.TL_account_getPassword
import org.telegram.tgnet.TLRPC.TL_certificationStatus
import org.telegram.tgnet.TLRPC.account_Password
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.ActionBar.MainChildBaseFragment
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.ActionBar.ThemeDescription
import org.telegram.ui.Components.AlertsCreator
import org.telegram.ui.Components.BottomBarView
import org.telegram.ui.Components.BottomBarView.NAV_TYPE
import org.telegram.ui.Components.LayoutHelper
import org.telegram.ui.Components.UndoView

class MainActivity(private val bundle: Bundle? = null) : BaseFragment(bundle),
    BottomBarView.Delegate,
    NotificationCenter.NotificationCenterDelegate {

    /**
     * Not read anywhere in the shown code.
     */
    private val TAG = "MainActivity"

    /**
     * Filled only by createView, and cleared there first. The adapter, currentPage and
     * getIndexByNavType all index into it, so before createView runs it is empty and page lookups
     * find nothing.
     */
    private val pages = ArrayList<MainChildView?>()
    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000, which still fits in an Int.
     * checkNoticeDailyTime divides epoch millis by it to get a day number.
     */
    private val DAY_MILLIS = 1000 * 60 * 60 * 24

    /**
     * Both are assigned in createView. checkNoticeDailyTime dereferences sp with !!, so it must
     * run after createView, which holds because checkSystemNotice is only posted from there.
     */
    private var sp: SharedPreferences? = null
    private var edit: SharedPreferences.Editor? = null

    /**
     * Starts on the dialogs tab. It is updated only after a page switch succeeds in
     * onCheckedChange, and createView uses it to pick the first visible page.
     */
    private var currentType = NAV_TYPE.DIALOGS
    private var bottomBarView: BottomBarView? = null
    private var viewPager: ViewPager2? = null
    private val pageAdapter: ViewHolderAdapter = ViewHolderAdapter()

    /**
     * Remembers the last mainTabBarHidden value so that onResume can hide the bar again after
     * another path has shown it.
     */
    private var forceHideBottomNavBar = false
    private var afterSignup = false
    /**
     * Stays false until the server reports a password, so every onResume repeats the request until
     * one exists.
     */
    private var hasTwoStepPassword = false
    /**
     * Ensures the session token check runs at most once per instance of this fragment, even across
     * many resumes.
     */
    private var checkedSessionToken = false

    override fun onFragmentCreate(): Boolean {
        // Read here so that createView can pass it on to the DialogsActivity page.
        afterSignup = arguments?.getBoolean("afterSignup", false) ?: false
        // Eight observers are added here. onFragmentDestroy removes the same eight ids, so the two
        // lists must be changed together.
        notificationCenter.addObserver(this, NotificationCenter.homeUrlUpdate)
        notificationCenter.addObserver(this, NotificationCenter.discoverPageUpdate)
        notificationCenter.addObserver(this, NotificationCenter.homeMiniProgramUpdate)
        notificationCenter.addObserver(this, NotificationCenter.dialogsUnreadCounterChanged)
        notificationCenter.addObserver(this, NotificationCenter.appliesLoaded)
        notificationCenter.addObserver(this, NotificationCenter.appliesReaded)
        notificationCenter.addObserver(this, NotificationCenter.mainTabBarHidden)
        notificationCenter.addObserver(this, NotificationCenter.CertificationStatusDidLoaded)

        getMessagesController().loadNewFriends()
        if (BuildVars.isZX()) {
            messagesController.checkVerifiedStatus()
        }
        return super.onFragmentCreate()
    }

    /**
     * Kept so that a later response can dismiss the previous prompt before it builds a new one,
     * which stops prompts from piling up on repeated resumes.
     */
    private var twoStepVerifyDialog: Dialog? = null

    private fun loadPasswordSettings() {
        // Unless this build flag is set, no request is sent and hasTwoStepPassword stays false.
        if (!BuildVars.forceSimpleTwoStepVerify()) return

        getConnectionsManager().sendRequest(
            TL_account_getPassword(),
            { response, error ->
                if (response is account_Password) {
                    // Only an account_Password response is handled. Errors and other types leave
                    // the state unchanged, so the next resume tries again.
                    hasTwoStepPassword = response.has_password
                    if (!hasTwoStepPassword) {
                        // The prompt is built and shown on the UI thread because it touches views.
                        AndroidUtilities.runOnUIThread {
                            twoStepVerifyDialog?.dismiss()
                            twoStepVerifyDialog = AlertDialog.Builder(getContext())
                                .setMessage(
                                    LocaleController.getString(
                                        "PleaseSetTwoStepPassword",
                                        R.string.PleaseSetTwoStepPassword
                                    )
                                )
                                .setNegativeButton(LocaleController.getString("OK", R.string.OK)) { dialog, _ ->
                                    val setupFragment =
                                        TwoStepVerificationSetupActivity(6, response)
                                    // The setup screen is given the server's password response so
                                    // it can start from the account's current settings.
                                    setupFragment.setFrom(3)
                                    presentFragment(setupFragment)
                                }
                                .setOnBackButtonListener { dialog, which ->
                                    finishFragment()
                                }
                                .create()
                            // Not cancelable, so the only ways out are the button and the
                            // back-button listener above.
                            twoStepVerifyDialog?.setCancelable(false)
                            twoStepVerifyDialog?.show()
                        }
                    }
                }
            },
            10
        )
    }

    @SuppressLint("UseCompatLoadingForDrawables", "NotifyDataSetChanged")
    override fun createView(context: Context): View {
        // Cleared so that a second createView call does not append a duplicate set of pages.
        pages.clear()
        sp = context.getSharedPreferences("systemPopupWindowTimeSP", Context.MODE_PRIVATE)
        // One editor is created here and reused for every later showNoticeTime write.
        edit = sp!!.edit()

        // The contacts tab exists only when there is no drawer. It then takes index 0 and shifts
        // the other pages by one. For example, Dialogs is at 1 without a drawer and at 0 with one.
        if (!BuildVars.needdrawer()) {
            pages.add(
                MainChildView(
                    this,
                    ContactsActivity(Bundle().apply {
                        putBoolean("main", true)
                        putBoolean("forContactsList", true)
                    }).apply {
                        // Each child keeps a reference back to this fragment through
                        // parentMainActivity.
                        parentMainActivity = this@MainActivity
                    }, context
                )
            )
        }
        // This cast assumes the host activity is a LaunchActivity and throws otherwise. The side
        // menu is handed to the dialogs page.
        val sideMenu = (parentActivity as LaunchActivity).sideMenu
        pages.add(
            MainChildView(this, DialogsActivity(Bundle().apply {
                putBoolean("afterSignup", this@MainActivity.afterSignup)
            }).apply {
                parentMainActivity = this@MainActivity
                setSideMenu(sideMenu)
            }, context)
        )
        pages.add(
            MainChildView(
                this,
                HomeActivity().apply {
                    parentMainActivity = this@MainActivity
                }, context
            )
        )
        pages.add(
            MainChildView(
                this,
                DiscoverActivity().apply {
                    parentMainActivity = this@MainActivity
                }, context
            )
        )
        pages.add(
            MainChildView(
                this,
                ProfileActivity(Bundle().apply {
                    putLong("user_id", UserConfig.getInstance(currentAccount).clientUserId)
                    putBoolean("main", true)
                }).apply {
                    parentMainActivity = this@MainActivity
                }, context
            )
        )

        // The action bar is not added to this fragment's container.
        actionBar.setAddToContainer(false)


        val linearLayout = LinearLayout(context).apply {
            clipChildren = false
            orientation = LinearLayout.VERTICAL
            viewPager = ViewPager2(context).apply {
                // Swiping is turned off, so the page only changes through onCheckedChange from the
                // bottom bar.
                isUserInputEnabled = false
                orientation = ViewPager2.ORIENTATION_HORIZONTAL
                adapter = pageAdapter
            }

            // Animates layout changes of this container, such as the bottom bar switching between
            // VISIBLE and GONE.
            layoutTransition = LayoutTransition()
            // Two pages on each side of the current one are kept attached.
            viewPager?.offscreenPageLimit = 2
            // Height 0 with weight 1 makes the pager fill whatever height the bottom bar leaves.
            addView(
                viewPager,
                LayoutHelper.createLinear(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    1f
                )
            )
            bottomBarView = BottomBarView(context).apply {
                setDelegate(this@MainActivity)
            }
            addView(
                bottomBarView,
                LayoutHelper.createLinear(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    50
                )
            )
        }

        fragmentView = linearLayout
        // The bar and the pager are both set without animation to currentType, so they agree when
        // the view first appears.
        bottomBarView?.checkIndex(currentType, false)
        viewPager?.setCurrentItem(getIndexByNavType(currentType), false)


        // 检测是否显示系统公告 需要区分模式展示
        AndroidUtilities.runOnUIThread(
            {
                // Runs one second after the view is created.
                checkSystemNotice()
            },
            1000
        )
        // Marks the starting page visible. Later changes of visibility go through onCheckedChange.
        pages[getIndexByNavType(currentType)]!!.childFragment.isVisible = true
        return fragmentView!!
    }

    // 直接读取系统通知信息，并显示在对话框上面
    private fun showSystemNotice() {
        // The layout root is cast to FrameLayout, so dialog_systemnotice must have a FrameLayout
        // at its root.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_systemnotice, null)
        val noticeView = view as FrameLayout
        val messageView: TextView? = noticeView.findViewById(R.id.msg_notice)
        val title: TextView? = noticeView.findViewById(R.id.title_notice)
        val close: TextView? = noticeView.findViewById(R.id.close_notice)
        val closeButton: FrameLayout? = noticeView.findViewById(R.id.close_notice_btn)
        // The title and content come straight from MessagesController settings.
        title?.setText(messagesController.systemWindowTitle)
        messageView?.setText(messagesController.systemWindowContent)
        close?.setText(LocaleController.getString("Close", R.string.Close))
        messageView!!.setLinkTextColor(Theme.getColor(Theme.key_dialogTextBlue))
        val alertDialog = AlertDialog.Builder(parentActivity)
            .setView(noticeView)
            .create()
        // A background color of 0 is fully transparent, so only the inflated layout's own
        // background shows.
        alertDialog.setBackgroundColor(0)
        // The close button is the only dismiss path, because the dialog below is made
        // non-cancelable both by touch outside and by back.
        closeButton!!.setOnClickListener {
            alertDialog.dismiss()
        }
        showDialog(alertDialog)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
    }

    // 显示系统通知弹窗 弹窗模式 显示频次
    private fun checkSystemNotice() {
        // systemPopupWindowTime picks when the notice may appear: 1 means on any entry and 2 means
        // only inside the begin/end window. systemWindowDisplayMode then picks 1 for at most once
        // per day or 2 for every entry. Other values show nothing.
        if (messagesController.systemWindowSwitch) { // 判断显示是否需要弹窗显示
            when (messagesController.systemPopupWindowTime) {
                1 -> { //每日首次进入首页
                    when (messagesController.systemWindowDisplayMode) {
                        1 -> { // 公告-单次模式
                            if (checkNoticeDailyTime()) { // 弹出对话框
                                showSystemNotice()
                                // The stored time is in milliseconds, which is what
                                // checkNoticeDailyTime divides by DAY_MILLIS.
                                edit?.putLong("showNoticeTime", System.currentTimeMillis())
                                    ?.apply()
                            }

                        }

                        // Shown on every entry. The time is still recorded, so a later switch to
                        // mode 1 counts the day as already shown.
                        2 -> { //公告-永久模式
                            showSystemNotice()
                            edit?.putLong("showNoticeTime", System.currentTimeMillis())?.apply()
                        }
                    }
                }

                2 -> { // 时间段内首次进入首页
                    // Converted to seconds, so systemWindowBeginTime and systemWindowEndTime are
                    // compared as epoch seconds. Both bounds are inclusive.
                    val nowTime = System.currentTimeMillis() / 1000
                    if (nowTime >= messagesController.systemWindowBeginTime && //  判断时间段
                        nowTime <= messagesController.systemWindowEndTime
                    ) {
                        when (messagesController.systemWindowDisplayMode) {
                            1 -> {
                                if (checkNoticeDailyTime()) {
                                    showSystemNotice()
                                    edit?.putLong("showNoticeTime", System.currentTimeMillis())
                                        ?.apply()
                                }
                            }

                            2 -> {
                                showSystemNotice()
                                edit?.putLong("showNoticeTime", System.currentTimeMillis())
                                    ?.apply()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun checkNoticeDailyTime(): Boolean {
        // A stored 0, or no stored value at all, means the notice has never been shown.
        return if (sp!!.getLong("showNoticeTime", 0) == 0L) { // 首次进入直接显示
            true
        } else { // 判断是否在同一个天数
            (System.currentTimeMillis() / DAY_MILLIS > sp!!.getLong("showNoticeTime", 0) / DAY_MILLIS)
        }
    }

    override fun onResume() {
        super.onResume()
        // Every page is resumed, hidden ones included, not just the current one.
        pages.forEach { it?.childFragment?.onResume() }
        // Tab visibility and titles are refreshed on each resume, as well as when the related
        // notifications arrive.
        checkIsNeedHomepage()
        checkIfNeedDiscoverPage()
        // This reapplies a hide requested through mainTabBarHidden, because other code paths can
        // make the bar visible again.
        if (forceHideBottomNavBar && bottomBarView != null) {
            bottomBarView?.visibility = View.GONE
        }

        AndroidUtilities.requestAdjustNothing(parentActivity, classGuid)

        if (!hasTwoStepPassword) {
            loadPasswordSettings()
        }
        // The flag is set before the call, so a pending permission request does not cause a second
        // check on the next resume.
        if (!checkedSessionToken && BuildVars.enableAutoLogin()) {
            checkedSessionToken = true
            checkSessionTokenIfNeed(false)
        }
    }

    override fun onPause() {
        super.onPause()
        pages.forEach { it?.childFragment?.onPause() }
    }

    override fun onBackPressed(): Boolean {
        // If the current page returns anything but true, that false is returned straight away.
        val handled = currentPage()?.onBackPressed() == true
        if (handled) {
            // When the page returned true and the bar is missing or hidden, checkSelfNeedShow may
            // ask for the bar to come back. That reveal then uses up the back press instead of
            // super.onBackPressed(). With a null bar the safe call yields null, so control falls
            // through to super.
            if (bottomBarView == null || bottomBarView?.visibility != View.VISIBLE) {
                if (bottomBarView?.checkSelfNeedShow() == true) {
                    bottomBarView?.visibility = View.VISIBLE
                    return handled
                }
            }
            return super.onBackPressed()
        }
        return handled
    }

    override fun onRequestPermissionsResultFragment(
        requestCode: Int,
        permissions: Array<String>?,
        grantResults: IntArray?
    ) {
        // Every page gets the permission result, whatever its request code.
        pages.forEach {
            it?.childFragment?.onRequestPermissionsResultFragment(
                requestCode,
                permissions,
                grantResults
            )
        }
        // This matches the request code used in checkSessionTokenIfNeed. Both permissions
        // requested there must be granted before the forced token check runs.
        if (requestCode == 0x00010000) {
            if (grantResults != null && grantResults.size == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    checkSessionTokenIfNeed(true)
                }
            }
        }
    }

    private fun checkSessionTokenIfNeed(force: Boolean) {
        // Runtime permissions apply only from Android M on. Below that, the check goes straight to
        // the session token controller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val perms: MutableList<String> = java.util.ArrayList()
            // If either contacts permission is missing, both are requested together. The answer
            // comes back through onRequestPermissionsResultFragment, which then retries with force
            // set to true.
            if (parentActivity?.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED ||
                parentActivity?.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                perms.add(Manifest.permission.WRITE_CONTACTS)
                perms.add(Manifest.permission.READ_CONTACTS)
                parentActivity?.requestPermissions(perms.toTypedArray(), 0x00010000)
            } else {
                getSessionTokenController().checkOrGetSessionToken(force)
            }
        } else {
            getSessionTokenController().checkOrGetSessionToken(force)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Configuration changes reach every page, not only the visible one.
        pages.forEach { it?.childFragment?.onConfigurationChanged(newConfig) }
    }

    /**
     * Drawer progress goes only to the page on screen.
     */
    override fun setProgressToDrawerOpened(v: Float) {
        currentPage()?.setProgressToDrawerOpened(v)
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        // Destroys all pages before removing the observers that match onFragmentCreate.
        pages.forEach { it?.childFragment?.onFragmentDestroy() }
        notificationCenter.removeObserver(this, NotificationCenter.homeUrlUpdate)
        notificationCenter.removeObserver(this, NotificationCenter.discoverPageUpdate)
        notificationCenter.removeObserver(this, NotificationCenter.homeMiniProgramUpdate)
        notificationCenter.removeObserver(this, NotificationCenter.dialogsUnreadCounterChanged)
        notificationCenter.removeObserver(this, NotificationCenter.appliesLoaded)
        notificationCenter.removeObserver(this, NotificationCenter.appliesReaded)
        notificationCenter.removeObserver(this, NotificationCenter.mainTabBarHidden)
        notificationCenter.removeObserver(this, NotificationCenter.CertificationStatusDidLoaded)
    }

    override fun isLightStatusBar(): Boolean {
        // Follows the page on screen. Before createView there is no page and the result is false.
        return currentPage()?.isLightStatusBar() ?: false
    }

    override fun onCheckedChange(type: NAV_TYPE): Boolean {
        // Returning false tells the bar the change was refused, either because the tab is already
        // selected or because HOME is blocked below.
        if (currentType == type) return false
        // In isZX builds, an account that userConfig says cannot open Home gets the not-verified
        // alert and stays on its current tab.
        if (BuildVars.isZX() && type == NAV_TYPE.HOME && !userConfig.canOpenHome()) {
            showDialog(
                AlertsCreator.createNotVerityAlert(
                    this,
                    false
                )
            )
            return false
        }
        // The old page's index must be computed before currentType changes. Its hide callback
        // fires before the new page's show callback.
        pages[getIndexByNavType(currentType)]!!.childFragment.apply {
            isVisible = false
            onVisibilityChanged(false)
        }

        val pos = getIndexByNavType(type)
        viewPager?.setCurrentItem(pos, false)
        currentType = type
        pages[pos]!!.childFragment.apply {
            isVisible = true
            onVisibilityChanged(true)
        }
        // In isZX builds, opening the settings tab refreshes the verified status, just as
        // onFragmentCreate does.
        if (BuildVars.isZX() && currentType == NAV_TYPE.SETTING) {
            messagesController.checkVerifiedStatus()
        }
        return true
    }

    /**
     * Finds a page by its fragment class, because page positions change with needdrawer.
     * indexOfFirst returns -1 when no such page was built, for example CONTACTS while a drawer is
     * used. Callers index pages with the result directly, so they must only ask for types that
     * exist. Any other type falls back to the pager's current item.
     */
    private fun getIndexByNavType(type: NAV_TYPE): Int {
        return when (type) {
            NAV_TYPE.DIALOGS -> pages.indexOfFirst { it?.childFragment is DialogsActivity }
            NAV_TYPE.CONTACTS -> pages.indexOfFirst { it?.childFragment is ContactsActivity }
            NAV_TYPE.HOME -> pages.indexOfFirst { it?.childFragment is HomeActivity }
            NAV_TYPE.DISCOVER -> pages.indexOfFirst { it?.childFragment is DiscoverActivity }
            NAV_TYPE.SETTING -> pages.indexOfFirst { it?.childFragment is ProfileActivity }
            else -> viewPager?.currentItem!!
        }
    }

    private fun currentPage(): MainChildBaseFragment? {
        // Returns null while the pager does not exist. The inner return leaves the whole function
        // with the current item's child fragment.
        return viewPager?.let {
            return pages[it.currentItem]?.childFragment
        }
    }

    override fun finishFragment() {
        super.finishFragment()
        // Finishes every page as well, after this fragment itself.
        pages.forEach { it?.childFragment?.finishFragment() }
    }

    override fun onBecomeFullyHidden() {
        super.onBecomeFullyHidden()
        currentPage()?.onBecomeFullyHidden()
    }

    override fun setInPreviewMode(value: Boolean) {
        super.setInPreviewMode(value)
        currentPage()?.setInPreviewMode(value)
    }

    override fun onTransitionAnimationEnd(isOpen: Boolean, backward: Boolean) {
        super.onTransitionAnimationEnd(isOpen, backward)
        currentPage()?.onTransitionAnimationEnd(isOpen, backward)
        // After the transition ends, fragments stacked below this one are removed from the parent
        // layout.
        parentLayout.removeAllFragmentsBefore(this)
    }

    override fun onTransitionAnimationProgress(isOpen: Boolean, progress: Float) {
        super.onTransitionAnimationProgress(isOpen, progress)
        currentPage()?.onTransitionAnimationProgress(isOpen, progress)
    }

    override fun onDialogDismiss(dialog: Dialog?) {
        super.onDialogDismiss(dialog)
        currentPage()?.onDialogDismiss(dialog)
    }

    override fun getCustomSlideTransition(
        topFragment: Boolean,
        backAnimation: Boolean,
        distanceToMove: Float
    ): Animator? {
        // The current page's own slide animator wins. Otherwise the default from BaseFragment is
        // used.
        currentPage()?.getCustomSlideTransition(topFragment, backAnimation, distanceToMove)?.let {
            return it
        }
        return super.getCustomSlideTransition(topFragment, backAnimation, distanceToMove)
    }

    override fun prepareFragmentToSlide(topFragment: Boolean, beginSlide: Boolean) {
        currentPage()?.prepareFragmentToSlide(topFragment, beginSlide)
    }

    override fun onSlideProgress(isOpen: Boolean, progress: Float) {
        super.onSlideProgress(isOpen, progress)
        currentPage()?.onSlideProgress(isOpen, progress)
    }

    fun getUndoView(): UndoView? {
        // Always reads from the dialogs page, whichever tab is showing. An empty list before
        // createView gives null.
        return if (pages.isNotEmpty()) {
            (pages[getIndexByNavType(NAV_TYPE.DIALOGS)]!!.childFragment as DialogsActivity).getUndoView()
        } else {
            null
        }
    }

    fun getCurrentPage(): BaseFragment? {
        return currentPage()
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        when (id) {
            NotificationCenter.discoverPageUpdate -> {
                checkIfNeedDiscoverPage()
            }

            NotificationCenter.homeUrlUpdate, NotificationCenter.homeMiniProgramUpdate -> {
                checkIsNeedHomepage()
            }

            NotificationCenter.dialogsUnreadCounterChanged -> {
                // Badges are pushed from NotificationsController and UserConfig totals rather than
                // counted here.
                bottomBarView?.setDialogUnreadCounter(notificationsController.totalUnreadCount)
            }

            NotificationCenter.appliesLoaded, NotificationCenter.appliesReaded -> {
                bottomBarView?.setContactUnreadCounter(userConfig.applyUnReadCount)
            }

            NotificationCenter.mainTabBarHidden -> {
                // The first argument must be a Boolean. It is stored so that onResume can hide the
                // bar again.
                forceHideBottomNavBar = args[0] as Boolean
                bottomBarView?.visibility = if (forceHideBottomNavBar) View.GONE else View.VISIBLE
            }
            NotificationCenter.CertificationStatusDidLoaded -> {
                // The first argument must be a TL_certificationStatus, and it is saved into
                // UserConfig.
                userConfig.setCertificationStatus(args[0] as TL_certificationStatus)
            }
        }
    }

    private fun checkIsNeedHomepage() {
        bottomBarView?.showItem(
            NAV_TYPE.HOME,
            !messagesController.homepageLink.isNullOrEmpty() && !BuildVars.isChannelSS()
        )
        checkHomePageTitle()
    }

    private fun checkHomePageTitle() {
        val defaultTitle = LocaleController.getString("Home", R.string.app_label_home_2)
        // Only zh-cn, zh-tw and en set a title, and each falls back to the default when the server
        // title is null. For any other language code the title is left as it was.
        when (LocaleController.getInstance().getCurrentLocaleInfo().getLangCode()) {
            "zh-cn" -> {
                bottomBarView?.setHomeTitle(
                    messagesController.homepageTitleZh ?: defaultTitle
                )
            }
            "zh-tw" -> {
                bottomBarView?.setHomeTitle(
                    messagesController.homepageTitleTw ?: defaultTitle
                )
            }
            "en" -> {
                bottomBarView?.setHomeTitle(
                    messagesController.homepageTitleEn ?: defaultTitle
                )
            }
        }
    }

    private fun checkIfNeedDiscoverPage() {
        bottomBarView?.showItem(
            NAV_TYPE.DISCOVER,
            messagesController.discoverPage && !BuildVars.isChannelSS()
        )
    }

    override fun getThemeDescriptions(): ArrayList<ThemeDescription> {
        val list = arrayListOf(
            ThemeDescription(
                bottomBarView,
                ThemeDescription.FLAG_BACKGROUND, null,
                null, null, null,
                "key_nav_tab_bg"
            )
        )
        list.add(
            ThemeDescription(
                fragmentView,
                ThemeDescription.FLAG_BACKGROUND, null,
                null, null, null,
                Theme.key_windowBackgroundWhite
            )
        )
        // Each page's theme entries are added in. The !! means every entry in pages must be
        // non-null here.
        pages.forEach {
            list.addAll(it!!.childFragment.getThemeDescriptions())
        }

        // The entries below have no view. Each one names a color key whose change runs this
        // delegate, so the bottom bar repaints its tabs.
        val themeDelegate = ThemeDescription.ThemeDescriptionDelegate {
            bottomBarView?.updateColor()
        }

        list.add(ThemeDescription(null, 0, null, null, null, themeDelegate,
            "key_nav_tab_home_bg_checked"
        ))
        list.add(ThemeDescription(null, 0, null, null, null, themeDelegate,
            "key_nav_tab_home_bg_unchecked"
        ))
        list.add(ThemeDescription(null, 0, null, null, null, themeDelegate,
            "key_nav_tab_home_icon_checked"
        ))
        list.add(ThemeDescription(null, 0, null, null, null, themeDelegate,
            "key_nav_tab_home_icon_unchecked"
        ))
        list.add(ThemeDescription(null, 0, null, null, null, themeDelegate,
            "key_nav_tab_checked"
        ))
        list.add(ThemeDescription(null, 0, null, null, null, themeDelegate,
            "key_nav_tab_unchecked"
        ))
        list.add(ThemeDescription(null, 0, null, null, null, themeDelegate,
            "f2f2f2_000000"
        ))
        return list
    }

    /**
     * Serves the prebuilt page views instead of inflating new ones. onBindViewHolder is empty
     * because each page's content is already fixed.
     */
    inner class ViewHolderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Because getItemViewType returns the position, the view type equals the page index,
            // so each holder wraps that page's MainChildView.
            return object : RecyclerView.ViewHolder(pages[viewType]!!) {

            }.also {
                // The page view is sized to fill the pager, which ViewPager2 requires of its item
                // views.
                it.itemView.layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        }

        override fun getItemCount(): Int {
            return pages.size
        }

        override fun getItemViewType(position: Int): Int {
            return position
        }
    }

    override fun setTitleOverlayText(title: String?, titleId: Int, action: Runnable?) {
        // The overlay text goes to every page, not only the current one.
        pages.forEach {
            it?.childFragment?.setTitleOverlayText(title, titleId, action)
        }
    }
}
