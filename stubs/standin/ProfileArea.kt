/*
 * The stand-in server's profile requests: nickname suggestion and change, account name (the
 * user name the account logs in with), full user info with birth date and sex, and the chats two
 * users share.
 */
package standin

import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC

private val nicknameWords = listOf("Quiet", "Brave", "Sunny", "Lucky", "Swift", "Calm", "Bright", "Merry")
private val nicknameNouns = listOf("Fox", "Panda", "Otter", "Falcon", "Tiger", "Koala", "Heron", "Lynx")

internal fun StandInServer.handleProfile(account: StandInServer.Account, req: TLObject): TLObject? = when (req) {
    is TLRPC.TL_account_getNickName -> TLRPC.TL_nickname().also { it.nick_name = freeNickname() }
    is TLRPC.TL_account_updateProfile -> {
        val firstName = req.first_name.orEmpty()
        if (req.flags and 1 != 0 && accounts.values.any { it !== account && it.firstName == firstName }) {
            error(400, "FIRSTNAME_OCCUPIED")
        } else {
            if (req.flags and 1 != 0) account.firstName = firstName
            if (req.flags and 2 != 0) account.lastName = req.last_name.orEmpty()
            userFor(account, account)
        }
    }
    is TLRPC.TL_account_checkAccountname -> if (accountNameTaken(account, req.accountName)) TLRPC.TL_boolFalse() else TLRPC.TL_boolTrue()
    is TLRPC.TL_account_updateAccountName -> {
        if (accountNameTaken(account, req.accountName)) {
            error(400, "ACCOUNTNAME_OCCUPIED")
        } else {
            account.username = req.accountName
            push(account.id, TLRPC.TL_updates().also { it.users.add(userFor(account, account)) })
            TLRPC.TL_boolTrue()
        }
    }
    is TLRPC.TL_users_getFullUser -> userOf(account, req.id)?.let { user ->
        TLRPC.TL_users_userFull().also { res ->
            res.users.add(userFor(account, user))
            res.full_user = TLRPC.TL_userFull().also {
                it.id = user.id
                it.account_name = user.username
                it.birth_date = user.birthDate
                it.sex = user.sex
            }
        }
    } ?: error(400, "USER_ID_INVALID")
    is TLRPC.TL_account_updateBirthDate -> {
        account.birthDate = req.birth_date
        TLRPC.TL_boolTrue()
    }
    is TLRPC.TL_account_updateSex -> {
        account.sex = req.sex
        TLRPC.TL_boolTrue()
    }
    is TLRPC.TL_messages_getCommonChats -> userOf(account, req.user_id)?.let { other ->
        TLRPC.TL_messages_chats().also { res ->
            chats.values.filter { it.id > req.max_id && it.members.contains(account.id) && it.members.contains(other.id) }
                .sortedBy { it.id }.take(if (req.limit > 0) req.limit else Int.MAX_VALUE)
                .mapTo(res.chats) { chatFor(it) }
        }
    } ?: error(400, "USER_ID_INVALID")
    else -> null
}

private fun StandInServer.userOf(account: StandInServer.Account, user: TLRPC.InputUser?): StandInServer.Account? = when (user) {
    null, is TLRPC.TL_inputUserEmpty -> null
    is TLRPC.TL_inputUserSelf -> account
    // A user's QR names only the id, so a lookup without an access hash finds that user too.
    else -> accounts[user.user_id]?.takeIf { it.accessHash == user.access_hash || user.access_hash == 0L }
}

private fun StandInServer.accountNameTaken(account: StandInServer.Account, name: String?) =
    accounts.values.any { it !== account && it.username.equals(name, ignoreCase = true) }

/** A name no user has yet: two words, with a number once all pairs are taken. */
private fun StandInServer.freeNickname(): String {
    val taken = accounts.values.mapTo(HashSet()) { it.firstName }
    var suffix = 0
    while (true) {
        val free = nicknameWords.flatMap { word -> nicknameNouns.map { "$word$it" + if (suffix > 0) suffix else "" } }.filter { it !in taken }
        if (free.isNotEmpty()) {
            return free[random.nextInt(free.size)]
        }
        suffix++
    }
}
