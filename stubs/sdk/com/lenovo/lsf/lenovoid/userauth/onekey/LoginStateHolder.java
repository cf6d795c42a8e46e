// Stand-in for the Lenovo ID SDK's LoginStateHolder: the result of a one-key login (st, its time to
// live, user name) that OneKeyRegisterTask sends to the manager's handler.
package com.lenovo.lsf.lenovoid.userauth.onekey;

public final class LoginStateHolder {

    final OneKeyLoginManager manager;
    public String st;
    public String ttl;
    public String userName;

    LoginStateHolder(OneKeyLoginManager manager) {
        this.manager = manager;
    }
}
