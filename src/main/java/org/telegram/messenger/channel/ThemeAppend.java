package org.telegram.messenger.channel;

import java.util.HashMap;

/**
 * A distribution channel's own theme colours, added to the theme's by key. This build's channel has
 * none of its own.
 */
public class ThemeAppend {

    public static void appendTheme(HashMap<String, Integer> colors) {
    }
}
