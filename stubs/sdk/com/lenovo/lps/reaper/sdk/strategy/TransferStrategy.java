// Stand-in for the analytics SDK's TransferStrategy: the transfer strategy the server hands out.
// This stand-in fetches none, so the default applies: every event is reported, dispatch mode 0.
package com.lenovo.lps.reaper.sdk.strategy;

import android.content.Context;

public final class TransferStrategy {

	private static TransferStrategy instance = new TransferStrategy();

	public static TransferStrategy getInstance() {
		return instance;
	}

	public void initialize(Context context) {
	}

	public int getDispatchMode() {
		return 0;
	}

	public boolean needReport(String spotName, String domain, double value) {
		return true;
	}
}
