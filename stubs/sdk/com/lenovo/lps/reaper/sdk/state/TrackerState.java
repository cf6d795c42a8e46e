// Stand-in for the analytics SDK's TrackerState: whether the tracker has been initialized.
package com.lenovo.lps.reaper.sdk.state;

public final class TrackerState {

	private static TrackerState instance = new TrackerState();

	private boolean initialized;

	public static TrackerState getInstance() {
		return instance;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
}
