/*
 * Keeps a global list of live activities so all can be finished at once; activities must add and
 * remove themselves over their lifecycle.
 */
package com.lenovo.blockchain.util

import android.app.Activity
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object ActivityCollector {

    @JvmField
    var activities: MutableList<Activity> = ArrayList()

    @JvmStatic
    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    @JvmStatic
    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    @JvmStatic
    fun finishAll() {
        for (activity in activities) {
            activity.finish()
        }
        // Cleared afterwards so finished activities are not kept.
        activities.clear()
    }
}
