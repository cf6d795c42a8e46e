package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

/**
 * Watches the confirm field. It resets the error state and re-runs checkPasswords, but leaves the
 * confirm button to ConfirmInputWatcher.
 */
final class ConfirmFocusWatcher
  implements TextWatcher
{
  final FindPasswordConfirmActivity activity;

  ConfirmFocusWatcher(FindPasswordConfirmActivity paramFindPasswordConfirmActivity)
  {
    this.activity = paramFindPasswordConfirmActivity;
  }

  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    if (this.activity.errorShowing)
    {
      View localView1 = this.activity.confirmPasswordFrame;
      int i = ResourceUtils.getId(this.activity, "drawable", "edite_background_focus");
      localView1.setBackgroundResource(i);
      this.activity.hideError();
    }
    String str1 = paramCharSequence.toString();
    String str2 = this.activity.passwordEdit.getText().toString();
    // Passes the confirm text first and the new password second.
    this.activity.checkPasswords(str1, str2);
  }
}
