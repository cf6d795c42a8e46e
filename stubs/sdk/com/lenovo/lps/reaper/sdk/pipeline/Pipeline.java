// Stand-in for the analytics SDK's Pipeline: an ordered list of processors.
package com.lenovo.lps.reaper.sdk.pipeline;

import java.util.ArrayList;
import java.util.List;

public class Pipeline {

	private static final Pipeline DEFAULT = new Pipeline();

	private final List<EventProcessor> processors = new ArrayList<>();

	public static Pipeline getDefault() {
		return DEFAULT;
	}

	public void addProcessor(EventProcessor processor) {
		processors.add(processor);
	}
}
