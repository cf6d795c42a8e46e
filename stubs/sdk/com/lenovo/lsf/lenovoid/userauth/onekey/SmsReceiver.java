// Stand-in for the Lenovo ID SDK's SmsReceiver: hears whether the one-key registration SMS was sent;
// when it was not, the one-key login fails (2006).
package com.lenovo.lsf.lenovoid.userauth.onekey;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SmsReceiver extends BroadcastReceiver {

    private final OneKeyLoginManager manager;

    SmsReceiver(OneKeyLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (getResultCode() != Activity.RESULT_OK) {
            manager.postResult(2006, "send sms failed");
        }
    }
}
