package ch.nth.android.debug;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A utility class that allows to store and later print messages along with their timestamp, useful for example to check how long it takes to complete a certain operation.
 */
public class Debugger {
	private static final String DEFAULT_TAG="Debugger";
	
	public enum PrintMode {
		SINGLE,
		BATCH
	}
	
	/**
	 * Static, so every Debugger shares one worker, and each constructor overwrites its tag. The
	 * last tag set applies to all instances.
	 */
	private static LogWorker mWorker;
	static {
	//initializes a "bogus" worker - will be setup with the appropriate tag in constructor	
		mWorker=new LogWorker(Debugger.class.getName());
		// Without caller info, printed lines carry no thread id or file:line suffix.
		mWorker.setIncludeCallerInfo(false);
	}
	
	private final List<DebuggerEntry> messageLog=new ArrayList<>();
	/**
	 * Offsets are measured from this. It is reset by the first entry after construction or
	 * reset(), not by clear().
	 */
	private long startTime=SystemClock.elapsedRealtime();
	private PrintMode mPrintMode=PrintMode.SINGLE;
	private boolean mRestartTimeOnNextEntry=true;
	
	/**
	 * Creates a debugger, specifying a tag that is prepended in the log messages to identify the class that generates the log
	 */
	public Debugger(String tag) {
		mWorker.setTag(tag);
	}
	
	/**
	 * Creates a debugger, using the DEFAULT TAG "Debugger" as log tag in Logcat
	 */
	public Debugger() {
		this(DEFAULT_TAG);
	}
	
	/**
	 * Adds a new entry to the debugger, recording the current timestamp, and, if specified, the message
	 */
	public void addEntry(String message, Object... args) {
		// Entries are recorded only when debug logging is enabled for the tag, so nothing builds
		// up otherwise.
		if(!mWorker.DEBUG_D) return;
		if(mRestartTimeOnNextEntry) {
			mRestartTimeOnNextEntry=false;
			startTime=SystemClock.elapsedRealtime();
		}
		// The message is always used as a format string. A literal % must be written as %%, even
		// when no args are given.
		messageLog.add(new SimpleDebuggerEntry(String.format(Locale.US, message, args)));
	}
	
	public void addEntry(DebuggerEntry entry) {
		if(!mWorker.DEBUG_D || entry==null) return;
		// The entry's timestamp was taken when it was constructed, possibly before startTime is
		// set here.
		if(mRestartTimeOnNextEntry) {
			mRestartTimeOnNextEntry=false;
			startTime=SystemClock.elapsedRealtime();
		}
		messageLog.add(entry);
	}
	
	public void clear() {
		messageLog.clear();
	}
	
	/**
	 *Resets this Debugger by clearing previous entries.
	 */
	public void reset() {
		clear();
		// Keeps the entries cleared and makes the next entry restart the clock.
		mRestartTimeOnNextEntry=true;
	}
	
	/**
	 * Sets the print mode of this debugger. Defaults to PrintMode.SINGLE.
	 */
	public void setPrintMode(PrintMode mode) {
		// Null is ignored and the previous mode kept.
		if(mode==null) return;
		mPrintMode=mode;
	}
	
	/**
	 * Prints the log (create a system log that can be viewed in logcat)
	 * The intended usage is that a single Debugger has multiple entries and is printed at once
	 */
	public void print() {
		if(!mWorker.DEBUG_D) return;
		switch(mPrintMode) {
			case BATCH:
				printBatch();
				break;
			case SINGLE:
				printSingle();
				break;
		}
	}

	private void printSingle() {
		for(DebuggerEntry e : messageLog) {
			mWorker.d("\t\t%d ms - %s", e.timestamp-startTime, e.getMessage());
		}
	}
	
	private void printBatch() {
		mWorker.d("%s", getBatchStringBuilder().toString());
	}
	
	private StringBuilder getBatchStringBuilder() {
		StringBuilder sb=new StringBuilder();
		sb.append(" - START\n");
		for(Iterator<DebuggerEntry> iter=messageLog.iterator(); iter.hasNext(); ) {
			DebuggerEntry e=iter.next();
			sb.append(e.timestamp-startTime).append(" ms")
				.append("    \t\t")
				.append(e.getMessage());
			// The check runs after an entry is appended, so a chunk can pass 3400 characters by up
			// to one entry's length.
			if(sb.length()>3400) {
				//long output is printed in several chunks
				mWorker.d("%s", sb.toString());
				sb.setLength(0);
				sb.append(" - CONTINUED...\n");
			}
			// Newlines go only between entries, so no blank line comes before " - END".
			if(iter.hasNext()) sb.append("\n");
		}
		sb.append(" - END");
		return sb;
	}
	
	public String getString() {
		if(!mWorker.DEBUG_D) return "";
		switch(mPrintMode) {
			case SINGLE:
				return getStringSingle();
			case BATCH:
				return getStringBatch();
		}
		// Not reached in practice, because setPrintMode never stores null.
		return "";
	}
	
	private String getStringSingle() {
		StringBuilder sb=new StringBuilder();
		for(Iterator<DebuggerEntry> iter=messageLog.iterator(); iter.hasNext(); ) {
			DebuggerEntry e=iter.next();
			sb.append(String.format("\t%d ms    \t%s", e.timestamp-startTime, e.getMessage()));
			if(iter.hasNext()) sb.append("\n");
		}
		return sb.toString();
	}
	
	private String getStringBatch() {
		return getBatchStringBuilder().toString();
	}
	
	static class SimpleDebuggerEntry extends DebuggerEntry {
		private String message;
		
		SimpleDebuggerEntry(String message) {
			this.message=message;
		}
		
		@Override
		public String getMessage() {
			return message;
		}
	}
}
