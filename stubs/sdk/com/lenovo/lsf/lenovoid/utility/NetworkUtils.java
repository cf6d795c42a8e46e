// Stand-in for the Lenovo ID SDK's NetworkUtils. No server is asked for an account's type (0,
// unknown); by its format an account is 1 when it is all digits (a phone number) and 2 otherwise. An
// error code is one that starts with "USS". The one-key attempt count lives in the system settings.
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

public final class NetworkUtils {

    public static int getAccountType(Context context, String account) {
        return 0;
    }

    public static int getAccountTypeByFormat(String account) {
        return TextUtils.isDigitsOnly(account) ? 1 : 2;
    }

    public static boolean isErrorCode(String code) {
        return code != null && code.startsWith("USS");
    }

    public static String getOneKeyCountKey() {
        return "lenovoid_onekey_count";
    }

    public static int getOneKeyCount(Context context) {
        return Settings.System.getInt(context.getContentResolver(), getOneKeyCountKey(), 0);
    }

    /** Whether the SMS callback permission exists on the device, so a receiver can require it. */
    public static boolean isPermissionRequired(Context context) {
        try {
            context.getPackageManager().getPermissionInfo("com.lenovo.lsf.permission.sms_callback", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
