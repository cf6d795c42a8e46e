package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

/**
 * Shows the clear button and enables the next button only while the account field holds text. It
 * also clears a shown error on any edit.
 */
final class FindPasswordTextWatcher
  implements TextWatcher
{
  final FindPasswordActivity activity;

  FindPasswordTextWatcher(FindPasswordActivity paramFindPasswordActivity)
  {
    this.activity = paramFindPasswordActivity;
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
      View localView1 = this.activity.accountFrame;
      int i = ResourceUtils.getId(this.activity, "drawable", "edite_background_focus");
      localView1.setBackgroundResource(i);
      this.activity.hideError();
    }
    String str1 = paramCharSequence.toString();
    String str2 = "";
      Button localButton1;
    // Non-empty text makes the clear button VISIBLE (0) and enables the next button with white
    // text.
    if (!str2.equalsIgnoreCase(str1))
    {
      View localImageView = this.activity.clearButton;
        int j = 0;
        localImageView.setVisibility(j);
      localButton1 = this.activity.nextButton;
        localButton1.setEnabled(true);
      Button localButton2 = this.activity.nextButton;
        int m = Color.parseColor("#ffffff");
        localButton2.setTextColor(m);
    }
    else {
        // 4 is View.INVISIBLE, so the hidden clear button keeps its space and the layout does not
        // shift.
        this.activity.clearButton.setVisibility(4);
        localButton1 = this.activity.nextButton;
        localButton1.setEnabled(false);
        Button localButton3 = this.activity.nextButton;
        int i1 = Color.parseColor("#42000000");
        localButton3.setTextColor(i1);
    }
  }
}
