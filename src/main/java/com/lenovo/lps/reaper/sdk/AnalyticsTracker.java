/*
 * A public facade for the analytics SDK: one shared instance whose methods forward to the
 * TrackerCore, SdkConfig, TrackerState or TransferStrategy singletons. Most methods first write a
 * trace line, using printVal to render null arguments. Many wrap the forwarded call in try/catch,
 * log any exception through Logger2 and return a fallback such as -1 or null instead of throwing.
 * The enable/disable toggles, the setters and the boolean queries have no such guard, so core
 * exceptions reach the caller. The three-argument initialize overloads run initialize(context) and
 * then set the token plus either the version code or the channel.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.api.DeviceInfo;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.state.TrackerState;
import com.lenovo.lps.reaper.sdk.strategy.TransferStrategy;
import com.lenovo.lps.reaper.sdk.util.DetectType;
import com.lenovo.lps.reaper.sdk.util.Logger2;
import com.lenovo.lps.reaper.sdk.util.StorageRegion;
import com.lenovo.lps.reaper.sdk.util.TrackerLog;

/**
 * Holds no instance fields, so every call reads or changes state kept in the singletons it
 * forwards to.
 */
public final class AnalyticsTracker {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static AnalyticsTracker instance = new AnalyticsTracker();

	public static AnalyticsTracker getInstance() {
		return instance;
	}

	/*
	 * Interface for counting event.
	 */
	public int countEvent() {
		TrackerLog.trace("countEvent");
		try {
			// A failure in the core is logged here and not passed on; the fallback -1 below is
			// returned only after such a failure.
			return TrackerCore.getInstance().countEvent();
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when countEvent.", ex);
		}
		return -1;
	}

	public void disableReport() {
		TrackerLog.trace("disableReport");
		// Unlike dispatch and the track methods, this has no try/catch, so an exception from the
		// core reaches the caller; the other enable/disable calls behave the same way.
		TrackerCore.getInstance().disableReport();
	}

	/**
	 * 取消传输优化模式.
	 */
	public void disableTransferOnly() {
		TrackerCore.getInstance().disableTransferOnly();
	}

	public void dispatch() {
		TrackerLog.trace("dispatch");
		try {
			// Shares one core call with dispatchNow; the two differ only in the flag, which is
			// false here and true there.
			TrackerCore.getInstance().dispatch(false);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when dispatch.", ex);
		}
	}

	public void dispatchNow() {
		TrackerLog.trace("dispatchNow");
		try {
			TrackerCore.getInstance().dispatch(true);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when dispatch.", ex);
		}
	}

	public void dispatchOtherAppData() {
		TrackerLog.trace("dispatchOtherAppData");
		try {
			// Uses the same core call as dispatchStandAloneAppData, with the flag false instead of
			// true.
			TrackerCore.getInstance().dispatchAppData(false);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker",
					"Exception when dispatch other app data.", ex);
		}
	}

	public void dispatchStandAloneAppData() {
		TrackerLog.trace("dispatchStandAloneAppData");
		try {
			TrackerCore.getInstance().dispatchAppData(true);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker",
					"Exception when dispatch stand alone app data.", ex);
		}
	}

	public void enableReport() {
		TrackerLog.trace("enableReport");
		TrackerCore.getInstance().enableReport();
	}

	/**
	 * 开启传输优化模式.
	 */
	public void enableTransferOnly() {
		TrackerCore.getInstance().enableTransferOnly();
	}

	/**
	 * Unlike most public methods, this writes no trace line; failures are logged and swallowed.
	 */
	public void forceFlush(boolean flush) {
		try {
			TrackerCore.getInstance().forceFlush(flush);
		} catch (Exception ex) {

			Logger2.logException("AnalyticsTracker", "force flush.", ex);
		}
	}

	/*
	 * Interface for update online configuration
	 */
	public void forceUpdateOnlineConfiguration() {
		TrackerLog.trace("forceUpdateOnlineConfiguration");
		try {
			// Passes true, whereas updateOnlineConfiguration passes false to the same core method.
			TrackerCore.getInstance().updateOnlineConfiguration(true);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker",
					"Exception when update online configuration.", ex);
		}
	}

	public String getApplicationToken() {
		return SdkConfig.getInstance().getAppToken();
	}

	public String getChannel() {
		String channel = SdkConfig.getInstance().getChannel();
		TrackerLog.trace("getChannel: channel=" + channel);
		return channel;
	}

	/**
	 * 取设备信息.
	 * 
	 * @param context
	 * @return {@link DeviceInfo}
	 */
	public DeviceInfo getDeviceInfo(Context context) {
		TrackerLog.trace("getDeviceInfo");
		try {
			return SdkConfig.getInstance().getDeviceInfo(context);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when get device info.", ex);
		}
		// A null return means the config call threw; the exception has already been logged.
		return null;
	}

	/*
	 * Interface for get online configuration
	 */
	public Object getOnlineConfiguration(String key) {
		TrackerLog.trace("getOnlineConfiguration key=" + printVal(key));
		try {
			// The key goes to the core unchanged, null included; printVal only affects the trace
			// text above.
			return TrackerCore.getInstance().getOnlineConfiguration(key);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker",
					"Exception when get online configuration.", ex);
		}
		return null;
	}

	/*
	 * Interface for get online configuration update time
	 */
	public long getOnlineConfigurationUpdateTimeInMills() {
		TrackerLog.trace("getOnlineConfigurationUpdateTimeInMills");
		try {
			return TrackerCore.getInstance().getOnlineConfigurationUpdateTimeInMills();
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker",
					"Exception when get online configuration update time.", ex);
		}
		// A return of -1 means that reading the update time threw.
		return -1;
	}

	public void initialize(Context context) {
		try {
			TrackerLog.trace("sdk initialize");
			TrackerCore.getInstance().initialize(context);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when initialize.", ex);
		}
	}

	/**
	 * Synchronized on the singleton, so concurrent calls to these overloads apply context, token
	 * and version code or channel one call at a time. The single-argument initialize and the
	 * setters are not synchronized.
	 */
	public synchronized void initialize(Context context, String appToken,
			int appVersionCode) {
		// initialize(Context) catches its own exceptions, so the token and version code below are
		// still set after a failed core initialization. These setters have no try/catch, so their
		// exceptions reach the caller.
		initialize(context);
		setAppToken(appToken);
		setAppVersionCode(appVersionCode);
	}

	/**
	 * 方便接入的初始化方法.
	 * 
	 * @param context
	 * @param appToken
	 * @param channel
	 */

	public synchronized void initialize(Context context, String appToken,
			String channel) {
		// Runs in the same order as the version-code overload but sets the channel last instead.
		initialize(context);
		setAppToken(appToken);
		setAppChannel(channel);
	}

	public boolean isPermitReportData() {

		return TrackerCore.getInstance().isPermitReportData();
	}

	/**
	 * 获取传输优化模式.
	 * 
	 * @return true=传输优化模式，false=普通阶段。
	 */
	public boolean isPremitTransferOnly() {
		return TrackerCore.getInstance().isPermitTransferOnly();
	}

	public boolean isStopReportData() {
		return TrackerCore.getInstance().isStopReportData();
	}

	public boolean isTrackerInitialized() {
		// Reads TrackerState rather than TrackerCore, unlike the other status queries here.
		return TrackerState.getInstance().isInitialized();
	}

	/**
	 * 判断点位动态准入策略.
	 * 
	 * @param spotName
	 *            点位名称
	 * @param domain
	 * @return
	 */
	public boolean needReport(String spotName, String domain) {
		// From this entry point the third argument is always 0.0; only the spot name and the
		// domain vary.
		return TransferStrategy.getInstance().needReport(spotName, domain, 0.0);
	}

	public void sendType(int dispatchType) {
		try {
			TrackerCore.getInstance().sendType(dispatchType);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "sendType.", ex);
		}
	}

	public void setAppChannel(String appChannel) {
		TrackerLog.trace("setAppChannel: appChannel=" + printVal(appChannel));
		TrackerCore.getInstance().setAppChannel(appChannel);
	}

	/**
	 * 设置应用的AppToken.
	 * 
	 * @param token
	 */
	public void setAppToken(String token) {
		TrackerLog.trace("setAppToken: appToken=" + printVal(token));
		TrackerCore.getInstance().setAppToken(token);
	}

	public void setAppVersion(String appVersionName, int appVersionCode) {
		TrackerLog.trace("appVersionName: appVersionName=" + printVal(appVersionName)
				+ " appVersionCode=" + appVersionCode);
		setAppVersionName(appVersionName);
		setAppVersionCode(appVersionCode);
	}

	public void setAppVersionCode(int appVersionCode) {
		TrackerLog.trace("appVersionCode: appVersionCode=" + appVersionCode);
		TrackerCore.getInstance().setAppVersionCode(appVersionCode);
	}

	public void setAppVersionName(String appVersionName) {
		TrackerLog.trace("appVersionName: appVersionName=" + printVal(appVersionName));
		TrackerCore.getInstance().setAppVersionName(appVersionName);
	}

	public void setInterOsVersion(boolean isTestVersion) {
		TrackerCore.getInstance().setInterOsVersion(isTestVersion);
	}

	/**
	 * 设置自定义服务器地址.
	 * 
	 * @param localServerUrl
	 */
	public void setLocalServerUrl(String localServerUrl) {
		TrackerCore.getInstance().setLocalServerUrl(localServerUrl);
	}

	/**
	 * 维护全局参数.
	 * 
	 * @param type
	 * @param key
	 * @param value
	 */
	public void setParam(int type, String key, String value) {
		TrackerCore.getInstance().setParam(type, key, value);
	}

	public void setUserId(long lenovoUserId) {
		TrackerLog.trace("setUserId: lenovoUserId=" + lenovoUserId);
		// The value -1L means no user and becomes a null id. Any other value is sent as its
		// decimal text, so 12345 becomes "12345", with the id class "LenovoID".
		setUserId(lenovoUserId == -1L ? null : String.valueOf(lenovoUserId),
				"LenovoID");
	}

	public void setUserId(String userId) {
		// Defaults the id class to "LenovoID", the same default the long overload uses.
		setUserId(userId, "LenovoID");
	}

	/**
	 * 设置用户的UserId.
	 * <p>
	 * idClass描述的是UserId属于哪类标识类型，默认情况下取名为：LenovoID。
	 * 
	 * @param userId
	 * @param idClass
	 */
	public void setUserId(String userId, String idClass) {
		TrackerLog.trace("setUserId: userId=" + printVal(userId) + " userIdClass="
				+ printVal(idClass));
		try {
			TrackerCore.getInstance().setUserId(userId, idClass);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when setUserId.", ex);
		}
	}

	public void showLog(boolean isShowLog) {
		TrackerCore.getInstance().showLog(isShowLog);
	}

	public void shutdown() {

	}

	public void smartInitialize(Context context) {
		try {
			TrackerLog.trace("sdk smartInitialize");
			TrackerCore.getInstance().smartInitialize(context);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when smartInitialize.", ex);
		}
	}

	public void stopEventReport() {
		TrackerLog.trace("stopeventreporting");
		TrackerCore.getInstance().stopEventReport();
	}

	public void trackActivity(String activityName) {
		// Records a page view with category "__PAGEVIEW__", the activity name as action and value
		// 1.0. There is no trace and no try/catch here, so core exceptions propagate.
		TrackerCore.getInstance().trackEvent("__PAGEVIEW__", activityName, null, 1.0, null, false);
	}

	public void trackAppUsageData() {
		TrackerLog.trace("trackAppUsageData");
		try {
			TrackerCore.getInstance().trackAppUsageData();
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when trackAppUsageData.",
					ex);
		}
	}

	/**
	 * 记录域名探测信息.
	 * 
	 * @param testDomain
	 *            network domain url
	 * @param ghid
	 */
	public void trackDomainDetectEvent(String testDomain, String ghid) {
		try {
			TrackerLog.trace("trackDomainDetectEvent: testDomain=" + printVal(testDomain));
			// A null or empty domain only logs a warning and records nothing; trackHttpDetectEvent
			// has no such check and passes its URI through as given.
			if (testDomain == null || testDomain.length() == 0) {
				TrackerLog.warn("testDomain is empty");
				return;
			}
			TrackerCore.getInstance().trackDetectEvent(testDomain, ghid, DetectType.Domain);
		} catch (Exception e) {
			Logger2.logException("AnalyticsTracker",
					"Exception when trackDomainDetectEvent.", e);
		}
	}

	/**
	 * 记录事件.
	 * 
	 * @param category
	 *            事件的类别
	 * @param action
	 *            事件动作
	 */
	public void trackEvent(String category, String action) {
		try {
			TrackerLog.trace("trackEvent: category=" + printVal(category));
			// The two-argument form records no label, a value of 0.0 and no parameters.
			TrackerCore.getInstance().trackEvent(category, action, null, 0.0, null, false);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when trackEvent.", ex);
		}
	}

	/**
	 * 记录事件，附加上下文参数.
	 * 
	 * @param category
	 *            事件的类别
	 * @param action
	 *            事件动作
	 * @param params
	 *            上下文参数
	 */
	public void trackEvent(String category, String action, ParamMap params) {
		try {
			TrackerLog.trace("trackEvent: category=" + printVal(category));
			TrackerCore.getInstance().trackEvent(category, action, null, 0.0, params, false);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when trackEvent.", ex);
		}
	}

	/**
	 * 记录事件.
	 * 
	 * @param category
	 *            事件的类别
	 * @param action
	 *            事件动作
	 * @param label
	 *            事件标签
	 * @param value
	 *            事件的值
	 */
	public void trackEvent(String category, String action, String label,
			int value) {
		try {
			TrackerLog.trace("trackEvent: category=" + printVal(category));
			// The int value is widened to double for the core call, so 3 becomes 3.0.
			TrackerCore.getInstance().trackEvent(category, action, label, value, null, false);

		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when trackEvent.", ex);
		}
	}

	/**
	 * 记录事件.
	 * 
	 * @param category
	 *            事件类别
	 * @param action
	 *            事件动作
	 * @param label
	 *            事件标签
	 * @param value
	 *            事件值
	 * @param level
	 *            0 对应 LV0，其他值对应 LV1
	 * @param params
	 *            附加参数
	 *            <p>
	 * @see #trackEvent(String, String, String, int, ParamMap)
	 */
	public void trackEvent(String category, String action, String label,
			int value, int level, ParamMap params) {
		try {
			TrackerLog.trace("trackEvent: category=" + printVal(category));
			StorageRegion region = level == 0 ? StorageRegion.LV0
					: StorageRegion.LV1;
			// This is the only overload that picks a storage region, and it calls
			// trackEventInRegion instead of trackEvent.
			TrackerCore.getInstance().trackEventInRegion(category, action, label, value, region, params,
					false);

		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when trackEvent.", ex);
		}
	}

	/**
	 * 记录事件.
	 * 
	 * @param category
	 *            一级Tag
	 * @param action
	 *            二级Tag
	 * @param label
	 *            三级Tag
	 * @param value
	 *            数据
	 * @param params
	 *            画像
	 */
	public void trackEvent(String category, String action, String label,
			int value, ParamMap params) {
		try {
			TrackerLog.trace("trackEvent: category=" + printVal(category));
			TrackerCore.getInstance().trackEvent(category, action, label, value, params, false);

		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when trackEvent.", ex);
		}
	}

	public void trackEventBegin(String eventAction) {
		TrackerLog.trace("trackEventBegin: eventAction=" + printVal(eventAction));
		try {
			TrackerCore.getInstance().beginEvent(eventAction);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when trackEventBegin.", ex);
		}
	}

	public void trackEventBySync(String category, String action, String label,
			int value, ParamMap params) {
		try {
			TrackerLog.trace("trackEventBySync: category=" + printVal(category));
			// The last argument is true only here; every other trackEvent call in this class
			// passes false.
			TrackerCore.getInstance().trackEvent(category, action, label, value, params, true);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when trackEvent.", ex);
		}
	}

	public void trackEventDuration(String event, double duration,
			long durationMillis) {
		TrackerLog.trace("trackEventDuration: eventAction=" + printVal(event));
		try {
			// Passes both the duration value and the millisecond duration, and uses a different
			// core method from the two-argument overload below.
			TrackerCore.getInstance().trackEventDurationWithValue(event, duration, durationMillis);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker",
					"Exception when track event duration.", ex);
		}
	}

	public void trackEventDuration(String category, long eventDuration) {
		TrackerLog.trace("trackEventDuration: eventAction=" + printVal(category));
		try {
			TrackerCore.getInstance().trackEventDuration(category, eventDuration);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker",
					"Exception when trackEventDuration.", ex);
		}
	}

	public void trackEventEnd(String eventAction) {
		TrackerLog.trace("trackEventEnd: eventAction=" + printVal(eventAction));
		try {
			TrackerCore.getInstance().endEvent(eventAction);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when trackEventEnd.", ex);
		}
	}

	public void trackEventEnd(String category, double spent) {
		TrackerLog.trace("trackEventEnd: eventAction=" + printVal(category));
		try {
			TrackerCore.getInstance().endEventWithValue(category, spent);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when trackEventEnd.", ex);
		}
	}

	/**
	 * 记录反馈事件.
	 * 
	 * @param description
	 *            反馈内容，以"__FEEDBACK__"为类别记录。
	 */
	public void trackFeedback(String description) {
		TrackerLog.trace("trackFeedback: " + printVal(description));
		// The description becomes the event action, with no label and a value of 1. Because this
		// goes through trackEvent, core exceptions are logged rather than thrown.
		trackEvent("__FEEDBACK__", description, null, 1);
	}

	/**
	 * 记录Http探测信息.
	 * 
	 * @param testHttpUri
	 *            探测的URI
	 * @param ghid
	 */
	public void trackHttpDetectEvent(String testHttpUri, String ghid) {
		try {
			TrackerLog.trace("trackHttpDetectEvent: testHttpUri=" + printVal(testHttpUri));
			TrackerCore.getInstance().trackDetectEvent(testHttpUri, ghid, DetectType.Http);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker",
					"Exception when trackHttpDetectEvent.", ex);
		}
	}

	/**
	 * 收集终端安装的Apps信息.
	 * 
	 * @param bDefaultTypeCloud
	 */
	public void trackInstalledApps(boolean bDefaultTypeCloud) {
		TrackerLog.trace("trackInstalledApps");
		try {
			TrackerCore.getInstance().trackInstalledApps(bDefaultTypeCloud);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when trackInstalledApps.",
					ex);
		}
	}

	/**
	 * 记录页面暂停事件.
	 * 
	 * @param pageName
	 */
	public void trackPagePause(String pageName) {
		TrackerLog.trace("trackPagePause: pageName=" + printVal(pageName));
		// Passes a null frame name; the two-argument overload writes its own trace, so one call
		// produces two trace lines.
		trackPagePause(pageName, null);
	}

	/**
	 * 记录页面暂停事件，可以有父类窗口的共同容器名称.
	 * 
	 * @param pageName
	 *            页面名称(频道名称/页面名称)
	 * @param framePageName
	 *            聚集窗口/父窗口
	 */
	public void trackPagePause(String pageName, String framePageName) {
		TrackerLog.trace("trackPagePause: pageName=" + printVal(pageName)
				+ " framePageName=" + printVal(framePageName));
		try {
			// Parameters are always null from this class; ExtraAnalyticsTracker is the path that
			// passes a map to this core method.
			TrackerCore.getInstance().trackPagePause(pageName, framePageName, null);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when trackPagePause.", ex);
		}
	}

	/**
	 * 记录页面开启事件.
	 * 
	 * @param pageName
	 *            页面名称(频道名称/页面名称)
	 */
	public void trackPageResume(String pageName) {
		TrackerLog.trace("trackPageResume: pageName=" + printVal(pageName));
		trackPageResume(pageName, null);
	}

	/**
	 * 记录页面开启事件，可以有父类窗口的共同容器名称.
	 * 
	 * @param pageName
	 *            页面名称(频道名称/页面名称)
	 * @param framePageName
	 *            聚集窗口/父窗口
	 */
	public void trackPageResume(String pageName, String framePageName) {
		TrackerLog.trace("trackPageResume: pageName=" + printVal(pageName)
				+ " framePageName=" + printVal(framePageName));
		try {
			TrackerCore.getInstance().trackPageResume(pageName, framePageName, null);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when trackPageResume.", ex);
		}
	}

	/**
	 * 记录页面暂停事件，页面名称取自context的类名.
	 * 
	 * @param context
	 *            当前上下文
	 */
	public void trackPause(Context context) {
		TrackerLog.trace("trackPause");
		// The page name is the context's simple class name, so an instance of MainActivity gives
		// "MainActivity". The context must be non-null because getClass runs outside any
		// try/catch.
		trackPagePause(context.getClass().getSimpleName(), null);
	}

	/**
	 * 记录页面开启事件，页面名称取自context的类名.
	 * 
	 * @param context
	 *            当前上下文
	 */
	public void trackResume(Context context) {
		TrackerLog.trace("trackResume");
		trackPageResume(context.getClass().getSimpleName(), null);
	}

	public void trackThrowable(Throwable throwable) {
		// The trace dereferences throwable before the try block, so throwable must be non-null.
		TrackerLog.trace("trackThrowable: message=" + printVal(throwable.getClass().getSimpleName()) + ":" + printVal(throwable.getMessage()));
		try {
			TrackerCore.getInstance().trackThrowable(throwable);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when trackThrowable.", ex);
		}
	}

	public void trackUserAction(String userActionName) {
    }

	public void trackUserAction(String userActionName, String pageName) {
		TrackerLog.trace("trackUserAction: userActionName=" + printVal(userActionName)
				+ " pageName=" + printVal(pageName));
		try {
			// Parameters are always null from here; the overloads in ExtraAnalyticsTracker supply
			// a map.
			TrackerCore.getInstance().trackUserAction(userActionName, pageName, null);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when trackUserAction.", ex);
		}
	}

	public void unInitialize(boolean unBind) {
		try {
			TrackerLog.trace("sdk unInitialize");
			// The unBind flag goes to the core unchanged.
			TrackerCore.getInstance().unInitialize(unBind);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker", "Exception when unInitialize.", ex);
		}
	}

	/*
	 * Interface for update online configuration
	 */
	public void updateOnlineConfiguration() {
		TrackerLog.trace("updateOnlineConfiguration");
		try {
			TrackerCore.getInstance().updateOnlineConfiguration(false);
		} catch (Exception ex) {
			Logger2.logException("AnalyticsTracker",
					"Exception when update online configuration.", ex);
		}
	}
	
	private String printVal(String val){
		// Returns val as it is, or the text "null" when val is null, for use in trace messages.
		return null == val ? "null" : val;
	}
}
