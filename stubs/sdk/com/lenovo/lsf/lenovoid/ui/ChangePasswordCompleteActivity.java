// Stand-in for the Lenovo ID SDK's ChangePasswordCompleteActivity: takes the account and its verified
// old password from ChangePasswordFirstActivity, and ChangePasswordTask sets the typed new one.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChangePasswordCompleteActivity extends Activity {

    String accountName;
    String oldPassword;
    EditText newPasswordEdit;
    private TextView errorText;
    private AsyncTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountName = getIntent().getStringExtra("accountName");
        oldPassword = getIntent().getStringExtra("oldPassword");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        newPasswordEdit = new EditText(this);
        errorText = new TextView(this);
        errorText.setVisibility(View.GONE);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            if (task == null) {
                task = new ChangePasswordTask(this, (byte) 0).execute();
            }
        });
        root.addView(newPasswordEdit);
        root.addView(errorText);
        root.addView(done);
        setContentView(root);
    }

    void clearTask() {
        task = null;
    }

    void showInputError(int messageId) {
        newPasswordEdit.setError(getString(messageId));
    }

    void showErrorMessage(int messageId) {
        errorText.setText(messageId);
        errorText.setVisibility(View.VISIBLE);
    }
}
