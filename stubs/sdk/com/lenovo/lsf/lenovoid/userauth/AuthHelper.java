// Stand-in for the Lenovo ID SDK's AuthHelper: reads the signed-in account kept on the device (in the
// DataCache, see LenovoIDApi). A ticket (st) is only answered for the signed-in account; no server is
// asked, and the stand-in's st has no time to live (null).
package com.lenovo.lsf.lenovoid.userauth;

import android.content.Context;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.data.DataCache;

public final class AuthHelper {

    public static final String CACHE = "DataCache";
    public static final String USER_NAME = "UserName";
    public static final String USER_ID = "UserId";
    public static final String ST = "st";

    private static final String NOT_LOGGED_IN = "USS-NOT-LOGGED-IN";

    /** The signed-in user name, or null. */
    public static String getUserName(Context context) {
        return DataCache.getInstance().get(context, CACHE, USER_NAME);
    }

    /** The signed-in account's st, whatever the realm; renew is not used. */
    public static STInfo getStData(Context context, String rid, boolean renew) {
        String st = DataCache.getInstance().get(context, CACHE, ST);
        return st != null ? new STInfo(st, null, null) : new STInfo(null, null, NOT_LOGGED_IN);
    }

    /** As getStData, when userName is the signed-in account. */
    public static STInfo getStDataForAccount(Context context, String rid, String userName, boolean renew,
                                             boolean useDefaultAccount) {
        if (userName == null || !userName.equals(getUserName(context))) {
            return new STInfo(null, null, NOT_LOGGED_IN);
        }
        return getStData(context, rid, renew);
    }
}
