/*
 * Wraps one boolean result returned by a tester-validity check.
 */
package com.lenovo.blockchain.data.bean

data class ValidTesterResult constructor(val result: Boolean)
