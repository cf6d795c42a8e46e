// Stand-in for the Lenovo ID SDK's OnAuthenListener: the answer to a sign-in (the st, or an error).
package com.lenovo.lsf.lenovoid;

public interface OnAuthenListener {
    void onFinished(boolean isOk, String result);
}
