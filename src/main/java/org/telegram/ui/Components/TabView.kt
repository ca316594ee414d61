/*
 * Lays out text tabs as a horizontal radio group and reports the index of the tab the user checks.
 * addTab tags each tab with its position and gives it an equal share of the width. The group's
 * checked-change callback reads that tag and passes it to onSelectChangedListener, unless
 * setDefaultSelected is checking a tab in code. A checked tab draws a rounded bar centred under
 * its text.
 */
package org.telegram.ui.Components

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import org.telegram.messenger.AndroidUtilities
import org.telegram.ui.ActionBar.Theme

@SuppressLint("NewApi")
class TabView(context: Context, attrs: AttributeSet?) : RadioGroup(context, attrs) {
    constructor(context: Context): this(context,null)
    init {
        orientation = HORIZONTAL
        setOnCheckedChangeListener { _, checkId ->
            if (!ignoreChange) {
                // The tag is the childCount at the moment addTab ran, so it equals the tab's
                // position when tabs are added only through addTab.
                onSelectChangedListener?.onSelectChanged(findViewById<View>(checkId)!!.tag as Int)
            }
        }
    }

    private var ignoreChange = false
    private val indicatorPaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
        color = Theme.getColor("key_theme")
    }
    var onSelectChangedListener : OnSelectChangedListener ?= null
    interface OnSelectChangedListener {

        fun onSelectChanged(index: Int)
    }

    fun addTab(text: CharSequence) {
        val tab = Tab(context)
        tab.tag = childCount
        // Width 0 with weight 1 splits the row evenly, so four tabs each take a quarter.
        addView(tab, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f))
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        tab.setPadding(0, AndroidUtilities.dp(7f), 0, AndroidUtilities.dp(7f))
        tab.gravity = Gravity.CENTER
        tab.text = text
    }
    fun setDefaultSelected(index: Int) {
        // The flag is raised only around the programmatic check so that the listener does not
        // report a default choice as a user selection. An index with no child gives null and the
        // cast and call are skipped.
        ignoreChange = true
        (getChildAt(index) as Tab?)?.isChecked = true
        ignoreChange = false
    }
    @SuppressLint("NewApi")
    private inner class Tab(context: Context) : RadioButton(context) {
        init {
            buttonDrawable = null
            // The first state list matches checked tabs and gets the black text color, and the
            // negated state matches unchecked tabs and gets the hint color.
            setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked)), intArrayOf(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText), Theme.getColor(Theme.key_windowBackgroundWhiteHintText))))
        }

        private val cornerRadius = AndroidUtilities.dpf2(3f)

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            if (isChecked) {
                // The indicator is 30dp wide and 7dp tall, with 3dp corners.
                val centerX = measuredWidth / 2f
                // The bar's top sits 4dp above the bottom edge and the bar is 7dp tall, so 3dp of
                // it lies below the view's bounds. With measuredWidth 200px the bar is centred at
                // x = 100px and spans 15dp to each side.
                val indicatorTop = measuredHeight - AndroidUtilities.dpf2(4f)
                canvas.drawRoundRect(centerX - AndroidUtilities.dp(15f), indicatorTop, centerX + AndroidUtilities.dp(15f), indicatorTop + AndroidUtilities.dp(7f), cornerRadius, cornerRadius, indicatorPaint)
            }
        }
    }
}
