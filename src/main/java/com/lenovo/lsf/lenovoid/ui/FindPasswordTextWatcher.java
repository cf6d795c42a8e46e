/*
 * Watches the account field of FindPasswordActivity. A showing error is cleared and the frame gets
 * its focused background. Whether the text is empty then decides the clear button's visibility and
 * whether the next button is enabled.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

final class FindPasswordTextWatcher
  implements TextWatcher
{
  final FindPasswordActivity activity;

  FindPasswordTextWatcher(FindPasswordActivity activity)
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
      this.activity.accountFrame.setBackgroundResource(ResourceUtils.getId(this.activity, "drawable", "edite_background_focus"));
      this.activity.hideError();
    }
    // Non-empty text shows the clear button and enables the next button with opaque white text.
    if (!"".equalsIgnoreCase(text.toString()))
    {
      this.activity.clearButton.setVisibility(View.VISIBLE);
      this.activity.nextButton.setEnabled(true);
      this.activity.nextButton.setTextColor(Color.parseColor("#ffffff"));
    }
    else {
        // View.INVISIBLE: the hidden clear button keeps its space and the layout does not
        // shift.
        this.activity.clearButton.setVisibility(View.INVISIBLE);
        // Empty text disables the next button and draws its text in "#42000000", which is black at
        // alpha 0x42.
        this.activity.nextButton.setEnabled(false);
        this.activity.nextButton.setTextColor(Color.parseColor("#42000000"));
    }
  }
}
