// Stands in for the vendor platform's telephony Connection helper.
package miui.telephony;

import android.content.res.Resources;
import android.telecom.TelecomManager;

public class Connection {
    /** The framework's label for a number presentation ("Private number", "Payphone", "Unknown"). */
    public static String getPresentationString(int presentation) {
        Resources res = Resources.getSystem();
        String name = presentation == TelecomManager.PRESENTATION_RESTRICTED ? "private_num"
                : presentation == TelecomManager.PRESENTATION_PAYPHONE ? "payphone" : null;
        int id = name == null ? 0 : res.getIdentifier(name, "string", "android");
        return res.getString(id != 0 ? id : android.R.string.unknownName);
    }
}
