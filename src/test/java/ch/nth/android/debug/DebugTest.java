/*
 * Checks Logger output and Debugger timing through Robolectric's ShadowLog and simulated clock.
 * Logger messages with caller info take the form "[thread id] message (DebugTest.java:line)",
 * built by withCaller. Debugger output is checked in both its per-entry and batch forms, including
 * chunking.
 */
package ch.nth.android.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
// The manifest's application class is not part of this build.
@Config(application = Application.class)
public class DebugTest {
    private static final String TAG = "DebugTest";

    @Before
    public void enableTag() {
        // Logger's settings are static: every test starts from the documented defaults.
        ShadowLog.setLoggable(TAG, Log.VERBOSE);
        Logger.setTag(TAG);
        Logger.setIncludeCallerInfo(true);
        new Logger().setCallerInfoMaxLevel(Log.DEBUG);
    }

    @After
    public void restoreDefaults() {
        // Runs the same setup again so static Logger settings changed by a test do not carry over
        // to the next class.
        enableTag();
    }

    /** Line number of the statement that calls this. */
    private static int line() {
        // Frame 0 is line() itself, so frame 1 is the calling statement.
        return new Throwable().getStackTrace()[1].getLineNumber();
    }

    private static String withCaller(String message, int line) {
        return "[" + Thread.currentThread().getId() + "] " + message + " (DebugTest.java:" + line + ")";
    }

    private static List<LogItem> logs(String tag) {
        return ShadowLog.getLogsForTag(tag);
    }

    @Test
    public void loggerAndDebuggerAsACallerUsesThem() {
        // The log call and line() share one source line, so the recorded line number matches the
        // caller info.
        Logger.d("loaded %d items", 3); int line = line();
        assertEquals(withCaller("loaded 3 items", line), logs(TAG).get(0).msg);

        ShadowLog.setLoggable("Timing", Log.DEBUG);
        Debugger debugger = new Debugger("Timing");
        debugger.addEntry("start");
        // Moves the simulated clock, so the second entry reads 25 ms after the first.
        ShadowSystemClock.advanceBy(Duration.ofMillis(25));
        debugger.addEntry("step %d", 2);
        debugger.print();

        List<LogItem> printed = logs("Timing");
        assertEquals(2, printed.size());
        // print logs one item per entry with two leading tabs, while getString uses one tab, a
        // padded "ms" and another tab.
        assertEquals("\t\t0 ms - start", printed.get(0).msg);
        assertEquals("\t\t25 ms - step 2", printed.get(1).msg);
        assertEquals("\t0 ms    \tstart\n\t25 ms    \tstep 2", debugger.getString());
    }

    @Test
    public void callerInfoFollowsLevelLimitAndThrowableOverloads() {
        Throwable tr = new IllegalStateException("x");

        // Default limit DEBUG: verbose carries caller info, info and warn do not.
        Logger.v("verbose"); int vLine = line();
        Logger.i("info %s", "plain");
        Logger.w(tr, "warn");
        // The Throwable overloads have one frame less between caller and buildMessage.
        new Logger().setCallerInfoMaxLevel(Log.ERROR);
        // With the limit raised to ERROR, this error call carries caller info, unlike the warn
        // call above.
        Logger.e(tr, "boom %d", 1); int eLine = line();
        Logger.setIncludeCallerInfo(false);
        Logger.d("no info");

        List<LogItem> items = logs(TAG);
        // Five items: v, i, w, e and d. Turning caller info off still logs the debug message, just
        // without the suffix.
        assertEquals(5, items.size());
        assertEquals(withCaller("verbose", vLine), items.get(0).msg);
        assertEquals(Log.VERBOSE, items.get(0).type);
        assertEquals("info plain", items.get(1).msg);
        assertEquals("warn", items.get(2).msg);
        assertSame(tr, items.get(2).throwable);
        assertEquals(withCaller("boom 1", eLine), items.get(3).msg);
        assertSame(tr, items.get(3).throwable);
        assertEquals("no info", items.get(4).msg);
        assertNull(items.get(4).throwable);
    }

    @Test
    public void loggabilityIsReadWhenTheTagIsSet() {
        ShadowLog.setLoggable(TAG, Log.WARN);
        // Logged because loggability read by the last setTag was VERBOSE. The setTag below reads
        // WARN, so debug is dropped and warn kept.
        Logger.d("still cached");
        Logger.setTag(TAG);
        Logger.d("dropped");
        Logger.w("kept");

        List<LogItem> items = logs(TAG);
        assertEquals(2, items.size());
        assertTrue(items.get(0).msg.contains("still cached"));
        assertEquals("kept", items.get(1).msg);
    }

    @Test
    public void debuggerClockRecordingAndBatchOutput() {
        // Nothing is recorded while the tag is not debug-loggable.
        ShadowLog.setLoggable("Quiet", Log.INFO);
        Debugger quiet = new Debugger("Quiet");
        quiet.addEntry("ignored");
        quiet.print();
        assertEquals("", quiet.getString());
        assertTrue(logs("Quiet").isEmpty());

        ShadowLog.setLoggable("Batch", Log.DEBUG);
        Debugger debugger = new Debugger("Batch");
        // 100 ms pass before the first entry, yet "a" still shows 0 ms and "b" shows 10 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        // The clock starts at the first entry, not at construction.
        debugger.addEntry("a");
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        debugger.addEntry("b");
        debugger.setPrintMode(Debugger.PrintMode.BATCH);
        // The batch format stays after passing null, as the START and END markers in getString
        // show.
        debugger.setPrintMode(null);
        assertEquals(" - START\n0 ms    \t\ta\n10 ms    \t\tb - END", debugger.getString());

        // clear() keeps the start time, reset() restarts it at the next entry.
        debugger.clear();
        ShadowSystemClock.advanceBy(Duration.ofMillis(5));
        debugger.addEntry("c");
        // After clear, "c" is measured from the old start: 10 + 5 = 15 ms.
        assertEquals(" - START\n15 ms    \t\tc - END", debugger.getString());
        debugger.reset();
        // With no entries, only the START and END markers remain.
        assertEquals(" - START\n - END", debugger.getString());
        ShadowSystemClock.advanceBy(Duration.ofMillis(5));
        debugger.addEntry("d");
        debugger.print();
        // Index 0, because this is the first print to the "Batch" tag.
        assertEquals(" - START\n0 ms    \t\td - END", logs("Batch").get(0).msg);

        // Long batches are printed in chunks of a little over 3400 characters.
        debugger.reset();
        // A string of 1000 'x' characters. Five entries exceed one chunk.
        String big = new String(new char[1000]).replace('\0', 'x');
        for (int i = 0; i < 5; i++) {
            debugger.addEntry(big);
        }
        debugger.print();
        List<LogItem> printed = logs("Batch");
        // One item from the print above plus two chunks. The first chunk ends with a whole entry,
        // so splitting happens between entries.
        assertEquals(3, printed.size());
        String first = printed.get(1).msg;
        assertTrue(first.startsWith(" - START\n") && first.length() > 3400 && first.endsWith(big));
        String rest = printed.get(2).msg;
        assertTrue(rest.startsWith(" - CONTINUED...\n") && rest.endsWith(big + " - END"));
    }

    @Test
    public void batchOutputKeepsEntryTextVerbatim() {
        ShadowLog.setLoggable("Batch", Log.DEBUG);
        Debugger debugger = new Debugger("Batch");
        debugger.setPrintMode(Debugger.PrintMode.BATCH);
        // The doubled percent sign comes out single, so the entry text passes through formatting
        // exactly once on its way into the batch.
        debugger.addEntry("done 50%%");
        debugger.print();
        assertEquals(" - START\n0 ms    \t\tdone 50% - END", logs("Batch").get(0).msg);
    }
}
