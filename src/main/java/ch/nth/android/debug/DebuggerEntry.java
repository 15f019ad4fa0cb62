/*
 * Abstract log entry that records its creation time and supplies its message text through
 * subclasses.
 */
package ch.nth.android.debug;

import android.os.SystemClock;

public abstract class DebuggerEntry {
	/**
	 * Set when the entry is constructed, not when it is added; Debugger prints this minus its
	 * start time as milliseconds.
	 */
	final long timestamp=SystemClock.elapsedRealtime();
	
	public abstract String getMessage();
}
