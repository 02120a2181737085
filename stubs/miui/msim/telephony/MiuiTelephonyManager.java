// Stands in for the vendor platform's multi-SIM telephony manager.
package miui.msim.telephony;

import android.content.Context;

import miui.telephony.TelephonyManager;

public class MiuiTelephonyManager {
    private static final MiuiTelephonyManager sInstance = new MiuiTelephonyManager();

    public static MiuiTelephonyManager getInstance(Context context) {
        return sInstance;
    }

    /** IMSI of the SIM in the slot; null when it cannot be identified. */
    public String getSubscriberId(int slot) {
        return TelephonyManager.getDefault().getSubscriberIdForSlot(slot);
    }
}
