// Stand-in for the Lenovo ID SDK's captcha listener: the user's answer in the captcha dialog.
package com.lenovo.lsf.lenovoid.utility;

public interface CaptchaListener {
    void onCancel();

    void onCaptchaInput(String captchaId, String captchaCode);
}
