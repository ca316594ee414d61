package org.telegram.ui.ActionBar;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Ties a view (or a callback) to a colour key. The app has one theme, so nothing recolours through
 * these yet; screens list them as the theme editor would read them.
 */
public class ThemeDescription {
    public static final int FLAG_BACKGROUND = 0x00000001;
    public static final int FLAG_BACKGROUNDFILTER = 0x00000002;
    public static final int FLAG_TEXTCOLOR = 0x00000004;
    public static final int FLAG_AB_ITEMSCOLOR = 0x00000008;
    public static final int FLAG_AB_TITLECOLOR = 0x00000010;
    public static final int FLAG_AB_SELECTORCOLOR = 0x00000020;
    public static final int FLAG_HINTTEXTCOLOR = 0x00000040;
    public static final int FLAG_CELLBACKGROUNDCOLOR = 0x00000080;
    public static final int FLAG_SELECTOR = 0x00001000;
    public static final int FLAG_DRAWABLESELECTEDSTATE = 0x00000100;
    public static final int FLAG_CHECKTAG = 0x00000200;

    public interface ThemeDescriptionDelegate {
        void didSetColor();
    }

    private final View viewToInvalidate;
    private final int changeFlags;
    private final ThemeDescriptionDelegate delegate;
    private final String currentKey;

    public ThemeDescription(View view, int flags, Class[] classes, Paint[] paint, Drawable[] drawables, ThemeDescriptionDelegate themeDescriptionDelegate, String key) {
        viewToInvalidate = view;
        changeFlags = flags;
        delegate = themeDescriptionDelegate;
        currentKey = key;
    }
}
