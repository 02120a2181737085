/*
 * Checks that the settings backup service saves modes, keywords, the chosen mode and several
 * flags, and that a restore brings them back after they have been cleared. run() finds the service
 * by its action and starts it once, first with the backup action and later with the restore
 * action. rows() and currentMode() read the results back. After the restore, the test also passes
 * a hand-built package holding only a notification entry straight to SettingsCloudBackupImpl.
 */
package com.miui.antispam.service.cloudbackup;

import static com.miui.antispam.TestSupport.insert;
import static com.miui.antispam.TestSupport.resetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MiuiSettings;

import com.miui.antispam.db.AntiSpamProvider;
import com.miui.antispam.db.Config;
import com.miui.antispam.util.AntiSpamUtils;
import com.xiaomi.settingsdk.backup.CloudBackupServiceBase;
import com.xiaomi.settingsdk.backup.data.DataPackage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings cloud backup: what the backup service saves, a restore into a cleared app brings back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsCloudBackupTest {
    private static final Uri MODE = Uri.parse("content://antispam/mode");
    private static final Uri KEYWORD = Uri.parse("content://antispam/keyword");

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ContentResolver mResolver = mApp.getContentResolver();

    @After
    public void tearDown() throws Exception {
        resetSingletons();
    }

    /** The backup host finds the service by the action, then starts it. */
    private void run(String action) {
        Intent intent = new Intent(action).setPackage(mApp.getPackageName());
        // Fails first if the manifest no longer resolves this action to
        // SettingsCloudBackupService.
        assertEquals(SettingsCloudBackupService.class.getName(),
                mApp.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        // startCommand(0, 1) delivers the intent given to the controller, with flags 0 and start
        // id 1.
        Robolectric.buildService(SettingsCloudBackupService.class, intent).create()
                .startCommand(0, 1);
    }

    private List<String> rows(Uri uri, String... columns) {
        List<String> rows = new ArrayList<String>();
        try (Cursor c = mResolver.query(uri, columns, null, null, "_id")) {
            while (c.moveToNext()) {
                // One column gives the bare value, and two give "first/second", for example
                // "work/10101010".
                rows.add(columns.length == 1 ? c.getString(0) : c.getString(0) + "/" + c.getString(1));
            }
        }
        return rows;
    }

    /** The name of the chosen mode. */
    private String currentMode() {
        // Fixed buffers of 100 entries; getModes fills them and returns how many it used.
        String[] names = new String[100];
        long[] ids = new long[100];
        int count = AntiSpamUtils.getModes(mApp, names, null, new String[100], ids);
        // The chosen mode is stored by id, with -1 when unset, so its name is found by matching
        // that id against the ids from getModes; no match returns null.
        int id = MiuiSettings.AntiSpam.getMode(mApp, "id_choose_antispam", -1);
        for (int i = 0; i < count; i++) {
            if (ids[i] == id) {
                return names[i];
            }
        }
        return null;
    }

    @Test
    public void restoreBringsBackModesKeywordsAndMarkedNumberSettings() throws Exception {
        // The provider is registered before any insert or resolver call in this test.
        Robolectric.setupContentProvider(AntiSpamProvider.class, "antispam");
        insert(MODE, "name", "work", "state", "10101010");
        insert(MODE, "name", "night", "state", "11110000");
        insert(KEYWORD, "data", "loan", "type", "1");
        String[] states = new String[100];
        long[] ids = new long[100];
        int count = AntiSpamUtils.getModes(mApp, new String[100], null, states, ids);
        // Passes the index of the last mode returned, count - 1; the restore is later expected to
        // bring back "night" as the chosen mode.
        AntiSpamUtils.setExsettings(mApp, count - 1, states, ids);
        Config.setRepeatedMarkNumPermission(true);
        Config.setCallTransferState(true);
        MiuiSettings.AntiSpam.setNotificationType(mApp, 2);
        // The backup runs here, so the package holds every value set above.
        run(CloudBackupServiceBase.ACTION_BACKUP);

        // Each backed-up item is cleared, and the chosen mode is set to -1, so the restore has to
        // bring back every one of them.
        mResolver.delete(MODE, null, null);
        mResolver.delete(KEYWORD, null, null);
        MiuiSettings.AntiSpam.setMode(mApp, "id_choose_antispam", -1);
        Config.setRepeatedMarkNumPermission(false);
        Config.setCallTransferState(false);
        MiuiSettings.AntiSpam.setNotificationType(mApp, 0);
        // A cloud keyword the backup does not hold stays.
        insert(KEYWORD, "data", "prize", "type", "2");
        // The restore reads the package the earlier backup run left behind.
        run(CloudBackupServiceBase.ACTION_RESTORE);

        // Modes return in their backed-up order with the same state strings.
        assertEquals("[work/10101010, night/11110000]", rows(MODE, "name", "state").toString());
        assertEquals("night", currentMode());
        // "prize", added after the backup, stays ahead of the restored "loan", so the restore adds
        // keywords instead of replacing the table.
        assertEquals("[prize, loan]", rows(KEYWORD, "data").toString());
        assertTrue(Config.isRepeatedMarkNumPermit());
        assertTrue(Config.isCallTransferBlocked());
        assertEquals(2, MiuiSettings.AntiSpam.getNotificationType(mApp));

        // A package from an older version, with only the notification type, still restores it.
        MiuiSettings.AntiSpam.setNotificationType(mApp, 0);
        // The package holds only "Notification" and is passed with version argument 1; its value 1
        // is applied and the keywords are left unchanged.
        new SettingsCloudBackupImpl().onRestoreSettings(mApp, new DataPackage("{\"Notification\":\"1\"}"), 1);
        assertEquals(1, MiuiSettings.AntiSpam.getNotificationType(mApp));
        assertEquals("[prize, loan]", rows(KEYWORD, "data").toString());
    }
}
