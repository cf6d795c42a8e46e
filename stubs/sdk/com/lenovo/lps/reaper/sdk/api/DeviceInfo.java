// Stand-in for the analytics SDK's DeviceInfo: the device description SdkConfig.getDeviceInfo
// returns; callers read none of its members.
package com.lenovo.lps.reaper.sdk.api;

public final class DeviceInfo {
}
