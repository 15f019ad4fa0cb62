/*
 * Checks the static helpers in JavaUtils, CollectionUtils, RegexUtils, ResourceUtils and
 * TelephonyUtils under Robolectric. Each test first sets any shadow state it needs, such as SIM or
 * network operator strings or screen density. It then checks ordinary results together with edge
 * cases: null inputs, out-of-range indexes, short operator strings and invalid patterns. context()
 * and telephony() both resolve to the same Robolectric application, so operator codes set through
 * the shadow are what TelephonyUtils reads from the context it is given.
 */
package ch.nth.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
// The manifest's application class is not part of this build.
@Config(application = Application.class)
public class UtilsTest {

    /**
     * Every helper call in this class receives this same application context.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Fetches the TelephonyManager from the application context and wraps it in its shadow, so
     * setSimOperator and setNetworkOperator change what TelephonyUtils returns afterwards.
     */
    private static ShadowTelephonyManager telephony() {
        return shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void helpersAsACallerUsesThem() {
        // "22801" splits into MCC "228" (the first three digits) and MNC "01" (the rest), as the
        // last assertions of this test check.
        telephony().setSimOperator("22801");
        // Padding "7" to width 3 with "0" adds two zeros and gives "007", which matches \d{3} as a
        // whole.
        String code = JavaUtils.leftPad("7", 3, "0");

        assertEquals("007", code);
        assertTrue(RegexUtils.regexMatch("\\d{3}", code));
        assertEquals("b", CollectionUtils.getItem(Arrays.asList("a", "b"), 1));
        assertEquals("228", TelephonyUtils.getMCC(context()));
        assertEquals("01", TelephonyUtils.getMNC(context()));
        // A missing name gives "" (see resourcesByNameAndDensityConversion), so a non-empty result
        // shows that the lookup by name found the resource.
        assertFalse(ResourceUtils.getString(context(), "app_name").isEmpty());
    }

    @Test
    public void collectionLookupsHandleBoundsAndNonLists() {
        // A LinkedHashSet keeps insertion order, so index lookups on a collection that is not a
        // list have a fixed answer: index 0 is "a" and index 2 is "c".
        Set<String> set = new LinkedHashSet<>(Arrays.asList("a", "b", "c"));
        assertEquals("a", CollectionUtils.getItem(set, 0));
        assertEquals("c", CollectionUtils.getItem(set, 2));
        // Index 3 equals the size and -1 is negative; both give null rather than an exception, as
        // do an empty collection and a null one.
        assertNull(CollectionUtils.getItem(set, 3));
        assertNull(CollectionUtils.getItem(set, -1));
        assertNull(CollectionUtils.getItem(Collections.emptyList(), 0));
        assertNull(CollectionUtils.getItem(null, 0));

        assertNull(CollectionUtils.getRandomItem(Collections.emptySet()));
        assertNull(CollectionUtils.getRandomItem(null));
        Set<String> drawn = new HashSet<>();
        // With three elements, the chance that 300 draws miss a given element is (2/3)^300, which
        // is far too small to make this test flaky.
        for (int i = 0; i < 300; i++) {
            drawn.add(CollectionUtils.getRandomItem(set));
        }
        // Every element, the last one included, can be drawn, and nothing else.
        assertEquals(set, drawn);
    }

    @Test
    public void leftPadAndNullSafeHelpers() {
        // A null text gives null whatever the width and pad are.
        assertNull(JavaUtils.leftPad(null, 5, "ab"));
        // Text already longer than the width comes back unchanged rather than cut.
        assertEquals("long", JavaUtils.leftPad("long", 2, "ab"));
        // The pad is repeated and then cut to fill exactly width minus text length. Width 3 around
        // "x" needs 2 characters, "ab"; width 2 needs 1, "a" from "abc"; width 4 needs 3, "aba".
        assertEquals("abx", JavaUtils.leftPad("x", 3, "ab"));
        assertEquals("ax", JavaUtils.leftPad("x", 2, "abc"));
        assertEquals("abax", JavaUtils.leftPad("x", 4, "ab"));
        // An empty pad is accepted only when no padding is needed; as soon as padding is needed it
        // throws ArithmeticException.
        assertEquals("x", JavaUtils.leftPad("x", 1, ""));
        assertThrows(ArithmeticException.class, () -> JavaUtils.leftPad("x", 3, ""));

        // Two nulls count as equal, one null does not, and otherwise equals() decides, so distinct
        // String instances with the same content match; hashCode maps null to 0.
        assertTrue(JavaUtils.equal(null, null));
        assertFalse(JavaUtils.equal(null, "a"));
        assertFalse(JavaUtils.equal("a", null));
        assertTrue(JavaUtils.equal("a", new String("a")));
        assertEquals(0, JavaUtils.hashCode(null));
        assertEquals("a".hashCode(), JavaUtils.hashCode("a"));

        // A one-element array lets the lambda count its calls, because captured locals must be
        // effectively final.
        int[] closed = {0};
        JavaUtils.closeQuietly(() -> { closed[0]++; throw new IOException("ignored"); });
        JavaUtils.closeQuietly(null);
        // The IOException from close was swallowed and the null argument made no call, so the
        // counter ends at exactly 1.
        assertEquals(1, closed[0]);
        Closeable failing = () -> { throw new AssertionError("errors pass"); };
        // Errors are not swallowed: an AssertionError thrown from close reaches the caller.
        assertThrows(AssertionError.class, () -> JavaUtils.closeQuietly(failing));
    }

    @Test
    public void regexMatchNeedsTheWholeTextAndBadInputGivesFalse() {
        // regexMatch needs the pattern to cover the whole text, while regexFind accepts a match
        // anywhere in it unless the pattern is anchored.
        assertFalse(RegexUtils.regexMatch("\\d{3}", "ab123cd"));
        assertTrue(RegexUtils.regexFind("\\d{3}", "ab123cd"));
        assertFalse(RegexUtils.regexFind("(^\\d{3}$)", "ab123cd"));
        Pattern digits = Pattern.compile("\\d+");
        assertTrue(RegexUtils.regexMatch(digits, "123"));
        assertTrue(RegexUtils.regexFind(digits, "a1"));

        // The casts choose between the String and Pattern overloads; a null pattern or null text
        // gives false.
        assertFalse(RegexUtils.regexMatch((String) null, "a"));
        assertFalse(RegexUtils.regexFind((Pattern) null, "a"));
        assertFalse(RegexUtils.regexFind(".*", null));
        // The null cases log nothing under the RegexUtils tag; only the uncompilable pattern "["
        // adds exactly one entry, at WARN level.
        assertTrue(ShadowLog.getLogsForTag("RegexUtils").isEmpty());
        assertFalse(RegexUtils.regexMatch("[", "["));
        List<ShadowLog.LogItem> warnings = ShadowLog.getLogsForTag("RegexUtils");
        assertEquals(1, warnings.size());
        assertEquals(Log.WARN, warnings.get(0).type);
    }

    @Test
    public void resourcesByNameAndDensityConversion() {
        // An existing name gives a non-zero id and a missing one gives 0; a null context gives ""
        // from getString and 0 from getResourceId.
        assertNotEquals(0, ResourceUtils.getResourceId(context(), "app_name", ResourceUtils.RESOURCE_TYPE_STRING));
        assertEquals(0, ResourceUtils.getResourceId(context(), "no_such_name", ResourceUtils.RESOURCE_TYPE_STRING));
        assertEquals("", ResourceUtils.getString(context(), "no_such_name"));
        assertEquals("", ResourceUtils.getString(null, "app_name"));
        assertEquals(0, ResourceUtils.getResourceId(null, "app_name", ResourceUtils.RESOURCE_TYPE_STRING));

        // xhdpi has a density factor of 2, so 10 dp becomes 20 px and 20 px converts back to 10
        // dp.
        RuntimeEnvironment.setQualifiers("xhdpi");
        assertEquals(20f, ResourceUtils.dpToPx(context(), 10f), 0.001f);
        assertEquals(10f, ResourceUtils.pxToDp(context(), 20f), 0.001f);
    }

    @Test
    public void operatorCodesSplitAndFailuresBecomeEmpty() {
        telephony().setSimOperator("22801");
        telephony().setNetworkOperator("262023");
        // Roaming: the network differs from the SIM, and MNCs have two or three digits.
        assertEquals("262", TelephonyUtils.getNetworkMCC(context()));
        // The network code splits the same way as the SIM code: "262023" gives MCC "262" and the
        // three-digit MNC "023".
        assertEquals("023", TelephonyUtils.getNetworkMNC(context()));
        assertEquals("262023", TelephonyUtils.getNetworkMCCMNCTuple(context()));
        assertEquals("22801", TelephonyUtils.getMCCMNCTuple(context()));

        // "228" has an MCC but nothing left over for the MNC, which gives ""; "22" is too short
        // for either.
        telephony().setSimOperator("228");
        assertEquals("228", TelephonyUtils.getMCC(context()));
        assertEquals("", TelephonyUtils.getMNC(context()));
        telephony().setSimOperator("22");
        assertEquals("", TelephonyUtils.getMCC(context()));
        assertEquals("", TelephonyUtils.getMNC(context()));
        telephony().setNetworkOperator("");
        assertEquals("", TelephonyUtils.getNetworkMCC(context()));

        // A missing context gives "" for operator data and null for identifiers.
        assertEquals("", TelephonyUtils.getMCC(null));
        assertEquals("", TelephonyUtils.getNetworkMNC(null));
        assertEquals("", TelephonyUtils.getSimOperatorName(null));
        assertEquals("", TelephonyUtils.getNetworkCountryIso(null));
        assertNull(TelephonyUtils.getIMEI(null));
        assertNull(TelephonyUtils.getMSISDN(null));
        // Without a TelephonyManager, identifier getters fail while operator getters give "".
        Context noPhone = new ContextWrapper(context()) {
            @Override
            public Object getSystemService(String name) {
                return null;
            }
        };
        assertThrows(NullPointerException.class, () -> TelephonyUtils.getIMSI(noPhone));
        assertEquals("", TelephonyUtils.getNetworkOperatorName(noPhone));
    }
}
