/*
 * Builds the action bar's row of items and routes taps on them. Each item's id travels as its view
 * tag and reaches the bar's item-click listener, unless the item opens its own sub menu or search
 * field instead.
 */
package org.telegram.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import org.telegram.messenger.AndroidUtilities;

/** The row of items at the end of an action bar. */
public class ActionBarMenu extends LinearLayout {
    final ActionBar parentActionBar;

    public ActionBarMenu(Context context, ActionBar actionBar) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        parentActionBar = actionBar;
    }

    public ActionBarMenuItem addItem(int id, int icon) {
        // Icon items get a fixed width of 48 dp; text items size to their text.
        return addItem(id, icon, null, AndroidUtilities.dp(48), null);
    }

    public ActionBarMenuItem addItem(int id, Drawable drawable) {
        return addItem(id, 0, null, AndroidUtilities.dp(48), drawable);
    }

    public ActionBarMenuItem addItem(int id, CharSequence text) {
        return addItem(id, 0, text, LayoutParams.WRAP_CONTENT, null);
    }

    public ActionBarMenuItem addItemWithWidth(int id, int icon, int width, CharSequence title) {
        ActionBarMenuItem item = addItem(id, icon, null, width, null);
        item.setContentDescription(title);
        return item;
    }

    private ActionBarMenuItem addItem(int id, int icon, CharSequence text, int width, Drawable drawable) {
        ActionBarMenuItem menuItem = new ActionBarMenuItem(getContext(), this, parentActionBar.getItemsColor(), text);
        // The id is boxed into the tag, and onItemClick casts it back to Integer.
        menuItem.setTag(id);
        if (drawable != null) {
            menuItem.setIcon(drawable);
        } else if (icon != 0) {
            menuItem.setIcon(icon);
        }
        addView(menuItem, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        menuItem.setOnClickListener(view -> onItemClick((ActionBarMenuItem) view));
        return menuItem;
    }

    private void onItemClick(ActionBarMenuItem item) {
        // A sub menu takes precedence over a search field. Either one keeps the tap from reaching
        // the bar's listener.
        if (item.hasSubMenu()) {
            item.toggleSubMenu();
        } else if (item.isSearchField()) {
            item.toggleSearch();
        } else if (parentActionBar.getActionBarMenuOnItemClick() != null) {
            parentActionBar.getActionBarMenuOnItemClick().onItemClick((Integer) item.getTag());
        }
    }

    void onSubItemClick(int id) {
        // Sub item ids go to the same listener as item ids, so the listener cannot tell a sub item
        // from an item with the same id.
        if (parentActionBar.getActionBarMenuOnItemClick() != null) {
            parentActionBar.getActionBarMenuOnItemClick().onItemClick(id);
        }
    }

    void setItemsColor(int color) {
        // Only ActionBarMenuItem children are recolored; any other child is left alone.
        for (int a = 0; a < getChildCount(); a++) {
            if (getChildAt(a) instanceof ActionBarMenuItem) {
                ((ActionBarMenuItem) getChildAt(a)).setIconColor(color);
            }
        }
    }
}
