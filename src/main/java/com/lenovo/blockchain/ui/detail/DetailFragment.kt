/*
 * Loads the URL from its arguments into the base web view and refreshes page data through
 * JavaScript. It registers itself as the page-state listener, so every finished page load calls
 * updateDetailFragment. reloadUrl and updateH5Data first let the base class handle the request and
 * fall back to that JavaScript update only when the base declines. reloadUrl falls back this way
 * only for task pages.
 */
package com.lenovo.blockchain.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lenovo.blockchain.base.BaseWebViewFragment
import com.lenovo.blockchain.data.bean.Task
import com.lenovo.blockchain.util.JavaCallJsUtils
import com.lenovo.blockchain.util.Logger

class DetailFragment : BaseWebViewFragment(), BaseWebViewFragment.PageStateListener {
    private var tasks: List<Task> = ArrayList()
    private var isTask = false

    companion object {

        /**
         * Arguments survive fragment recreation, unlike constructor parameters, so onCreate reads
         * url and is_task back from them.
         */
        @JvmStatic
        fun newInstance(url: String, isTask: Boolean): DetailFragment {
            val fragment = DetailFragment()
            val args = Bundle()
            args.putString("url", url)
            args.putBoolean("is_task", isTask)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            url = arguments.getString("url")
            isTask = arguments.getBoolean("is_task")
        }
        setPageStateListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The url was already set from the arguments in onCreate, which runs before onCreateView.
        loadUrl(url)
        return view
    }

    override fun reloadUrl(): Boolean {
        val reloadSelf = super.reloadUrl()
        Logger.d("" + reloadSelf)
        if (reloadSelf) {
            return true
        }
        Logger.d("Detail reload self: " + url + "     isTask:" + isTask)
        if (isTask) {
            updateH5Data()
            return true
        }
        return false
    }

    override fun updateH5Data(): Boolean {
        val update = super.updateH5Data()
        Logger.d("update: " + update)
        if (update) {
            return true
        }
        if (view != null) {
            Logger.d("updateDetailFragment: " + update)
            JavaCallJsUtils.updateDetailFragment(webView)
        }
        // Returns true even when there is no view and nothing was sent.
        return true
    }

    override fun onPageFinished() {
        if (view != null) {
            JavaCallJsUtils.updateDetailFragment(webView)
        }
    }
}
