/*
 * Robolectric tests of the launch screen: the consent dialog on first run, the permission request,
 * the tab colours saved from the backend, the move to MainActivity, and the exit, settings and
 * back-press paths. The helpers launch through the manifest's launcher intent, find dialogs by
 * fragment tag, click buttons inside a dialog's window, and answer the last permission request.
 * After each action they idle the main looper, so work posted by clicks and callbacks has run
 * before anything is asserted. Preferences and granted permissions persist across the launches
 * within one test, and later launches in a test rely on this.
 */
package com.lenovo.blockchain.ui.splash

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.support.v4.app.DialogFragment
import android.view.View
import com.lenovo.blockchain.R
import com.lenovo.blockchain.TestBackend
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.ui.main.CTAFragment
import com.lenovo.blockchain.ui.main.MainActivity
import com.lenovo.blockchain.ui.main.PermissionFragment
import com.lenovo.blockchain.util.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /**
     * A getter, so BlockChainApplication.context is read again at each use.
     */
    private val context get() = BlockChainApplication.context

    /** A launch as the launcher does it, through the manifest's MAIN/LAUNCHER intent. */
    private fun launch(): SplashActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Fails the test if the manifest's launcher entry points to any activity other than
        // SplashActivity.
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    /**
     * Gives null when no fragment with this tag has been added.
     */
    private fun SplashActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag)

    /**
     * The cast throws when no fragment has the tag, so a tap on a dialog that is not shown fails
     * the test.
     */
    private fun SplashActivity.tap(tag: String, button: Int) {
        (dialog(tag) as DialogFragment).dialog.findViewById<View>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The system's permission prompt answers every asked permission with RESULT. */
    private fun SplashActivity.answer(result: Int): Array<String> {
        // Robolectric records the activity's most recent requestPermissions call, including its
        // request code and permission list.
        val request = shadowOf(this).lastRequestedPermission
        // Granting on the shadow application first makes later permission checks agree with the
        // answer. A denial grants nothing, so the permissions stay missing.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(application).grantPermissions(*request.requestedPermissions)
        // The callback is called directly with the same request code, and each entry gets the same
        // result: three asked permissions give an array of three.
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { result })
        shadowOf(Looper.getMainLooper()).idle()
        return request.requestedPermissions
    }

    @Test
    fun firstRunAgreeAndGrantSavesTabConfigAndOpensMainThenSecondLaunchSkipsTheDialog() {
        TestBackend.start()
        val splash = launch()
        assertTrue((splash.dialog(SplashActivity.CTA_DIALOG_TAG) as CTAFragment).dialog.isShowing)
        splash.tap(SplashActivity.CTA_DIALOG_TAG, R.id.cta_dialog_ok_button)
        // Tapping OK stores the consent and then leads to the permission request answered below.
        assertTrue(PreferencesUtils.getBoolean(context, "accept_cta_authority"))
        val asked = splash.answer(PackageManager.PERMISSION_GRANTED)
        // The three permissions are asked in one request, in this order.
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE), asked.toList())
        // The colours come from the backend's tab config: the ore tab's colour is "#3F51B5" and
        // the mine tab is the dark one.
        assertEquals("#3F51B5", PreferencesUtils.getString(context, "tab_ore_statusbarcolor", null))
        assertTrue(PreferencesUtils.getBoolean(context, "tab_mine_dark"))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        // Consent is stored and the earlier grant stays on the application, so this launch shows
        // no dialog and goes straight to MainActivity once the looper has run.
        val again = launch()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(again.dialog(SplashActivity.CTA_DIALOG_TAG))
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun exitEndsTheAppAndDeniedPermissionsShowTheSettingsDialog() {
        TestBackend.start()
        val cta = launch()
        cta.tap(SplashActivity.CTA_DIALOG_TAG, R.id.cta_dialog_exit_button)
        // Exit both finishes the activity and kills the app's own process, which ShadowProcess
        // records.
        assertTrue(cta.isFinishing && ShadowProcess.wasKilled(Process.myPid()))
        assertFalse(PreferencesUtils.getBoolean(context, "accept_cta_authority"))
        // Clears the record so that the kill checked at the end can only come from the second
        // exit.
        ShadowProcess.clearKilledProcesses()

        // Storing consent skips the dialog, so this launch goes directly to the permission
        // request.
        PreferencesUtils.putBoolean(context, "accept_cta_authority", true)
        val denied = launch()
        denied.answer(PackageManager.PERMISSION_DENIED)
        assertTrue(denied.dialog(SplashActivity.PERMISSION_DIALOG_TAG) is PermissionFragment)
        denied.tap(SplashActivity.PERMISSION_DIALOG_TAG, R.id.permission_dialog_ok_button)
        val settings = shadowOf(denied).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings screen opened is the app-details page for this package, given as a
        // "package:" URI.
        assertEquals("package:" + context.packageName, settings.dataString)
        assertTrue(denied.isFinishing)

        // A fresh launch, because the previous one is finishing; consent is still stored and the
        // permissions are still not granted.
        val exit = launch()
        exit.answer(PackageManager.PERMISSION_DENIED)
        exit.tap(SplashActivity.PERMISSION_DIALOG_TAG, R.id.permission_dialog_exit_button)
        assertTrue(exit.isFinishing && ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun backOnceShowsTheHintAndTwiceWithinTwoSecondsLeaves() {
        // Consent is stored, so no dialog takes the back presses.
        PreferencesUtils.putBoolean(context, "accept_cta_authority", true)
        val splash = launch()
        splash.onBackPressed()
        assertEquals(context.getString(R.string.back_again_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(splash.isFinishing)
        // This second press comes immediately, well inside the two-second window named by the
        // test.
        splash.onBackPressed()
        assertTrue(splash.isFinishing)
    }
}
