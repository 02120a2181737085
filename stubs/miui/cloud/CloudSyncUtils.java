// Stands in for the vendor platform's cloud-sync helper.
package miui.cloud;

import android.content.Context;

public class CloudSyncUtils {
    /** Records the sync watermark under its tag. */
    public static void setSyncTag(Context context, String tag, String value) {
        context.getSharedPreferences("cloud_sync_tags", Context.MODE_PRIVATE).edit().putString(tag, value).apply();
    }
}
