/*
 * Tests the Language enum's codes and the Spans builder. Spans covers appended text with the given
 * spans, finds matches with a span factory, and applies a settable flag. Span positions and flags
 * are read back through the Spanned interface.
 */
package ch.nth.android.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// The manifest's application class is not part of this build.
@Config(application = Application.class)
public class LangTest {

    private static void assertSpan(Spanned text, Object span, int start, int end) {
        assertEquals(start, text.getSpanStart(span));
        assertEquals(end, text.getSpanEnd(span));
    }

    private static int spanCount(Spanned text) {
        return text.getSpans(0, text.length(), Object.class).length;
    }

    @Test
    public void languageCodesAndSpansAsACallerUsesThem() {
        // ENGLISH is the default, and GERMAN's two-letter code is "DE".
        assertSame(Language.ENGLISH, Language.getDefault());
        assertEquals("DE", Language.valueOf("GERMAN").getTwoLetterCode());

        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan red = new ForegroundColorSpan(Color.RED);
        // The constructor covers "Hello " (0 to 6), append covers "world" (6 to 11), and
        // findAndSpan underlines each "o", at 4 and at 7.
        Spans text = new Spans("Hello ", bold).append("world", red)
                .findAndSpan("o", UnderlineSpan::new);

        assertEquals("Hello world", text.toString());
        assertSpan(text, bold, 0, 6);
        assertSpan(text, red, 6, 11);
        UnderlineSpan[] underlines = text.getSpans(0, text.length(), UnderlineSpan.class);
        // The factory makes one span per match, so there are two underlines.
        assertEquals(2, underlines.length);
        assertSpan(text, underlines[0], 4, 5);
        assertSpan(text, underlines[1], 7, 8);
    }

    @Test
    public void languageCodesAreUniqueIsoCodes() {
        Set<String> codes = new HashSet<>();
        for (Language language : Language.values()) {
            String two = language.getTwoLetterCode();
            String three = language.getThreeLetterCode();
            // Both codes share one set, and the && stops at a duplicate two-letter code, so any
            // repeat fails the check.
            assertEquals(language + " duplicate code", true, codes.add(two) && codes.add(three));
            // Montenegrin has no ISO 639-1 code; "ME"/"MNE" is its country code pair.
            if (language != Language.MONTENEGRIN) {
                // Locale maps a two-letter code to its three-letter form, so "DE" must pair with
                // "DEU".
                assertEquals(language.name(), three,
                        new Locale(two.toLowerCase(Locale.ROOT)).getISO3Language().toUpperCase(Locale.ROOT));
            }
        }
    }

    @Test
    public void appendedSpansCoverOnlyTheNewNonEmptyText() {
        // A null text gives an empty builder.
        Spans text = new Spans(null);
        assertEquals("", text.toString());

        UnderlineSpan u = new UnderlineSpan();
        // Empty or null text adds nothing and sets no span.
        assertSame(text, text.append("", u));
        assertSame(text, text.append(null, u, new UnderlineSpan()));
        assertSame(text, text.append(null));
        assertEquals(0, spanCount(text));

        text.append("ab");
        StyleSpan italic = new StyleSpan(Typeface.ITALIC);
        // Null entries in the span list are skipped.
        text.append("cd", italic, null, u);
        assertEquals("abcd", text.toString());
        // u was refused while the text was empty, so its only range is 2 to 4.
        assertEquals(2, spanCount(text));
        assertSpan(text, italic, 2, 4);
        assertSpan(text, u, 2, 4);

        // Several spans given to the constructor all cover the whole text.
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        Spans both = new Spans("xyz", bold, italic);
        assertSpan(both, bold, 0, 3);
        assertSpan(both, italic, 0, 3);
    }

    @Test
    public void findAndSpanMarksEveryNonOverlappingMatch() {
        // The text is "aaaa". Matches are taken at 0 and 2, and the overlapping one at 1 is
        // skipped.
        Spans text = new Spans("aa").append("aa");
        text.findAndSpan("aa", UnderlineSpan::new);
        UnderlineSpan[] found = text.getSpans(0, text.length(), UnderlineSpan.class);
        assertEquals(2, found.length);
        // Each match gets a fresh span from the factory, not one shared instance.
        assertNotSame(found[0], found[1]);
        assertSpan(text, found[0], 0, 2);
        assertSpan(text, found[1], 2, 4);

        // Empty search text and a missing factory change nothing.
        text.findAndSpan("", UnderlineSpan::new).findAndSpan("a", null).findAndSpan("zz", UnderlineSpan::new);
        // "zz" has no match, so the count stays at the two underlines.
        assertEquals(2, spanCount(text));
    }

    @Test
    public void flagAppliesToLaterSpansOnlyAndStaticHelpersIgnoreIt() {
        UnderlineSpan before = new UnderlineSpan();
        Spans text = new Spans("ab", before);
        text.setFlag(Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        UnderlineSpan after = new UnderlineSpan();
        text.append("cd", after);
        // The constructor's span keeps EXCLUSIVE_EXCLUSIVE. Only spans set after setFlag use the
        // new flag.
        assertEquals(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, text.getSpanFlags(before));
        assertEquals(Spanned.SPAN_INCLUSIVE_INCLUSIVE, text.getSpanFlags(after));

        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        StyleSpan italic = new StyleSpan(Typeface.ITALIC);
        // The static helpers take no flag and always apply EXCLUSIVE_EXCLUSIVE.
        SpannableString single = Spans.spanText("xyz", bold);
        SpannableString several = Spans.spanText("xyz", bold, italic);
        assertSpan(single, bold, 0, 3);
        assertEquals(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, single.getSpanFlags(bold));
        assertSpan(several, italic, 0, 3);
        assertEquals(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, several.getSpanFlags(italic));
        // The cast passes null as a single span rather than as a null array. Null text then gives
        // an empty string.
        assertEquals("", Spans.spanText(null, (Object) null).toString());
    }
}
