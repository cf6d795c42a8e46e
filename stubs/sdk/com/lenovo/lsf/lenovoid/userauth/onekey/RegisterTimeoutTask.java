// Stand-in for the Lenovo ID SDK's RegisterTimeoutTask: when the one-key registration's time limit
// is up, marks it timed out, which ends OneKeyRegisterTask's polling.
package com.lenovo.lsf.lenovoid.userauth.onekey;

import java.util.TimerTask;

final class RegisterTimeoutTask extends TimerTask {

    private final OneKeyRegisterTask task;

    RegisterTimeoutTask(OneKeyRegisterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.timedOut = true;
    }
}
