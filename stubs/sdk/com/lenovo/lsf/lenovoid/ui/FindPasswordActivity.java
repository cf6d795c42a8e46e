// Stand-in for the Lenovo ID SDK's FindPasswordActivity: the user types the account whose password
// is lost; SendPhoneCaptchaTask checks it, VerifyCaptchaTask asks for a verification code (through
// the captcha dialog when the server wants one), and FindPasswordConfirmActivity follows.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.CaptchaHelper;

public class FindPasswordActivity extends Activity {

    String account;
    String captchaId;
    String captchaCode;
    EditText accountEdit;
    View accountFrame;
    View clearButton;
    Button nextButton;
    boolean errorShowing;
    CaptchaHelper captchaHelper = new CaptchaHelper(this);
    private TextView errorText;
    private AsyncTask checkAccountTask;
    private AsyncTask captchaTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout frame = new FrameLayout(this);
        accountEdit = new EditText(this);
        accountEdit.addTextChangedListener(new FindPasswordTextWatcher(this));
        clearButton = new Button(this);
        ((Button) clearButton).setText("x");
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(v -> accountEdit.setText(""));
        frame.addView(accountEdit);
        frame.addView(clearButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END));
        accountFrame = frame;
        errorText = new TextView(this);
        errorText.setVisibility(View.GONE);
        nextButton = new Button(this);
        nextButton.setText(android.R.string.ok);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(v -> {
            if (checkAccountTask == null) {
                checkAccountTask = new SendPhoneCaptchaTask(this, (byte) 0).execute();
            }
        });
        root.addView(frame);
        root.addView(errorText);
        root.addView(nextButton);
        setContentView(root);
    }

    /** Asks for a verification code for the typed account, with the captcha's id and code if any. */
    void sendVerifyCode(String captchaId, String captchaCode) {
        this.captchaId = captchaId;
        this.captchaCode = captchaCode;
        account = accountEdit.getText().toString();
        if (captchaTask == null) {
            // VerifyCaptchaTask reads its arguments as a String[].
            captchaTask = new VerifyCaptchaTask(this, (byte) 0).execute((Object[]) new String[] {captchaId, captchaCode});
        }
    }

    void startConfirmActivity(String account) {
        startActivity(new Intent(this, FindPasswordConfirmActivity.class).putExtra("account", account));
    }

    void clearCaptchaTask() {
        captchaTask = null;
    }

    void clearCheckAccountTask() {
        checkAccountTask = null;
    }

    void showAccountError(int messageId) {
        accountEdit.requestFocus();
        showErrorMessage(messageId);
    }

    void showErrorMessage(int messageId) {
        errorText.setText(messageId);
        errorText.setVisibility(View.VISIBLE);
        errorShowing = true;
    }

    void hideError() {
        errorText.setVisibility(View.GONE);
        errorShowing = false;
    }
}
