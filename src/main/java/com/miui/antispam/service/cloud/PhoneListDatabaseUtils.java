/*
 * Applies sync results to the ExtraTelephony.Phonelist provider, whose rows track sync state in
 * sync_dirty, e_tag, record_id and location. sync_dirty is 3 after a row is written from a server
 * result and 0 for a row waiting to be created. location is 1 for rows inserted from a download,
 * and rows with 0 are treated as locally owned. Upload results are written by local _id.
 * Downloaded records are matched by record_id in updateLocalDB. clearSyncedPhoneList resets the
 * table and the Config sync state when the account changes.
 */
package com.miui.antispam.service.cloud;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.miui.antispam.db.Config;
import com.miui.antispam.db.vo.PhoneListVo;
import com.miui.antispam.util.AntiSpamUtils;
import com.xiaomi.opensdk.pdc.Constants.RecordStatus;

import java.util.ArrayList;

import miui.provider.ExtraTelephony;

public class PhoneListDatabaseUtils {
    private static final String TAG = "AntiSpamSyncAdapter" ;

    //成功上传同步，更新本地单条数据
    public static void updateSingleAfterUpload(ContentResolver resolver,
            PhoneListVo item) {
        // A null item, which happens when the server returned no record, is ignored.
        if (item != null) {
            Log.i(TAG,"updateSingleAfterUpload");
            ContentValues contentValues = new ContentValues();
            // Setting sync_dirty to 3 excludes the row from the adapter's upload query, so it is
            // not sent again.
            contentValues.put("sync_dirty", 3);
            contentValues.put("e_tag", item.getETag());
            contentValues.put("record_id", item.getRecordId());
            resolver.update(
                    ContentUris.withAppendedId(ExtraTelephony.Phonelist.CONTENT_URI,
                            item.getId()), contentValues, null, null);
        }
    }

    /**
     * Only e_tag changes and sync_dirty is left as it was, so a row with a pending edit stays
     * queued for upload.
     */
    public static void updateeTagWhenConflict(ContentResolver resolver, int id, String eTag) {
        Log.i(TAG, "updateeTagWhenConflict: eTag");
        ContentValues contentValues = new ContentValues();
        contentValues.put("e_tag", eTag);
        resolver.update(
                ContentUris.withAppendedId(ExtraTelephony.Phonelist.CONTENT_URI,
                        id), contentValues, null, null);
    }

    //成功删除同步，本地删除单条数据
    public static void updateSingleAfterDelete(ContentResolver resolver, PhoneListVo item) {

        if (item != null) {
            Log.i(TAG,"updateSingleAfterDelete");
            resolver.delete(ContentUris.withAppendedId(ExtraTelephony.Phonelist.CONTENT_URI, item.getId()), null, null);
        }
    }

    //从服务器同步数据，更新本地数据库
    public static void updateLocalDB(Context context, ArrayList<PhoneListVo> receivedAntiSpamList) {

        // A null or empty page makes no provider calls.
        if (receivedAntiSpamList == null || receivedAntiSpamList.isEmpty()) {
           return;
        }
        Log.i(TAG, "updateLocalDB");
        ContentResolver resolver = context.getContentResolver();
        for (PhoneListVo item : receivedAntiSpamList) {
            String selection = "record_id = ?";
            String[] selectionArgs = { String.valueOf(item.getRecordId()) };

            ContentValues contentValues = new ContentValues();
            contentValues.put("number", item.getNumber());
            contentValues.put("display_number", item.getNumber());
            contentValues.put("type", item.getType());
            contentValues.put("state", item.getState());
            contentValues.put("isdisplay", item.getIsDisplay());
            contentValues.put("notes", item.getNotes());
            // Downloaded data matches the server, so rows written from these values are marked
            // clean.
            contentValues.put("sync_dirty", 3);
            contentValues.put("e_tag", item.getETag());
            contentValues.put("record_id", item.getRecordId());


            // 时机：从服务器同步，那么只需要判断是否存在本地数据库，存在且状态为已删除，
            // 那么直接同步删除；
            // 存在，且为正常状态，那么本地无脏数据，就更新本地数据库，否则只更新eTag
            Cursor c = resolver.query(ExtraTelephony.Phonelist.CONTENT_URI, null, selection, selectionArgs, null);
            if (c != null) {
                try {
                    // 本地已经存在 
                    if (c.moveToNext()) {
                        // 服务器已删除
                        if (item.getStatus() == RecordStatus.DELETED) {
                            // A server deletion removes the local row even if it holds unsent
                            // local edits.
                            resolver.delete(ExtraTelephony.Phonelist.CONTENT_URI, selection, selectionArgs);
                        } else if (item.getStatus() == RecordStatus.NORMAL) {
                            int syncDirty = c.getInt(c.getColumnIndex("sync_dirty"));
                            // localId is read from the _id column, because
                            // updateeTagWhenConflict addresses rows by local id.
                            int localId = c.getInt(c.getColumnIndex("_id"));
                            // 如果存在脏数据，直接更新eTag,
                            // 因为后续在与服务器同步时会判断是否存在脏数据
                            // 如果不存在脏数据，直接更新本地
                            if (syncDirty == 3)  {
                                resolver.update(ExtraTelephony.Phonelist.CONTENT_URI, contentValues, selection, selectionArgs);
                            } else {
                                updateeTagWhenConflict(resolver, localId, item.getETag());
                            }
                       }
                }    // 本地不存在
                else  {
                        // A record with no local row is inserted only if it is live and
                        // AntiSpamUtils.checkForDownload returns false; deleted records with no
                        // local row are ignored.
                        if (item.getStatus() == RecordStatus.NORMAL && !AntiSpamUtils.checkForDownload(context, item)) {
                            // location 1 marks the row as server-sourced, which is what
                            // deleteRecordsSyncedFromServer removes.
                            contentValues.put("location", 1);
                            resolver.insert(ExtraTelephony.Phonelist.CONTENT_URI, contentValues);
                        }
                    }
                } finally {
                    c.close();
                }
            }
        }
    }

    //用户变更
    public static void clearSyncedPhoneList(Context context) {
        // The order matters: rows from the previous account are dropped first, the remaining local
        // rows are queued for creation, and the token and watermark are cleared so the next
        // download is a full one.
        ContentResolver resolver = context.getContentResolver();
        deleteRecordsSyncedFromServer(resolver);
        updateLocalRecords(resolver);
        Config.setSyncToken(null);
        Config.setWaterMark(0);
    }

    //清空来源于服务器的数据
    public static void deleteRecordsSyncedFromServer(ContentResolver resolver) {
        String selection = "location=? ";
        String[] selectionArgs = { String.valueOf(1) };
        resolver.delete(ExtraTelephony.Phonelist.CONTENT_URI, selection, selectionArgs);
    }

    //本地数据重新标记为待新建
    public static void updateLocalRecords(ContentResolver resolver) {
        String selection = "location=? ";
        String[] selectionArgs = { String.valueOf(0) };
        ContentValues contentValues = new ContentValues();
        // sync_dirty 0 makes the batch upload send each of these rows as a create under the new
        // account.
        contentValues.put("sync_dirty", 0);
        resolver.update(ExtraTelephony.Phonelist.CONTENT_URI, contentValues, selection,selectionArgs);
    }

}
