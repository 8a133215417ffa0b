package com.weldemex.kuozhi.v3.util;

public class AppUtil {

    /**
     * Text that is not a whole number counts as 0.
     */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The text of an HTML page without the blank space its markup leaves: runs of white space,
     * non-breaking ones too, become one space.
     */
    public static String removeHtmlSpace(String value) {
        return value.replace('\u00A0', ' ').replaceAll("\\s+", " ").trim();
    }
}
