package com.lenovo.blockchain.base

import android.support.v4.app.Fragment

/**
 * base fragment
 */

open class BaseFragment : Fragment()
