/*
 * Robolectric tests of FeedbackActivity against the test backend. Typed text updates a counter of
 * characters left. A valid submit sends the text with the signed-in mobile and closes the screen.
 * An emoji, a length outside 5 to 140 or an expired token ends in a toast, and the expired token
 * also opens login.
 */
package com.lenovo.blockchain.ui.feedback

import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.lenovo.blockchain.R
import com.lenovo.blockchain.TestBackend
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.ui.login.LoginActivity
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
class FeedbackActivityTest {

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = TestBackend.start()
    }

    @Test
    fun feedbackIsCountedSentAndClosesTheScreen() {
        TestUsers.logIn(server, "13800000701")
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        feedback.findViewById<EditText>(R.id.feedback_editText).setText("The app works well")
        // The counter shows characters left of 140: "The app works well" has 18, so it reads 122.
        assertEquals("122", feedback.findViewById<TextView>(R.id.feedback_num_hint).text.toString())

        feedback.findViewById<View>(R.id.feedback_submit).performClick()

        // The backend stores the text under the key context for this mobile.
        assertEquals("The app works well", server.feedback().single { it["mobile"] == "13800000701" }["context"])
        assertEquals(feedback.getString(R.string.feedback_message_submit_success), ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun leavingBeforeTheAnswerDropsTheRequest() {
        // TestUsers.waitsAfterClosing must return false for a submit made just before the screen
        // closes.
        assertFalse(TestUsers.waitsAfterClosing(FeedbackActivity::class.java) {
            findViewById<EditText>(R.id.feedback_editText).setText("The app works well")
            findViewById<View>(R.id.feedback_submit).performClick()
        })
    }

    @Test
    fun emojiAndTextOutside5To140AreRefusedAndAnExpiredTokenOpensLogin() {
        TestUsers.logIn(server, "13800000702")
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val text = feedback.findViewById<EditText>(R.id.feedback_editText)
        val submit = feedback.findViewById<View>(R.id.feedback_submit)
        text.setText("Good")
        // The appended emoji is dropped from the field, and the unknown-error toast shows.
        text.append("\uD83D\uDE00")
        assertEquals("Good", text.text.toString())
        assertEquals(feedback.getString(R.string.feedback_message_err_unknown), ShadowToast.getTextOfLatestToast())
        text.setText("x".repeat(150))
        // With more than 140 characters typed, the counter reads 0.
        assertEquals("0", feedback.findViewById<TextView>(R.id.feedback_num_hint).text.toString())
        text.setText("Good")
        submit.performClick()
        // Four characters are under the minimum of 5, so the minimum-length toast shows and
        // nothing reaches the backend.
        assertEquals(feedback.getString(R.string.feedback_message_err_min), ShadowToast.getTextOfLatestToast())
        assertTrue(server.feedback().none { it["mobile"] == "13800000702" })

        // An access token the backend does not accept makes submit show the token_expired toast
        // and start LoginActivity.
        PreferencesUtils.putString(BlockChainApplication.context, "access_token", "expired")
        text.setText("Still good")
        submit.performClick()
        assertEquals(feedback.getString(R.string.token_expired), ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(feedback).nextStartedActivity.component!!.className)
    }
}
