package ch.nth.android.utils;

import android.util.Log;

import java.util.regex.Pattern;

/**
 * Null-tolerant wrappers around java.util.regex. A null pattern, a null sequence or a pattern that
 * does not compile yields false instead of an exception.
 */
public class RegexUtils {
    /**
     * Regular expressions evaluation modes.
     */
    private enum RegexMode {
        /**
         * MATCH requires the whole sequence to match. FIND succeeds on any matching subsequence.
         */
        MATCH, FIND
    }

    private static final String TAG = "RegexUtils";

    /** Prevent object instantiation */
    private RegexUtils() {
        // helper class
    }

    /**
     * Determines if the given sequence matches this pattern.
     *
     * @param pattern    pattern with rules used for the matching
     * @param sequence   character sequence that should match the pattern rules
     * @return true if the sequence matches the pattern, false otherwise
     */
    public static boolean regexMatch(String pattern, CharSequence sequence) {
        // The String overloads compile the pattern on every call. Pass a precompiled Pattern when
        // the same expression is checked repeatedly.
        return regexCheck(pattern, sequence, RegexMode.MATCH);
    }

    /**
     * Determines if the given sequence matches this pattern.
     *
     * @param pattern    precompiled pattern used for the matching
     * @param sequence   character sequence that should match the pattern rules
     * @return true if the sequence matches the pattern, false otherwise
     */
    public static boolean regexMatch(Pattern pattern, CharSequence sequence) {
        return regexCheck(pattern, sequence, RegexMode.MATCH);
    }

    /**
     * Determines if the given sequence contains a subsequence, matching this pattern does not need to use
     * the full sequence. It will return true on the first occurrence found.
     * For using ^ and $ to check the beginning or end of a whole sequence, you have to surround it with a group,
     * e.g. (^\\d{11}$).
     * @param pattern    pattern with rules used for the matching
     * @param sequence   character sequence that should match the pattern rules
     * @return true if the sequence matches the pattern, false otherwise
     */
    public static boolean regexFind(String pattern, CharSequence sequence) {
        return regexCheck(pattern, sequence, RegexMode.FIND);
    }

    /**
     * Determines if the given sequence contains a subsequence, matching this pattern does not need to use
     * the full sequence. It will return true on the first occurrence found.
     * For using ^ and $ to check the beginning or end of a whole sequence, you have to surround it with a group,
     * e.g. (^\\d{11}$).
     * @param pattern    precompiled pattern used for the matching
     * @param sequence   character sequence that should match the pattern rules
     * @return true if the sequence matches the pattern, false otherwise
     */
    public static boolean regexFind(Pattern pattern, CharSequence sequence) {
        return regexCheck(pattern, sequence, RegexMode.FIND);
    }

    //----------------------------------------------------------------------------------------------
    // Helper methods
    //----------------------------------------------------------------------------------------------

    /**
     * Returns true if the given character sequence matches the given regular expression, false otherwise.
     * Note: If you want to use ^ and $ to check the beginning or end of a whole sequence, you have to wrap it with
     * a group (using brackets).
     *
     * @param rePattern regular expression to use as match criteria
     * @param sequence  the character sequence to evaluate the regular expression on
     * @return true if the given character sequence matches the given regular expression, false otherwise
     */
    private static boolean regexCheck(String rePattern, CharSequence sequence, RegexMode mode) {
        if (rePattern == null) {
            return false;
        }

        // Stays null if compiling fails, so the Pattern overload returns false for an invalid
        // expression.
        Pattern compiledPattern = null;
        try {
            // compile the pattern and match it with the provided regex
            compiledPattern = Pattern.compile(rePattern);
        } catch (Exception e) {
            // The caller only sees false, so an invalid pattern cannot be told apart from a
            // non-matching sequence except through this log entry.
            Log.w(TAG, "exception while compiling a regex pattern", e);
        }
        return regexCheck(compiledPattern, sequence, mode);
    }
    /**
     * Returns true if the given character sequence matches the given regular expression, false otherwise.
     * Note: If you want to use ^ and $ to check the beginning or end of a whole sequence, you have to wrap it with
     * a group (using brackets).
     *
     * @param compiledPattern compiled regular expression to use as match criteria
     * @param sequence  the character sequence to evaluate the regular expression on
     * @return true if the given character sequence matches the given regular expression, false otherwise
     */
    private static boolean regexCheck(Pattern compiledPattern, CharSequence sequence, RegexMode mode) {
        if (compiledPattern == null || sequence == null) {
            return false;
        }

        // A new Matcher is created per call. A shared Pattern is immutable and can be used from
        // several threads.
        switch (mode){
            case MATCH:
                return compiledPattern.matcher(sequence).matches();
            case FIND:
                return compiledPattern.matcher(sequence).find();
            // Unreachable with the two current modes. A mode added without a case here makes every
            // check return false.
            default:
                return false;
        }
    }
}
