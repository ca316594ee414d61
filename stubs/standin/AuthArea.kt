/*
 * The stand-in server's login and registration: captchas (a random answer drawn into a PNG),
 * SMS codes sent through its "gateway" (an outbox a test can read; each code is also logged),
 * sign-in and sign-up by user name and password (the salt and the app's password hash are kept
 * and compared) or by phone and code, the two-step password check, and session-token logins.
 */
package standin

import org.json.JSONObject
import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

class Captcha(val token: String, val checkType: Int, val answer: String, val expires: Int)

class SmsCode(val phone: String, val hash: String, val code: String, val expires: Int)

/** Login codes have 6 digits (the login pages' resend restarts at 6); the bind-phone page takes 5. */
const val SMS_CODE_LENGTH = 6
const val BIND_PHONE_CODE_LENGTH = 5
const val SMS_CODE_TIMEOUT = 60

internal fun StandInServer.handleAuth(session: StandInServer.Session, req: TLObject): TLObject? = when (req) {
    is TLRPC.TL_auth_getCaptcha -> newCaptcha(req.check_type)
    is TLRPC.TL_account_checkCaptchaAnswer -> {
        val captcha = captchas.remove(req.captcha_token)
        if (captcha != null && captcha.checkType == req.check_type && captcha.expires >= now() &&
            captcha.answer.equals(req.captcha_answer?.data?.trim(), ignoreCase = true)
        ) {
            TLRPC.TL_auth_captchaInfo().also { it.captcha_type = 1; it.captcha_token = captcha.token; it.flood = false }
        } else {
            newCaptcha(req.check_type).also { it.flood = true }
        }
    }
    is TLRPC.TL_account_checkAccountname -> if (isValidUsername(req.accountName) && findAccount(req.accountName) == null) TLRPC.TL_boolTrue() else TLRPC.TL_boolFalse()
    is TLRPC.TL_account_loadPassInfo -> {
        val account = findAccount(req.user_name)
        when {
            account == null -> error(400, "USER_NOT_EXISTS")
            account.passwordSalt == null -> error(400, "NOT_SET_PASSWORD")
            else -> TLRPC.TL_account_loginPassword().also { it.currentSalt = account.passwordSalt }
        }
    }
    is TLRPC.TL_auth_signInByUserName -> {
        val account = findAccount(req.user_name)
        when {
            account == null -> error(400, "USERNAME_INVALID")
            !account.passwordHash.contentEquals(req.password_hash) -> error(400, "SRP_PASSWORD_CHANGED")
            else -> signIn(session, account, false)
        }
    }
    // An empty user name is the sign-up without an account (password-free login): no name, no password.
    is TLRPC.TL_auth_signUpByUserName -> when {
        !req.user_name.isNullOrEmpty() && (!isValidUsername(req.user_name) || findAccount(req.user_name) != null) -> error(400, "USERNAME_INVALID")
        !isValidInviteCode(req.invite_code) -> error(400, "INVALID_INVITE_CODE")
        else -> {
            val account = createUser(req.first_name ?: "", req.user_name)
            account.passwordSalt = req.salt
            account.passwordHash = req.password_hash
            signIn(session, account, true)
        }
    }
    is TLRPC.TL_auth_sendCode -> {
        val phone = req.phone_number ?: ""
        when {
            phone.length < 5 || !phone.all { it.isDigit() } -> error(400, "PHONE_NUMBER_INVALID")
            req.settings?.sign_up_send == true && accountByPhone(phone) != null -> error(400, "PHONE_NUMBER_OCCUPIED")
            else -> sendSmsCode(phone)
        }
    }
    is TLRPC.TL_auth_resendCode -> {
        val old = smsCodes[req.phone_code_hash]
        if (old == null || old.phone != req.phone_number) error(400, "PHONE_CODE_EXPIRED") else sendSmsCode(old.phone, old.hash)
    }
    is TLRPC.TL_auth_signIn -> checkSmsCode(req.phone_number, req.phone_code_hash, req.phone_code) ?: run {
        val account = accountByPhone(req.phone_number)
        if (account == null) {
            TLRPC.TL_auth_authorizationSignUpRequired()
        } else {
            smsCodes.remove(req.phone_code_hash)
            signIn(session, account, false)
        }
    }
    is TLRPC.TL_auth_signUp -> {
        val code = smsCodes[req.phone_code_hash]
        when {
            code == null || code.phone != req.phone_number || code.expires < now() -> error(400, "PHONE_CODE_EXPIRED")
            accountByPhone(req.phone_number) != null -> error(400, "PHONE_NUMBER_OCCUPIED")
            !isValidInviteCode(req.invite_code) -> error(400, "INVALID_INVITE_CODE")
            else -> {
                smsCodes.remove(req.phone_code_hash)
                signIn(session, createUser(req.first_name ?: "", "", req.phone_number), true)
            }
        }
    }
    is TLRPC.TL_account_getPassword -> accounts[session.pendingUserId]?.let { passwordInfo(it) }
    is TLRPC.TL_auth_checkPassword -> {
        val account = accounts[session.pendingUserId]
        when {
            account == null -> error(400, "PASSWORD_HASH_INVALID")
            !account.twoStepHash.contentEquals(req.password_hash) -> error(400, "PASSWORD_HASH_INVALID")
            else -> authorization(session, account)
        }
    }
    is TLRPC.TL_auth_loginWithSessionToken -> {
        val account = accounts[sessionTokens[req.token]]
        if (account == null) error(400, "AUTH_TOKEN_INVALID") else authorization(session, account)
    }
    else -> null
}

fun passwordInfo(account: StandInServer.Account) = TLRPC.TL_account_password().also {
    it.has_password = account.twoStepHash != null
    it.current_salt = account.twoStepSalt
}

/** User names: 5 to 16 letters, digits or "_", starting with a letter. */
fun isValidUsername(name: String?) = name != null && name.length in 5..16 && name[0].isLetter() && name.all { it.isLetterOrDigit() || it == '_' }

fun StandInServer.isValidInviteCode(code: String?) = code.isNullOrEmpty() || inviteCodes.contains(code)

fun StandInServer.findAccount(nameOrPhone: String?) =
    accounts.values.firstOrNull { it.username.isNotEmpty() && it.username.equals(nameOrPhone, ignoreCase = true) } ?: accountByPhone(nameOrPhone)

fun StandInServer.accountByPhone(phone: String?) = accounts.values.firstOrNull { it.phone.isNotEmpty() && it.phone == phone }

/** A sign-in that passed its checks: accounts with a two-step password must give it first. */
private fun StandInServer.signIn(session: StandInServer.Session, account: StandInServer.Account, isNew: Boolean): TLObject {
    if (account.twoStepHash != null && !isNew) {
        session.pendingUserId = account.id
        return error(401, "SESSION_PASSWORD_NEEDED")
    }
    return authorization(session, account)
}

private fun StandInServer.authorization(session: StandInServer.Session, account: StandInServer.Account): TLObject {
    session.pendingUserId = 0
    val user = authorize(session.authKey, account.id)
    return TLRPC.TL_auth_authorization().also {
        it.user = user
        it.setup_password_required = requirePasswordSetup && account.twoStepHash == null
    }
}

internal fun StandInServer.checkSmsCode(phone: String?, hash: String?, code: String?): TLObject? {
    val sent = smsCodes[hash]
    return when {
        sent == null || sent.phone != phone || sent.expires < now() -> error(400, "PHONE_CODE_EXPIRED")
        code.isNullOrEmpty() -> error(400, "PHONE_CODE_EMPTY")
        sent.code != code -> error(400, "PHONE_CODE_INVALID")
        else -> null
    }
}

/** The SMS gateway: a new code for the phone, kept under a new hash (a resend's under its old one), put in the outbox and logged. */
internal fun StandInServer.sendSmsCode(phone: String, hash: String = java.lang.Long.toHexString(random.nextLong()), length: Int = SMS_CODE_LENGTH): TLRPC.TL_auth_sentCode {
    val code = (1..length).map { random.nextInt(10) }.joinToString("")
    val sms = SmsCode(phone, hash, code, now() + 300)
    smsCodes[hash] = sms
    smsOutbox.add(sms)
    println("stand-in SMS gateway: code $code to +$phone")
    return TLRPC.TL_auth_sentCode().also {
        it.phone_code_hash = hash
        it.timeout = SMS_CODE_TIMEOUT
        it.type = TLRPC.TL_auth_sentCodeTypeSms().also { type -> type.length = length }
    }
}

private fun StandInServer.newCaptcha(checkType: Int): TLRPC.TL_auth_captchaInfo {
    val answer = (1..4).map { random.nextInt(10) }.joinToString("")
    val token = java.lang.Long.toHexString(random.nextLong())
    val captcha = Captcha(token, checkType, answer, now() + 120)
    captchas[token] = captcha
    val json = JSONObject()
        .put("img_data", "data:image/png;base64," + Base64.getEncoder().encodeToString(drawDigits(answer)))
        .put("captcha_expire_time", captcha.expires)
    return TLRPC.TL_auth_captchaInfo().also {
        it.captcha_type = 1
        it.captcha_token = token
        it.captcha_para = TLRPC.TL_dataJSON().also { data -> data.data = json.toString() }
    }
}

/** The digits drawn into a PNG, 3x5 pixel glyphs scaled up, dark on light. */
private fun drawDigits(digits: String): ByteArray {
    val glyphs = arrayOf("111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
        "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111")
    val scale = 6
    val width = (digits.length * 4 + 1) * scale
    val height = 7 * scale
    val raw = ByteArrayOutputStream()
    for (y in 0 until height) {
        raw.write(0)
        for (x in 0 until width) {
            val cell = x / scale - 1
            val gx = cell % 4
            val gy = y / scale - 1
            val on = cell >= 0 && cell / 4 < digits.length && gx < 3 && gy in 0..4 &&
                glyphs[digits[cell / 4] - '0'][gy * 3 + gx] == '1'
            val (r, g, b) = if (on) Triple(0x22, 0x22, 0x66) else Triple(0xee, 0xee, 0xdd)
            raw.write(r); raw.write(g); raw.write(b)
        }
    }
    val out = ByteArrayOutputStream()
    out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
    fun chunk(type: String, data: ByteArray) {
        val body = type.toByteArray() + data
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.size).array())
        out.write(body)
        out.write(java.nio.ByteBuffer.allocate(4).putInt(CRC32().apply { update(body) }.value.toInt()).array())
    }
    chunk("IHDR", java.nio.ByteBuffer.allocate(13).putInt(width).putInt(height).put(8).put(2).put(0).put(0).put(0).array())
    chunk("IDAT", ByteArrayOutputStream().also { DeflaterOutputStream(it).use { d -> d.write(raw.toByteArray()) } }.toByteArray())
    chunk("IEND", ByteArray(0))
    return out.toByteArray()
}
