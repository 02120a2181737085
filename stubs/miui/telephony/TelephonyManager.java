// Stands in for the vendor platform's multi-SIM TelephonyManager, over Android's own.
package miui.telephony;

import android.app.ActivityThread;
import android.content.Context;

public class TelephonyManager {
    private static TelephonyManager sDefault;
    private final Context mContext;

    private TelephonyManager(Context context) {
        mContext = context;
    }

    public static synchronized TelephonyManager getDefault() {
        if (sDefault == null) {
            sDefault = new TelephonyManager(ActivityThread.currentApplication());
        }
        return sDefault;
    }

    private android.telephony.TelephonyManager tm() {
        return mContext.getSystemService(android.telephony.TelephonyManager.class);
    }

    public int getPhoneCount() {
        return tm().getActiveModemCount();
    }

    /** IMSI of the default SIM; null when there is none or the app may not read it. */
    public String getSubscriberId() {
        try {
            return tm().getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** IMSI of the SIM in the slot; null when the slot is empty or the app may not read it. */
    public String getSubscriberIdForSlot(int slot) {
        SubscriptionInfo info = SubscriptionManager.getDefault().getSubscriptionInfoForSlot(slot);
        if (info == null) {
            return null;
        }
        try {
            return tm().createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
