/*
 * Dark flag plus status bar colour string for one tab.
 */
package com.lenovo.blockchain.data.bean

data class Ore(val dark: Boolean,val statusBarColor: String)
