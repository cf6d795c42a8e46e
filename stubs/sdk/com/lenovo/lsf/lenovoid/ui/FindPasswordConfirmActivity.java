// Stand-in for the Lenovo ID SDK's FindPasswordConfirmActivity: the user types the verification code
// sent for the account and a new password twice. CheckAccountTask resets the password, then
// ResetLoginTask signs in with it. A resend button, enabled once a 60 s countdown ends, runs
// ResendCodeTask. The stand-in is started with the account only, so it has no realm id.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.CaptchaHelper;

import java.util.Timer;

public class FindPasswordConfirmActivity extends Activity {

    private static final int COUNTDOWN_SECONDS = 60;

    String account;
    String verifyCode;
    String password;
    String confirmedPassword;
    String captchaId;
    String captchaCode;
    String realmId;
    boolean useDefaultAccount;
    boolean errorShowing;
    EditText passwordEdit;
    EditText confirmPasswordEdit;
    View confirmPasswordFrame;
    Button confirmButton;
    Dialog captchaDialog;
    CaptchaHelper captchaHelper = new CaptchaHelper(this);
    Handler handler = new ActivityHandler(this);
    Timer timer;
    int countdown = COUNTDOWN_SECONDS;
    private EditText verifyCodeEdit;
    private Button resendButton;
    private TextView errorText;
    private CountdownTask countdownTask;
    private AsyncTask resetTask;
    private AsyncTask loginTask;
    private AsyncTask resendTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra("account");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        verifyCodeEdit = new EditText(this);
        resendButton = new Button(this);
        resendButton.setOnClickListener(v -> resendCode());
        passwordEdit = new EditText(this);
        passwordEdit.addTextChangedListener(new ConfirmInputWatcher(this));
        confirmPasswordEdit = new EditText(this);
        confirmPasswordEdit.addTextChangedListener(new ConfirmFocusWatcher(this));
        confirmPasswordFrame = confirmPasswordEdit;
        errorText = new TextView(this);
        errorText.setVisibility(View.GONE);
        confirmButton = new Button(this);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(v -> {
            if (confirmedPassword != null && resetTask == null) {
                verifyCode = verifyCodeEdit.getText().toString();
                password = confirmedPassword;
                resetTask = new CheckAccountTask(this, (byte) 0).execute();
            }
        });
        root.addView(verifyCodeEdit);
        root.addView(resendButton);
        root.addView(passwordEdit);
        root.addView(confirmPasswordEdit);
        root.addView(errorText);
        root.addView(confirmButton);
        setContentView(root);
        // A code was just sent for the account.
        startCountdown();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    void resendCode() {
        if (resendTask == null) {
            resendTask = new ResendCodeTask(this, (byte) 0).execute();
        }
    }

    void startCountdown() {
        resendButton.setEnabled(false);
        resendButton.setText(String.valueOf(countdown));
        timer = new Timer();
        countdownTask = new CountdownTask(this, (byte) 0);
        timer.schedule(countdownTask, 1000, 1000);
    }

    void cancelCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    void resetCountdown() {
        countdown = COUNTDOWN_SECONDS;
    }

    /** Called on the timer's thread. */
    void enableResend() {
        runOnUiThread(() -> resendButton.setEnabled(true));
    }

    /** what 0: a countdown tick; what 1: the countdown has ended. */
    void handleActivityMessage(Message message) {
        resendButton.setText(message.what == 0 ? String.valueOf(countdown) : "Resend");
    }

    /** Keeps the new password once both fields hold the same, non-empty text. */
    void checkPasswords(String first, String second) {
        confirmedPassword = !first.isEmpty() && first.equals(second) ? first : null;
    }

    void onPasswordReset() {
        loginTask = new ResetLoginTask(this, (byte) 0).execute();
    }

    void clearResetTask() {
        resetTask = null;
    }

    void clearLoginTask() {
        loginTask = null;
    }

    void clearResendTask() {
        resendTask = null;
    }

    void showVerifyCodeError(int messageId) {
        verifyCodeEdit.requestFocus();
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
