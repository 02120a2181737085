// Stand-in for the vendor cloud SDK's record-server adapter: names the app and zone whose records a SyncFactory reaches.
package com.xiaomi.micloudsdk.pdc;

public class Pdc4SyncServerAdapter {
    private final String mAppId;
    private final String mRecordZoneId;

    public Pdc4SyncServerAdapter(String appId, String recordZoneId) {
        mAppId = appId;
        mRecordZoneId = recordZoneId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getRecordZoneId() {
        return mRecordZoneId;
    }
}
