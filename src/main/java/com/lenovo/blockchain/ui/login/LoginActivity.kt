/*
 * Login screen that hands each click to the presenter and carries out the presenter's replies
 * through the View methods. onCreate inflates the layout, styles the status bar, creates the
 * presenter and then wires the views. The presenter uses the View methods to enable the buttons,
 * start the code countdown, move to the next screen or show a toast. onDestroy cancels any running
 * countdown and detaches the presenter.
 */
package com.lenovo.blockchain.ui.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.lenovo.blockchain.R
import com.lenovo.blockchain.base.BaseActivity
import com.lenovo.blockchain.base.BaseWebViewFragment
import com.lenovo.blockchain.ui.detail.DetailActivity
import com.lenovo.blockchain.ui.idcard.IdCardActivity
import com.lenovo.blockchain.ui.main.MainActivity
import com.lenovo.blockchain.ui.nickname.NickActivity
import com.lenovo.blockchain.util.AnalyticsUtils
import com.lenovo.blockchain.util.CommonDefine
import com.lenovo.blockchain.util.Logger

/**
 * Login screen: mobile number and SMS code. The presenter checks both fields, and its reply decides
 * which screen comes next.
 */
class LoginActivity : BaseActivity(), LoginContract.View {

    /**
     * Assigned in onCreate before initViews, so every click listener finds it set.
     */
    override lateinit var presenter: LoginContract.Presenter

    private lateinit var mobileEditText: EditText

    private lateinit var codeEditText: EditText
    private lateinit var codeGetButton: Button

    private lateinit var submitButton: Button

    private lateinit var licenseText: TextView

    /**
     * Null until the first countdown starts; kept so that a running countdown can be cancelled.
     */
    private var codeTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before initViews, because initViews looks up these views by
        // id.
        setContentView(R.layout.activity_login)

        setFullStatusBar()
        setDarkStatusIcon(true)

        // The presenter also assigns itself to this view in its init block.
        presenter = LoginPresenter(this)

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
        setTitle(R.string.login_title)

        mobileEditText = findViewById(R.id.login_mobile_editText)

        codeEditText = findViewById(R.id.login_code_editText)

        codeGetButton = findViewById(R.id.login_code_get)
        codeGetButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AnalyticsUtils.trackEvent(AnalyticsUtils.CATEGORY_CLICK, AnalyticsUtils.ACTION_GET_VERIFICATION_CODE)
                // The presenter checks the number, and disables this button while the request runs.
                presenter.sendMessage(mobileEditText.text.toString())
            }
        })

        submitButton = findViewById(R.id.login_submit)
        submitButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AnalyticsUtils.trackEvent(AnalyticsUtils.CATEGORY_CLICK, AnalyticsUtils.ACTION_LOGIN)
                // Both fields are read at click time and passed as typed; the presenter checks
                // them.
                presenter.login(mobileEditText.text.toString(), codeEditText.text.toString())
            }
        })

        licenseText = findViewById(R.id.login_license)
        licenseText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.openLicense()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // A countdown left running would keep updating the button after the activity is gone.
        codeTimer?.cancel()
        presenter.detachView()
    }

    override fun setCodeGetEnable(enable: Boolean) {
        codeGetButton.isEnabled = enable
    }

    override fun setSubmitEnable(enable: Boolean) {
        submitButton.isEnabled = enable
    }

    /**
     * Counts CODE_TIMER seconds down on the get-code button, which stays disabled until the count
     * ends and then shows its own text again.
     */
    override fun startCodeTimer() {
        codeGetButton.isEnabled = false
        // Cancels an earlier countdown, so that two timers never write to the same button.
        codeTimer?.cancel()
        codeTimer = object : CountDownTimer(CommonDefine.CODE_TIMER * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up to whole seconds: 59,400 ms left gives (59400 + 999) / 1000 = 59,400 +
                // 999 = 60,399, shown as 60, so the first tick shows the full count.
                codeGetButton.text = getString(R.string.login_code_timer, (millisUntilFinished + 999) / 1000)
            }

            override fun onFinish() {
                codeGetButton.setText(R.string.login_code_get)
                codeGetButton.isEnabled = true
            }
        }.start()
    }

    override fun toMainUI() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP clears any activities above a MainActivity that is already in the task; finish
        // then removes this screen as well.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    override fun toNickUI() {
        startActivity(Intent(this, NickActivity::class.java))
        // The login screen finishes, so Back does not return to it.
        finish()
    }

    override fun toIdCardUI() {
        startActivity(Intent(this, IdCardActivity::class.java))
        finish()
    }

    override fun toLicenseUI() {
        val intent = Intent(this, DetailActivity::class.java)
        intent.putExtra(CommonDefine.EXTRA_URL, BaseWebViewFragment.LICENSE_H5_URL)
        intent.putExtra(CommonDefine.EXTRA_TITLE, getString(R.string.login_license_title))
        intent.putExtra(CommonDefine.EXTRA_SHOW_TITLE, true)
        // The login screen is not finished here, so Back from the license page returns to the
        // form.
        startActivity(intent)
    }

    override fun finishSelf() {
        // Closes the screen without opening another one.
        finish()
    }

    override fun showToast(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }
}
