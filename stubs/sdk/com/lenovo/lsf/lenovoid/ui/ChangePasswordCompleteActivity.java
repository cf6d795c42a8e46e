// Stand-in for the Lenovo ID SDK's ChangePasswordCompleteActivity: only the fields and methods that
// ChangePasswordTask uses. It has no layout; its view field is never filled.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.widget.EditText;

public class ChangePasswordCompleteActivity extends Activity {

    String accountName;
    String oldPassword;
    EditText newPasswordEdit;

    void clearTask() {
    }

    void showInputError(int messageId) {
    }

    void showErrorMessage(int messageId) {
    }
}
