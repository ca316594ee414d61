package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/** A frame that tells its delegate the keyboard's height whenever its layout changes. */
public class SizeNotifierFrameLayout extends FrameLayout {

    public interface SizeNotifierFrameLayoutDelegate {
        void onSizeChanged(int keyboardHeight, boolean isWidthGreater);
    }

    private final Rect rect = new Rect();
    private SizeNotifierFrameLayoutDelegate delegate;

    public SizeNotifierFrameLayout(Context context) {
        super(context);
    }

    public void setDelegate(SizeNotifierFrameLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    /** The part of the screen below the window's visible frame, which the keyboard covers. */
    private int measureKeyboardHeight() {
        View rootView = getRootView();
        getWindowVisibleDisplayFrame(rect);
        if (rect.bottom == 0 && rect.top == 0) {
            return 0;
        }
        return Math.max(0, rootView.getHeight() - rect.bottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (delegate != null) {
            delegate.onSizeChanged(measureKeyboardHeight(), getWidth() > getHeight());
        }
    }
}
