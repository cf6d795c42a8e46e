// Stand-in for the Lenovo ID SDK's AccountBindingActivity: a plain screen with the account field that
// AccountAutoCompleteWatcher serves (the typed name with each mail suffix, or the history: the
// signed-in user name) and its clear button.
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lenovo.lsf.lenovoid.userauth.AuthHelper;

import java.util.ArrayList;
import java.util.List;

public class AccountBindingActivity extends Activity {

    AutoCompleteTextView accountEdit;
    View accountFrame;
    View clearButton;
    String[] emailSuffixes = {"@163.com", "@qq.com", "@gmail.com"};
    boolean errorShowing;
    ArrayAdapter<String> historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> history = new ArrayList<>();
        String userName = AuthHelper.getUserName(this);
        if (userName != null) {
            history.add(userName);
        }
        historyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, history);
        FrameLayout frame = new FrameLayout(this);
        accountEdit = new AutoCompleteTextView(this);
        accountEdit.setAdapter(historyAdapter);
        accountEdit.addTextChangedListener(new AccountAutoCompleteWatcher(this));
        Button clear = new Button(this);
        clear.setText("x");
        clear.setVisibility(View.INVISIBLE);
        clear.setOnClickListener(v -> accountEdit.setText(""));
        frame.addView(accountEdit);
        frame.addView(clear, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.END));
        accountFrame = frame;
        clearButton = clear;
        setContentView(frame);
    }

    void hideError() {
        errorShowing = false;
    }
}
