/*
 * Shows an untitled dialog that downloads the update package of a Version taken from its arguments
 * and shows progress in a bar. newInstance stores the Version, onCreate reads it back, and
 * onCreateView starts the download through downLoadApk, so a download starts each time the view is
 * created. DownloadManager reports to mDownloadListener: progress moves the bar on the UI thread,
 * while finishing or failing dismisses the dialog. The button and onDestroyView cancel the
 * download.
 */
package com.lenovo.blockchain.ui.main

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.lenovo.blockchain.R
import com.lenovo.blockchain.data.bean.Version
import com.lenovo.blockchain.net.DownloadManager
import com.lenovo.blockchain.ui.BlockChainApplication
import com.lenovo.blockchain.util.ActivityCollector
import com.lenovo.blockchain.util.AnalyticsUtils
import com.lenovo.blockchain.util.Logger

class ProgressFragment : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(version: Version): ProgressFragment {
            val fragment = ProgressFragment()
            val args = Bundle()
            // Passing the Version through arguments lets it survive fragment recreation; Version
            // must be Serializable for this.
            args.putSerializable("version", version)
            fragment.arguments = args
            return fragment
        }
    }

    private var version: Version? = null
    private var downloadManager: DownloadManager? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var bundle: Bundle? = arguments
        // With no arguments, version stays null, so downLoadApk finds no URL and starts nothing.
        if (bundle != null) {
            version = bundle.getSerializable("version") as Version
            Logger.d("version = $version"+"  pagurl = ${version?.packageUrl}")

        }
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_progress, container, false)
        val progressBar:ProgressBar? = view.findViewById(R.id.progressBarLarge)
        // Progress values from the listener are set directly, so they are read against a maximum
        // of 100; for example, 40 fills 40 percent of the bar.
        progressBar?.max = 100;
        // Started before the view is returned, so updateProgressbar finds no view until
        // onCreateView completes and skips any earlier update.
        downLoadApk()
        view.findViewById<TextView>(R.id.dialog_forced_btn_only).setOnClickListener{
            // downloadManager is null when no URL was present, in which case nothing is cancelled.
            downloadManager?.cancel()
            // A forced upgrade can't be skipped, so cancelling closes the app
            if (version?.versionCode == "must_to_newversion"){
                ActivityCollector.finishAll()
            }
            dismissAllowingStateLoss()
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // Consume the back key so the download dialog stays open
        dialog.setOnKeyListener { dialog, keyCode, event -> return@setOnKeyListener keyCode == KeyEvent.KEYCODE_BACK }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The download started with the view ends with it.
        downloadManager?.cancel()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsUtils.trackPageResume("page_upgrade", ProgressFragment::class.java.simpleName)
    }

    override fun onPause() {
        super.onPause()
        AnalyticsUtils.trackPagePause("page_upgrade", ProgressFragment::class.java.simpleName)
    }



    fun downLoadApk(){
        var apkPath = Environment.getExternalStorageDirectory().absolutePath+ "/" + Environment.DIRECTORY_DOWNLOADS+"/liziqianbao.apk"
        Logger.d(apkPath)
        var url = version?.packageUrl
        // A null or empty URL starts no download, and the dialog stays open at zero until the
        // button is pressed.
        if (!TextUtils.isEmpty(url)) {
            downloadManager = DownloadManager(mDownloadListener,url!!)
            downloadManager?.downloadAPK(url, apkPath)
        }
    }

    /**
     * Progress goes through updateProgressbar, which posts to the UI thread; finish and failure
     * dismiss directly.
     */
    private var mDownloadListener: DownloadManager.DownloadListener = object : DownloadManager.DownloadListener {
        override fun onDownloadStart() {
        }

        override fun onDownloadProgress(progress: Int) {
            updateProgressbar(progress)
        }

        override fun onDownloadFinished() {
            Logger.d("download finished")
            dismissAllowingStateLoss()
        }

        override fun onDownloadFailed(info: String) {
            Logger.d(info)
            dismissAllowingStateLoss()
            // The application context is used because the toast follows the dismissal, when the
            // fragment may no longer have a usable context.
            Toast.makeText(BlockChainApplication.context, info, Toast.LENGTH_SHORT).show()

        }
    }



    fun updateProgressbar(progress: Int){
        // When the fragment is detached, activity is null and the update is dropped; the bar is
        // looked up on each call because no field holds it.
        activity?.runOnUiThread {
            val progressBar: ProgressBar? = view?.findViewById(R.id.progressBarLarge)
            progressBar?.setProgress(progress)

        }
    }
}
