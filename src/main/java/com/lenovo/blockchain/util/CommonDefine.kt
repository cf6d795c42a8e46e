/*
 * Shared constants: the access-token header name, preference keys, JSON field names, intent
 * extras, share result codes, package names and main-screen open actions; code on both ends of a
 * key must use the same constant.
 */
package com.lenovo.blockchain.util

object CommonDefine {

    /**
     * Header name under which the access token is sent.
     */
    const val HEAD_ACCESS_TOKEN = "Access-Token"
    /**
     * 0 matches Toast.LENGTH_SHORT.
     */
    const val TOAST_LENGTH_SHOW = 0

    const val QQ_APP_ID = "YOUR_QQ_APP_ID" //这里修改成你们的qq id
    const val WX_APP_ID = "YOUR_WX_APP_ID"
    const val WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY"

    const val WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html"
    /**
     * Concatenated at compile time into one comma-separated scope string.
     */
    const val WEIBO_SCOPE =
            "email,direct_messages_read,direct_messages_write," +
                    "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                    "follow_app_official_microblog," + "invitation_write"
    const val PREF_KEY_USER_MOBILE = "user_mobile"
    const val PREF_KEY_USER_TOKEN = "access_token"
    const val PREF_KEY_USER_STATUS = "status"

    const val PREF_KEY_DEVICE_ID = "device_id"
    const val PREF_KEY_SHOW_TEST = "show_test"
    const val PREF_KEY_USER_CHECK_DATE = "user_check_date"
    const val PREF_KEY_USER_CARD_NAME = "user_card_name"
    const val PREF_KEY_USER_CARD_NUMBER = "user_card_number"

    /**
     * One status bar color key and one dark flag key per tab: ore, market and mine.
     */
    const val PREF_KEY_TAB_ORE_STATUSBARCOLOR = "tab_ore_statusbarcolor"
    const val PREF_KEY_TAB_ORE_DARK = "tab_ore_dark"
    const val PREF_KEY_TAB_MARKET_STATUSBARCOLOR = "tab_market_statusbarcolor"
    const val PREF_KEY_TAB_MARKET_DARK = "tab_market_dark"
    const val PREF_KEY_TAB_MINE_STATUSBARCOLOR = "tab_mine_statusbarcolor"
    const val PREF_KEY_TAB_MINE_DARK = "tab_mine_dark"

    const val PREF_KEY_APP_VERSON = "app_version"

    const val PREF_KEY_UPDATE_DIALOG_SHOWN_TODY = "update_dialog_shown_today"

    const val PREF_KEY_UPDATE_DIALOG_LATEST_SHOWN_DATE ="update_dialog_pre_shown_date"

    const val PREF_KEY_ACCEPT_CTA_AUTHORITY="accept_cta_authority"

    /**
     * Field names must match the JSON exactly, including the spelling of taskFinshed.
     */
    const val JSON_TASK_ID = "taskId"
    const val JSON_TASK_TYPE = "taskType"
    const val JSON_TASK_IS_CLOSE = "taskFinshed"
    const val JSON_LENOVO_ID = "lenovoID"
    const val JSON_LENOVO_NAME = "lenovoName"

    const val EXTRA_URL = "url"
    const val EXTRA_TITLE = "title"
    const val EXTRA_SHOW_TITLE = "show_title"
    const val EXTRA_PACKAGE_NAME = "package_name"
    const val EXTRA_TO_LEFT_SCREEN = "to_left_screen"
    const val EXTRA_TASK = "task"
    const val EXTRA_IS_TASK = "is_task"

    const val EXTRA_VERSION = "version"

    const val EXTRA_CURRENT_TAB_TAG = "current_tab_tag"

    /**
     * SHARE_KEY_URL and SHARE_KEY_TITLE hold the same strings as EXTRA_URL and EXTRA_TITLE, so
     * mixing both sets in one Bundle makes them overwrite each other.
     */
    const val SHARE_KEY_URL = "url"
    const val SHARE_KEY_RESULT_CODE = "share_result_code"
    const val ACTION_SHARE_RESULT = "action_share_result"
    const val SHARE_KEY_RESULT_MSG = "share_result_msg"// result error msg
    /**
     * Three distinct result codes, 1 to 3, so 0 matches none of them.
     */
    const val SHARE_RESULT_CODE_SUCCESS = 0x1//成功
    const val SHARE_RESULT_CODE_FAIL = 0x2//失败
    const val SHARE_RESULT_CODE_CANCEL = 0x3//取消
    const val SHARE_KEY_FRAGMENT_ARGUMENT = "share_key_fragment_argument"//fragement 需要处理sharekey
    const val SHARE_KEY_TITLE = "title"
    const val SHARE_KEY_IMAGE = "image"
    const val SHARE_KEY_THUMB = "thumb"
    const val SHARE_KEY_DESC = "desc"

    /**
     * Package names compared against or launched by other code; they must match the installed
     * packages exactly.
     */
    const val ZUI_BROWSER_PACKAGE_NAME = "com.zui.browser"
    const val LENOVO_BROWSER_PACKAGE_NAME = "com.lenovo.browser"
    const val LEFT_SCREEN_PACKAGE_NAME = "com.zui.launcher.leftscreen"


    /**
     * Action strings naming which screen or feature to open.
     */
    const val OPEN_MAIN_ORB = "open_main_orb"
    const val OPEN_MAIN_MARKET = "open_main_market"
    const val OPEN_MAIN_MINE = "open_main_mine"
    const val OPEN_MAIN_FEEDBACK = "open_main_feedback"
    const val OPEN_SETTING = "open_setting"
    const val OPEN_CHECK_VERSION = "open_check_version"
    const val OPEN_TOAST = "open_toast"

    /**
     * 3000 ms, that is three seconds.
     */
    const val SPLASH_SHOW_DURATION = 3000L

    const val CODE_TIMER= 60
}
