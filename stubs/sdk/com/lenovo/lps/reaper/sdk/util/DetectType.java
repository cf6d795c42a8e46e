// Stand-in for the analytics SDK's DetectType: what a network detect event probed.
package com.lenovo.lps.reaper.sdk.util;

public enum DetectType {
	Domain, Http
}
