// Stand-in for the analytics SDK's Dispatcher: joins the event store and the pipeline; its sync
// task (registration with the server) sends nothing in this stand-in.
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.db.local.TrackerDatabase;
import com.lenovo.lps.reaper.sdk.pipeline.Pipeline;

public class Dispatcher {

	private TrackerDatabase database;
	private Pipeline pipeline;
	private final Runnable syncTask = new Runnable() {
		@Override
		public void run() {
		}
	};

	public void setDatabase(TrackerDatabase database) {
		this.database = database;
	}

	public void setPipeline(Pipeline pipeline) {
		this.pipeline = pipeline;
	}

	public Runnable getSyncTask() {
		return syncTask;
	}
}
