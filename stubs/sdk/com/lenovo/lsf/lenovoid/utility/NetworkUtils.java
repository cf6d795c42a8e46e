// Stand-in for the Lenovo ID SDK's NetworkUtils. None of its callers runs in this app, so each method
// answers the plainest value (0, false, null).
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;

public final class NetworkUtils {

    public static int getAccountType(Context context, String account) {
        return 0;
    }

    public static int getAccountTypeByFormat(String account) {
        return 0;
    }

    public static boolean isErrorCode(String code) {
        return false;
    }

    public static String getOneKeyCountKey() {
        return null;
    }

    public static int getOneKeyCount(Context context) {
        return 0;
    }

    public static boolean isPermissionRequired(Context context) {
        return false;
    }
}
