/*
 * Runs the background half of a one-key login for its OneKeyLoginManager. It gets a connection
 * holding a key and token, registers an SMS callback receiver, then polls the server with the key
 * once a second until registration resolves or fails, the manager's timer sets timedOut, or the
 * manager is cancelled. A resolved registration leads to onekeyLogin, which logs in with the
 * server token and reports each stage through the manager's handler, mostly via postResult.
 */
package com.lenovo.lsf.lenovoid.userauth.onekey;

import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.lenovo.analytics.sdk.event.model.StatEvent;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.net.LoginResponse;
import com.lenovo.lsf.lenovoid.net.RegisterUtil;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.userauth.UserAuth;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.NetworkUtils;
import com.lenovo.lsf.lenovoid.utility.SessionStore;

final class OneKeyRegisterTask extends AsyncTask<Void, Void, Void> {
	final OneKeyLoginManager owner;

	OneKeyRegisterTask(OneKeyLoginManager manager) {
		this.owner = manager;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		owner.startTime = System.currentTimeMillis();
		// The whole body runs only when debugMode is set; start() sets it to true before
		// executing, and otherwise the task returns at once with nothing posted.
		if (owner.debugMode) {
			long startTime = System.currentTimeMillis();
			owner.connector = RegisterUtil.getOneKeyConnection(owner.context.getApplicationContext());
			Logger2.info("Onekey", "step1#time:"
					+ (System.currentTimeMillis() - startTime));
			new StatEvent();

			String smsContent = "";
			owner.notice = null;

			String serverData = "";
			// In auto and native modes a counter in the system settings is raised by one per
			// attempt; a failed write is printed and does not stop the login.
			if ("auto".equals(owner.mode) || "native".equals(owner.mode)) {
				int count = NetworkUtils.getOneKeyCount(owner.context);
				try {
					Settings.System.putInt(owner.context.getContentResolver(), NetworkUtils.getOneKeyCountKey(), count + 1);
				} catch (Exception e0) {
					e0.printStackTrace();
				}
			}
			try {
				if (owner.connector == null) {
					owner.postResult(2006, "error connect server");
				} else if (!owner.connector.isSuccess()) {
					String err = owner.connector.getError();
					Logger2.info("Onekey", "One Key Login: get key value from server error!--" + err);
					owner.postResult(2006, err);
				} else {
					long startTime3 = System.currentTimeMillis();
					IntentFilter filter = new IntentFilter("SMS_SEND_ACTION");
					owner.smsReceiver = new SmsReceiver(owner);
					// The receiver goes on the application context with a sender permission when
					// NetworkUtils requires one, and on the given context otherwise;
					// unregisterSmsReceiver chooses the context the same way.
					if (NetworkUtils.isPermissionRequired(owner.context)) {
						owner.context.getApplicationContext().registerReceiver(owner.smsReceiver, filter,
								"com.lenovo.lsf.permission.sms_callback", null);
					} else {
						owner.context.registerReceiver(owner.smsReceiver,
								filter);
					}
					SessionStore.save(owner.context, owner.connector);
					// An empty SMS list throws here, which the catch below reports as 2006 "error
					// data".
					smsContent = (String) owner.connector.getSmsList().get(0);
					// The timer is armed only after setup succeeds, using limitTime already in
					// milliseconds.
					owner.timer.schedule(new RegisterTimeoutTask(this), owner.limitTime);
					owner.timedOut = false;
					while (!owner.timedOut && !owner.cancelled) {
						// check the register state once per second
						Thread.sleep(1000);
						Context appcontext = owner.context
								.getApplicationContext();
						serverData = RegisterUtil.getOneKeyRegisterResult(appcontext,
								owner.connector.getKey());
						// Replies starting with USS-0 are errors: USS-0-1 keeps polling, while any
						// other such reply is posted as 2006 and ends the loop.
						if (serverData.startsWith("USS-0")) {
							Logger2.error("Onekey",
									"getOneKeyRegisterResultNew failed : "
											+ serverData);
							if (!"USS-0-1".equals(serverData)) {
								owner.postResult(2006, serverData);
								break;
							}
						} else {
							// Other replies need at least four colon-separated fields: field 0
							// becomes the username, field 1 the notice and field 2 the state, so
							// "name:text:0:1" gives state 0. A non-numeric state throws and is
							// reported as "error data".
							String parts[] = serverData.split(":");
							if (parts == null || parts.length < 4) {
								owner.postResult(2006, "error data");
								break;
							}
                            int state = Integer.valueOf(parts[2]);
							// State -2 fails, -1 polls again, 0 stores the notice and sends 2007
							// before logging in, 1 and 2 log in directly, and any other state is
							// logged and polled again.
							switch (state) {
							case -2:
								Logger2.info("Onekey", "step2#time#fail:" + (System.currentTimeMillis() - startTime3));
								new StatEvent();
								Logger2.info("Onekey",
										"register progress at server failed");
								owner.postResult(2006, "register progress at server failed");
								return null;
							case -1:
								Logger2.info("Onekey", "retry 1s later");
								break;
							case 0:
								owner.notice = parts[1];
								Logger2.info("Onekey", "step2#time#success:" + (System.currentTimeMillis() - startTime3));
								new StatEvent();
								Message readyMsg = owner.handler.obtainMessage();
								readyMsg.what = 2007;
								owner.handler.sendMessage(readyMsg);
								// 注册成功 开始login
                                onekeyLogin(owner, parts);
                                return null;
							case 1:
							case 2:
								Logger2.info("Onekey", "step2#time#success:" + (System.currentTimeMillis() - startTime3));
								new StatEvent();
								// 注册成功 开始login
                                onekeyLogin(owner, parts);
                                return null;
							default:
								serverData = "getOneKeyRegisterResult=" + serverData;
								Logger2.info("Onekey", serverData);
								break;
							}
						}
					}
					// timedOut is set by the timeout timer
					if (owner.timedOut) {
						Logger2.info("Onekey", "getOneKeyRegisterResult time out");
						// Only a loop ended by the timer posts 2003; a loop left by break or by
						// cancel posts nothing here.
						owner.postResult(2003, "time out");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.info("Onekey", e.toString());
				// Any exception, including the sleep being interrupted when cancel() calls
				// cancel(true), is reported as 2006, which postResult suppresses after cancel.
				owner.postResult(2006, "error data");
			} finally {
				// The null check below matters because a successful onekeyLogin cancels the timer
				// and clears the field first.
				Logger2.info("Onekey", "finally");
				// The timeout timer ends with the task, whatever the outcome. Nothing is deleted.
				if (owner.timer != null) {
					owner.timer.cancel();
				}
				if (!TextUtils.isEmpty(smsContent)) {
					Logger2.info("Onekey", "finally and del SMS");
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	}

	/**
	 * Logs in with the username from the server reply and the connector's token, then posts 2005
	 * with the username, posts the notice as 2002 when one was stored, and ends with a 2000
	 * message carrying a LoginStateHolder. With an appId it first fetches an st for that app, and
	 * a failed fetch posts 2001 with its error code and sends no holder.
	 */
	void onekeyLogin(OneKeyLoginManager manager, String array[]) {
		manager.postResult(2004, "start login");
		String username = array[0];
		String token = manager.connector.getToken();
		if (array[3] != null) {
			array[3].equalsIgnoreCase("0");
		}
		// Checked before the network login, so a cancel during polling stops here without logging
		// in.
		if (manager.cancelled)
			return;
		long startTime4 = System.currentTimeMillis();
		LoginResponse loginResp = UserAuth.login(manager.context, username,
				token, 1, true, manager.appId);
		String err = loginResp.getErrorCode();
		// A login error ends the flow with 2006 and leaves the timer to the task's finally.
		if (NetworkUtils.isErrorCode(err)) {
			manager.postResult(2006, err);
			Logger2.info("Onekey",
					"step3#time#fail"
							+ (System.currentTimeMillis() - startTime4));
			if (manager.debugMode)
				new StatEvent();
			return;
		}
		// A successful login cancels the timer here; the task's finally cancels it on every other
		// outcome.
		if (manager.timer != null) {
			manager.timer.cancel();
			manager.timer = null;
			manager.timedOut = false;
		}
		Logger2.info("Onekey", "step3#time#suss:"
				+ (System.currentTimeMillis() - startTime4));
		if (manager.debugMode)
			new StatEvent();

		Logger2.info("Onekey",
				"step all#suss:"
						+ (System.currentTimeMillis() - manager.startTime));
		if (manager.debugMode)
			new StatEvent();

		// Through postResult, so nothing is sent after cancel().
		manager.postResult(2005, username);

		if (manager.notice != null) {
			Logger2.info("Onekey", "[apk onekey background] ONEKEY_SHOWNOTIFICATION");
			manager.postResult(2002, manager.notice);
		}
		// 和第三方的登陆流程
		if (!TextUtils.isEmpty(manager.appId)) {
			final long stStart = System.currentTimeMillis();
			final STInfo stInfo = UserAuth.getStInfo(manager.context,
					manager.appId, loginResp.getUserName(), null,
					manager.appPackage, manager.sign);
			if (!stInfo.isStinfo()) {
				String getStRet = stInfo.getErrorCode();
				Logger2.info("Onekey",
						"[apk onekey background] st USS:" + getStRet);
				manager.postResult(2001, getStRet);
			} else {
				DataCache.getInstance().put(manager.context,
						"DataCache", "UserName", username, null);
				Logger2.info("Onekey",
						"[apk onekey background] st finishLogin:"
								+ stInfo.getSt());
				// The holder goes straight to the handler rather than through postResult, so
				// cancelled is checked here.
				if (!manager.cancelled) {
					LoginStateHolder holder = new LoginStateHolder(manager);
					holder.st = stInfo.getSt();
					holder.ttl = stInfo.getStTTL();
					holder.userName = username;
					Message msg = manager.handler.obtainMessage();
					msg.what = 2000;
					msg.obj = holder;
					manager.handler.sendMessage(msg);
				}
			}
			Logger2.info("Onekey", "getStTime == "
					+ (System.currentTimeMillis() - stStart));
		} else {
			Logger2.error("Onekey", "rid = null");
			// Without an appId no st is fetched, and the holder carries a null st.
			DataCache.getInstance().put(manager.context,
					"DataCache", "UserName", username, null);
			if (!manager.cancelled) {
				LoginStateHolder holder = new LoginStateHolder(manager);
				holder.st = null;
				holder.userName = username;
				Message msg = manager.handler.obtainMessage();
				msg.what = 2000;
				msg.obj = holder;
				manager.handler.sendMessage(msg);
			}
			Logger2.info("Onekey", "getTgtTime == "
					+ (System.currentTimeMillis() - startTime4));
		}
	}
}
