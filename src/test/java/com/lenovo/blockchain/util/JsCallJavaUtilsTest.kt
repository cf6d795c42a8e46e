/*
 * Tests the object that MainActivity's web view exposes to JavaScript as "blockchain". Its methods
 * open screens, copy text to the clipboard, reload the page, report the user and supported tasks
 * as JSON, open other apps with fallbacks, and map UI tags to screens. setUp builds the main
 * screen against the backend, takes that object from the web view, and clears the activities
 * started during startup. started() then returns only intents caused by the test.
 */
package com.lenovo.blockchain.util

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.lenovo.blockchain.R
import com.lenovo.blockchain.TestBackend
import com.lenovo.blockchain.ui.feedback.FeedbackActivity
import com.lenovo.blockchain.ui.idcard.IdCardActivity
import com.lenovo.blockchain.ui.login.LoginActivity
import com.lenovo.blockchain.ui.main.MainActivity
import com.lenovo.blockchain.ui.nickname.NickActivity
import com.lenovo.blockchain.ui.setting.SettingActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class JsCallJavaUtilsTest {

    private lateinit var main: MainActivity
    private lateinit var page: JsCallJavaUtils

    @Before
    fun setUp() {
        TestBackend.start()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        page = shadowOf(main.findViewById<WebView>(R.id.base_web_view)).getJavascriptInterface("blockchain") as JsCallJavaUtils
        // Without this, intents from startup would remain queued, and the null check at the end of
        // the UI-tag test could not hold.
        shadowOf(main).clearNextStartedActivities()
    }

    /**
     * Robolectric's nextStartedActivity removes and returns the most recently started intent, or
     * null when none is left.
     */
    private fun started(): Intent? = shadowOf(main).nextStartedActivity

    @Test
    fun thePageOpensScreensCopiesAndReloads() {
        // Each bound method is called in turn and must start its own screen.
        for ((call, screen) in listOf(page::openSetting to SettingActivity::class.java, page::openIdCard to IdCardActivity::class.java,
                page::openNick to NickActivity::class.java, page::login to LoginActivity::class.java)) {
            call()
            assertEquals(screen.name, started()!!.component!!.className)
        }

        page.copy("invite 42")
        assertEquals("invite 42", main.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())

        val web = main.findViewById<WebView>(R.id.base_web_view)
        // Made visible first so that the switch to INVISIBLE after the reload can be seen; the
        // idle runs the work the reload posts.
        web.visibility = View.VISIBLE
        page.reload()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.INVISIBLE, web.visibility)
    }

    @Test
    fun getUserGivesTokenStatusAndZuiSupportAndTheSupportedTasks() {
        // With nothing stored, all three values are strings: token and status are empty, and
        // support is "false".
        assertEquals("""{"token":"","status":"","support":"false"}""", page.getUser())
        PreferencesUtils.putString(main, "access_token", "t1")
        PreferencesUtils.putString(main, "status", "3")
        // Overriding this system property turns support to "true", still as a string, as the
        // comparison with string values requires.
        ShadowSystemProperties.override("ro.com.zui.version", "3.5")
        val user = JSONObject(page.getUser())
        assertEquals(listOf("t1", "3", "true"), listOf(user["token"], user["status"], user["support"]))
        // The task support JSON must list the account-binding task as supported.
        assertEquals(true, JSONObject(page.getTaskSupport()).getBoolean("BIND_LENOVO_ACCOUNT"))
    }

    @Test
    fun openAppFallsBackToTheLenovoBrowserTheLeftScreenOrTheStore() {
        // With neither browser installed, the app shows the app_uninstalled toast and opens the
        // URL in a view intent.
        page.openApp("com.zui.browser", "https://example.com/a")
        assertEquals(main.getString(R.string.app_uninstalled), ShadowToast.getTextOfLatestToast())
        assertEquals("https://example.com/a", started()!!.data.toString())

        val pm = shadowOf(main.packageManager)
        // Registering the package with a MAIN/LAUNCHER activity makes it launchable, so the next
        // call targets that package.
        pm.installPackage(PackageInfo().apply { packageName = "com.lenovo.browser" })
        pm.addActivityIfNotPresent(ComponentName("com.lenovo.browser", "com.lenovo.browser.Main"))
        pm.addIntentFilterForActivity(ComponentName("com.lenovo.browser", "com.lenovo.browser.Main"),
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        page.openApp("com.zui.browser", "https://example.com/a")
        assertEquals("com.lenovo.browser", started()!!.`package`)

        // The left-screen package is reached through a home intent that carries to_left_screen set
        // to true.
        page.openApp("com.zui.launcher.leftscreen", "")
        val home = started()!!
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME) && home.getBooleanExtra("to_left_screen", false))

        // An unknown package opens the given URL, here a store page address.
        page.openApp("com.example.missing", "https://h5.example/store/missing")
        assertEquals("https://h5.example/store/missing", started()!!.data.toString())
    }

    @Test
    fun eachOpenAppUiTagHasItsScreen() {
        for ((tag, tab) in listOf("open_main_orb" to "ore", "open_main_market" to "market", "open_main_mine" to "mine")) {
            page.openAppUi(tag, "")
            // Each tag reopens MainActivity with its tab name in EXTRA_UI_TAG.
            assertEquals(tab, started()!!.getStringExtra(MainActivity.EXTRA_UI_TAG))
        }
        page.openAppUi("open_setting", "")
        page.openAppUi("open_main_feedback", "")
        // The most recent intent comes out first, so feedback, which was started last, is listed
        // before settings.
        assertEquals(listOf(FeedbackActivity::class.java.name, SettingActivity::class.java.name), List(2) { started()!!.component!!.className })
        page.openAppUi("open_toast", "Hello")
        assertEquals("Hello", ShadowToast.getTextOfLatestToast())
        page.openAppUi("open_check_version", "")
        assertEquals(main.getString(R.string.check_app_version_new), ShadowToast.getTextOfLatestToast())
        page.openAppUi("no_such_tag", "")
        // An unknown tag starts nothing, and setUp cleared the startup intents, so nothing is left
        // to return.
        assertNull(started())
    }
}
