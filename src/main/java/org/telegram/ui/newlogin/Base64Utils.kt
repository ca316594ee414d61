package org.telegram.ui.newlogin

import android.util.Base64
import org.telegram.messenger.MessagesController
import org.telegram.messenger.UserConfig

/** Base64 forms of the login's secrets. */
object Base64Utils {
    /** The password hashed with the Base64 salt as the server keeps and compares it (MessagesController.generatePasswordHash), in Base64. */
    fun getBase64EncodedPasswordSalt(password: String, salt: String): String = Base64.encodeToString(
        MessagesController.getInstance(UserConfig.selectedAccount).generatePasswordHash(Base64.decode(salt, Base64.NO_WRAP), password), Base64.NO_WRAP)
}
