/*
 * Forwards each call to the AnalyticsTracker singleton, fetched anew every time, and holds the
 * string names of pages, event categories and click actions passed into those calls;
 * smartInitialize and unInitialize bracket the tracker's use, and the resume and pause pairs mark
 * activity and page visibility.
 */
package com.lenovo.blockchain.util

import android.content.Context
import com.lenovo.lps.reaper.sdk.AnalyticsTracker
import com.lenovo.lps.reaper.sdk.api.ParamMap

object AnalyticsUtils {

    /**** Page  */
    const val PAGE_ORE = "page_ore"
    const val PAGE_MARKET = "page_market"
    const val PAGE_MINE = "page_mine"
    const val PAGE_UPGRADE = "page_upgrade"

    /**** Event Category  */
    const val CATEGORY_CLICK = "click"

    /**** Event Click Action  */
    const val ACTION_HOMEPAGE = "homepage"//首页
    const val ACTION_MARKET = "market"//市场
    const val ACTION_PERSONAL_CENTER = "personal_center"//个人中心
    const val ACTION_SUBMIT = "submit"//提交按钮
    const val ACTION_SUGGESTIONS = "suggestions"//意见反馈提交
    const val ACTION_LOGIN = "login"
    const val ACTION_GET_VERIFICATION_CODE = "get_verification_code"//登录：获取验证码
    const val ACTION_FINISH_VERIFICATION = "finish_verification"//登录：点击完成
    const val ACTION_FINISH_NICKNAME = "finish_nickname"//设置昵称：点击完成
    const val ACTION_LOGOUT = "logout"

    /**
     * Actions recorded for the two buttons of the CTA dialog.
     */
    const val ACTION_CTA_DIALOG_OK = "cta_dialog_ok"
    const val ACTION_CTA_DIALOG_EXIT = "cta_dialog_exit"

    /**
     * Actions recorded for the choices offered by the upgrade prompt.
     */
    const val ACTION_UPGRADE_FORCED_ONLY = "upgrade_forced_only"
    const val ACTION_UPGRADE_FORCED = "upgrade_forced"
    const val ACTION_UPGRADE_LATER = "upgrade_later"


    /**
     * App start init
     *
     * @param applicationContext the application context
     */
    fun smartInitialize(applicationContext: Context) {
        AnalyticsTracker.getInstance().smartInitialize(applicationContext)
    }

    fun unInitialize() {
        // The false argument is passed through unchanged to the tracker.
        AnalyticsTracker.getInstance().unInitialize(false)
    }

    fun trackEvent(category: String, action: String) {
        AnalyticsTracker.getInstance().trackEvent(category, action)
    }

    /**
     * Add track event.
     *
     * @param category the category
     * @param action   the action
     * @param params   the params
     */
    fun trackEvent(category: String, action: String, params: ParamMap) {
        AnalyticsTracker.getInstance().trackEvent(category, action, params)
    }

    /**
     * Call with trackPause from the same context so the tracker sees a matching pair.
     */
    fun trackResume(context: Context) {
        AnalyticsTracker.getInstance().trackResume(context)
    }

    fun trackPause(context: Context) {
        AnalyticsTracker.getInstance().trackPause(context)
    }

    /**
     * Pairs with trackPagePause using the same pageName and framePageName.
     */
    fun trackPageResume(pageName: String, framePageName: String) {
        AnalyticsTracker.getInstance().trackPageResume(pageName, framePageName)
    }

    fun trackPagePause(pageName: String, framePageName: String) {
        AnalyticsTracker.getInstance().trackPagePause(pageName, framePageName)
    }
}
