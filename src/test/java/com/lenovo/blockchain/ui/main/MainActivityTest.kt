/*
 * Robolectric tests of MainActivity's tab host and the web-view page fragment behind each tab. The
 * activity is created lazily the first time main is used. That lets a test log in and save tab
 * configs before setup reads them. idle drains due work on the main looper, and render plays the
 * callbacks a finished page load would send, so the fragment's loading and colour logic runs.
 * Pages are found by fragment tag ("ore", "mine"). The all helper searches the whole view tree for
 * views with a given id.
 */
package com.lenovo.blockchain.ui.main

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import com.lenovo.blockchain.R
import com.lenovo.blockchain.TestBackend
import com.lenovo.blockchain.base.BaseWebViewFragment
import com.lenovo.blockchain.base.BaseWebViewFragment.Companion.ERR_404_H5_URL
import com.lenovo.blockchain.base.BaseWebViewFragment.Companion.ERR_NO_NETWORK_URL
import com.lenovo.blockchain.base.BaseWebViewFragment.Companion.MINE_H5_URL
import com.lenovo.blockchain.base.BaseWebViewFragment.Companion.ORE_H5_URL
import com.lenovo.blockchain.data.bean.TabsConfig
import com.lenovo.blockchain.data.bean.User
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.ui.login.TestUsers
import com.lenovo.blockchain.ui.nickname.NickMode
import com.lenovo.blockchain.ui.splash.SplashMode
import com.lenovo.blockchain.util.JsCallJavaUtils
import com.lenovo.blockchain.util.PreferencesUtils
import com.lenovo.blockchain.widget.BcFragmentTabHost
import com.lenovo.lps.reaper.sdk.TrackerCore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val context get() = BlockChainApplication.context
    /**
     * JUnit makes a new instance for each test, so each test starts its own server here.
     */
    private val server = TestBackend.start()
    /**
     * Lazy, so the activity is built only at the first use of main or controller, after any
     * preferences a test saved first. The idle() afterwards runs work posted during setup.
     */
    private val controller by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() } }
    private val main get() = controller.get()

    /**
     * With the default of 0 ms, only tasks that are already due run.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The user's tap on tab INDEX, as the system's tab bar hands it to the host. */
    private fun tap(index: Int) = main.findViewById<BcFragmentTabHost>(R.id.tabhost).setCurrentTab(index).also { idle() }

    /**
     * Throws if no fragment has the tag or it is not a BaseWebViewFragment.
     */
    private fun page(tag: String) = main.supportFragmentManager.findFragmentByTag(tag) as BaseWebViewFragment

    /** The renderer: the page given to the web view loads to its end. */
    private fun BaseWebViewFragment.render() = shadowOf(webView).run {
        // The order matters: started, then progress at 100, then finished, as a real load reports
        // them. The idle() afterwards runs anything the fragment posted in reply.
        webViewClient.onPageStarted(webView, lastLoadedUrl, null)
        webChromeClient.onProgressChanged(webView, 100)
        webViewClient.onPageFinished(webView, lastLoadedUrl)
        idle()
    }

    /**
     * Depth-first search that lists the view itself before its children, in child order. The
     * result keeps the order of the tab bar's items.
     */
    private fun all(view: View, id: Int): List<View> = (if (view.id == id) listOf(view) else listOf()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it), id) } } ?: listOf())

    /**
     * True when the light-status-bar flag is clear, meaning the bar uses light icons.
     */
    private fun lightIcons() = main.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR == 0

    @Test
    fun tabsLoadTheirPagesWithTheTokenAndSwitchingStylesTheBarAndFetchesTheUser() {
        val mobile = "13900000401"
        TestUsers.logIn(server, mobile)
        // Setting a nickname after login completes the user profile. The saved reply replaces the
        // cached user.
        User.saveUserToPrefs(NickMode().userNick("Tab0401", "").blockingFirst().data)
        // The tab colours checked below come from these saved configs, so they must be stored
        // before the activity is built.
        TabsConfig.saveTabConfigsToPrefs(SplashMode().tabConfig().blockingFirst().data)
        // This first use of main creates the activity. The first tab's page then loads the ORE
        // address with the saved token.
        val ore = page("ore")
        assertEquals(ORE_H5_URL, shadowOf(ore.webView).lastLoadedUrl)
        assertEquals(PreferencesUtils.getString(context, "access_token", null),
                shadowOf(ore.webView).lastAdditionalHttpHeaders["Access-Token"])
        assertEquals(View.VISIBLE, ore.loadingImageView.visibility)
        ore.render()
        // After render, the loading image is hidden and the web view is shown.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), listOf(ore.loadingImageView.visibility, ore.webView.visibility))
        assertEquals("updateData()", shadowOf(ore.webView).lastEvaluatedJavascript)
        assertEquals(Color.parseColor("#3F51B5"), main.window.statusBarColor)

        // Clearing the mobile lets the last assertion show that switching tabs fetched the user
        // again and saved the number.
        PreferencesUtils.putString(context, "user_mobile", "")
        tap(2)
        assertEquals(MINE_H5_URL, shadowOf(page("mine").webView).lastLoadedUrl)
        val bar = main.window.decorView
        // Texts come first, then images. With three tabs, only index 2 is selected in each group,
        // so the list is false, false, true twice.
        assertEquals(listOf(false, false, true, false, false, true),
                (all(bar, R.id.tab_bar_item_text) + all(bar, R.id.tab_bar_item_image)).map { it.isSelected })
        assertEquals(Color.parseColor("#FF5722"), main.window.statusBarColor)
        // The tab's dark bar colour calls for light icons.
        assertEquals(false, lightIcons())
        assertEquals("personal_center", TrackerCore.getInstance().events.last().action)
        assertEquals(mobile, PreferencesUtils.getString(context, "user_mobile", null))
    }

    @Test
    fun aNewIntentOpensItsTabAndOneWithoutATagKeepsTheTab() {
        // Pauses the activity, delivers a new intent with the tag extra, resumes it and drains the
        // looper, as a real relaunch would.
        fun open(tag: String?) = controller.pause().newIntent(Intent(context, MainActivity::class.java)
                .putExtra(MainActivity.EXTRA_UI_TAG, tag)).resume().also { idle() }
        open(MainActivity.TAB_MARKET)
        // An intent with no tag must leave the tab that the previous intent chose.
        open(null)
        assertEquals(MainActivity.TAB_MARKET, main.findViewById<BcFragmentTabHost>(R.id.tabhost).currentTabTag)
    }

    @Test
    fun aPageMadeByNewInstanceLoadsItsAddress() {
        val page = BaseWebViewFragment.newInstance("https://h5.example/news/")
        // commitNow attaches the fragment at once, so its load can be checked without idling.
        main.supportFragmentManager.beginTransaction().add(page, "news").commitNow()
        assertEquals("https://h5.example/news/", shadowOf(page.webView).lastLoadedUrl)
    }

    @Test
    fun aChangedTokenReloadsThePageWithIt() {
        val ore = page("ore").apply { render() }
        // A new login saves a different token. On the next resume the page reloads with it, so the
        // loading image shows again.
        TestUsers.logIn(server, "13900000402")
        controller.pause().resume()
        assertEquals(View.VISIBLE, ore.loadingImageView.visibility)
        assertEquals(PreferencesUtils.getString(context, "access_token", null), shadowOf(ore.webView).lastAdditionalHttpHeaders["Access-Token"])
        ore.render()
        // A second resume with the same token does not reload, so the loading image stays hidden.
        controller.pause().resume()
        assertEquals(View.INVISIBLE, ore.loadingImageView.visibility)
    }

    @Test
    fun loadErrorsOfThePageFallBackToTheBundledPages() {
        val ore = page("ore")
        val client = shadowOf(ore.webView).webViewClient
        fun error(code: Int, url: String) = client.onReceivedError(ore.webView, code, "", url).also { idle() }
        // An error for another resource, such as a script, leaves the main page loaded.
        error(WebViewClient.ERROR_HOST_LOOKUP, "https://h5.example/other.js")
        assertEquals(ORE_H5_URL, shadowOf(ore.webView).lastLoadedUrl)
        // A host-lookup error on the page's own address switches to the bundled no-network page.
        error(WebViewClient.ERROR_HOST_LOOKUP, ORE_H5_URL)
        assertEquals(ERR_NO_NETWORK_URL, shadowOf(ore.webView).lastLoadedUrl)
        // A bad-URL error on the page's own address switches to the bundled 404 page.
        error(WebViewClient.ERROR_BAD_URL, ORE_H5_URL)
        assertEquals(ERR_404_H5_URL, shadowOf(ore.webView).lastLoadedUrl)
        // A load that starts but does not finish within 10 000 ms falls back to the no-network
        // page.
        client.onPageStarted(ore.webView, ORE_H5_URL, null)
        idle(10_000)
        assertEquals(ERR_NO_NETWORK_URL, shadowOf(ore.webView).lastLoadedUrl)
    }

    @Test
    fun onlyPagesMarkedByTheH5PullToRefreshOnTheTabsColour() {
        TabsConfig.saveTabConfigsToPrefs(SplashMode().tabConfig().blockingFirst().data)
        val ore = page("ore")
        (shadowOf(ore.webView).getJavascriptInterface("blockchain") as JsCallJavaUtils).isPullRefresh(ORE_H5_URL, true)
        ore.render()
        // 300 ms lets delayed work posted after the load run before the layout is read.
        idle(300)
        val layout = all(ore.view!!, R.id.swipeRefreshLayout).single()
        assertEquals(true, layout.isEnabled)
        // The refresh layout's background takes the colour of the tab from the saved configs.
        assertEquals(Color.parseColor("#3F51B5"), (layout.background as ColorDrawable).color)
        tap(2)
        page("mine").render()
        // The mine page was never marked, so its pull-to-refresh stays disabled.
        assertEquals(false, all(page("mine").view!!, R.id.swipeRefreshLayout).single().isEnabled)
    }
}
