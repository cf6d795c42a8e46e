// Stand-in for the Lenovo ID SDK's ThirdSsoCallback: the outcome of a third-party (SSO) login.
package com.lenovo.lsf.lenovoid.userauth.onekey;

import android.content.Intent;

public interface ThirdSsoCallback {
    void onLoginResult(boolean success, String result);

    void onRegisterRequired(Intent intent);
}
