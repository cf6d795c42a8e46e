/*
 * Screen where the user enters a nickname and an invite code and submits them through
 * NickPresenter. Each field's text watcher shows its clear button only while the field has text.
 * The nickname field blocks emoji and is capped at 8 characters. Submit checks the 2–8 length rule
 * locally before calling presenter.submit. The presenter answers through the NickContract.View
 * methods at the end, and it is created in onCreate before initViews and detached in onDestroy.
 */
package com.lenovo.blockchain.ui.nickname

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast

import com.lenovo.blockchain.R
import com.lenovo.blockchain.base.BaseActivity
import com.lenovo.blockchain.ui.login.LoginActivity
import com.lenovo.blockchain.util.AnalyticsUtils
import com.lenovo.blockchain.util.Logger

import java.util.regex.Pattern

/**
 * nick name settings
 */
class NickActivity : BaseActivity(), NickContract.View {

    private lateinit var nickNameEditText: EditText
    private lateinit var inviteCodeEditText: EditText
    private lateinit var inviteCodeClearBtn: ImageButton
    private lateinit var nickNameClearBtn: ImageButton
    private lateinit var submitButton: Button

    /**
     * Must be set before initViews, whose submit listener uses it, and before onDestroy detaches
     * it.
     */
    override lateinit var presenter: NickContract.Presenter

    /**
     * Checks the whole inserted text, not only start..end; one emoji drops the whole insertion, so
     * pasting "ab😀" inserts nothing.
     */
    var emojiFilter: InputFilter = object : InputFilter {
        // 过滤Emoji字符
        internal var emoji: Pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]"
                , Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE)

        // Returning "" replaces the inserted text with nothing; null accepts it unchanged.
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            if (emoji.matcher(source).find()) {
                showToast(R.string.feedback_message_err_unknown)
                return ""
            }
            return null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nick)
        setDarkStatusIcon(true)
        setStatusBarColor(R.color.main_bg_color)
        presenter = NickPresenter(this)
        initViews()
    }

    override fun onResume() {
        Logger.d()
        super.onResume()
        AnalyticsUtils.trackResume(this)
    }

    override fun onPause() {
        Logger.d()
        super.onPause()
        AnalyticsUtils.trackPause(this)
    }

    override fun initViews() {
        setTitle(R.string.nick_title)
        // nick name
        nickNameEditText = findViewById(R.id.nick_name_editText)
        nickNameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clear button is visible only while the field holds at least one character.
                if (s == null || s.length == 0)
                    nickNameClearBtn.visibility = View.INVISIBLE
                else
                    nickNameClearBtn.visibility = View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // The emoji filter runs first; LengthFilter(8) then cuts any insertion that would exceed 8
        // characters.
        nickNameEditText.filters = arrayOf(emojiFilter, InputFilter.LengthFilter(8))

        // Assigned after the watcher is registered; this is safe only because no text change
        // happens before this line.
        nickNameClearBtn = findViewById(R.id.nick_name_clear)
        nickNameClearBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                nickNameEditText.text.clear()
            }
        })

        // invite code
        inviteCodeEditText = findViewById(R.id.invite_code_editText)
        inviteCodeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.length == 0)
                    inviteCodeClearBtn.visibility = View.INVISIBLE
                else
                    inviteCodeClearBtn.visibility = View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        inviteCodeClearBtn = findViewById(R.id.invite_code_clear)
        inviteCodeClearBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                inviteCodeEditText.text.clear()
            }
        })

        submitButton = findViewById(R.id.nick_submit)
        submitButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // length() counts UTF-16 chars: "A" is rejected with nick_name_err, "Alice"
                // passes.
                if (nickNameEditText.length() < 2 || nickNameEditText.length() > 8) {
                    Toast.makeText(this@NickActivity, R.string.nick_name_err, Toast.LENGTH_SHORT).show()
                    return
                }
                AnalyticsUtils.trackEvent(AnalyticsUtils.CATEGORY_CLICK, AnalyticsUtils.ACTION_FINISH_NICKNAME)
                // The invite code is passed as typed and may be empty.
                presenter.submit(nickNameEditText.text.toString(), inviteCodeEditText.text.toString())

            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches after super.onDestroy so the presenter stops using this view.
        presenter.detachView()
    }

    override fun onBackPressed() {
        // Back goes to forcedExitOnBackPressed instead of the default behaviour.
        forcedExitOnBackPressed()
    }

    override fun setSubmitEnable(enable: Boolean) {
        submitButton.setEnabled(enable)
    }

    override fun finishSelf() {
        finish()
    }

    override fun toLoginUI() {
        var intent = Intent(this, LoginActivity::class.java)
        // CLEAR_TOP removes activities above an existing LoginActivity in the task; this screen
        // then finishes itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    override fun showToast(resId: Int) {
        Toast.makeText(this@NickActivity, resId, Toast.LENGTH_SHORT).show()
    }


}
