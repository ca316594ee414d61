/*
 * Holds the current language, built once from the device's default locale when the single instance
 * is created, plus static helpers for resource strings, flags and dates. The constructor also sets
 * the static isRTL flag and both date formatters from that locale, so isRTL reflects the locale
 * only after the constructor has run. String lookups and formatting return a "LOC_ERR: " text with
 * the resource id instead of throwing.
 */
package org.telegram.messenger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Texts from the string resources, and the current language's codes and date formats. */
public class LocaleController {
    /**
     * Stays false until a LocaleController has been constructed.
     */
    public static boolean isRTL = false;

    public static class LocaleInfo {
        /** "zh_cn", "zh_tw", "en", ... */
        public String shortName;
        public String langCode;
        public String pluralLangCode;

        public String getLangCode() {
            return langCode;
        }
    }

    private static volatile LocaleController Instance;

    private final LocaleInfo currentLocaleInfo = new LocaleInfo();
    public SimpleDateFormat formatterStats;
    public SimpleDateFormat generalFormator;

    public static LocaleController getInstance() {
        LocaleController localInstance = Instance;
        if (localInstance == null) {
            synchronized (LocaleController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new LocaleController();
                }
            }
        }
        return localInstance;
    }

    public LocaleController() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        // Chinese in Taiwan, Hong Kong, Macau or the Hant script becomes "zh-tw", other Chinese
        // "zh-cn"; other locales keep the bare language, so en_US gives "en".
        if ("zh".equals(lang)) {
            String country = locale.getCountry();
            boolean traditional = "TW".equals(country) || "HK".equals(country) || "MO".equals(country) || "Hant".equals(locale.getScript());
            currentLocaleInfo.langCode = traditional ? "zh-tw" : "zh-cn";
        } else {
            currentLocaleInfo.langCode = lang;
        }
        currentLocaleInfo.pluralLangCode = currentLocaleInfo.langCode;
        // The short name only swaps '-' for '_', giving "zh_tw", "zh_cn" or the plain language
        // code.
        currentLocaleInfo.shortName = currentLocaleInfo.langCode.replace('-', '_');
        // "iw" is checked next to "he" because Java can report Hebrew under the older code.
        isRTL = "ar".equals(lang) || "fa".equals(lang) || "he".equals(lang) || "iw".equals(lang);
        formatterStats = new SimpleDateFormat("MMM dd yyyy, HH:mm", locale);
        generalFormator = new SimpleDateFormat("yyyy-MM-dd", locale);
    }

    public LocaleInfo getCurrentLocaleInfo() {
        return currentLocaleInfo;
    }

    public static String getString(String key, int res) {
        return getString(res);
    }

    public static String getString(int res) {
        // A missing resource or an unset context ends in the catch and gives "LOC_ERR: " with the
        // id.
        try {
            return ApplicationLoader.applicationContext.getString(res);
        } catch (Exception e) {
            FileLog.e(e);
            return "LOC_ERR: " + res;
        }
    }

    public static String formatString(String key, int res, Object... args) {
        return formatString(res, args);
    }

    public static String formatString(int res, Object... args) {
        try {
            // Format errors such as missing arguments also end in the "LOC_ERR: " text;
            // String.format uses the default locale.
            return String.format(getString(res), args);
        } catch (Exception e) {
            FileLog.e(e);
            return "LOC_ERR: " + res;
        }
    }

    /** The flag emoji of a two-letter country code, e.g. "CN"; null for anything else. */
    public static String getLanguageFlag(String countryCode) {
        if (countryCode == null || countryCode.length() != 2) {
            return null;
        }
        StringBuilder flag = new StringBuilder();
        for (char c : countryCode.toUpperCase().toCharArray()) {
            if (c < 'A' || c > 'Z') {
                return null;
            }
            // Each letter maps to a regional indicator symbol, so 'C' becomes 0x1F1E6 + 2;
            // lower-case input works because it is upper-cased first.
            flag.appendCodePoint(0x1F1E6 + c - 'A');
        }
        return flag.toString();
    }

    /** A birth date in unix seconds as "yyyy-MM-dd"; 0 (none) gives an empty text. */
    public static String getBirthday(int date) {
        // Multiplying by 1000L keeps the milliseconds in long range, and the date is formatted in
        // the device's time zone.
        return date == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date * 1000L);
    }

    public static String getCurrentYear() {
        // The year comes from the device's current time zone.
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }
}
