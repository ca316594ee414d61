package org.telegram.ui.Components;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

/** One page of a login screen; the screen shows one page at a time and slides between them. */
public class SlideView extends LinearLayout {

    public SlideView(Context context) {
        super(context);
    }

    /** The page is about to show with these parameters (restore: they come from saved state). */
    public void setParams(Bundle params, boolean restore) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onResume() {
    }

    /** The screen's "next" action on this page. */
    public void onNextPressed(String code) {
    }

    /** True lets the screen leave the page (force: the page must not ask first). */
    public boolean onBackPressed(boolean force) {
        return true;
    }

    public boolean onBackPressed() {
        return onBackPressed(false);
    }
}
