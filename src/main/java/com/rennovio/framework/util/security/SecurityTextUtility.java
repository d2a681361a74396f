package com.rennovio.framework.util.security;

public class SecurityTextUtility {

    /**
     * Returns the first and last characters around a fixed three-star mask, so the masked length
     * never reveals the original length. A null argument throws.
     */
    public static String getCenterBlockedText(String str) {

        String strBlockedData = "";

        // keep only the first and last characters; single characters just get the mask appended
        if (str.length() > 1) {
            strBlockedData = str.replaceAll("^(.{1})(.*)(.{1})$", "$1***$3");
        } else {
            strBlockedData = str + "***";
        }
        return strBlockedData;
    }

    /**
     * Returns the first three characters followed by the mask. Values of three characters or fewer
     * are returned whole with the mask appended.
     */
    public static String getEndBlockedText(String str) {
        String strBlockedData = "";
        // keep only the first three characters; shorter values just get the mask appended
        if (str.length() > 3) {
            strBlockedData = str.replaceAll("^(.{3})(.*)$", "$1***");
        } else {
            strBlockedData = str + "***";
        }
        return strBlockedData;
    }
}
