/*
 * Tests the app upgrade started from SettingActivity. The version check offers a dialog, and
 * ProgressFragment downloads the package to the Download folder. The installer is started through
 * a FileProvider address only when the system reads the file as this app at a newer version. Other
 * tests cover cancelling, closing the screen and a broken download, which must leave no file
 * behind. archive sets what the package manager reports for the file at the download path.
 * heldDownload swaps the io scheduler for a TestScheduler so the download waits until
 * triggerActions. tearDown sets the server's latest version back to 1, not forced.
 */
package com.lenovo.blockchain.ui.main

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.content.FileProvider
import android.view.View
import backend.BackendServer
import com.lenovo.blockchain.R
import com.lenovo.blockchain.TestBackend
import com.lenovo.blockchain.data.bean.Version
import com.lenovo.blockchain.ui.login.TestUsers
import com.lenovo.blockchain.ui.setting.SettingActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import okhttp3.ResponseBody
import okio.Okio
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.IOException
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
class UpgradeFragmentTest {

    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The download path that archive and the file checks read. Each test has its own storage, so
     * no file carries over between tests.
     */
    private val apk get() = File(Environment.getExternalStorageDirectory(), "Download/liziqianbao.apk")

    @Before
    fun setUp() {
        server = TestBackend.start()
        // FileProvider keeps its roots statically; each test has its own storage
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun tearDown() = server.setLatestVersion(1, false)

    /** The system's reading of the file at the download path: its package and version. */
    private fun archive(packageName: String, versionName: String) = shadowOf(app.packageManager)
        .setPackageArchiveInfo(apk.path, PackageInfo().also { it.packageName = packageName; it.versionName = versionName })

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the dialog's decor view only when the fragment exists and its dialog is showing,
     * otherwise null, so a missing dialog can be asserted directly.
     */
    private fun dialog(setting: SettingActivity, tag: String): View? =
        (setting.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog?.takeIf { it.isShowing }?.window?.decorView

    private fun download(setting: SettingActivity, url: String, code: String = "has_new_version") {
        // The last Version argument is the upgrade code. "has_new_version" is an optional upgrade
        // and "must_to_newversion" a forced one. showNow attaches the fragment at once.
        ProgressFragment.newInstance(Version("", url, "", code)).showNow(setting.supportFragmentManager, "progress_dialog_tag")
        idle()
    }

    /** A screen downloading this app's package, with the io work held until IO's triggerActions. */
    private fun heldDownload(io: TestScheduler, code: String = "has_new_version") = run {
        // Every Schedulers.io() task now queues on the TestScheduler, so the download only runs
        // when the test calls triggerActions.
        RxJavaPlugins.setIoSchedulerHandler { io }
        archive(app.packageName, "1.0.0")
        Robolectric.buildActivity(SettingActivity::class.java).setup()
                .also { download(it.get(), server.url() + "download/blockchain.apk", code) }
    }

    @Test
    fun newVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        server.setLatestVersion(2, false)
        archive(app.packageName, "1.0.0")
        val controller = Robolectric.buildActivity(SettingActivity::class.java).setup()
        val setting = controller.get()
        setting.findViewById<View>(R.id.setting_version_layout).performClick()
        idle()

        // The forced button starts the download. Once it completes, the installer intent is
        // started.
        dialog(setting, "upgrade_dialog_tag")!!.findViewById<View>(R.id.dialog_forced_btn).performClick()
        idle()

        val install = shadowOf(app).nextStartedActivity
        // The intent carries the package-archive type and a content address from this FileProvider
        // authority.
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.lenovo.blockchain.fileprovider", install.data!!.authority)
        controller.pause().resume()
        // After a resume, the red mark on the version row shows that a newer version is known.
        assertEquals(View.VISIBLE, setting.findViewById<View>(R.id.setting_version_red).visibility)
    }

    @Test
    fun laterClosesTheOptionalDialogOnceADayAndAForcedOneOnlyDownloads() {
        server.setLatestVersion(2, false)
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        setting.updateApp(false)
        idle()
        // Later closes the optional dialog without finishing the screen. A second check on the
        // same day then shows no dialog.
        dialog(setting, "upgrade_dialog_tag")!!.findViewById<View>(R.id.dialog_later_btn).performClick()
        idle()
        assertNull(dialog(setting, "upgrade_dialog_tag"))
        assertFalse(setting.isFinishing)
        setting.updateApp(false)
        idle()
        assertNull(dialog(setting, "upgrade_dialog_tag"))

        server.setLatestVersion(2, true)
        setting.updateApp(false)
        idle()
        // The forced dialog's only button closes it and opens the progress dialog that does the
        // download.
        dialog(setting, "upgrade_dialog_tag")!!.findViewById<View>(R.id.dialog_forced_btn_only).performClick()
        assertNull(dialog(setting, "upgrade_dialog_tag"))
        assertTrue(setting.supportFragmentManager.findFragmentByTag("progress_dialog_tag") is ProgressFragment)
    }

    @Test
    fun onlyANewerFileOfThisAppIsInstalledAndAFailedDownloadToasts() {
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val unreachable = "http://package.invalid/liziqianbao.apk"
        // A file already exists, and the system reads it as this app at 1.0.10. It is handed to
        // the installer without the unreachable address being requested, so no error toast
        // appears.
        apk.parentFile.mkdirs()
        apk.writeText("package")
        archive(app.packageName, "1.0.10")
        download(setting, unreachable)
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        assertNull(ShadowToast.getTextOfLatestToast())

        // Read as 1.0, the file is not used. The download runs against the unreachable address,
        // fails with the error toast, and leaves no file.
        archive(app.packageName, "1.0")
        download(setting, unreachable)
        assertEquals(setting.getString(R.string.check_app_down_error), ShadowToast.getTextOfLatestToast())
        assertFalse(apk.exists())

        // A file that reads as another package is never installed and is deleted.
        archive("com.other.app", "2.0")
        download(setting, server.url() + "download/blockchain.apk")
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(apk.exists())

        // The connection drops after ten bytes: a failure, and the partial file is not installed.
        archive(app.packageName, "1.0.0")
        var sent = 0
        // read() returns 1 for the first ten calls and throws after that.
        val dropping = object : InputStream() { override fun read() = if (sent++ < 10) 1 else throw IOException("reset") }
        // The body claims 100 bytes but fails after ten. The answer hook also replaces the
        // download request, and it is cleared again right after.
        TestUsers.answer(ResponseBody.create(null, 100, Okio.buffer(Okio.source(dropping))))
        ShadowToast.reset()
        download(setting, server.url() + "download/blockchain.apk")
        TestUsers.answer(null)
        assertEquals(setting.getString(R.string.check_app_down_error), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(apk.exists())
    }

    @Test
    fun closingTheScreenStopsTheDownload() {
        val io = TestScheduler()
        // The screen is destroyed before any io work runs. Triggering the queued actions
        // afterwards must not write or install anything.
        heldDownload(io).destroy()
        io.triggerActions()
        idle()
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(apk.exists())
    }

    @Test
    fun cancelStopsTheDownloadDeletesTheFileAndEndsAForcedUpgrade() {
        val io = TestScheduler()
        // "must_to_newversion" makes this a forced upgrade, so cancelling it must finish the
        // screen.
        val setting = heldDownload(io, "must_to_newversion").get()
        val progress = setting.supportFragmentManager.findFragmentByTag("progress_dialog_tag") as ProgressFragment
        // In the progress dialog, this button cancels the download.
        dialog(setting, "progress_dialog_tag")!!.findViewById<View>(R.id.dialog_forced_btn_only).performClick()
        // Progress read off the io thread reaches the screen after the dialog has gone.
        Thread { progress.updateProgressbar(50) }.apply { start(); join() }
        io.triggerActions()
        idle()
        assertTrue(setting.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(apk.exists())
        // Cancelling is not a failure, so no error toast appears.
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
