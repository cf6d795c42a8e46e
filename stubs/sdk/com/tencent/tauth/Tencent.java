// Stand-in for the QQ SDK's Tencent: the app never creates one (SharePresenter.mTencent stays
// null), so QQ sharing never runs; the call is here only for the callers to compile.
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

public class Tencent {

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
    }
}
