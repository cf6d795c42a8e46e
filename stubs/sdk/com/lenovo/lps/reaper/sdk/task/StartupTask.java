// Stand-in for the analytics SDK's StartupTask: the start-up report to the server, which this
// stand-in does not send.
package com.lenovo.lps.reaper.sdk.task;

public class StartupTask implements Runnable {

	@Override
	public void run() {
	}
}
