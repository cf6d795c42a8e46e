/*
 * Robolectric tests of NickActivity. submit fills the nickname and invite fields and clicks
 * submit. The tests check the nickname field's input filters, the validation toasts, the server's
 * refusals for a taken nickname, a bad invite code or a missing login, and the clear buttons.
 * Users are logged in through TestUsers against the TestBackend server, and the result is read
 * from the saved status or from whether the screen finishes.
 */
package com.lenovo.blockchain.ui.nickname

import android.view.View
import android.widget.EditText
import com.lenovo.blockchain.R
import com.lenovo.blockchain.TestBackend
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.ui.login.TestUsers
import com.lenovo.blockchain.util.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NickActivityTest {

    private val context get() = BlockChainApplication.context

    private fun nick() = Robolectric.buildActivity(NickActivity::class.java).setup().get()

    /**
     * The invite field is set empty by default, so a nickname can be sent without an invite.
     */
    private fun NickActivity.submit(nick: String, invite: String = "") {
        findViewById<EditText>(R.id.nick_name_editText).setText(nick)
        findViewById<EditText>(R.id.invite_code_editText).setText(invite)
        findViewById<View>(R.id.nick_submit).performClick()
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun nicknameIsSavedAndTheScreenCloses() {
        TestUsers.logIn(TestBackend.start(), "13900000201")
        val nick = nick()
        nick.submit("小明201")
        // Saving a nickname moves the user's status to "3", and the screen closes.
        assertEquals("3", PreferencesUtils.getString(context, "status", ""))
        assertTrue(nick.isFinishing)
    }

    @Test
    fun nicknameRules() {
        TestBackend.start()
        val nick = nick()
        val field = nick.findViewById<EditText>(R.id.nick_name_editText)
        // This emoji is refused by the field's filter: the text is cleared and the unknown-error
        // toast shows.
        field.setText("ab\uD83D\uDE00")
        assertEquals("", field.text.toString())
        assertEquals(context.getString(R.string.feedback_message_err_unknown), toast())
        // The field keeps at most eight characters, so the ninth is dropped.
        field.setText("123456789")
        assertEquals("12345678", field.text.toString())
        // An emoji that the field lets through, and too short.
        for (name in listOf("ab\uD83E\uDD23", "a")) {
            nick.submit(name)
            // The name is passed as the assertion message, so a failure names the input that
            // broke.
            assertEquals(name, context.getString(R.string.nick_name_err), toast())
        }
        assertFalse(nick.isFinishing)
        // No user is logged in: a nickname that passes the checks reaches the server, which refuses the token.
        for (name in listOf("小明", "Mr.Li", "ab_12345", "李 雷")) {
            ShadowToast.reset()
            nick.submit(name)
            assertEquals(name, context.getString(R.string.token_expired), toast())
        }
    }

    @Test
    fun takenNicknameAndBadInviteCodeShowTheirStrings() {
        val server = TestBackend.start()
        // The first user takes the nickname and later serves as inviter: their id is the invite
        // code that succeeds below.
        val inviter = TestUsers.logIn(server, "13900000202")
        nick().submit("大熊202")
        TestUsers.logIn(server, "13900000203")
        val nick = nick()
        nick.submit("大熊202")
        assertEquals(context.getString(R.string.nick_exists), toast())
        // A code of 999999 is refused, and the status stays at "1", so nothing was saved.
        nick.submit("小熊203", "999999")
        assertEquals(context.getString(R.string.invite_code_invalid), toast())
        assertEquals("1", PreferencesUtils.getString(context, "status", ""))
        nick.submit("小熊203", inviter.id.toString())
        assertTrue(nick.isFinishing)
    }

    @Test
    fun eachClearButtonClearsItsOwnField() {
        val nick = nick()
        for ((field, clear) in listOf(R.id.nick_name_editText to R.id.nick_name_clear,
                R.id.invite_code_editText to R.id.invite_code_clear)) {
            val button = nick.findViewById<View>(clear)
            // Each clear button is hidden while its field is empty, shows once the field has text,
            // and hides again after clearing only its own field.
            assertEquals(View.INVISIBLE, button.visibility)
            nick.findViewById<EditText>(field).setText("12")
            assertEquals(View.VISIBLE, button.visibility)
            button.performClick()
            assertEquals("", nick.findViewById<EditText>(field).text.toString())
            assertEquals(View.INVISIBLE, button.visibility)
        }
    }
}
