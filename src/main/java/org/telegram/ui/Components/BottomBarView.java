/*
 * Builds a horizontal bar of five equally weighted tabs, with one Item per NAV_TYPE stored in
 * items by its ordinal. A tap first asks the Delegate and marks the tab as checked only when the
 * Delegate returns true. checkIndex records the checked type, and updateColor then tints every
 * tab's icon and title from theme keys. The constructor hides Home and Discover, and also Contacts
 * when BuildVars.needdrawer() is true; checkSelfNeedShow reports whether more than one tab is
 * still visible. Unread counts appear as badges over the Chats and Contacts tabs.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.BuildVars;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.R;
import org.telegram.ui.ActionBar.Theme;

/** The main screen's tab bar: Contacts, Chats, Home, Discover and Me, with unread badges. */
public class BottomBarView extends LinearLayout {

    /**
     * Each ordinal is also the tab's index in items, and SETTING is the tab titled Me.
     */
    public enum NAV_TYPE {
        CONTACTS, DIALOGS, HOME, DISCOVER, SETTING
    }

    public interface Delegate {
        /** A tab was tapped; false keeps the current tab. */
        boolean onCheckedChange(NAV_TYPE type);
    }

    /**
     * One tab: an icon above a title in a column filling the frame, with a badge laid over the
     * top, centred and then pushed 14dp to the right.
     */
    private class Item extends FrameLayout {
        final NAV_TYPE type;
        final ImageView iconView;
        final TextView titleView;
        final TextView badgeView;

        Item(Context context, NAV_TYPE type, int icon, String title) {
            super(context);
            this.type = type;
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);
            iconView = new ImageView(context);
            iconView.setImageResource(icon);
            column.addView(iconView, LayoutHelper.createLinear(24, 24, Gravity.CENTER_HORIZONTAL, 0, 5, 0, 0));
            titleView = new TextView(context);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            titleView.setText(title);
            column.addView(titleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 2, 0, 0));
            addView(column, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
            badgeView = new TextView(context);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            badgeView.setTextColor(0xffffffff);
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setMinWidth(AndroidUtilities.dp(16));
            badgeView.setPadding(AndroidUtilities.dp(4), 0, AndroidUtilities.dp(4), 0);
            badgeView.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(8), 0xfff44336));
            badgeView.setVisibility(GONE);
            addView(badgeView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 16, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 14, 2, 0, 0));
            // The tab changes only when a delegate is set and accepts the tap; without a delegate,
            // taps do nothing.
            setOnClickListener(v -> {
                if (delegate != null && delegate.onCheckedChange(this.type)) {
                    checkIndex(this.type, true);
                }
            });
        }

        void setCounter(int count) {
            badgeView.setVisibility(count > 0 ? VISIBLE : GONE);
            // Counts above 99 show as "99+", for example 150 gives "99+". Zero or a negative count
            // hides the badge.
            badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    /**
     * One slot per enum value, filled by addItem in the constructor, so every later lookup by
     * ordinal finds an Item.
     */
    private final Item[] items = new Item[NAV_TYPE.values().length];
    private Delegate delegate;
    /**
     * Stays null until checkIndex runs, so at first no tab matches and every tab gets the
     * unchecked colour.
     */
    private NAV_TYPE checked;

    public BottomBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        addItem(context, NAV_TYPE.CONTACTS, R.drawable.tab_contacts, LocaleController.getString("Contacts", R.string.Contacts));
        addItem(context, NAV_TYPE.DIALOGS, R.drawable.tab_chats, LocaleController.getString("Chats", R.string.Chats));
        addItem(context, NAV_TYPE.HOME, R.drawable.tab_home, LocaleController.getString("Home", R.string.app_label_home_2));
        addItem(context, NAV_TYPE.DISCOVER, R.drawable.tab_discover, LocaleController.getString("Discover", R.string.Discover));
        addItem(context, NAV_TYPE.SETTING, R.drawable.tab_me, LocaleController.getString("Me", R.string.Me));
        // Items are hidden only after all five have been added, so each lookup in showItem finds
        // its slot filled.
        if (BuildVars.needdrawer()) {
            showItem(NAV_TYPE.CONTACTS, false);
        }
        showItem(NAV_TYPE.HOME, false);
        showItem(NAV_TYPE.DISCOVER, false);
        updateColor();
    }

    private void addItem(Context context, NAV_TYPE type, int icon, String title) {
        Item item = new Item(context, type, icon, title);
        items[type.ordinal()] = item;
        // Width 0 with weight 1 shares the bar equally among the visible tabs, because GONE tabs
        // take no space.
        addView(item, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1f));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Marks the tab as the current one. */
    public void checkIndex(NAV_TYPE type, boolean animated) {
        checked = type;
        updateColor();
    }

    public void showItem(NAV_TYPE type, boolean show) {
        items[type.ordinal()].setVisibility(show ? VISIBLE : GONE);
    }

    public void setHomeTitle(String title) {
        items[NAV_TYPE.HOME.ordinal()].titleView.setText(title);
    }

    public void setDialogUnreadCounter(int count) {
        items[NAV_TYPE.DIALOGS.ordinal()].setCounter(count);
    }

    public void setContactUnreadCounter(int count) {
        items[NAV_TYPE.CONTACTS.ordinal()].setCounter(count);
    }

    /** Whether the bar has tabs to switch between, so that it belongs on screen. */
    public boolean checkSelfNeedShow() {
        // Example: after the constructor, Contacts, Chats and Me remain visible, giving 3 and
        // true. With needdrawer() true, Chats and Me give 2, which is still true. A single visible
        // tab gives false.
        int visible = 0;
        for (Item item : items) {
            if (item.getVisibility() == VISIBLE) {
                visible++;
            }
        }
        return visible > 1;
    }

    /**
     * Reads the theme colours on every call, so calling it again repaints the bar with the current
     * theme.
     */
    public void updateColor() {
        setBackgroundColor(Theme.getColor("key_nav_tab_bg"));
        for (Item item : items) {
            boolean isChecked = item.type == checked;
            int color = Theme.getColor(isChecked ? "key_nav_tab_checked" : "key_nav_tab_unchecked");
            item.titleView.setTextColor(color);
            // SRC_IN replaces the colour of the icon's opaque pixels with the tab colour while
            // keeping its shape.
            item.iconView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
    }
}
