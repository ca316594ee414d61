package org.telegram.ui.newlogin

import android.view.View
import android.widget.EditText
import org.telegram.AppTestCase
import org.telegram.messenger.MessagesController
import standin.StandInServer

/** Shared steps of the login pages' tests: typing into and tapping a page's own views by id. */
abstract class LoginPagesTestCase : AppTestCase() {

    fun View.type(id: Int, text: String) {
        findViewById<EditText>(id)!!.setText(text)
        sync()
    }

    fun View.tap(id: Int) {
        findViewById<View>(id)!!.performClick()
        sync()
    }

    fun View.text(id: Int): String = findViewById<android.widget.TextView>(id)!!.text.toString()

    /** The answer of the captcha whose token a page holds. */
    fun captchaAnswer(token: String?): String = server.captchas[token]!!.answer

    /** The code of the newest SMS the stand-in's gateway sent. */
    fun lastSms() = server.smsOutbox.last()

    /** An account that logs in by name and password, with the salt and hash the app makes. */
    fun passwordAccount(name: String, password: String, phone: String = ""): StandInServer.Account =
        server.createUser(name, name, phone).also {
            it.passwordSalt = ByteArray(16) { i -> i.toByte() }
            it.passwordHash = MessagesController.getInstance(0).generatePasswordHash(it.passwordSalt, password)
        }
}
