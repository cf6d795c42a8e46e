// Stand-in for the analytics SDK's TrackerCore: keeps the events (timed ones too) and the page
// resumes and pauses that the tracker is given in memory, where they can be read back. It reports
// nothing over the network: dispatching, flushing, online configuration, settings and device data
// collection have nothing to do here.
package com.lenovo.lps.reaper.sdk;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.state.TrackerState;
import com.lenovo.lps.reaper.sdk.util.DetectType;
import com.lenovo.lps.reaper.sdk.util.StorageRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TrackerCore {

	/** A tracked event; timed events carry their name as category. */
	public static final class Event {
		public final String category;
		public final String action;
		public final ParamMap params;

		Event(String category, String action, ParamMap params) {
			this.category = category;
			this.action = action;
			this.params = params;
		}
	}

	/** A page resume (resumed true) or pause. */
	public static final class Page {
		public final boolean resumed;
		public final String pageName;
		public final String framePageName;

		Page(boolean resumed, String pageName, String framePageName) {
			this.resumed = resumed;
			this.pageName = pageName;
			this.framePageName = framePageName;
		}
	}

	private static TrackerCore instance = new TrackerCore();

	private final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
	private final List<Page> pages = Collections.synchronizedList(new ArrayList<Page>());
	private final Set<String> beganEvents = Collections.synchronizedSet(new HashSet<String>());
	private boolean permitReportData = true;
	private boolean permitTransferOnly;
	private boolean stopReportData;

	public static TrackerCore getInstance() {
		return instance;
	}

	public List<Event> getEvents() {
		return events;
	}

	public List<Page> getPages() {
		return pages;
	}

	public void initialize(Context context) {
		CoreBuilder.getInstance().start(context);
		TrackerState.getInstance().setInitialized(true);
	}

	public void smartInitialize(Context context) {
		initialize(context);
	}

	public void unInitialize(boolean unBind) {
		TrackerState.getInstance().setInitialized(false);
	}

	public void trackEvent(String category, String action, String label, double value,
			ParamMap params, boolean sync) {
		events.add(new Event(category, action, params));
	}

	public void trackEventInRegion(String category, String action, String label, int value,
			StorageRegion region, ParamMap params, boolean sync) {
		events.add(new Event(category, action, params));
	}

	public int countEvent() {
		return events.size();
	}

	public void beginEvent(String event) {
		beganEvents.add(event);
	}

	public void endEvent(String event) {
		endEventWithValue(event, 0.0);
	}

	/** Ends an event begun with beginEvent; without one there is nothing to end. */
	public void endEventWithValue(String event, double value) {
		if (beganEvents.remove(event)) {
			trackEventDurationWithValue(event, value, 0);
		}
	}

	public void trackEventDuration(String event, long duration) {
		trackEventDurationWithValue(event, 0.0, duration);
	}

	public void trackEventDurationWithValue(String event, double value, long duration) {
		events.add(new Event(event, null, null));
	}

	public void trackPageResume(String pageName, String framePageName, Map<String, Object> params) {
		pages.add(new Page(true, pageName, framePageName));
	}

	public void trackPagePause(String pageName, String framePageName, Map<String, Object> params) {
		pages.add(new Page(false, pageName, framePageName));
	}

	public void trackUserAction(String name, String pageName, Map<String, Object> params) {
	}

	public void trackThrowable(Throwable throwable) {
	}

	/** A detect event probes the network, which this stand-in does not. */
	public void trackDetectEvent(String target, String ghid, DetectType type) {
	}

	/** Collects device data to report; this stand-in reports nothing. */
	public void trackInstalledApps(boolean defaultTypeCloud) {
	}

	/** Collects device data to report; this stand-in reports nothing. */
	public void trackAppUsageData() {
	}

	public void dispatch(boolean now) {
	}

	public void dispatchAppData(boolean standAlone) {
	}

	public void forceFlush(boolean flush) {
	}

	/** Online configuration comes from the server; this stand-in fetches none. */
	public void updateOnlineConfiguration(boolean force) {
	}

	public Object getOnlineConfiguration(String key) {
		return null;
	}

	/** 0: the online configuration was never updated. */
	public long getOnlineConfigurationUpdateTimeInMills() {
		return 0;
	}

	public void enableReport() {
		permitReportData = true;
	}

	public void disableReport() {
		permitReportData = false;
	}

	public boolean isPermitReportData() {
		return permitReportData;
	}

	public void enableTransferOnly() {
		permitTransferOnly = true;
	}

	public void disableTransferOnly() {
		permitTransferOnly = false;
	}

	public boolean isPermitTransferOnly() {
		return permitTransferOnly;
	}

	public void stopEventReport() {
		stopReportData = true;
	}

	public boolean isStopReportData() {
		return stopReportData;
	}

	public void setAppToken(String token) {
		SdkConfig.getInstance().setAppToken(token);
	}

	public void setAppChannel(String channel) {
		SdkConfig.getInstance().setChannel(channel);
	}

	public void setAppVersionCode(int appVersionCode) {
	}

	public void setAppVersionName(String appVersionName) {
	}

	public void setInterOsVersion(boolean isTestVersion) {
	}

	public void setLocalServerUrl(String localServerUrl) {
	}

	public void setUserId(String userId, String idClass) {
	}

	public void showLog(boolean isShowLog) {
	}

	public void sendType(int dispatchType) {
	}

	public void setParam(int type, String key, String value) {
	}
}
