// Stand-in for the Weibo SDK's WbShareHandler: hands a share to Weibo (com.sina.weibo) and reads
// Weibo's answer. As Weibo does, the answer comes back to the sharing activity as a new intent
// (onNewIntent), which doResultIntent reports to the callback: success when the share was handed to
// an installed Weibo, failure otherwise.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private static final String EXTRA_SHARE_SUCCESS = "_weibo_resp_share_success";

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        boolean installed = true;
        try {
            activity.getPackageManager().getPackageInfo("com.sina.weibo", 0);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        Intent intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_SHARE_SUCCESS, installed);
        activity.startActivity(intent);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent != null && intent.getBooleanExtra(EXTRA_SHARE_SUCCESS, false)) {
            callback.onWbShareSuccess();
        } else {
            callback.onWbShareFail();
        }
    }
}
