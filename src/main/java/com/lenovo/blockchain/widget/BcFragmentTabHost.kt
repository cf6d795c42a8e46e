package com.lenovo.blockchain.widget

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTabHost
import android.util.AttributeSet

/**
 * Fragment tab host whose tab fragments can be looked up by tab tag. Each tab's fragment is added
 * under its tab tag; switching tabs detaches the old tab's fragment (its view is destroyed) and
 * attaches the new one, so a revisited tab builds its view and loads its page again.
 */
class BcFragmentTabHost @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FragmentTabHost(context, attrs) {

    private var fragmentManager: FragmentManager? = null

    override fun setup(context: Context, manager: FragmentManager, containerId: Int) {
        super.setup(context, manager, containerId)
        fragmentManager = manager
    }

    /**
     * The fragment of the tab with this tag, or null while that tab has not been shown yet.
     * A fragment of a tab that is not current is detached and has no view.
     */
    fun getFragmentByTag(tag: String): Fragment? {
        return fragmentManager?.findFragmentByTag(tag)
    }
}
