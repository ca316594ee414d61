/*
 * Forwards theme, MQSDK start and FaceVerify calls to channel classes through reflection,
 * resolving the methods by name at call time. Every entry point catches any Exception, prints its
 * stack trace and returns normally.
 */
package org.telegram.messenger

import android.content.Context
import kotlin.reflect.full.declaredMemberFunctions
import kotlin.reflect.jvm.isAccessible
import org.telegram.messenger.channel.ThemeAppend
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.BaseFragment

object CustomizationUtils {

    fun appendTheme(map: HashMap<String, Int>?) {
        try {
            val clazz = ThemeAppend::class.java
            // The method is invoked with a null receiver, so appendTheme must be static on the
            // JVM; a null map is passed through unchanged.
            val method = clazz.getDeclaredMethod("appendTheme", HashMap::class.java)
            method.isAccessible = true
            method.invoke(null, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startMQ(currentAccount: Int, context: Context, name: String?) {
        try {
            // The channel object and its function are resolved by name at runtime
            val clazz = Class.forName("org.telegram.messenger.channel.MQSDK")
            // objectInstance is null unless the class is a Kotlin object declaration, and in that
            // case nothing is called.
            val instance = clazz.kotlin.objectInstance ?: return

            // Matches by name only, so if there are overloads the first one listed is used;
            // isAccessible also allows private functions.
            val method = instance::class.declaredMemberFunctions.firstOrNull {
                it.name == "start"
            }?.apply { isAccessible = true }

            method?.call(instance, currentAccount, context, name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openVerifyActivity(fragment: BaseFragment, certificationStatus: TLRPC.TL_certificationStatus?) {
        try {
            // The channel object and its function are resolved by name at runtime
            val clazz = Class.forName("org.telegram.messenger.channel.FaceVerify")
            val instance = clazz.kotlin.objectInstance ?: return

            val method = instance::class.declaredMemberFunctions.firstOrNull {
                it.name == "openVerifyActivity"
            }?.apply { isAccessible = true }

            method?.call(instance, fragment, certificationStatus)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
