// Stand-in for the outside graph-editing library: only the members the project calls.
package com.ralrotro.util;

/**
 * Checks of the running Java and small string helpers.
 */
public final class TSSystem {

    private TSSystem() {
    }

    private static int majorVersion() {
        String v = System.getProperty("java.specification.version", "1.8");
        if (v.startsWith("1.")) {
            v = v.substring(2);
        }
        int dot = v.indexOf('.');
        return Integer.parseInt(dot < 0 ? v : v.substring(0, dot));
    }

    public static boolean isJava2() {
        return majorVersion() >= 2;
    }

    public static boolean isJVM13orAbove() {
        return majorVersion() >= 3;
    }

    public static boolean isJVM14orAbove() {
        return majorVersion() >= 4;
    }

    /**
     * Replaces every occurrence of what in text by with.
     */
    public static String replace(String text, String what, String with) {
        if (text == null || what == null || what.length() == 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int at;
        while ((at = text.indexOf(what, from)) >= 0) {
            sb.append(text, from, at).append(with);
            from = at + what.length();
        }
        return sb.append(text.substring(from)).toString();
    }

    /**
     * Fails when the condition does not hold.
     */
    public static void tsAssert(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("assertion failed");
        }
    }
}
