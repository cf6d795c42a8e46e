/*
 * Bridge object whose methods a WebView page calls from JavaScript to act on the host app: start
 * and record tasks, open app screens or other apps, return user and account data as JSON strings,
 * copy text, share and log analytics events. Screen-related methods depend on the Activity given
 * to the constructor and do nothing when it is null, while clipboard, preferences and usage stats
 * go through the application context. doTask checks expiry, may divert READ tasks to the
 * usage-access settings, hands an unfinished task to TasksService and then opens the target app or
 * share page through openApp or openLeShop. The JSON-string variants let a page pass several
 * fields in one argument, and openDetail builds such a string and delegates to openDetailFromJson.
 * JavascriptInterface methods run on a WebView background thread, which is why reload and savePage
 * post their work with runOnUiThread.
 */
package com.lenovo.blockchain.util

import android.app.Activity
import android.app.usage.UsageStatsManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.webkit.JavascriptInterface
import android.widget.Toast
import com.google.gson.Gson
import com.lenovo.blockchain.R
import com.lenovo.blockchain.base.BaseActivity
import com.lenovo.blockchain.data.bean.Task
import com.lenovo.blockchain.service.LenovoIdService
import com.lenovo.blockchain.service.TasksService
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.ui.detail.DetailActivity
import com.lenovo.blockchain.ui.feedback.FeedbackActivity
import com.lenovo.blockchain.ui.idcard.IdCardActivity
import com.lenovo.blockchain.ui.login.LoginActivity
import com.lenovo.blockchain.ui.main.MainActivity
import com.lenovo.blockchain.ui.nickname.NickActivity
import com.lenovo.blockchain.ui.setting.SettingActivity
import com.lenovo.lps.reaper.sdk.api.ParamMap
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The activity is nullable, so each method that starts a screen or shows a Toast guards it with a
 * null-safe call.
 */
class JsCallJavaUtils(private val activity: Activity?) {
    companion object {
        const val BLOCKCHAIN = "blockchain"
    }

    @JavascriptInterface
    fun doTask(tid: Long, appId: Long, packageName: String, url: String, type: String, expiredAt: Long, readTime: Long = 0, completed: Boolean) {
        val now = Date()
        // These formatted dates are built only for the log lines below; the logic compares raw
        // epoch milliseconds.
        val nowFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now)
        val expiredDate = Date(expiredAt)
        val expiredFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(expiredDate)

        Logger.i("Now: $nowFormat, Task($tid)[$packageName] expiredAt: $expiredFormat")
        Logger.i("tid: $tid, appId: $appId, readTime: $readTime ms, completed:$completed")

        // Expired tasks stop here, so no task is recorded and no app is opened; for example,
        // expiredAt 1000 with now.time 2000 returns at once, and equal values also return.
        if (expiredAt <= now.time) {
            return
        }

        if (type == "READ") {
            val usageStatsManager = BlockChainApplication.context
                    .getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager

            // Usage is queried from local midnight to now, so only today's daily bucket counts.
            val begin = DateUtils.midNightMillis()
            val end = System.currentTimeMillis()

            val beginFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(begin))
            val endFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(end))

            Logger.d("begin-end: [$beginFormat]-[$endFormat]")

            val usageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, begin, end)
            Logger.d("所有应用使用情况：${usageStats.size}")
            // An empty result is taken to mean usage access has not been granted. After the
            // settings screen is started the method returns, so the task is neither recorded nor
            // opened and the page has to call again. With a null activity it logs and still
            // returns.
            if (usageStats.isEmpty()) {
                // 没有使用记录时，引导用户开启应用使用情况访问权限
                try {
                    val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    activity?.let {
                        Toast.makeText(it, R.string.request_app_usage_state_permission,
                                Toast.LENGTH_SHORT).show()
                    }
                    activity?.startActivity(intent) ?: Logger.d("activity is null")
                    return
                } catch (e: Exception) {
                    // If the settings screen cannot be started, the exception is logged and the
                    // method carries on to record the task and open the app.
                    Logger.e("" + e)
                }
            }
        }
        if (!completed) {
            // The stored mobile number, or an empty string when none is saved, becomes part of the
            // task key; tid 12, appId 3 and no mobile give the key "12_3_".
            val mobile: String = PreferencesUtils.getString(BlockChainApplication.context,
                    "user_mobile", "") ?: ""
            val task = Task("${tid}_${appId}_$mobile", tid, appId, packageName, url, type, expiredAt,
                    readTime, mobile)

            // Without an activity the task is not sent to the service, but the open step below
            // still runs; openApp and openLeShop themselves do nothing when activity is null.
            if (activity != null) {
                TasksService.startActionDoTask(activity, task)
            }
        }

        // Types other than READ and DOWNLOAD only get the checks and task recording above.
        when (type) {
            "READ" -> openApp(packageName, url)
            "DOWNLOAD" -> openLeShop(url)
        }
    }


    @JavascriptInterface
    fun doTaskFromJson(jsonStr: String) {
        Logger.i("LenovoID  " + jsonStr)
        val jsonObj = JSONObject(jsonStr)
        // Only the BIND_LENOVO_ACCOUNT task type is acted on; optInt yields 0 when taskId is
        // missing.
        when (jsonObj.optString("taskType")) {
            "BIND_LENOVO_ACCOUNT" -> {
                val taskId = jsonObj.optInt("taskId")
                LenovoIdService.getStOneKeyApk(taskId)
            }
        }
    }


    /**
     * 打开应用
     *
     * @param packageName 应用包名
     * @param url         如果应用未安装，跳转至乐知识分享链接
     */
    @JavascriptInterface
    fun openApp(packageName: String, url: String) {
        activity?.let { activity ->
            if (packageName == "com.zui.launcher.leftscreen") {
                openLeftScreen()
                return
            }
            var intent = activity.packageManager?.getLaunchIntentForPackage(packageName)
            // 如果没有安装com.zui.browser则打开com.lenovo.browser
            if (intent == null && packageName == "com.zui.browser") {
                intent = activity.packageManager?.getLaunchIntentForPackage("com.lenovo.browser")
            }
            // A package with no launch intent counts as not installed, so the user sees a Toast
            // and the given url is opened instead.
            if (intent == null) {
                Toast.makeText(activity, R.string.app_uninstalled, Toast.LENGTH_SHORT).show()
                openLeShop(url)
            } else {
                activity.startActivity(intent)
            }
        }
    }

    /**
     * 打开乐知识分享详情页面
     *
     * @param uri 乐知识分享详情页链接
     */
    @JavascriptInterface
    fun openLeShop(uri: String) {
        Logger.d(uri)
        activity?.let { UIUtils.openLeShop(it, uri) }
    }

    @JavascriptInterface
    fun openDetail(url: String, title: String, isTask: Boolean) {
        val json = JSONObject()
        json.put("url", url)
        json.put("title", title)
        json.put("is_task", isTask)

        // show_title is not set here, so openDetailFromJson falls back to its default of true.
        openDetailFromJson(json.toString())
    }


    @JavascriptInterface
    fun openDetailFromJson(jsonString: String) {
        Logger.d(jsonString)
        try {
            val json = JSONObject(jsonString)
            // url, title and is_task must all be present; show_title is optional and defaults to
            // true.
            if (!json.has("url") || !json.has("title") || !json.has("is_task")) {
                Logger.d("缺少参数")
                return
            }
            val url: String = json.optString("url")
            val title: String = json.optString("title")
            val isTask: Boolean = json.optBoolean("is_task")
            val showTitle: Boolean = json.optBoolean("show_title", true)

            activity?.let {
                val intent = Intent(activity, DetailActivity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("title", title)
                intent.putExtra("is_task", isTask)
                intent.putExtra("show_title", showTitle)
                activity.startActivity(intent)
            }
        } catch (e: JSONException) {
            Logger.e(e.toString())
            e.printStackTrace()
        }

    }

    /**
     * js调用开启设置页
     */
    @JavascriptInterface
    fun openSetting() {
        Logger.d()
        activity?.startActivity(Intent(activity, SettingActivity::class.java))
    }

    /**
     * js调用开启id card页
     */
    @JavascriptInterface
    fun openIdCard() {
        activity?.startActivity(Intent(activity, IdCardActivity::class.java))
    }

    /**
     * js 打开我的昵称设置页面
     */
    @JavascriptInterface
    fun openNick() {
        activity?.startActivity(Intent(activity, NickActivity::class.java))
    }

    /**
     * js调用开启登陆
     */
    @JavascriptInterface
    fun login() {
        Logger.d()
        activity?.startActivity(Intent(activity, LoginActivity::class.java))
    }


    /**
     * 打开桌面左屏
     */
    @JavascriptInterface
    fun openLeftScreen() {
        activity?.let {
            // A HOME intent with the to_left_screen extra asks the launcher to show its left
            // screen.
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            intent.putExtra("to_left_screen", true)
            Logger.d("startActivity " + intent.extras)
            it.startActivity(intent)
            // Opening the left screen is the left-screen task: the service syncs it to the server.
            TasksService.startActionDoneTaskLeftScreen(it)
        }
    }


    /**
     * 获取用户信息
     *
     * @return 返回json格式用户信息
     */
    @JavascriptInterface
    fun getUser(): String {
        Logger.d()
        // With nothing stored this returns {"token":"","status":"","support":"false"} on an
        // unsupported device, keys in insertion order.
        val map: MutableMap<String, String> = mutableMapOf()
        map["token"] = PreferencesUtils.getString(BlockChainApplication.context, "access_token", "") ?: ""
        map["status"] = PreferencesUtils.getString(BlockChainApplication.context, "status", "") ?: ""
        if (DeviceUtils.isMyAppSupportDevice(BlockChainApplication.context)) {
            map["support"] = "true"
        } else {
            map["support"] = "false"
        }
        return Gson().toJson(map)
    }

    // 记录自定义事件
    @android.webkit.JavascriptInterface
    fun trackEvent(category: String, action: String) {
        AnalyticsUtils.trackEvent(category, action)
    }

    /**
     * The params string is converted by ParamMap.buildStringtoParam before being passed to the
     * analytics call.
     */
    @android.webkit.JavascriptInterface
    fun trackEvent(category: String, action: String, params: String) {
        Logger.d("category = $category, action = $action, params = $params")
        AnalyticsUtils.trackEvent(category, action, ParamMap.buildStringtoParam(params))
    }

    /**
     * 重新加载当前视图
     */
    @JavascriptInterface
    fun reload() {
        activity?.let {
            // Only MainActivity and DetailActivity can reload; any other host ignores the call.
            // The work is posted to the UI thread because bridge calls arrive on a background
            // thread.
            if (activity is MainActivity)
                activity.runOnUiThread(activity::reloadCurrentTab)
            else if (activity is DetailActivity)
                activity.runOnUiThread(activity::reload)
        }
    }

    /**
     * 保存当前视图，仅支持 DetailActivity
     */
    @JavascriptInterface
    fun savePage() {
        activity?.let {
            if (activity is DetailActivity)
                activity.runOnUiThread(activity::saveCurrentView)
        }
    }


    @JavascriptInterface
    fun copy(content: String) {
        // The application context is used, so copying works even when no activity was given.
        val clipboard = BlockChainApplication.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, content))
    }

    @JavascriptInterface
    fun closeDetail() {
        activity?.let {
            if (activity is DetailActivity)
                activity.finish()
        }
    }

    @JavascriptInterface
    fun share(content: String) {
        Logger.d(content)
        // Content must pass UIUtils.isValidShareContent and the host must be a DetailActivity
        // before the share dialog appears.
        if (!UIUtils.isValidShareContent(content))
            return
        activity?.let {
            if (activity is DetailActivity)
                activity.showShareDialog(content)
        }
    }

    /**
     * 以json格式返回 lenovoId 信息给 H5 端
     */
    @android.webkit.JavascriptInterface
    fun getLenovoIDInfo(): String {
        // Returns one JSON object with the keys lenovoID and lenovoName, filled from
        // LenovoIdService.
        val obj = JSONObject()
        obj.put("lenovoID", LenovoIdService.getUserID())
        obj.put("lenovoName", LenovoIdService.getUserName())
        val lenovoIDInfo = obj.toString()
        Logger.d(" lenovoID  getLenovoIDInfo lenovoIDInfo $lenovoIDInfo")

        return lenovoIDInfo
    }

    /**
     * 绑定 lenovoId
     */
    @android.webkit.JavascriptInterface
    fun boundLenovoID() {
        LenovoIdService.submitBound()
        Logger.d(" lenovoID  boundLenovoID")
    }

    /**
     * 切换绑定的 lenovoId
     */
    @android.webkit.JavascriptInterface
    fun changeBoundLenovoID() {
        Logger.d(" lenovoID  changeBoundLenovoID")
        LenovoIdService.changeBoundLenovoId()
    }

    /**
     * 返回支持的任务类型，绑定联想账号是 true
     */
    @android.webkit.JavascriptInterface
    fun getTaskSupport(): String {
        val taskSupport = mutableMapOf<String, Boolean>()
        // The map is fixed, so this always returns {"BIND_LENOVO_ACCOUNT":true}, matching the one
        // task type doTaskFromJson handles.
        taskSupport["BIND_LENOVO_ACCOUNT"] = true

        val jsonString = Gson().toJson(taskSupport)
        Logger.d(" lenovoID  getTaskSupport taskSupport: $jsonString")
        return jsonString
    }

    @JavascriptInterface
    fun openAppUi(uitag: String, msg: String) {
        Logger.d("uitag:$uitag")
        activity?.let {
            // msg is used only by open_toast; open_check_version needs a BaseActivity host, and
            // unknown tags are just logged.
            when (uitag) {
                "open_main_orb" -> {
                    MainActivity.openUI(activity, "ore")
                }
                "open_setting" -> {
                    SettingActivity.openUI(activity)
                }
                "open_main_mine" -> {
                    MainActivity.openUI(activity, "mine")
                }
                "open_check_version" -> {
                    if (activity is BaseActivity) {
                        activity.updateApp(true)
                    } else {
                        Logger.e("The curr Actitity is not BaseActivity")
                        return
                    }
                }
                "open_toast" -> {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                }
                "open_main_market" -> {
                    MainActivity.openUI(activity, "market")
                }
                "open_main_feedback" -> {
                    FeedbackActivity.openUI(activity)
                }
                else -> {
                    Logger.d("do else")
                }
            }
        }
    }

    /**
     * 记录页面是否支持下拉刷新
     * @param url 当前页面的 url
     * @param isRefresh 是否支持下拉刷新
     */
    @android.webkit.JavascriptInterface
    fun isPullRefresh(url: String, isRefresh: Boolean) {
        Logger.i("$url :  $isRefresh")
        val application = BlockChainApplication.application
        // If the application instance is null, the url's pull-to-refresh setting is not recorded.
        application?.addCanRefreshUrl(url, isRefresh)
    }

}
