/*
 * Shows the settings screen with the account, ID card number and name, the app version, a feedback
 * entry, a logout button and a hidden test entry. initViews first fills the profile rows from
 * stored preferences, and the presenter is then asked for fresh user info, which updateUserInfo
 * can use to overwrite those rows. Each resume re-reads the stored version JSON to show or hide
 * the update red dot. Twenty quick taps on the title ask the presenter to check tester access, and
 * showTestItem then reveals and remembers the test row.
 */
package com.lenovo.blockchain.ui.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.lenovo.blockchain.R
import com.lenovo.blockchain.base.BaseActivity
import com.lenovo.blockchain.base.BaseWebViewFragment
import com.lenovo.blockchain.data.bean.User
import com.lenovo.blockchain.data.bean.Version
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.ui.detail.DetailActivity
import com.lenovo.blockchain.ui.feedback.FeedbackActivity
import com.lenovo.blockchain.ui.main.UpgradeFragment
import com.lenovo.blockchain.util.AnalyticsUtils
import com.lenovo.blockchain.util.DeviceUtils
import com.lenovo.blockchain.util.Logger
import com.lenovo.blockchain.util.NoFastClickListener
import com.lenovo.blockchain.util.PreferencesUtils

class SettingActivity : BaseActivity(), SettingContract.View, UpgradeFragment.OnUpgradeListener {
    private lateinit var nameText: TextView
    private lateinit var idcardText: TextView
    /**
     * Tap counter and time of the last title tap for visiableTest; -1 means no tap yet, so the
     * first tap is never treated as a gap.
     */
    private var clickCount: Int = 0
    private var lastClickTime: Long = -1
    private lateinit var settingTestLayout: RelativeLayout
    private lateinit var accountText: TextView
    private lateinit var settingVersionLayout: RelativeLayout
    private lateinit var feedbackLayout: RelativeLayout
    private lateinit var exitButton: Button
    private lateinit var versionText: TextView
    override lateinit var presenter: SettingContract.Presenter
    /**
     * Last Version parsed from the "app_version" preference; if a later parse throws, it keeps the
     * value from the previous resume.
     */
    private var version: Version? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // Created before initViews and getUserInfo, because the exit listener and the user request
        // both go through it.
        presenter = SettingPresenter(this)
        setActionBar()
        setDarkStatusIcon(true)
        setStatusBarColor(R.color.action_bar_bg_color)
        initViews()
        // The stored values are already on screen from initViews; this request may replace them
        // through updateUserInfo.
        presenter.getUserInfo(this)
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume, so the red dot follows a version saved while another screen
        // was in front.
        checkVersionUi()
        AnalyticsUtils.trackResume(this)
    }

    override fun onPause() {
        super.onPause()
        AnalyticsUtils.trackPause(this)
    }

    override fun initViews() {
        setTitle(R.string.setting_title)
        accountText = findViewById(R.id.setting_account)
        nameText = findViewById(R.id.setting_name)
        idcardText = findViewById(R.id.setting_idcard)
        settingVersionLayout = findViewById(R.id.setting_version_layout)
        versionText = findViewById(R.id.setting_version)
        settingTestLayout = findViewById(R.id.setting_test_layout)

        // The test row stays hidden until showTestItem has stored "show_test" as true.
        if (!(PreferencesUtils.getBoolean(BlockChainApplication.context, "show_test", false))) {
            settingTestLayout.visibility = View.GONE
        }

        settingTestLayout.setOnClickListener { toTestUI() }

        settingVersionLayout.setOnClickListener { updateApp(true) }

        feedbackLayout = findViewById(R.id.setting_feedback_layout)
        feedbackLayout.setOnClickListener(object : NoFastClickListener() {
            override fun onNoFastClick(v: View) {
                AnalyticsUtils.trackEvent(AnalyticsUtils.CATEGORY_CLICK, AnalyticsUtils.ACTION_SUGGESTIONS)
                toFeedbackUI()
            }
        })
        exitButton = findViewById(R.id.setting_exit)
        exitButton.setOnClickListener(object : NoFastClickListener() {
            override fun onNoFastClick(v: View) {
                AnalyticsUtils.trackEvent(AnalyticsUtils.CATEGORY_CLICK, AnalyticsUtils.ACTION_LOGOUT)
                presenter.exit()
            }
        })

        versionText.text = DeviceUtils.getVersionName(this)
        // A missing or empty preference shows the unknown string instead of a blank field; the
        // same rule applies to the card number and name.
        val account = PreferencesUtils.getString(BlockChainApplication.context, "user_mobile", null)
        if (TextUtils.isEmpty(account)) {
            accountText.setText(R.string.unknown)
        } else {
            accountText.text = account
        }
        val idcard = PreferencesUtils.getString(BlockChainApplication.context, "user_card_number", null)
        if (TextUtils.isEmpty(idcard)) {
            idcardText.setText(R.string.unknown)
        } else {
            idcardText.text = idcard
        }
        val name = PreferencesUtils.getString(BlockChainApplication.context, "user_card_name", null)
        if (TextUtils.isEmpty(name)) {
            nameText.setText(R.string.unknown)
        } else {
            nameText.text = name
        }

        // Title taps feed visiableTest; the safe call skips this hook when the layout has no such
        // title view.
        findViewById<TextView>(R.id.blockchain_action_bar_title)?.setOnClickListener { visiableTest() }
    }

    private fun checkVersionUi() {
        try {
            version = Gson().fromJson(PreferencesUtils.getString(this@SettingActivity, "app_version", ""),
                Version::class.java)
        } catch (e: Exception) {
            Logger.e(e.message)
        }

        // The red dot is hidden when nothing was parsed or when the stored versionCode is "none",
        // and shown otherwise.
        if (version == null || version!!.versionCode == "none") {
            findViewById<View>(R.id.setting_version_red)?.visibility = View.INVISIBLE
        } else {
            findViewById<View>(R.id.setting_version_red)?.visibility = View.VISIBLE
        }
    }

    private fun toFeedbackUI() {
        val intent = Intent(this, FeedbackActivity::class.java)
        startActivity(intent)
    }

    /**
     * Counts rapid taps on the title; 20 taps in a row (each within a second)
     * asks the presenter to check tester access.
     */
    fun visiableTest() {
        val currentTime = System.currentTimeMillis()
        // Example: taps at 0, 500 and 1600 ms give counts 1, 2 and then 1 again, because the last
        // gap is more than 1000 ms.
        if (lastClickTime != -1L && currentTime - lastClickTime > 1000) {
            clickCount = 1
        } else {
            clickCount++
        }
        lastClickTime = currentTime
        Logger.d("count=$clickCount")
        // The counter goes back to 0, so the next quick tap counts as 1 and a full 20 taps are
        // needed again.
        if (clickCount == 20) {
            presenter.validTester()
            clickCount = 0
        }
    }

    /**
     * Applies the same empty-to-unknown rule as initViews, but reads the User fields instead of
     * the preferences.
     */
    override fun updateUserInfo(user: User) {
        val account = user.mobile
        if (TextUtils.isEmpty(account)) {
            accountText.setText(R.string.unknown)
        } else {
            accountText.text = account
        }
        val cardnumber = user.cardnumber
        if (TextUtils.isEmpty(cardnumber)) {
            idcardText.setText(R.string.unknown)
        } else {
            idcardText.text = cardnumber
        }
        val name = user.name
        if (TextUtils.isEmpty(name)) {
            nameText.setText(R.string.unknown)
        } else {
            nameText.text = name
        }
    }

    override fun showTestItem() {
        settingTestLayout.visibility = View.VISIBLE
        // Saving the flag lets initViews keep the row visible the next time settings is opened.
        PreferencesUtils.putBoolean(BlockChainApplication.context, "show_test", true)
    }

    override fun onCancel() {

    }

    override fun exitApp() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter from this view when the activity is destroyed.
        presenter.detachView()
    }

    override fun toTestUI() {
        val intent = Intent(this, DetailActivity::class.java)
        intent.putExtra("url", BaseWebViewFragment.TEST_URL)
        intent.putExtra("title", "测试")
        intent.putExtra("is_task", false)
        intent.putExtra("show_title", true)
        startActivity(intent)
        // Settings is closed after launching the test page, so pressing back from it skips this
        // screen.
        finish()
    }

    companion object {

        const val MSG_CLICK_VERSION = 1

        @JvmStatic
        fun openUI(activity: Activity) {
            val intent = Intent(activity, SettingActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
