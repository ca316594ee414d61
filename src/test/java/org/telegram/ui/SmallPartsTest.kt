/*
 * Exercises small shared pieces under Robolectric. These are a tab strip's selection callback, the
 * V3 login field's floating hint, the loading dialog shown while the wallet fetches card state,
 * and the location permission helpers. Each test builds its own activity through the AppTestCase
 * helpers. Two tests set a BuildVars flag before starting, so that the app takes the matching
 * login layout or wallet path.
 */
package org.telegram.ui

import android.Manifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.telegram.AppTestCase
import org.telegram.messenger.BuildVars
import org.telegram.messenger.PermissionUtils
import org.telegram.ui.ActionBar.LoadingDialog
import org.telegram.ui.Components.TabView
import org.telegram.ui.Components.TextInputView

/** N3 and N4: the widgets and utilities that the screens lean on, where the tree uses them. */
class SmallPartsTest : AppTestCase() {

    @Test
    fun tabViewReportsTappedTabsButNotTheDefaultOne() {
        val activity = startApp().get()
        val tabs = TabView(activity)
        listOf("Received", "Sent", "All").forEach { tabs.addTab(it) }
        val picked = mutableListOf<Int>()
        tabs.onSelectChangedListener = object : TabView.OnSelectChangedListener {
            override fun onSelectChanged(index: Int) { picked += index }
        }
        // The default selection is set before the click, which shows that setDefaultSelected does
        // not reach the listener; only the tapped index 2 lands in picked.
        tabs.setDefaultSelected(1)
        tabs.getChildAt(2).performClick()
        assertEquals(listOf(2), picked)
    }

    @Test
    fun loginFieldFloatsItsHintAboveTypedTextAndRestoresIt() {
        BuildVars.LOGIN_STYLE_V3 = true
        val activity = startApp().get()
        val field = views(activity.lastFragment().fragmentView!!).filterIsInstance<TextInputView>().first { it.isShown }
        val hint = field.hint.toString()
        // A known top padding of 12 gives a baseline. The test can then check that floating the
        // hint raises the padding and that clearing the text puts back exactly 12.
        field.setPadding(field.paddingLeft, 12, field.paddingRight, field.paddingBottom)
        val top = field.paddingTop
        field.setText("alice")
        assertEquals("", field.hint.toString())
        assertTrue(field.paddingTop > top)
        field.setText("")
        assertEquals(hint, field.hint.toString())
        assertEquals(top, field.paddingTop)
    }

    @Test
    fun bindCardShowsTheLoadingDialogUntilTheCardIsKnown() {
        BuildVars.FPGJ = true
        loginAs("Alice")
        val root = startMain().window.decorView
        root.clickText("Me")
        root.clickText("Wallet")
        root.viewWithText("Bind Bank Card").performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is LoadingDialog && dialog.isShowing)
        // The dialog has to be checked before sync, because running the looper lets the card
        // request finish and dismiss it.
        sync()
        assertFalse(dialog.isShowing)
        assertTrue(root.hasText("Bind now"))
    }

    @Test
    fun locationPermissionIsCheckedAndAskedUnderItsRequestCode() {
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).create().get()
        // A fresh Robolectric activity holds no granted permissions, so the check starts out
        // false.
        assertFalse(PermissionUtils.checkLocationPermission(activity))
        PermissionUtils.requestPermission(activity, arrayOf(*PermissionUtils.LOCATION_PERMISSION))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(PermissionUtils.REQUEST_CODE_LOCATION, request.requestCode)
        assertEquals(PermissionUtils.LOCATION_PERMISSION.toList(), request.requestedPermissions.toList())
        // Granting only the coarse location permission is enough for checkLocationPermission to
        // turn true here.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        assertTrue(PermissionUtils.checkLocationPermission(activity))
    }
}
