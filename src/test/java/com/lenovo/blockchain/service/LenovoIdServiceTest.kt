package com.lenovo.blockchain.service

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.lenovo.blockchain.R
import com.lenovo.blockchain.TestBackend
import com.lenovo.blockchain.base.BaseWebViewFragment
import com.lenovo.blockchain.net.exception.StatusCode
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.ui.detail.DetailActivity
import com.lenovo.blockchain.ui.login.LoginActivity
import com.lenovo.blockchain.ui.login.TestUsers
import com.lenovo.blockchain.ui.main.MainActivity
import com.lenovo.blockchain.util.JsCallJavaUtils
import com.lenovo.blockchain.util.PreferencesUtils
import com.lenovo.lsf.lenovoid.ui.ChangePasswordFirstActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LenovoIdServiceTest {

    private fun web(activity: Activity) = shadowOf(activity.findViewById<WebView>(R.id.base_web_view))
    private fun bridge(activity: Activity) = web(activity).getJavascriptInterface("blockchain") as JsCallJavaUtils
    /**
     * The last script given to evaluateJavascript, which is how results reach the page.
     */
    private fun script(activity: Activity) = web(activity).lastEvaluatedJavascript

    /** The main screen's page asks for the bind task; the bind page that opens. */
    private fun openBindPage(): DetailActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Clears earlier starts, so nextStartedActivity returns only the one launched by the
        // bridge call.
        shadowOf(main).clearNextStartedActivities()
        // The task id 7 is checked later in the server's bind record.
        bridge(main).doTaskFromJson("""{"taskType":"BIND_LENOVO_ACCOUNT","taskId":7}""")
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(BaseWebViewFragment.BOUND_H5_URL, intent.getStringExtra("url"))
        // Opens the bind screen with the same intent, so it gets the same url extra.
        return Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun bindTaskSignsInOpensTheBindPageAndPostsTheAccount() {
        val server = TestBackend.start()
        TestUsers.logIn(server, "13900000901")
        val page = openBindPage()
        // The account info, read the way the page would read it.
        val info = JSONObject(bridge(page).getLenovoIDInfo())

        bridge(page).boundLenovoID()
        // single() fails on zero or several matches, so exactly one bind was posted for this
        // mobile.
        val bind = server.binds().single { it["mobile"] == "13900000901" }
        assertEquals(listOf("7", info.getString("lenovoID"), "lenovoid-test"), listOf(bind["taskId"], bind["lenovoID"], bind["lenovoName"]))
        // The server's answer (code 200) reaches the page as a quoted JSON string, which is why
        // the quotes appear escaped.
        assertTrue(script(page).startsWith("onSubmitBoundResult(\"{\\\"code\\\":200"))

        // Another account: signed out, signed in again, and the bind page opens for the same task.
        bridge(page).changeBoundLenovoID()
        assertNotEquals(info.getString("lenovoID"), JSONObject(bridge(page).getLenovoIDInfo()).getString("lenovoID"))
        // The bind page is started again from the activity held in mContext.
        assertEquals(BaseWebViewFragment.BOUND_H5_URL, shadowOf(LenovoIdService.mContext as Activity).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun bindResultsOtherThanAServerAnswerToastAndAnExpiredTokenLogsOut() {
        TestBackend.start()
        val page = openBindPage()
        // A token that the server no longer takes: the cached user is cleared, login opens.
        PreferencesUtils.putString(BlockChainApplication.context, "access_token", "stale")
        PreferencesUtils.putString(BlockChainApplication.context, "user_mobile", "13900000902")
        bridge(page).boundLenovoID()
        assertEquals(page.getString(R.string.token_expired), ShadowToast.getTextOfLatestToast())
        // The cached mobile is now gone, so reading it gives the default "".
        assertEquals("", PreferencesUtils.getString(BlockChainApplication.context, "user_mobile", ""))
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)

        // Local failure codes and 0 each produce their own toast.
        for ((code, text) in listOf(StatusCode.CONNECT_ERROR to R.string.connect_error,
                StatusCode.SERVER_ERROR to R.string.server_err, 0 to R.string.bound_lenovo_id_error)) {
            page.onSubmitBoundResult(code, "")
            assertEquals(page.getString(text), ShadowToast.getTextOfLatestToast())
        }
        // A server answer that refuses the bind still goes to the page.
        page.onSubmitBoundResult(500, "{\"code\":500}")
        // The body is passed through JSONObject.quote, so its inner quotes are escaped.
        assertEquals("onSubmitBoundResult(\"{\\\"code\\\":500}\")", script(page))
    }

    @Test
    fun vendoredPasswordCheckRunsAgainstTheSignInStandIn() {
        // AsyncTask work runs inline, so the check completes within the click.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        val screen = Robolectric.buildActivity(ChangePasswordFirstActivity::class.java).setup().get()
        val views = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        // The children are taken by position: password field, error text, next button.
        val (password, error, next) = Triple(views.getChildAt(0) as EditText, views.getChildAt(1) as TextView, views.getChildAt(2))
        password.setText("secret")
        next.performClick()
        // Runs the results posted to the main looper before the error text is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // Signed out, no ticket: the check fails as a wrong password; typing again hides the error.
        assertEquals(screen.getString(R.string.com_lenovo_lsf_string_wrong_password), error.text.toString())
        password.setText("secret2")
        // Editing the password hides the error straight away.
        assertEquals(View.GONE, error.visibility)
    }
}
