/*
 * Passes a click on to onNoFastClick only if a second has passed since the last accepted click;
 * the timestamp lives in the companion object, so all instances share one throttle.
 */
package com.lenovo.blockchain.util

import android.view.View

/**
 * 防重复点击事件接口类
 *
 */
abstract class NoFastClickListener : View.OnClickListener {
    /**
     * 与上次点击间隔不小于[MIN_CLICK_DELAY_TIME]时才响应点击
     */
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // The first click always passes, since lastClickTime starts at 0.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            // 调用抽象事件的点击
            lastClickTime = currentTime
            onNoFastClick(v)
        }
    }

    /**
     * 抽象方法，实现防重复点击
     *
     * @param v 传入的view
     */
    abstract fun onNoFastClick(v: View)

    companion object {
        /**
         * 据此判断是否发生了快速点击事件[.onClick]
         */
        private var lastClickTime: Long = 0
        /**
         * 连续两次点击的时间间隔，单位：milliseconds
         */
        private const val MIN_CLICK_DELAY_TIME = 1000
    }
}
