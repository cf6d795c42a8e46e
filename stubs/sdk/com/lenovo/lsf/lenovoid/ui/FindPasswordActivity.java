// Stand-in for the Lenovo ID SDK's FindPasswordActivity, which nothing opens here: only the fields and
// methods that SendPhoneCaptchaTask, VerifyCaptchaTask, CaptchaCallback and FindPasswordTextWatcher
// use. It has no layout; its view fields are never filled.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
    CaptchaHelper captchaHelper;

    void sendVerifyCode(String captchaId, String captchaCode) {
        // VerifyCaptchaTask reads its arguments as a String[].
        new VerifyCaptchaTask(this).execute((Object[]) new String[] {captchaId, captchaCode});
    }

    void startConfirmActivity(String account) {
        startActivity(new Intent(this, FindPasswordConfirmActivity.class));
    }

    void clearCaptchaTask() {
    }

    void clearCheckAccountTask() {
    }

    void showAccountError(int messageId) {
        showErrorMessage(messageId);
    }

    void showErrorMessage(int messageId) {
        errorShowing = true;
    }

    void hideError() {
        errorShowing = false;
    }
}
