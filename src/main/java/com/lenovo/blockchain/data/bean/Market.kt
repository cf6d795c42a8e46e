/*
 * Holds a dark flag and status bar colour for a tab.
 */
package com.lenovo.blockchain.data.bean

data class Market(val dark: Boolean,val statusBarColor: String)
