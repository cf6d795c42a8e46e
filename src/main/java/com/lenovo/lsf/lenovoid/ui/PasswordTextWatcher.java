/*
 * Watches the password field of ChangePasswordFirstActivity. Any edit clears a showing error and
 * restores the frame background. The next button is then enabled with white text for non-empty
 * input, and disabled with "#42000000" text when the field is empty.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

final class PasswordTextWatcher
  implements TextWatcher
{
  final ChangePasswordFirstActivity activity;

  PasswordTextWatcher(ChangePasswordFirstActivity activity)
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
      this.activity.passwordFrame.setBackgroundResource(ResourceUtils.getId(this.activity, "drawable", "edite_background_focus"));
      this.activity.hideError();
    }
    if (!"".equalsIgnoreCase(text.toString()))
    {
      this.activity.nextButton.setEnabled(true);
      this.activity.nextButton.setTextColor(Color.parseColor("#ffffff"));
      // Returning here skips the disabling lines below.
      return;
    }
    this.activity.nextButton.setEnabled(false);
    this.activity.nextButton.setTextColor(Color.parseColor("#42000000"));
  }
}
