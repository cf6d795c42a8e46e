package com.lenovo.blockchain.ui.login

import android.widget.EditText
import com.lenovo.blockchain.R
import com.lenovo.blockchain.TestBackend
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.ui.idcard.IdCardActivity
import com.lenovo.blockchain.util.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Test
    fun codeFromTheServerLogsInSavesTheUserAndOpensRealName() {
        val server = TestBackend.start()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.login_mobile_editText).setText("13800000001")
        login.findViewById<android.view.View>(R.id.login_code_get).performClick()
        login.findViewById<EditText>(R.id.login_code_editText).setText(server.smsCode("13800000001"))
        login.findViewById<android.view.View>(R.id.login_submit).performClick()

        val context = BlockChainApplication.context
        assertEquals("1", PreferencesUtils.getString(context, "status", ""))
        assertEquals("13800000001", PreferencesUtils.getString(context, "user_mobile", ""))
        assertNotEquals("", PreferencesUtils.getString(context, "access_token", ""))
        assertEquals(IdCardActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }
}
