/*
 * Checks the analytics wiring of the main screen. Building MainActivity must initialise the
 * tracker and record a "homepage" click plus resume records for the activity and the ore fragment,
 * and pausing must record the matching pauses. Events sent through the web page's "blockchain"
 * JavaScript interface must reach the core with their JSON parameters. A second smartInitialize
 * must keep the built core, and destroying the screen must stop the tracker. The TrackerCore
 * instance holds the event and page lists that every assertion reads.
 */
package com.lenovo.blockchain.util

import android.webkit.WebView
import com.lenovo.blockchain.R
import com.lenovo.blockchain.TestBackend
import com.lenovo.blockchain.ui.main.MainActivity
import com.lenovo.lps.reaper.sdk.AnalyticsTracker
import com.lenovo.lps.reaper.sdk.CoreBuilder
import com.lenovo.lps.reaper.sdk.TrackerCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AnalyticsUtilsTest {

    /**
     * getInstance gives the shared core whose events and pages lists the test clears and then
     * reads.
     */
    private val core = TrackerCore.getInstance()

    /**
     * Formats each page record as "+" (resumed) or "-" (paused), then pageName/framePageName; an
     * activity without a frame name prints "null", for example "+MainActivity/null".
     */
    private fun pages() = core.pages.map { (if (it.resumed) "+" else "-") + it.pageName + "/" + it.framePageName }

    @Test
    fun theMainScreenStartsTheTrackerRecordsPagesAndEventsAndStopsIt() {
        TestBackend.start()
        core.events.clear()
        core.pages.clear()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(AnalyticsTracker.getInstance().isTrackerInitialized)
        val dispatcher = CoreBuilder.getInstance().dispatcher
        assertTrue(core.events.any { it.category == "click" && it.action == "homepage" })
        assertTrue(pages().containsAll(listOf("+MainActivity/null", "+page_ore/OreFragment")))
        // Cleared so that the set below holds only the records made by the pause.
        core.pages.clear()
        controller.pause()
        assertEquals(setOf("-MainActivity/null", "-page_ore/OreFragment"), pages().toSet())

        val page = shadowOf(controller.get().findViewById<WebView>(R.id.base_web_view)).getJavascriptInterface("blockchain") as JsCallJavaUtils
        page.trackEvent("click", "banner")
        // A numeric JSON value comes back as a string: {"id":5} gives "5". Without JSON, the
        // params stay null.
        page.trackEvent("click", "banner", """{"id":5,"from":"h5"}""")
        assertEquals(listOf(null, mapOf("id" to "5", "from" to "h5")),
                core.events.takeLast(2).map { assertEquals("click/banner", it.category + "/" + it.action); it.params })

        // Once started, the core is built once; the main screen's end stops the tracker.
        AnalyticsUtils.smartInitialize(controller.get())
        // The same dispatcher object shows that the second call did not rebuild the core.
        assertSame(dispatcher, CoreBuilder.getInstance().dispatcher)
        controller.stop().destroy()
        assertFalse(AnalyticsTracker.getInstance().isTrackerInitialized)
    }
}
