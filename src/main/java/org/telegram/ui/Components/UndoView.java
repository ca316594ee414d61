/*
 * Shows a rounded dark bar with a message and an optional Undo button, then hides it after
 * SHOW_TIME milliseconds. showWithAction fills the text, stores the undo callback and schedules
 * hideRunnable. hide is called by that timer with false or by the Undo button with true; it
 * cancels the schedule, hides the bar and runs the stored callback only on undo. The callback is
 * cleared on every hide, so it runs at most once per showing.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.R;
import org.telegram.ui.ActionBar.Theme;

/**
 * A bar at the bottom of a screen that tells what just happened and offers to undo it for a few
 * seconds.
 */
public class UndoView extends FrameLayout {
    public static final int ACTION_QR_SESSION_ACCEPTED = 11;
    private static final int SHOW_TIME = 5000;

    private final TextView infoTextView;
    private final TextView undoButton;
    private Runnable undoAction;
    /**
     * Kept as a single instance so cancelRunOnUIThread removes the exact runnable that was posted;
     * a fresh lambda at each call would not match.
     */
    private final Runnable hideRunnable = () -> hide(false);

    public UndoView(Context context) {
        super(context);
        setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(6), 0xe6363636));
        infoTextView = new TextView(context);
        infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        infoTextView.setTextColor(0xffffffff);
        addView(infoTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 16, 12, 80, 12));
        undoButton = new TextView(context);
        undoButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        undoButton.setTextColor(0xff66bffa);
        undoButton.setText(LocaleController.getString("Undo", R.string.Undo).toUpperCase());
        undoButton.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12));
        undoButton.setOnClickListener(v -> hide(true));
        addView(undoButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        // Starts hidden, so a hide before any showWithAction returns early and runs nothing.
        setVisibility(GONE);
    }

    /** Shows what the action did; undoAction runs if the user taps Undo before the bar hides. */
    public void showWithAction(long did, int action, Object infoObject, Object infoObject2, Runnable undoAction) {
        // Cancels an earlier pending hide, so a second call restarts the five-second timer instead
        // of hiding early.
        AndroidUtilities.cancelRunOnUIThread(hideRunnable);
        this.undoAction = undoAction;
        // Any other action value leaves the message text as it was.
        if (action == ACTION_QR_SESSION_ACCEPTED) {
            infoTextView.setText(LocaleController.getString("AuthAnotherClientOk", R.string.AuthAnotherClientOk));
        }
        // The Undo button appears only when there is something to run.
        undoButton.setVisibility(undoAction != null ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        AndroidUtilities.runOnUIThread(hideRunnable, SHOW_TIME);
    }

    public void hide(boolean undo) {
        AndroidUtilities.cancelRunOnUIThread(hideRunnable);
        // Makes repeated calls harmless: once the bar is hidden the callback cannot run again.
        if (getVisibility() != VISIBLE) {
            return;
        }
        setVisibility(GONE);
        if (undo && undoAction != null) {
            undoAction.run();
        }
        undoAction = null;
    }
}
