/*
 * Shows an untitled dialog that lists two titled permission items in coloured HTML text and can be
 * closed only through its two buttons, each of which notifies the host and then dismisses.
 * onAttach requires the host context to implement PermissionDialogListener, so the listener is set
 * before any view or click handler exists. onResume and onPause record page enter and leave events
 * for analytics.
 */
package com.lenovo.blockchain.ui.main

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Html
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lenovo.blockchain.R
import com.lenovo.blockchain.util.AnalyticsUtils

class PermissionFragment : DialogFragment() {
    /**
     * Assigned only in onCreateView, so reading these before the view is built throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOKButton: TextView
    private lateinit var mExitButton: TextView
    private lateinit var mPermissionDialogContent: TextView

    /**
     * Host callback contract; each button press calls exactly one of these, before the dialog is
     * dismissed.
     */
    interface PermissionDialogListener {
        fun onPermissionDialogOk()
        fun onPermissionDialogExit()
    }

    /**
     * Set in onAttach, which throws for a host without the interface, so the safe calls below only
     * skip when the fragment is detached.
     */
    private var listener: PermissionDialogListener? = null

    companion object {
        @JvmStatic
        fun newInstance(): PermissionFragment {
            return PermissionFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, before the dialog is created, so the style takes effect and no title
        // bar is shown.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.permission_dialog_layout, container, false)
        var permissionDialogItem1Title = resources.getString(R.string.permission_dialog_item1_title);
        var permissionDialogItem1Content = resources.getString(R.string.permission_dialog_item1_content);
        var permissionDialogItem2Title = resources.getString(R.string.permission_dialog_item2_title);
        var permissionDialogItem2Content = resources.getString(R.string.permission_dialog_item2_content);
        
        mOKButton = view.findViewById(R.id.permission_dialog_ok_button)
        mExitButton = view.findViewById(R.id.permission_dialog_exit_button)
        mOKButton.setOnClickListener {
            listener?.onPermissionDialogOk()
            // Allowing state loss keeps the dismissal from throwing if the host has already saved
            // its state.
            dismissAllowingStateLoss()
        }
        mExitButton.setOnClickListener {
            listener?.onPermissionDialogExit()
            dismissAllowingStateLoss()
        }

        // Titles are dark (#333333) and contents lighter (#666666), with one break after each
        // title and a blank line between items; the strings are inserted unescaped, so any markup
        // in them is interpreted by Html.fromHtml.
        var permissionDialogContent = "<font color='#333333'>" + permissionDialogItem1Title + "</font>"
        permissionDialogContent += "<br/>"
        permissionDialogContent += "<font color='#666666'>" + permissionDialogItem1Content + "</font>"
        permissionDialogContent += "<br/><br/>"
        permissionDialogContent += "<font color='#333333'>" + permissionDialogItem2Title + "</font>"
        permissionDialogContent += "<br>"
        permissionDialogContent += "<font color='#666666'>" + permissionDialogItem2Content + "</font>"

        mPermissionDialogContent = view.findViewById(R.id.permision_dialog_content)
        mPermissionDialogContent.text = Html.fromHtml(permissionDialogContent)
        // The dialog already exists when onCreateView runs, so it can be configured here.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // Consume the back key so the dialog can only be closed through its buttons
        dialog.setOnKeyListener { dialog, keyCode, event -> return@setOnKeyListener keyCode == KeyEvent.KEYCODE_BACK }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PermissionDialogListener) {
            listener = context
        } else {
            // Fails at attach time rather than at the first click.
            throw RuntimeException(context.toString() + " must implement PermissionDialogListener")
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsUtils.trackPageResume("page_upgrade", PermissionFragment::class.java.simpleName)
    }

    override fun onPause() {
        super.onPause()
        AnalyticsUtils.trackPagePause("page_upgrade", PermissionFragment::class.java.simpleName)
    }

}
