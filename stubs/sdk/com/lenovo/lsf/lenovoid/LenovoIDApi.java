// Stand-in for the Lenovo ID SDK's LenovoIDApi, the sign-in entry point. No Lenovo ID server and no
// sign-in page exist here. The device starts signed out. Only the call that would show the sign-in
// page (getStData with a listener and showUi true) signs in, and it uses a local test account
// created at that moment: user name "lenovoid-test", a random user id and a random st (the ticket).
// The account is kept in the DataCache, where the SDK's own code also keeps the user name, until
// setLogout. Every other call only reads that state.
package com.lenovo.lsf.lenovoid;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.data.DataCache;
import com.lenovo.lsf.lenovoid.userauth.AuthHelper;
import com.lenovo.lsf.lenovoid.userauth.UserAuth;

import java.util.UUID;

public final class LenovoIDApi {

    public static void init(Context context, String rid, OnInitFinishListener listener) {
        listener.onInitFinish();
    }

    public static LOGIN_STATUS getStatus(Context context) {
        return TextUtils.isEmpty(AuthHelper.getUserName(context)) ? LOGIN_STATUS.OFFLINE : LOGIN_STATUS.ONLINE;
    }

    public static String getUserName(Context context) {
        String name = AuthHelper.getUserName(context);
        return name == null ? "" : name;
    }

    /** The st of the signed-in account, or null when signed out. */
    public static String getStData(Context context, String rid) {
        return AuthHelper.getStData(context, rid, false).getSt();
    }

    /** Reports the st; when signed out and showUi is true, signs in the local test account first. */
    public static void getStData(Context context, String rid, OnAuthenListener listener, boolean showUi, Bundle extras) {
        STInfo info = AuthHelper.getStData(context, rid, false);
        if (!info.isStinfo() && showUi) {
            DataCache cache = DataCache.getInstance();
            cache.put(context, AuthHelper.CACHE, AuthHelper.USER_NAME, "lenovoid-test", null);
            cache.put(context, AuthHelper.CACHE, AuthHelper.USER_ID, UUID.randomUUID().toString(), null);
            cache.put(context, AuthHelper.CACHE, AuthHelper.ST, UUID.randomUUID().toString(), null);
            info = AuthHelper.getStData(context, rid, false);
        }
        listener.onFinished(info.isStinfo(), info.isStinfo() ? info.getSt() : info.getErrorCode());
    }

    /** The user id of the signed-in account when st is its st; otherwise "" and an error message. */
    public static AccountInfo getUserId(Context context, String st, String rid) {
        if (st != null && st.equals(getStData(context, rid))) {
            return new AccountInfo(DataCache.getInstance().get(context, AuthHelper.CACHE, AuthHelper.USER_ID), null);
        }
        return new AccountInfo("", "invalid st");
    }

    public static boolean setLogout(Context context) {
        UserAuth.logout(context, AuthHelper.getUserName(context), true);
        return true;
    }
}
