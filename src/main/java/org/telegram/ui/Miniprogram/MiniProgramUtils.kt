package org.telegram.ui.Miniprogram

import android.app.Activity
import org.telegram.messenger.ApplicationLoader
import org.telegram.ui.LaunchActivity

/**
 * Entry point for mini programs. All methods here have empty bodies.
 */
object MiniProgramUtils {
    // The mini program server base url
    var miniProgramServerUrl: String = ""

    var PARENT_APP_MAIN_ACTIVITY_CLASS_NAME: String = ""

    @JvmStatic
    fun closeAllMiniProgramAndCleanCache() {}

    @JvmStatic
    fun initWebApplication(tgApplicationLoader: ApplicationLoader) {}

    @JvmStatic
    @JvmOverloads
    fun handleMiniProgram(parentActivity: Activity, url: String, index: Int = 0) {}

    @JvmStatic
    fun putPTInFront(parentActivity: LaunchActivity) {}

    fun setupMiniProgram(appId: String) {}
}
