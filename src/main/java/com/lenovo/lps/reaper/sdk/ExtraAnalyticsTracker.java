/*
 * Static helpers that record page pause, page resume and user-action events with a parameter map
 * from the caller. Each forwards to TrackerCore and logs any exception under
 * "ExtraAnalyticsTracker" instead of throwing it. Every operation has both a HashMap and a Map
 * overload. The shorter forms pass a null frame name, and the Context forms use the context's
 * simple class name as the page name.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.util.Logger2;

import java.util.HashMap;
import java.util.Map;

public final class ExtraAnalyticsTracker {

	/**
	 * Private and empty, so the class is used only through its static methods.
	 */
	private ExtraAnalyticsTracker() {
	}

	public static void trackPagePause(String pageName, String frameName,
			HashMap<String, Object> params) {
		try {
			TrackerCore.getInstance().trackPagePause(pageName, frameName, params);
		} catch (Exception ex) {
			Logger2.logException("ExtraAnalyticsTracker", "Exception when trackPagePause.",
					ex);
		}
	}

	public static void trackPagePause(String pageName, String frameName,
			Map<String, Object> params) {
		try {
			TrackerCore.getInstance().trackPagePause(pageName, frameName, params);
		} catch (Exception ex) {
			Logger2.logException("ExtraAnalyticsTracker", "Exception when trackPagePause.",
					ex);
		}
	}

	public static void trackPagePause(String pageName,
			HashMap<String, Object> params) {
		// Passes a null frame name; with a HashMap argument, Java picks the HashMap three-argument
		// overload as the most specific match.
		trackPagePause(pageName, null, params);
	}

	public static void trackPagePause(String pageName,
			Map<String, Object> params) {
		trackPagePause(pageName, null, params);
	}
	
	public static void trackPageResume(String pageName, String frameName, HashMap<String, Object> params) {
		try {
			TrackerCore.getInstance().trackPageResume(pageName, frameName, params);
		} catch (Exception ex) {
			Logger2.logException("ExtraAnalyticsTracker", "Exception when trackPageResume.",
					ex);
		}
	}
	
	public static void trackPageResume(String pageName, String frameName, Map<String, Object> params) {
		try {
			TrackerCore.getInstance().trackPageResume(pageName, frameName, params);
		} catch (Exception ex) {
			Logger2.logException("ExtraAnalyticsTracker", "Exception when trackPageResume.",
					ex);
		}
	}
	
	public static void trackPageResume(String pageName, HashMap<String, Object> params) {
		trackPageResume(pageName, null, params);
	}

	public static void trackPageResume(String pageName, Map<String, Object> params) {
		trackPageResume(pageName, null, params);
	}

	public static void trackPause(Context context, HashMap<String, Object> params) {
		// The page name is the context's simple class name; the context is dereferenced outside
		// any try/catch, so it must be non-null.
		trackPagePause(context.getClass().getSimpleName(), null, params);
	}

	public static void trackPause(Context context, Map<String, Object> params) {
		trackPagePause(context.getClass().getSimpleName(), null, params);
	}

	public static void trackResume(Context context, HashMap<String, Object> params) {
		trackPageResume(context.getClass().getSimpleName(), null, params);
	}

	public static void trackResume(Context context, Map<String, Object> params) {
		trackPageResume(context.getClass().getSimpleName(), null, params);
	}

	public static void trackUserAction(String userActionName, String pageName,
			HashMap<String, Object> params) {
		try {
			// Unlike AnalyticsTracker.trackUserAction, this passes the caller's parameter map
			// through to the core.
			TrackerCore.getInstance().trackUserAction(userActionName, pageName, params);
		} catch (Exception ex) {
			Logger2.logException("ExtraAnalyticsTracker", "Exception when trackUserAction.",
					ex);
		}
	}

	public static void trackUserAction(String userActionName, String pageName,
			Map<String, Object> params) {
		try {
			TrackerCore.getInstance().trackUserAction(userActionName, pageName, params);
		} catch (Exception ex) {
			Logger2.logException("ExtraAnalyticsTracker", "Exception when trackUserAction.",
					ex);
		}
	}
}
