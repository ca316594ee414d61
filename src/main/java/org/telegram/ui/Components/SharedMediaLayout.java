package org.telegram.ui.Components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.R;
import org.telegram.ui.ActionBar.Theme;

/** The shared media of a dialog; this part of the app uses only its empty list stub. */
public class SharedMediaLayout {

    /** The text shown when a list of the dialog's shared items is empty; type 6 is groups in common. */
    public static View createEmptyStubView(Context context, int currentType, long dialog_id, Theme.ResourcesProvider resourcesProvider) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText));
        textView.setPadding(AndroidUtilities.dp(40), 0, AndroidUtilities.dp(40), 0);
        if (currentType == 6) {
            textView.setText(LocaleController.getString("NoGroupsInCommon", R.string.NoGroupsInCommon));
        }
        return textView;
    }
}
