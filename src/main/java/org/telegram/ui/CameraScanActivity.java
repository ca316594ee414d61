/*
 * Runs a QR scanner screen that asks CameraDevice for a frame on a fixed delay while the fragment
 * is resumed, shows each frame in an ImageView and tries to decode it with zxing. onResume starts
 * the loop and onPause stops it, through the shared scanning flag and by cancelling the posted
 * runnable. scanFrame reposts itself until a frame decodes, then closes the fragment and passes
 * the text to the delegate. decodeQr is static, so it also works on any bitmap outside the loop.
 */
package org.telegram.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.R;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.LayoutHelper;

import standin.CameraDevice;

/**
 * The QR scanner, shown as a sheet: it takes frames from the camera while it is open, decodes them
 * with zxing and hands the first QR text it finds to the delegate, then closes.
 */
public class CameraScanActivity extends BaseFragment {
    /**
     * Delay passed to runOnUIThread before each scan attempt, both for the first one and after
     * every frame that yields no QR code.
     */
    private static final long FRAME_INTERVAL = 200;

    public interface CameraScanActivityDelegate {
        void didFindQr(String text);
    }

    private final CameraScanActivityDelegate delegate;
    private ImageView previewView;
    /**
     * True while a scan loop is scheduled; it stops onResume from posting a second loop and lets
     * an already queued scanFrame exit after onPause or a successful read.
     */
    private boolean scanning;
    /**
     * A single Runnable instance is kept so that cancelRunOnUIThread removes exactly the callback
     * that was posted.
     */
    private final Runnable scanRunnable = this::scanFrame;

    public CameraScanActivity(int type, CameraScanActivityDelegate delegate) {
        this.delegate = delegate;
    }

    public static void showAsSheet(BaseFragment parentFragment, boolean gallery, int type, CameraScanActivityDelegate delegate) {
        parentFragment.showAsSheet(new CameraScanActivity(type, delegate));
    }

    /** The QR text in the picture, or null. */
    public static String decodeQr(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Copies the pixels as packed ARGB ints, one per pixel, row by row; a 640×480 frame gives
        // 307200 entries, which RGBLuminanceSource turns into grey levels.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // zxing reports a missing or unreadable code by throwing, so any exception becomes null,
        // the same result as a null bitmap.
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("Scan", R.string.Scan));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(0xff000000);
        previewView = new ImageView(context);
        previewView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        frameLayout.addView(previewView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        TextView hint = new TextView(context);
        hint.setTextColor(0xffffffff);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hint.setText(LocaleController.getString("QRCodeScanHint", R.string.QRCodeScanHint));
        frameLayout.addView(hint, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 32));
        fragmentView = frameLayout;
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against a second scan chain when onResume runs again without an onPause in
        // between.
        if (!scanning) {
            scanning = true;
            AndroidUtilities.runOnUIThread(scanRunnable, FRAME_INTERVAL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        scanning = false;
        AndroidUtilities.cancelRunOnUIThread(scanRunnable);
    }

    private void scanFrame() {
        // The flag is checked again here because a callback may already be queued when onPause
        // clears it.
        if (!scanning) {
            return;
        }
        // A null frame skips decoding and simply schedules the next try.
        Bitmap frame = CameraDevice.takeFrame();
        if (frame != null) {
            previewView.setImageBitmap(frame);
            String text = decodeQr(frame);
            if (text != null) {
                // Clearing the flag first, together with the return below that skips the
                // reschedule, means no later attempt runs and the delegate gets one result.
                scanning = false;
                finishFragment();
                if (delegate != null) {
                    delegate.didFindQr(text);
                }
                return;
            }
        }
        AndroidUtilities.runOnUIThread(scanRunnable, FRAME_INTERVAL);
    }
}
