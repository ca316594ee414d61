/*
 * Lays out a top bar that is always 56 dp high. The title view is created up front, while the back
 * button and the menu are created on first use. The back button and the menu report taps through
 * one ActionBarMenuOnItemClick listener, with the back button reported as id -1. The item color
 * and item background color are stored so that a back button created later picks them up, and they
 * are applied at once to views that already exist.
 */
package org.telegram.ui.ActionBar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.Components.LayoutHelper;

/** A screen's top bar: back button, title and a menu of items; taps go to the screen's callback. */
public class ActionBar extends FrameLayout {

    /**
     * A class rather than an interface, so a screen overrides only what it needs. By default taps
     * do nothing and canOpenMenu allows the menu to open.
     */
    public static class ActionBarMenuOnItemClick {
        public void onItemClick(int id) {
        }

        public boolean canOpenMenu() {
            return true;
        }
    }

    BaseFragment parentFragment;
    private ImageView backButtonImageView;
    private final TextView titleTextView;
    private ActionBarMenu menu;
    private ActionBarMenuOnItemClick actionBarMenuOnItemClick;
    private boolean addToContainer = true;
    private boolean allowOverlayTitle;
    private boolean castShadows = true;
    private boolean forceSkipTouches;
    private boolean occupyStatusBar;
    /**
     * Starts as opaque white and tints the back button through a SRC_IN filter.
     */
    private int itemsColor = 0xffffffff;
    /**
     * 0 means no selector background. createBackButtonImage sets a background only when this is
     * not 0.
     */
    private int itemsBackgroundColor;
    /**
     * Holds the title separately from the text view so that an overlay title can be undone:
     * setTitleOverlayText with a null title shows lastTitle again.
     */
    private CharSequence lastTitle;

    public ActionBar(Context context) {
        super(context);
        titleTextView = new TextView(context);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView.setTextColor(Theme.getColor(Theme.key_actionBarDefaultTitle));
        // The title starts 72 dp from the left, past the 54 dp back button, and keeps 56 dp clear
        // on the right.
        addView(titleTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP, 72, 0, 56, 0));
    }

    public static int getCurrentActionBarHeight() {
        return AndroidUtilities.dp(56);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always forced to exactly 56 dp, whatever the parent offers, while the
        // width follows the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getCurrentActionBarHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While forceSkipTouches is set, every touch is intercepted, so the back button, the title
        // and the menu get none.
        return forceSkipTouches || super.onInterceptTouchEvent(ev);
    }

    /**
     * Creates the back button only once, and later calls return at once, which lets the getters
     * and setters below call it freely. The new button takes the current itemsColor and
     * itemsBackgroundColor.
     */
    private void createBackButtonImage() {
        if (backButtonImageView != null) {
            return;
        }
        backButtonImageView = new ImageView(getContext());
        backButtonImageView.setScaleType(ImageView.ScaleType.CENTER);
        backButtonImageView.setColorFilter(new PorterDuffColorFilter(itemsColor, PorterDuff.Mode.SRC_IN));
        backButtonImageView.setContentDescription("Back");
        if (itemsBackgroundColor != 0) {
            backButtonImageView.setBackground(Theme.createSelectorDrawable(itemsBackgroundColor));
        }
        addView(backButtonImageView, LayoutHelper.createFrame(54, 54, Gravity.LEFT | Gravity.TOP));
        backButtonImageView.setOnClickListener(v -> {
            if (actionBarMenuOnItemClick != null) {
                actionBarMenuOnItemClick.onItemClick(-1);
            }
        });
    }

    public ImageView getBackButton() {
        createBackButtonImage();
        return backButtonImageView;
    }

    public void setBackButtonImage(int resource) {
        createBackButtonImage();
        backButtonImageView.setImageResource(resource);
    }

    public void setBackButtonDrawable(Drawable drawable) {
        createBackButtonImage();
        backButtonImageView.setImageDrawable(drawable);
    }

    public void setTitle(CharSequence value) {
        lastTitle = value;
        titleTextView.setText(value);
    }

    public CharSequence getTitle() {
        return lastTitle;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setTitleColor(int color) {
        titleTextView.setTextColor(color);
    }

    /** Shows the overlay title (e.g. "Updating...") in place of the title while it is set. */
    public void setTitleOverlayText(String title, int titleId, Runnable action) {
        // Does nothing unless setAllowOverlayTitle(true) was called. For example, after
        // setTitle("Chats"), passing "Updating..." shows that text, and passing null then shows
        // "Chats" again.
        if (!allowOverlayTitle) {
            return;
        }
        titleTextView.setText(title != null ? title : lastTitle);
    }

    public ActionBarMenu createMenu() {
        // The menu is created once and docked on the right. Later calls return the same menu.
        if (menu == null) {
            menu = new ActionBarMenu(getContext(), this);
            addView(menu, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.RIGHT | Gravity.TOP));
        }
        return menu;
    }

    public void setActionBarMenuOnItemClick(ActionBarMenuOnItemClick listener) {
        actionBarMenuOnItemClick = listener;
    }

    public ActionBarMenuOnItemClick getActionBarMenuOnItemClick() {
        return actionBarMenuOnItemClick;
    }

    public void setAddToContainer(boolean value) {
        addToContainer = value;
    }

    public boolean shouldAddToContainer() {
        return addToContainer;
    }

    public void setAllowOverlayTitle(boolean value) {
        allowOverlayTitle = value;
    }

    public boolean isAllowOverlayTitle() {
        return allowOverlayTitle;
    }

    public void setCastShadows(boolean value) {
        castShadows = value;
    }

    public void setForceSkipTouches(boolean value) {
        forceSkipTouches = value;
    }

    public void setOccupyStatusBar(boolean value) {
        occupyStatusBar = value;
    }

    public boolean isActionModeShowed() {
        // Always false: this bar has no action mode.
        return false;
    }

    public void setItemsBackgroundColor(int color, boolean isActionMode) {
        // The color is stored for a back button created later and applied at once to one that
        // already exists. Menu items are not changed.
        itemsBackgroundColor = color;
        if (backButtonImageView != null) {
            backButtonImageView.setBackground(Theme.createSelectorDrawable(color));
        }
    }

    public void setItemsColor(int color, boolean isActionMode) {
        // Unlike the background color, the item color is also passed on to the menu when one
        // exists.
        itemsColor = color;
        if (backButtonImageView != null) {
            backButtonImageView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
        if (menu != null) {
            menu.setItemsColor(color);
        }
    }

    int getItemsColor() {
        return itemsColor;
    }
}
