/*
 * Runs commands sent as intent actions and hands each one, with the application context, to a
 * presenter that it creates in onCreate and detaches in onDestroy. The companion's start helpers
 * build those intents and launch the service through startForegroundService. So onStartCommand
 * first puts the service in the foreground, then picks a handler from the action. A nested
 * receiver, registered for the service's lifetime, turns package added or replaced broadcasts back
 * into a package-added command through the same helper. The static isStart flag records whether a
 * command has arrived since the last destroy.
 */
package com.lenovo.blockchain.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.widget.RemoteViews
import android.widget.Toast

import com.lenovo.blockchain.R
import com.lenovo.blockchain.data.bean.Task
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.util.Logger

import kotlin.jvm.JvmStatic

/**
 * Foreground service that dispatches task actions to its presenter and
 * listens for package install and update broadcasts.
 */
class TasksService : Service(), TaskContract.View {
    /**
     * Assigned in onCreate, which Android runs before any onStartCommand or onDestroy, so those
     * methods can use it without a check.
     */
    override lateinit var presenter: TaskContract.Presenter
    private lateinit var intentFilter: IntentFilter
    /**
     * One instance per service, registered in onCreate and unregistered in onDestroy, so each
     * registration is paired with exactly one unregistration.
     */
    private val receiver: PackageReceiver = PackageReceiver()

    override fun onCreate() {
        Logger.d()
        super.onCreate()
        presenter = TaskPresenter(this)
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        // Package broadcasts carry a package: data URI, and a filter with no data scheme would not
        // match them.
        filter.addDataScheme("package")
        intentFilter = filter

        if (receiver != null) {
            registerReceiver(receiver, intentFilter);
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    @SuppressLint("WrongConstant")
    fun startForeground() {
        // The custom view is attached on API 28 and up and below API 26, but not on API 26 and 27.
        val remoteViews = RemoteViews(packageName, R.layout.notifity_layout)
        val notification: Notification
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // API 28 and up builds a channel notification with icon and custom view; API 26 and 27
        // builds a bare channel notification; lower levels have no channels, so the compat builder
        // is used instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_MIN)
            notificationManager.createNotificationChannel(channel)
            notification = Notification.Builder(applicationContext, CHANNEL_ID).setPriority(Notification.PRIORITY_MIN)
                .setSmallIcon(R.drawable.noty_bg)
                .setAutoCancel(true)
                .setCustomContentView(remoteViews)
                .build()

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_MIN)
            notificationManager.createNotificationChannel(channel)
            notification = Notification.Builder(applicationContext, CHANNEL_ID).setPriority(Notification.PRIORITY_MIN).build()

        } else {
            notification = NotificationCompat.Builder(applicationContext)
                .setSmallIcon(R.drawable.noty_bg)
                .setPriority(Notification.PRIORITY_MIN)
                .setAutoCancel(true)
                .setCustomContentView(remoteViews)
                .build()
        }

        // The fixed id 1 means repeated calls replace the same notification rather than stacking
        // new ones.
        startForeground(1, notification)
        // Above API 27 the notification is removed right after entering the foreground state
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            stopForeground(true)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        isStart = true
        // Every start helper uses startForegroundService, which obliges the service to call
        // startForeground soon, so it runs before any action is handled.
        startForeground()
        Logger.d("intent = $intent")
        // A null intent or an unknown action matches no branch, and the command is ignored.
        when (intent?.action) {
            ACTION_START -> {
                presenter.handleActionStart(BlockChainApplication.context)
            }
            ACTION_DO_TASK -> {
                // Needs a Task stored under "task", as startActionDoTask puts it; a missing or
                // different extra makes this cast throw.
                val task = intent.getSerializableExtra("task") as Task
                presenter.handleActionDoTask(BlockChainApplication.context, task)
            }
            ACTION_SCAN_USED_TWO_HOURS -> {
                presenter.handle2HoursAction(BlockChainApplication.context)
            }
            ACTION_SCAN_USED_DAILY -> {
                presenter.handleDailyAction(BlockChainApplication.context)
            }
            ACTION_PACKAGE_ADDED -> {
                // The key matches the one written by startActionPackageAdded.
                val packageName = intent.getStringExtra("package_name")
                presenter.handleActionPackageAdded(BlockChainApplication.context, packageName)
            }
            ACTION_DONE_TASK_LEFT_SCREEN -> {
                presenter.handleActionDoneTaskLeftScreen(BlockChainApplication.context)
            }
        }
        // For current target SDKs the base result is START_STICKY, so the system may restart the
        // service with a null intent, which the null-safe when above ignores.
        return super.onStartCommand(intent, flags, startId)
    }


    override fun onDestroy() {
        super.onDestroy()
        Logger.d("")
        isStart = false
        // Releases the presenter's link to this view after the service is torn down.
        presenter.detachView()
        receiver?.let { unregisterReceiver(receiver) }
    }

    class PackageReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.d("intent = $intent")
            when (intent.action) {
                Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED -> {
                    // Has the form "package:<name>", so for example "package:com.example.app"
                    // becomes "com.example.app" after substringAfterLast(":").
                    val packageName = intent.dataString
                    startActionPackageAdded(context, packageName.substringAfterLast(":"))
                }
                Intent.ACTION_PACKAGE_REMOVED -> {

                    Toast.makeText(context, "ACTION_PACKAGE_REMOVED", Toast.LENGTH_LONG).show()
                }
            }
        }

    }

    companion object {
        /**
         * Read from resources the first time the companion is used, so
         * BlockChainApplication.context must already be set by then.
         */
        var CHANNEL_ID = BlockChainApplication.context.getString(R.string.app_name)
        var CHANNEL_NAME = CHANNEL_ID + "channel"
        /**
         * Becomes true at the first onStartCommand, not at onCreate, and false again in onDestroy.
         */
        var isStart: Boolean = false
        private const val ACTION_PREFIX = "com.lenovo.blockchain.service.action"
        const val ACTION_START = "$ACTION_PREFIX.START"
        const val ACTION_DO_TASK = "$ACTION_PREFIX.DO_TASK"
        const val ACTION_SCAN_USED_DAILY = "$ACTION_PREFIX.SCAN_USED_DAILY"
        const val ACTION_SCAN_USED_TWO_HOURS = "$ACTION_PREFIX.SCAN_USED_TWO_HOURS"
        const val ACTION_PACKAGE_ADDED = "$ACTION_PREFIX.PACKAGE_ADDED"

        const val ACTION_DONE_TASK_LEFT_SCREEN = "$ACTION_PREFIX.DONE_TASK_LEFT_SCREEN"

        @JvmStatic
        fun startActionStart(context: Context) {
            val intent = Intent(context, TasksService::class.java).apply {
                action = ACTION_START
            }
            // On API 26 and up this calls startForegroundService, and on lower levels it falls
            // back to startService.
            ContextCompat.startForegroundService(context, intent)
        }

        /**
         * Starts this service to handle an added or replaced package.
         */
        @JvmStatic
        fun startActionPackageAdded(context: Context, packageName: String) {
            val intent = Intent(context, TasksService::class.java).apply {
                action = ACTION_PACKAGE_ADDED
                putExtra("package_name", packageName)
            }
            ContextCompat.startForegroundService(context, intent)
        }

        /**
         * Starts this service to perform the given task.
         */
        @JvmStatic
        fun startActionDoTask(context: Context, task: Task) {
            val intent = Intent(context, TasksService::class.java).apply {
                action = ACTION_DO_TASK
                // Task is passed as a Serializable extra, which onStartCommand reads back under
                // the same "task" key.
                putExtra("task", task)
            }
            ContextCompat.startForegroundService(context, intent)
        }

        @JvmStatic
        fun startActionDoneTaskLeftScreen(context: Context) {
            val intent = Intent(context, TasksService::class.java).apply {
                // Carries no extras; the presenter's handler needs only the context.
                action = ACTION_DONE_TASK_LEFT_SCREEN
            }
            ContextCompat.startForegroundService(context, intent)
        }
    }
}
