// Stand-in for the Lenovo ID SDK's image-captcha dialog helper. With no server there is no captcha
// image or id: the dialog only asks for the code and hands it to the listener with a null captcha id.
// showError shows the error code on the input.
package com.lenovo.lsf.lenovoid.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

public final class CaptchaHelper {

    private final Activity activity;
    private CaptchaListener listener;
    private AlertDialog dialog;
    private EditText input;

    public CaptchaHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog == null) {
            input = new EditText(activity);
            dialog = new AlertDialog.Builder(activity)
                    .setView(input)
                    .setPositiveButton(android.R.string.ok, (d, which) -> listener.onCaptchaInput(null, input.getText().toString()))
                    .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onCancel())
                    .create();
        }
        dialog.show();
    }

    public void showError(int code) {
        show();
        input.setText("");
        input.setError(String.valueOf(code));
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
