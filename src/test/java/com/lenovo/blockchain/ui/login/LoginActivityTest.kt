/*
 * Robolectric tests that drive LoginActivity through its views. Each test builds the screen, fills
 * the mobile and code fields and clicks buttons, then checks the toast, the state of the code
 * button, the saved preferences and the next activity started. Requests go either to the server
 * started by TestBackend or to a reply set through TestUsers.answer. tearDown clears that reply
 * after every test so it cannot reach the next one. The code countdown only moves when a test
 * advances the main looper by hand.
 */
package com.lenovo.blockchain.ui.login

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import com.lenovo.blockchain.R
import com.lenovo.blockchain.TestBackend
import com.lenovo.blockchain.base.BaseWebViewFragment
import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.data.bean.User
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.ui.detail.DetailActivity
import com.lenovo.blockchain.ui.idcard.IdCardActivity
import com.lenovo.blockchain.ui.main.MainActivity
import com.lenovo.blockchain.ui.nickname.NickActivity
import com.lenovo.blockchain.util.CommonDefine
import com.lenovo.blockchain.util.PreferencesUtils
import com.lenovo.lps.reaper.sdk.TrackerCore
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * A getter, so the application context is read on each use rather than once when the instance
     * is built.
     */
    private val context get() = BlockChainApplication.context

    /**
     * Passing null removes the reply hook set by a test. Without this, later tests would keep
     * getting the canned reply instead of the server's.
     */
    @After
    fun tearDown() = TestUsers.answer(null)

    /**
     * setup() takes the activity through create, start and resume before the fields are filled.
     * The code field is left empty unless a code is passed.
     */
    private fun login(mobile: String, code: String = "") =
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().apply {
            findViewById<EditText>(R.id.login_mobile_editText).setText(mobile)
            findViewById<EditText>(R.id.login_code_editText).setText(code)
        }

    private fun LoginActivity.tap(id: Int) = findViewById<android.view.View>(id).performClick()

    /**
     * Returns the text of the most recent toast. Tests call ShadowToast.reset() when they need to
     * know that the next action made a toast of its own.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun str(id: Int, vararg args: Any) = context.getString(id, *args)

    /**
     * A missing key reads as "", so "not saved" and "saved empty" look the same to these tests.
     */
    private fun pref(key: String) = PreferencesUtils.getString(context, key, "")

    @Test
    fun licenceThenCodeCountsDownAndTheServersCodeLogsInAndOpensRealName() {
        val server = TestBackend.start()
        // The number must pass the screen's mobile check, or the code request at the get-code tap
        // is never sent.
        val login = login("13800000001")
        login.tap(R.id.login_license)
        val licence = shadowOf(login).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, licence.component!!.className)
        assertEquals(BaseWebViewFragment.LICENSE_H5_URL, licence.getStringExtra(CommonDefine.EXTRA_URL))
        login.tap(R.id.login_code_get)
        val button = login.findViewById<Button>(R.id.login_code_get)
        // Advances the clock one second short of CODE_TIMER. The button should then read the timer
        // string with 1 second left and stay disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(CommonDefine.CODE_TIMER - 1L))
        assertEquals(str(R.string.login_code_get_success), toast())
        assertEquals(str(R.string.login_code_timer, 1), button.text)
        assertFalse(button.isEnabled)
        // Two more seconds take the clock one second past CODE_TIMER. This margin makes sure the
        // countdown has ended and restored the button's text and enabled state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(str(R.string.login_code_get), button.text)
        assertTrue(button.isEnabled)
        // The code comes from what the server issued for this number, so the submit takes the
        // success path.
        login.findViewById<EditText>(R.id.login_code_editText).setText(server.smsCode("13800000001"))
        login.tap(R.id.login_submit)
        // Only the last two tracker events are checked, because events from earlier tests may
        // already be in the tracker.
        assertEquals(listOf("get_verification_code", "login"), TrackerCore.getInstance().events.takeLast(2).map { it.action })
        // Status "1" from this login is what sends the screen to IdCardActivity, checked at the
        // end.
        assertEquals("1", pref("status"))
        assertEquals("13800000001", pref("user_mobile"))
        assertNotEquals("", pref("access_token"))
        assertEquals(IdCardActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun badMobileOrCodeShowsItsToastAndSendsNothing() {
        TestBackend.start()
        // A request that went out would fail with a server-error toast instead.
        TestUsers.answer(IllegalStateException("sent"))
        // Each input is rejected by the mobile check: an empty string, ten digits, a number
        // starting with 12, and one with a letter in it.
        for (mobile in listOf("", "1380000000", "12800000000", "1380000000a")) {
            val login = login(mobile, "123456")
            login.tap(R.id.login_code_get)
            assertEquals(str(R.string.login_phone_err), toast())
            // Without the reset, the submit check below could pass on the toast left over from the
            // get-code tap.
            ShadowToast.reset()
            login.tap(R.id.login_submit)
            assertEquals(str(R.string.login_phone_err), toast())
            // The button is still enabled, so no countdown started and no code request went out.
            assertTrue(login.findViewById<Button>(R.id.login_code_get).isEnabled)
        }
        // The mobile is valid here, so the toast comes from the code check: three digits, seven
        // digits, and a code with a letter are all refused.
        for (code in listOf("123", "1234567", "12a4")) {
            login("13800000002", code).tap(R.id.login_submit)
            assertEquals(str(R.string.login_code_err), toast())
        }
    }

    @Test
    fun eachServerMessageAndNetworkErrorShowsItsString() {
        TestBackend.start()
        // Maps each network failure to the string the screen should show. The 502 HttpException
        // has an empty body, so it covers the generic server error.
        val errors = listOf(SocketTimeoutException() to R.string.socket_timeout_error,
                ConnectException() to R.string.connect_error, UnknownHostException() to R.string.unkown_host_error,
                HttpException(Response.error<Any>(502, ResponseBody.create(null, ""))) to R.string.server_err)
        val onSubmit = listOf("insert_fail" to R.string.login_insert_fail,
                "mobile_format_error" to R.string.login_mobile_format_error,
                "unvalid_msg_code" to R.string.login_unvalid_msg_code, "other" to R.string.login_submit_err)
        val onGetCode = listOf("mobile_format_error" to R.string.login_mobile_format_error,
                "send_msg_error" to R.string.login_send_msg_error, "send_msg_overdue" to R.string.login_send_msg_overdue)
        val login = login("13800000004", "123456")
        // Each button gets its own server messages first, then the same four network errors. The
        // screen is built once and reused for every case.
        for ((button, answers) in listOf(R.id.login_submit to onSubmit + errors, R.id.login_code_get to onGetCode + errors)) {
            for ((answer, string) in answers) {
                // A String is wrapped as an HttpResult with code 500 and that message. A Throwable
                // makes the request fail with it.
                TestUsers.answer(if (answer is String) HttpResult(500, answer, null, null) else answer)
                ShadowToast.reset()
                login.tap(button)
                // "$answer" labels the failing assertion with the case that broke.
                assertEquals("$answer", str(string), toast())
                // After every failure the submit button must be usable again, or the user would be
                // stuck.
                assertTrue(login.findViewById<Button>(R.id.login_submit).isEnabled)
            }
        }
        // None of the failures may leave a token behind.
        assertEquals("", pref("access_token"))
    }

    @Test
    fun leavingBeforeTheAnswerDropsTheRequests() {
        TestBackend.start()
        // waitsAfterClosing holds every request open, then destroys the screen. It returns true
        // only if a subscription survived, so false means both the code request and the login
        // request were disposed.
        assertFalse(TestUsers.waitsAfterClosing(LoginActivity::class.java) {
            findViewById<EditText>(R.id.login_mobile_editText).setText("13800000006")
            findViewById<EditText>(R.id.login_code_editText).setText("123456")
            tap(R.id.login_code_get)
            tap(R.id.login_submit)
        })
    }

    @Test
    fun statusDecidesWhereLoginGoesOn() {
        TestBackend.start()
        // The status in the reply picks the next screen: "2" opens NickActivity, "3" opens
        // nothing, and "0" opens MainActivity.
        for ((status, next) in listOf("2" to NickActivity::class.java, "3" to null, "0" to MainActivity::class.java)) {
            // Code 200 with "success" is a successful login whose User carries this status and the
            // token "token" plus the status.
            TestUsers.answer(HttpResult(200, "success", User(5, "token$status", "", "", "13800000005", "", status), null))
            val login = login("13800000005", "123456")
            login.tap(R.id.login_submit)
            assertEquals(status, pref("status"))
            assertEquals("token$status", pref("access_token"))
            // Login finishes in every case, even when no next screen is started (status "3").
            assertTrue(login.isFinishing)
            assertEquals(next?.name, shadowOf(login).nextStartedActivity?.component?.className)
        }
    }
}
