/*
 * Checks that the local black list and a cloud record store stay in step through the app's sync
 * adapter service. setUp installs the app's provider under the "antispam" authority, registers an
 * account and overrides a system property. sync() finds the sync service by its action, binds it
 * and runs one startSync as the system uid, then waits on a latch for onFinished. cloud() reads
 * the remote records back through its own SyncFactory, and blackList() reads the local rows. The
 * test alternates local changes, a direct cloud change and syncs, comparing both sides after each.
 */
package com.miui.antispam.service.cloud;

import static com.miui.antispam.TestSupport.add;
import static com.miui.antispam.TestSupport.resetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import com.miui.antispam.db.AntiSpamProvider;
import com.miui.antispam.util.AntiSpamUtils;
import com.xiaomi.micloudsdk.pdc.Pdc4SyncServerAdapter;
import com.xiaomi.opensdk.pdc.Constants.RecordStatus;
import com.xiaomi.opensdk.pdc.DownloadOperation;
import com.xiaomi.opensdk.pdc.SyncFactory;
import com.xiaomi.opensdk.pdc.SyncRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSystemProperties;

/** The black list synced with the vendor cloud (the in-memory stand-in) through the sync service. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    /**
     * Rows of type 1 here are what blackList() counts as black list entries.
     */
    private static final Uri PHONE_LIST = Uri.parse("content://antispam/phone_list");

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final Account mAccount = new Account("sync-user", "com.xiaomi");
    /**
     * Separate client for the same cloud records: cloud() downloads through it, and the test
     * creates a record through it directly, outside the app.
     */
    private final SyncFactory mCloud = new SyncFactory(new Pdc4SyncServerAdapter("pcb", "default"));

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(AntiSpamProvider.class, "antispam");
        // The sync runs against this account, and the test later checks the sync requests recorded
        // against it.
        AccountManager.get(mApp).addAccountExplicitly(mAccount, null, null);
        ShadowSystemProperties.override("persist.sys.sc_allow_conn", "true");
    }

    @After
    public void tearDown() throws Exception {
        // Static state kept by the app's code outlives a Robolectric test, so it is cleared here
        // to keep one test's state out of the next.
        resetSingletons();
    }

    /** Runs one sync as the system does: through the binder the service found by the action returns. */
    private void sync() throws Exception {
        Intent bind = new Intent("android.content.SyncAdapter").setPackage(mApp.getPackageName());
        // Fails at once if the manifest stops resolving the sync-adapter action to
        // AntiSpamSyncService.
        assertEquals(AntiSpamSyncService.class.getName(),
                mApp.getPackageManager().resolveService(bind, 0).serviceInfo.name);
        // Creates the service and wraps the binder its onBind returns, so startSync goes through
        // the same interface the framework uses.
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(AntiSpamSyncService.class)
                .create().get().onBind(bind));
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous callback hand its result back to this method.
        final SyncResult[] result = new SyncResult[1];
        // The system server (uid 1000) starts syncs; the adapter ignores other callers.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        adapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult syncResult) {
                result[0] = syncResult;
                done.countDown();
            }
        }, "antispam", mAccount, new Bundle());
        // Waits up to 20 seconds; if onFinished never arrives, the assertion fails instead of the
        // test hanging.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // A sync that finishes but counted any IO or parse exception still fails here, because
        // their sum must be zero.
        assertEquals(0, result[0].stats.numIoExceptions + result[0].stats.numParseExceptions);
    }

    /** The cloud's records by number: their status. */
    private Map<String, RecordStatus> cloud() throws Exception {
        // TreeMap sorts by number, so toString gives a stable text such as "{13512340001=NORMAL,
        // 13512340002=NORMAL}".
        Map<String, RecordStatus> records = new TreeMap<String, RecordStatus>();
        // Reads only the one page this single download call returns.
        DownloadOperation.Result page = mCloud.download(null);
        for (int i = 0; i < page.getRecordCount(); i++) {
            SyncRecord record = page.getRecordAt(i);
            // Keyed by the "antispamStr" field, so a later record for the same number replaces an
            // earlier one in the map.
            records.put(record.contentJson.getString("antispamStr"), record.status);
        }
        return records;
    }

    private List<String> blackList() {
        List<String> numbers = new ArrayList<String>();
        // Leaves out type 1 rows whose sync_dirty is 1, ordered by number.
        try (Cursor c = mApp.getContentResolver().query(PHONE_LIST, new String[] { "number" },
                "type = 1 AND sync_dirty <> 1", null, "number")) {
            while (c.moveToNext()) {
                numbers.add(c.getString(0));
            }
        }
        return numbers;
    }

    @Test
    public void syncUploadsAddedNumbersDeletesRemovedOnesAndDownloadsTheClouds() throws Exception {
        for (String number : new String[] { "13512340001", "13512340002" }) {
            // The assertion below expects one sync request for each add, two in all.
            add(number, 1, 0);
        }
        assertEquals(2, ShadowContentResolver.getStatus(mAccount, "antispam").syncRequests);
        sync();
        // After the first sync, both local numbers exist in the cloud with status NORMAL.
        assertEquals("{13512340001=NORMAL, 13512340002=NORMAL}", cloud().toString());

        // A local removal does not drop the cloud record: after the sync, cloud() still lists it,
        // marked DELETED.
        AntiSpamUtils.removeBlacklist(mApp, "13512340001");
        sync();
        assertEquals("{13512340001=DELETED, 13512340002=NORMAL}", cloud().toString());

        // Created in the cloud only; the next sync must bring it down into the local list.
        mCloud.create("block", null, null, null, new JSONObject()
                .put("antispamStr", "13512340003").put("type", 1).put("isDisplay", 1).put("state", 0));
        sync();
        // The removed number stays out, and the downloaded one is listed next to the remaining
        // one, sorted by number.
        assertEquals("[13512340002, 13512340003]", blackList().toString());
    }
}
