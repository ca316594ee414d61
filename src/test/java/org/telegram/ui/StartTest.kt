package org.telegram.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.telegram.AppTestCase
import java.time.Duration

class StartTest : AppTestCase() {

    @Test
    fun loggedInStartShowsSplashThenMainTabsOnce() {
        loginAs("Alice")
        val activity = startApp().get()
        assertTrue(activity.lastFragment() is LauncherAdActivity)

        sync(Duration.ofSeconds(6))
        val stack = activity.actionBarLayout.fragmentsStack
        assertEquals(1, stack.size)
        assertTrue(stack[0] is MainActivity)
    }
}
