// Stand-in for the analytics SDK's TaskScheduler: runs the tasks it is given.
package com.lenovo.lps.reaper.sdk.task;

public final class TaskScheduler {

	private static TaskScheduler instance = new TaskScheduler();

	public static TaskScheduler getInstance() {
		return instance;
	}

	public void schedule(int type, Runnable task) {
		task.run();
	}
}
