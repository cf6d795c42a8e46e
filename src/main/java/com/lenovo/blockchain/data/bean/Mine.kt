/*
 * Holds the dark flag and status bar colour string.
 */
package com.lenovo.blockchain.data.bean

data class Mine(val dark: Boolean,val statusBarColor: String)
