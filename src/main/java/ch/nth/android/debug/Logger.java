package ch.nth.android.debug;

/**
 *
 * Utility class to log messages in a standardized format that includes the name of the source file and the line number.
 * <br/>It's possible to configure this class to not do this through {@link Logger#setIncludeCallerInfo(boolean)}.
 *
 */
public class Logger {
	/**
	 * Single worker for all Logger calls. Its tag is the static one shared with Debugger's worker.
	 */
	private static final LogWorker mWorker=new LogWorker(Logger.class.getName());

	/**
	 * Sets the log tag used by this logger
	 */
	public static void setTag(String tag) {
		// Also re-evaluates which levels are loggable for the new tag.
		mWorker.setTag(tag);
	}

	/**
	 * If set to true, the name of the source file and the line number is always included in the message that gets printed.
	 * <br/>Defaults to true.
	 */
	public static void setIncludeCallerInfo(boolean includeCallerInfo) {
		mWorker.setIncludeCallerInfo(includeCallerInfo);
	}

	/**
	 * <p>Sets the maximum level at which the info about source file and line number is included in the message.
	 * Messages logged at higher levels are printed without such information.</p>
	 * <p>Default value is {@link android.util.Log#DEBUG}</p>
	 */
	public void setCallerInfoMaxLevel(int level) {
		// This changes the shared static worker, so it affects every Logger call even though it is
		// invoked on an instance.
		mWorker.setCallerInfoMaxLevel(level);
	}

	/**
	 * Same path as the Throwable overload, with a null Throwable.
	 */
	public static void v(String message, Object... params) {
		mWorker.v(message, params);
	}

	public static void v(Throwable tr, String message, Object... params) {
		mWorker.v(tr, message, params);
	}

	public static void d(String message, Object... params) {
		mWorker.d(message, params);
	}

	public static void d(Throwable tr, String message, Object... params) {
		mWorker.d(tr, message, params);
	}

	public static void i(String message, Object... params) {
		mWorker.i(message, params);
	}

	public static void i(Throwable tr, String message, Object... params) {
		mWorker.i(tr, message, params);
	}

	public static void w(String message, Object... params) {
		mWorker.w(message, params);
	}

	public static void w(Throwable tr, String message, Object... params) {
		mWorker.w(tr, message, params);
	}

	public static void e(String message, Object... params) {
		mWorker.e(message, params);
	}

	public static void e(Throwable tr, String message, Object... params) {
		mWorker.e(tr, message, params);
	}
}
