// Stand-in for the Lenovo ID SDK's Logger2: writes the SDK's log lines to the Android log.
package com.lenovo.lsf.lenovoid.utility;

import android.util.Log;

public final class Logger2 {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
