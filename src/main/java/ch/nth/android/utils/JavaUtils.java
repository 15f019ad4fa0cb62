package ch.nth.android.utils;

import java.io.Closeable;

/**
 * Java specific utilities
 */
public class JavaUtils {
    /** log tag */
    private static final String TAG = "JavaUtils";

    /** Prevent object instantiation */
    private JavaUtils() {
        // helper class
    }

    /**
     * Null maps to 0, consistent with equal(), which treats two nulls as equal.
     */
    public static int hashCode(Object object) {
        return object == null ? 0 : object.hashCode();
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Closes any {@link java.io.Closeable} object quietly, i.e. when an exception is thrown, it is catched and muted.
     * @param closeable object
     */
    public static void closeQuietly(Closeable closeable) {
        // Only Exception is caught; Errors still propagate.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            // can be ignored
        }
    }

    /**
     * Left pad a String with another one for a specified length.
     *
     * @param str       the String to left pad
     * @param size      the desired size of the String
     * @param padStr    the String to fill the original str one
     * @return the left padded String with a specified length
     */
    public static String leftPad(String str, int size, String padStr) {
        if (str == null) {
            return null;
        } else {
            // padStr must be non-null whenever str is, since its length is read before checking
            // whether padding is needed.
            int padLen = padStr.length();
            int pads = size - str.length();
            if (pads <= 0) {
                return str;
            } else if (pads == padLen) {
                return padStr.concat(str);
            } else if (pads < padLen) {
                // padStr "abc" with 2 pads needed gives "ab" followed by str.
                return padStr.substring(0, pads).concat(str);
            } else {
                char[] padding = new char[pads];
                char[] padChars = padStr.toCharArray();

                // padStr repeats cyclically: str "x", size 4 and padStr "ab" give "abax". An empty
                // padStr reaching this loop throws ArithmeticException from the modulo.
                for (int i = 0; i < pads; ++i) {
                    padding[i] = padChars[i % padLen];
                }

                return (new String(padding)).concat(str);
            }
        }
    }
}
