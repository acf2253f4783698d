/*
 * One shared instance writes info, debug and error lines, tagging each with the class's fully
 * qualified name.
 */
package com.rentanix.adlib.util;

import android.util.Log;

/** Writes the SDK's log to android.util.Log, tagged with the calling class's name. */
public final class LogUtil {

	private static final LogUtil instance = new LogUtil();

	public static LogUtil getInstance() {
		return instance;
	}

	public void log(Class<?> c, String msg) {
		Log.i(c.getName(), msg);
	}

	public void debug(Class<?> c, String msg) {
		Log.d(c.getName(), msg);
	}

	public void error(Class<?> c, Throwable e) {
		// String.valueOf stops a throwable without a message from passing null as the text.
		Log.e(c.getName(), String.valueOf(e.getMessage()), e);
	}
}
