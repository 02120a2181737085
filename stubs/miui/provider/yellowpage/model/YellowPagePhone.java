// Stands in for the vendor platform's older yellow-page result.
package miui.provider.yellowpage.model;

public class YellowPagePhone {
    private final String mYellowPageName;
    private final String mTag;
    private final int mMarkedCount;
    private final boolean mUserMarked;

    /** yellowPageName non-null for a known business; tag for a crowd mark. */
    public YellowPagePhone(String yellowPageName, String tag, int markedCount, boolean userMarked) {
        mYellowPageName = yellowPageName;
        mTag = tag;
        mMarkedCount = markedCount;
        mUserMarked = userMarked;
    }

    public boolean isYellowPage() { return mYellowPageName != null; }
    public String getYellowPageName() { return mYellowPageName; }
    public String getTag() { return mTag; }
    public int getMarkedCount() { return mMarkedCount; }
    public boolean isUserMarked() { return mUserMarked; }
}
