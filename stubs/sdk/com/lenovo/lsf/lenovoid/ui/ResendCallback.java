// Stand-in for the Lenovo ID SDK's ResendCallback: the captcha dialog's answer while resending a
// verification code. Cancel closes the dialog; a typed code is kept and the resend runs again.
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.CaptchaListener;

final class ResendCallback implements CaptchaListener {

    private final ResendCodeTask task;

    ResendCallback(ResendCodeTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
        task.activity.captchaHelper.dismiss();
    }

    @Override
    public void onCaptchaInput(String captchaId, String captchaCode) {
        task.activity.captchaId = captchaId;
        task.activity.captchaCode = captchaCode;
        task.activity.resendCode();
    }
}
