/*
 * Stateless helpers shared by the login screens. They toggle password visibility and set tip
 * texts, validate phone numbers and digit strings, and pick which login page to open from
 * BuildVars flags. They also create a random salt, measure a view's distance to the screen bottom,
 * decode a base64 image held in JSON and swap field underline drawables. Each call acts only on
 * the views and strings passed in.
 */
package org.telegram.ui.newlogin

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.text.Editable
import android.widget.TextView

import java.util.regex.Pattern

import org.json.JSONObject
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.BuildVars
import org.telegram.messenger.R
import org.telegram.messenger.Utilities
import org.telegram.ui.ActionBar.BaseFragment

object LoginViewUtils {

    fun togglePasswordEditTextVisibility(editText: EditText?) {
        editText?.apply {
            // Any input type other than 129 switches to 129, so the first toggle from an
            // unexpected type lands on 129.
            this.inputType = if (this.inputType == 129) 145 else 129
        }
        // Focus and the caret move to the end only when there is text; with a null editText the
        // safe calls below do nothing.
        if (editText?.text.toString().isNotEmpty()) {
                editText?.requestFocus()
                editText?.setSelection(editText?.text.toString().length)
        }
    }
    fun setUserNameErrorTip(tip:String,tvUserNameTip:TextView?){
        // The error colour is set on every call, including when the tip is cleared.
        tvUserNameTip?.setTextColor(Color.parseColor("#FFEA4E3D"))
        if (tip.isNotEmpty()){
            tvUserNameTip?.text=tip
        } else {
            tvUserNameTip?.text=""
        }
    }
    fun setPwdErrorTip(tip:String,tvPwdTip:TextView?){
        if (tip.isNotEmpty()){
            tvPwdTip?.text=tip
        } else {
            tvPwdTip?.text=""
        }
    }
    /** After a phone field's edit: the given tip while the field is empty, none once it holds digits. */
    fun phoneAfterTextChanged(et: Editable?, tvPhoneTip: TextView?, emptyTip: String) {
        tvPhoneTip?.text = if (et.isNullOrEmpty()) emptyTip else ""
    }
    fun isPhoneNumber(phoneNumber: String?): Boolean {
        // Matches exactly 11 digits that start with 1 followed by 3 to 9, for example 13912345678;
        // any prefix or separator fails.
        return Pattern.matches("^1[3-9]\\d{9}$", phoneNumber)
    }
    /**
     * V3 style wins over every other flag; within the new style, the channel flag picks between
     * two pages, and free login is consulted only when the new style is off.
     */
    fun loginPageActivity(): BaseFragment {
        if (BuildVars.loginStyleV3()) {
            return LoginActivityV3()
        }
        return if (BuildVars.newLoginStyle()) {
            if (BuildVars.isChannelSS()) {
                return ChannelSSLoginActivity()
            } else {
                return NewPageLoginActivity()
            }
        } else if (BuildVars.isEnableFreeLogin()){
            PasswordFreeLoginActivity()
        }else {
            NewLoginActivity()
        }
    }
    /**
     * Returns 256 random bytes drawn from Utilities.random.
     */
    fun generatePasswordNewSalt(): ByteArray {
        var salt = ByteArray(256)
        Utilities.random.nextBytes(salt)
        System.arraycopy(salt, 0, salt, 0, 256)
        return salt
    }
    //edit的高度距离屏幕底部距离
    fun getViewScreenBottomDistance(view: TextView, activity: Activity,result:(Int)->Unit){
        // The result is delivered later by GlobalLayoutDistanceListener on the next global layout,
        // not returned here.
        view.viewTreeObserver?.apply {
            this.addOnGlobalLayoutListener(GlobalLayoutDistanceListener(view,result))
        }
    }
    //view距离屏幕底部的距离
    fun getDistanceToBottom(view: TextView): Int {
        // Uses the bottom of the visible rectangle in screen coordinates, so a view ending at 1800
        // on a 2400-pixel-high display gives 600.
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        val bottom = rect.bottom
        val screenHeight = AndroidUtilities.displayMetrics.heightPixels
        return screenHeight - bottom
    }
    /**
     * Expects JSON with an img_data string shaped as "prefix,base64"; only the part after the
     * first comma is decoded. On any exception, such as bad JSON or no comma, the trace is printed
     * and null is returned.
     */
    fun decodeBase64Image(imgData: String?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val jsonObject = JSONObject(imgData)
            val base64Image = jsonObject.getString("img_data")
            val imageData = Base64.decode(base64Image.split(",")[1], Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.size)
            return bitmap
        } catch (e: Throwable) {
            e.printStackTrace()
            return bitmap
        }
    }
    fun changeEditViewBottomLine(hasFocus:Boolean,view: View?){
        view?.apply {
            if(hasFocus){
                background=this.context.getDrawable(R.drawable.bottom_line_blue_ss)
            }else{
                background=this.context.getDrawable(R.drawable.bottom_line_ss)
            }
        }
    }
    fun isNumber(text: String?): Boolean {
        // Null or empty text is not a number; otherwise every character must be a digit, so "007"
        // passes and "-1" or "1.5" do not.
        if (text == null || text.isEmpty()) return false
        return Pattern.matches("^\\d+$", text)
    }
}
