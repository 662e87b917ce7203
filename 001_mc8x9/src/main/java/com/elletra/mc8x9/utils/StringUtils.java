/*
 * Tells whether a string is null or has no characters.
 */
package com.elletra.mc8x9.utils;

public class StringUtils {
    public static boolean isNullOrEmpty(String string) {
        return string == null || string.length() == 0;
    }
}
