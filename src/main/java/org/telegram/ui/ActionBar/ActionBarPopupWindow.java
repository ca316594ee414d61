/*
 * Wraps a vertical list of views in a popup that opens below its anchor item. ActionBarMenuItem
 * adds sub item views to the layout one by one, then builds a new window around it each time the
 * sub menu opens.
 */
package org.telegram.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/** The drop-down that shows an action bar item's sub items. */
public class ActionBarPopupWindow extends PopupWindow {

    public static class ActionBarPopupWindowLayout extends FrameLayout {
        private final LinearLayout linearLayout;

        public ActionBarPopupWindowLayout(Context context) {
            super(context);
            setBackgroundColor(Theme.getColor("dialogBackground"));
            linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            addView(linearLayout);
        }

        public void addItem(View view) {
            linearLayout.addView(view);
        }
    }

    public ActionBarPopupWindow(ActionBarPopupWindowLayout layout) {
        // The window is sized to its content.
        super(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take input while it shows, and outside touches reach it
        // so a tap elsewhere can close it. The transparent background leaves the layout's own
        // color visible.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
