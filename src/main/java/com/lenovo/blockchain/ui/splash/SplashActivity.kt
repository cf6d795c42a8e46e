/*
 * Gates entry to MainActivity behind a one-time consent dialog and three runtime permissions.
 * onCreate first finishes a duplicate launcher start. It then shows CTAFragment until the user
 * accepts, which is stored under "accept_cta_authority" in preferences, and after that it checks
 * the permissions. When all are granted, startMainActivity asks the presenter for the tab config
 * and posts MSG_TO_MAIN, which TimerHandler turns into opening MainActivity and finishing this
 * screen. A denial shows PermissionFragment, whose two choices lead to the app's system settings
 * page or to killing the process.
 */
package com.lenovo.blockchain.ui.splash

import android.Manifest
import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Process
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import com.lenovo.blockchain.R
import com.lenovo.blockchain.base.BaseActivity
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.ui.main.CTAFragment
import com.lenovo.blockchain.ui.main.MainActivity
import com.lenovo.blockchain.ui.main.PermissionFragment
import com.lenovo.blockchain.util.AnalyticsUtils
import com.lenovo.blockchain.util.Logger
import com.lenovo.blockchain.util.PreferencesUtils
import java.lang.ref.WeakReference

class SplashActivity : BaseActivity(), SplashContract.View, CTAFragment.CTADialogListener, PermissionFragment.PermissionDialogListener {
    override lateinit var presenter:SplashContract.Presenter
    private lateinit var handler: Handler


    companion object {
        const val MSG_TO_MAIN = 1
        const val WHITE_PAPER_FRAGMENT_TAG = "white_paper_fragment_tag"
        const val CTA_DIALOG_TAG = "cta_dialog_tag"
        const val PERMISSION_DIALOG_TAG = "permission_dialog_tag"
        const val REQUEST_READ_PHONE_STATE = 1
        const val REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 2
    }

    /**
     * Handles MSG_TO_MAIN by opening MainActivity and finishing the splash. It acts only while its
     * weak reference to the activity is still set, and it passes any other message to the default
     * handling.
     */
    inner class TimerHandler constructor(activity: BaseActivity) : Handler() {
        private val activity: WeakReference<BaseActivity>

        init {
            this.activity = WeakReference(activity)
        }

        override fun handleMessage(msg: Message?) {
            if (activity.get() != null) {
                when (msg?.what) {
                    MSG_TO_MAIN -> {
                        val intent = Intent(this@SplashActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                    else -> {
                        super.handleMessage(msg)
                    }
                }

            }
        }
    }

    override fun onBackPressed() {
        homeOnBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // True only when another activity already sits below this one in the task and the intent
        // is a MAIN/LAUNCHER start, as when the launcher icon is tapped while the app is running.
        // Finishing then brings back the existing task.
        val isForceExist = if (!isTaskRoot) {
            intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN == intent.action

        } else {
            false
        }
        val start = System.currentTimeMillis()
        Logger.d("start time $start")
        setContentView(R.layout.activity_splash)
        setFullStatusBar()
        window.navigationBarColor = Color.BLACK
        // The presenter and handler are set up before the early return, so onDestroy, which still
        // runs after finish(), can use both lateinit fields.
        presenter = SplashPresenter(this)
        handler = TimerHandler(this)

        if (isForceExist) {
            finish()
            return
        }
        val acceptCta = PreferencesUtils.getBoolean(BlockChainApplication.context, "accept_cta_authority", false)
        // The "show_test" flag is reset to false on every launch that gets past the duplicate
        // check.
        PreferencesUtils.putBoolean(BlockChainApplication.context, "show_test", false)
        Logger.d("accept cta = $acceptCta")
        if (!acceptCta) {
            showAuthorityDialog()
        } else {
            grantPermissions()

        }

        val end = System.currentTimeMillis()
        Logger.d("end time $end")
        Logger.d("cost time ${end - start}")
    }

    override fun onResume() {
        super.onResume()
        AnalyticsUtils.trackResume(this)
    }

    override fun onPause() {
        super.onPause()
        AnalyticsUtils.trackPause(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending MSG_TO_MAIN so the handler does not start MainActivity after this
        // activity is destroyed.
        handler.removeMessages(MSG_TO_MAIN)
        presenter.detachView()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun setFullStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            // Lets the layout extend under the status bar and hides the navigation bar.
            // LAYOUT_STABLE keeps the insets fixed as the bars show and hide.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

    }

    private fun showAuthorityDialog() {
        val transaction = supportFragmentManager.beginTransaction()
        val prevFragment = supportFragmentManager
                .findFragmentByTag(CTA_DIALOG_TAG)
        // A dialog already shown under the same tag is removed in the same transaction, so a
        // repeated call replaces the dialog instead of stacking a second one. addToBackStack lets
        // Back pop it.
        if (prevFragment != null) {
            transaction.remove(prevFragment)
        }
        transaction.addToBackStack(null)
        val dialogFragment = CTAFragment.newInstance()
        dialogFragment.show(transaction, CTA_DIALOG_TAG)
    }


    private fun startMainActivity() {

        presenter.getTabConfig()
        // A zero delay still goes through the message queue, so navigation runs after the current
        // callback returns. The tab config request is started first but is not waited for.
        handler.sendEmptyMessageDelayed(MSG_TO_MAIN, 0);
    }

    private fun grantPermissions() {
        val permissions = arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        )


        var allGrant = true
        val needPermissions = ArrayList<String>()
        val rejectPermissions = ArrayList<String>()
        for(permission in permissions) {
            // Each permission not yet granted goes into needPermissions. For example, if only
            // READ_PHONE_STATE is granted, the two storage permissions are requested.
            val hasPermission = ContextCompat.checkSelfPermission(this, permission)
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                allGrant = false
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    rejectPermissions.add(permission)
                }
                needPermissions.add(permission)
            }
        }



        if (allGrant) {

            startMainActivity()

        } else {
            Logger.d("request permissions ${needPermissions.toTypedArray()}")
            ActivityCompat.requestPermissions(
                    this,
                    needPermissions.toTypedArray(),
                    REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS)
        }

    }

    private fun goSettingPage() {
        // Opens this app's details page in system settings so the user can grant the permissions
        // by hand. The splash finishes, so it does not handle the return.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + BlockChainApplication.context.packageName))
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        finish()
    }

    private fun showPermissionDialog() {
        val transaction = supportFragmentManager.beginTransaction()
        val prevFragment = supportFragmentManager
                .findFragmentByTag(PERMISSION_DIALOG_TAG)
        if (prevFragment != null) {
            transaction.remove(prevFragment)
        }
        transaction.addToBackStack(null)
        val dialogFragment = PermissionFragment.newInstance()
        dialogFragment.show(transaction, PERMISSION_DIALOG_TAG)
    }
    override fun onCTADialogOk() {
        // Consent is saved before the permission check, so later launches skip the dialog.
        PreferencesUtils.putBoolean(BlockChainApplication.context, "accept_cta_authority", true)
        grantPermissions()
    }

    override fun onCTADialogExit() {
        this.finish()
        // finish() alone would leave the process running, and killing it ends the app at once.
        Process.killProcess(Process.myPid())
    }

    override fun onPermissionDialogOk() {
        //手动开启权限
        goSettingPage()
    }

    override fun onPermissionDialogExit() {

        finish()
        Process.killProcess(Process.myPid())

    }

    /**
     * A single denial shows the permission dialog. An empty result array, as when the request is
     * interrupted, counts as a denial.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var result = grantResults.isNotEmpty()
        var i= 0;
        // Stops at the first denied entry. For [GRANTED, DENIED, GRANTED], result becomes false at
        // index 1 and only two entries are logged.
        for (r in grantResults) {
            Logger.d("$i result= $r")
            i++
            if (r != PackageManager.PERMISSION_GRANTED) {
                result = false
                break
            }
        }
        if (result) {
            startMainActivity()
        } else {
            showPermissionDialog()
        }
    }
}
