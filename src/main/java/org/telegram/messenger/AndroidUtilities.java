/*
 * Static helpers shared by the UI. checkDisplaySize fills the shared density, displaySize,
 * displayMetrics and statusBarHeight fields, and the dp conversions read density, so until it runs
 * they use a density of 1. The static block runs it only if the application context already exists
 * when the class loads; ApplicationLoader.onCreate runs it again. The UI-thread methods post to
 * ApplicationLoader.applicationHandler, which must be set before they are called. The rest wrap
 * keyboard, window, clipboard, typeface, animation and telephony services, with a typeface cache
 * as the one other piece of shared state.
 */
package org.telegram.messenger;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;

import kotlin.text.Regex;

/** Screen metrics, UI-thread posting, keyboard, clipboard and text helpers. */
public class AndroidUtilities {
    /**
     * Starts at 1 so dp values equal pixels before checkDisplaySize has run.
     */
    public static float density = 1;
    public static Point displaySize = new Point();
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    public static int statusBarHeight = 0;
    /**
     * Guarded by synchronizing on the map itself in getTypeface.
     */
    private static final HashMap<String, Typeface> typefaceCache = new HashMap<>();

    static {
        if (ApplicationLoader.applicationContext != null) {
            checkDisplaySize(ApplicationLoader.applicationContext, null);
        }
    }

    public static void checkDisplaySize(Context context, Configuration newConfiguration) {
        displayMetrics = context.getResources().getDisplayMetrics();
        density = displayMetrics.density;
        displaySize.set(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the dimension is missing, and then statusBarHeight keeps its
        // earlier value, 0 at start.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
    }

    /**
     * Rounds up: with density 2.75, dp(10) is ceil(27.5) = 28.
     */
    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(density * value);
    }

    /**
     * Rounds down where dp rounds up: with density 2.75, dp2(10) is 27.
     */
    public static int dp2(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.floor(density * value);
    }

    public static float dpf2(float value) {
        return density * value;
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest dp: 28 px at density 2.75
     * is 10.18 + 0.5, giving 10.
     */
    public static int px2dp(int px) {
        return (int) (px / density + 0.5f);
    }

    public static boolean isTablet() {
        return false;
    }

    public static int getPhotoSize() {
        return 1280;
    }

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    public static void runOnUIThread(Runnable runnable, long delay) {
        // Even with no delay the runnable is queued behind pending work rather than run at once,
        // also when called on the UI thread.
        if (delay == 0) {
            ApplicationLoader.applicationHandler.post(runnable);
        } else {
            ApplicationLoader.applicationHandler.postDelayed(runnable, delay);
        }
    }

    public static void cancelRunOnUIThread(Runnable runnable) {
        // Removes only pending posts of this same Runnable object; one that is already running is
        // not stopped.
        ApplicationLoader.applicationHandler.removeCallbacks(runnable);
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus comes first so the input method attaches to this view before it is asked to show.
        view.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skips the hide call when no view is active with the input method.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static void setSoftInputMode(Activity activity, int mode) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setSoftInputMode(mode);
        }
    }

    public static void requestAdjustResize(Activity activity, int classGuid) {
        setSoftInputMode(activity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void requestAdjustPan(Activity activity, int classGuid) {
        setSoftInputMode(activity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public static void requestAdjustNothing(Activity activity, int classGuid) {
        setSoftInputMode(activity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * Only the light-status-bar bit changes; the other visibility flags of the decor view are
     * kept.
     */
    public static void setLightStatusBar(Window window, boolean enable) {
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (enable) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /** Turns each **text** into bold text, dropping the stars. */
    public static SpannableStringBuilder replaceTags(String str) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        int start;
        // Each pass removes an opening "**", then searches again in the shortened text, so end is
        // already in the new positions: "a **b** c" gives start 2, end 3 and bold "b" in "a b c".
        // An unmatched final "**" is removed without bolding anything.
        while ((start = builder.toString().indexOf("**")) != -1) {
            builder.delete(start, start + 2);
            int end = builder.toString().indexOf("**");
            if (end == -1) {
                break;
            }
            builder.delete(end, end + 2);
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static Typeface getTypeface(String assetPath) {
        synchronized (typefaceCache) {
            Typeface typeface = typefaceCache.get(assetPath);
            // A failed load caches Typeface.DEFAULT, so a bad path is logged once and not retried.
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), assetPath);
                } catch (Exception e) {
                    FileLog.e("Could not get typeface '" + assetPath + "'", e);
                    typeface = Typeface.DEFAULT;
                }
                typefaceCache.put(assetPath, typeface);
            }
            return typeface;
        }
    }

    public static void addToClipboard(CharSequence str) {
        ClipboardManager clipboard = (ClipboardManager) ApplicationLoader.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("label", str));
    }

    /** Android 13 and later show their own notice when an app copies text. */
    public static boolean shouldShowClipboardToast() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;
    }

    /** Shakes the view sideways, e.g. to point at a field whose input was refused. */
    public static void shakeView(View view, float x, int num) {
        if (view == null) {
            return;
        }
        // x is in dp; the view swings through 0, d, -d, d, -d and back to 0 over 300 ms.
        float d = dp(x);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, d, -d, d, -d, 0);
        animator.setDuration(300);
        animator.start();
    }

    public static boolean isSimAvailable() {
        TelephonyManager tm = (TelephonyManager) ApplicationLoader.applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Only a ready SIM counts; a missing telephony service gives false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** Digits with at most one decimal point, partial input included (e.g. "12." while typing). */
    public static Regex getNotStrictFloatRegex() {
        // Also matches "", "." and ".5", and rejects "1.2.3", "-1" and "1e3".
        return new Regex("^\\d*(\\.\\d*)?$");
    }
}
