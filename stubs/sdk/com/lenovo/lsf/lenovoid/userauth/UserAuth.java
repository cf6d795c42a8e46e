// Stand-in for the Lenovo ID SDK's UserAuth: sign-in requests to the Lenovo ID server. No server is
// reached: logins and ticket requests fail with a "no network" error code. Logout only signs the
// account out on the device.
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.net.LoginResponse;

public final class UserAuth {

    private static final String NO_NETWORK = "USS-0-NO-NETWORK";

    public static LoginResponse login(Context context, String account, String password, int accountType,
                                      boolean oneKey, String rid) {
        return new LoginResponse(NO_NETWORK);
    }

    public static LoginResponse thirdPartyLogin(Context context, String accessToken, String appKey, String thirdName) {
        return new LoginResponse(NO_NETWORK);
    }

    public static STInfo getStInfo(Context context, String rid, String userName, String unused,
                                   String packageName, String sign) {
        return new STInfo(null, null, NO_NETWORK);
    }

    public static String getSt(Context context, String rid, String userName, String packageName, String sign) {
        return NO_NETWORK;
    }

    /** Signs userName out on the device when it is the signed-in account; notifyServer is not used. */
    public static void logout(Context context, String userName, boolean notifyServer) {
        if (userName == null || !userName.equals(AuthHelper.getUserName(context))) {
            return;
        }
        DataCache cache = DataCache.getInstance();
        cache.put(context, AuthHelper.CACHE, AuthHelper.USER_NAME, null, null);
        cache.put(context, AuthHelper.CACHE, AuthHelper.USER_ID, null, null);
        cache.put(context, AuthHelper.CACHE, AuthHelper.ST, null, null);
    }
}
