package com.lenovo.blockchain.util

import java.util.Calendar

object DateUtils {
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
     * Tomorrow's 00:00 in local time, in milliseconds: the daily scan runs as the next day starts,
     * when the usage counted from midnight begins again.
     */
    @JvmStatic
    fun nextDayScanMillis(): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = midNightMillis()
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        return calendar.timeInMillis
    }
}
