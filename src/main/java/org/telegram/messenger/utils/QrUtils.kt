/*
 * Handles text read from a scanned QR code and renders strings as QR bitmaps. processQrText treats
 * a tg2 login URI as a session-login token: it decodes the token, sends an accept-login request
 * and shows the result on the UI thread. Any other text is opened as a URL. createQRCode encodes a
 * string with ZXing and copies the bit matrix into an ARGB bitmap, using black for set modules and
 * white for the rest.
 */
package org.telegram.messenger.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Base64
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.BuildVars
import org.telegram.messenger.FileLog
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.messenger.browser.Browser
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.Components.AlertsCreator
import org.telegram.ui.Components.UndoView

object QrUtils {
     fun processQrText( fragment: BaseFragment,undoView: UndoView?, text: String?) {
        // Null or empty text is ignored without any feedback.
        text ?: return
        if (text.isEmpty()) {
            return
        }

        // Local helper that reuses fragment and undoView from the enclosing call. Every failure
        // ends in an alert; none is thrown to the caller.
        fun processLogin(link: String) {
          try {
            // Drops the first 18 characters and maps '/' to '_' and '+' to '-', so tokens written
            // in the standard Base64 alphabet also decode as URL-safe. A too-short link or invalid
            // Base64 throws and lands in the catch below.
            val token = Base64.decode(link.substring(18).replace("/", "_")
                .replace("+", "-"), Base64.URL_SAFE)
            val tlRequest = TLRPC.TL_auth_acceptLoginToken()
            tlRequest.token = token

            // The reply callback may run off the UI thread, so the result is posted back to it
            // before any view is touched.
            fragment.connectionsManager.sendRequest(tlRequest) { response, error ->
                AndroidUtilities.runOnUIThread {
                    // A reply that is neither an authorization nor an error shows nothing.
                    if (response is TLRPC.TL_authorization) {
                        // The undo action revokes the session that was just accepted. It sends
                        // resetAuthorization with that session's hash and ignores the reply.
                        undoView?.showWithAction(0, UndoView.ACTION_QR_SESSION_ACCEPTED, response, null) {
                                //reset authorization
                                val req = TLRPC.TL_account_resetAuthorization().apply {
                                    hash = response.hash
                                }
                                fragment.connectionsManager.sendRequest(
                                    req
                                ) { _, _ -> }
                        }
                    } else if (error != null) {

                        AndroidUtilities.runOnUIThread {

                                // AUTH_TOKEN_EXCEPTION gets a dedicated already-logged-in message.
                                // Other errors append the server's error text to a generic
                                // message.
                                val msg = if ("AUTH_TOKEN_EXCEPTION" == error.text) {
                                    LocaleController.getString(
                                        "AccountAlreadyLoggedIn", R.string.AccountAlreadyLoggedIn
                                    )
                                } else {
                                    LocaleController.getString("ErrorOccurred", R.string.ErrorOccurred) + "\n" + error.text
                                }
                                AlertsCreator.showSimpleAlert(
                                    fragment,
                                    LocaleController.getString(
                                        "AuthAnotherClient", R.string.AuthAnotherClient
                                    ),
                                    msg
                                )
                        }


                    }

                }
            }
          }catch (e:Exception){
              // Only synchronous failures from decoding the token or building the request reach
              // here. Server errors arrive through the callback above.
              FileLog.e("Failed to pass qr code auth",e)
                AndroidUtilities.runOnUIThread {
                    AlertsCreator.showSimpleAlert(
                        fragment,
                        LocaleController.getString(
                            "AuthAnotherClient", R.string.AuthAnotherClient
                        ),
                        LocaleController.getString("ErrorOccurred", R.string.ErrorOccurred)
                    )
                }
          }
        }




        Uri.parse(text)?.apply {
            // Only scheme tg2 with host login counts as a login code. Every other URI goes to the
            // browser.
            if ("tg2" == scheme && "login" == host) {
                // When free login is enabled, login on another client is refused with an alert and
                // no request is sent.
                if(BuildVars.isEnableFreeLogin()){
                    AlertsCreator.showSimpleAlert(
                        fragment,
                        LocaleController.getString("AuthAnotherClient", R.string.AuthAnotherClient),
                        LocaleController.getString("Unablecomputer", R.string.Unablecomputer)
                    )
                    return
                }
                processLogin(text)
            } else {
                Browser.openUrl(fragment.context, text)
            }
        }

    }

    /**
     * Returns null on any failure, such as empty input or a negative size, because every Throwable
     * is caught and dropped.
     */
    fun createQRCode(url: String, size: Int): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val hints = HashMap<EncodeHintType, Any>()
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
            // A margin of 0 removes the quiet zone, so the code fills the bitmap edge to edge.
            hints[EncodeHintType.MARGIN] = 0
            val bitMatrix = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size, hints)
            // Holds one ARGB int per matrix cell, filled row by row. The writer can return a
            // matrix larger than size when size is too small for the code.
            val pixels = IntArray(bitMatrix.width * bitMatrix.height)
            for (y in 0 until bitMatrix.height) {
                for (x in 0 until bitMatrix.width) {
                    if (bitMatrix[x, y]) {
                        pixels[y * bitMatrix.height + x] = Color.BLACK
                    } else {
                        pixels[y * bitMatrix.height + x] = Color.WHITE
                    }
                }
            }
            bitmap = Bitmap.createBitmap(bitMatrix.width, bitMatrix.height, Bitmap.Config.ARGB_8888)
            // The stride equals the width because the pixel array has no padding between rows.
            bitmap.setPixels(pixels, 0, bitMatrix.width, 0, 0, bitMatrix.width, bitMatrix.height)
        } catch (e: Throwable) {
        }
        return bitmap
    }
}
