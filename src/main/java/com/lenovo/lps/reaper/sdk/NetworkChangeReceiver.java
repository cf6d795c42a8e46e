/*
 * Handles connectivity broadcasts registered by CoreBuilder. It refreshes global state and stops
 * if there is no network. Otherwise it schedules the owner's sync task when registration is
 * enabled, none is held yet and one is pending. It dispatches when auto dispatch is on and the
 * strategy allows it, and logs exceptions instead of throwing them.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.state.GlobalState;
import com.lenovo.lps.reaper.sdk.strategy.TransferStrategy;
import com.lenovo.lps.reaper.sdk.task.TaskScheduler;
import com.lenovo.lps.reaper.sdk.util.Logger2;

final class NetworkChangeReceiver extends BroadcastReceiver {

	final CoreBuilder owner;
    
    NetworkChangeReceiver(CoreBuilder owner) {
    	this.owner = owner;
    }
    
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger2.info("AnalyticsTrackerBuilder", "network listener onReceive.");
		try {
			GlobalState.refresh(context);
			SdkConfig config = SdkConfig.getInstance();
			
			if (!GlobalState.isNetworkAvailable()) {
				return;
			}
	        if (config.isRegistrationEnabled()) {
	        	if ((config.getRegistration() == null) && config.isRegistrationPending()) {
	            	TaskScheduler.getInstance().schedule(2, owner.dispatcher.getSyncTask());
	            }
	        }
	        
			// 按传输策略和网络类型决定是否立即发送
	        int networkType = SdkConfig.getInstance().getNetworkType();
	        int dispatchMode = TransferStrategy.getInstance().getDispatchMode();
	        if (config.isAutoDispatch()) {
	        	// Dispatches when the mode is 0, or when the mode is -1 and the network type is 0;
	        	// mode -1 with network type 1 sends nothing now.
	        	if ((dispatchMode == 0) || (dispatchMode == -1 && networkType == 0))
	        		AnalyticsTracker.getInstance().dispatch();
	        }
		} catch(Exception e) {
			Logger2.error("AnalyticsTrackerBuilder", e.getMessage());
		}
    }
}
