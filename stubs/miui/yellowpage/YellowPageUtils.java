// Stands in for the vendor platform's yellow-page service, which this host does not have.
package miui.yellowpage;

import android.content.Context;

public class YellowPageUtils {
    /** No yellow-page data here: every number is unknown (null). */
    public static YellowPagePhone getPhoneInfo(Context context, String number, boolean queryNetwork) {
        return null;
    }

    /** On with the caller-identification switch that TURN_ON_SMART_ANTISPAM's screen sets. */
    public static boolean isYellowPageEnable(Context context) {
        return miui.provider.ExtraSettings.System.isCloudAntispamEnable(context);
    }
}
