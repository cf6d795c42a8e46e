/*
 * Drives a one-key login. start() launches a OneKeyRegisterTask, which reads and writes this
 * object's package-private fields (connector, timer, timedOut, cancelled, notice, smsReceiver)
 * from its background thread. Each outcome reaches the caller as a Message on the supplied
 * handler. cancel() sets cancelled, so postResult drops later results and the polling loop stops,
 * and then it releases the SMS receiver.
 */
package com.lenovo.lsf.lenovoid.userauth.onekey;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.NetworkUtils;
import com.lenovo.lsf.lenovoid.utility.ServerConnection;

import java.util.Timer;

public final class OneKeyLoginManager extends OneKeyLoginBase {
	private OneKeyRegisterTask registerTask;
	Context context;
	Handler handler;
	long startTime,
		limitTime;
	String appId, mode,
		appPackage, sign;

	ServerConnection connector;
	Timer timer;
	boolean debugMode;

	volatile boolean timedOut, cancelled;
	String notice;
	SmsReceiver smsReceiver;

	public OneKeyLoginManager(Context context,
			Handler handler, long limitTime, String appId,
			String mode, String appPackage, String sign) {
		this.mode = mode;
		this.context = context;
		this.handler = handler;
		this.appId = appId;
		this.appPackage = appPackage;
		this.sign = sign;
		this.limitTime = limitTime;
		// Converted to milliseconds for Timer.schedule, so a limitTime of 60 becomes 60000; the
		// log below prints the seconds value.
		this.limitTime = this.limitTime * 1000L;
		Logger2.info("Onekey", "[apk onekey background] limitTime:" + limitTime);
	}



	public final void start() {
		timer = new Timer();
		cancelled = false;
		debugMode = true;
		registerTask = new OneKeyRegisterTask(this);
		registerTask.execute(new Void[0]);
	}

	public final void cancel() {
		if (registerTask != null) {
			// Set before the AsyncTask cancel so the background loop and postResult see it, and
			// volatile makes it visible across threads. It is only set when a task exists, so
			// calling cancel() before start() leaves it unchanged.
			cancelled = true;
			registerTask.cancel(true);
			registerTask = null;
			Logger2.info("Onekey", "user canceld");
		}
		unregisterSmsReceiver();
	}

	final void postResult(int what, String obj) {
		// Once cancelled is set, every later result is dropped here rather than sent.
		if (cancelled)
			return;
		Message msg =handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	final void unregisterSmsReceiver() {
		if (smsReceiver != null) {
			// Unregistered from the context it was registered on. Unregister failures are
			// swallowed, so cleanup never throws and can run more than once.
			try {
				(NetworkUtils.isPermissionRequired(context) ? context.getApplicationContext() : context)
						.unregisterReceiver(smsReceiver);
			} catch (Exception e) {
				// ignore
			}
			smsReceiver = null;
		}
	}
}
