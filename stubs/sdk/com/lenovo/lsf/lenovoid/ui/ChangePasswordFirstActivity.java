// Stand-in for the Lenovo ID SDK's ChangePasswordFirstActivity: the signed-in account types its old
// password; VerifyPasswordTask checks it (RegisterUtil reaches no server, so the check fails), and
// once verified ChangePasswordCompleteActivity would follow.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.userauth.AuthHelper;

public class ChangePasswordFirstActivity extends Activity {

    String accountName;
    String oldPassword;
    EditText passwordEdit;
    View passwordFrame;
    Button nextButton;
    boolean errorShowing;
    VerifyPasswordTask verifyTask;
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountName = AuthHelper.getUserName(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        passwordEdit = new EditText(this);
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
        passwordFrame = passwordEdit;
        errorText = new TextView(this);
        errorText.setVisibility(View.GONE);
        nextButton = new Button(this);
        nextButton.setText(android.R.string.ok);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(v -> {
            if (verifyTask == null) {
                verifyTask = new VerifyPasswordTask(this);
                verifyTask.execute();
            }
        });
        root.addView(passwordEdit);
        root.addView(errorText);
        root.addView(nextButton);
        setContentView(root);
    }

    void onPasswordVerified() {
        Intent intent = new Intent(this, ChangePasswordCompleteActivity.class);
        intent.putExtra("accountName", accountName);
        intent.putExtra("oldPassword", oldPassword);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    void showInputError(int messageId) {
        errorText.setText(messageId);
        errorText.setVisibility(View.VISIBLE);
        errorShowing = true;
    }

    void hideError() {
        errorText.setVisibility(View.GONE);
        errorShowing = false;
    }
}
