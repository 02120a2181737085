// Stands in for the vendor platform's SubscriptionManager, over Android's own.
package miui.telephony;

import android.app.ActivityThread;

public class SubscriptionManager {
    private static final SubscriptionManager sDefault = new SubscriptionManager();

    public static SubscriptionManager getDefault() {
        return sDefault;
    }

    /** The active subscription in the slot; null when the slot is empty or cannot be read. */
    public SubscriptionInfo getSubscriptionInfoForSlot(int slot) {
        android.telephony.SubscriptionManager sm = ActivityThread.currentApplication()
                .getSystemService(android.telephony.SubscriptionManager.class);
        try {
            android.telephony.SubscriptionInfo info = sm == null ? null
                    : sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
            return info == null ? null : new SubscriptionInfo(info);
        } catch (SecurityException e) {
            return null;
        }
    }
}
