// Stand-in for the vendor sync SDK's UploadOperation: one create, update or delete sent to the record cloud.
package com.xiaomi.opensdk.pdc;

import org.json.JSONObject;

public class UploadOperation {
    static final int CREATE = 0;
    static final int UPDATE = 1;
    static final int DELETE = 2;

    private final Cloud mCloud;
    private final int mKind;
    private final String mRecordId;
    private final JSONObject mContent;
    private final long mETag;

    UploadOperation(Cloud cloud, int kind, String recordId, JSONObject content, long eTag) {
        mCloud = cloud;
        mKind = kind;
        mRecordId = recordId;
        mContent = content;
        mETag = eTag;
    }

    Result run() {
        switch (mKind) {
            case CREATE:
                return mCloud.create(mRecordId, mContent);
            case UPDATE:
                return mCloud.update(mRecordId, mContent, mETag);
            default:
                return mCloud.delete(mRecordId, mETag);
        }
    }

    public static class Result {
        private final Constants.ErrorType mErrorType;
        private final Constants.ConflictType mConflictType;
        private final SyncRecord mRecord;

        Result(Constants.ErrorType errorType, Constants.ConflictType conflictType, SyncRecord record) {
            mErrorType = errorType;
            mConflictType = conflictType;
            mRecord = record;
        }

        public Constants.ErrorType getErrorType() {
            return mErrorType;
        }

        public Constants.ConflictType getConflictType() {
            return mConflictType;
        }

        /** The record as stored after the operation; null on a conflict. */
        public SyncRecord getRecord() {
            return mConflictType == Constants.ConflictType.NONE ? mRecord : null;
        }

        /** The cloud's current record when the operation conflicted with it. */
        public SyncRecord getConflictRecord() {
            return mConflictType == Constants.ConflictType.NONE ? null : mRecord;
        }

        /** Milliseconds to wait before a retry; this cloud never asks for one. */
        public long getRetryTime() {
            return 0;
        }
    }
}
