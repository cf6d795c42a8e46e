/*
 * Robolectric tests of DetailActivity as the H5 bridge opens and drives it. MainActivity's web
 * view registers a JsCallJavaUtils under the name "blockchain", and its openDetail calls start an
 * intent that the test turns into a DetailActivity. That screen's own bridge then reloads the
 * page, saves a screenshot and closes it. The tests also cover which JSON opens a screen, when the
 * toolbar shows, and that only task pages evaluate updateData() on resume.
 */
package com.lenovo.blockchain.ui.detail

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.lenovo.blockchain.R
import com.lenovo.blockchain.TestBackend
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.ui.main.MainActivity
import com.lenovo.blockchain.util.JsCallJavaUtils
import com.lenovo.blockchain.util.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {

    private lateinit var main: MainActivity
    private lateinit var page: JsCallJavaUtils

    /** The bridge of a page that the app shows (the main screen's tab, a detail page). */
    private fun bridge(activity: Activity) =
            shadowOf(activity.findViewById<WebView>(R.id.base_web_view)).getJavascriptInterface("blockchain") as JsCallJavaUtils

    @Before
    fun setUp() {
        TestBackend.start()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        page = bridge(main)
        // Activities started while the main screen set itself up are cleared, so open sees only
        // what the bridge starts.
        shadowOf(main).clearNextStartedActivities()
    }

    /** The H5 page's openDetailFromJson; the detail screen it starts, if any. */
    private fun open(json: String): ActivityController<DetailActivity>? {
        page.openDetailFromJson(json)
        // If no activity was started, the JSON opened nothing and open returns null.
        return shadowOf(main).nextStartedActivity?.let { Robolectric.buildActivity(DetailActivity::class.java, it).setup() }
    }

    @Test
    fun theBridgeOpensATitledPageThatReloadsSavesItsScreenAndCloses() {
        page.openDetail("https://h5.example/task/1", "Task one", true)
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("Task one", detail.findViewById<TextView>(R.id.blockchain_action_bar_title).text.toString())
        val web = detail.findViewById<WebView>(R.id.base_web_view)
        assertEquals("https://h5.example/task/1", shadowOf(web).lastLoadedUrl)
        // Reporting 100 percent progress makes the web view visible, and reload hides it again.
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, web.visibility)
        val bridge = bridge(detail)

        bridge.reload()
        assertEquals(View.INVISIBLE, web.visibility)

        bridge.savePage()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(detail.getString(R.string.save_screenshot_success), ShadowToast.getTextOfLatestToast())
        // The saved picture leaves out the status bar (no navigation bar here).
        val shot = File(Environment.getExternalStorageDirectory(), "screenshot").listFiles()!!.single { it.name.startsWith("invitation_card_") }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(shot.path, bounds)
        val res = detail.resources
        // The status bar height comes from the platform's dimen resource. The picture must be the
        // full decor width and the decor height minus that bar.
        val statusBar = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"))
        assertTrue(statusBar > 0)
        assertEquals(detail.window.decorView.width, bounds.outWidth)
        assertEquals(detail.window.decorView.height - statusBar, bounds.outHeight)

        bridge.closeDetail()
        assertTrue(detail.isFinishing)
    }

    @Test
    fun theToolbarShowsUnlessShowTitleIsFalseAndIncompleteJsonOpensNothing() {
        val untitled = open("""{"url":"https://h5.example/p","title":"P","is_task":false,"show_title":false}""")!!.get()
        assertEquals(View.GONE, untitled.findViewById<View>(R.id.action_bar).visibility)

        val titled = open("""{"url":"https://h5.example/p","title":"P","is_task":false}""")!!.get()
        assertEquals(View.VISIBLE, titled.findViewById<View>(R.id.action_bar).visibility)
        titled.findViewById<View>(R.id.blockchain_action_bar_back).performClick()
        assertTrue(titled.isFinishing)

        // Each JSON lacks one of url, title or is_task, and none of them opens a screen.
        for (json in listOf("""{"url":"u","title":"P"}""", """{"url":"u","is_task":true}""", """{"title":"P","is_task":true}""")) {
            assertNull(open(json))
        }
    }

    @Test
    fun onlyATaskPageRefreshesItsDataOnResume() {
        // A token is stored first, and then a task page and a non-task page are opened in turn.
        PreferencesUtils.putString(BlockChainApplication.context, "access_token", "token-1")
        for (isTask in listOf(true, false)) {
            val detail = open("""{"url":"https://h5.example/t","title":"T","is_task":$isTask}""")!!
            val web = detail.get().findViewById<WebView>(R.id.base_web_view)
            assertNull(shadowOf(web).lastEvaluatedJavascript)
            // Pause then resume plays a return to the screen. Only is_task true evaluates
            // updateData().
            detail.pause().resume()
            assertEquals(if (isTask) "updateData()" else null, shadowOf(web).lastEvaluatedJavascript)
        }
    }
}
