// Stand-in for the Lenovo ID SDK's RegisterUtil: account requests to the Lenovo ID server (account
// check, verification codes, password check, change and reset, one-key registration). No server is
// reached: the int requests answer NO_NETWORK (-1), the string ones a "no network" error code, and
// no one-key connection is made (null).
package com.lenovo.lsf.lenovoid.net;

import android.content.Context;

import com.lenovo.lsf.lenovoid.utility.ServerConnection;

public final class RegisterUtil {

    private static final int NO_NETWORK = -1;
    private static final String NO_NETWORK_ERROR = "USS-0-NO-NETWORK";

    public static int checkAccount(Context context, String account) {
        return NO_NETWORK;
    }

    public static int requestVerifyCode(Context context, String account, int accountType, String countryCode,
                                        String unused, String captchaId, String captchaCode) {
        return NO_NETWORK;
    }

    public static int resetPassword(Context context, String account, int accountType, String verifyCode,
                                    String password, String countryCode) {
        return NO_NETWORK;
    }

    public static int changePassword(Context context, String oldPassword, String newPassword, String account) {
        return NO_NETWORK;
    }

    /** Null when the password is accepted, an error code otherwise. */
    public static String checkPassword(Context context, String account, String password, String rid, String st) {
        return NO_NETWORK_ERROR;
    }

    public static ServerConnection getOneKeyConnection(Context context) {
        return null;
    }

    public static String getOneKeyRegisterResult(Context context, String key) {
        return NO_NETWORK_ERROR;
    }
}
