// Stand-in for the Lenovo ID SDK's FindPasswordConfirmActivity, which nothing opens here: only the
// fields and methods that its tasks, watchers, CountdownTask and ActivityHandler use (and resendCode,
// for ResendCallback). It has no layout, timer or countdown; its view fields are never filled.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lenovo.lsf.lenovoid.utility.CaptchaHelper;

import java.util.Timer;

public class FindPasswordConfirmActivity extends Activity {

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
    CaptchaHelper captchaHelper;
    Handler handler;
    Timer timer;
    int countdown;

    void resendCode() {
        new ResendCodeTask(this).execute();
    }

    void startCountdown() {
    }

    void cancelCountdown() {
    }

    void resetCountdown() {
        countdown = 60;
    }

    void enableResend() {
    }

    void handleActivityMessage(Message message) {
    }

    /** Keeps the new password once both fields hold the same, non-empty text. */
    void checkPasswords(String first, String second) {
        confirmedPassword = !first.isEmpty() && first.equals(second) ? first : null;
    }

    void onPasswordReset() {
        new ResetLoginTask(this).execute();
    }

    void clearResetTask() {
    }

    void clearLoginTask() {
    }

    void clearResendTask() {
    }

    void showVerifyCodeError(int messageId) {
        showErrorMessage(messageId);
    }

    void showErrorMessage(int messageId) {
        errorShowing = true;
    }

    void hideError() {
        errorShowing = false;
    }
}
