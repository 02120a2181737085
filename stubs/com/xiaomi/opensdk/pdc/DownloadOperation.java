// Stand-in for the vendor sync SDK's DownloadOperation: a page of record-cloud changes.
package com.xiaomi.opensdk.pdc;

import java.util.List;

public class DownloadOperation {

    public static class Result {
        private final Constants.ErrorType mErrorType;
        private final List<SyncRecord> mRecords;
        private final long mWatermark;
        private final boolean mHasMore;

        Result(Constants.ErrorType errorType, List<SyncRecord> records, long watermark,
                boolean hasMore) {
            mErrorType = errorType;
            mRecords = records;
            mWatermark = watermark;
            mHasMore = hasMore;
        }

        public Constants.ErrorType getErrorType() {
            return mErrorType;
        }

        public int getRecordCount() {
            return mRecords.size();
        }

        public SyncRecord getRecordAt(int index) {
            return mRecords.get(index);
        }

        /** The eTag of the last change in this page: every change up to it has been handed out. */
        public long getWatermark() {
            return mWatermark;
        }

        /** The token that asks for the changes after this page. */
        public String getSyncToken() {
            return String.valueOf(mWatermark);
        }

        public boolean hasMore() {
            return mHasMore;
        }
    }
}
