package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

/**
 * Keeps the next button enabled only while the password field holds text. It also clears a shown
 * error on any edit.
 */
final class PasswordTextWatcher
  implements TextWatcher
{
  final ChangePasswordFirstActivity activity;

  PasswordTextWatcher(ChangePasswordFirstActivity paramChangePasswordFirstActivity)
  {
    this.activity = paramChangePasswordFirstActivity;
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
    // Any edit after an error restores the focused frame background and hides the message.
    if (this.activity.errorShowing)
    {
      View localView1 = this.activity.passwordFrame;
      int i = ResourceUtils.getId(this.activity, "drawable", "edite_background_focus");
      localView1.setBackgroundResource(i);
      this.activity.hideError();
    }
    String str1 = paramCharSequence.toString();
    String str2 = "";
    // Non-empty text enables the button with white text. Empty text disables it and dims its text
    // to translucent black.
    if (!str2.equalsIgnoreCase(str1))
    {
      Button localButton1 = this.activity.nextButton;
      localButton1.setEnabled(true);
      Button localButton2 = this.activity.nextButton;
      int k = Color.parseColor("#ffffff");
      localButton2.setTextColor(k);
      return;
    }
    this.activity.nextButton.setEnabled(false);
    Button localButton3 = this.activity.nextButton;
    int n = Color.parseColor("#42000000");
    localButton3.setTextColor(n);
  }
}
