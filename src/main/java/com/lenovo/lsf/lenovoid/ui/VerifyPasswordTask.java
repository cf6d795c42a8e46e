/*
 * Checks the old password for ChangePasswordFirstActivity. onPreExecute stores the typed password
 * in the activity's oldPassword and shows progress. doInBackground gets ST data for the
 * "accounts.example" realm and checks the password with that ST, returning a String. onPostExecute
 * clears the activity's verifyTask, then calls onPasswordVerified on a null result and marks the
 * input wrong otherwise.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.net.RegisterUtil;
import com.lenovo.lsf.lenovoid.userauth.AuthHelper;
import com.lenovo.lsf.lenovoid.utility.ProgressDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

final class VerifyPasswordTask extends AsyncTask {
    final ChangePasswordFirstActivity activity;

    VerifyPasswordTask(ChangePasswordFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPostExecute(Object result) {
        String error = (String) result;

        ProgressDialog.dismiss();

        this.activity.verifyTask = null;
        // A null result means the password was accepted
        if (error == null) {
            this.activity.onPasswordVerified();
            return;
        }
        this.activity.showInputError(ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_string_wrong_password"));
    }

    @Override
    protected final void onPreExecute() {
        this.activity.oldPassword = this.activity.passwordEdit.getText().toString();
        ProgressDialog.show(this.activity, ResourceUtils.getStringId(this.activity, "string", "com_lenovo_lsf_realname_authing"));
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        STInfo stInfo = AuthHelper.getStData(this.activity, "accounts.example", true);
        if (stInfo.isStinfo()) {
            return RegisterUtil.checkPassword(this.activity, this.activity.accountName, this.activity.oldPassword, "accounts.example", stInfo.getSt());
        }

        // Without an ST, the error code is returned, and onPostExecute shows any non-null result
        // as a wrong password.
        return stInfo.getErrorCode();
    }
}
