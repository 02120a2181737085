// Stand-in for the record cloud behind the vendor sync SDK: keeps the records uploaded to it, in memory, while the process lives.
package com.xiaomi.opensdk.pdc;

import com.xiaomi.opensdk.pdc.Constants.ConflictType;
import com.xiaomi.opensdk.pdc.Constants.ErrorType;
import com.xiaomi.opensdk.pdc.Constants.RecordStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every change gives the record a new eTag, later than all before it (a time in milliseconds), and
 * moves it to the end of the change order. A delete keeps the record with status DELETED so that
 * downloads pass it on. A download token is the eTag of the last change already handed out.
 */
final class Cloud {
    private static final int PAGE_SIZE = 20;
    private static final Map<String, Cloud> ZONES = new HashMap<String, Cloud>();

    /** In change order: the oldest change first. */
    private final LinkedHashMap<String, SyncRecord> mRecords = new LinkedHashMap<String, SyncRecord>();
    private long mLastETag;

    static synchronized Cloud of(String zone) {
        Cloud cloud = ZONES.get(zone);
        if (cloud == null) {
            cloud = new Cloud();
            ZONES.put(zone, cloud);
        }
        return cloud;
    }

    private SyncRecord store(SyncRecord record, RecordStatus status, JSONObject content) {
        mLastETag = Math.max(mLastETag + 1, System.currentTimeMillis());
        record.eTag = mLastETag;
        record.status = status;
        record.contentJson = SyncRecord.copy(content);
        mRecords.remove(record.id);
        mRecords.put(record.id, record);
        return record.copy();
    }

    synchronized UploadOperation.Result create(String recordId, JSONObject content) {
        SyncRecord record = new SyncRecord();
        record.id = recordId != null ? recordId : "r" + (mLastETag + 1);
        return new UploadOperation.Result(ErrorType.OK, ConflictType.NONE,
                store(record, RecordStatus.NORMAL, content));
    }

    synchronized UploadOperation.Result update(String recordId, JSONObject content, long eTag) {
        SyncRecord record = mRecords.get(recordId);
        if (record == null) {
            return new UploadOperation.Result(ErrorType.NON_RETRIABLE_ERROR, ConflictType.NONE, null);
        }
        if (record.eTag != eTag) {
            return new UploadOperation.Result(ErrorType.OK, ConflictType.ETAG, record.copy());
        }
        return new UploadOperation.Result(ErrorType.OK, ConflictType.NONE,
                store(record, RecordStatus.NORMAL, content));
    }

    synchronized UploadOperation.Result delete(String recordId, long eTag) {
        SyncRecord record = mRecords.get(recordId);
        if (record == null) {
            return new UploadOperation.Result(ErrorType.NON_RETRIABLE_ERROR, ConflictType.NONE, null);
        }
        if (record.eTag != eTag) {
            return new UploadOperation.Result(ErrorType.OK, ConflictType.ETAG, record.copy());
        }
        return new UploadOperation.Result(ErrorType.OK, ConflictType.NONE,
                store(record, RecordStatus.DELETED, record.contentJson));
    }

    synchronized FetchRecordOperation.Result fetch(String recordId) {
        SyncRecord record = mRecords.get(recordId);
        return record == null
                ? new FetchRecordOperation.Result(ErrorType.NON_RETRIABLE_ERROR, null)
                : new FetchRecordOperation.Result(ErrorType.OK, record.copy());
    }

    /** A null token asks for every record; a token the cloud never gave out asks for a resync. */
    synchronized DownloadOperation.Result download(String syncToken) {
        long since;
        try {
            since = syncToken == null ? 0 : Long.parseLong(syncToken);
        } catch (NumberFormatException e) {
            since = -1;
        }
        if (since < 0 || since > mLastETag) {
            return new DownloadOperation.Result(ErrorType.NEED_RESYNC, new ArrayList<SyncRecord>(),
                    0, false);
        }
        List<SyncRecord> page = new ArrayList<SyncRecord>();
        long watermark = since;
        boolean hasMore = false;
        for (SyncRecord record : mRecords.values()) {
            if (record.eTag <= since) {
                continue;
            }
            if (page.size() == PAGE_SIZE) {
                hasMore = true;
                break;
            }
            page.add(record.copy());
            watermark = record.eTag;
        }
        return new DownloadOperation.Result(ErrorType.OK, page, watermark, hasMore);
    }
}
