package ch.nth.android.debug;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

class LogWorker {
	/**
	 * Static, so setTag on any LogWorker, including Debugger's, changes the tag used by Logger
	 * too.
	 */
	private static String TAG="Logger";
	boolean includeCallerInfo=true;
	int callerInfoMaxLevel=Log.DEBUG;
	/**
	 * Cached values: later changes to the tag's log level are picked up only when setTag runs
	 * again.
	 */
	boolean DEBUG_V=Log.isLoggable(TAG, Log.VERBOSE);
	boolean DEBUG_D=Log.isLoggable(TAG, Log.DEBUG);
	boolean DEBUG_I=Log.isLoggable(TAG, Log.INFO);
	boolean DEBUG_W=Log.isLoggable(TAG, Log.WARN);
	boolean DEBUG_E=Log.isLoggable(TAG, Log.ERROR);
	
	/**
	 * Frames of this class are skipped when locating the caller in buildMessage.
	 */
	private final String mCallerClassName;	
	
	LogWorker(String callerClassName) {
		if(TextUtils.isEmpty(callerClassName)) {
			throw new IllegalArgumentException("callerClassName must not be empty or null");
		}
		this.mCallerClassName=callerClassName;
	}
	
	public void setTag(String tag) {
		TAG=tag;
		DEBUG_V=Log.isLoggable(TAG, Log.VERBOSE);
		DEBUG_D=Log.isLoggable(TAG, Log.DEBUG);
		DEBUG_I=Log.isLoggable(TAG, Log.INFO);
		DEBUG_W=Log.isLoggable(TAG, Log.WARN);
		DEBUG_E=Log.isLoggable(TAG, Log.ERROR);
	}
	
	/**
	 * If set to true, the name of the source file and the line number is always included in the message that gets printed.
	 * <br/>Defaults to true.
	 */
	public void setIncludeCallerInfo(boolean includeCallerInfo) {
		this.includeCallerInfo=includeCallerInfo;
	}
	
	/**
	 * <p>Sets the maximum level at which the info about source file and line number is included in the message.
	 * Messages logged at higher levels are printed without such information.</p>
	 * <p>Default value is {@link Log#DEBUG}</p>
	 */
	public void setCallerInfoMaxLevel(int level) {
		callerInfoMaxLevel=level;
	}
	
	public void v(String msg, Object... params) {
		v(null, msg, params);
	}
	
	public void v(Throwable tr, String msg, Object... params) {
		if(!DEBUG_V) return;
		// Levels order as VERBOSE < DEBUG < INFO < WARN < ERROR. With the default max of DEBUG,
		// verbose and debug messages get caller info, but info, warn and error do not.
		if(includeCallerInfo && callerInfoMaxLevel>=Log.VERBOSE) {
			if(tr!=null)
				Log.v(TAG, buildMessage(msg, params), tr);
			else
				Log.v(TAG, buildMessage(msg, params));
		}
		else {
			if(tr!=null)
				Log.v(TAG, String.format(Locale.US, msg, params), tr);
			else
				Log.v(TAG, String.format(Locale.US, msg, params));
		}
	}

	public void d(String msg, Object... params) {
		d(null, msg, params);
	}
	
	public void d(Throwable tr, String msg, Object... params) {
		if(!DEBUG_D) return;
		if(includeCallerInfo && callerInfoMaxLevel>=Log.DEBUG) {
			if(tr!=null)
				Log.d(TAG, buildMessage(msg, params), tr);
			else
				Log.d(TAG, buildMessage(msg, params));
		}
		else {
			if(tr!=null)
				Log.d(TAG, String.format(Locale.US, msg, params), tr);
			else
				Log.d(TAG, String.format(Locale.US, msg, params));
		}
	}
	
	public void i(String msg, Object... params) {
		i(null, msg, params);
	}
	
	public void i(Throwable tr, String msg, Object... params) {
		if(!DEBUG_I) return;
		if(includeCallerInfo && callerInfoMaxLevel>=Log.INFO) {
			if(tr!=null)
				Log.i(TAG, buildMessage(msg, params), tr);
			else
				Log.i(TAG, buildMessage(msg, params));
		}
		else {
			if(tr!=null)
				Log.i(TAG, String.format(Locale.US, msg, params), tr);
			else
				Log.i(TAG, String.format(Locale.US, msg, params));
		}
	}
	
	public void w(String msg, Object... params) {
		w(null, msg, params);
	}
	
	public void w(Throwable tr, String msg, Object... params) {
		if(!DEBUG_W) return;
		if(includeCallerInfo && callerInfoMaxLevel>=Log.WARN) {
			if(tr!=null)
				Log.w(TAG, buildMessage(msg, params), tr);
			else
				Log.w(TAG, buildMessage(msg, params));
		}
		else {
			if(tr!=null)
				Log.w(TAG, String.format(Locale.US, msg, params), tr);
			else
				Log.w(TAG, String.format(Locale.US, msg, params));
		}
	}
	
	public void e(String msg, Object... params) {
		e(null, msg, params);
	}
	
	public void e(Throwable tr, String msg, Object... params) {
		if(!DEBUG_E) return;
		if(includeCallerInfo && callerInfoMaxLevel>=Log.ERROR) {
			if(tr!=null)
				Log.e(TAG, buildMessage(msg, params), tr);
			else
				Log.e(TAG, buildMessage(msg, params));
		}
		else {
			if(tr!=null)
				Log.e(TAG, String.format(Locale.US, msg, params), tr);
			else
				Log.e(TAG, String.format(Locale.US, msg, params));
		}
	}
	
	/**
	 * Builds the final message, using String.format if params are supplied, and adds info on the thread and on the calling source file and line number
	 * @param message	the message (with formatting placeholders if params are to be used)
	 * @param params	an optional list of params passed (used as arguments for String.format)
	 * @return	a String containing the final message
	 */
	String buildMessage(String message, Object... params) {
		// Varargs with no arguments give an empty array, not null, so the message is still
		// formatted and a literal % must be escaped.
		if(params!=null) message=String.format(Locale.US, message, params);
		StackTraceElement caller=null;
		StackTraceElement[] stack=new Throwable().getStackTrace();
		// Frames 0 to 2 are this method and the level methods. Frames from mCallerClassName or
		// Logger are then skipped, so the first remaining frame is the code that requested the
		// log.
		for(int i=3; i<stack.length; i++) {
			if(stack[i].getClassName().equals(mCallerClassName) || stack[i].getClassName().equals(Logger.class.getName())) continue;
			caller=stack[i];
			break;
		}
		// Stays "?" when no frame remains after skipping.
		String fileLocation="?";
		if(caller!=null) {
			fileLocation=caller.getFileName()+":"+caller.getLineNumber();
		}
		return String.format(Locale.US, "[%d] %s (%s)", Thread.currentThread().getId(), message, fileLocation);
	}
}
