// Stand-in for the analytics SDK's Reporter: keeps the pipeline it reports through; it sends
// nothing over the network.
package com.lenovo.lps.reaper.sdk.report;

import com.lenovo.lps.reaper.sdk.pipeline.Pipeline;

public final class Reporter {

	private static Reporter instance = new Reporter();

	private Pipeline pipeline;

	public static Reporter getInstance() {
		return instance;
	}

	public void init(Pipeline pipeline) {
		this.pipeline = pipeline;
	}
}
