/*
 * Robolectric tests that drive the settings screen against the backend started before each test.
 * Each test logs a user in through that server, builds and sets up the activity, clicks its views,
 * and checks the shown texts, toasts, started activities and stored preferences. pause() separates
 * any two taps that must both count, because taps that come too close together are ignored.
 */
package com.lenovo.blockchain.ui.setting

import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.lenovo.blockchain.R
import com.lenovo.blockchain.TestBackend
import com.lenovo.blockchain.base.BaseWebViewFragment
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.ui.detail.DetailActivity
import com.lenovo.blockchain.ui.feedback.FeedbackActivity
import com.lenovo.blockchain.ui.login.TestUsers
import com.lenovo.blockchain.util.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    /**
     * The backend used to log users in and to choose which mobiles count as testers.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // Runs before each test, so every test talks to the server returned by this call.
        server = TestBackend.start()
    }

    /** Taps are timed by the wall clock (1 s window; NoFastClickListener). */
    private fun pause() = Thread.sleep(1100)

    @Test
    fun settingsShowTheUserCheckTheVersionOpenFeedbackAndLogOut() {
        TestUsers.logIn(server, "13800000601")
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals("13800000601", setting.findViewById<TextView>(R.id.setting_account).text.toString())
        // The logged-in user has no name set, so the name row shows the unknown string instead of
        // an empty one.
        assertEquals(setting.getString(R.string.unknown), setting.findViewById<TextView>(R.id.setting_name).text.toString())

        setting.findViewById<View>(R.id.setting_version_layout).performClick()
        // With the server's default latest version, the version check ends in the
        // check_app_version_new toast.
        assertEquals(setting.getString(R.string.check_app_version_new), ShadowToast.getTextOfLatestToast())

        // The feedback tap comes right after the version tap, so without the pause it would fall
        // inside the one-second window and be ignored.
        pause()
        setting.findViewById<View>(R.id.setting_feedback_layout).performClick()
        assertEquals(FeedbackActivity::class.java.name, shadowOf(setting).nextStartedActivity.component!!.className)
        pause()
        setting.findViewById<View>(R.id.setting_exit).performClick()
        // The default passed here is null, so reading "" shows that logout writes the token as an
        // empty string rather than removing the key.
        assertEquals("", PreferencesUtils.getString(BlockChainApplication.context, "access_token", null))
        assertTrue(setting.isFinishing)
    }

    @Test
    fun closingBeforeTheAnswersDropsTheUserAndVersionRequests() {
        // The user request starts with the screen, the version check with the tap.
        assertFalse(TestUsers.waitsAfterClosing(SettingActivity::class.java) {
            // The block runs with the built screen as its receiver, so the version request is
            // started before the screen closes, next to the user request made at startup.
            findViewById<View>(R.id.setting_version_layout).performClick()
        })
    }

    @Test
    fun twentyQuickTitleTapsRevealTheTestPageToATesterOnly() {
        TestUsers.logIn(server, "13800000602")
        // Makes the server's test check answer true for this mobile only, since the set replaces
        // any earlier testers.
        server.setTesters(setOf("13800000602"))
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val title = setting.findViewById<View>(R.id.blockchain_action_bar_title)
        val test = setting.findViewById<View>(R.id.setting_test_layout)
        assertEquals(View.GONE, test.visibility)
        // Nineteen quick taps fall one short of the twenty that are needed.
        repeat(19) { title.performClick() }
        pause()
        // After the pause this tap starts a new run, so the earlier nineteen no longer count and
        // the test row stays hidden.
        title.performClick()
        assertEquals(View.GONE, test.visibility)
        // The tap after the pause plus these nineteen make twenty quick taps, which reveals the
        // row.
        repeat(19) { title.performClick() }
        assertEquals(View.VISIBLE, test.visibility)

        test.performClick()
        val page = shadowOf(setting).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, page.component!!.className)
        // The test page opens in DetailActivity, with TEST_URL passed as the "url" extra.
        assertEquals(BaseWebViewFragment.TEST_URL, page.getStringExtra("url"))
    }
}
