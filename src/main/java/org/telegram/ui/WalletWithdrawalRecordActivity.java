/*
 * Lists the user's withdrawal records in a scrolling column. createView builds the list container
 * and starts loadRecords at once. loadRecords requests the records through the RPM controller,
 * lets Gson parse them via a TypeToken, and hands the list to showRecords on the UI thread.
 * showRecords rebuilds every row from scratch. A failed request is ignored, so the list just stays
 * empty.
 */
package org.telegram.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.R;
import org.telegram.messenger.RpmModelKt;
import org.telegram.messenger.RpmResponse;
import org.telegram.messenger.redpacket.WithdrawRecordData;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.LayoutHelper;

/** The user's withdrawal applications, newest first: amount, date, and whether it is still under review. */
public class WalletWithdrawalRecordActivity extends BaseFragment {
    /**
     * Created in createView before loadRecords runs, because the result callback writes rows into
     * it.
     */
    private LinearLayout listLayout;

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("WithdrawHistory", R.string.WithdrawHistory));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);
        fragmentView = scrollView;
        loadRecords();
        return fragmentView;
    }

    private void loadRecords() {
        // The anonymous TypeToken subclass keeps the nested generic type at runtime, so Gson can
        // build a list of WithdrawRecordData.
        Type type = new TypeToken<RpmResponse<ArrayList<WithdrawRecordData>>>() {}.getType();
        // The success callback only posts to the UI thread. It returns null because the callback
        // must return a value.
        getRpmController().<ArrayList<WithdrawRecordData>>sendRpmRequest(RpmModelKt.HEADER_WALLET_APPLY_RECORD, type, records -> {
            AndroidUtilities.runOnUIThread(() -> showRecords(records));
            return null;
        }, (code, message) -> null);
    }

    private void showRecords(ArrayList<WithdrawRecordData> records) {
        // Old rows are removed first, so a second delivery replaces the list instead of appending
        // to it.
        listLayout.removeAllViews();
        if (records == null) {
            return;
        }
        Context context = listLayout.getContext();
        for (WithdrawRecordData record : records) {
            LinearLayout row = new LinearLayout(context);
            row.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite));
            row.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
            // A width of 0 with weight 1 makes the amount fill the leftover space and pushes the
            // date to the right edge. For an amount of 12.5 the text reads "￥12.5".
            row.addView(recordText(context, "￥" + record.getAmount(), Theme.key_windowBackgroundWhiteBlackText), LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f));
            // create_time is in seconds; it is turned into a string for getDateFromSeconds, which
            // formats the date.
            row.addView(recordText(context, getRpmController().getDateFromSeconds(String.valueOf(record.getCreate_time())), Theme.key_windowBackgroundWhiteGrayText));
            // Only state 0 adds the under-review label; rows in any other state show just the
            // amount and the date.
            if (record.getState() == 0) {
                row.addView(recordText(context, LocaleController.getString("UnderReview", R.string.UnderReview), Theme.key_windowBackgroundWhiteGrayText), LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 0, 0, 0));
            }
            // The bottom margin of 1 lets the gray scroll background show between the white rows
            // as a divider.
            listLayout.addView(row, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 0, 0, 1));
        }
    }

    private TextView recordText(Context context, String text, String colorKey) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTextColor(Theme.getColor(colorKey));
        textView.setText(text);
        return textView;
    }
}
