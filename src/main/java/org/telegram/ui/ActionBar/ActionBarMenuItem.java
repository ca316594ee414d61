/*
 * Makes one action bar item that shows either an icon or a text, and decides what a tap on it
 * opens. addSubItem builds a popup layout on first use, and once it exists a tap calls
 * toggleSubMenu. A search-field item instead calls toggleSearch, which builds an EditText once and
 * attaches it to the owning action bar over the title. The search listener hears about expand,
 * collapse, typing and the search key.
 */
package org.telegram.ui.ActionBar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.Components.LayoutHelper;

/**
 * An action bar item: an icon or a text; it may open a menu of sub items or a search field that
 * stands in place of the title while it is open.
 */
public class ActionBarMenuItem extends FrameLayout {

    /**
     * Every callback has an empty default, so a subclass overrides only what it needs.
     * canCollapseSearch defaults to true, which lets a collapse go ahead.
     */
    public static class ActionBarMenuItemSearchListener {
        public void onSearchExpand() {
        }

        public boolean canCollapseSearch() {
            return true;
        }

        public void onSearchCollapse() {
        }

        public void onTextChanged(EditText editText) {
        }

        public void onSearchPressed(EditText editText) {
        }
    }

    private final ActionBarMenu parentMenu;
    private ImageView iconView;
    private TextView textView;
    private boolean isSearchField;
    private EditText searchField;
    private CharSequence searchFieldHint;
    private ActionBarMenuItemSearchListener listener;
    private ActionBarPopupWindow.ActionBarPopupWindowLayout popupLayout;
    private ActionBarPopupWindow popupWindow;

    public ActionBarMenuItem(Context context, ActionBarMenu menu, int iconColor, CharSequence text) {
        super(context);
        parentMenu = menu;
        // A text item gets only textView and an icon item only iconView; the other stays null.
        // That is why the setters below check for null, and why setIcon does nothing on a text
        // item.
        if (text != null) {
            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setTextColor(iconColor);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
            textView.setText(text);
            addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT));
        } else {
            iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.CENTER);
            // SRC_IN keeps the icon's shape and paints all of it in the one color.
            iconView.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
            addView(iconView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        }
    }

    public void setIcon(int resId) {
        if (iconView != null) {
            iconView.setImageResource(resId);
        }
    }

    public void setIcon(Drawable drawable) {
        if (iconView != null) {
            iconView.setImageDrawable(drawable);
        }
    }

    public void setIconColor(int color) {
        if (iconView != null) {
            iconView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setText(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /** The text size of a text item, in dp. */
    public void setTextSize(int size) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    // Sub items

    public TextView addSubItem(int id, CharSequence text) {
        // The popup layout is created with the first sub item. From then on hasSubMenu is true,
        // and taps on this item no longer send its own id to the bar's listener.
        if (popupLayout == null) {
            popupLayout = new ActionBarPopupWindow.ActionBarPopupWindowLayout(getContext());
        }
        TextView cell = new TextView(getContext());
        cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cell.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
        cell.setPadding(AndroidUtilities.dp(18), AndroidUtilities.dp(12), AndroidUtilities.dp(18), AndroidUtilities.dp(12));
        cell.setText(text);
        cell.setOnClickListener(v -> {
            // Closes the popup first, then reports the sub item's id through the menu.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            parentMenu.onSubItemClick(id);
        });
        popupLayout.addItem(cell);
        return cell;
    }

    boolean hasSubMenu() {
        return popupLayout != null;
    }

    void toggleSubMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        // Each opening builds a new window around the same layout, which keeps every sub item
        // added so far.
        popupWindow = new ActionBarPopupWindow(popupLayout);
        popupWindow.showAsDropDown(this);
    }

    // Search

    public ActionBarMenuItem setIsSearchField(boolean value, boolean wrapInScrollView) {
        isSearchField = value;
        return this;
    }

    boolean isSearchField() {
        return isSearchField;
    }

    public ActionBarMenuItem setActionBarMenuItemSearchListener(ActionBarMenuItemSearchListener listener) {
        this.listener = listener;
        return this;
    }

    public void setSearchFieldHint(CharSequence hint) {
        // The hint is stored so that a field created later by toggleSearch picks it up.
        searchFieldHint = hint;
        if (searchField != null) {
            searchField.setHint(hint);
        }
    }

    public EditText getSearchField() {
        return searchField;
    }

    /** Opens the search field over the title, or closes it. */
    public boolean toggleSearch() {
        ActionBar actionBar = parentMenu.parentActionBar;
        if (searchField == null) {
            searchField = new EditText(getContext());
            searchField.setSingleLine(true);
            searchField.setBackground(null);
            searchField.setTextColor(actionBar.getItemsColor());
            // The mask keeps the color's red, green and blue and caps alpha at 0x88. For example,
            // 0xFFFFFFFF gives the hint 0x88FFFFFF.
            searchField.setHintTextColor(actionBar.getItemsColor() & 0x88ffffff);
            searchField.setHint(searchFieldHint);
            searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchField.setOnEditorActionListener((v, actionId, event) -> {
                if (listener != null) {
                    // Every editor action counts as a search press and is consumed by returning
                    // true.
                    listener.onSearchPressed(searchField);
                }
                return true;
            });
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing is reported only while the field is attached to the bar. The
                    // setText("") on collapse runs before the field is removed, so the listener
                    // does see the text cleared.
                    if (listener != null && searchField.getParent() != null) {
                        listener.onTextChanged(searchField);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        if (searchField.getParent() == null) {
            // Attaching the field is what opens it: it fills the bar between its left and right
            // margins, and the title is hidden so the two never show together.
            actionBar.addView(searchField, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP, 72, 0, 56, 0));
            actionBar.getTitleTextView().setVisibility(INVISIBLE);
            if (listener != null) {
                listener.onSearchExpand();
            }
            AndroidUtilities.showKeyboard(searchField);
            // Returns true only when this call opened the field.
            return true;
        }
        // If canCollapseSearch returns false, the field stays open and the method still returns
        // false.
        if (listener == null || listener.canCollapseSearch()) {
            searchField.setText("");
            actionBar.removeView(searchField);
            actionBar.getTitleTextView().setVisibility(VISIBLE);
            AndroidUtilities.hideKeyboard(searchField);
            if (listener != null) {
                listener.onSearchCollapse();
            }
        }
        return false;
    }
}
