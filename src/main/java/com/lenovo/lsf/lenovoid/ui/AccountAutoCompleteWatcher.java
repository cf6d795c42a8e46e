package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

/**
 * Builds account suggestions from the typed name plus each mail suffix. It falls back to the
 * history list when no name is typed.
 */
final class AccountAutoCompleteWatcher
  implements TextWatcher
{
  final AccountBindingActivity activity;

  AccountAutoCompleteWatcher(AccountBindingActivity paramAccountBindingActivity)
  {
    this.activity = paramAccountBindingActivity;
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
    // Any edit after an error hides the message and restores the focused frame background.
    if (this.activity.errorShowing)
    {
      this.activity.hideError();
      View localView1 = this.activity.accountFrame;
      int i = ResourceUtils.getId(this.activity, "drawable", "edite_background_focus");
      localView1.setBackgroundResource(i);
    }
    String str1 = paramCharSequence.toString();
    String str2 = "";
    boolean r = str2.equalsIgnoreCase(str1);
    if (!r)
    {
      // 0 is View.VISIBLE and 4 is View.INVISIBLE, which keeps the clear button's space.
      this.activity.clearButton.setVisibility(0);
    }
    else
    {
      this.activity.clearButton.setVisibility(4);
    }
    CharSequence str3 = paramCharSequence;
    str2 = "@";
    // Only the text before the first '@' is kept, so "bob@x" builds suggestions from "bob".
    if (str3.toString().contains(str2))
    {
      str1 = str3.toString();
      int k = str3.toString().indexOf(str2);
      str3 = str1.substring(0, k);
    }
    // Suggest the typed name together with each mail suffix
    int m = 1 + this.activity.emailSuffixes.length;
    String[] arrayOfString = new String[m];
    for (int n = 1; n < arrayOfString.length; n++)
    {
      int i1 = n - 1;
      String str5 = this.activity.emailSuffixes[i1];
      arrayOfString[n] = (str3 + str5);
    }
    arrayOfString[0] = str3.toString();
    ArrayAdapter<String> localArrayAdapter = new ArrayAdapter<>(this.activity, ResourceUtils.getId(this.activity, "layout", "autocomplete_item"), arrayOfString);
    // An empty name falls back to the history adapter. That covers an empty field and text
    // starting with '@'.
    boolean bool2 = str3.toString().equalsIgnoreCase("");
    if (bool2)
    {
      this.activity.accountEdit.setAdapter(this.activity.historyAdapter);
      return;
    }
    this.activity.accountEdit.setAdapter(localArrayAdapter);
  }
}
