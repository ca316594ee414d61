/*
 * Turns typed phone numbers into a display form. The constructor reads the set of calling codes
 * once from the countries.txt asset, stripExceptNumbers keeps only ASCII digits, and format uses
 * both to split off a country code and group the digits that remain. getInstance hands out one
 * shared instance, so the asset is read once unless the constructor is called directly. If reading
 * fails, the error is logged and the set keeps only the lines read so far, possibly none; format
 * then finds no code for numbers whose code it lacks.
 */
package org.telegram.PhoneFormat;

import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.FileLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;

/** Phone numbers as digits only, and as "+code number" with the number in groups for display. */
public class PhoneFormat {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PhoneFormat Instance;
    private final HashSet<String> countryCodes = new HashSet<>();

    public static PhoneFormat getInstance() {
        PhoneFormat localInstance = Instance;
        if (localInstance == null) {
            synchronized (PhoneFormat.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new PhoneFormat();
                }
            }
        }
        return localInstance;
    }

    /** Reads the calling codes of countries.txt ("code;shortname;name" lines). */
    public PhoneFormat() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(ApplicationLoader.applicationContext.getAssets().open("countries.txt")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the text before the first ';' is kept, and repeated codes collapse into one
                // entry of the set.
                countryCodes.add(line.split(";")[0]);
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /**
     * Drops everything but '0' to '9', including '+', spaces and non-ASCII digits; null gives
     * null, and text with no digits gives "".
     */
    public static String stripExceptNumbers(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                res.append(c);
            }
        }
        return res.toString();
    }

    /**
     * "+8613800138000" becomes "+86 138-0013-8000": the country code (the longest one of the
     * country list that the number starts with), then the rest in groups of three, four and four.
     */
    public String format(String orig) {
        String digits = stripExceptNumbers(orig);
        // With no digits the input comes back unchanged, so "abc" stays "abc" rather than becoming
        // "+".
        if (digits == null || digits.isEmpty()) {
            return orig;
        }
        int codeLength = 0;
        // Tries prefixes of four digits down to one and stops at the first listed code, so the
        // longest wins; with no match codeLength stays 0 and all digits form the rest.
        for (int length = Math.min(4, digits.length()); length > 0 && codeLength == 0; length--) {
            if (countryCodes.contains(digits.substring(0, length))) {
                codeLength = length;
            }
        }
        StringBuilder res = new StringBuilder("+").append(digits, 0, codeLength);
        String rest = digits.substring(codeLength);
        int[] groups = {3, 4, 4};
        int start = 0;
        // The first group gets a space and later ones a dash, so rest "13800138000" gives "
        // 138-0013-8000" and "12345" gives " 123-45"; an empty rest leaves only "+" and the code.
        for (int a = 0; a < groups.length && start < rest.length(); a++) {
            res.append(a == 0 ? " " : "-");
            // The last group takes every remaining digit, so a 12-digit rest ends in a five-digit
            // group.
            int end = a == groups.length - 1 ? rest.length() : Math.min(rest.length(), start + groups[a]);
            res.append(rest, start, end);
            start = end;
        }
        return res.toString();
    }
}
