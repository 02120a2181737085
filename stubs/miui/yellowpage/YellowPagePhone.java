// Stands in for the vendor platform's yellow-page result (caller id and crowd marks of a number).
package miui.yellowpage;

public class YellowPagePhone {
    private final String mNumber;
    private final String mYellowPageName;
    private final String mTag;
    private final int mCid;
    private final int mProviderId;
    private final int mMarkedCount;
    private final boolean mUserMarked;

    /** yellowPageName non-null for a known business; tag and cid for a crowd mark. */
    public YellowPagePhone(String number, String yellowPageName, String tag, int cid, int providerId,
            int markedCount, boolean userMarked) {
        mNumber = number;
        mYellowPageName = yellowPageName;
        mTag = tag;
        mCid = cid;
        mProviderId = providerId;
        mMarkedCount = markedCount;
        mUserMarked = userMarked;
    }

    public String getNumber() { return mNumber; }
    public boolean isYellowPage() { return mYellowPageName != null; }
    public String getYellowPageName() { return mYellowPageName; }
    public String getTag() { return mTag; }
    public int getCid() { return mCid; }
    public int getAntispamProviderId() { return mProviderId; }
    public int getMarkedCount() { return mMarkedCount; }
    public boolean isUserMarked() { return mUserMarked; }
}
