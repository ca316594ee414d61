package org.telegram

import android.app.Dialog
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.telegram.messenger.BuildVars
import org.telegram.messenger.UserConfig
import org.telegram.messenger.Utilities
import org.telegram.tgnet.ConnectionsManager
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.LaunchActivity
import standin.CameraDevice
import standin.StandInServer
import java.lang.reflect.Modifier
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Base of the app's tests: each test starts with an empty stand-in server and fresh controllers
 * (the JVM outlives a test, so their per-account instances are dropped), and gets helpers to
 * log in through the stand-in, start the app, and wait for the network thread and the UI thread.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestCase {
    lateinit var server: StandInServer

    @Before
    fun resetApp() {
        server = StandInServer.reset()
        for (name in controllers) {
            val field = Class.forName(name).getDeclaredField("Instance")
            field.isAccessible = true
            (field.get(null) as Array<*>).let { java.util.Arrays.fill(it as Array<Any?>, null) }
        }
        buildVarsDefaults.forEach { (field, value) -> field.set(null, value) }
        UserConfig.selectedAccount = 0
        CameraDevice.picture = null
    }

    /** Runs the network thread and the UI thread until neither has work left. */
    fun sync(advance: Duration = Duration.ZERO) {
        repeat(5) {
            val background = CountDownLatch(1)
            Utilities.globalQueue.postRunnable { background.countDown() }
            background.await(10, TimeUnit.SECONDS)
            ConnectionsManager.networkQueue.submit {}.get(10, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
        }
        if (!advance.isZero) {
            shadowOf(Looper.getMainLooper()).idleFor(advance)
            sync()
        }
    }

    /** A user on the stand-in whose session is this app's account 0, saved as the app does after login. */
    fun loginAs(firstName: String, username: String = firstName.lowercase(), phone: String = ""): StandInServer.Account {
        val account = server.createUser(firstName, username, phone)
        val user: TLRPC.User = server.authorize(ConnectionsManager.getInstance(0).authKeyId, account.id)
        UserConfig.getInstance(0).setCurrentUser(user)
        UserConfig.getInstance(0).saveConfig(true)
        return account
    }

    fun startApp(): ActivityController<LaunchActivity> {
        val controller = Robolectric.buildActivity(LaunchActivity::class.java).setup()
        sync()
        return controller
    }

    fun LaunchActivity.lastFragment(): BaseFragment = actionBarLayout.lastFragment

    /** Starts the app logged in and lets the splash hand on to the main tabs. */
    fun startMain(): LaunchActivity {
        val activity = startApp().get()
        sync(Duration.ofSeconds(6))
        return activity
    }

    /** The shown view whose text is exactly this. */
    fun View.viewWithText(text: String): View = findShown(this) { it is TextView && it.text.toString() == text }
        ?: throw AssertionError("no view shows \"$text\"; shown: ${shownTexts(this)}")

    fun View.hasText(text: String) = findShown(this) { it is TextView && it.text.toString() == text } != null

    fun View.clickText(text: String) {
        var view: View? = viewWithText(text)
        while (view != null && !view.isClickable) {
            view = view.parent as? View
        }
        view!!.performClick()
        sync()
    }

    fun shownTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun findShown(view: View, predicate: (View) -> Boolean): View? {
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) {
            return null
        }
        if (predicate(view)) {
            return view
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findShown(view.getChildAt(i), predicate)?.let { return it }
            }
        }
        return null
    }

    /** The view and all views below it, parents before their children. */
    fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** Scrolls every scroll view below root to its end, as the user does on a short screen. */
    fun scrollDown(root: View) = views(root).filterIsInstance<ScrollView>().forEach { it.scrollTo(0, it.getChildAt(0).height) }

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /** The shown text field whose hint is this. */
    fun View.editWithHint(hint: String): EditText = findShown(this) { it is EditText && it.hint?.toString() == hint } as EditText?
        ?: throw AssertionError("no field hints \"$hint\"")

    fun View.type(hint: String, text: String) {
        editWithHint(hint).setText(text)
        sync()
    }

    /** The answer of the newest captcha the stand-in drew for this check type. */
    fun captchaAnswer(checkType: Int) = server.captchas.values.last { it.checkType == checkType }.answer

    companion object {
        private val controllers = listOf(
            "org.telegram.messenger.UserConfig", "org.telegram.messenger.MessagesController",
            "org.telegram.messenger.NotificationCenter", "org.telegram.messenger.NotificationsController",
            "org.telegram.messenger.ContactsController", "org.telegram.messenger.MessagesStorage",
            "org.telegram.messenger.FileLoader", "org.telegram.messenger.SessionTokenController",
            "org.telegram.tgnet.ConnectionsManager"
        )
        private val buildVarsDefaults = BuildVars::class.java.declaredFields
            .filter { Modifier.isStatic(it.modifiers) && !Modifier.isFinal(it.modifiers) }
            .associateWith { it.get(null) }
    }
}
