/*
 * Collects the title, message, custom view and button settings in fields, through its setters or
 * its Builder, and turns them into views only in onCreate. onCreate stacks the title, a scrollable
 * message, the custom view and a right-aligned button row in one vertical layout. Each button runs
 * its listener and then dismisses the dialog. The spinner style skips all of that and shows only a
 * progress bar.
 */
package org.telegram.ui.ActionBar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.Components.LayoutHelper;

/**
 * The app's dialog: a title, a message or a custom view, and up to three text buttons. Progress
 * style 3 is a small spinner shown while a request runs.
 */
public class AlertDialog extends Dialog {
    /**
     * This style makes onCreate show a bare spinner and ignore every text, view and button that
     * was set.
     */
    public static final int ALERT_TYPE_SPINNER = 3;

    private final int progressViewStyle;
    private CharSequence title;
    private CharSequence message;
    private View customView;
    private CharSequence positiveButtonText;
    private CharSequence negativeButtonText;
    private CharSequence neutralButtonText;
    private DialogInterface.OnClickListener positiveButtonListener;
    private DialogInterface.OnClickListener negativeButtonListener;
    private DialogInterface.OnClickListener neutralButtonListener;
    private DialogInterface.OnClickListener onBackButtonListener;
    /**
     * Slot 0 holds the positive button, 1 the negative and 2 the neutral. A slot stays null until
     * onCreate builds that button.
     */
    private final TextView[] buttons = new TextView[3];
    private int backgroundColor;
    protected Drawable shadowDrawable;

    public AlertDialog(Context context, int progressStyle) {
        super(context);
        progressViewStyle = progressStyle;
        backgroundColor = Theme.getColor("dialogBackground");
        shadowDrawable = Theme.createRoundRectDrawable(AndroidUtilities.dp(10), backgroundColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // The window background uses the stored color, which setBackgroundColor may have
            // changed before the dialog was shown.
            getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        }
        if (progressViewStyle == ALERT_TYPE_SPINNER) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.addView(new ProgressBar(getContext()), LayoutHelper.createFrame(48, 48, Gravity.CENTER, 16, 16, 16, 16));
            setContentView(frameLayout);
            return;
        }
        // Any other non-zero style with nothing to show returns before setContentView, leaving the
        // window with no content.
        if (progressViewStyle != 0 && customView == null && title == null && message == null) {
            return;
        }
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        if (title != null) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            container.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, 19, 24, 0));
        }
        if (message != null) {
            TextView messageView = new TextView(getContext());
            messageView.setText(message);
            messageView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            ScrollView scrollView = new ScrollView(getContext());
            scrollView.addView(messageView);
            // The top margin is 19 when the message opens the dialog and 8 when it follows a
            // title. The scroll view lets a long message scroll.
            container.addView(scrollView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 24, title == null ? 19 : 8, 24, 8));
        }
        if (customView != null) {
            // The view is moved out of any parent it already has, since a view can have only one.
            if (customView.getParent() != null) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            container.addView(customView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }
        if (positiveButtonText != null || negativeButtonText != null || neutralButtonText != null) {
            LinearLayout buttonsLayout = new LinearLayout(getContext());
            buttonsLayout.setGravity(Gravity.RIGHT);
            // Buttons are added neutral, negative, positive, so with right gravity the positive
            // one ends up rightmost. A button with null text is skipped.
            addButton(buttonsLayout, 2, neutralButtonText, neutralButtonListener, DialogInterface.BUTTON_NEUTRAL);
            addButton(buttonsLayout, 1, negativeButtonText, negativeButtonListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(buttonsLayout, 0, positiveButtonText, positiveButtonListener, DialogInterface.BUTTON_POSITIVE);
            container.addView(buttonsLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 52, 8, 0, 8, 0));
        }
        setContentView(container);
    }

    private void addButton(LinearLayout layout, int index, CharSequence text, DialogInterface.OnClickListener listener, int which) {
        if (text == null) {
            return;
        }
        TextView button = new TextView(getContext());
        // The text is upper-cased with the default locale.
        button.setText(text.toString().toUpperCase());
        button.setTextColor(Theme.getColor(Theme.key_dialogTextBlue));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        button.setGravity(Gravity.CENTER);
        button.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
        button.setOnClickListener(v -> {
            // The listener runs before dismiss, so it still sees the dialog showing. Every button
            // closes the dialog, with or without a listener.
            if (listener != null) {
                listener.onClick(this, which);
            }
            dismiss();
        });
        buttons[index] = button;
        layout.addView(button, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT));
    }

    /** The button's view once the dialog is shown: BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. */
    public View getButton(int which) {
        // Any value other than positive or negative falls through to the neutral slot. The result
        // is null before onCreate, or for a button that was never given text.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                return buttons[0];
            case DialogInterface.BUTTON_NEGATIVE:
                return buttons[1];
            default:
                return buttons[2];
        }
    }

    @Override
    public void onBackPressed() {
        // The back listener hears BUTTON_NEGATIVE even when the dialog is not cancelable; whether
        // the dialog closes is left to Dialog.onBackPressed.
        if (onBackButtonListener != null) {
            onBackButtonListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
        super.onBackPressed();
    }

    /** Whether back and outside taps may close the dialog. */
    public void setCanCancel(boolean value) {
        setCancelable(value);
        setCanceledOnTouchOutside(value);
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    @Override
    public void setTitle(CharSequence text) {
        // The title is only stored, and onCreate is its sole reader, so a title set after the
        // dialog was created never reaches the screen. The same holds for setMessage and
        // setCustomView.
        title = text;
    }

    public void setMessage(CharSequence text) {
        message = text;
    }

    public void setCustomView(View view) {
        customView = view;
    }

    public static class Builder {
        private final AlertDialog alertDialog;

        public Builder(Context context) {
            alertDialog = new AlertDialog(context, 0);
        }

        public Builder(Context context, int progressViewStyle) {
            alertDialog = new AlertDialog(context, progressViewStyle);
        }

        public Context getContext() {
            return alertDialog.getContext();
        }

        public Builder setView(View view) {
            // The builder writes the dialog's fields directly. create and show return that same
            // instance, so setters called afterwards still act on it.
            alertDialog.customView = view;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            alertDialog.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            alertDialog.message = message;
            return this;
        }

        /** An animation above the text; this build has no animation player and shows the text alone. */
        public Builder setTopAnimation(int resId, int size, boolean autoRepeat, int backgroundColor) {
            return this;
        }

        /** A list of choices; a tap runs the listener with the choice's index and closes the dialog. */
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener onClickListener) {
            // The list becomes the custom view, so a later setView replaces it, and it replaces
            // any view set earlier.
            LinearLayout list = new LinearLayout(alertDialog.getContext());
            list.setOrientation(LinearLayout.VERTICAL);
            for (int a = 0; a < items.length; a++) {
                // The index is copied on each pass because the lambda can capture only an
                // effectively final value; item 0 reports which = 0.
                int which = a;
                TextView item = new TextView(alertDialog.getContext());
                item.setText(items[a]);
                item.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
                item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                item.setPadding(AndroidUtilities.dp(24), AndroidUtilities.dp(14), AndroidUtilities.dp(24), AndroidUtilities.dp(14));
                item.setOnClickListener(v -> {
                    if (onClickListener != null) {
                        onClickListener.onClick(alertDialog, which);
                    }
                    alertDialog.dismiss();
                });
                list.addView(item);
            }
            alertDialog.customView = list;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            alertDialog.positiveButtonText = text;
            alertDialog.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            alertDialog.negativeButtonText = text;
            alertDialog.negativeButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            alertDialog.neutralButtonText = text;
            alertDialog.neutralButtonListener = listener;
            return this;
        }

        public Builder setOnBackButtonListener(DialogInterface.OnClickListener listener) {
            alertDialog.onBackButtonListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            alertDialog.setOnDismissListener(onDismissListener);
            return this;
        }

        public AlertDialog create() {
            return alertDialog;
        }

        public AlertDialog show() {
            // Dialog.show triggers onCreate on the first show, which is when the collected fields
            // are turned into views.
            alertDialog.show();
            return alertDialog;
        }
    }
}
