/*
 * Shows a dialog announcing a new version, built from a Version passed under the "version"
 * argument key by newInstance and read in onCreate. onCreateView fills the subtitle and
 * description and picks the buttons by versionCode: the two-button layout for "has_new_version",
 * the single upgrade button for "must_to_newversion". Either upgrade button dismisses this dialog
 * and opens ProgressFragment. The later button calls the host's OnUpgradeListener, or ends the app
 * when the code is "must_to_newversion". onAttach requires the host to implement that listener,
 * and clicks, resume and pause are reported to AnalyticsUtils.
 */
package com.lenovo.blockchain.ui.main

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lenovo.blockchain.R
import com.lenovo.blockchain.data.bean.Version
import com.lenovo.blockchain.util.AnalyticsUtils
import com.lenovo.blockchain.util.Logger

/**
 * 新版本提示界面
 */
class UpgradeFragment : DialogFragment() {

    /**
     * Set only in onCreate; null without arguments, in which case the texts and button visibility
     * keep their layout defaults and the buttons do nothing beyond analytics and dismissing.
     */
    private var version: Version? = null
    private lateinit var subTitleText: TextView
    private lateinit var descText: TextView
    private lateinit var twoBtnsLayout: View
    private lateinit var laterBtn: TextView
    private lateinit var forcedBtn: TextView
    private lateinit var forcedOnlyBtn: TextView
    /**
     * Set in onAttach, which throws unless the host implements OnUpgradeListener.
     */
    private var listener: OnUpgradeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The cast to non-null Version throws if the bundle has no "version" entry, so
            // arguments must come from newInstance.
            version = arguments!!.getSerializable("version") as Version
            Logger.d("version = $version")
        }
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_upgrade, container, false)
        subTitleText = rootView.findViewById(R.id.dialog_subtitle)
        descText = rootView.findViewById(R.id.dialog_desc)
        twoBtnsLayout = rootView.findViewById(R.id.dialog_two_buttons_layout)
        laterBtn = rootView.findViewById(R.id.dialog_later_btn)
        laterBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AnalyticsUtils.trackEvent(AnalyticsUtils.CATEGORY_CLICK, AnalyticsUtils.ACTION_UPGRADE_LATER)
                if (version != null) {
                    // "must_to_newversion" ends the host activity and kills the own process; any
                    // other code tells the host via onCancel and closes the dialog.
                    when (version!!.versionCode) {
                        "must_to_newversion" -> {
                            activity?.finish()
                            android.os.Process.killProcess(android.os.Process.myPid())
                        } else -> {
                            listener?.onCancel()
                            dismissAllowingStateLoss()
                        }
                    }
                }
            }
        })
        forcedBtn = rootView.findViewById(R.id.dialog_forced_btn)
        forcedBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AnalyticsUtils.trackEvent(AnalyticsUtils.CATEGORY_CLICK, AnalyticsUtils.ACTION_UPGRADE_FORCED)
                // dismissAllowingStateLoss does not throw if the host's state is already saved;
                // the dialog closes before the progress dialog is shown.
                dismissAllowingStateLoss()
                if (version != null) {
                    showDownLoadView()
                }
            }
        })
        forcedOnlyBtn = rootView.findViewById(R.id.dialog_forced_btn_only)
        forcedOnlyBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AnalyticsUtils.trackEvent(AnalyticsUtils.CATEGORY_CLICK, AnalyticsUtils.ACTION_UPGRADE_FORCED_ONLY)
                dismissAllowingStateLoss()
                if (version != null) {
                    showDownLoadView()
                }
            }
        })
        if (version != null) {
            subTitleText.text = version!!.tipsTitle
            descText.text = version!!.tipsContext
            // A versionCode other than the two listed leaves both button areas as the layout
            // defines them.
            when (version?.versionCode) {
                "has_new_version" -> {
                    // INVISIBLE keeps the hidden area's space, so the dialog height does not
                    // change between the two cases.
                    forcedOnlyBtn.visibility = View.INVISIBLE
                    twoBtnsLayout.visibility = View.VISIBLE
                }
                "must_to_newversion" -> {
                    forcedOnlyBtn.visibility = View.VISIBLE
                    twoBtnsLayout.visibility = View.INVISIBLE
                }
            }
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)    //返回键无效
        // BACK is consumed and other keys pass through, so with the two calls above the dialog
        // closes only through its buttons.
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true
                }
                return false
            }
        })
        return rootView;
    }

    interface OnUpgradeListener {
        fun onCancel()
    }

    /**
     * Opens ProgressFragment under "progress_dialog_tag" unless one with that tag is already
     * present and not hidden. showNow commits at once, so a second click finds the first dialog.
     */
    fun showDownLoadView() {
        var fragmentManager = activity?.supportFragmentManager
        var fragmentTransaction = fragmentManager?.beginTransaction()
        var fragment = fragmentManager?.findFragmentByTag("progress_dialog_tag")
        if (fragment != null && !fragment.isHidden) {
            return;
        }
        fragmentTransaction?.addToBackStack(null)
        // Create and show the dialog.
        var progressFragment = ProgressFragment.newInstance(version!!)
        progressFragment.showNow(fragmentManager, "progress_dialog_tag")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnUpgradeListener) {
            listener = context

        } else {
            // The host context must implement OnUpgradeListener.
            throw RuntimeException("$context must implement OnUpgradeListener")
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with trackPagePause in onPause under the same page name.
        AnalyticsUtils.trackPageResume("page_upgrade", UpgradeFragment::class.java.simpleName)
    }

    override fun onPause() {
        super.onPause()
        AnalyticsUtils.trackPagePause("page_upgrade", UpgradeFragment::class.java.simpleName)
    }

    companion object {
        @JvmStatic
        fun newInstance(version: Version): UpgradeFragment {
            val fragment = UpgradeFragment()
            val args = Bundle()
            args.putSerializable("version", version)
            fragment.arguments = args
            return fragment
        }
    }


}
