// Stands in for the vendor platform's CallerInfo.
package miui.telephony;

import android.telecom.TelecomManager;

public class CallerInfo {
    /** The call log's stand-in numbers: "-1" unknown, "-2" private, "-3" payphone. */
    public static int getPresentation(String number) {
        if ("-2".equals(number)) {
            return TelecomManager.PRESENTATION_RESTRICTED;
        } else if ("-3".equals(number)) {
            return TelecomManager.PRESENTATION_PAYPHONE;
        } else if ("-1".equals(number)) {
            return TelecomManager.PRESENTATION_UNKNOWN;
        }
        return TelecomManager.PRESENTATION_ALLOWED;
    }
}
