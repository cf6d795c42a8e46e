/*
 * Schedules exact wake-up alarms that start TasksService with a scan action, either two hours from
 * now or at the time DateUtils.nextDayScanMillis returns; both paths end in setAlarm.
 */
package com.lenovo.blockchain.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.v4.app.AlarmManagerCompat
import com.lenovo.blockchain.service.TasksService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic

object AlarmUtils {
    @JvmStatic
    fun setAlarm(context: Context, type: Int, triggerTime: Long, pendingIntent: PendingIntent) {
        // The formatted date is used only for the log line; type is also only logged, since the
        // alarm below is always RTC_WAKEUP.
        val triggerDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(triggerTime))
        Logger.i(String.format("setAlarm :: type = $type, triggerTime = $triggerDate "))
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        //6.0以上需要用到setExactAndAllowWhileIdle,才能使在Doze模式下也能执行
        AlarmManagerCompat.setExactAndAllowWhileIdle(manager, AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
    }

    @JvmStatic
    fun set2HoursAlarm(context: Context) {
        val intent = Intent(context, TasksService::class.java)
        intent.action = "com.lenovo.blockchain.service.action.SCAN_USED_TWO_HOURS"
        // Request code 0 is shared with setDailyAlarm, but the differing actions keep the two
        // PendingIntents distinct; calling again with the same action replaces the earlier alarm.
        val pendingIntent = PendingIntent.getService(context, 0, intent, 0)
        //设置2个小时
        val triggerTime = System.currentTimeMillis() + 2 * 60 * 60 * 1000
        // 2 * 60 * 60 * 1000 is 7,200,000 ms added to the current wall-clock time.
        Logger.d("triggerTime: $triggerTime")
        setAlarm(context, AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
    }

    @JvmStatic
    fun setDailyAlarm(context: Context) {
        val intent = Intent(context, TasksService::class.java)
        intent.action = "com.lenovo.blockchain.service.action.SCAN_USED_DAILY"
        val pendingIntent = PendingIntent.getService(context, 0, intent, 0)
        //定时
        val triggerTime = DateUtils.nextDayScanMillis()
        Logger.d("triggerTime: $triggerTime")
        AlarmUtils.setAlarm(context, AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
    }
}
