/*
 * Lets the user change either their birthday or their gender, depending on the changeType
 * argument, and sends the new value to the server. onFragmentCreate copies changeType, sex and
 * birthDate from the arguments into fields. createView reads those fields to decide which section
 * is visible and which gender row starts checked. Tapping a gender row updates sex in memory. The
 * birthday row opens a date picker whose callbacks fill in birthDate (in seconds, through
 * parseDateSeconds) and dateSelect. The done menu item calls requestSetting, which sends the
 * matching account update, shows a cancelable progress dialog, and on success reloads the full
 * user and closes the screen.
 */
package org.telegram.ui

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.FileLog
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.messenger.UserConfig
import org.telegram.messenger.databinding.ActivityChangeBirthSexBinding
import org.telegram.tgnet.ConnectionsManager
import org.telegram.tgnet.TLObject
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.Components.AlertsCreator
import org.telegram.ui.Components.datepicker.DatePickerDialog

class ChangeBirthOrSexActivity(args: Bundle) : BaseFragment(args) {

    private var changeType = 1 //1 = 生日 2= 性别
    /**
     * -1 means no selection: onFragmentCreate turns an incoming 0 into -1, and with -1 none of the
     * three gender rows shows a check mark.
     */
    private var sex = -1 //0 无 1 2 3
    /**
     * Null until createView inflates the layout; the click listeners dereference it with !!, so
     * they rely on createView having run.
     */
    private var binding:ActivityChangeBirthSexBinding?=null

    /**
     * Unix time in seconds used only to preset the date picker; 0 means no date is known, and the
     * picker then opens on the current time.
     */
    private var dateSelect:Long =0L
    /**
     * Birthday in Unix seconds that requestSetting sends as birth_date; it is set from the
     * arguments and replaced whenever the picker reports a date.
     */
    private var birthDate:Int?=null
    private var doneButton: View? = null
    /**
     * Menu item id that onItemClick compares against to trigger requestSetting.
     */
    private val done_button = 1
    /**
     * Created on the first requestSetting call and reused on later ones.
     */
    private var progressDialog: AlertDialog? = null
    /**
     * Splits a "yyyy-MM-dd" string into year, month and day as integers, keeping the month
     * 1-based; for example "1990-03-07" gives [1990, 3, 7]. Empty input gives an empty list.
     */
    fun getDateForString(date: String):List<Int>{
        if (TextUtils.isEmpty(date)){
            return mutableListOf()
        }
        val parts = date.split("-")
        return mutableListOf<Int>().apply {
            add(parts[0].toInt())
            add(parts[1].toInt())
            add(parts[2].toInt())
        }
    }
    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setTitle(
            if (changeType == 1)
                LocaleController.getString("Birthday",R.string.Birthday)
        else
            LocaleController.getString("PassportGender",R.string.PassportGender)
        )

        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // -1 is the id the action bar uses for its back button.
                if (id == -1) {
                    finishFragment()
                } else if (id == done_button) {
                   requestSetting()
                }
            }
        })

        doneButton = actionBar.createMenu().addItemWithWidth(
            done_button,
            R.drawable.ic_ab_done,
            AndroidUtilities.dp(56f),
            LocaleController.getString("Done", R.string.Done)
        )
        // The layout is inflated without a parent and then bound, so the binding root becomes the
        // whole fragment view.
        binding =
            ActivityChangeBirthSexBinding.bind(View.inflate(context,
                R.layout.activity_change_birth_sex,null))
        fragmentView =binding?.root
        binding?.let {
            // mutate() gives this screen its own drawable state, so the color filter does not tint
            // other users of the same resource.
            val drawableCheck = ContextCompat.getDrawable(context, R.drawable.msg_text_check)?.mutate()
            drawableCheck?.colorFilter = PorterDuffColorFilter(Color.parseColor("#009FE9"),PorterDuff.Mode.SRC_IN)


            //初始内容赋值
            birthDate?.let { birth ->
                it.tvShowBirth.text = LocaleController.getBirthday(birth)
            }

            // Exactly one of the two sections is shown: the birthday block when changeType is 1,
            // the gender block for any other value.
            it.llBirth.visibility = if (changeType == 1) View.VISIBLE else View.GONE
            it.llSex.visibility = if (changeType != 1) View.VISIBLE else View.GONE

            //theme
            it.llBirth.setBackgroundColor(Theme.getColor("windowBackgroundWhite"))
            it.llSex.setBackgroundColor(Theme.getColor("windowBackgroundWhite"))
            it.divider1.setBackgroundColor(Theme.getColor("divider"))
            it.divider2.setBackgroundColor(Theme.getColor("divider"))
            it.divider3.setBackgroundColor(Theme.getColor("divider"))
            it.tvSetMale.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"))
            it.tvShowBirth.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"))
            it.tvSetOther .setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"))
            it.tvSetFemale.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"))
            //性别
            it.tvSetMale.text = LocaleController.getString("PassportMale", R.string.PassportMale)
            // Each row starts checked only when sex equals that row's value: male is 1, female is
            // 2 and other is 3. With -1, every row starts unchecked.
            setRightDrawable(it.tvSetMale, if (sex==-1||sex == 2||sex==3) null else drawableCheck)
            // A tap checks this row, clears the other two and records the value in sex. Nothing is
            // sent until the done item is pressed.
            it.tvSetMale.setOnClickListener {
                setRightDrawable((it as TextView), drawableCheck)
                setRightDrawable(binding!!.tvSetFemale, null)
                setRightDrawable(binding!!.tvSetOther, null)
                sex = 1
            }
            it.tvSetFemale.text = LocaleController.getString("PassportFemale", R.string.PassportFemale)
            setRightDrawable(it.tvSetFemale, if (sex==-1||sex == 1||sex==3) null else drawableCheck)
            it.tvSetFemale.setOnClickListener {
                setRightDrawable((it as TextView), drawableCheck)
                setRightDrawable(binding!!.tvSetMale, null)
                setRightDrawable(binding!!.tvSetOther, null)
                sex = 2
            }
            it.tvSetOther.text = LocaleController.getString("PassportOther", R.string.PassportOther)
            setRightDrawable(it.tvSetOther, if (sex==-1||sex == 2||sex==1) null else drawableCheck)
            it.tvSetOther.setOnClickListener {
                setRightDrawable((it as TextView), drawableCheck)
                setRightDrawable(binding!!.tvSetFemale, null)
                setRightDrawable(binding!!.tvSetMale, null)
                sex = 3
            }


            //生日
            val drawableDate = ContextCompat.getDrawable(context, R.drawable.msg_calendar3)?.mutate()
            drawableDate?.colorFilter = PorterDuffColorFilter(Color.parseColor("#B6B6BA"),PorterDuff.Mode.SRC_IN)
            it.tvShowBirth.setCompoundDrawablesWithIntrinsicBounds(
                null,null,drawableDate,null)
            // With no known date, dateSelect is 0 and the picker is preset to today's date.
            it.tvShowBirth.setOnClickListener {
                // dateSelect and formatDate work in seconds
                showDateDialog(
                    getDateForString(formatDate(if (dateSelect == 0L) System.currentTimeMillis() / 1000 else dateSelect))
                )
            }
        }
        fragmentView.setBackgroundColor(Theme.getColor("windowBackgroundGray"))
        return fragmentView
    }

    /**
     * Runs before createView reads these fields. Bundle.getInt returns 0 for a missing key, so
     * birthDate is always non-null here and dateSelect becomes 0 when no birthday was passed.
     */
    override fun onFragmentCreate(): Boolean {
        arguments?.let {
            changeType = it.getInt("changeType") //1 = 生日 2= 性别
            sex = it.getInt("sex",-1) //0 无 1 2 3
            if (sex == 0){
                sex = -1
            }
            birthDate = it.getInt("birthDate")
            birthDate?.let { birth -> dateSelect = birth.toLong() }
        }
        return super.onFragmentCreate()
    }

    /**
     * Places the drawable at the end of the text; passing null removes any check mark shown there.
     */
    private fun setRightDrawable(view: TextView, hookDrawable:Drawable?) {
        view.setCompoundDrawablesWithIntrinsicBounds(
            null,null,hookDrawable,null)
    }

    /** 显示日期选择器  */
    private fun showDateDialog(date:List<Int>) {
        // Any exception while building or showing the picker is printed and the dialog is simply
        // not shown.
        try{
            var builder = DatePickerDialog.Builder(parentActivity).apply {
                setOnDateSelectedListener(object : DatePickerDialog.OnDateSelectedListener {
                    override fun onDateSelected(dates: IntArray?) { //根据选择生日关系
                        try{
                            // Month and day are zero-padded so the string matches the "yyyy-MM-dd"
                            // pattern parseDateSeconds parses; month 3 and day 7 become "03" and "07".
                            val dateStr = StringBuilder().append(dates?.get(0)).append('-').append(if (dates?.get(1)!! > 9) dates[1] else "0" + dates[1]).append('-').append(if (dates[2] > 9) dates[2] else "0" + dates[2]).toString()
                            // The label shows the raw "yyyy-MM-dd" string from the picker, not the
                            // localized form createView uses for the initial value.
                            binding?.tvShowBirth?.text =
                                dateStr
                            // Converted to seconds so requestSetting can send it directly as
                            // birth_date.
                            birthDate = parseDateSeconds(dateStr)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }

                    override fun onDateSelected(date: Long) {
                        // The picker reports milliseconds; dividing by 1000 keeps dateSelect in
                        // the seconds unit that formatDate expects.
                        dateSelect = date / 1000
                    }
                })
                setSelectYear(date[0])
                // The picker receives the month one lower than the string holds; for example,
                // month 3 from "1990-03-07" is passed as 2.
                setSelectMonth(date[1] - 1)
                setSelectDay(date[2])
            }
            val dialog = builder.create()
            dialog.show()
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 日期的字符串变成 秒的级别的长整数     yyyy-MM-dd
     */
    fun parseDateSeconds(time: String?): Int {
        // Null or empty input returns 0, the same value returned when parsing fails.
        if (time == null || "" == time) {
            return 0
        }
        // Uses the default locale and time zone, so the result is midnight of that day in local
        // time.
        val format = SimpleDateFormat("yyyy-MM-dd")
        val d: Date
        try {
            d = format.parse(time!!)
        } catch (e: ParseException) {
            e.printStackTrace()
            return 0
        }

        val milliseconds = if (null != d) d!!.getTime() else null
        // Milliseconds are truncated to whole seconds and narrowed to Int; for example, 86,400,000
        // ms becomes 86400.
        return (milliseconds!! / 1000).toInt()
    }

    /**
     * Inverse of parseDateSeconds: takes Unix seconds, multiplies by 1000 for Date, and formats
     * the result as "yyyy-MM-dd". An input of 0 returns an empty string.
     */
    fun formatDate(timeStamp: Long): String {
        if (timeStamp == 0L) {
            return ""
        }
        val sd = SimpleDateFormat("yyyy-MM-dd")
        return sd.format(Date(timeStamp * 1000))
    }

    private fun requestSetting(){//请求更改
        if (progressDialog == null) {
            progressDialog = AlertDialog(parentActivity, 3)
        }
        var req: TLObject
        val id = UserConfig.getInstance(currentAccount).getCurrentUser().id
        // The request type follows changeType. A null birthDate is sent as 0, and sex is sent as
        // it stands, including -1 when no row was tapped.
        if (changeType == 1){
            req = TLRPC.TL_account_updateBirthDate()
            req.birth_date = birthDate?:0
        }else {
            req = TLRPC.TL_account_updateSex()
            req.sex = sex
        }

        // The callback runs off the UI thread, so both the success and error branches post their
        // dialog and navigation work through runOnUIThread.
        val reqId = ConnectionsManager.getInstance(currentAccount).sendRequest(req, { response, error ->
            if (error == null) {
                AndroidUtilities.runOnUIThread {
                    try {
                        if (progressDialog != null) {
                            progressDialog?.dismiss()
                        }
                    } catch (e: Exception) {
                        FileLog.e(e)
                    }
                    // Reloads the current user's full record before the screen closes.
                    messagesController.loadFullUser(
                        UserConfig.getInstance(
                            currentAccount
                        ).currentUser, classGuid, true
                    )
                    finishFragment()
                }
            } else {
                AndroidUtilities.runOnUIThread {
                    try {
                        if (progressDialog != null) {
                            progressDialog?.dismiss()
                        }
                    } catch (e: Exception) {
                        FileLog.e(e)
                    }
                    // Shows the server error for this request; the screen stays open so the user
                    // can retry.
                    AlertsCreator.processError(currentAccount, error, this@ChangeBirthOrSexActivity, req)
                }
            }
        }, 2)
        // Ties the request to this fragment's classGuid.
        ConnectionsManager.getInstance(currentAccount).bindRequestToGuid(reqId, classGuid)
        if (progressDialog != null) {
            // Cancelling the progress dialog also cancels the pending request by its id.
            progressDialog!!.setOnCancelListener { dialog -> ConnectionsManager.getInstance(currentAccount).cancelRequest(reqId, true) }
        }
        if (progressDialog != null) {
            // The dialog is shown only after the request has been queued, so reqId is already
            // valid for the cancel listener.
            progressDialog!!.show()
        }
    }


}
