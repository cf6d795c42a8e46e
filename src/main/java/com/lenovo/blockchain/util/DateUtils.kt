package com.lenovo.blockchain.util

import java.util.Calendar

object DateUtils {
    /**
     * Hour and minute of the daily scan: late in the day, so the scan sees the day's usage stats
     * (counted from midnight) before they start again.
     */
    private const val DAILY_SCAN_HOUR = 23
    private const val DAILY_SCAN_MINUTE = 55

    /**
     * Today's 00:00 in local time, in milliseconds.
     */
    @JvmStatic
    fun midNightMillis(): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * When the daily scan fires next: today at DAILY_SCAN_HOUR:DAILY_SCAN_MINUTE if that is still
     * ahead, else the same time tomorrow.
     */
    @JvmStatic
    fun nextDayScanMillis(): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, DAILY_SCAN_HOUR)
        calendar.set(Calendar.MINUTE, DAILY_SCAN_MINUTE)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        if (calendar.timeInMillis <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        return calendar.timeInMillis
    }
}
