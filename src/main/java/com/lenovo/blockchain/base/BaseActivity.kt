/*
 * Supplies a shared base for the app's activities: each one registers with ActivityCollector on
 * create and leaves it on destroy. It also wires a custom toolbar, styles the status bar, turns
 * back presses into a double-press exit, and runs the version check through a presenter kept for
 * the activity's whole life. Check results can be shown as toasts or as an upgrade dialog, which
 * is gated by a stored preference flag. Call setFullStatusBar before setDarkStatusIcon, since the
 * first overwrites every system UI flag the second sets.
 */
package com.lenovo.blockchain.base

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import com.lenovo.blockchain.R
import com.lenovo.blockchain.data.bean.Version
import com.lenovo.blockchain.ui.login.LoginActivity
import com.lenovo.blockchain.ui.main.UpgradeFragment
import com.lenovo.blockchain.ui.setting.BaseActivityPresenter
import com.lenovo.blockchain.util.ActivityCollector
import com.lenovo.blockchain.util.Logger
import com.lenovo.blockchain.util.PreferencesUtils
import com.lenovo.blockchain.util.UIUtils

/**
 * base activity
 */

open class BaseActivity : AppCompatActivity() {

    companion object {
        /**
         * Window in milliseconds in which a second back press counts: a first press at 10000
         * stores that time, so a press at 11500 (difference 1500) acts, while one at 12500
         * (difference 2500) shows the toast again and restarts the window.
         */
        private const val ON_BACK_EXIT_DURATION: Int = 2000
    }
    /**
     * Shared by forcedExitOnBackPressed and homeOnBackPressed; starting at 0 makes the very first
     * press always fall into the toast branch.
     */
    private var firstPressedTime: Long = 0
    /**
     * Stays null until setActionBar looks it up, so onTitleChanged does nothing before that call.
     */
    open var actionBarTitle: TextView? = null
    open var actionBarBack: ImageButton? = null
    // Kept for the activity's life, so that onDestroy can dispose a version check still pending.
    private val updatePresenter = BaseActivityPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UIUtils.initNavBar(this)
        ActivityCollector.addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
        // Disposes any version-check subscription still pending; the safe call skips this when the
        // presenter exposes no container.
        updatePresenter.compositeDisposable?.clear()
    }

    open fun initViews() {
    }

    /**
     * The layout must hold the toolbar, title and back-button ids. The built-in title and up arrow
     * are hidden so the custom TextView and ImageButton take their place.
     */
    fun setActionBar() {
        val actionBar = findViewById<Toolbar>(R.id.action_bar)
        actionBarTitle = findViewById<TextView>(R.id.blockchain_action_bar_title)
        actionBarBack = findViewById<ImageButton>(R.id.blockchain_action_bar_back)
        actionBarBack?.setOnClickListener { finish() }
        setSupportActionBar(actionBar)
        Logger.d("supportActionBar = " + supportActionBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false);
        supportActionBar?.setDisplayShowTitleEnabled(false);
    }

    override fun onTitleChanged(title: CharSequence, color: Int) {
        super.onTitleChanged(title, color)
        // Mirrors each activity title change into the custom toolbar title.
        actionBarTitle?.setText(title)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val itemId = item?.itemId
        // A null item, or any id other than home, falls through to the superclass handling.
        if (itemId != null) {
            when(itemId) {
                android.R.id.home -> { // 按下系统nav bar返回按钮，实现与在工具栏上按下返回按钮一样的效果
                    finish();
                    return true;
                }
            }
        }
        super.onOptionsItemSelected(item)
        return super.onOptionsItemSelected(item)
    }

    /**
     * Lays the content out behind a transparent status bar (API 21+).
     * LoginActivity additionally requests a light navigation bar.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    open fun setFullStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            var uiVisibility: Int = 0
            if (this is LoginActivity) {
                uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            // Replaces the whole visibility value, so an earlier LIGHT_STATUS_BAR bit from
            // setDarkStatusIcon is lost. LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw
            // under the status bar.
            window.getDecorView().setSystemUiVisibility(uiVisibility)
            // Sets the color of the status bar to fully transparent
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * 将状态栏图标颜色改成深色（或恢复）
     * API 22以下通过反射调用Window的setDarkStatusIcon
     */
    @Suppress("DEPRECATION")
    @SuppressLint("ObsoleteSdkInt")
    fun setDarkStatusIcon(isDark: Boolean) {
        // From API 23 only the LIGHT_STATUS_BAR bit is toggled, with "or" setting it and "and inv"
        // clearing it, so other flags survive. Below that, a reflective call is tried, and any
        // failure is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.getDecorView()
            decorView?.let { view ->
                var vis = view.getSystemUiVisibility()
                if (isDark) {
                    vis = vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    vis = vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
                view.setSystemUiVisibility(vis)
            }
        } else {
            try {
                val setDarkStatusIconMethod = Window::class.java.getDeclaredMethod(
                        "setDarkStatusIcon", Boolean::class.javaPrimitiveType!!)
                setDarkStatusIconMethod.invoke(getWindow(), isDark)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * @param colorId color id, use getResources().getColor(int colorId) to get color
     * Set the status bar to a custom color.
     */
    @Suppress("DEPRECATION")
    @SuppressLint("ObsoleteSdkInt")
    fun setStatusBarColor(colorId: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The resource id is resolved through the deprecated getColor; below API 21 nothing
            // changes.
            getWindow().setStatusBarColor(getResources().getColor(colorId))
        }
    }

    @Suppress("DEPRECATION")
    fun setStatusBarColor(color: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as a missing '#'.
            getWindow().setStatusBarColor(Color.parseColor(color))
        }
    }

    /**
     * perform onBackPressed a second time to exit app
     */
    fun forcedExitOnBackPressed() {
        Logger.d();
        if (System.currentTimeMillis() - firstPressedTime < ON_BACK_EXIT_DURATION) {
            Logger.d("Exit app")
            // A second press inside the window finishes every activity held by ActivityCollector.
            ActivityCollector.finishAll()
        } else {
            val toast = Toast.makeText(this, R.string.back_again_exit, Toast.LENGTH_SHORT)
            toast.show()
            firstPressedTime = System.currentTimeMillis()
        }
    }

    /**
     * perform onBackPressed a second time to leave the activity
     */
    fun homeOnBackPressed() {
        Logger.d();
        if (System.currentTimeMillis() - firstPressedTime < ON_BACK_EXIT_DURATION) {
            // This calls AppCompatActivity's own back handling directly.
            super.onBackPressed()
        } else {
            val toast = Toast.makeText(this, R.string.back_again_exit, Toast.LENGTH_SHORT)
            toast.show()
            firstPressedTime = System.currentTimeMillis()
        }
    }

    /**
     * check update failed, show a failed toast
     */
    fun checkUpdateFailed() {
        val toast = Toast.makeText(this@BaseActivity, R.string.check_app_version_failed,
                                   Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * check update, current version is new, show a is-new toast
     */
    fun checkUpdateIsNew() {
        val toast = Toast.makeText(this@BaseActivity, R.string.check_app_version_new,
                                   Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * 显示版本升级对话框
     * @param version 版本对象，从服务器返回
     * @param alwaysShow true: 即使今天已显示过也再次显示
     */
    fun showUpdateDialog(version: Version, alwaysShow: Boolean) {
        Logger.d("version=" + version + ", alwaysShow=" + alwaysShow)
        // The flag is checked only when alwaysShow is false, and nothing in this class clears it
        // once set.
        if (!alwaysShow && PreferencesUtils.getBoolean(this,
                                                       "update_dialog_shown_today", false)) {
            return
        }
        val  transaction = supportFragmentManager.beginTransaction()
        val tag = "upgrade_dialog_tag"
        var exist = supportFragmentManager.findFragmentByTag(tag)
        // An existing visible dialog with this tag blocks a duplicate; a hidden one does not.
        if (exist != null && !exist.isHidden()) {
            return
        }
        // Putting the transaction on the back stack lets a back press pop the dialog.
        transaction.addToBackStack(null)
        val fragment = UpgradeFragment.newInstance(version)
        fragment.show(transaction, tag)
        // The flag is set even when alwaysShow forced the dialog.
        PreferencesUtils.putBoolean(this, "update_dialog_shown_today", true)
    }

    /**
     * 升级
     */
    fun updateApp(isCheackUpdate: Boolean) {
        // Passes this activity so the presenter can report its result back to it.
        updatePresenter.updateApp(this, isCheackUpdate)
    }

}
