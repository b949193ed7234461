/*
 * Small text helpers: a blank test and display formatting for names.
 */
package com.belsalix.odoq.util;

public class StringUtils {

    // True for null and for blank text.
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    // The name as shown under an answer: trimmed, its first letter in upper case.
    public static String formatName(String name) {
        if (isEmpty(name)) {
            return "";
        }
        String trimmed = name.trim();
        // For example "  abc " becomes "Abc"; a one-letter name works too, because substring(1) is
        // then empty.
        return Character.toUpperCase(trimmed.charAt(0)) + trimmed.substring(1);
    }

}
