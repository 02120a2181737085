// Stands in for the vendor platform's SubscriptionInfo, over Android's own.
package miui.telephony;

public class SubscriptionInfo {
    private final android.telephony.SubscriptionInfo mInfo;

    SubscriptionInfo(android.telephony.SubscriptionInfo info) {
        mInfo = info;
    }

    public CharSequence getDisplayName() {
        return mInfo.getDisplayName();
    }

    public int getSlotId() {
        return mInfo.getSimSlotIndex();
    }

    int getSubscriptionId() {
        return mInfo.getSubscriptionId();
    }
}
