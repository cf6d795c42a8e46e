// Stand-in for the Lenovo ID SDK's SessionStore. Nothing starts one-key login here, so it does nothing.
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;

public final class SessionStore {

    public static void save(Context context, ServerConnection connection) {
    }
}
