/*
 * Tests what MainActivity does at setup depending on the saved user: the daily sign-in with a user
 * refresh, routing to the real-name or nickname screen, and clearing everything when the token has
 * expired. resumeMain builds the activity and returns the first app screen it started, or null.
 * completeUser logs in and sets a nickname, which leaves status "3". Results are read back from
 * preferences.
 */
package com.lenovo.blockchain.ui.main

import com.lenovo.blockchain.TestBackend
import com.lenovo.blockchain.data.bean.User
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.ui.idcard.IdCardActivity
import com.lenovo.blockchain.ui.idcard.IdCardModel
import com.lenovo.blockchain.ui.login.TestUsers
import com.lenovo.blockchain.ui.nickname.NickActivity
import com.lenovo.blockchain.ui.nickname.NickMode
import com.lenovo.blockchain.util.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainResumeTest {

    private val context get() = BlockChainApplication.context
    /**
     * yyyy-MM-dd with Locale.US gives ASCII digits, so it can be compared as a string with the
     * saved check date.
     */
    private val today get() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    private fun pref(key: String) = PreferencesUtils.getString(context, key, "")

    private fun put(key: String, value: String) = PreferencesUtils.putString(context, key, value)

    /** The class of the first app screen that MainActivity opens on its resume, if any. */
    private fun resumeMain(): String? {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The sequence ends when nextStartedActivity returns null. Only classes under the app's ui
        // package count as screens.
        return generateSequence { shadowOf(main).nextStartedActivity }
                .map { it.component?.className }.firstOrNull { it?.startsWith("com.lenovo.blockchain.ui.") == true }
    }

    private fun completeUser(mobile: String) {
        TestUsers.logIn(TestBackend.start(), mobile)
        // For example, "N13900000301".takeLast(8) gives "00000301", a short nickname that differs
        // for each mobile.
        User.saveUserToPrefs(NickMode().userNick("N$mobile".takeLast(8), "").blockingFirst().data)
    }

    @Test
    fun resumeSignsInAndRefreshesTheUser() {
        completeUser("13900000301")
        // With the mobile cleared, the assertion below shows that the refreshed user saved it
        // again.
        put("user_mobile", "")
        assertNull(resumeMain())
        assertEquals(today, pref("user_check_date"))
        assertEquals("13900000301", pref("user_mobile"))
        assertEquals("3", pref("status"))
    }

    @Test
    fun signInOnlyOnceADayAndOnlyForStatus3() {
        completeUser("13900000302")
        // A date already at or after today skips the request (a sign-in would store today).
        put("user_check_date", "2999-01-01")
        resumeMain()
        assertEquals("2999-01-01", pref("user_check_date"))

        // This user only logged in and set no nickname. The old date that stays in place shows no
        // sign-in was made for them.
        TestUsers.logIn(TestBackend.start(), "13900000303")
        put("user_check_date", "2000-01-01")
        resumeMain()
        assertEquals("2000-01-01", pref("user_check_date"))
    }

    @Test
    fun statusRoutesToRealNameThenNickname() {
        TestUsers.logIn(TestBackend.start(), "13900000304")
        // A user who has only logged in is sent to the real-name screen. After the card is saved,
        // the same resume sends them to the nickname screen.
        assertEquals(IdCardActivity::class.java.name, resumeMain())
        User.saveUserToPrefs(IdCardModel().userCard("赵六", "32010219850101104X").blockingFirst().data)
        assertEquals(NickActivity::class.java.name, resumeMain())
    }

    @Test
    fun anExpiredTokenClearsTheCachedUser() {
        TestBackend.start()
        // The server refuses this token, and the activity then clears the token, status and
        // mobile.
        put("access_token", "expired")
        put("status", "3")
        put("user_mobile", "13900000305")
        assertNull(resumeMain())
        assertEquals("", pref("access_token"))
        assertEquals("", pref("status"))
        assertEquals("", pref("user_mobile"))
    }
}
