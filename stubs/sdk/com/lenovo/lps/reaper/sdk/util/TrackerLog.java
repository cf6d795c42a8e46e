// Stand-in for the analytics SDK's TrackerLog: traces the tracker's public calls to the Android log.
package com.lenovo.lps.reaper.sdk.util;

import android.util.Log;

public final class TrackerLog {

	private static final String TAG = "TrackerLog";

	public static void trace(String msg) {
		Log.v(TAG, msg);
	}

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}
}
