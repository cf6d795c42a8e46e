/*
 * Shows a dialog with OK and exit buttons that reports the user's choice to the host activity
 * through CTADialogListener and then dismisses itself. onAttach binds the listener and fails if
 * the host does not implement it. onCreateView wires the buttons and blocks closing by back press
 * or outside touch, so the two buttons are the only way out. Page visibility is reported to
 * analytics in onResume and onPause.
 */
package com.lenovo.blockchain.ui.main

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lenovo.blockchain.R
import com.lenovo.blockchain.util.AnalyticsUtils

class CTAFragment : DialogFragment() {
    private lateinit var mOKButton: TextView
    private lateinit var mExitButton: TextView
    private var listener: CTADialogListener? = null

    interface CTADialogListener {
        fun onCTADialogOk()
        fun onCTADialogExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the title bar; passing 0 as the theme keeps the default theme for that style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.cta_dialog_layout, container, false)

        mOKButton = view.findViewById(R.id.cta_dialog_ok_button)
        mExitButton = view.findViewById(R.id.cta_dialog_exit_button)

        mOKButton.setOnClickListener {
            listener?.onCTADialogOk()
            // Dismissing with state loss allowed lets the dialog close even after the host has
            // saved its state.
            dismissAllowingStateLoss()
        }

        mExitButton.setOnClickListener {
            listener?.onCTADialogExit()
            dismissAllowingStateLoss()
        }

        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // Returning true for KEYCODE_BACK consumes both its down and up events, so back never
        // closes the dialog, while other keys pass through.
        dialog.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener; otherwise attaching throws a
        // RuntimeException.
        if (context is CTADialogListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnUpgradeListener"
            )
        }
    }

    /** 页面追踪 */
    override fun onResume() {
        super.onResume()
        // Tracked under "page_upgrade" with this class's simple name, paired with the pause call
        // below.
        AnalyticsUtils.trackPageResume("page_upgrade",
            CTAFragment::class.java.simpleName)
    }

    override fun onPause() {
        super.onPause()
        AnalyticsUtils.trackPagePause("page_upgrade",
            CTAFragment::class.java.simpleName)
    }

    companion object {
        @JvmStatic
        fun newInstance() = CTAFragment()
    }
}
