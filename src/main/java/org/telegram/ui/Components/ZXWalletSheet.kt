/*
 * Shows a bottom sheet that collects an amount for either a withdrawal (type 1) or a points
 * exchange (type 2), using the limits and balances in the WalletConfigData passed in. Init styles
 * the views, hides the address and history rows in points mode, wires the clicks, then calls
 * updateData to set min, max and balance before the input filter and text watcher are attached.
 * Each edit is screened by a regex, then checked against the limits, which sets invalidAmount and
 * the hint text. The confirm button reads that flag and either shakes the hint or hands the text
 * to the delegate.
 */
package org.telegram.ui.Components

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.messenger.databinding.LayoutZxwalletWithdrawalBinding
import org.telegram.messenger.redpacket.WalletConfigData
import java.math.BigDecimal

class ZXWalletSheet(context: Context, type: Int, theme: Int, data: WalletConfigData) :
    BottomSheetDialog(context, theme) {
    /**
     * Holds usdtrate in withdrawal mode and cnyrate in points mode; only updateData writes it.
     */
    private var rate:String? = null
    lateinit var binding: LayoutZxwalletWithdrawalBinding
    var configData = data
    val TYPE_WITHDRAWAL = 1
    val TYPE_POINT = 2
    /**
     * Text the "all" button puts into the amount field; holds the balance in withdrawal mode and
     * the score in points mode.
     */
    private var balance: String = "0"
    /**
     * Written by the text watcher on each non-empty edit and read by the confirm button; an edit
     * that clears the field leaves the previous value in place.
     */
    var invalidAmount = false
    /**
     * Both start at zero and are replaced in updateData before the field is seeded, so the first
     * check uses the configured limits. In points mode max is set, but the watcher compares
     * against configData.score directly.
     */
    var min = BigDecimal(0)
    var max = BigDecimal(0)
    interface ServiceDelegate {
        fun onRecordClick()
        fun onConfirm(amount:String)
    }

    /**
     * Must be set before the user taps the history or confirm view, since both listeners call it
     * and an unset lateinit throws.
     */
    lateinit var delegate: ServiceDelegate

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = LayoutZxwalletWithdrawalBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        val background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                Color.parseColor("#DAE5FF"),
                Color.parseColor("#FFFFFF")
            )
        )
        // Pairs of x/y radii run top-left, top-right, bottom-right, bottom-left, so only the top
        // corners get the 16dp rounding.
        background.setCornerRadii(
            floatArrayOf(
                AndroidUtilities.dpf2(16f),
                AndroidUtilities.dpf2(16f),
                AndroidUtilities.dpf2(16f),
                AndroidUtilities.dpf2(16f),
                0f,
                0f,
                0f,
                0f
            )
        )
        binding.root.background = background
        binding.closeView.setColorFilter(Color.parseColor("#2b2b2b"))
        // A type other than 1 or 2 matches neither branch here, keeps the layout's own texts and
        // gets no range checks in the watcher, yet updateData still treats it like points mode.
        if(type == TYPE_WITHDRAWAL){
            binding.withdrawHistoryView.text = LocaleController.getString(R.string.WithdrawHistory)
            binding.addressTitleView.text = LocaleController.getString(R.string.WithdrawAddress)
            binding.amountTitleView.text = LocaleController.getString(R.string.WithdrawAmount)
            binding.confirmButton.text = LocaleController.getString(R.string.WalletWithdrawal)
        }else if(type == TYPE_POINT){
            binding.withdrawHistoryView.visibility = View.GONE
            binding.addressTitleView.visibility = View.GONE
            binding.addressView.visibility = View.GONE
            binding.amountTitleView.text = LocaleController.getString(R.string.ExchangeTitle)
            binding.confirmButton.text = LocaleController.getString(R.string.WalletExchange)
        }
        binding.allBalanceView.text = LocaleController.getString(R.string.WalletAll)
        val drawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                Color.parseColor("#3478F5"),
                Color.parseColor("#43C1FF")
            )
        )
        drawable.cornerRadius = AndroidUtilities.dpf2(8f)
        binding.confirmButton.background = drawable

        initClick()

        // Must run before the watcher is attached and the field is seeded, since it sets the min,
        // max and balance that the first check reads.
        updateData(type)

        // Points mode accepts digits only; every other type uses the float pattern from
        // AndroidUtilities.
        val amountRegex: Regex =
        if (type==TYPE_POINT) {
            "^\\d*$".toRegex()
        } else {
            AndroidUtilities.getNotStrictFloatRegex()
        }
        binding.amountView.apply{
            filters = arrayOf(object : InputFilter {
                override fun filter(
                    source: CharSequence?,
                    start: Int,
                    end: Int,
                    dest: Spanned?,
                    dstart: Int,
                    dend: Int
                ): CharSequence? {
                    // Builds the text as it would look after the edit by splicing the inserted
                    // slice of source into dest over dstart..dend. If that whole string fails the
                    // regex, returning "" drops the edit; otherwise source is kept unchanged. In
                    // points mode, dest "12" plus a typed "." gives "12.", which fails the
                    // digits-only pattern, so the dot is discarded. A deletion passes an empty
                    // slice, so "12" becoming "1" is allowed.
                    val newStr: CharSequence? = dest?.replaceRange(dstart, dend, source?.subSequence(start, end) ?: "")
                    return if (newStr?.matches(amountRegex) == true) source else ""
                }
            })
            addTextChangedListener(object :TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(string: CharSequence?, start: Int, before: Int, count: Int) {
                    // An empty field skips validation, so the hint and invalidAmount keep whatever
                    // the last non-empty value produced.
                    if(string.isNullOrEmpty())return
                    val amount = string.toString()
                    val inputAmount = BigDecimal(amount)
                    if(type == TYPE_WITHDRAWAL) {
                        // Only the first failing rule sets the hint. With min 10, max 500 and
                        // balance 100, input 200 passes both limits but fails the balance rule and
                        // shows BalanceErr.
                        when {
                            inputAmount < min -> {
                                invalidAmount = true
                                binding.balanceHintView.text = LocaleController.formatString(R.string.WithdrawMin, min)
                            }

                            inputAmount > max -> {
                                invalidAmount = true
                                binding.balanceHintView.text = LocaleController.formatString(R.string.WithdrawMax, max)
                            }

                            inputAmount > BigDecimal(configData.balance) -> {
                                invalidAmount = true
                                binding.balanceHintView.text = LocaleController.getString(R.string.BalanceErr)
                            }

                            else -> {
                                binding.balanceHintView.text = ""
                                invalidAmount = false
                            }
                        }
                    }else if(type == TYPE_POINT){
                        // The score acts as the upper cap here. With a limit of 1000 and a score
                        // of 5000, input 800 shows PointMinErr and 6000 shows PointErr.
                        when {
                            inputAmount < min -> {
                                invalidAmount = true
                                binding.balanceHintView.text = LocaleController.formatString(R.string.PointMinErr,min.toString())
                            }
                            inputAmount > BigDecimal(configData.score) -> {
                                invalidAmount = true
                                binding.balanceHintView.text = LocaleController.getString(R.string.PointErr)
                            }

                            else -> {
                                binding.balanceHintView.text = ""
                                invalidAmount = false
                            }
                        }
                    }
                }

                override fun afterTextChanged(editable: Editable?) {
                    var s = editable?.toString() ?: ""
                    val length = s.length
                    // A single character, including a lone "0", is left alone.
                    if (length <= 1) {
                        return
                    }
                    // 不能以0开头，或者以0开头时后面不能紧跟数字，可以是"."
                    if (s.startsWith("0") && !s.startsWith("0.")) {
                        // For example, "05" becomes "5", "00" trims to empty and becomes "0", and
                        // "00.5" trims to ".5" and becomes "0.5".
                        s = s.trimStart('0')
                        if(s.isEmpty()){
                            s = "0"
                        }
                        if(s.startsWith(".")){
                            s = "0$s"
                        }

                        // setText fires this watcher again, but the new text no longer has a stray
                        // leading zero, so the second pass changes nothing; the cursor is then
                        // moved to the end.
                        binding.amountView.setText(s)
                        binding.amountView.setSelection(s.length)
                    }

                }

            })
            // Seeding after the filter and watcher are in place runs validation once, so with a
            // withdrawal min of 10 the sheet opens with invalidAmount true and the WithdrawMin
            // hint showing.
            setText("0")
        }
    }

    private fun initClick(){
        binding.closeView.setOnClickListener {
            dismiss()
        }
        binding.withdrawHistoryView.setOnClickListener {
            delegate.onRecordClick()
        }
        binding.allBalanceView.setOnClickListener {
            // The balance string passes through the filter and watcher just like typed text.
            binding.amountView.setText(balance)
        }
        binding.confirmButton.setOnClickListener {
            // When the amount fails a rule, the hint is shaken and the delegate is not called.
            if (invalidAmount){
                AndroidUtilities.shakeView(binding.balanceHintView, 2f, 0)
            }else{
                delegate.onConfirm(binding.amountView.text.toString())
            }
        }
    }

    /**
     * Fills the limits, balance and rate fields from configData for the chosen mode and writes the
     * balance and rate texts. Any type other than withdrawal takes the points branch.
     */
    private fun updateData(type: Int) {
        if (type == TYPE_WITHDRAWAL){
            balance = configData.balance
            rate = configData.usdtrate
            min = BigDecimal(configData.withdraw_data.withdraw_min)
            max = BigDecimal(configData.withdraw_data.withdraw_max)
            // compareTo treats "0" and "0.00" alike, where equals would not. A zero rate shows
            // "0.00" instead of dividing. Otherwise balance / rate is taken to 2 places, rounding
            // half up, so 100 / 7.2 gives 13.89.
            val usdtAmount = if (BigDecimal(rate).compareTo(BigDecimal.ZERO) == 0) "0.00"
            else BigDecimal(balance).divide(BigDecimal(rate), 2, BigDecimal.ROUND_HALF_UP)
            binding.apply{
                addressView.text = configData.bind_address
                balanceView.text = LocaleController.formatString(R.string.WalletCurrentBalance,balance, usdtAmount)
                // A null rate shows an empty string in the rate text.
                rateView.text = LocaleController.formatString(R.string.WalletCurrentRate, rate?:"")
            }
        }else{
            min = BigDecimal(configData.score_exchange_limit)
            max = BigDecimal(configData.score)
            balance = configData.score
            rate = configData.cnyrate
            val exchangeLimit = configData.score_exchange_limit
            // The score's value is rate times score cut, not rounded, to 2 places: rate 0.15 and
            // score 1234 give 185.1, shown as 185.10.
            val cnyAmount = BigDecimal(rate).multiply(BigDecimal(balance)).setScale(2,BigDecimal.ROUND_DOWN)
            binding.apply {
                balanceView.text = LocaleController.formatString(R.string.WalletCurrentScore,balance, cnyAmount)
                // The text falls back to 1000 when score_exchange_limit is null.
                rateView.text = LocaleController.formatString(R.string.WalletPointLimit,exchangeLimit?:1000)
            }
        }

    }

}
