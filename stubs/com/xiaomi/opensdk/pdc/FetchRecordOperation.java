// Stand-in for the vendor sync SDK's FetchRecordOperation: one record read from the record cloud.
package com.xiaomi.opensdk.pdc;

public class FetchRecordOperation {

    public static class Result {
        private final Constants.ErrorType mErrorType;
        private final SyncRecord mRecord;

        Result(Constants.ErrorType errorType, SyncRecord record) {
            mErrorType = errorType;
            mRecord = record;
        }

        public Constants.ErrorType getErrorType() {
            return mErrorType;
        }

        public SyncRecord getRecord() {
            return mRecord;
        }
    }
}
