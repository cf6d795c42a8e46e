// Stand-in for the Lenovo ID SDK's image-captcha dialog helper. None of its callers runs in this app,
// so it does nothing.
package com.lenovo.lsf.lenovoid.utility;

public final class CaptchaHelper {

    public void setListener(CaptchaListener listener) {
    }

    public void show() {
    }

    public void showError(int code) {
    }

    public void dismiss() {
    }
}
