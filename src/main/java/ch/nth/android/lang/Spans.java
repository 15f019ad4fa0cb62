/*
 * Builds styled text on top of the Android builder. Constructors span the whole starting text, and
 * each append overload spans only the range it adds. Every instance span uses the one shared flag
 * field, exclusive-exclusive unless setFlag changed it. findAndSpan adds a fresh factory span over
 * each match already in the text. The static spanText helpers build a separate immutable
 * SpannableString with a fixed exclusive flag and do not use the field.
 */
package ch.nth.android.lang;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Provides unlimited spans of same flag
 */
public class Spans extends SpannableStringBuilder {
    /*
     * -------------------------------------------------------------------------------------------
     * Inner Classes
     * -------------------------------------------------------------------------------------------
     */

    public interface SpanFactory {
        /**
         * Called once per match in findAndSpan, so each occurrence can get its own span object
         * rather than one shared instance.
         */
        Object getSpan();
    }

    /*
     * -------------------------------------------------------------------------------------------
     * Member variables
     * -------------------------------------------------------------------------------------------
     */

    private int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

    /*
     * -------------------------------------------------------------------------------------------
     * Constructors
     * -------------------------------------------------------------------------------------------
     */

    /**
     * Creates a new string builder with a length of 0.
     */
    public Spans() {
        super("");
    }

    public Spans(CharSequence text) {
        super(text == null ? "" : text);
    }

    /**
     * Applies the span to the whole text with the current flag
     */
    public Spans(CharSequence text, Object span) {
        // A single non-array span selects this overload over the varargs one; Java picks
        // fixed-arity matches first.
        super(text == null ? "" : text);

        if (span != null) {
            setSpan(span, 0, length());
        }
    }

    public Spans(CharSequence text, Object... spans) {
        super(text == null ? "" : text);

        if (spans != null) {
            for (Object span : spans) {
                setSpan(span, 0, length());
            }
        }
    }

    /*
     * -------------------------------------------------------------------------------------------
     * Append methods
     * -------------------------------------------------------------------------------------------
     */

    /**
     * Appends text and applies the spans to it with the current flag
     */
    public Spans append(CharSequence text, Object... spans) {
        // Null or empty text adds nothing and sets no spans, so a chain of calls continues
        // unchanged.
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        // Taken before appending, so the spans cover only the new text: with "ab" present,
        // appending "cd" spans 2 to 4.
        int start = length();
        super.append(text);

        if (spans != null) {
            int end = length();
            for (Object span : spans) {
                if (span != null) {
                    setSpan(span, start, end);
                }
            }
        }
        return this;
    }

    public Spans append(CharSequence text, Object span) {
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        int start = length();
        super.append(text);

        if (span != null) {
            setSpan(span, start, length());
        }
        return this;
    }

    @Override
    public Spans append(CharSequence text) {
        // Overridden so the return type is Spans and chained styled appends keep working after a
        // plain append.
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        super.append(text);

        return this;
    }

    /*
     * -------------------------------------------------------------------------------------------
     * Public methods
     * -------------------------------------------------------------------------------------------
     */

    public void setFlag(int flag) {
        // Spans set earlier keep the flag they were given.
        this.flag = flag;
    }

    /*
     * -------------------------------------------------------------------------------------------
     * Span helpers
     * -------------------------------------------------------------------------------------------
     */

    private void setSpan(Object span, int start, int end) {
        // Every instance span goes through here to pick up the current flag.
        setSpan(span, start, end, flag);
    }

    /**
     * Applies a new span from the factory to every occurrence of the given text
     */
    @SuppressWarnings("unused")
    public Spans findAndSpan(CharSequence find, SpanFactory factory) {
        if (TextUtils.isEmpty(find) || factory == null) {
            return this;
        }
        // Matching uses the plain String contents, so existing spans do not affect which text
        // matches.
        String sFind = find.toString();
        int len = find.length();

        int index = 0;
        while (index != -1) {
            index = toString().indexOf(sFind, index);
            if (index != -1) {
                setSpan(factory.getSpan(), index, index + len);
                // Skipping past the match makes matches non-overlapping: "aaa" searched for "aa"
                // spans only 0 to 2.
                index = index + len;
            }
        }
        return this;
    }

    /*
     * -------------------------------------------------------------------------------------------
     * Static functions
     * -------------------------------------------------------------------------------------------
     */

    public static SpannableString spanText(CharSequence text, Object... spans) {
        // Null is treated as empty text, so a span of length zero is set at position 0.
        if (text == null) {
            text = "";
        }
        SpannableString string = new SpannableString(text);
        if (spans != null) {
            for (Object span : spans) {
                // The flag is fixed here because a static method cannot read the instance flag.
                string.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return string;
    }

    public static SpannableString spanText(CharSequence text, Object span) {
        if (text == null) {
            text = "";
        }
        SpannableString string = new SpannableString(text);
        if (span != null) {
            string.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return string;
    }
}
