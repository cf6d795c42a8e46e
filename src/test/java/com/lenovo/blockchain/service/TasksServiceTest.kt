/*
 * Robolectric tests of TasksService that play the system's part: the intents the app starts are
 * handed one by one to onStartCommand, usage stats are planted through the usage-stats shadow, and
 * alarms are found and fired through the alarm-manager shadow. Each test logs a mobile number in
 * against the test backend and creates tasks, either through the JS bridge or through the
 * service's start helper. It then checks the rows left in the BcDatabase task table and the task
 * ids the backend recorded for that mobile. Setup starts the backend and turns the consent flag on
 * before the service is built. Teardown closes the database singleton and clears it.
 */
package com.lenovo.blockchain.service

import android.app.AlarmManager
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import backend.BackendServer
import com.lenovo.blockchain.R
import com.lenovo.blockchain.TestBackend
import com.lenovo.blockchain.data.BcDatabase
import com.lenovo.blockchain.data.bean.Task
import com.lenovo.blockchain.data.bean.User
import com.lenovo.blockchain.ui.login.TestUsers
import com.lenovo.blockchain.ui.main.MainActivity
import com.lenovo.blockchain.util.DateUtils
import com.lenovo.blockchain.util.JsCallJavaUtils
import com.lenovo.blockchain.util.PreferencesUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowUsageStatsManager
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TasksServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Milliseconds in one day, 24 × 60 × 60 × 1000 = 86,400,000, used to set task expiry one day
     * ahead.
     */
    private val day = 24 * 60 * 60 * 1000L
    private lateinit var server: BackendServer
    private lateinit var service: TasksService

    @Before
    fun setUp() {
        server = TestBackend.start()
        // Consent is on by default, and the third test turns it off to show that tasks are then
        // not completed.
        PreferencesUtils.putBoolean(app, "accept_cta_authority", true)
        // create() runs only onCreate, and Robolectric does not deliver started intents on its
        // own, so runStartedServices does that.
        service = Robolectric.buildService(TasksService::class.java).create().get()
    }

    @After
    fun closeDatabase() {
        // The database lives in a static INSTANCE field that outlives the test's application, so
        // it is closed and set back to null by reflection. This keeps the next test from reusing
        // this one's instance.
        val instance = BcDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (instance.get(null) as BcDatabase?)?.close()
        instance.set(null, null)
    }

    /** The system hands the service each intent the app started it with. */
    private fun runStartedServices() {
        // This drains the started-service queue. nextStartedService pops one intent per call and
        // gives null when the queue is empty, which returns from the loop. Intents started while
        // one is being handled are picked up in the same drain.
        while (true) service.onStartCommand(shadowOf(app).nextStartedService ?: return, 0, 0)
    }

    /** Today's foreground time of one package, as usage stats report it. */
    private fun usage(packageName: String, total: Long) {
        // The reset drops stats from an earlier call, so each call sets the package's only daily
        // entry, spanning midnight to now.
        ShadowUsageStatsManager.reset()
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(DateUtils.midNightMillis()).setLastTimeStamp(System.currentTimeMillis())
                        .setTotalTimeInForeground(total).build())
    }

    /**
     * single fails when no alarm, or more than one, carries the action, so a reschedule must
     * replace the alarm and not add a second one.
     */
    private fun alarm(action: String) = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .single { shadowOf(it.operation).savedIntent.action == action }

    private fun tasks() = BcDatabase.getInstance(app).taskDao().getTasks()

    /**
     * These are the task ids the backend has recorded for one mobile, in the order server.tasks()
     * lists them.
     */
    private fun synced(mobile: String) = server.tasks().filter { it["mobile"] == mobile }.map { it["taskId"] }

    /**
     * Starts a READ task through the service's helper, with id "<tid>_1_<mobile>", expiry one day
     * ahead and the given read time. The intent still needs runStartedServices to be handled.
     */
    private fun doTask(tid: Long, packageName: String, readTime: Long, mobile: String) =
            TasksService.startActionDoTask(app, Task("${tid}_1_$mobile", tid, 1, packageName, "", "READ",
                    System.currentTimeMillis() + day, readTime, mobile))

    @Test
    fun h5TasksOpenTheAppOrStoreAndCompleteByUsageAndInstallThenSync() {
        val mobile = "13900001001"
        TestUsers.logIn(server, mobile)
        val before = System.currentTimeMillis()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runStartedServices()
        // The daily scan: the next 23:55, before the day's usage stats start again.
        val daily = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 55); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            // If 23:55 today has already passed when the test starts, the expected alarm is 23:55
            // tomorrow; for example, a start at 23:58 expects the next day's 23:55.
            if (timeInMillis <= before) add(Calendar.DAY_OF_YEAR, 1)
        }.timeInMillis
        assertEquals(daily, alarm(TasksService.ACTION_SCAN_USED_DAILY).triggerAtTime)
        // The two-hour scan must fall due two hours after a moment during setup: its trigger time
        // minus 7,200,000 ms lies between the test's start and now.
        val twoHours = alarm(TasksService.ACTION_SCAN_USED_TWO_HOURS).triggerAtTime - 2 * 60 * 60 * 1000
        assertTrue(twoHours >= before && twoHours <= System.currentTimeMillis())
        // Activities started during setup are cleared so that the checks below see only what
        // doTask starts.
        shadowOf(app).clearNextStartedActivities()

        // Without usage access the page is sent to the usage-access settings and nothing is stored.
        val js = JsCallJavaUtils(main)
        val expiredAt = System.currentTimeMillis() + day
        js.doTask(1, 2, "com.example.reader", "https://share.example/reader", "READ", expiredAt, 300000, false)
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).nextStartedActivity.action)
        assertEquals(app.getString(R.string.request_app_usage_state_permission), ShadowToast.getTextOfLatestToast())
        runStartedServices()
        assertTrue(tasks().isEmpty())

        val reader = ComponentName("com.example.reader", "com.example.reader.Main")
        // With a launcher entry for the package and usage stats present, the same doTask call now
        // starts the app's launcher activity.
        shadowOf(app.packageManager).addActivityIfNotPresent(reader)
        shadowOf(app.packageManager).addIntentFilterForActivity(reader,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        usage("com.example.reader", 60000)
        js.doTask(1, 2, "com.example.reader", "https://share.example/reader", "READ", expiredAt, 300000, false)
        assertEquals(reader, shadowOf(main).nextStartedActivity.component)
        runStartedServices()
        // 60,000 ms used of a 300,000 ms read time: the task is stored but not complete.
        assertEquals(60000L, tasks().single().usedTime)
        assertFalse(tasks().single().isCompleted)

        // 360,000 ms passes the 300,000 ms target. Firing the daily alarm rescans, syncs task 1
        // and removes its row, and the alarm is set again for the same 23:55.
        usage("com.example.reader", 360000)
        shadowOf(app.getSystemService(AlarmManager::class.java)).fireAlarm(alarm(TasksService.ACTION_SCAN_USED_DAILY))
        runStartedServices()
        assertEquals(daily, alarm(TasksService.ACTION_SCAN_USED_DAILY).triggerAtTime)
        assertEquals(listOf("1"), synced(mobile))
        assertTrue(tasks().isEmpty())

        // A DOWNLOAD task opens its market link and stays incomplete until a package-added
        // broadcast for that package arrives.
        js.doTask(3, 4, "com.example.game", "market://details?id=com.example.game", "DOWNLOAD", expiredAt, 0, false)
        assertEquals("market://details?id=com.example.game", shadowOf(main).nextStartedActivity.dataString)
        runStartedServices()
        assertFalse(tasks().single().isCompleted)
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")))
        // Idling the main looper delivers the broadcast, and whatever it starts is then drained,
        // which syncs task 3 after task 1.
        shadowOf(Looper.getMainLooper()).idle()
        runStartedServices()
        assertEquals(listOf("1", "3"), synced(mobile))
        assertTrue(tasks().isEmpty())

        // The left-screen call from the page must reach the backend for this mobile once the
        // started intent is handled.
        js.openLeftScreen()
        runStartedServices()
        assertTrue(server.leftScreenDone(mobile))
    }

    @Test
    fun readTimeCountsFromTheBaselineWithTheBrowserAliasAndRestartsWhenTheTotalDrops() {
        val mobile = "13900001002"
        TestUsers.logIn(server, mobile)
        // Usage is planted under a different browser package from the one task 5 names, and the
        // test expects the two to count as one.
        usage("com.lenovo.browser", 500000)
        doTask(5, "com.zui.browser", 100000, mobile)
        // Task 6 has a read time of 0, so the first handling completes and syncs it.
        doTask(6, "com.example.other", 0, mobile)
        runStartedServices()
        assertEquals(listOf("6"), synced(mobile))
        // Task 5 takes today's 500,000 ms total as its starting point, so none of it counts toward
        // its 100,000 ms read time.
        assertEquals(500000L, tasks().single().usedTime)

        // A new day: today's total is below the baseline, which restarts from it.
        usage("com.lenovo.browser", 20000)
        // The scan is called directly, as the scan alarms would call it, without going through an
        // intent.
        service.presenter.handleActionScanUsed(app)
        // The new total of 20,000 is below the old baseline, so it becomes the baseline. 119,999
        // then counts 99,999 ms, one short of the target. 120,000 counts exactly 100,000 and
        // completes task 5.
        assertEquals(20000L, tasks().single().usedTime)
        usage("com.lenovo.browser", 119999)
        service.presenter.handleActionScanUsed(app)
        assertFalse(tasks().single().isCompleted)
        usage("com.lenovo.browser", 120000)
        service.presenter.handleActionScanUsed(app)
        assertEquals(listOf("6", "5"), synced(mobile))
        assertTrue(tasks().isEmpty())
    }

    @Test
    fun onlyTheSignedInMobileSyncsAfterConsentAndRefusedTasksStay() {
        val mobile = "13900001003"
        TestUsers.logIn(server, mobile)
        // With consent off, task 7 (read time 0) is kept but not completed.
        PreferencesUtils.putBoolean(app, "accept_cta_authority", false)
        doTask(7, "com.example.a", 0, mobile)
        runStartedServices()
        assertFalse(tasks().single().isCompleted)

        PreferencesUtils.putBoolean(app, "accept_cta_authority", true)
        val dao = BcDatabase.getInstance(app).taskDao()
        // A completed task of another mobile must not sync under the signed-in user, and its row
        // stays.
        val other = Task("8_1_13900009999", 8, 1, "com.example.b", "", "READ", System.currentTimeMillis() + day, 0, "13900009999")
        dao.insertTask(other.apply { isCompleted = true })
        // Task 9 expired a millisecond ago. The scan removes it without syncing it.
        dao.insertTask(Task("9_1_$mobile", 9, 1, "com.example.c", "", "READ", System.currentTimeMillis() - 1, 0, mobile))
        service.presenter.handleActionScanUsed(app)
        assertEquals(listOf("7"), synced(mobile))
        assertEquals(listOf("8_1_13900009999"), tasks().map { it.id })

        // The server already scored task 7: the copy is dropped.
        dao.insertTask(Task("7_1_$mobile", 7, 1, "com.example.a", "", "READ", System.currentTimeMillis() + day, 0, mobile))
        service.presenter.handleActionScanUsed(app)
        assertEquals(listOf("8_1_13900009999"), tasks().map { it.id })

        // A token the server does not know: the task stays and the cached user is cleared.
        User.saveUserToPrefs(User(0, "stale", "", "", mobile, "", "3"))
        doTask(10, "com.example.d", 0, mobile)
        runStartedServices()
        assertEquals(listOf("8_1_13900009999", "10_1_$mobile"), tasks().map { it.id })
        // The default is null, so reading "" shows the mobile preference was rewritten as empty,
        // not removed.
        assertEquals("", PreferencesUtils.getString(app, "user_mobile", null))
    }
}
