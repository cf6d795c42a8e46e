// Stand-in for the analytics SDK's TaskContext: the context the SDK's tasks run with.
package com.lenovo.lps.reaper.sdk.task;

import android.content.Context;

public final class TaskContext {

	private static Context context;

	public static void init(Context context) {
		TaskContext.context = context;
	}
}
