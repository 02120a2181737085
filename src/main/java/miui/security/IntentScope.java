/*
 * Holds phone and messaging package names and restricts an intent to one target package.
 */
package miui.security;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class IntentScope {
    public static String PACKAGE_NAME_PHONE = null;

    public static final String PACKAGE_NAME_MMS = "com.android.mms";

    public static Intent processIntentScope(Context context, Intent intent, String packageName) {
        // A null intent is returned as null; otherwise the same object comes back with its package
        // set.
        if (intent != null) {
            intent.setPackage(packageName);
        }
        return intent;
    }

    static {
        // API levels above KITKAT_WATCH (20) get the telecom package; 20 and below get the phone
        // package.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            PACKAGE_NAME_PHONE = "com.android.server.telecom";
        } else {
            PACKAGE_NAME_PHONE = "com.android.phone";
        }
    }
}
