/*
 * Runs the task workflow: alarms every two hours and once a day start a scan of app usage, and app
 * installs and new tasks update the local task store through TaskModel. Completed tasks are then
 * reported to the server. Work on the store runs on an RxJava io thread: an Observable emits the
 * shared model once and the handler uses it. Server calls made here keep their disposables in
 * compositeDisposable. A READ task must be stored and given a baseline scan (initReadTask true)
 * before later scans can judge it against that baseline.
 */
package com.lenovo.blockchain.service

import android.app.usage.UsageStatsManager
import android.content.Context
import android.text.TextUtils
import com.lenovo.blockchain.data.bean.HttpResult
import com.lenovo.blockchain.data.bean.Task
import com.lenovo.blockchain.data.bean.User
import com.lenovo.blockchain.net.exception.ExceptionHandler
import com.lenovo.blockchain.net.exception.StatusCode
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.util.AlarmUtils
import com.lenovo.blockchain.util.DateUtils
import com.lenovo.blockchain.util.Logger
import com.lenovo.blockchain.util.PreferencesUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Registers itself as the view's presenter during construction, so the view can call back as soon
 * as this object exists.
 */
class TaskPresenter(var view: TaskContract.View) : TaskContract.Presenter {

    init {
        this.view.presenter = this
    }

    override fun detachView() {
        super.detachView()
    }

    /**
     * Holds the disposables of the server calls made in syncTask and
     * handleActionDoneTaskLeftScreen, passed in through addSubscription.
     */
    override var compositeDisposable: CompositeDisposable? = CompositeDisposable()
        private set(value) {
            CompositeDisposable()
        }

    override fun addSubscription(disposable: Disposable) {
        // The safe call does nothing when compositeDisposable is null, so the disposable is then
        // not tracked.
        compositeDisposable?.add(disposable)
    }

    /**
     * Built on first use and shared by every handler, including those on io threads. Kotlin's
     * default lazy is synchronized, so concurrent first use still creates one instance.
     */
    private val model: TaskModel by lazy {
        TaskModel()
    }

    /**
     * 设置2小时定时和每日定时
     */
    override fun handleActionStart(context: Context) {
        // Only schedules the alarms. No scan runs here; the first scan waits for an alarm, a new
        // task or an install.
        Logger.d()
        // set 2 hours alarm
        AlarmUtils.set2HoursAlarm(context)

        // set daily alarm
        AlarmUtils.setDailyAlarm(context)
    }

    /**
     * 每隔2小时进行一次扫描已使用Apps
     */
    override fun handle2HoursAction(context: Context) {
        // Re-arms the two-hour alarm before scanning, so each firing schedules the next one. The
        // scan is asynchronous and cannot stop the re-arming.
        Logger.d()

        // set 2 hours alarm
        AlarmUtils.set2HoursAlarm(context)

        // scan apps
        handleActionScanUsed(context)
    }

    /**
     * 每天进行一次扫描已使用Apps
     */
    override fun handleDailyAction(context: Context) {
        // The daily alarm is re-armed first in the same way, then the same scan runs as for the
        // two-hour alarm.
        Logger.d()

        // set daily alarm
        AlarmUtils.setDailyAlarm(context)

        // scan apps
        handleActionScanUsed(context)
    }

    /**
     * 有App被安装时完成对应的任务
     */
    override fun handleActionPackageAdded(context: Context, packageName: String) {
        Logger.d("packageName = $packageName")
        // Emits the model once on an io thread so the database lookup stays off the caller's
        // thread. This subscription is not added to compositeDisposable.
        Observable.create(ObservableOnSubscribe<TaskModel> {
            it.onNext(model)
        })
                .subscribeOn(Schedulers.io())
                .subscribe {
                    // search the task of the package in database
                    val task = it.getUninstalledTask(context, packageName)
                    Logger.d("task = $task")

                    // If no uninstalled task matches packageName, nothing happens. Otherwise the
                    // completion is stored before syncing, so the local record shows it even when
                    // syncTask refuses to send it.
                    if (task != null) {
                        // completed
                        task.isCompleted = true

                        // update database
                        it.updateTask(context, task)

                        // sync to server
                        syncTask(context, task)
                    }
                }
    }

    override fun handleActionScanUsed(context: Context, initReadTask: Boolean) {

        // Reads the flag through the application context, not the passed context. Without it, no
        // tasks are pruned, judged or synced.
        val acceptCTAAuthority = PreferencesUtils.getBoolean(BlockChainApplication.context, "accept_cta_authority", false)
        Logger.d("initReadTask = $initReadTask    acceptCTAAuthority:$acceptCTAAuthority")
        // 未授权用户，直接返回
        if (!acceptCTAAuthority) {
            return
        }

        // update database
        Observable.create(ObservableOnSubscribe<TaskModel> {
            // All the steps below run in order on one io thread: prune, judge, store, then sync.
            it.onNext(model)
        })
                .subscribeOn(Schedulers.io())
                .subscribe {
                    // delete expired task
                    val deletedCount = it.deleteExpiredTask(context)
                    // Expired tasks are removed first, so they are neither judged nor synced.
                    Logger.d("delete expired task result = $deletedCount")

                    // get the unread tasks
                    val tasks = it.getUnReadTasks(context)
                    Logger.d("tasks = ${tasks.toString()}")

                    // unread task with readTime <= 0, complete it immediately
                    tasks.filter { it.readTime <= 0 }.forEach {
                        // Tasks needing no reading time complete without any usage check. They
                        // still pass through the loop below and are stored by updateTasks.
                        it.isCompleted = true
                    }

                    // get package names of tasks
                    val tasksByPackageName = tasks.associate { it.packageName to it }

                    // get used apps
                    val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                    // Usage is measured from DateUtils.midNightMillis() up to now. The formatted
                    // strings are used only for the log line.
                    val beginTime = DateUtils.midNightMillis()
                    val endTime = System.currentTimeMillis()
                    val startTimeStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(beginTime))
                    val endTimeStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(endTime))
                    Logger.d("begin-end: [$startTimeStr]-[$endTimeStr]")
                    // Keeps only stats for packages that have tasks, keyed by package name. If
                    // several entries share a key, associate keeps the last one.
                    val packageUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, beginTime, endTime)
                            // keep only the apps that belong to tasks
                            .filter {
                                // This check only logs matches. The kept entries are decided by
                                // the expression below.
                                if (tasksByPackageName.keys.contains(it.packageName)) {
                                    Logger.d(it.packageName)
                                }
                                (it.packageName == "com.lenovo.browser" && tasksByPackageName.keys.contains("com.zui.browser")) ||
                                        tasksByPackageName.keys.contains(it.packageName)
                            }
                            .associate {
                                // Usage of the first browser package is filed under the second
                                // browser package's name, so tasks naming the latter can match it.
                                // If both packages report usage, the later entry in the list wins.
                                if (it.packageName == "com.lenovo.browser") {
                                    "com.zui.browser" to it
                                } else {
                                    it.packageName to it
                                }
                            }
                    Logger.d("packageUsageStats = $packageUsageStats")

                    // judge tasks readTime was completed
                    tasksByPackageName.keys.map {
                        // tasksByPackageName holds one task per package, the last one seen by
                        // associate, so only that task is judged and written back.
                        val task = tasksByPackageName[it]
                        val usageStats = packageUsageStats[it]
                        if (task != null && usageStats != null) {
                            // Baseline mode stores today's foreground time so that earlier use
                            // does not count. This applies to every unread task with usage, not
                            // only the newly inserted one.
                            if (initReadTask) {
                                Logger.d("Init read task(${task.packageName}) used time")
                                task.usedTime = usageStats.totalTimeInForeground
                            } else {
                                Logger.d("Judge read task(${task.packageName}) completed or not")
                                // Example: foreground 900000 ms and usedTime 300000 give readTime
                                // 600000. If task.readTime is 600000 or less, the task completes.
                                // task.readTime is compared directly with milliseconds.
                                var readTime = usageStats.totalTimeInForeground - task.usedTime
                                // A negative result means the current total is below the stored
                                // baseline. The baseline is reset to the current total and no
                                // progress is counted on this scan.
                                if (readTime < 0) {
                                    // update used time
                                    task.usedTime = usageStats.totalTimeInForeground
                                    readTime = 0
                                }
                                Logger.d("Read task(${task.packageName}) readTime = $readTime")
                                if (readTime >= task.readTime) {
                                    task.isCompleted = true
                                    Logger.d("Read task(${task.packageName}) completed!!!")
                                }
                            }
                        }
                        // Tasks without usage stats are returned unchanged, so updateTasks writes
                        // every unread task, including those completed at zero readTime.
                        task!!
                    }.toTypedArray().let { readTasks ->
                        // update database
                        it.updateTasks(context, readTasks)
                    }

                    // sync completed tasks
                    it.getCompletedTasks(context)
                            .filter { it.isCompleted }
                            .forEach {
                                // Completed tasks are deleted only after the server accepts them.
                                // Tasks skipped by syncTask, or refused by the server, stay in the
                                // local store.
                                syncTask(context, it)
                            }
                }
    }

    override fun handleActionDoTask(context: Context, task: Task) {
        // The insert runs on an io thread and its row result arrives on the main thread. The
        // follow-up scan moves its own work back to io.
        Observable.create(ObservableOnSubscribe<Long> {
            // insert
            val row = model.insertTask(context, task)
            it.onNext(row)
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    Logger.d("it = $it")
                    if (it != null) {
                        // A positive row counts as a successful insert.
                        if (it > 0) {
                            Logger.d("Task $task 插入数据库成功")

                            // READ tasks get a baseline scan so that usage before accepting the
                            // task does not count. Other types get a normal scan, which may
                            // complete and sync them at once.
                            when (task.type) {
                                "READ" -> {
                                    // read task, need read time to judge
                                    handleActionScanUsed(context, true)
                                }
                                else -> {
                                    // scan used apps
                                    handleActionScanUsed(context)
                                }
                            }
                        } else {
                            // Even after a failed insert, a normal scan runs so that tasks already
                            // stored are still judged and synced.
                            Logger.d("插入失败，扫描上传完成任务")
                            // scan used apps
                            handleActionScanUsed(context)
                        }
                    }
                }
    }

    override fun handleActionDoneTaskLeftScreen(context: Context) {
        // No local state changes here. The server's answer is only logged.
        Logger.d()

        // sync left screen task to server
        val disposable = model.updateTaskLeftScreen()
                .subscribe({
                    val code = it.code
                    val msg = it.msg
                    when (code) {
                        HttpResult.OK -> {
                            Logger.d("Left screen task had completed!")
                        }
                        // For FAILURE, msg tells the cases apart. Any other msg, or any other
                        // code, is ignored.
                        HttpResult.FAILURE -> {
                            when (msg) {
                                "score_added" -> {
                                    Logger.d("Left screen: Score added")
                                }
                                "not_exists" -> {
                                    Logger.d("Left screen: Task no exist")
                                }
                                "insert_fail" -> {
                                    Logger.d("Left screen: Insert task failure")
                                }
                            }
                        }
                    }
                }, { error ->
                    val state = ExceptionHandler.handleException(error)
                    // An expired token clears the cached user. Other errors are left to
                    // ExceptionHandler alone.
                    if (state == StatusCode.TOKEN_EXPIRED) {
                        User.clearCached()
                    }
                })
        // Tracked so the request can be disposed together with the others in compositeDisposable.
        addSubscription(disposable)
    }

    /* private functions */
    private fun syncTask(context: Context, task: Task) {
        Logger.d()
        // Only tasks whose mobile matches the stored user_mobile are sent. With no stored mobile,
        // every task is skipped and stays local.
        val currentMobile = PreferencesUtils.getString(BlockChainApplication.context, "user_mobile", "") ?: ""
        if (TextUtils.isEmpty(currentMobile) || currentMobile != task.mobile) {
            Logger.w("current user mobile: $currentMobile, task mobile: ${task.mobile}, can not sync to server")
            return
        }

        // sync result to server
        val disposable = model.updateTask(task.tid.toString(), task.appId.toString())
                .subscribe({
                    val code = it.code
                    val msg = it.msg
                    when (code) {
                        HttpResult.OK -> {
                            // delete task from database when scored
                            Logger.d("sync ${task.toString()} had completed!")
                            // Success removes the task by its local id, so later scans do not send
                            // it again.
                            var ret = model.deleteTaskById(context, task.id)
                            if (ret > 0) {
                                Logger.d("delete ${task.toString()} from database success when sync task completed!")
                            }
                        }
                        HttpResult.FAILURE -> {
                            when (msg) {
                                "score_added" -> {
                                    // "score_added" means the server already counted the task, so
                                    // it is deleted locally just as on success.
                                    Logger.d("$task: Score added")
                                    // delete task from database when scored
                                    val ret = model.deleteTaskById(context, task.id)
                                    if (ret > 0) {
                                        Logger.d("delete ${task.toString()} from database success when task score has been added in server!")
                                    }
                                }
                                "not_exists" -> {
                                    // "not_exists" and "insert_fail" leave the task in the local
                                    // store.
                                    Logger.d("$task: Task no exist")
                                }
                                "insert_fail" -> {
                                    Logger.d("$task: Insert task failure")
                                }
                            }
                        }
                    }
                }, { error ->
                    val state = ExceptionHandler.handleException(error)
                    // As in the left-screen call, an expired token clears the cached user. The
                    // task stays stored.
                    if (state == StatusCode.TOKEN_EXPIRED) {
                        User.clearCached()
                    }
                })
        // Tracked in compositeDisposable like the left-screen request.
        addSubscription(disposable)
    }

}
