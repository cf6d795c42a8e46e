// Stand-in for the Lenovo ID SDK's SmsReceiver. Nothing starts one-key login here, so it does nothing.
package com.lenovo.lsf.lenovoid.userauth.onekey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SmsReceiver extends BroadcastReceiver {

    SmsReceiver(OneKeyLoginManager manager) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
