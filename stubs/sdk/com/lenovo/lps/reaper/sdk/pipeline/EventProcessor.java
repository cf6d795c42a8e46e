// Stand-in for the analytics SDK's EventProcessor: the pipeline stage for events.
package com.lenovo.lps.reaper.sdk.pipeline;

public class EventProcessor {
}
