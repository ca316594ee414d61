/*
 * Styles a TextView as a notice: 15dp centred text, 20dp side and 12dp vertical padding, and a
 * rounded background with 8dp corners. It has no show logic of its own, so the caller must display
 * it.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.ActionBar.Theme;

/** A short notice in a dark rounded box, shown as a toast. */
public class HintAlertView extends TextView {

    public HintAlertView(Context context) {
        super(context);
        setTextColor(0xffffffff);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        setGravity(Gravity.CENTER);
        setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(12), AndroidUtilities.dp(20), AndroidUtilities.dp(12));
        setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(8), 0xcc000000));
    }
}
