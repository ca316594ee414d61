/*
 * Resolves colours by string key and builds shared drawables for a single day theme. getColor
 * checks the defaults table, then reads a six-digit hex colour at the start of the key's name, and
 * otherwise falls back to opaque black; the overload with a ResourcesProvider lets a screen
 * override any key first. The shape and selector helpers make drawables from those colours, and
 * createChatResources loads attach-menu icons into static fields that chat screens read.
 * isCurrentThemeDark and isCurrentThemeDay are constant, so callers always take the day branch.
 */
package org.telegram.ui.ActionBar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import org.telegram.messenger.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The day theme: colours by key, and the drawables the screens share. Keys such as
 * "day009FE9_dark7D8B99" or "key_8e8e92_9aa7b0" carry their day colour in their name; the others
 * have a default below.
 */
public class Theme {

    public interface ResourcesProvider {
        /**
         * Returns the override for a key, or null to fall back to Theme's own colour.
         */
        Integer getColor(String key);
    }

    public static final String key_windowBackgroundWhite = "windowBackgroundWhite";
    public static final String key_windowBackgroundGray = "windowBackgroundGray";
    public static final String key_windowBackgroundGrayShadow = "windowBackgroundGrayShadow";
    public static final String key_windowBackgroundWhiteBlackText = "windowBackgroundWhiteBlackText";
    public static final String key_windowBackgroundWhiteGrayText = "windowBackgroundWhiteGrayText";
    public static final String key_windowBackgroundWhiteGrayText4 = "windowBackgroundWhiteGrayText4";
    public static final String key_windowBackgroundWhiteHintText = "windowBackgroundWhiteHintText";
    public static final String key_windowBackgroundWhiteRedText = "windowBackgroundWhiteRedText";
    public static final String key_divider = "divider";
    public static final String key_dialogTopBackground = "dialogTopBackground";
    public static final String key_dialogTextBlue = "dialogTextBlue";
    public static final String key_actionBarDefault = "actionBarDefault";
    public static final String key_actionBarDefaultIcon = "actionBarDefaultIcon";
    public static final String key_actionBarDefaultTitle = "actionBarDefaultTitle";
    public static final String key_actionBarDefaultSelector = "actionBarDefaultSelector";
    public static final String key_actionBarActionModeDefault = "actionBarActionModeDefault";
    public static final String key_actionBarActionModeDefaultIcon = "actionBarActionModeDefaultIcon";
    public static final String key_actionBarActionModeDefaultSelector = "actionBarActionModeDefaultSelector";
    public static final String key_chat_messagePanelBackground = "chat_messagePanelBackground";

    /**
     * Filled once in the static block; getColor tries it before parsing the key's name.
     */
    private static final HashMap<String, Integer> defaultColors = new HashMap<>();
    /**
     * Optional key_ and day prefixes, then exactly six hex digits that must end the name or be
     * followed by an underscore; the digits are group 1.
     */
    private static final Pattern colorInName = Pattern.compile("^(?:key_)?(?:day)?([0-9a-fA-F]{6})(?:_|$)");

    static {
        defaultColors.put(key_windowBackgroundWhite, 0xffffffff);
        defaultColors.put(key_windowBackgroundGray, 0xfff0f0f0);
        defaultColors.put(key_windowBackgroundGrayShadow, 0xff000000);
        defaultColors.put(key_windowBackgroundWhiteBlackText, 0xff222222);
        defaultColors.put(key_windowBackgroundWhiteGrayText, 0xff838c96);
        defaultColors.put(key_windowBackgroundWhiteGrayText4, 0xff808080);
        // Some keys have no constant and are stored under their literal name, so lookups must
        // spell them exactly the same.
        defaultColors.put("windowBackgroundWhiteGrayText8", 0xff6d6d72);
        defaultColors.put(key_windowBackgroundWhiteHintText, 0xffa8a8a8);
        defaultColors.put(key_windowBackgroundWhiteRedText, 0xffcd5a5a);
        defaultColors.put("windowBackgroundWhiteRedText4", 0xffcf3030);
        defaultColors.put("windowBackgroundWhiteGreenText", 0xff26972c);
        defaultColors.put("windowBackgroundWhiteLinkText", 0xff2678b6);
        defaultColors.put("windowBackgroundWhiteLinkSelection", 0x3362a9e3);
        defaultColors.put(key_divider, 0xffd9d9d9);
        defaultColors.put("dialogBackground", 0xffffffff);
        defaultColors.put(key_dialogTopBackground, 0xff6fb2e5);
        defaultColors.put(key_dialogTextBlue, 0xff2f8cc9);
        defaultColors.put(key_actionBarDefault, 0xff527da3);
        defaultColors.put(key_actionBarDefaultIcon, 0xffffffff);
        defaultColors.put(key_actionBarDefaultTitle, 0xffffffff);
        defaultColors.put(key_actionBarDefaultSelector, 0xff406d94);
        defaultColors.put(key_actionBarActionModeDefault, 0xffffffff);
        defaultColors.put(key_actionBarActionModeDefaultIcon, 0xff676a6f);
        defaultColors.put(key_actionBarActionModeDefaultSelector, 0xfff0f0f0);
        defaultColors.put(key_chat_messagePanelBackground, 0xffffffff);
        defaultColors.put("chat_media_disable", 0xffb6b6ba);
        defaultColors.put("attachViewIconBg", 0xfff2f2f2);
        defaultColors.put("attachViewBg", 0xffffffff);
        defaultColors.put("rpm_detail_main_text", 0xff222222);
        defaultColors.put("rpm_detail_sub_text", 0xff8a8a8e);
        defaultColors.put("rpm_detail_button_background", 0xfff55545);
        defaultColors.put("rpm_detail_divider", 0xffe6e6e6);
        defaultColors.put("avatar_actionBarSelectorBlue", 0xffd64535);
        defaultColors.put("chats_actionPressedBackground", 0xff4b8fc7);
        // These key_ names hold no leading hex colour, so the pattern cannot read one and they
        // need an entry here.
        defaultColors.put("key_theme", 0xff009fe9);
        defaultColors.put("key_floatingButtonBg", 0xff009fe9);
        defaultColors.put("key_nav_tab_bg", 0xffffffff);
        defaultColors.put("key_nav_tab_checked", 0xff009fe9);
        defaultColors.put("key_nav_tab_unchecked", 0xff8e8e92);
        defaultColors.put("key_nav_tab_home_bg_checked", 0xff009fe9);
        defaultColors.put("key_nav_tab_home_bg_unchecked", 0xffb6b6ba);
        defaultColors.put("key_nav_tab_home_icon_checked", 0xffffffff);
        defaultColors.put("key_nav_tab_home_icon_unchecked", 0xffffffff);
    }

    public static Drawable dialogs_holidayDrawable;
    public static Drawable contacts_index_search_drawable;

    // The chat's attach menu icons; a banned one is its icon greyed, for chats that forbid media.
    public static Drawable chat_attachPhotosDrawable;
    public static Drawable chat_attachPhotosDrawableBanned;
    public static Drawable chat_attachCameraDrawable;
    public static Drawable chat_attachCameraDrawableBanned;
    public static Drawable chat_attachFileDrawable;
    public static Drawable chat_attachFileDrawableBanned;
    public static Drawable chat_attachVoteDrawable;
    public static Drawable chat_attachVoteDrawableBanned;
    public static Drawable chat_attachContactCardDrawable;
    public static Drawable chat_attachLocationDrawable;
    public static Drawable chat_attachSaveDrawable;
    public static Drawable chat_attachRedRpm;

    /** Loads the drawables the chat screens share, once. */
    public static void createChatResources(Context context) {
        // chat_attachRedRpm is assigned last, so once it is set all the icons above have already
        // been loaded.
        if (chat_attachRedRpm != null) {
            return;
        }
        chat_attachPhotosDrawable = context.getResources().getDrawable(R.drawable.attach_photo);
        // Banned copies are tinted with chat_media_disable, which defaults to 0xffb6b6ba.
        chat_attachPhotosDrawableBanned = getThemedDrawable(context, R.drawable.attach_photo, "chat_media_disable");
        chat_attachCameraDrawable = context.getResources().getDrawable(R.drawable.attach_camera);
        chat_attachCameraDrawableBanned = getThemedDrawable(context, R.drawable.attach_camera, "chat_media_disable");
        chat_attachFileDrawable = context.getResources().getDrawable(R.drawable.attach_file);
        chat_attachFileDrawableBanned = getThemedDrawable(context, R.drawable.attach_file, "chat_media_disable");
        chat_attachVoteDrawable = context.getResources().getDrawable(R.drawable.attach_vote);
        chat_attachVoteDrawableBanned = getThemedDrawable(context, R.drawable.attach_vote, "chat_media_disable");
        chat_attachContactCardDrawable = context.getResources().getDrawable(R.drawable.attach_contact);
        chat_attachLocationDrawable = context.getResources().getDrawable(R.drawable.attach_location);
        chat_attachSaveDrawable = context.getResources().getDrawable(R.drawable.attach_save);
        chat_attachRedRpm = context.getResources().getDrawable(R.drawable.attach_redpacket);
    }

    public static int getColor(String key) {
        // Order: table entry, then colour in the name, then opaque black. For example
        // "day009FE9_dark7D8B99" has no entry, so the pattern takes 009FE9 and the result is
        // 0xff009fe9.
        Integer color = defaultColors.get(key);
        if (color != null) {
            return color;
        }
        Matcher matcher = colorInName.matcher(key);
        if (matcher.find()) {
            // Six hex digits are at most 0xffffff, so parseInt cannot overflow, and OR-ing in
            // 0xff000000 makes the colour fully opaque.
            return 0xff000000 | Integer.parseInt(matcher.group(1), 16);
        }
        // A key with neither an entry nor a leading colour, such as a misspelt name, comes out
        // opaque black.
        return 0xff000000;
    }

    public static int getColor(String key, ResourcesProvider resourcesProvider) {
        // A provider's non-null answer wins; a null provider or a null answer falls back to
        // getColor(key).
        Integer color = resourcesProvider != null ? resourcesProvider.getColor(key) : null;
        return color != null ? color : getColor(key);
    }

    public static boolean isCurrentThemeDark() {
        return false;
    }

    public static boolean isCurrentThemeDay() {
        return true;
    }

    public static Drawable createRoundRectDrawable(int rad, int defaultColor) {
        GradientDrawable drawable = new GradientDrawable();
        // The radius is in pixels, and the whole shape is filled with the one colour.
        drawable.setCornerRadius(rad);
        drawable.setColor(defaultColor);
        return drawable;
    }

    public static Drawable createCircleDrawable(int size, int color) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        // size sets the intrinsic width and height, giving the circle a natural size when callers
        // size their bounds from it.
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        drawable.getPaint().setColor(color);
        return drawable;
    }

    public static Drawable createSelectorDrawable(int color) {
        return createSelectorDrawable(color, 1);
    }

    /** A ripple of the colour; type 1 fills the view's rectangle, the others a circle or no mask. */
    public static Drawable createSelectorDrawable(int color, int type) {
        // Only type 1 gets a mask; every other value leaves both content and mask null.
        Drawable mask = type == 1 ? new ColorDrawableMask() : null;
        return new RippleDrawable(ColorStateList.valueOf(color), null, mask);
    }

    public static Drawable createSimpleSelectorCircleDrawable(int size, int defaultColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state goes first because a StateListDrawable uses the first matching entry,
        // and the empty state set after it matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createCircleDrawable(size, pressedColor));
        drawable.addState(new int[]{}, createCircleDrawable(size, defaultColor));
        return drawable;
    }

    public static Drawable getThemedDrawable(Context context, int resId, String key) {
        // mutate() gives this drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource.
        Drawable drawable = context.getResources().getDrawable(resId).mutate();
        // SRC_IN keeps the icon's alpha shape and fills it entirely with the key's colour.
        drawable.setColorFilter(new PorterDuffColorFilter(getColor(key), PorterDuff.Mode.SRC_IN));
        return drawable;
    }

    /**
     * Solid opaque mask: a ripple uses only the mask's alpha, so a full white fill confines the
     * ripple to the drawable's bounds.
     */
    private static class ColorDrawableMask extends GradientDrawable {
        ColorDrawableMask() {
            setColor(0xffffffff);
        }
    }
}
