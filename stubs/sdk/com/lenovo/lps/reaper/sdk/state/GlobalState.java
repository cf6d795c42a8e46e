// Stand-in for the analytics SDK's GlobalState: whether the device has a connected network.
package com.lenovo.lps.reaper.sdk.state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class GlobalState {

	private static boolean networkAvailable;

	public static void refresh(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		networkAvailable = info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable() {
		return networkAvailable;
	}
}
