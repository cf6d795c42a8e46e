/*
 * Shows the market web page in a WebView fragment and pushes data into it through JavaCallJsUtils.
 * onCreateView lets the base class build the view, registers this fragment as the page-state
 * listener, then loads MARKET_H5_URL. Data is sent when the page finishes loading, and again on
 * each updateH5Data call while the view exists. Resume and pause are reported to analytics as
 * page_market.
 */
package com.lenovo.blockchain.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lenovo.blockchain.base.BaseWebViewFragment
import com.lenovo.blockchain.util.AnalyticsUtils
import com.lenovo.blockchain.util.JavaCallJsUtils
import com.lenovo.blockchain.util.Logger

class MarketFragment : BaseWebViewFragment(), BaseWebViewFragment.PageStateListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val currentView = super.onCreateView(inflater, container, savedInstanceState)

        // Registered before loadUrl, so the listener is in place when loading begins.
        this.setPageStateListener(this)

        url = MARKET_H5_URL

        loadUrl(url)

        return currentView
    }

    override fun onResume() {
        super.onResume()
        AnalyticsUtils.trackPageResume("page_market", MarketFragment::class.java.simpleName)
    }

    override fun onPause() {
        super.onPause()
        AnalyticsUtils.trackPagePause("page_market", MarketFragment::class.java.simpleName)
    }

    override fun onPageFinished() {
        // Skipped when the fragment has no view, so no script is sent after the view is gone.
        if (view != null) {
            JavaCallJsUtils.updateMarketFragment(webView)
        }
    }

    /**
     * call h5 to get data
     */
    override fun updateH5Data(): Boolean {
        // When the base class reports that it handled the update, the script call here is skipped.
        if (super.updateH5Data()) {
            return true
        }

        if (view != null) {
            JavaCallJsUtils.updateMarketFragment(webView)
        } else {
            Logger.d(" fragment is detached = ${isDetached}")
            Logger.d(" fragment getView return null")
        }
        // Returns true even when nothing was sent because the view was null.
        return true
    }
}
