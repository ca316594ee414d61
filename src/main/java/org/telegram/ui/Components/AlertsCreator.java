/*
 * Builds the app's alert dialogs with AlertDialog.Builder: plain message alerts, a connection-line
 * picker, an error alert, a not-verified notice, a year picker and a red packet error alert. Most
 * helpers first check the fragment and its activity, return null when either is missing, and show
 * the dialog through the fragment so it belongs to that screen. createNotVerityAlert only builds
 * its dialog and leaves showing it to the caller, while createYearPickerDialog shows its own
 * through the builder.
 */
package org.telegram.ui.Components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import org.telegram.messenger.LocaleController;
import org.telegram.messenger.R;
import org.telegram.messenger.SharedConfig;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.BaseFragment;

/** The app's ready-made alerts. */
public class AlertsCreator {

    public static AlertDialog.Builder createSimpleAlert(Context context, String text) {
        return createSimpleAlert(context, null, text);
    }

    public static AlertDialog.Builder createSimpleAlert(Context context, String title, String text) {
        // Returns null instead of a builder when context or text is missing, so callers must check
        // before calling create.
        if (context == null || text == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With no title given, the app name is used.
        builder.setTitle(title == null ? LocaleController.getString("AppName", R.string.AppName) : title);
        builder.setMessage(text);
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
        return builder;
    }

    public static Dialog showSimpleAlert(BaseFragment baseFragment, String text) {
        return showSimpleAlert(baseFragment, null, text);
    }

    public static Dialog showSimpleAlert(BaseFragment baseFragment, String title, String text) {
        // These checks also guarantee that createSimpleAlert below gets a non-null context and
        // text, so builder is never null here.
        if (text == null || baseFragment == null || baseFragment.getParentActivity() == null) {
            return null;
        }
        AlertDialog.Builder builder = createSimpleAlert(baseFragment.getParentActivity(), title, text);
        Dialog dialog = builder.create();
        baseFragment.showDialog(dialog);
        return dialog;
    }

    public static Dialog showSimpleAlertNoTitle(BaseFragment baseFragment, String text) {
        if (text == null || baseFragment == null || baseFragment.getParentActivity() == null) {
            return null;
        }
        // Unlike showSimpleAlert, no title is set at all, not even the app name.
        AlertDialog.Builder builder = new AlertDialog.Builder(baseFragment.getParentActivity());
        builder.setMessage(text);
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
        Dialog dialog = builder.create();
        baseFragment.showDialog(dialog);
        return dialog;
    }

    /** Lets the user pick the connection line; the callback gets the line picked. */
    public static void showConnectLineSelectorAlert(BaseFragment fragment, Utilities.Callback<Integer> onSelected) {
        if (fragment == null || fragment.getParentActivity() == null) {
            return;
        }
        // One entry per configured line, each the localized label followed by a 1-based number;
        // with CONNECT_LINES of 3 the items end in 1, 2 and 3.
        CharSequence[] lines = new CharSequence[SharedConfig.CONNECT_LINES];
        for (int a = 0; a < lines.length; a++) {
            lines[a] = LocaleController.getString("Line", R.string.Line) + (a + 1);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getParentActivity());
        builder.setItems(lines, (dialog, which) -> {
            SharedConfig.setConnectLine(which + 1);
            if (onSelected != null) {
                onSelected.run(which + 1);
            }
        });
        fragment.showDialog(builder.create());
    }

    /** Tells the user that the request failed, with the server's error text. */
    public static Dialog processError(int currentAccount, TLRPC.TL_error error, BaseFragment fragment, TLObject request, Object... args) {
        if (error == null || fragment == null) {
            return null;
        }
        // Only error.text reaches the user, on its own line below the generic error heading.
        return showSimpleAlert(fragment, LocaleController.getString("ErrorOccurred", R.string.ErrorOccurred) + "\n" + error.text);
    }

    /** Tells the user that this part opens once their identity is verified. */
    public static Dialog createNotVerityAlert(BaseFragment fragment, boolean cancelable) {
        // Needs a fragment that already has an activity; nothing is checked here.
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getParentActivity());
        builder.setTitle(LocaleController.getString("NotVerifiedTitle", R.string.NotVerifiedTitle));
        builder.setMessage(LocaleController.getString("NotVerifiedText", R.string.NotVerifiedText));
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
        AlertDialog dialog = builder.create();
        // cancelable decides whether back or a tap outside can dismiss the dialog.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    // Red packets

    public interface YearPickerDelegate {
        void didSelectYear(DialogInterface dialog, int year);
    }

    /** Lets the user pick one of the last five years, this one first. */
    public static Dialog createYearPickerDialog(Context context, YearPickerDelegate delegate) {
        // Item a shows the current year minus a, so the list runs from this year down through the
        // four before it.
        int year = Integer.parseInt(LocaleController.getCurrentYear());
        CharSequence[] years = new CharSequence[5];
        for (int a = 0; a < years.length; a++) {
            years[a] = LocaleController.formatString("YEAR", R.string.YEAR, String.valueOf(year - a));
        }
        // The tapped index maps back the same way: with current year Y, tapping the third item
        // (which is 2) reports Y - 2; the dialog is shown here and also returned.
        return new AlertDialog.Builder(context)
                .setItems(years, (dialog, which) -> delegate.didSelectYear(dialog, year - which))
                .show();
    }

    /** Tells why a red packet was not sent; OK runs onDone. */
    public static Dialog showErrorRedRpm(String errorText, BaseFragment fragment, Runnable onDone) {
        if (fragment == null || fragment.getParentActivity() == null) {
            return null;
        }
        String text;
        // Only the insufficient-balance code gets its own message; any other code is shown raw
        // below the generic error text.
        if ("RPM_BALANCE_NOT_ENOUGH".equals(errorText)) {
            text = LocaleController.getString("BalanceErr", R.string.BalanceErr);
        } else {
            text = LocaleController.getString("ErrorOccurred", R.string.ErrorOccurred) + "\n" + errorText;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getParentActivity());
        builder.setMessage(text);
        // onDone runs only when OK is tapped, not when the dialog is dismissed some other way.
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialog, which) -> {
            if (onDone != null) {
                onDone.run();
            }
        });
        // Returns whatever the fragment's showDialog returns.
        return fragment.showDialog(builder.create());
    }
}
