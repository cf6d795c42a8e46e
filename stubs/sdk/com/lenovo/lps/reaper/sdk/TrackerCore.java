// Stand-in for the analytics SDK's TrackerCore: keeps what the tracker is given (events, timed
// events, page resumes and pauses, user actions, throwables, global params and settings) in memory,
// where it can be read back. It reports nothing over the network: dispatching, flushing, online
// configuration and device data collection have nothing to do here.
package com.lenovo.lps.reaper.sdk;

import android.content.Context;
import android.os.SystemClock;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.state.TrackerState;
import com.lenovo.lps.reaper.sdk.util.DetectType;
import com.lenovo.lps.reaper.sdk.util.StorageRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TrackerCore {

	/** A tracked event; timed events carry their name as category and their duration in millis. */
	public static final class Event {
		public final String category;
		public final String action;
		public final String label;
		public final double value;
		public final ParamMap params;
		public final StorageRegion region;
		public final boolean sync;
		public final long duration;

		Event(String category, String action, String label, double value, ParamMap params,
				StorageRegion region, boolean sync, long duration) {
			this.category = category;
			this.action = action;
			this.label = label;
			this.value = value;
			this.params = params;
			this.region = region;
			this.sync = sync;
			this.duration = duration;
		}
	}

	/** A page resume (resumed true) or pause. */
	public static final class Page {
		public final boolean resumed;
		public final String pageName;
		public final String framePageName;
		public final Map<String, Object> params;

		Page(boolean resumed, String pageName, String framePageName, Map<String, Object> params) {
			this.resumed = resumed;
			this.pageName = pageName;
			this.framePageName = framePageName;
			this.params = params;
		}
	}

	public static final class UserAction {
		public final String name;
		public final String pageName;
		public final Map<String, Object> params;

		UserAction(String name, String pageName, Map<String, Object> params) {
			this.name = name;
			this.pageName = pageName;
			this.params = params;
		}
	}

	private static TrackerCore instance = new TrackerCore();

	private final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
	private final List<Page> pages = Collections.synchronizedList(new ArrayList<Page>());
	private final List<UserAction> userActions = Collections.synchronizedList(new ArrayList<UserAction>());
	private final List<Throwable> throwables = Collections.synchronizedList(new ArrayList<Throwable>());
	private final Map<String, Long> beganEvents = Collections.synchronizedMap(new HashMap<String, Long>());
	private final Map<Integer, Map<String, String>> params = Collections.synchronizedMap(new HashMap<Integer, Map<String, String>>());
	private final Map<String, Object> settings = Collections.synchronizedMap(new HashMap<String, Object>());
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

	public List<UserAction> getUserActions() {
		return userActions;
	}

	public List<Throwable> getThrowables() {
		return throwables;
	}

	/** Global params by type, then key. */
	public Map<Integer, Map<String, String>> getParams() {
		return params;
	}

	/** The settings given, by setter name without "set" (appVersionCode, userId, ...). */
	public Map<String, Object> getSettings() {
		return settings;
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
		events.add(new Event(category, action, label, value, params, null, sync, 0));
	}

	public void trackEventInRegion(String category, String action, String label, int value,
			StorageRegion region, ParamMap params, boolean sync) {
		events.add(new Event(category, action, label, value, params, region, sync, 0));
	}

	public int countEvent() {
		return events.size();
	}

	public void beginEvent(String event) {
		beganEvents.put(event, SystemClock.elapsedRealtime());
	}

	public void endEvent(String event) {
		endEventWithValue(event, 0.0);
	}

	/** Ends an event begun with beginEvent; without one there is nothing to end. */
	public void endEventWithValue(String event, double value) {
		Long began = beganEvents.remove(event);
		if (began != null) {
			trackEventDurationWithValue(event, value, SystemClock.elapsedRealtime() - began);
		}
	}

	public void trackEventDuration(String event, long duration) {
		trackEventDurationWithValue(event, 0.0, duration);
	}

	public void trackEventDurationWithValue(String event, double value, long duration) {
		events.add(new Event(event, null, null, value, null, null, false, duration));
	}

	public void trackPageResume(String pageName, String framePageName, Map<String, Object> params) {
		pages.add(new Page(true, pageName, framePageName, params));
	}

	public void trackPagePause(String pageName, String framePageName, Map<String, Object> params) {
		pages.add(new Page(false, pageName, framePageName, params));
	}

	public void trackUserAction(String name, String pageName, Map<String, Object> params) {
		userActions.add(new UserAction(name, pageName, params));
	}

	public void trackThrowable(Throwable throwable) {
		throwables.add(throwable);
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
		settings.put("appVersionCode", appVersionCode);
	}

	public void setAppVersionName(String appVersionName) {
		settings.put("appVersionName", appVersionName);
	}

	public void setInterOsVersion(boolean isTestVersion) {
		settings.put("interOsVersion", isTestVersion);
	}

	public void setLocalServerUrl(String localServerUrl) {
		settings.put("localServerUrl", localServerUrl);
	}

	public void setUserId(String userId, String idClass) {
		settings.put("userId", userId);
		settings.put("userIdClass", idClass);
	}

	public void showLog(boolean isShowLog) {
		settings.put("showLog", isShowLog);
	}

	public void sendType(int dispatchType) {
		settings.put("sendType", dispatchType);
	}

	public void setParam(int type, String key, String value) {
		synchronized (params) {
			Map<String, String> typed = params.get(type);
			if (typed == null) {
				typed = new HashMap<>();
				params.put(type, typed);
			}
			typed.put(key, value);
		}
	}
}
