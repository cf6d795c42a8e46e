// Stand-in for the analytics SDK's StorageRegion: the storage level an event is kept in.
package com.lenovo.lps.reaper.sdk.util;

public enum StorageRegion {
	LV0, LV1
}
