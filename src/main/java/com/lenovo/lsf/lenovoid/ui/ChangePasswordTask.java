package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.net.LoginResponse;
import com.lenovo.lsf.lenovoid.net.RegisterUtil;
import com.lenovo.lsf.lenovoid.userauth.UserAuth;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.NetworkUtils;
import com.lenovo.lsf.lenovoid.utility.ProgressDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

/**
 * Changes the password with the old password held by the activity and the new one read from the
 * input field, then logs in again with the new one. The result is a status code, where 0 means
 * success.
 */
final class ChangePasswordTask extends AsyncTask {
    final ChangePasswordCompleteActivity activity;
    private String password;

    private ChangePasswordTask(ChangePasswordCompleteActivity paramChangePasswordCompleteActivity) {
        this.activity = paramChangePasswordCompleteActivity;
    }

    /**
     * The byte argument is ignored. This constructor only delegates to the private one.
     */
    ChangePasswordTask(ChangePasswordCompleteActivity paramChangePasswordCompleteActivity, byte paramByte) {
        this(paramChangePasswordCompleteActivity);
    }

    @Override
    protected final void onPostExecute(Object paramObject) {
        // doInBackground always returns an Integer, so this cast holds.
        Integer localInteger = (Integer) paramObject;

        ProgressDialog.dismiss();

        // Runs on every outcome, before the result is inspected.
        this.activity.clearTask();

        // Only 0 sets result code 4, shows a short toast and closes the screen. Code 101 marks the
        // input field, and any other code shows the general failure message.
        if (localInteger.intValue() == 0) {
            this.activity.setResult(4);
            ChangePasswordCompleteActivity localChangePasswordCompleteActivity1 = this.activity;
            ChangePasswordCompleteActivity localChangePasswordCompleteActivity2 = this.activity;
            String str = localChangePasswordCompleteActivity2.getString(ResourceUtils.getStringId(localChangePasswordCompleteActivity2, "string", "com_lenovo_lsf_change_string_completed"));
            Toast.makeText(localChangePasswordCompleteActivity1, str, 0).show();
            this.activity.finish();
        } else if (localInteger.intValue() == 101) {
            ChangePasswordCompleteActivity localChangePasswordCompleteActivity3 = this.activity;
            int i = ResourceUtils.getStringId(localChangePasswordCompleteActivity3, "string", "com_lenovo_lsf_lenovouser_login_error2");
            localChangePasswordCompleteActivity3.showInputError(i);
        } else {
            ChangePasswordCompleteActivity localChangePasswordCompleteActivity4 = this.activity;
            int j = ResourceUtils.getStringId(localChangePasswordCompleteActivity4, "string", "com_lenovo_lsf_string_chang_password_failure");
            localChangePasswordCompleteActivity4.showErrorMessage(j);
        }
    }

    @Override
    protected final void onPreExecute() {
        EditText localEditText = this.activity.newPasswordEdit;
        String str = localEditText.getText().toString();
        // Read here on the UI thread, so doInBackground works from this copy and never touches the
        // view.
        this.password = str;
        ChangePasswordCompleteActivity localChangePasswordCompleteActivity = this.activity;
        int i = ResourceUtils.getStringId(localChangePasswordCompleteActivity, "string", "com_lenovo_lsf_string_modifying_password");
        ProgressDialog.show(localChangePasswordCompleteActivity, i);
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject) {
        ChangePasswordCompleteActivity localChangePasswordCompleteActivity1 = this.activity;
        String str1 = this.activity.oldPassword;
        String str2 = this.password;
        ChangePasswordCompleteActivity localChangePasswordCompleteActivity2 = this.activity;
        String str3 = localChangePasswordCompleteActivity2.accountName;
        int i = RegisterUtil.changePassword(localChangePasswordCompleteActivity1, str1, str2, str3);
        // The re-login only runs after a successful change. A failed login is only logged and does
        // not alter the returned code, so onPostExecute still reports success.
        if (i == 0) {
            // Log in again with the new password
            ChangePasswordCompleteActivity localChangePasswordCompleteActivity3 = this.activity;
            ChangePasswordCompleteActivity localChangePasswordCompleteActivity4 = this.activity;
            String str4 = localChangePasswordCompleteActivity4.accountName;
            int j = NetworkUtils.getAccountType(localChangePasswordCompleteActivity3, str4);
            ChangePasswordCompleteActivity localChangePasswordCompleteActivity5 = this.activity;
            String str5 = localChangePasswordCompleteActivity5.accountName;
            String str6 = this.password;
            LoginResponse localLoginResponse = UserAuth.login(localChangePasswordCompleteActivity3, str5, str6, j, false, null);
            if (localLoginResponse.failed) {
                String str7 = "ChangePasswordCompleteActivity";
                StringBuilder localStringBuilder = new StringBuilder().append("login error = ");
                localStringBuilder.append(localLoginResponse.getErrorCode());
                Logger2.debug(str7, localStringBuilder.toString());
            }
        }
        return Integer.valueOf(i);
    }
}
