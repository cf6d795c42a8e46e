// Stand-in for the QQ SDK's Tencent: shares to QQ. The share is handed over when QQ
// (com.tencent.mobileqq) is installed and completes with the parameters given; otherwise it fails.
package com.tencent.tauth;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-1, "QQ is not installed"));
            return;
        }
        listener.onComplete(params);
    }
}
