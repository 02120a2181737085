/*
 * Wraps a SyncFactory bound to a fixed app id and zone, and translates between PhoneListVo rows
 * and server records of type RECORD_TYPE. Every single-record or batch operation sends a request,
 * then writes the server's answer back through PhoneListDatabaseUtils. A success marks the row
 * clean with the returned eTag and record id, and a confirmed delete removes the row. An ETAG
 * conflict replaces only the local eTag, so the row stays dirty and is retried with the server's
 * current tag. downloadAntiSpamRecord pages through server changes using the sync token and
 * watermark persisted in Config.
 */
package com.miui.antispam.service.cloud;

import android.content.Context;
import android.util.Log;

import com.miui.antispam.db.Config;
import com.miui.antispam.db.vo.PhoneListVo;
import com.xiaomi.micloudsdk.pdc.Pdc4SyncServerAdapter;
import com.xiaomi.opensdk.pdc.BatchUploadOperation;
import com.xiaomi.opensdk.pdc.Constants.ConflictType;
import com.xiaomi.opensdk.pdc.Constants.ErrorType;
import com.xiaomi.opensdk.pdc.DownloadOperation;
import com.xiaomi.opensdk.pdc.FetchRecordOperation;
import com.xiaomi.opensdk.pdc.SyncException;
import com.xiaomi.opensdk.pdc.SyncFactory;
import com.xiaomi.opensdk.pdc.SyncRecord;
import com.xiaomi.opensdk.pdc.UploadOperation;

import java.util.ArrayList;
import java.util.List;

import miui.cloud.CloudSyncUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiSpamSyncMaster {
    private static final String TAG = "AntiSpamSyncAdapter";
    private static final String APP_ID = "pcb";
    private static final String RECORD_TYPE = "block";
    private static final String RECORD_ZONE_ID = "default";

    /**
     * Built once per instance; the adapter creates a fresh instance for every sync.
     */
    private SyncFactory mSyncFactory;

    public AntiSpamSyncMaster() {
        mSyncFactory = new SyncFactory(new Pdc4SyncServerAdapter(APP_ID, RECORD_ZONE_ID));
    }

    /**
     * The record is created with no id or eTag. On OK, the server's copy is parsed and written
     * back to the local row; any other error type is only logged, so the row stays dirty for a
     * later sync.
     */
    public void addAntiSpamRecord(Context context, PhoneListVo phonelistVo) throws JSONException, SyncException {
        JSONObject json = SyncUtils.buildAntiSpamJson(phonelistVo);
        //用于新建单条Record
        UploadOperation.Result result = mSyncFactory.create(RECORD_TYPE, null,null, null, json);
        if ( result.getErrorType() == ErrorType.OK) {
            PhoneListVo newItem = SyncUtils.resolveSingleRecord(result.getRecord());
            // Parsed server records carry no local _id, so the id of the row being uploaded is
            // copied over before the database update targets it.
            newItem.setId(phonelistVo.getId());
            PhoneListDatabaseUtils.updateSingleAfterUpload(context.getContentResolver(), newItem);
        } else {
            switch(result.getErrorType()){
            case RETRIABLE_ERROR:
                long retryTime = result.getRetryTime();
                break;
            default:
                break;
            }
            Log.e(TAG, "ErrorType = " + result.getErrorType());
        }
    }

    public void updateAntiSpamRecord(Context context, PhoneListVo item) throws JSONException, SyncException {
        JSONObject newAntiSpamJson = SyncUtils.buildAntiSpamJson(item);
        //用于更新单条Record.
        UploadOperation.Result result = mSyncFactory.update(RECORD_TYPE, item.getRecordId(),
                null, null, newAntiSpamJson, Long.parseLong(item.getETag()));
        if (result.getErrorType() == ErrorType.OK) {
            ConflictType con = result.getConflictType();
            // On a conflict, the server's current record is used instead, so its eTag can be
            // stored locally.
            SyncRecord record =  ((con == ConflictType.NONE)? result.getRecord() : result.getConflictRecord());
            PhoneListVo newItem = SyncUtils.resolveSingleRecord(record);
            newItem.setId(item.getId());
            if ((result.getConflictType() == ConflictType.NONE)) {
                PhoneListDatabaseUtils.updateSingleAfterUpload(context.getContentResolver(), newItem);
            } else if(result.getConflictType() == ConflictType.ETAG) {
                // Only the eTag is replaced; sync_dirty is left unchanged, so the next upload
                // resends this edit against the server's current version. Other conflict types are
                // only logged.
                PhoneListDatabaseUtils.updateeTagWhenConflict(context.getContentResolver(), item.getId(),newItem.getETag());
            } else {
                Log.e(TAG, "ConflictType = " + result.getConflictType());
            }
        } else {
            Log.e(TAG, "ErrorType = " + result.getErrorType());
        }
    }

    public void removeAntiSpamRecord(Context context, PhoneListVo item) throws JSONException, SyncException {
        //用于删除单条Record.
        UploadOperation.Result result = mSyncFactory.delete(RECORD_TYPE, item.getRecordId(), Long.parseLong(item.getETag()));
        if (result.getErrorType() == ErrorType.OK) {
            ConflictType con = result.getConflictType();
            SyncRecord record =  ((con == ConflictType.NONE)? result.getRecord() : result.getConflictRecord());
            PhoneListVo deletedRecord = SyncUtils.resolveSingleRecord(record);
            deletedRecord.setId(item.getId());
            if (result.getConflictType() == ConflictType.NONE) {
                // The local row is physically deleted only after the server confirms the delete
                // with no conflict.
                PhoneListDatabaseUtils.updateSingleAfterDelete(context.getContentResolver(),deletedRecord);
            }  else if(result.getConflictType() == ConflictType.ETAG) {
                PhoneListDatabaseUtils.updateeTagWhenConflict(context.getContentResolver(), item.getId(),deletedRecord.getETag());
            } else {
                Log.e(TAG, "ConflictType = " + result.getConflictType());
            }
        } else {
            Log.e(TAG, "ErrorType = " + result.getErrorType());
        }
    }

    /**
     * Sends every item in one batch request, then pairs sub-result i with list item i, so results
     * are taken to be in the order the operations were added. An empty or null list makes no
     * request.
     */
    public void syncBatchOperations(Context context, List<PhoneListVo> list) throws JSONException, SyncException {

        if(list == null || list.size() == 0 ){
            return;
        }
        BatchUploadOperation batchOps = mSyncFactory.newBatchUploadOp();
        Log.i(TAG, "upload item count = " + list.size());
        JSONObject json;
        for (int i = 0; i < list.size(); i++) {
            // JSON is built for every item, including deletes, whose operation does not take it.
            json = SyncUtils.buildAntiSpamJson(list.get(i));
            UploadOperation op = null;
            // sync_dirty: 0 新建, 2 更新, 其他为删除
            if (list.get(i).getSyncDirty() == 0) {
                op = mSyncFactory.newCreateOp(RECORD_TYPE, null, null, null, json);
            } else if (list.get(i).getSyncDirty() == 2) {
                op = mSyncFactory.newUpdateOp(RECORD_TYPE, list.get(i).getRecordId(),null, null, json, Long.parseLong(list.get(i).getETag()));
            } else {
                op = mSyncFactory.newDeleteOp(RECORD_TYPE, list.get(i).getRecordId(),Long.parseLong(list.get(i).getETag()));
            }
            batchOps.add(op);
        }

        // A single network call covers the whole batch.
        BatchUploadOperation.Result result = batchOps.execute();
        Log.i(TAG, "result count = " + result.getSubResultCount());
        for (int i = 0; i < result.getSubResultCount(); i++) {
            if (result.getSubResultAt(i).getErrorType() == ErrorType.OK) {
                SyncRecord record;
                ConflictType con = result.getSubResultAt(i).getConflictType();
                record = ((con == ConflictType.NONE) ? result.getSubResultAt(i).getRecord()
                        : result.getSubResultAt(i).getConflictRecord());
                PhoneListVo newItem = SyncUtils.resolveSingleRecord(record);
                if(newItem == null){
                    Log.i(TAG, " newItem("+i+") is null !");
                    continue;
                }
                newItem.setId(list.get(i).getId());
                if (list.get(i).getSyncDirty() == 2) {
                    if ((result.getSubResultAt(i).getConflictType() == ConflictType.NONE)) {
                        PhoneListDatabaseUtils.updateSingleAfterUpload(context.getContentResolver(), newItem);
                     } else if (result.getSubResultAt(i).getConflictType() == ConflictType.ETAG) {
                        PhoneListDatabaseUtils.updateeTagWhenConflict(context.getContentResolver(), list.get(i).getId(), newItem.getETag());
                    } else {
                        Log.e(TAG, "ConflictType = " + result.getSubResultAt(i).getConflictType());
                    }
                } else if (list.get(i).getSyncDirty() == 0){
                    PhoneListDatabaseUtils.updateSingleAfterUpload(context.getContentResolver(), newItem);
                } else {
                    if((result.getSubResultAt(i).getConflictType() == ConflictType.NONE)) {
                        PhoneListDatabaseUtils.updateSingleAfterDelete(context.getContentResolver(), newItem);
                    } else if(result.getSubResultAt(i).getConflictType() == ConflictType.ETAG) {
                        PhoneListDatabaseUtils.updateeTagWhenConflict(context.getContentResolver(), list.get(i).getId(), newItem.getETag());
                    } else {
                        Log.e(TAG, "ConflictType = " + result.getSubResultAt(i).getConflictType());
                    }
                }
            } else {
                Log.e(TAG, "ErrorType = " + result.getSubResultAt(i).getErrorType());
            }
        }
    }

    /**
     * On OK, this overwrites the row's eTag and record id and marks it clean; any other error type
     * is silently ignored.
     */
    public void fetchAntiSpamRecord(Context context, PhoneListVo antispam) throws JSONException, SyncException{

        FetchRecordOperation.Result result = mSyncFactory.fetchRecord(antispam.getRecordId());
        if (result.getErrorType() == ErrorType.OK) {
            PhoneListVo newItem = SyncUtils.resolveSingleRecord(result.getRecord());
            newItem.setId(antispam.getId());
            PhoneListDatabaseUtils.updateSingleAfterUpload(context.getContentResolver(),newItem);
        }
    }

    /**
     * Pages through server changes until hasMore is false. Each page is applied to the database,
     * and its token and watermark are persisted before the next request, so an interrupted
     * download resumes after the last applied page.
     */
    public void downloadAntiSpamRecord(String syncToken, Context context) throws SyncException, JSONException{
        ArrayList<PhoneListVo> tempList = new ArrayList<PhoneListVo>();
        long waterMark = Config.getWaterMark();
        DownloadOperation.Result result;
        // This allows one NEED_RESYNC restart. The first NEED_RESYNC sees 1, continues and leaves
        // 0; a second one sees 0 and returns. The restart only happens if that result reports
        // hasMore.
        int reSyncNum = 1;

        do {
            Log.i(TAG, "download: syncToken = " + syncToken);
            result = mSyncFactory.download(syncToken);
            if (result.getErrorType() == ErrorType.OK) {
                // An unchanged watermark means the server has nothing newer than the local data,
                // so nothing from this page is applied.
                if (waterMark == result.getWatermark()) {
                    //本地数据库已经同步服务器的最新数据，执行完毕，退出
                    return;
                }

                for (int i = 0; i < result.getRecordCount(); i++) {
                    tempList.add(SyncUtils.resolveSingleRecord(result.getRecordAt(i)));
                }

                //数据库同步
                PhoneListDatabaseUtils.updateLocalDB(context, tempList);
                // The list is cleared so that each page's records are applied exactly once.
                tempList.clear();

                //获取下次同步的参数
                syncToken = result.getSyncToken();
                waterMark = result.getWatermark();

                //保存同步参数
                Config.setSyncToken(syncToken);
                Config.setWaterMark(waterMark);

                Log.i(TAG, "record syncToken = " + syncToken + ";waterMark = " + waterMark);

                // The new watermark is also published as the sync tag under a fixed key.
                CloudSyncUtils.setSyncTag(context, "micloud.kit.pcb.default.sync", String.valueOf(waterMark));

            } else if (result.getErrorType() == ErrorType.NEED_RESYNC) {
                // Clearing the token and zeroing the watermark makes the next request a full
                // download. Local rows are not cleared here.
                syncToken = null;
                waterMark = 0;
                Config.setSyncToken(null);
                Config.setWaterMark(waterMark);

                if(reSyncNum-- <= 0) {
                    //限制重新同步次数，防止while死循环
                    return;
                }
                Log.i(TAG, "download  should resync !");

            } else {
                // Any other error ends the download without throwing, so the adapter still goes on
                // to upload.
                Log.e(TAG, "ErrorType() = " + result.getErrorType());
                return;
            }
            Log.i(TAG, "hasMore = " + result.hasMore());
        } while (result.hasMore());
    }
}
