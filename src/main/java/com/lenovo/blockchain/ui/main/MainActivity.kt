/*
 * Hosts the app's three tab screens (ore, market and mine) and acts as the view for MainPresenter.
 * onCreate installs the Weibo SDK, starts TasksService and builds the tabs. It then creates the
 * presenter and registers itself for Lenovo ID login callbacks. Every onResume replays the saved
 * currentTab through onTabChanged, which highlights the tab item, refreshes the tab's web content
 * and applies a status bar style read from preferences for that tab. currentTab changes only in
 * onTabChanged and onNewIntent, so a tag sent through openUI is applied on the next resume.
 */
package com.lenovo.blockchain.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TabHost
import android.widget.TextView
import android.widget.Toast

import com.lenovo.blockchain.R
import com.lenovo.blockchain.base.BaseActivity
import com.lenovo.blockchain.base.BaseWebViewFragment
import com.lenovo.blockchain.service.LenovoIdService
import com.lenovo.blockchain.service.TasksService
import com.lenovo.blockchain.share.ShareContract
import com.lenovo.blockchain.share.ShareFragment
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.ui.idcard.IdCardActivity
import com.lenovo.blockchain.ui.nickname.NickActivity
import com.lenovo.blockchain.util.AnalyticsUtils
import com.lenovo.blockchain.util.CommonDefine
import com.lenovo.blockchain.util.Logger
import com.lenovo.blockchain.util.PreferencesUtils
import com.lenovo.blockchain.widget.BcFragmentTabHost
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.auth.AuthInfo

class MainActivity : BaseActivity(), MainContract.View,
        TabHost.OnTabChangeListener,
        UpgradeFragment.OnUpgradeListener,
        ShareContract.View.ShareH5CallbackListener,
        LenovoIdService.BoundLenovoIDListteer {

    companion object {
        const val DEFAULT_STATUS_BAR_COLOR = "#0D1349"
        const val EXTRA_UI_TAG = "extra_ui_tag"
        const val TAB_ORE = "ore"
        const val TAB_MARKET = "market"
        const val TAB_MINE = "mine"
        const val UPGRADE_DIALOG_TAG = "upgrade_dialog_tag"
        const val PROGRESS_DIALOG_TAG = "progress_dialog_tag"
        const val SHARE_DIALOG_TAG = "share_dialog_tag"
        @JvmStatic
        fun openUI(activity: Activity, tag: String) {
            activity.startActivity(Intent(activity, MainActivity::class.java).apply {
                putExtra(EXTRA_UI_TAG, tag)
            })
        }
    }

    override lateinit var presenter: MainContract.Presenter
    /**
     * Tag of the tab to restore; onResume reselects it every time the screen comes back.
     */
    private var currentTab: String = TAB_ORE
    private lateinit var tabItems: MutableMap<String, TabItem>
    private val tabhost by lazy { findViewById<BcFragmentTabHost>(R.id.tabhost) }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.d()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        WbSdk.install(BlockChainApplication.context,
                AuthInfo(BlockChainApplication.context, CommonDefine.WEIBO_APP_KEY,
                        CommonDefine.WEIBO_REDIRECT_URL,
                        CommonDefine.WEIBO_SCOPE))
        TasksService.startActionStart(this)

        // initViews runs before presenter is assigned, so nothing it triggers may reach presenter;
        // with currentTab at its TAB_ORE default, only the ore branch of onTabChanged could run,
        // and that branch does not use it.
        initViews()
        presenter = MainPresenter(this)
        presenter.initLenovoID(this, this)

        AnalyticsUtils.smartInitialize(applicationContext)
    }

    override fun onResume() {
        Logger.d()
        super.onResume()
        AnalyticsUtils.trackResume(this)
        presenter.updateLatestShowUpdateDialogDate(this)
        // 执行签到
        presenter.signInToday(this)
        updateApp(false)
        presenter.checkUserToken()
        presenter.checkUserInfo(this)
        if (!TasksService.isStart) {
            TasksService.startActionStart(this)
        }
        tabhost.setCurrentTabByTag(currentTab)
        // Called directly so that highlighting, the H5 refresh and the status bar style are
        // reapplied on every resume, not only when the host reports a tab change.
        onTabChanged(currentTab)
        // Drops any visible share dialog whenever the screen resumes.
        hideShareDialog()
    }

    override fun onPause() {
        Logger.d()
        super.onPause()
        AnalyticsUtils.trackPause(this)
    }

    override fun initViews() {
        tabhost.setup(this, supportFragmentManager, R.id.real_tab_content)
        // Must exist before the addTab calls below, because getTabItemView writes each tab's item
        // into it; LinkedHashMap keeps the ore, market, mine order for the loop in onTabChanged.
        tabItems = LinkedHashMap()
        tabhost.addTab(tabhost.newTabSpec(TAB_ORE).setIndicator(getTabItemView(TAB_ORE)), OreFragment::class.java, null)
        tabhost.addTab(tabhost.newTabSpec(TAB_MARKET).setIndicator(getTabItemView(TAB_MARKET)), MarketFragment::class.java, null)
        tabhost.addTab(tabhost.newTabSpec(TAB_MINE).setIndicator(getTabItemView(TAB_MINE)), MineFragment::class.java, null)
        // Attached only after all three tabs exist, so onTabChanged never iterates a partly filled
        // tabItems map.
        tabhost.setOnTabChangedListener(this)
        tabhost.setCurrentTabByTag(currentTab)
    }

    override fun onTabChanged(tag: String?) {
        // A null tag returns before any state changes; otherwise currentTab takes the tag even if
        // it is none of the three known ones.
        tag?.also {
            currentTab = tag
        } ?: return
        // Example: switching to "market" selects only market's icon and text, which the selector
        // drawables set in TabItem respond to; an unknown tag deselects all three.
        for ((itemTag, item) in tabItems) {
            item.icon.isSelected = itemTag == tag
            item.text.isSelected = itemTag == tag
        }
        // These defaults hold for an unknown tag. For "market" the keys read are "tab_market_dark"
        // and "tab_market_statusbarcolor", with the default color as the fallback.
        var statusBarColor = DEFAULT_STATUS_BAR_COLOR
        var isDarkStatusIconStyle = false
        when (tag) {
            TAB_ORE -> {
                Logger.d("change tab to ore fragment")
                AnalyticsUtils.trackEvent(AnalyticsUtils.CATEGORY_CLICK, AnalyticsUtils.ACTION_HOMEPAGE)
                isDarkStatusIconStyle = PreferencesUtils.getBoolean(this, "tab_ore_dark")
                statusBarColor = PreferencesUtils.getString(this, "tab_ore_statusbarcolor", DEFAULT_STATUS_BAR_COLOR)!!
            }
            TAB_MARKET -> {
                Logger.d("change tab to market fragment")
                AnalyticsUtils.trackEvent(AnalyticsUtils.CATEGORY_CLICK, AnalyticsUtils.ACTION_MARKET)
                isDarkStatusIconStyle = PreferencesUtils.getBoolean(this, "tab_market_dark")
                statusBarColor = PreferencesUtils.getString(this, "tab_market_statusbarcolor", DEFAULT_STATUS_BAR_COLOR)!!
            }
            TAB_MINE -> {
                Logger.d("change tab to mine fragment")
                AnalyticsUtils.trackEvent(AnalyticsUtils.CATEGORY_CLICK, AnalyticsUtils.ACTION_PERSONAL_CENTER)
                isDarkStatusIconStyle = PreferencesUtils.getBoolean(this, "tab_mine_dark")
                statusBarColor = PreferencesUtils.getString(this, "tab_mine_statusbarcolor", DEFAULT_STATUS_BAR_COLOR)!!
                // The mine tab requests fresh user info each time it is selected, including on
                // every resume while it is current.
                presenter.getUserInfo(this)
            }
        }
        updateH5Data(tag)
        setDarkStatusIcon(isDarkStatusIconStyle)
        setStatusBarColor(statusBarColor)
    }

    /**
     * 点击切换tab时，如果已经存在这个fragmen则刷新下H5界面
     */
    private fun updateH5Data(tag :String){
        // Null when the tab's fragment has not been created yet, and then nothing is refreshed; a
        // non-null fragment is cast with a plain cast, so every tab fragment must extend
        // BaseWebViewFragment.
        val fragment = tabhost.getFragmentByTag(tag)
        if (fragment!=null){
            Logger.d()
            (fragment as BaseWebViewFragment).updateH5Data()
        }
    }
    override fun onNewIntent(intent: Intent?) {
        Logger.d()
        intent?.also {
            // A new tag replaces the current tab; an intent without one keeps it. onResume, which
            // runs after this, applies it.
            it.getStringExtra(EXTRA_UI_TAG)?.let { tag -> currentTab = tag }
        }
        super.onNewIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        AnalyticsUtils.unInitialize()
    }

    /**
     * 刷新当前的 WebView
     */
    fun reloadCurrentTab() {
        (tabhost.getFragmentByTag(currentTab) as BaseWebViewFragment?)?.let { it.reload() }
    }

    private fun getTabItemView(tag: String): View {
        // Inflated with no parent; the tab host shows it as the indicator. Registering it under
        // its tag is what lets onTabChanged toggle its selected state.
        val view = layoutInflater.inflate(R.layout.item_tab, null)
        tabItems[tag] = TabItem(view, tag)
        return view
    }

    override fun onCancel() {
        // Runs the same user info check that onResume performs.
        presenter.checkUserInfo(this)
    }


    override fun onBackPressed() {
        // Back presses go to homeOnBackPressed instead of super.onBackPressed.
        homeOnBackPressed()
    }

    override fun toIdCardUI() {
        startActivity(Intent(this, IdCardActivity::class.java))
    }

    override fun toNickUI() {
        startActivity(Intent(this, NickActivity::class.java))
    }

    override fun showShareDialog(content: String) {
        val transaction = supportFragmentManager.beginTransaction()
        val pervious = supportFragmentManager.findFragmentByTag(SHARE_DIALOG_TAG)
        // If a share fragment is attached and not hidden, it is kept and the new content is not
        // passed to it. In every other case, including a hidden old one, a new ShareFragment is
        // shown under the same tag.
        if (pervious != null) {
            if (!pervious.isHidden) {
                transaction.show(pervious)
                transaction.commit()
                return
            }
        }
        val fragment = ShareFragment.newInstance(content)
        fragment.show(transaction, SHARE_DIALOG_TAG)
    }

    override fun hideShareDialog() {
        val transaction = supportFragmentManager.beginTransaction()
        val pervious = supportFragmentManager.findFragmentByTag(SHARE_DIALOG_TAG)
        if (pervious != null) {
            // Only a visible share fragment is removed; when none is found or it is hidden, the
            // transaction is never committed.
            if (!pervious.isHidden) {
                transaction.remove(pervious).commit()
            }
        }

    }

    /**
     * Forwards the result only when the current tab's fragment is a BaseWebViewFragment; otherwise
     * the result is dropped.
     */
    override fun onShareSuccess(message: String?) {
        (tabhost.getFragmentByTag(currentTab) as? BaseWebViewFragment)?.onShareSuccess(message)
    }


    /**
     * 联想ID 登录回调
     */
    override fun onLoginLenovo(isOk: Boolean, msg: String?) {
        Logger.d(" lenovoID  onLoginLenovo isOk: $isOk  msg: $msg")
        // A failed login is only logged; success hands off to presenter.openDetailBound.
        if(isOk){
            presenter.openDetailBound()
        }
    }

    override fun showToast(resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    /**
     * Looks up the icon and label in one inflated tab item and fills them by tag; an unknown tag
     * leaves the layout's own values. It is inner so getString resolves against this activity.
     */
    inner class TabItem(itemView: View, tag: String) {
        var icon: ImageView = itemView.findViewById(R.id.tab_bar_item_image)
        var text: TextView = itemView.findViewById(R.id.tab_bar_item_text)
        init {
            when (tag) {
                TAB_ORE -> {
                    icon.setImageResource(R.drawable.selector_tab_ore)
                    text.text = getString(R.string.tab_ore)
                }
                TAB_MARKET -> {
                    icon.setImageResource(R.drawable.selector_tab_market)
                    text.text = getString(R.string.tab_market)
                }
                TAB_MINE -> {
                    icon.setImageResource(R.drawable.selector_tab_mine)
                    text.text = getString(R.string.tab_mine)
                }
            }

        }
    }
}
