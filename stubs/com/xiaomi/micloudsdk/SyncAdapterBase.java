// Stand-in for the vendor cloud SDK's SyncAdapterBase: a sync adapter that hands each sync to onPerformMiCloudSync.
package com.xiaomi.micloudsdk;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.micloudsdk.exception.CloudServerException;

/**
 * Stores the account and SyncResult, then runs onPerformMiCloudSync. A CloudServerException is
 * only logged and counted as an auth exception, and authTokenType is ignored.
 */
public abstract class SyncAdapterBase extends AbstractThreadedSyncAdapter {
    protected Context mContext;
    protected Account mAccount;
    protected SyncResult mSyncResult;

    public SyncAdapterBase(Context context, boolean autoInitialize, String authTokenType) {
        super(context, autoInitialize);
        mContext = context;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
            ContentProviderClient provider, SyncResult syncResult) {
        mAccount = account;
        mSyncResult = syncResult;
        try {
            onPerformMiCloudSync(extras);
        } catch (CloudServerException e) {
            Log.e("SyncAdapterBase", getErrorTitle() + ": " + e.getMessage());
            syncResult.stats.numAuthExceptions++;
        }
    }

    protected abstract void onPerformMiCloudSync(Bundle extras) throws CloudServerException;

    protected abstract String getErrorTitle();

    protected abstract String getUnauthorizedErrorText();

    protected abstract String getForbiddenErrorText();

    protected abstract String getNotAcceptableErrorText();
}
