// Stand-in for the Lenovo ID SDK's LOGIN_STATUS: whether an account is signed in.
package com.lenovo.lsf.lenovoid;

public enum LOGIN_STATUS {
    ONLINE,
    OFFLINE
}
