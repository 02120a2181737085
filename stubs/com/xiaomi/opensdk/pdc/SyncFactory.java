// Stand-in for the vendor sync SDK's SyncFactory: the client of the record cloud (an in-memory one here, see Cloud).
package com.xiaomi.opensdk.pdc;

import com.xiaomi.micloudsdk.pdc.Pdc4SyncServerAdapter;

import org.json.JSONObject;

/** The record type and the two extra string fields are taken but not kept: this cloud holds one kind of record. */
public class SyncFactory {
    private final Cloud mCloud;

    public SyncFactory(Pdc4SyncServerAdapter adapter) {
        mCloud = Cloud.of(adapter.getAppId() + "/" + adapter.getRecordZoneId());
    }

    public UploadOperation.Result create(String recordType, String recordId, String extra1,
            String extra2, JSONObject content) throws SyncException {
        return newCreateOp(recordType, recordId, extra1, extra2, content).run();
    }

    public UploadOperation.Result update(String recordType, String recordId, String extra1,
            String extra2, JSONObject content, long eTag) throws SyncException {
        return newUpdateOp(recordType, recordId, extra1, extra2, content, eTag).run();
    }

    public UploadOperation.Result delete(String recordType, String recordId, long eTag)
            throws SyncException {
        return newDeleteOp(recordType, recordId, eTag).run();
    }

    public FetchRecordOperation.Result fetchRecord(String recordId) throws SyncException {
        return mCloud.fetch(recordId);
    }

    /** Pages of the changes after the token, oldest first; a null token starts from the beginning. */
    public DownloadOperation.Result download(String syncToken) throws SyncException {
        return mCloud.download(syncToken);
    }

    public BatchUploadOperation newBatchUploadOp() {
        return new BatchUploadOperation();
    }

    public UploadOperation newCreateOp(String recordType, String recordId, String extra1,
            String extra2, JSONObject content) {
        return new UploadOperation(mCloud, UploadOperation.CREATE, recordId, content, 0);
    }

    public UploadOperation newUpdateOp(String recordType, String recordId, String extra1,
            String extra2, JSONObject content, long eTag) {
        return new UploadOperation(mCloud, UploadOperation.UPDATE, recordId, content, eTag);
    }

    public UploadOperation newDeleteOp(String recordType, String recordId, long eTag) {
        return new UploadOperation(mCloud, UploadOperation.DELETE, recordId, null, eTag);
    }
}
