/*
 * Shows a web page in a DetailFragment, using the url, title, is_task and show_title extras from
 * the launching intent, and passes share, screenshot and ID-binding events between that fragment
 * and the presenter. Binding parameters go to the presenter through submitBound. The result comes
 * back through onSubmitBoundResult, which either forwards the message to the fragment or shows an
 * error toast. When the token has expired, it also clears the cached user and opens login.
 * onCreate must reach initViews so the lateinit fragment is set before reload or share callbacks
 * use it.
 */
package com.lenovo.blockchain.ui.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.Toast
import com.lenovo.blockchain.R
import com.lenovo.blockchain.base.BaseActivity
import com.lenovo.blockchain.base.BaseWebViewFragment
import com.lenovo.blockchain.data.bean.User
import com.lenovo.blockchain.net.exception.StatusCode
import com.lenovo.blockchain.service.LenovoIdService
import com.lenovo.blockchain.share.ShareContract
import com.lenovo.blockchain.share.ShareFragment
import com.lenovo.blockchain.ui.login.LoginActivity
import com.lenovo.blockchain.util.AnalyticsUtils
import com.lenovo.blockchain.util.Logger
import com.lenovo.blockchain.util.UIUtils
import com.lenovo.blockchain.util.replaceFragmentInActivity

class DetailActivity : BaseActivity(), DetailContract.View, ShareContract.View.ShareH5CallbackListener, LenovoIdService.BoundLenovoIDResult {

    private lateinit var fragment: BaseWebViewFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.d()
        setContentView(R.layout.activity_detail)
        presenter = DetailPresenter(this)
        setActionBar()
        setDarkStatusIcon(true)
        setStatusBarColor(R.color.action_bar_bg_color)
        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        val isTask = intent.getBooleanExtra("is_task", false)
        val showTitle = intent.getBooleanExtra("show_title", true)
        // Hiding the toolbar only changes its visibility, and initViews still sets the title.
        if (!showTitle) findViewById<Toolbar>(R.id.action_bar).visibility = View.GONE

        // The activity registers itself as the service's result listener only when the title
        // equals the bound-ID string resource.
        if (TextUtils.equals(title, getString(R.string.bound_lenovo_id))) {
            LenovoIdService.initResultListener(this)
        }
        initViews(url, title, isTask)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsUtils.trackResume(this)
        // Each time the activity resumes, any share dialog still visible is removed.
        hideShareDialog()
    }

    override fun onPause() {
        super.onPause()
        AnalyticsUtils.trackPause(this)

    }

    override fun onStop() {
        Logger.d()
        super.onStop()
    }

    override lateinit var presenter: DetailContract.Presenter

    private fun initViews(url: String, title: String, isTask: Boolean) {
        setTitle(title)
        // After recreation the fragment manager already holds the previous DetailFragment in
        // detail_content, so that one is reused instead of a new one built from the extras.
        fragment = supportFragmentManager.findFragmentById(R.id.detail_content) as? DetailFragment ?: DetailFragment.newInstance(url, isTask)
        replaceFragmentInActivity(fragment, R.id.detail_content)
    }

    /**
     * Draws the whole decor view into an ARGB_8888 bitmap, then crops off the status bar at the
     * top and, if one is detected, the navigation bar at the bottom before saving to the gallery.
     * Example: a 1080x2160 view with a 63 px status bar and a 126 px navigation bar gives a
     * 1080x1971 crop starting at y=63.
     */
    fun saveCurrentView() {
        val decorView = window.decorView
        var statusBarHeight = getStatusBarHeight(this)
        var navigationBarHeight = 0
        if (navigationBarExist(this)) {
            Logger.d("navi bar exist")
            navigationBarHeight = getNavigationBarHeight(this)
        }
        Logger.d("" + statusBarHeight)
        val width = decorView.width
        val height = decorView.height
        Logger.d("" + height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decorView.layout(0, 0, width, height)
        decorView.draw(canvas)
        // The millisecond timestamp gives each saved file a different name.
        val saveImageName = "invitation_card_" + System.currentTimeMillis() + ".jpg"
        val savedBitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height - statusBarHeight - navigationBarHeight)
        val saveImgSuccess = UIUtils.saveImageToGallery(applicationContext, savedBitmap, saveImageName, true)
        Toast.makeText(this, if (saveImgSuccess) R.string.save_screenshot_success else R.string.save_screenshot_fail, Toast.LENGTH_SHORT).show()

    }

    /**
     * Reports a navigation bar when the real display size is larger than the usable size in either
     * dimension. Below API 17 the real sizes stay 0, so both differences are negative and the
     * result is false.
     */
    fun navigationBarExist(activity: Activity): Boolean {
        val display = activity.windowManager.defaultDisplay
        var realDisplayMetrics: DisplayMetrics? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            realDisplayMetrics = DisplayMetrics()
            display.getRealMetrics(realDisplayMetrics)
        }

        var realHeight = if (realDisplayMetrics != null) realDisplayMetrics.heightPixels else 0
        var realWidth = if (realDisplayMetrics != null) realDisplayMetrics.widthPixels else 0

        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)

        val displayHeight = displayMetrics.heightPixels
        val displayWidth = displayMetrics.widthPixels

        return realWidth - displayWidth > 0 || realHeight - displayHeight > 0
    }

    private fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // Looks up the framework's status_bar_height dimension by name. If it is not found, the id
        // is 0 and the height stays 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    private fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android")

        val height = resources.getDimensionPixelSize(resourceId)
        Logger.d("Navi height:" + height)
        return height
    }

    /**
     * If a dialog with the tag exists and is not hidden, it commits a show for it. Otherwise a new
     * ShareFragment with the given content is shown under the same tag.
     */
    override fun showShareDialog(content: String) {
        val ft = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag("share_dialog_tag")
        if (prev != null) {
            if (!prev.isHidden) {
                ft.show(prev)
                ft.commit()
                return
            }
        }
        ShareFragment.newInstance(content).show(ft, "share_dialog_tag")
    }


    override fun onShareSuccess(callback: String?) {
        Logger.d(callback)
        fragment.onShareSuccess(callback)
    }

    /**
     * Passes the binding parameters unchanged to the presenter.
     */
    override fun submitBound(params: MutableMap<String, String>) {
        presenter.submitBound(params)
    }

    override fun onSubmitBoundResult(code: Int, msg: String) {
        // Any code at or above the success constant counts as success and hands the message to the
        // fragment. The listed network and server codes each get their own toast, and every other
        // code falls through to the generic binding error.
        if (code >= StatusCode.LENOVOID_BOUND_SUCESS) {
            fragment.onSubmitBoundResult(msg)
        } else if (code == StatusCode.SOCKET_TIMEOUT_ERROR) {
            Toast.makeText(this, R.string.socket_timeout_error, Toast.LENGTH_SHORT).show()
        } else if (code == StatusCode.CONNECT_ERROR) {
            Toast.makeText(this, R.string.connect_error, Toast.LENGTH_SHORT).show()
        } else if (code == StatusCode.UNKNOWN_HOST_ERROR) {
            Toast.makeText(this, R.string.unkown_host_error, Toast.LENGTH_SHORT).show()
        } else if (code == StatusCode.SERVER_ERROR) {
            Toast.makeText(this, R.string.server_err, Toast.LENGTH_SHORT).show()
        } else if (code == StatusCode.TOKEN_EXPIRED) {
            // The cached user is cleared before the redirect, so none remains when login opens.
            User.clearCached()
            Toast.makeText(this, R.string.token_expired, Toast.LENGTH_SHORT).show()
            toLoginUI()
        } else {
            Toast.makeText(this, R.string.bound_lenovo_id_error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * CLEAR_TOP removes any activities above an existing LoginActivity in the task, and finish
     * closes this screen so Back does not return to it.
     */
    fun toLoginUI() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }


    override fun hideShareDialog() {
        val ft = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag("share_dialog_tag")
        if (prev != null) {
            if (!prev.isHidden) {
                // commitNowAllowingStateLoss removes the dialog at once and does not throw if the
                // activity's state has already been saved.
                ft.remove(prev).commitNowAllowingStateLoss()
                return
            }
        }
    }

    /**
     * Delegates to the fragment. Because the property is lateinit, calling this before onCreate
     * has set it throws.
     */
    fun reload() {
        fragment.reload()
    }
}
