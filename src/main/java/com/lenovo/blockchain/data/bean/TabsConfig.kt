/*
 * Groups the dark flag and status bar colour for the ore, market and mine tabs. It writes them
 * through PreferencesUtils under fixed per-tab keys.
 */
package com.lenovo.blockchain.data.bean

import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.util.PreferencesUtils

data class TabsConfig(val ore: Ore, val market: Market, val mine: Mine) {

    companion object {
        /**
         * Uses the application-wide context from BlockChainApplication. Each tab writes two keys;
         * for example, ore writes tab_ore_dark and tab_ore_statusbarcolor.
         */
        fun saveTabConfigsToPrefs(tabsConfig: TabsConfig) {
            val context = BlockChainApplication.context
            tabsConfig?.let {
                it.ore?.let {
                    PreferencesUtils.putBoolean(context, "tab_ore_dark", it.dark)
                    PreferencesUtils.putString(context, "tab_ore_statusbarcolor", it.statusBarColor)
                }
                it.market?.let {
                    PreferencesUtils.putBoolean(context, "tab_market_dark", it.dark)
                    PreferencesUtils.putString(context, "tab_market_statusbarcolor", it.statusBarColor)
                }
                it.mine?.let {
                    PreferencesUtils.putBoolean(context, "tab_mine_dark", it.dark)
                    PreferencesUtils.putString(context, "tab_mine_statusbarcolor", it.statusBarColor)
                }
            }
        }
    }
}
