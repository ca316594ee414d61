/*
 * Keeps a GradientDrawable as the text cursor and reapplies it after every change of colour,
 * height or width, so the field's cursor follows these setters. The hint setters pass straight
 * through to EditText.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

/** A text field whose cursor's colour, height and width and whose hint are set in code. */
public class EditTextBoldCursor extends EditTextCaption {
    private final GradientDrawable cursorDrawable = new GradientDrawable();
    private float cursorWidth = 2f;

    public EditTextBoldCursor(Context context) {
        super(context, null);
        cursorDrawable.setColor(0xff54a1db);
        applyCursor();
    }

    private void applyCursor() {
        // The width is given in dp and converted to pixels rounding up, for example 2dp at density
        // 2.75 gives ceil(5.5) = 6px. The height keeps whatever setCursorSize set last.
        cursorDrawable.setSize((int) Math.ceil(cursorWidth * getResources().getDisplayMetrics().density), cursorDrawable.getIntrinsicHeight());
        // setTextCursorDrawable exists only from Android 10 (API 29). On older versions the
        // setters change the drawable but not the field's cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextCursorDrawable(cursorDrawable);
        }
    }

    public void setCursorColor(int color) {
        cursorDrawable.setColor(color);
        applyCursor();
    }

    public void setCursorSize(int value) {
        cursorDrawable.setSize(cursorDrawable.getIntrinsicWidth(), value);
        applyCursor();
    }

    public void setCursorWidth(float width) {
        cursorWidth = width;
        applyCursor();
    }

    public void setHintText(CharSequence text) {
        setHint(text);
    }

    public void setHintColor(int color) {
        setHintTextColor(color);
    }
}
