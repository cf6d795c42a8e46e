package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

/**
 * Watches the new-password field. On every change it checks the field against the confirm field
 * and updates the confirm button.
 */
final class ConfirmInputWatcher
        implements TextWatcher {
    final FindPasswordConfirmActivity activity;

    ConfirmInputWatcher(FindPasswordConfirmActivity paramFindPasswordConfirmActivity) {
        this.activity = paramFindPasswordConfirmActivity;
    }

    @Override
    public final void afterTextChanged(Editable paramEditable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }

    @Override
    public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
        if (this.activity.errorShowing) {
            EditText localEditText = this.activity.passwordEdit;
            int i = ResourceUtils.getId(this.activity, "drawable", "edite_background_focus");
            localEditText.setBackgroundResource(i);
            this.activity.hideError();
        }
        String str1 = paramCharSequence.toString();
        String str2 = this.activity.confirmPasswordEdit.getText().toString();
        // Passes this field first and the confirm field second. ConfirmFocusWatcher passes them
        // the other way round.
        this.activity.checkPasswords(str1, str2);
        // Enabling depends on confirmedPassword, and disabling depends only on this field being
        // empty. The empty check runs last, so it wins when both apply.
        if (this.activity.confirmedPassword != null) {
            Button localButton1 = this.activity.confirmButton;
            localButton1.setEnabled(true);
            Button localButton2 = this.activity.confirmButton;
            int k = Color.parseColor("#ffffff");
            localButton2.setTextColor(k);
        }
        if (paramCharSequence.toString().equals("")) {
            Button localButton3 = this.activity.confirmButton;
            localButton3.setEnabled(false);
            Button localButton4 = this.activity.confirmButton;
            int n = Color.parseColor("#42000000");
            localButton4.setTextColor(n);
        }
    }
}
