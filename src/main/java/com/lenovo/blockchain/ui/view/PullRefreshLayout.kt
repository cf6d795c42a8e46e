package com.lenovo.blockchain.ui.view

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet

/**
 * Pull-to-refresh container for one scrolling child (the web view). A pull starts only while the
 * child is scrolled to its top, and only while the layout is enabled.
 */
class PullRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        SwipeRefreshLayout(context, attrs) {

    /**
     * The style chosen by the caller; the indicator is always the material one.
     */
    fun setRefreshStyle(style: Int) {
    }

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        super.setOnRefreshListener(if (listener == null) null else SwipeRefreshLayout.OnRefreshListener { listener.onRefresh() })
    }

    interface OnRefreshListener {
        fun onRefresh()
    }
}
