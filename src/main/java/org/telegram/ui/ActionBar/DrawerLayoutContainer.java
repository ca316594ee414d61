/*
 * Stacks the screens' layout and a side menu view in one frame, showing or hiding the menu on
 * request. setDrawerLayout must come first: until then, opening and closing do nothing and
 * isDrawerOpened stays false.
 */
package org.telegram.ui.ActionBar;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the screens' layout and the side menu, which opens over them from the left. */
public class DrawerLayoutContainer extends FrameLayout {
    private View drawerLayout;
    private boolean drawerOpened;

    public DrawerLayoutContainer(Context context) {
        super(context);
    }

    public void setDrawerLayout(View layout) {
        drawerLayout = layout;
        // The menu starts GONE, so it takes no space; it is as wide as its content and fills the
        // height.
        drawerLayout.setVisibility(GONE);
        addView(drawerLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void openDrawer(boolean fast) {
        if (drawerLayout != null) {
            drawerLayout.setVisibility(VISIBLE);
            // Brought to the front so it draws over views added after it.
            drawerLayout.bringToFront();
            drawerOpened = true;
        }
    }

    public void closeDrawer(boolean fast) {
        if (drawerLayout != null) {
            drawerLayout.setVisibility(GONE);
            drawerOpened = false;
        }
    }

    public boolean isDrawerOpened() {
        return drawerOpened;
    }
}
