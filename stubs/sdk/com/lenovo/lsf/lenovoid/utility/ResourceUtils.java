// Stand-in for the Lenovo ID SDK's ResourceUtils: looks up the app's resource ids by type and name
// (0 when there is none).
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;

public final class ResourceUtils {

    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(Context context, String type, String name) {
        return getId(context, type, name);
    }
}
