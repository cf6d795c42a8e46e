package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.widget.EditText;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.net.RegisterUtil;
import com.lenovo.lsf.lenovoid.userauth.AuthHelper;
import com.lenovo.lsf.lenovoid.utility.ProgressDialog;
import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

/**
 * Checks the entered old password with the server. The result is null when the password is
 * accepted, and an error string otherwise.
 */
final class VerifyPasswordTask extends AsyncTask {
    final ChangePasswordFirstActivity activity;

    private VerifyPasswordTask(ChangePasswordFirstActivity paramChangePasswordFirstActivity) {
        this.activity = paramChangePasswordFirstActivity;
    }

    /**
     * The byte argument is ignored. This constructor only delegates to the private one.
     */
    VerifyPasswordTask(ChangePasswordFirstActivity paramChangePasswordFirstActivity, byte paramByte) {
        this(paramChangePasswordFirstActivity);
    }

    @Override
    protected final void onPostExecute(Object paramObject) {
        String str = (String) paramObject;

        ProgressDialog.dismiss();

        // Released on every outcome, before the result is inspected.
        this.activity.verifyTask = null;
        // A null result means the password was accepted
        if (str == null) {
            this.activity.onPasswordVerified();
            return;
        }
        // Any non-null result is shown as a wrong password, including an error code from the
        // ticket fetch.
        ChangePasswordFirstActivity localChangePasswordFirstActivity = this.activity;
        int i = ResourceUtils.getStringId(localChangePasswordFirstActivity, "string", "com_lenovo_lsf_string_wrong_password");
        localChangePasswordFirstActivity.showInputError(i);
    }

    @Override
    protected final void onPreExecute() {
        EditText localEditText = this.activity.passwordEdit;
        String str = localEditText.getText().toString();
        // Stored on the activity so doInBackground, and ChangePasswordTask later, can read it
        // without touching the view.
        this.activity.oldPassword = str;
        ChangePasswordFirstActivity localChangePasswordFirstActivity = this.activity;
        int i = ResourceUtils.getStringId(localChangePasswordFirstActivity, "string", "com_lenovo_lsf_realname_authing");
        ProgressDialog.show(localChangePasswordFirstActivity, i);
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject) {
        ChangePasswordFirstActivity localChangePasswordFirstActivity1 = this.activity;

        // A service ticket is needed first. If none is obtained, its error code is returned and
        // the password check is skipped.
        STInfo localSTInfo = AuthHelper.getStData(localChangePasswordFirstActivity1, "accounts.example", true);
        if (localSTInfo.isStinfo()) {
            ChangePasswordFirstActivity localChangePasswordFirstActivity3 = this.activity;
            ChangePasswordFirstActivity localChangePasswordFirstActivity4 = this.activity;
            String str3 = localChangePasswordFirstActivity4.accountName;
            ChangePasswordFirstActivity localChangePasswordFirstActivity5 = this.activity;
            String str4 = localChangePasswordFirstActivity5.oldPassword;
            String str6 = localSTInfo.getSt();

            String str7 = RegisterUtil.checkPassword(localChangePasswordFirstActivity3, str3, str4, "accounts.example", str6);

            return str7;
        }

        String str8 = localSTInfo.getErrorCode();

        return str8;
    }
}
