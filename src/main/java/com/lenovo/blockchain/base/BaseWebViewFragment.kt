/*
 * Hosts a web page in a WebView that sends the access token as a request header, with a
 * pull-to-refresh wrapper, a spinning loading image and local fallback pages. reload hides the
 * WebView and shows the loading image. When the fragment's own url starts loading, onPageStarted
 * starts the animation and queues a ten-second no-network message on TimerHandler. Reaching 100
 * percent progress cancels that message and sends a completion message, while HTTP or network
 * errors blank the view and send a 404 or no-network message instead. TimerHandler then stops the
 * animation, shows the WebView and, for errors, loads the matching asset page.
 */
package com.lenovo.blockchain.base

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.lenovo.blockchain.R
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.ui.view.PullRefreshLayout
import com.lenovo.blockchain.util.JavaCallJsUtils
import com.lenovo.blockchain.util.JsCallJavaUtils
import com.lenovo.blockchain.util.Logger
import com.lenovo.blockchain.util.PreferencesUtils

open class BaseWebViewFragment : BaseFragment() {

    open lateinit var webView: WebView

    open var url: String? = null
    /**
     * Time in milliseconds when the main page started loading; it is used only to log how long the
     * page took to reach full progress.
     */
    private var start: Long = 0

    open lateinit var loadingImageView: ImageView
    /**
     * Created in onCreateView on the main thread, so its messages run there; the WebView client
     * callbacks use it, so no load may start before onCreateView.
     */
    private lateinit var handler: Handler
    private var mPageStateListener: PageStateListener? = null

    private var mSwipeRefreshLayout: PullRefreshLayout? = null
    /**
     * Sent with every loadUrl call, including the local error pages; reloadUrl keeps the
     * Access-Token entry current.
     */
    open var headers: MutableMap<String, String> = mutableMapOf()
    /**
     * Starts as an empty string, so the first reloadUrl always reloads: a null or empty stored
     * token hits the empty check, and any other token differs from it.
     */
    private var token: String? = ""
    /**
     * True while a pull-to-refresh load is queued, so loadUrl keeps the current background colour
     * instead of resetting it to white.
     */
    private var isRefresh: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_base_web, container, false)
        // A page made by newInstance takes its address from the arguments.
        url = url ?: arguments?.getString("url")
        // The token read here is only the first value; reloadUrl replaces it on each resume when
        // it changes.
        headers["Access-Token"] = PreferencesUtils.getString(BlockChainApplication.context, "access_token", "")
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)

        mSwipeRefreshLayout?.setRefreshStyle(2)
        // Pull-to-refresh stays off until initBgColor decides, per address, whether it is allowed.
        mSwipeRefreshLayout?.isEnabled = false
        mSwipeRefreshLayout?.setColorSchemeColors(Color.rgb(159, 121, 238), Color.rgb(55, 91, 241), Color.rgb(247, 210, 62), Color.rgb(52, 163, 80))

        mSwipeRefreshLayout?.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                Logger.d("---mSwipeRefreshLayout--setOnRefreshListener----")
                isRefresh = true
                loadUrl(url)
                isRefresh = false
            }
        })

        webView = view.findViewById(R.id.base_web_view)
        // Pages reach JsCallJavaUtils through the JavaScript global named blockchain.
        webView.addJavascriptInterface(JsCallJavaUtils(this.activity), "blockchain")
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.blockNetworkImage = false
        webView.isVerticalScrollBarEnabled = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // A fixed 100 percent zoom keeps page text from following the system font size.
        settings.textZoom = 100
        webView.webChromeClient = BcWebChromeClient()
        webView.webViewClient = BcWebViewClient()
        loadingImageView = view.findViewById(R.id.webview_loading_img)
        loadingImageView.visibility = View.INVISIBLE

        handler = TimerHandler()
        return view
    }

    override fun onResume() {
        super.onResume()
        Logger.d()
        // Because the token starts empty, this first resume also performs the initial load of the
        // page.
        reloadUrl()
    }

    fun setPageStateListener(listener: PageStateListener) {
        mPageStateListener = listener
    }

    /**
     * Reloads when the WebView shows a different address than url, for example one of the local
     * error pages, and returns whether it did. Before the view exists it does nothing and returns
     * false.
     */
    open fun updateH5Data(): Boolean {
        if (null != view) {
            Logger.d("url=$url, webView.url=${webView.url}")
            if (url != webView.url) {
                reload()
                return true
            }
        }
        return false
    }

    // Reloads the page when the stored access token is missing or has changed
    open fun reloadUrl(): Boolean {
        val newToken = PreferencesUtils.getString(BlockChainApplication.context, "access_token", null)
        Logger.d("token changed = ${token != newToken}")
        // Example: if the stored token is "a" and "a" was already used, there is no reload and the
        // method returns false. If the stored token is "b", it replaces the header, reloads and
        // returns true. A null token sends an empty header and reloads on every call.
        if (newToken == null || newToken == "" || token != newToken) {
            headers["Access-Token"] = newToken ?: ""
            reload()
            token = newToken
            return true
        }
        return false
    }

    /**
     * Runs after each page finish. The three tab addresses each take a colour string saved in
     * preferences under their own key, with a dark default; every other address uses white. The
     * chosen string goes through Color.parseColor, so a stored value must be in a form that method
     * accepts.
     */
    fun initBgColor() {
        val color = when (url) {
            ORE_H5_URL -> {
                PreferencesUtils.getString(activity!!, "tab_ore_statusbarcolor", "#0D1349")!!
            }
            MINE_H5_URL -> {
                PreferencesUtils.getString(activity!!, "tab_mine_statusbarcolor", "#0D1349")!!
            }
            MARKET_H5_URL -> {
                PreferencesUtils.getString(activity!!, "tab_market_statusbarcolor", "#0D1349")!!
            }
            else -> {
                BG_REFRESH_COLOR
            }
        }

        mSwipeRefreshLayout?.let { layout ->
            layout.isEnabled = BlockChainApplication.application?.isRefrshByUrl(url.toString())!!
        }

        // The colour is applied 300 ms later on the fragment's handler, after the enabled state
        // has already changed.
        handler.postDelayed({
            mSwipeRefreshLayout?.let {
                it.setBackgroundColor(Color.parseColor(color))
            }
        }, 300)

        Logger.d("---loadUrl------url = $url color=$color mSwipeRefreshLayout =${mSwipeRefreshLayout?.background}")
    }

    /**
     * Posts to the UI thread and does nothing once the fragment has no activity. Outside a pull
     * refresh, the background first turns white.
     */
    fun loadUrl(url: String?) {
        activity?.runOnUiThread {
            if (!isRefresh) {
                mSwipeRefreshLayout?.let {
                    it.setBackgroundColor(Color.parseColor(BG_REFRESH_COLOR))
                }
            }
            webView.loadUrl(url, headers)
        }
    }

    /**
     * Shows the loading image over a hidden WebView; the WebView becomes visible again only
     * through a TimerHandler message.
     */
    fun reload() {
        Logger.d("url = $url")
        webView.visibility = View.INVISIBLE
        loadingImageView.visibility = View.VISIBLE
        loadUrl(url)
    }

    /**
     * Needs an attached activity to load the animation; TimerHandler clears it.
     */
    private fun startLoading() {
        activity?.let {
            val anim = AnimationUtils.loadAnimation(it, R.anim.webview_loading)
            anim.interpolator = LinearInterpolator()
            loadingImageView.startAnimation(anim)
        }
    }

    /**
     * Forwards the result to the page only while the fragment has a view; onSubmitBoundResult
     * below follows the same rule.
     */
    fun onShareSuccess(message: String? = "") {
        Logger.d(message)
        view?.let {
            Logger.d("on share success")
            JavaCallJsUtils.onShareSuccess(webView, message)
        }
    }

    fun onSubmitBoundResult(message: String? = "") {
        Logger.d(message)
        view?.let {
            Logger.d("on onSubmitBoundSuccess")
            JavaCallJsUtils.onSubmitBoundResult(webView, message)
        }
    }

    inner class BcWebChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // onReceivedHttpError is only called from API 23, so older versions detect error pages
            // by their title instead. Only the main address counts.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if ((title.contains("404") || title.contains("500") || title.contains("Error"))
                        && view.url == url
                ) {
                    view.clearCache(true)
                    view.loadUrl("about:blank") // 避免出现默认的错误界面
                    handler.removeMessages(MSG_WEBVIEW_LOAD_NO_NETWORK)
                    handler.sendEmptyMessage(MSG_WEBVIEW_LOAD_404)
                }
            }
        }

        /**
         * Only progress of the main address counts, so a page that ends up at another address
         * never sends completion, and the ten-second message fires instead.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            if (view?.url == url) {
                if (newProgress == 100) {
                    handler.removeMessages(MSG_WEBVIEW_LOAD_NO_NETWORK)
                    handler.sendEmptyMessage(MSG_WEBVIEW_LOAD_COMPLETE)
                    val end = System.currentTimeMillis()
                    Logger.d("load $url cost ${end - start} ms")
                }
            }
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            Logger.v("" + consoleMessage?.sourceId() + '[' + consoleMessage?.lineNumber() + "]: " + consoleMessage?.message())
            // Returning true marks the message as handled after logging it.
            return true
        }
    }

    inner class BcWebViewClient : WebViewClient() {
        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            super.onReceivedHttpError(view, request, errorResponse)
            val statusCode = errorResponse.statusCode
            Logger.d("url = ${request.url}, statusCode = $statusCode")
            if (404 == statusCode ||
                500 == statusCode
            ) {
                // Errors for sub-resources are ignored; only a failure of the main address
                // replaces the page.
                if (request.url == Uri.parse(url)) {
                    view.clearCache(true)
                    view.loadUrl("about:blank") // 避免出现默认的错误界面
                    handler.removeMessages(MSG_WEBVIEW_LOAD_NO_NETWORK)
                    handler.sendEmptyMessage(MSG_WEBVIEW_LOAD_404)
                }
            }
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            Logger.d("url = $failingUrl statusCode = $errorCode")
            // These four codes mean the server could not be reached and lead to the no-network
            // page; any other code for the main address leads to the 404 page.
            if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT ||
                errorCode == ERROR_TIMEOUT || errorCode == ERROR_PROXY_AUTHENTICATION
            ) {
                // 网络加载出错
                if (failingUrl == url) {
                    view.clearCache(true)
                    view.loadUrl("about:blank") // 避免出现默认的错误界面
                    handler.removeMessages(MSG_WEBVIEW_LOAD_NO_NETWORK)
                    handler.sendEmptyMessage(MSG_WEBVIEW_LOAD_NO_NETWORK)
                }
            } else {
                if (failingUrl == url) {
                    view.clearCache(true)
                    view.loadUrl("about:blank") // 避免出现默认的错误界面
                    handler.removeMessages(MSG_WEBVIEW_LOAD_NO_NETWORK)
                    handler.sendEmptyMessage(MSG_WEBVIEW_LOAD_404)
                }
            }
        }

        override fun onPageStarted(view: WebView?, startUrl: String?, favicon: Bitmap?) {
            if (startUrl == url) {
                // Ten seconds after start, TimerHandler shows the no-network page unless
                // completion or an error removed this message first. Error pages have other
                // addresses, so loading them starts no new timer.
                handler.sendEmptyMessageDelayed(MSG_WEBVIEW_LOAD_NO_NETWORK, 10 * 1000)
                start = System.currentTimeMillis()
                startLoading()
            }
        }

        /**
         * Runs for every address, including about:blank and the error pages.
         */
        override fun onPageFinished(view: WebView?, finishedUrl: String?) {
            initBgColor()
            mPageStateListener?.onPageFinished()
            mSwipeRefreshLayout?.let {
                it.setRefreshing(false)
            }
            // Writes cookies set by the page to persistent storage.
            CookieManager.getInstance().flush()
        }
    }

    /**
     * Each message stops the loading animation and shows the WebView; the two error messages then
     * load their asset page with the current headers.
     */
    @SuppressLint("HandlerLeak")
    inner class TimerHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                MSG_WEBVIEW_LOAD_NO_NETWORK -> {
                    Logger.d()
                    loadingImageView.clearAnimation()
                    loadingImageView.visibility = View.INVISIBLE
                    webView.visibility = View.VISIBLE
                    loadUrl(ERR_NO_NETWORK_URL)
                }
                MSG_WEBVIEW_LOAD_404 -> {
                    Logger.d()
                    loadingImageView.clearAnimation()
                    loadingImageView.visibility = View.INVISIBLE
                    webView.visibility = View.VISIBLE
                    loadUrl(ERR_404_H5_URL)
                }
                MSG_WEBVIEW_LOAD_COMPLETE -> {
                    Logger.d()
                    loadingImageView.clearAnimation()
                    loadingImageView.visibility = View.INVISIBLE
                    webView.visibility = View.VISIBLE
                }
                else -> super.handleMessage(msg)
            }
        }
    }

    /**
     * Called after each page finish, including error pages.
     */
    interface PageStateListener {
        fun onPageFinished()
    }

    companion object {

        private const val HOST_H5_URL = "https://h5.example"
        const val WHITE_PAPER_H5_URL = "file:///android_asset/white_paper.html"
        const val LICENSE_H5_URL = "https://h5.example/eula/"
        const val BOUND_H5_URL = "https://h5.example/task/detail/accountBind/"
        const val TEST_URL = "https://h5.example/online/test/page"
        const val MARKET_H5_URL = "$HOST_H5_URL/market/"
        const val ORE_H5_URL = "$HOST_H5_URL/start/"
        const val MINE_H5_URL = "$HOST_H5_URL/member/"

        /**
         * Message codes for TimerHandler; only the no-network code is ever sent delayed and
         * removed.
         */
        const val MSG_WEBVIEW_LOAD_NO_NETWORK = 1
        const val MSG_WEBVIEW_LOAD_404 = 2
        const val MSG_WEBVIEW_LOAD_COMPLETE = 3

        const val ERR_NO_NETWORK_URL = "file:///android_asset/no_network.html"
        const val ERR_404_H5_URL = "file:///android_asset/404.html"
        const val BG_REFRESH_COLOR = "#ffffff"

        /**
         * The address goes into arguments under "url", where onCreateView reads it when url has
         * not been set directly.
         */
        @JvmStatic
        fun newInstance(url: String) = BaseWebViewFragment().apply {
            arguments = Bundle().apply {
                putString("url", url)
            }
        }
    }
}
