// Stand-in for the analytics SDK's NetworkTask: the report sent once the network is up, which this
// stand-in does not send.
package com.lenovo.lps.reaper.sdk.task;

import android.content.Context;

public class NetworkTask implements Runnable {

	private final Context context;

	public NetworkTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
	}
}
