// Stand-in for the Lenovo ID SDK's AccountBindingActivity, which nothing opens here: only the fields
// and method that AccountAutoCompleteWatcher uses. It has no layout; its fields are never filled.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

public class AccountBindingActivity extends Activity {

    AutoCompleteTextView accountEdit;
    View accountFrame;
    View clearButton;
    String[] emailSuffixes;
    boolean errorShowing;
    ArrayAdapter<String> historyAdapter;

    void hideError() {
        errorShowing = false;
    }
}
