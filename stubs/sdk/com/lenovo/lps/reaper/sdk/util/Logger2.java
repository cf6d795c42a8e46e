// Stand-in for the analytics SDK's Logger2: writes the SDK's log lines to the Android log.
package com.lenovo.lps.reaper.sdk.util;

import android.util.Log;

public final class Logger2 {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void logError(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}

	public static void logException(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
