// Stand-in for the Lenovo ID SDK's ProgressDialog helper: one Android progress dialog at a time,
// showing a string resource.
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;

public final class ProgressDialog {

    private static android.app.ProgressDialog dialog;

    public static void show(Context context, int messageId) {
        dismiss();
        dialog = android.app.ProgressDialog.show(context, null, context.getString(messageId));
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
