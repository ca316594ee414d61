/*
 * Turns an EditText's hint into a smaller label drawn above the text once the field has content.
 * Each edit runs updateHint. The first non-empty text builds a StaticLayout of the hint, adds its
 * height to the top padding and clears the real hint. Clearing the text removes the layout,
 * subtracts that padding and restores the hint. onDraw paints the layout whenever it exists. Focus
 * listeners set from outside are stored in a field and called from an internal listener registered
 * in init.
 */
package org.telegram.ui.Components

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.text.Editable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import org.telegram.messenger.AndroidUtilities

@SuppressLint("AppCompatCustomView")
class TextInputView(context: Context,attrs : AttributeSet?) : EditText(context,attrs){

    /**
     * True while the hint is shown the normal way, and false while it is drawn as the label above
     * the text.
     */
    private var hintStyleDefault = true
    private var promptHintTextColor = -1
    private val hintTextPaint : TextPaint by lazy { TextPaint().apply {
        isAntiAlias = true
    } }
    private var hintText : CharSequence = ""

    init {
        // The internal listener goes to super, so it stays in place when outside callers use the
        // overridden setter below, which only stores their listener.
        super.setOnFocusChangeListener { v, hasFocus ->
            onFocusChangeListener?.onFocusChange(v,hasFocus)
        }
        addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable?) {
                updateHint()
            }
        })
    }

    fun setPromptHintTextColor(color:Int){
        promptHintTextColor = color
        hintTextPaint.color = color
    }
    /**
     * This records exactly how much top padding the label added, so it can be taken away again
     * when the text is cleared.
     */
    private var additionTopPadding = 0

    private fun updateHint() {
         // The switch happens only on the first non-empty text. Later edits leave the label and
         // padding as they are.
         if (text.toString().isNotEmpty()) {
             if (hintStyleDefault) {
                 hintStyleDefault = false
                 if (hintLayout == null) {
                     makeHintLayout()
                 }
                 // makeHintLayout above read hint, so it must run before hint is cleared here. The
                 // text is saved in hintText so it can be restored later.
                 hintText = hint
                 hint = ""
             }
        } else if(text.toString().isEmpty() && !hintStyleDefault){
            hintStyleDefault = true
            hintLayout = null
            // Removing the recorded amount brings the padding back to its earlier value, for
            // example from 42px back to 12px.
            setPadding(paddingLeft,paddingTop - additionTopPadding,paddingRight,paddingBottom)
            additionTopPadding = 0
            hint = hintText
            hintText = ""
        }
    }

    private var hintLayout : StaticLayout? = null
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if(hintLayout != null){
            canvas.save()
            // The label is placed at the left padding and 6dp from the top, inside the space that
            // the added top padding opened.
            canvas.translate(paddingLeft.toFloat(),AndroidUtilities.dpf2(6f))
            hintLayout?.draw(canvas)
            canvas.restore()
        }
    }

    private fun makeHintLayout(){
        // Before the first measure pass measuredWidth is 0, which makes this negative, so any
        // value below 1 becomes 0.
        var innerWidth = measuredWidth - compoundPaddingLeft - compoundPaddingRight
        if (innerWidth < 1) {
            innerWidth = 0
        }
        // The label uses 65% of the text size, so 20px text gives a 13px label.
        hintTextPaint.textSize = textSize * 0.65f
        // StaticLayout.Builder needs API 23. On older versions this method builds no layout, so
        // hintLayout stays null and the padding is not changed.
        if (Build.VERSION.SDK_INT >= 23) {
            val createStaticLayoutBuilder = StaticLayout.Builder.obtain(hint, 0, hint.length, hintTextPaint, innerWidth)
                .setAlignment(getLayoutAlignment())
                .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
                .setIncludePad(includeFontPadding)
                .setBreakStrategy(breakStrategy)
                .setHyphenationFrequency(hyphenationFrequency)
                .setMaxLines(maxLines)
            if (Build.VERSION.SDK_INT >= 29) {
                createStaticLayoutBuilder.setTextDirection(textDirectionHeuristic)
            }
            if (Build.VERSION.SDK_INT >= 26) {
                createStaticLayoutBuilder.setJustificationMode(getJustificationMode())
            }
            val ellipsize = ellipsize
            // Ellipsizing is applied only when the view has no key listener, and it then uses the
            // same inner width.
            if (ellipsize != null && keyListener == null) {
                createStaticLayoutBuilder.setEllipsize(ellipsize).setEllipsizedWidth(innerWidth)
            }
            val staticLayout = createStaticLayoutBuilder.build()
            // For example, a 30px label over 12px top padding gives 42px.
            additionTopPadding = staticLayout.height
            setPadding(paddingLeft,paddingTop+additionTopPadding,paddingRight,paddingBottom)
            hintLayout = staticLayout
        }
    }
    /**
     * Converts the view's text alignment, and for TEXT_ALIGNMENT_GRAVITY its horizontal gravity,
     * into the alignment StaticLayout expects. For example, Gravity.CENTER masks to
     * CENTER_HORIZONTAL and gives ALIGN_CENTER. Any gravity value that is not listed falls back to
     * ALIGN_NORMAL.
     */
    private fun getLayoutAlignment() : Layout.Alignment{
        when (getTextAlignment()) {
            TEXT_ALIGNMENT_GRAVITY -> {
                val gravity : Int = getGravity() and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK

                return  when (gravity) {
                    Gravity.CENTER_HORIZONTAL -> Layout.Alignment.ALIGN_CENTER
                    Gravity.START -> Layout.Alignment.ALIGN_NORMAL
                    Gravity.END -> Layout.Alignment.ALIGN_OPPOSITE
                    Gravity.LEFT -> Layout.Alignment.ALIGN_NORMAL
                    Gravity.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
                    else -> Layout.Alignment.ALIGN_NORMAL
                }
            }
            TEXT_ALIGNMENT_TEXT_START -> return Layout.Alignment.ALIGN_NORMAL
            TEXT_ALIGNMENT_TEXT_END -> return Layout.Alignment.ALIGN_OPPOSITE
            TEXT_ALIGNMENT_CENTER -> return Layout.Alignment.ALIGN_CENTER
            // View-start alignment depends on layout direction. In right-to-left layout the start
            // is the opposite edge, so it maps to ALIGN_OPPOSITE.
            TEXT_ALIGNMENT_VIEW_START -> return if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) Layout.Alignment.ALIGN_OPPOSITE else Layout.Alignment.ALIGN_NORMAL
            TEXT_ALIGNMENT_VIEW_END -> return if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) Layout.Alignment.ALIGN_NORMAL else Layout.Alignment.ALIGN_OPPOSITE
            else -> return Layout.Alignment.ALIGN_NORMAL
        }
    }

    private var onFocusChangeListener : OnFocusChangeListener ?= null
    /**
     * The listener is not passed to super, so the one registered in init keeps receiving focus
     * events and forwards them to the stored listener.
     */
    override fun setOnFocusChangeListener(l: OnFocusChangeListener?) {
        onFocusChangeListener = l
    }
}
