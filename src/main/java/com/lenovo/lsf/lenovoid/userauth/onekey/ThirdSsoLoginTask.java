/*
 * Performs a third-party login off the UI thread behind a progress dialog. doInBackground logs in
 * with the access token and, when an rid is given and the login returned a response, fetches a
 * result for that rid into loginResult. onPostExecute turns the response into either a toast or a
 * callback call. USS error codes show a message, and codes 0213 and 0214 also hand an Intent of
 * third-party details to onRegisterRequired. All other responses report success or failure through
 * onLoginResult.
 */
package com.lenovo.lsf.lenovoid.userauth.onekey;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.net.LoginResponse;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.userauth.UserAuth;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.NetworkUtils;
import com.lenovo.lsf.lenovoid.utility.ProgressDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

public final class ThirdSsoLoginTask extends AsyncTask<Void, Void, LoginResponse> {
	private Context context;
	private String appKey = null;
	private String packageName = null;
	private String appSign = null;
	private String rid = null;
	private String accessToken = null;
	/**
	 * Set to null in the constructor and not reassigned in this class, so the emptiness check in
	 * doInBackground always lets the login run.
	 */
	private String sessionToken = null;
	private String thirdName = null;
	private ThirdSsoCallback callback;
	private String loginResult = null;

	public ThirdSsoLoginTask(Context context, String appKey, String packageName,
							 String rid, String appSign, String accessToken, String thirdName, ThirdSsoCallback callback) {
		this.context = context;
		this.appKey = appKey;
		this.packageName = packageName;
		this.rid = rid;
		this.appSign = appSign;
		this.accessToken = accessToken;
		this.sessionToken = null;
		this.thirdName = thirdName;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		ProgressDialog.show(this.context,
				ResourceUtils.getId(context, "string", "com_lenovo_lsf_lenovouser_login_progess"));
	}

	@Override
	protected LoginResponse doInBackground(Void... voids) {
		LoginResponse resp = null;

		if (TextUtils.isEmpty(sessionToken)) {
			resp = UserAuth.thirdPartyLogin(context,
					accessToken, appKey, thirdName);
		}
		// loginResult stays null when rid is empty or the login returned nothing.
		if ((!TextUtils.isEmpty(rid)) && (resp != null)) {
			loginResult = UserAuth.getSt(context,
					rid, resp.getUserName(),
					packageName, appSign);
		}
		return resp;
	}

	@Override
	protected void onPostExecute(LoginResponse result) {
		ProgressDialog.dismiss();
		// No response, as when the request fails, is a failed login.
		if (result == null) {
			callback.onLoginResult(false, loginResult);
			return;
		}
		// The error code must be null or at least three characters long, because substring(0, 3)
		// throws on shorter codes.
		final String data = result.getErrorCode();
		// Any error code starting with USS, in any letter case, is handled as a failure here, and
		// no onLoginResult call follows.
		if (data != null && data.substring(0, 3).equalsIgnoreCase("USS")) {
			Logger2.debug("ThirdSsoLoginTask", "thirdSsoLogin ret data = " + data);
			if (data.equalsIgnoreCase("USS-0111"))
				showToast(
						context.getResources().getString(
								ResourceUtils.getId(context,
										"string", "com_lenovo_lsf_error_uss_0111")));
			else if (data.equalsIgnoreCase("USS-0105"))
				showToast(
						context.getResources().getString(
								ResourceUtils.getId(context,
										"string", "com_lenovo_lsf_error_uss_0105")));
			else if (data.equalsIgnoreCase("USS-0135"))
				showToast(
						context.getResources().getString(
								ResourceUtils.getId(context,
										"string", "com_lenovo_lsf_error_uss_0135")));
			else if (data.equalsIgnoreCase("USS-0210"))
				showToast(
						context.getResources().getString(
								ResourceUtils.getId(context,
										"string", "com_lenovo_lsf_error_uss_0210")));
			else if (data.equalsIgnoreCase("USS-0230"))
				showToast(
						context.getResources().getString(
								ResourceUtils.getId(context,
										"string", "com_lenovo_lsf_error_uss_0230")));
			else if ((data.equalsIgnoreCase("USS-0214")) || (data.equalsIgnoreCase("USS-0213"))) {
				showToast(
						context.getResources().getString(
								ResourceUtils.getId(context,
										"string", "com_lenovo_lsf_error_uss_0214")));
				// The Intent carries what a registration step needs; existed is "1" when the
				// response has a user name and "0" otherwise.
				Intent intent = new Intent();
				intent.putExtra("accesstoken",
						accessToken);
				intent.putExtra("email",
						result.getUserName());
				if (result.getUserName() != null)
					intent.putExtra("existed",
							"1");
				else
					intent.putExtra("existed",
							"0");
				intent.putExtra("thirdname",
						thirdName);
				intent.putExtra("screenname",
						result.getScreenName());
				intent.putExtra("profileimageurl",
						result.getProfileImageUrl());
				intent.putExtra("appkey",
						appKey);
				intent.putExtra("sso", true);
				intent.putExtra("rid",
						rid);
				intent.putExtra("appPackageName", packageName);
				intent.putExtra("appSign", appSign);
				callback.onRegisterRequired(intent);
			} else
				showToast(
						context.getResources().getString(
								ResourceUtils.getId(context, "string",
										"com_lenovo_lsf_lenovouser_login_error23")));
			return;
		} else if (!TextUtils.isEmpty(rid))
		{
			// With an rid, success depends on the fetched loginResult rather than on the login
			// response, and the user name is cached only on success.
			if (!NetworkUtils.isErrorCode(loginResult)) {
				DataCache.getInstance().put(
						context, "DataCache", "UserName", result.getUserName(), null);
				callback.onLoginResult(true, loginResult);
			} else
				callback.onLoginResult(false, loginResult);
			return;
		} else {
			// Without an rid, any non-USS response counts as success, and onLoginResult receives a
			// null loginResult.
			DataCache.getInstance().put(context, "DataCache",
					"UserName", result.getUserName(), null);
			callback.onLoginResult(true, loginResult);
			return;
		}
	}
	/**
	 * Shows a short toast on the task's context; it is called only from onPostExecute, which runs
	 * on the UI thread.
	 */
	private void showToast(String tipMsg) {
		Toast.makeText(this.context, tipMsg, Toast.LENGTH_SHORT)
				.show();
	}

}
