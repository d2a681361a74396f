// Stand-in for the outside native browser library: helpers.
package chrriis.common;

import java.nio.charset.StandardCharsets;

public class Utils {
    private Utils() {
    }

    /** The text with every character but letters, digits and -_.!~*'() written as %XX (UTF-8). */
    public static String encodeURL(String s) {
        StringBuilder b = new StringBuilder();
        for (byte c : s.getBytes(StandardCharsets.UTF_8)) {
            int ch = c & 0xff;
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
                    || "-_.!~*'()".indexOf(ch) >= 0) {
                b.append((char) ch);
            } else {
                b.append('%').append(Character.toUpperCase(Character.forDigit(ch >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(ch & 0xf, 16)));
            }
        }
        return b.toString();
    }
}
