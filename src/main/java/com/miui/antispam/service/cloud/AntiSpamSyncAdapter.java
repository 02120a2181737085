/*
 * Runs the cloud sync of the phone blocklist rows held by ExtraTelephony.Phonelist.
 * onPerformMiCloudSync stops early on international builds, or when a push carries a timestamp no
 * newer than the stored watermark. If the signed-in account differs from the last synced one, it
 * first resets local sync state. If the network is allowed, it then downloads, uploads dirty rows
 * in batches of ten, and downloads again. AntiSpamSyncMaster performs the server calls, and
 * failures are tallied in mSyncResult.
 */
package com.miui.antispam.service.cloud;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.antispam.db.Config;
import com.miui.antispam.db.vo.PhoneListVo;
import com.xiaomi.micloudsdk.SyncAdapterBase;
import com.xiaomi.micloudsdk.exception.CloudServerException;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import miui.os.Build;
import miui.provider.ExtraTelephony;
import miui.util.DropBoxLog;

import org.json.JSONException;

public class AntiSpamSyncAdapter extends SyncAdapterBase{
    //每次最多上传10条
    private final int UPLOAD_ANTISPAM_MAX = 10;
    private static final String TAG = "AntiSpamSyncAdapter";

    /**
     * Recreated at the start of every sync, so the download and upload helpers must only run after
     * that assignment.
     */
    private AntiSpamSyncMaster mAntiSpamSyncMaster;

    public AntiSpamSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize, SyncUtils.AUTH_TOKEN_TYPE);
    }

    @Override
    protected void onPerformMiCloudSync(Bundle extras) throws CloudServerException {
        // The do/while(false) lets each break act as an early return that skips the rest of the
        // sync.
        do {
            if (Build.IS_INTERNATIONAL_BUILD) {
                break;
            }
            if ((null != extras) && extras.containsKey("pushData")) {
                // A non-numeric pushData value throws NumberFormatException here, before the try
                // block below is reached.
                long pushTime = Long.parseLong(extras.getString("pushData"));
                // The watermark advances after every downloaded page, so a push stamped 500 when
                // the watermark is already 500 has nothing new and is skipped.
                if (pushTime <= Config.getWaterMark()) {
                    break;
                }
            }

            mAntiSpamSyncMaster = new AntiSpamSyncMaster();

            // 判断用户是否有改变
            if (SyncUtils.isAccountChanged(mContext)) {
                // 用户变更后，同步token清空，重新下载全量数据
                SyncUtils.updateSyncAccount(mContext, mAccount.name);
                // This deletes server-sourced rows, marks local rows for re-creation and clears
                // the token and watermark, so the download below starts from scratch for the new
                // account.
                PhoneListDatabaseUtils.clearSyncedPhoneList(mContext);
            }

            try {
                if(Config.isConnectNetworkAllowed()){
                    syncAntiSpamList();
                }

            } catch (JSONException e) {
                new DropBoxLog().e(TAG, "JSONException", e).commit(null);
                mSyncResult.stats.numParseExceptions++;
            } catch (URISyntaxException e) {
                new DropBoxLog().e(TAG, "URISyntaxException", e).commit(null);
                mSyncResult.stats.numParseExceptions++;
            } catch (IOException e) {
                new DropBoxLog().e(TAG, "IOException", e).commit(null);
                mSyncResult.stats.numIoExceptions++;
            } catch (Exception e) {
                mSyncResult.stats.numIoExceptions++;
                Log.e(TAG, "Exception when run onPerformMiCloudSync", e);
                if (e instanceof CloudServerException) {
                    throw (CloudServerException) e;
                }
            }
        } while (false);
    }

    @Override
    protected String getErrorTitle() {
        return null;
    }

    @Override
    protected String getUnauthorizedErrorText() {
        return null;
    }

    @Override
    protected String getForbiddenErrorText() {
        return null;
    }

    @Override
    protected String getNotAcceptableErrorText() {
        return null;
    }

    /**
     * The first download brings the token current before dirty rows are sent. The second download
     * picks up records the upload changed on the server, including ones that hit conflicts.
     */
    private void syncAntiSpamList()
            throws JSONException, URISyntaxException,IOException, Exception {
        Log.i(TAG, "start sync !");
        downloadAntiSpamList();
        uploadAntiSpamList();
        // 上传可能会发生冲突
        downloadAntiSpamList();
    }

    private void downloadAntiSpamList() throws JSONException, URISyntaxException,
            IOException, Exception {
        // A null token, as left by an account change or a resync, makes the server return the full
        // record set.
        mAntiSpamSyncMaster.downloadAntiSpamRecord(Config.getSyncToken(), mContext);
    }

    private void uploadAntiSpamList() throws JSONException, URISyntaxException,
            IOException, Exception {
        Cursor c = null;
        try {
            // Rows whose sync_dirty is 3 were last written from a server result, so this picks
            // only rows with pending local changes, limited to types below 4.
            c = getContext().getContentResolver().query(ExtraTelephony.Phonelist.CONTENT_URI, null, "sync_dirty<> ? AND type< 4", new String[] { String.valueOf(3) }, null);
            if (c != null) {
                ArrayList<PhoneListVo> operations = new ArrayList<PhoneListVo>();
                PhoneListVo item;
                c.moveToPosition(-1);
                while (c.moveToNext()) {
                    item = PhoneListVo.createFromCursor(c);
                    // Rows with an empty number are never sent.
                    if (item != null && !TextUtils.isEmpty(item.getNumber())) {
                        operations.add(item);
                    }
                }
                if (operations.size() > 0) {
                   // Worked example: 23 items give (23-1)/10 = 2, so i runs 0 to 2 and the slices
                   // are [0,10), [10,20) and [20,23). Exactly 10 items give 9/10 = 0, which is a
                   // single batch.
                   for (int i = 0; i <= (operations.size() - 1) / UPLOAD_ANTISPAM_MAX; i++) {
                        int toIndex = (i + 1) * UPLOAD_ANTISPAM_MAX > operations.size() ? operations.size() : (i + 1) * UPLOAD_ANTISPAM_MAX;
                        mAntiSpamSyncMaster.syncBatchOperations(getContext(), operations.subList(i * UPLOAD_ANTISPAM_MAX, toIndex));
                   }
                }
            }
        } finally {
            if (c != null) {
                // The cursor is closed even when an upload batch throws.
                c.close();
            }
        }
    }

}
