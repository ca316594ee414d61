/*
 * The stand-in server's account requests: two-step password state, certification, login tokens
 * accepted from another device by QR, and session tokens for auto-login.
 */
package standin

import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC
import java.util.Base64

internal fun StandInServer.handleAccount(account: StandInServer.Account, session: StandInServer.Session, req: TLObject): TLObject? = when (req) {
    is TLRPC.TL_account_getPassword -> passwordInfo(account)
    is TLRPC.TL_account_updatePasswordSettings -> {
        if (req.new_salt == null || req.new_password_hash == null) {
            error(400, "NEW_PASSWORD_INVALID")
        } else {
            account.twoStepSalt = req.new_salt
            account.twoStepHash = req.new_password_hash
            TLRPC.TL_boolTrue()
        }
    }
    is TLRPC.TL_account_getCertificationStatus -> TLRPC.TL_certificationStatus().also { it.verified = account.verified }
    is TLRPC.TL_auth_acceptLoginToken -> acceptLoginToken(account, req.token)
    is TLRPC.TL_account_resetAuthorization -> {
        val other = sessions.values.firstOrNull { it.userId == account.id && it.hash == req.hash && it !== session }
        if (other == null) {
            error(400, "HASH_INVALID")
        } else {
            other.userId = 0
            TLRPC.TL_boolTrue()
        }
    }
    is TLRPC.TL_account_sendBindPhoneCode -> {
        val phone = req.phoneNumber ?: ""
        when {
            phone.length < 5 || !phone.all { it.isDigit() } -> error(400, "PHONE_NUMBER_INVALID")
            accountByPhone(phone).let { it != null && it !== account } -> error(400, "PHONE_NUMBER_OCCUPIED")
            else -> sendSmsCode(phone, length = BIND_PHONE_CODE_LENGTH)
        }
    }
    is TLRPC.TL_account_bindPhone -> checkSmsCode(req.phone, req.phone_code_hash, req.phone_code) ?: run {
        smsCodes.remove(req.phone_code_hash)
        account.phone = req.phone
        TLRPC.TL_boolTrue()
    }
    is TLRPC.TL_auth_getSessionToken -> {
        val token = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(24).also { random.nextBytes(it) })
        sessionTokens[token] = account.id
        TLRPC.TL_auth_sessionToken().also { it.token = token }
    }
    else -> null
}

/** The token a device waiting to log in shows as a QR code; it logs that device in as the user. */
private fun StandInServer.acceptLoginToken(account: StandInServer.Account, token: ByteArray?): TLObject {
    val key = token?.let { Base64.getEncoder().encodeToString(it) }
    if (key == null || !loginTokens.remove(key)) {
        return error(400, "AUTH_TOKEN_EXCEPTION")
    }
    val device = StandInServer.Session(random.nextLong())
    device.userId = account.id
    device.hash = random.nextLong()
    device.deviceModel = "Desktop"
    sessions[device.authKey] = device
    return TLRPC.TL_authorization().also {
        it.hash = device.hash
        it.device_model = device.deviceModel
    }
}

/** Set-up: a device asks to log in by QR; the returned token is what its QR code carries. */
@Synchronized
fun StandInServer.createLoginToken(): ByteArray {
    val token = ByteArray(32).also { random.nextBytes(it) }
    loginTokens.add(Base64.getEncoder().encodeToString(token))
    return token
}
