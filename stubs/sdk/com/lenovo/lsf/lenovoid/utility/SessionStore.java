// Stand-in for the Lenovo ID SDK's SessionStore: keeps a one-key registration's key and token in the
// app's SharedPreferences.
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;

public final class SessionStore {

    public static void save(Context context, ServerConnection connection) {
        context.getSharedPreferences("SessionStore", Context.MODE_PRIVATE).edit()
                .putString("key", connection.getKey())
                .putString("token", connection.getToken())
                .apply();
    }
}
