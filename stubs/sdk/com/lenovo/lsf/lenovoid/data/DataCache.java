// Stand-in for the Lenovo ID SDK's DataCache: keeps string values in the app's SharedPreferences,
// one preferences file per name. A null value removes the key.
package com.lenovo.lsf.lenovoid.data;

import android.content.Context;

public final class DataCache {

    private static final DataCache INSTANCE = new DataCache();

    public static DataCache getInstance() {
        return INSTANCE;
    }

    /** The last argument is not used (the callers pass null). */
    public void put(Context context, String file, String key, String value, Object unused) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public String get(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }
}
