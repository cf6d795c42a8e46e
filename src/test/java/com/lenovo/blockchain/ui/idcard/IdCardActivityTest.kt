/*
 * Robolectric tests of IdCardActivity, where a user enters a name and an ID number. Local rules on
 * both fields are checked first. Then the backend verifies the pair, and on success the status and
 * number are stored and NickActivity is started. TestUsers.answer can put a fixed reply in place
 * of the backend's, and it is reset after each test. The tests also cover the clear buttons,
 * switching account and the double back press.
 */
package com.lenovo.blockchain.ui.idcard

import android.view.View
import android.widget.EditText
import com.lenovo.blockchain.R
import com.lenovo.blockchain.TestBackend
import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.ui.login.LoginActivity
import com.lenovo.blockchain.ui.login.TestUsers
import com.lenovo.blockchain.ui.nickname.NickActivity
import com.lenovo.blockchain.util.PreferencesUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class IdCardActivityTest {

    private val context get() = BlockChainApplication.context

    @After
    fun tearDown() = TestUsers.answer(null)

    private fun idCard() = Robolectric.buildActivity(IdCardActivity::class.java).setup().get()

    private fun IdCardActivity.submit(name: String, number: String) {
        findViewById<EditText>(R.id.idcard_name_editText).setText(name)
        findViewById<EditText>(R.id.idcard_number_editText).setText(number)
        findViewById<View>(R.id.idcard_submit).performClick()
    }

    private fun str(id: Int) = context.getString(id)

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun pref(key: String) = PreferencesUtils.getString(context, key, "")

    @Test
    fun realNameIsVerifiedAndTheNicknameScreenFollows() {
        TestUsers.logIn(TestBackend.start(), "13900000101")
        val card = idCard()
        card.submit("张三", "320102198501011015")
        // Status "2" follows a verified submit. The refused cases below leave "1".
        assertEquals("2", pref("status"))
        assertEquals("320102198501011015", pref("user_card_number"))
        assertTrue(card.isFinishing)
        assertEquals(NickActivity::class.java.name, shadowOf(card).nextStartedActivity.component!!.className)
    }

    @Test
    fun nameAndIdNumberRules() {
        TestBackend.start()
        val card = idCard()
        // Toasts are reset before each submit, so toast() returns only this submit's toast, or
        // null.
        fun answer(name: String, number: String): String? {
            ShadowToast.reset()
            card.submit(name, number)
            return toast()
        }
        // Refused names: empty, one character, Latin letters, a digit, a space, a separator at
        // either end, and 16 characters.
        for (name in listOf("", "张", "Zhang San", "张三1", "张 三", "·张三", "张三·", "张".repeat(16)))
            assertEquals(name, str(R.string.idcard_name_err), answer(name, "320102198501011023"))
        // a wrong check digit, 17 digits, 19 digits, 30 Feb, the year 1899, a birth in the future
        for (number in listOf("320102198501011024", "32010219850101102", "3201021985010110231",
                "11010519900230001X", "110105189901010017", "110105299901010014"))
            assertEquals(number, str(R.string.idcard_number_err), answer("张三", number))
        // No user is logged in: what passes both checks reaches the server, which refuses the token.
        for ((name, number) in listOf("张三" to "320102198501011023", "阿依古丽·买买提" to "32010219850101104X", "张三" to "32010219850101104x"))
            assertEquals(number, str(R.string.token_expired), answer(name, number))
    }

    @Test
    fun repeatedAndUnvalidIdcardShowTheirStrings() {
        val server = TestBackend.start()
        TestUsers.logIn(server, "13900000102")
        // The first user verifies this number, so the second user's attempt with the same number
        // is refused as repeated.
        idCard().submit("李四", "320102198501011031")
        TestUsers.logIn(server, "13900000103")
        val card = idCard()
        card.submit("王五", "320102198501011031")
        assertEquals(str(R.string.idcard_repeated_idcard), toast())
        // A fixed 500 reply with the message unvalid_idcard stands in for the backend's answer.
        TestUsers.answer(HttpResult(500, "unvalid_idcard", null, null))
        card.submit("王五", "32010219850101104X")
        assertEquals(str(R.string.idcard_unvalid_idcard), toast())
        // Neither failure changes the status from "1" or closes the screen.
        assertEquals("1", pref("status"))
        assertFalse(card.isFinishing)
    }

    @Test
    fun leavingBeforeTheAnswerDropsTheRequest() {
        TestBackend.start()
        assertFalse(TestUsers.waitsAfterClosing(IdCardActivity::class.java) { submit("张三", "320102198501011023") })
    }

    @Test
    fun clearButtonsShowOnlyWithTextAndClearTheirField() {
        val card = idCard()
        for ((field, clear) in listOf(R.id.idcard_name_editText to R.id.idcard_name_clear,
                R.id.idcard_number_editText to R.id.idcard_number_clear)) {
            val button = card.findViewById<View>(clear)
            // Each clear button starts invisible, shows once its field has text and hides again
            // after clearing it.
            assertEquals(View.INVISIBLE, button.visibility)
            card.findViewById<EditText>(field).setText("1")
            assertEquals(View.VISIBLE, button.visibility)
            button.performClick()
            assertEquals("", card.findViewById<EditText>(field).text.toString())
            assertEquals(View.INVISIBLE, button.visibility)
        }
    }

    @Test
    fun switchAccountClearsTheUserAndBackTwiceLeaves() {
        TestUsers.logIn(TestBackend.start(), "13900000104")
        val card = idCard()
        card.findViewById<View>(R.id.idcard_switch_account).performClick()
        // Switching account empties the stored token, opens login and finishes the screen.
        assertEquals("", pref("access_token"))
        assertEquals(LoginActivity::class.java.name, shadowOf(card).nextStartedActivity.component!!.className)
        assertTrue(card.isFinishing)

        val again = idCard()
        // The first back press only shows a toast, and the second one finishes the screen.
        again.onBackPressed()
        assertEquals(str(R.string.back_again_exit), toast())
        assertFalse(again.isFinishing)
        again.onBackPressed()
        assertTrue(again.isFinishing)
    }
}
