/*
 * Reacts to each edit of the account field of AccountBindingActivity. It clears a showing error,
 * shows or hides the clear button, and swaps the drop-down adapter between mail-address
 * suggestions built from the typed name and the activity's history adapter.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lenovo.lsf.lenovoid.utility.ResourceUtils;

final class AccountAutoCompleteWatcher
  implements TextWatcher
{
  final AccountBindingActivity activity;

  AccountAutoCompleteWatcher(AccountBindingActivity activity)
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
    // Any keystroke after an error resets the error state and restores the focused frame
    // background.
    if (this.activity.errorShowing)
    {
      this.activity.hideError();
      this.activity.accountFrame.setBackgroundResource(ResourceUtils.getId(this.activity, "drawable", "edite_background_focus"));
    }
    if (!"".equalsIgnoreCase(text.toString()))
    {
      // View.INVISIBLE keeps the clear button's space.
      this.activity.clearButton.setVisibility(View.VISIBLE);
    }
    else
    {
      this.activity.clearButton.setVisibility(View.INVISIBLE);
    }
    CharSequence name = text;
    // Only the part before the first "@" is kept, so "bob@x" becomes "bob", and text starting with
    // "@" gives an empty name.
    if (name.toString().contains("@"))
    {
      name = name.toString().substring(0, name.toString().indexOf("@"));
    }
    // Suggest the typed name together with each mail suffix
    String[] suggestions = new String[1 + this.activity.emailSuffixes.length];
    for (int i = 1; i < suggestions.length; i++)
    {
      suggestions[i] = (name + this.activity.emailSuffixes[i - 1]);
    }
    suggestions[0] = name.toString();
    ArrayAdapter<String> adapter = new ArrayAdapter<>(this.activity, ResourceUtils.getId(this.activity, "layout", "autocomplete_item"), suggestions);
    // An empty name, from empty text or from text like "@foo", shows the history list instead of
    // suggestions.
    if (name.toString().equalsIgnoreCase(""))
    {
      this.activity.accountEdit.setAdapter(this.activity.historyAdapter);
      return;
    }
    this.activity.accountEdit.setAdapter(adapter);
  }
}
