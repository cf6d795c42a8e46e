/*
 * Changes the account password in the background for ChangePasswordCompleteActivity and, on
 * success, logs in again with the new password. onPreExecute reads the new password and shows a
 * progress dialog, and doInBackground calls the server and returns its integer code. onPostExecute
 * then closes the dialog, releases the activity's task reference and maps the code: 0 finishes
 * with result 4 and a toast, 101 marks the input, and any other code shows a general failure.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.net.LoginResponse;
import com.lenovo.lsf.lenovoid.net.RegisterUtil;
import com.lenovo.lsf.lenovoid.userauth.UserAuth;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.NetworkUtils;
import com.lenovo.lsf.lenovoid.utility.ProgressDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

final class ChangePasswordTask extends AsyncTask {
    final ChangePasswordCompleteActivity activity;
    private String password;

    ChangePasswordTask(ChangePasswordCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer code = (Integer) result;

        ProgressDialog.dismiss();

        // Releases the activity's reference to this task so that a new task can be started.
        this.activity.clearTask();

        if (code.intValue() == 0) {
            this.activity.setResult(4);
            String message = this.activity.getString(ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_change_string_completed"));
            Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
            this.activity.finish();
        } else if (code.intValue() == 101) {
            this.activity.showInputError(ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_lenovouser_login_error2"));
        } else {
            this.activity.showErrorMessage(ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_string_chang_password_failure"));
        }
    }

    @Override
    protected final void onPreExecute() {
        // Read on the UI thread so the background step never touches the view.
        this.password = this.activity.newPasswordEdit.getText().toString();
        ProgressDialog.show(this.activity, ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_string_modifying_password"));
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        int code = RegisterUtil.changePassword(this.activity, this.activity.oldPassword, this.password, this.activity.accountName);
        if (code == 0) {
            // Log in again with the new password
            int accountType = NetworkUtils.getAccountType(this.activity, this.activity.accountName);
            LoginResponse loginResponse = UserAuth.login(this.activity, this.activity.accountName, this.password, accountType, false, null);
            // A failed re-login is only logged, and the returned code still reports the change
            // itself, so the activity finishes as successful.
            if (loginResponse.failed) {
                Logger2.debug("ChangePasswordCompleteActivity", "login error = " + loginResponse.getErrorCode());
            }
        }
        return Integer.valueOf(code);
    }
}
