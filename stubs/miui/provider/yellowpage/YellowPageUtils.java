// Stands in for the vendor platform's older yellow-page service, which this host does not have.
package miui.provider.yellowpage;

import android.content.Context;

import miui.provider.yellowpage.model.YellowPagePhone;

public class YellowPageUtils {
    /** No yellow-page data here: every number is unknown (null). */
    public static YellowPagePhone getPhoneInfo(Context context, String number, boolean queryNetwork) {
        return null;
    }
}
