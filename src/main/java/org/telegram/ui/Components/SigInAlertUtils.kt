/*
 * Builds the daily check-in dialog and its success dialog on the app's AlertDialog. showSignIn
 * reads one CheckInConfRes: accdays picks the highlighted day cell and the reward named on the
 * submit button, curr_status chooses between an enabled and a disabled button, and type switches
 * between bundled icons with a ￥ prefix (type 1) and remote reward images. The submit button sends
 * a check-in request through RpmController; on success it marks that day's checkin_data entry as
 * done, calls clickSignIn with the same rep, and dismisses. Both builders return a dialog that is
 * not yet shown, and neither dialog closes on back or an outside tap.
 */
package org.telegram.ui.Components

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.CheckInConfRes
import org.telegram.messenger.CheckInDatas
import org.telegram.messenger.HEADER_CHECKIN
import org.telegram.messenger.R
import org.telegram.messenger.RpmController
import org.telegram.messenger.RpmResponse
import org.telegram.messenger.UserConfig
import org.telegram.ui.ActionBar.AlertDialog

/**
 * The object has no fields, so each call works only on its arguments and the views it inflates,
 * and nothing carries over between dialogs.
 */
object SigInAlertUtils {
    /**
     * Binds up to seven day cells from rep and wires the submit button. A null rep leaves the
     * cells as inflated and disables the button. The customer-service link opens the chat with
     * rep's service_uid through openChat.
     */
    fun showSignIn(
        activity: Activity,
        rep: CheckInConfRes?,
        clickSignIn: (CheckInConfRes?) -> Unit,
        openChat: (Long?) -> Unit
    ): AlertDialog {
        // Inflated with a null parent, so the root's layout_* attributes from dialog_sign_in are
        // not applied; the AlertDialog hosts the view as is.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_sign_in, null)
        val dialog = AlertDialog.Builder(activity).setView(view).create()
        // The close icon is one of three ways out, together with the customer-service link and a
        // successful check-in, because the dialog is made non-cancelable at the end.
        view.findViewById<AppCompatImageView>(R.id.img_close)!!.setOnClickListener {
            dialog.dismiss()
        }
        // Every lookup uses !!, so each id must exist in dialog_sign_in or a NullPointerException
        // is thrown before anything is bound.
        val tvSigninDay = view.findViewById<TextView>(R.id.tv_signin_day)!!
        val tvSubmit = view.findViewById<TextView>(R.id.tv_submit)!!
        val tvConnectCustomerService = view.findViewById<TextView>(R.id.tv_connect_customer_service)!!
        // Seven fixed cells, each with an image, a container, a name and a check mark;
        // checkin_data index 0 maps to day 1, index 6 to day 7.
        val backImgDay1 = view.findViewById<BackupImageView>(R.id.backImg_day1)!!
        val backImgDay2 = view.findViewById<BackupImageView>(R.id.backImg_day2)!!
        val backImgDay3 = view.findViewById<BackupImageView>(R.id.backImg_day3)!!
        val backImgDay4 = view.findViewById<BackupImageView>(R.id.backImg_day4)!!
        val backImgDay5 = view.findViewById<BackupImageView>(R.id.backImg_day5)!!
        val backImgDay6 = view.findViewById<BackupImageView>(R.id.backImg_day6)!!
        val backImgDay7 = view.findViewById<BackupImageView>(R.id.backImg_day7)!!
        val llDay1 = view.findViewById<LinearLayout>(R.id.ll_day1)!!
        val tvNameDay1 = view.findViewById<TextView>(R.id.tv_name_day1)!!
        val imgCheckinOkDay1 = view.findViewById<AppCompatImageView>(R.id.img_checkin_ok_day1)!!
        val llDay2 = view.findViewById<LinearLayout>(R.id.ll_day2)!!
        val tvNameDay2 = view.findViewById<TextView>(R.id.tv_name_day2)!!
        val imgCheckinOkDay2 = view.findViewById<AppCompatImageView>(R.id.img_checkin_ok_day2)!!
        val llDay3 = view.findViewById<LinearLayout>(R.id.ll_day3)!!
        val tvNameDay3 = view.findViewById<TextView>(R.id.tv_name_day3)!!
        val imgCheckinOkDay3 = view.findViewById<AppCompatImageView>(R.id.img_checkin_ok_day3)!!
        val llDay4 = view.findViewById<LinearLayout>(R.id.ll_day4)!!
        val tvNameDay4 = view.findViewById<TextView>(R.id.tv_name_day4)!!
        val imgCheckinOkDay4 = view.findViewById<AppCompatImageView>(R.id.img_checkin_ok_day4)!!
        val llDay5 = view.findViewById<LinearLayout>(R.id.ll_day5)!!
        val tvNameDay5 = view.findViewById<TextView>(R.id.tv_name_day5)!!
        val imgCheckinOkDay5 = view.findViewById<AppCompatImageView>(R.id.img_checkin_ok_day5)!!
        val llDay6 = view.findViewById<LinearLayout>(R.id.ll_day6)!!
        val tvNameDay6 = view.findViewById<TextView>(R.id.tv_name_day6)!!
        val imgCheckinOkDay6 = view.findViewById<AppCompatImageView>(R.id.img_checkin_ok_day6)!!
        val llDay7 = view.findViewById<LinearLayout>(R.id.ll_day7)!!
        val tvNameDay7 = view.findViewById<TextView>(R.id.tv_name_day7)!!
        val imgCheckinOkDay7 = view.findViewById<AppCompatImageView>(R.id.img_checkin_ok_day7)!!
        // Reward name used in the submit label; stays empty when rep, checkin_data, the chosen
        // entry or its reward name is null.
        var checkInAward = ""
        // Not yet checked in (curr_status 0): reads the entry at index accdays-1, and a null
        // accdays falls back to index 0. Example: accdays 3 reads checkin_data[2].
        if (rep?.curr_status == 0) {
            checkInAward = rep.checkin_data?.get(rep.accdays?.minus(1) ?: 0)?.reward?.name ?: ""
        } else {
            // Any other status, null included: with accdays 7 or more the index wraps to 0,
            // otherwise it is accdays-1 as above. Example: accdays 7 reads index 0, accdays 4
            // reads index 3.
            checkInAward = rep?.checkin_data?.get(if (((rep?.accdays ?: 0) >= 7)) 0 else rep?.accdays?.minus(1) ?: 0)?.reward?.name ?: ""
        }
        // Cell binding is passed to runOnUIThread; a null rep or checkin_data binds nothing and
        // the cells keep the layout's defaults.
        AndroidUtilities.runOnUIThread {
            // Entries past index 6 match no branch of the when and are ignored; with fewer than
            // seven entries the remaining cells stay untouched.
            rep?.checkin_data?.forEachIndexed { index, checkInData ->
                when (index) {
                    // All seven branches repeat the same steps for their own views and icon, so a
                    // change to one usually belongs in all of them.
                    0 -> {
                        tvNameDay1.text = getNameInfo(rep.type,checkInData.reward?.name)
                        // state 0 means not yet checked in: the check mark is hidden, and only the
                        // cell at index accdays-1 gets a background, signin_day_bg while
                        // curr_status is 0 and sign_in_btn_not_bg otherwise. Example: accdays 2
                        // with curr_status 0 gives only day 2 signin_day_bg.
                        if(checkInData.state == 0){
                            imgCheckinOkDay1.setVisibility(View.GONE)
                            if ((rep.accdays?.minus(1) ?: 0) == index) {
                                if (rep.curr_status == 0) {
                                    llDay1.background =
                                        activity.getDrawable(R.drawable.signin_day_bg)
                                } else {
                                    llDay1.background =
                                        activity.getDrawable(R.drawable.sign_in_btn_not_bg)
                                }
                            }
                        }else{
                            // Any non-zero state counts as checked in: the cell gets the day
                            // background, the overlay foreground and a visible check mark.
                            llDay1.background =
                                activity.getDrawable(R.drawable.signin_day_bg)
                            // View.setForeground exists only from API 23, so on older devices a
                            // checked cell shows without the overlay.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                llDay1.foreground =
                                    activity.getDrawable(R.drawable.signin_day_in_bg)
                            }
                            imgCheckinOkDay1.setVisibility(View.VISIBLE)
                        }
                        // The condition equals rep.type == 1: that type shows the bundled day icon
                        // and ignores reward.url, while any other type, null included, loads the
                        // URL.
                        setBackupImg(
                            rep.type != null && rep.type == 1,
                            backImgDay1,
                            checkInData.reward?.url,
                            activity.getDrawable(R.drawable.icon_signin_01)
                        )

                    }

                    1 -> {
                        tvNameDay2.text = getNameInfo(rep.type,checkInData.reward?.name)
                        if(checkInData.state == 0){
                            imgCheckinOkDay2.setVisibility(View.GONE)
                            if ((rep.accdays?.minus(1) ?: 0) == index) {
                                if (rep.curr_status == 0) {
                                    llDay2.background =
                                        activity.getDrawable(R.drawable.signin_day_bg)
                                } else {
                                    llDay2.background =
                                        activity.getDrawable(R.drawable.sign_in_btn_not_bg)
                                }
                            }
                        }else{
                            llDay2.background =
                                activity.getDrawable(R.drawable.signin_day_bg)
                            imgCheckinOkDay2.setVisibility(View.VISIBLE)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                llDay2.foreground =
                                    activity.getDrawable(R.drawable.signin_day_in_bg)
                            }
                        }
                        setBackupImg(
                            rep.type != null && rep.type == 1,
                            backImgDay2,
                            checkInData.reward?.url,
                            activity.getDrawable(R.drawable.icon_signin_02)
                        )
                    }

                    2 -> {
                        tvNameDay3.text = getNameInfo(rep.type,checkInData.reward?.name)
                        if(checkInData.state == 0){
                            imgCheckinOkDay3.setVisibility(View.GONE)
                            if ((rep.accdays?.minus(1) ?: 0) == index) {
                                if (rep.curr_status == 0) {
                                    llDay3.background =
                                        activity.getDrawable(R.drawable.signin_day_bg)
                                } else {
                                    llDay3.background =
                                        activity.getDrawable(R.drawable.sign_in_btn_not_bg)
                                }
                            }
                        }else{
                            llDay3.background =
                                activity.getDrawable(R.drawable.signin_day_bg)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                llDay3.foreground =
                                    activity.getDrawable(R.drawable.signin_day_in_bg)
                            }
                            imgCheckinOkDay3.setVisibility(View.VISIBLE)
                        }
                        setBackupImg(
                            rep.type != null && rep.type == 1,
                            backImgDay3,
                            checkInData.reward?.url,
                            activity.getDrawable(R.drawable.icon_signin_03)
                        )
                    }

                    3 -> {
                        tvNameDay4.text = getNameInfo(rep.type,checkInData.reward?.name)
                        if(checkInData.state == 0){
                            imgCheckinOkDay4.setVisibility(View.GONE)
                            if ((rep.accdays?.minus(1) ?: 0) == index) {
                                if (rep.curr_status == 0) {
                                    llDay4.background =
                                        activity.getDrawable(R.drawable.signin_day_bg)
                                } else {
                                    llDay4.background =
                                        activity.getDrawable(R.drawable.sign_in_btn_not_bg)
                                }
                            }
                        }else{
                            llDay4.background =
                                activity.getDrawable(R.drawable.signin_day_bg)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                llDay4.foreground =
                                    activity.getDrawable(R.drawable.signin_day_in_bg)
                            }
                            imgCheckinOkDay4.setVisibility(View.VISIBLE)
                        }
                        setBackupImg(
                            rep.type != null && rep.type == 1,
                            backImgDay4,
                            checkInData.reward?.url,
                            activity.getDrawable(R.drawable.icon_signin_04)
                        )
                    }

                    4 -> {
                        tvNameDay5.text = getNameInfo(rep.type,checkInData.reward?.name)
                        if(checkInData.state == 0){
                            imgCheckinOkDay5.setVisibility(View.GONE)
                            if ((rep.accdays?.minus(1) ?: 0) == index) {
                                if (rep.curr_status == 0) {
                                    llDay5.background =
                                        activity.getDrawable(R.drawable.signin_day_bg)
                                } else {
                                    llDay5.background =
                                        activity.getDrawable(R.drawable.sign_in_btn_not_bg)
                                }
                            }
                        }else{
                            llDay5.background =
                                activity.getDrawable(R.drawable.signin_day_bg)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                llDay5.foreground =
                                    activity.getDrawable(R.drawable.signin_day_in_bg)
                            }
                            imgCheckinOkDay5.setVisibility(View.VISIBLE)
                        }
                        setBackupImg(
                            rep.type != null && rep.type == 1,
                            backImgDay5,
                            checkInData.reward?.url,
                            activity.getDrawable(R.drawable.icon_signin_05)
                        )
                    }

                    5 -> {
                        tvNameDay6.text = getNameInfo(rep.type,checkInData.reward?.name)
                        if(checkInData.state == 0){
                            imgCheckinOkDay6.setVisibility(View.GONE)
                            if ((rep.accdays?.minus(1) ?: 0) == index) {
                                if (rep.curr_status == 0) {
                                    llDay6.background =
                                        activity.getDrawable(R.drawable.signin_day_bg)
                                } else {
                                    llDay6.background =
                                        activity.getDrawable(R.drawable.sign_in_btn_not_bg)
                                }
                            }
                        }else{
                            llDay6.background =
                                activity.getDrawable(R.drawable.signin_day_bg)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                llDay6.foreground =
                                    activity.getDrawable(R.drawable.signin_day_in_bg)
                            }
                            imgCheckinOkDay6.setVisibility(View.VISIBLE)
                        }
                        setBackupImg(
                            rep.type != null && rep.type == 1,
                            backImgDay6,
                            checkInData.reward?.url,
                            activity.getDrawable(R.drawable.icon_signin_06)
                        )
                    }

                    6 -> {
                        tvNameDay7.text = getNameInfo(rep.type,checkInData.reward?.name)
                        if(checkInData.state == 0){
                            imgCheckinOkDay7.setVisibility(View.GONE)
                            if ((rep.accdays?.minus(1) ?: 0) == index) {
                                if (rep.curr_status == 0) {
                                    llDay7.background =
                                        activity.getDrawable(R.drawable.signin_day_bg)
                                } else {
                                    llDay7.background =
                                        activity.getDrawable(R.drawable.sign_in_btn_not_bg)
                                }
                            }
                        }else{
                            llDay7.background =
                                activity.getDrawable(R.drawable.signin_day_bg)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                llDay7.foreground =
                                    activity.getDrawable(R.drawable.signin_day_in_bg)
                            }
                            imgCheckinOkDay7.setVisibility(View.VISIBLE)
                        }
                        setBackupImg(
                            rep.type != null && rep.type == 1,
                            backImgDay7,
                            checkInData.reward?.url,
                            activity.getDrawable(R.drawable.icon_signin_07)
                        )
                    }
                }
            }
        }
        // 创建一个 SpannableStringBuilder
        val dayText = SpannableStringBuilder("第")
        // 追加当前签到天数
        dayText.append(rep?.curr_day.toString())
        // 设置天数部分的颜色
        val colorSpan = ForegroundColorSpan(android.graphics.Color.parseColor("#FF7E46"))
        // The span runs from index 1 to the current end, covering only the day number. Example:
        // curr_day 12 makes the text 第12 and both spans cover 1..3. A null rep or curr_day appends
        // the four characters null, since Kotlin's nullable toString does that.
        dayText.setSpan(colorSpan, 1, dayText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 调整天数部分的大小
        val sizeSpan = AbsoluteSizeSpan(20, true)
        // The true flag makes 20 a dp size, not pixels.
        dayText.setSpan(sizeSpan, 1, dayText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Any type other than 1, null included, shows the customer-service link and sets the
        // submit button's margins to 20dp above and 14dp below, changed in place on its existing
        // layout params.
        if (rep?.type != 1) {
            (tvSubmit.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                AndroidUtilities.dp(20f)
            (tvSubmit.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                AndroidUtilities.dp(14f)
            tvConnectCustomerService.setVisibility(View.VISIBLE)
        }
        // Passes service_uid, which is null when rep is null, then dismisses once openChat
        // returns.
        tvConnectCustomerService.setOnClickListener {
            openChat(rep?.service_uid)
            dialog.dismiss()
        }
        // Must follow the checkInAward choice above, since the label text embeds it.
        setCheckInButton(
            tvSubmit,
            checkInAward,
            rep?.curr_status,
            rep?.curr_day,
            rep?.type
        )
        // Added after both spans were set with SPAN_EXCLUSIVE_EXCLUSIVE, so this character keeps
        // the default color and size.
        dayText.append("天")
        tvSigninDay.text = dayText
        // Errors only toast and leave the dialog open. The local state change, clickSignIn and
        // dismiss follow only a successful check-in, on the UI thread.
        tvSubmit.setOnClickListener {
            // The anonymous TypeToken subclass keeps the full generic type
            // RpmResponse<CheckInDatas> at runtime so Gson can build the reply.
            RpmController.getInstance(UserConfig.selectedAccount).sendRpmRequest<CheckInDatas>(
                header = HEADER_CHECKIN,
                typeToken = object : TypeToken<RpmResponse<CheckInDatas>>() {}.type,
                onSuccess = { configResponse ->
                    AndroidUtilities.runOnUIThread {
                        // Marks the entry done on the caller's own rep: index 6 when accdays is 7
                        // or more, otherwise accdays-1, with a null accdays taken as 1, giving
                        // index 0. Example: accdays 3 sets checkin_data[2].state to 1. This index
                        // differs from the wrap to 0 used for the button label.
                        rep?.checkin_data?.get(
                            if (((rep?.accdays ?: 0) >= 7)) {
                                6
                            } else {
                                (rep?.accdays ?: 1) - 1
                            }
                        )?.state = 1
                        // Receives the same rep object just changed above, so the caller sees the
                        // updated state without a new request.
                        clickSignIn(rep)

                        dialog.dismiss()
                    }
                },
                onError = { code, errorMessage ->
                    ToastUtils.showShort(errorMessage)

                },
            )
        }
        // Clears the dialog's own background so only the inflated layout is drawn.
        dialog.setBackgroundColor(Color.TRANSPARENT)
        dialog.setCanceledOnTouchOutside(false)
        // With both flags off, back presses and outside taps do nothing, and only the three
        // listeners above can dismiss the dialog.
        dialog.setCancelable(false)
        // Returned without show; the caller decides when it appears.
        return dialog
    }

    /**
     * Builds the result dialog: the award text as given, a reward image, and a confirm button that
     * is its only way to close, since it is non-cancelable too.
     */
    fun showSignInSuccess(
        activity: Activity,
        award: String,
        monetaryRewards: Boolean,
        imgUrl: String?
    ): AlertDialog {
        // Same null-parent inflation and the same transparent, non-cancelable setup as showSignIn.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_sign_in_success, null)
        val dialog = AlertDialog.Builder(activity).setView(view).create()
        val tvAward = view.findViewById<TextView>(R.id.tv_award)!!
        val imgRewards = view.findViewById<BackupImageView>(R.id.img_rewards)!!
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)!!
        tvConfirm.setOnClickListener {
            dialog.dismiss()
        }
        tvAward.text = award
        // monetaryRewards true shows the bundled icon_signin_03 and ignores imgUrl; false loads
        // imgUrl into the image view.
        setBackupImg(monetaryRewards, imgRewards, imgUrl, activity.getDrawable(R.drawable.icon_signin_03))
        dialog.setBackgroundColor(Color.TRANSPARENT)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        return dialog
    }

    /**
     * Sets the submit label and its enabled state. curr_status 0 enables the button and any other
     * value, null included, disables it; type 2 gets a bare label in both states, and type 1 adds
     * 元 after the award. Example: status 0, award 5, type 1 gives 签到 领5元奖励; status 1, day 3, type
     * 0, award 5 gives 下次签到 领5奖励.
     */
    private fun setCheckInButton(
        tvSubmit: TextView?,
        checkInAward: String,
        curr_status: Int?,
        curr_day: Int?,
        type: Int?
    ) {
        if (curr_status == 0) {
            tvSubmit?.setEnabled(true)
            if (type == 2) {
                tvSubmit?.setText("签到")
            } else {
                tvSubmit?.setText(
                    "签到 领${checkInAward}${
                        if (type == 1) {
                            "元"
                        } else {
                            ""
                        }
                    }奖励"
                )
            }
        } else {
            tvSubmit?.setEnabled(false)
            // curr_day is compared with 7 exactly, so only day 7 or type 2 gets the fixed label
            // with no reward; every other day gets the reward text.
            if (curr_day == 7 || type == 2) {
                tvSubmit?.setText("已签到")
            } else {
                tvSubmit?.setText(
                    "下次签到 领${checkInAward}${
                        if (type == 1) {
                            "元"
                        } else {
                            ""
                        }
                    }奖励"
                )
            }
        }
    }
    /**
     * Shows either a bundled drawable or a remote image in a BackupImageView, with the view change
     * passed to runOnUIThread.
     */
    private fun setBackupImg(
        needLocalPictures: Boolean,
        backImgDay: BackupImageView,
        imgUrl: String?,
        drawable: Drawable?
    ) {
        AndroidUtilities.runOnUIThread {
            if (needLocalPictures) {
                backImgDay.setImageDrawable(drawable)
            } else {
                // The other two setImage arguments are null, and a null imgUrl is passed on
                // unchanged.
                backImgDay.setImage(imgUrl, null, null)
            }
        }
    }

    /**
     * Adds the ￥ prefix only for type 1. For other types a null name becomes an empty string, but
     * with type 1 the string template yields ￥null. Example: type 1 with name 5 gives ￥5.
     */
    fun getNameInfo(type: Int?, name: String?): String {
        return if (type == 1) {
            "￥${name}"
        } else {
            name ?: ""
        }
    }
}
