/*
 * Robolectric tests of the share flow an H5 page starts through JsCallJavaUtils.share on a
 * DetailActivity. The JSON opens a share dialog, and a tap on a WeChat or Weibo item hands the
 * content to that app when it appears installed. The answer that comes back is posted to the test
 * backend and reported to the page. Images are real PNG files in the cache dir that Picasso loads,
 * so started polls the main looper until something appears. Before each test the backend starts,
 * Picasso's provider is created, the static WeChat client is cleared, a user logs in and a
 * DetailActivity is built.
 */
package com.lenovo.blockchain.share

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.view.View
import android.webkit.WebView
import backend.BackendServer
import com.lenovo.blockchain.R
import com.lenovo.blockchain.TestBackend
import com.lenovo.blockchain.ui.detail.DetailActivity
import com.lenovo.blockchain.ui.login.TestUsers
import com.lenovo.blockchain.util.JsCallJavaUtils
import com.lenovo.blockchain.wxapi.WXEntryActivity
import com.squareup.picasso.PicassoProvider
import com.tencent.mm.sdk.modelbase.BaseResp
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
import java.io.FileOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShareTest {

    private lateinit var server: BackendServer
    private lateinit var detail: DetailActivity
    /**
     * This is a getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = TestBackend.start()
        // The system's part: create the manifest's Picasso provider (Robolectric creates none).
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.lenovo.blockchain.com.squareup.picasso")
        // The WeChat client lives for the process; each test has a new application.
        SharePresenter::class.java.getDeclaredField("mWXApi").apply { isAccessible = true }.set(null, null)
        TestUsers.logIn(server, "13800000801")
        val intent = Intent().putExtra("url", "https://h5.example/task/1").putExtra("title", "Task")
        detail = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
    }

    /** WeChat or Weibo on the device, as AppUtils and the SDKs look for them. */
    private fun install(pkg: String) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = pkg })
        val main = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * Writes a side × side ARGB_8888 PNG and returns its file URI for the share JSON; for example,
     * image(200) writes image200.png in the cache dir.
     */
    private fun image(side: Int): String {
        val file = File(app.cacheDir, "image$side.png")
        FileOutputStream(file).use { Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file).toString()
    }

    private fun share(json: String): DialogFragment? {
        JsCallJavaUtils(detail).share(json)
        // The dialog is shown through the main looper, so the looper is idled before the tag
        // lookup. A null result means the JSON opened no dialog.
        shadowOf(Looper.getMainLooper()).idle()
        return detail.supportFragmentManager.findFragmentByTag("share_dialog_tag") as DialogFragment?
    }

    private fun tap(dialog: DialogFragment, id: Int) = dialog.dialog.findViewById<View>(id).performClick()

    /** What NEXT gives once Picasso has loaded the image or given up (it batches for 200 ms). */
    private fun started(next: () -> Intent?): Intent {
        // Up to 100 rounds of 50 ms of looper time plus 20 ms of real sleep give Picasso's
        // background loading time to finish. That is 5 s of looper time and about 2 s of sleep
        // before the test fails.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            next()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing started")
    }

    private fun sharedJson() = server.shares().map { it["json"] }

    @Test
    fun sharingToWeChatPostsTheExtraFieldsAndCallsThePageBack() {
        install("com.tencent.mm")
        // The backend must receive the id as a JSON object with a string value, {"id":"7"}.
        val dialog = share("""{"title":"T","url":"https://h5.example/x","desc":"D","image":"${image(200)}","id":7}""")!!
        tap(dialog, R.id.share_item_wx)
        // No thumb: the image is loaded in its place, then WeChat answers to WXEntryActivity.
        val answer = started { shadowOf(app).nextStartedActivity }
        // The started intent targets WXEntryActivity, and building that activity with it plays the
        // part of WeChat's reply.
        assertEquals(WXEntryActivity::class.java.name, answer.component!!.className)
        Robolectric.buildActivity(WXEntryActivity::class.java, answer).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(sharedJson().contains("""{"id":"7"}"""))

        // Three seconds of looper time let the success callback reach the page as
        // onShareSuccess("success").
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val web = detail.findViewById<WebView>(R.id.base_web_view)
        assertEquals("onShareSuccess(\"success\")", shadowOf(web).lastEvaluatedJavascript)
    }

    @Test
    fun missingAppsToastAndCancelOrATapOutsideCloseTheDialog() {
        // JSON without a url opens no dialog.
        assertNull(share("""{"title":"T","desc":"no url"}"""))
        val dialog = share("""{"title":"T","url":"https://h5.example/x"}""")!!
        tap(dialog, R.id.share_item_wx)
        tap(dialog, R.id.share_item_wxt)
        // With WeChat not installed, each of the two WeChat items shows its own toast.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast())
        tap(dialog, R.id.share_item_wb)
        assertEquals("Weibo is not installed", ShadowToast.getTextOfLatestToast())

        tap(dialog, R.id.share_button_cancel)
        assertNull(detail.supportFragmentManager.findFragmentByTag("share_dialog_tag"))
        // A click on the dialog's root view, outside the items, also removes the fragment.
        share("""{"title":"T","url":"https://h5.example/x"}""")!!.view!!.performClick()
        assertNull(detail.supportFragmentManager.findFragmentByTag("share_dialog_tag"))
    }

    @Test
    fun weChatAnswersMapToResultCodesAndWithoutAnAnswerTheShareSucceedsAfter20s() {
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        // Each answer's code is read from the last broadcast's share_result_code: 1 for OK, 3 for
        // a user cancel, and 2 for the comm error and for -6.
        val codes = listOf(BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM, -6).map { err ->
            entry.onResp(BaseResp().apply { errCode = err })
            shadowOf(app).broadcastIntents.last().getIntExtra("share_result_code", 0)
        }
        assertEquals(listOf(1, 3, 2, 2), codes)

        install("com.tencent.mm")
        // A cancel answer stops the 20 s fallback: nothing is posted.
        tap(share("""{"title":"T","url":"https://h5.example/x","thumb":"${image(100)}","image":"none","id":8}""")!!, R.id.share_item_wxt)
        started { shadowOf(app).nextStartedActivity }
        entry.onResp(BaseResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25))
        assertFalse(sharedJson().contains("""{"id":"8"}"""))

        // No answer at all counts as success after 20 s.
        shadowOf(app).clearNextStartedActivities()
        // The earlier dialog is hidden so that share can show a new one under the same tag.
        detail.hideShareDialog()
        tap(share("""{"title":"T","url":"https://h5.example/x","image":"${image(100)}","id":9}""")!!, R.id.share_item_wxt)
        started { shadowOf(app).nextStartedActivity }
        // Nineteen seconds posts nothing. Two more, 21 s in all, pass the 20 s mark and post id 9.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19))
        assertFalse(sharedJson().contains("""{"id":"9"}"""))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(sharedJson().contains("""{"id":"9"}"""))
    }

    @Test
    fun weiboGetsAnImageScaledUnder16MBAndItsAnswerPostsTheShare() {
        install("com.sina.weibo")
        // A 2100 px square image goes to Weibo. The detail screen first starts WeiboShareActivity,
        // which is built from that intent.
        tap(share("""{"title":"T","url":"https://h5.example/x","desc":"D","image":"${image(2100)}","pid":5}""")!!, R.id.share_item_wb)
        val weibo = Robolectric.buildActivity(WeiboShareActivity::class.java, shadowOf(detail).nextStartedActivity).setup()
        // Handing the activity's own started intent back through newIntent plays the part of
        // Weibo's answer. That answer finishes the activity and posts pid 5.
        weibo.newIntent(started { shadowOf(weibo.get()).nextStartedActivity })
        assertTrue(weibo.get().isFinishing)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(sharedJson().contains("""{"pid":"5"}"""))

        // 2100 x 2100 x 4 bytes is over 16 MB: both sides shrink by the square root of the excess.
        val saved = File(Environment.getExternalStorageDirectory(), "screenshot").listFiles()!!.single { it.name.startsWith("share_image_") }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(saved.path, bounds)
        // 2100² × 4 = 17,640,000 bytes against 16,777,216. 2100 × √(16,777,216 / 17,640,000) =
        // 2048, and 2048² × 4 is exactly 16,777,216.
        assertEquals(2048, bounds.outWidth)
        assertEquals(2048, bounds.outHeight)
    }

    @Test
    fun aWeiboImageThatFailsToLoadEndsTheShareAsFailed() {
        install("com.sina.weibo")
        // The file URI points at a file that does not exist, so the image cannot load.
        tap(share("""{"title":"T","url":"https://h5.example/x","image":"file:///missing.png"}""")!!, R.id.share_item_wb)
        val weibo = Robolectric.buildActivity(WeiboShareActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val result = started { shadowOf(app).broadcastIntents.lastOrNull { it.action == "action_share_result" } }
        // Code 2 is the same code the comm error maps to above.
        assertEquals(2, result.getIntExtra("share_result_code", 0))
        assertTrue(weibo.isFinishing)
    }
}
