// Stand-in for the Lenovo ID SDK's RegisterTimeoutTask. Nothing starts one-key login here, so it does
// nothing.
package com.lenovo.lsf.lenovoid.userauth.onekey;

import java.util.TimerTask;

final class RegisterTimeoutTask extends TimerTask {

    RegisterTimeoutTask(OneKeyRegisterTask task) {
    }

    @Override
    public void run() {
    }
}
