/*
 * Watches the confirm-password field of FindPasswordConfirmActivity. An edit clears a showing
 * error and restores the confirm frame background, then the confirm text and the password field's
 * current text are passed to checkPasswords.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

final class ConfirmFocusWatcher
  implements TextWatcher
{
  final FindPasswordConfirmActivity activity;

  ConfirmFocusWatcher(FindPasswordConfirmActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void afterTextChanged(Editable text)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
    if (this.activity.errorShowing)
    {
      this.activity.confirmPasswordFrame.setBackgroundResource(ResourceUtils.getId(this.activity, "drawable", "edite_background_focus"));
      this.activity.hideError();
    }
    // The changed field's text is passed first and the other field's text second.
    this.activity.checkPasswords(text.toString(), this.activity.passwordEdit.getText().toString());
  }
}
