/*
 * Forwards app start and registration events to an optional proxy class through reflection, so the
 * calls do nothing when that class is absent. Each public method names a method on the proxy and
 * hands its arguments to one shared invoker, which logs failures instead of throwing.
 */
package org.telegram.messenger.utils

import android.content.Context
import org.telegram.messenger.FileLog

class OpenInstall {
    companion object {


        // Resolved by reflection so builds without the proxy class still work
        private val openInstallClass by lazy {
            // The lookup runs once on first use. A missing class is logged and cached as null.
            kotlin.runCatching {
                Class.forName("org.telegram.messenger.OpenInstallProxy")
            }.onFailure {
                FileLog.e(it)
            }.getOrNull()
        }

        private fun invokeIfOpenInstallEnable(obj: Any?, method: String, parameterTypes: Array<Class<*>> = emptyArray(), args: Array<Any?> = emptyArray()) {
            val clazz = openInstallClass ?: return
            kotlin.runCatching {
                // obj is null for every caller here, so the proxy methods must be static. A failed
                // lookup or invocation only reaches the log.
                clazz.getMethod(method, *parameterTypes).invoke(obj, *args)
            }.onFailure {
                FileLog.e(it)
            }.onSuccess { FileLog.d("") }
        
        }

        fun preInit(context: Context) {
            invokeIfOpenInstallEnable(null, "preInit", arrayOf(Context::class.java), arrayOf(context))
        }

        fun init(context: Context) {
            invokeIfOpenInstallEnable(null, "init", arrayOf(Context::class.java), arrayOf(context))
        }

        fun reportRegister() {
            invokeIfOpenInstallEnable(null, "reportRegister")
        }

    }
}
