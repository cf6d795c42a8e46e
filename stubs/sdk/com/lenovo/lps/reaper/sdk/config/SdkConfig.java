// Stand-in for the analytics SDK's SdkConfig: the SDK's settings (app token, channel, storage region
// sizes) and what it reads from the device. Nothing registers with or dispatches to a server here.
package com.lenovo.lps.reaper.sdk.config;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.api.DeviceInfo;

public final class SdkConfig {

	private static SdkConfig instance = new SdkConfig();

	private String appToken;
	private String channel;
	private final int[] regionSizes = {1000, 1000};

	public static SdkConfig getInstance() {
		return instance;
	}

	public void initialize(Context context) {
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public DeviceInfo getDeviceInfo(Context context) {
		return new DeviceInfo();
	}

	/**
	 * The network type decides only when to dispatch, which this stand-in never does: -1, none.
	 */
	public int getNetworkType() {
		return -1;
	}

	/**
	 * One size per StorageRegion.
	 */
	public int[] getRegionSizes() {
		return regionSizes;
	}

	/**
	 * The registration the server hands out; this stand-in never registers, so there is none.
	 */
	public String getRegistration() {
		return null;
	}

	public boolean isRegistrationEnabled() {
		return false;
	}

	public boolean isRegistrationPending() {
		return false;
	}

	/**
	 * The stand-in sends nothing, so it never dispatches on its own.
	 */
	public boolean isAutoDispatch() {
		return false;
	}
}
