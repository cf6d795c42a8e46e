/*
 * Watches the password field of FindPasswordConfirmActivity. It clears a showing error, rechecks
 * both fields through checkPasswords and sets the confirm button from the result.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

final class ConfirmInputWatcher
        implements TextWatcher {
    final FindPasswordConfirmActivity activity;

    ConfirmInputWatcher(FindPasswordConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable text) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        if (this.activity.errorShowing) {
            this.activity.passwordEdit.setBackgroundResource(ResourceUtils.getId(this.activity, "drawable", "edite_background_focus"));
            this.activity.hideError();
        }
        this.activity.checkPasswords(text.toString(), this.activity.confirmPasswordEdit.getText().toString());
        // checkPasswords runs first, so confirmedPassword reflects this edit, and a non-null value
        // enables the button with opaque white text.
        if (this.activity.confirmedPassword != null) {
            this.activity.confirmButton.setEnabled(true);
            this.activity.confirmButton.setTextColor(Color.parseColor("#ffffff"));
        }
        // Checked last so that an empty password always wins and disables the button. Its text is
        // then drawn in "#42000000", which in the #AARRGGBB form is black with alpha 0x42.
        if (text.toString().equals("")) {
            this.activity.confirmButton.setEnabled(false);
            this.activity.confirmButton.setTextColor(Color.parseColor("#42000000"));
        }
    }
}
