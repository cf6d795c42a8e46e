/*
 * Feedback screen that collects up to CONTENT_MAX_COUNT (140) characters, rejects input matching
 * the emoji pattern, shows how many characters remain, and passes the text to a FeedbackPresenter
 * on submit. The presenter then drives the screen through the view methods: enabling the button,
 * showing toasts, closing the screen when done, or opening login. onCreate must create the
 * presenter before initViews wires the click listener. onDestroy detaches the view from the
 * presenter.
 */
package com.lenovo.blockchain.ui.feedback

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.lenovo.blockchain.R
import com.lenovo.blockchain.base.BaseActivity
import com.lenovo.blockchain.ui.login.LoginActivity
import com.lenovo.blockchain.ui.setting.FeedbackContract
import com.lenovo.blockchain.ui.setting.FeedbackPresenter
import com.lenovo.blockchain.util.AnalyticsUtils
import java.util.regex.Pattern

class FeedbackActivity : BaseActivity(), FeedbackContract.View {

    private lateinit var contentText: EditText
    private lateinit var hintNumberText: TextView
    private lateinit var submitBtn: Button

    override lateinit var presenter: FeedbackContract.Presenter

    // Rejects input containing emoji and symbol characters
    var emojiFilter = InputFilter { source, start, end, dest, dstart, dend ->
        val p = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE)
        val m = p.matcher(source)
        // A match rejects the whole inserted chunk, because returning "" replaces the source with
        // nothing, while returning null keeps the input as typed.
        if (m.find()) {
            showToast(R.string.feedback_message_err_unknown)
            ""
        } else {
            null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        presenter = FeedbackPresenter(this)
        setActionBar()
        setDarkStatusIcon(true)
        setStatusBarColor(R.color.action_bar_bg_color)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsUtils.trackResume(this)
    }

    override fun onPause() {
        super.onPause()
        AnalyticsUtils.trackPause(this)
    }

    override fun initViews() {
        setTitle(R.string.feedback_title);
        contentText = findViewById(R.id.feedback_editText)
        // Only the multi-line flag is set, and the next two calls make lines wrap instead of
        // scrolling sideways.
        contentText.inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE
        contentText.setSingleLine(false);
        contentText.setHorizontallyScrolling(false);
        contentText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the characters left, so 12 typed characters give 128. LengthFilter caps
                // the text at CONTENT_MAX_COUNT, which keeps the value at zero or above.
                hintNumberText.text = (CONTENT_MAX_COUNT - s!!.length).toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Filters run in array order, so emoji rejection happens before the length cap trims what
        // is left.
        contentText.filters = arrayOf(emojiFilter, InputFilter.LengthFilter(CONTENT_MAX_COUNT))
        hintNumberText = findViewById(R.id.feedback_num_hint)
        submitBtn = findViewById(R.id.feedback_submit)
        submitBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AnalyticsUtils.trackEvent(AnalyticsUtils.CATEGORY_CLICK, AnalyticsUtils.ACTION_SUBMIT)
                // Sends the text as-is, and the presenter decides the next step through the view
                // callbacks below.
                presenter.submit(contentText.text.toString())
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun setSubmitEnable(enable: Boolean) {
        submitBtn.setEnabled(enable)
    }

    override fun toDoneFeedbackUI() {
        finish();
    }

    override fun toLoginUI() {
        val intent = Intent(this, LoginActivity::class.java)
        // With FLAG_ACTIVITY_CLEAR_TOP, if LoginActivity is already in the task, the activities
        // above it, this one included, are finished.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent);
    }

    override fun showToast(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }


    companion object {
        const val CONTENT_MAX_COUNT = 140//反馈消息内容最大字数
        const val CONTENT_MIN_COUNT = 5//反馈消息内容最小字数
        @JvmStatic
        fun openUI(activity: Activity) {
            val intent = Intent(activity, FeedbackActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
