// Stand-in for the analytics SDK's TrackerDatabase: the SDK's event store; the stand-in keeps its
// events in memory (TrackerCore), so opening it only marks it open.
package com.lenovo.lps.reaper.sdk.db.local;

import android.content.Context;

public class TrackerDatabase {

	private final Context context;
	private boolean opened;

	public TrackerDatabase(Context context) {
		this.context = context;
	}

	public void open() {
		opened = true;
	}
}
