package com.miui.antispam;

import static com.miui.antispam.TestSupport.resetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.android.providers.firewall.FirewallProvider;
import com.miui.antispam.service.AntiSpamService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private void put(String table, String... pairs) {
        TestSupport.insert(Uri.parse("content://firewall/" + table), (Object[]) pairs);
    }

    private int count(String table, String selection, String... args) {
        return TestSupport.count(Uri.parse("content://antispam/" + table), selection, args);
    }

    /** Both would hand the next test this test's database. */
    @After
    public void tearDown() throws Exception {
        resetSingletons();
    }

    @Test
    public void firstStartMigratesTheOldFirewallDataAndASecondStartDoesNot() throws Exception {
        AntiSpamApplication app = (AntiSpamApplication) RuntimeEnvironment.getApplication();
        // Robolectric started the app from the manifest before this method; its delegate asked the
        // service for the migration.
        Intent migration = shadowOf(app).getNextStartedService();
        assertNotNull(migration);
        assertEquals(AntiSpamService.ACTION_DATA_MIGRATION, migration.getAction());

        Robolectric.buildContentProvider(FirewallProvider.class).create("firewall");
        put("blacklist", "number", "13512340001", "notes", "spam", "state", "1");
        put("whitelist", "number", "13512340002", "notes", "friend", "state", "0", "isdisplay", "1", "vip", "0");
        put("whitelist", "number", "13512340003", "vip", "1");
        put("keyword", "data", "migrated loan");
        put("mode", "name", "migrated night", "state", "11110000");
        put("sim", "sim_id", "7", "call_wait", "0", "name", "SIM1", "backsound_mode", "2");
        put("log", "number", "13512340001", "date", "5", "type", "1", "reason", "2", "data1", "a",
                "data2", "b", "read", "0", "simid", "7", "mode", "3");

        Robolectric.buildService(AntiSpamService.class, migration).create().startCommand(0, 1);
        // The migration runs on its own thread and copies the log last. Other tests' rows may remain
        // in the shared database, so every check selects this test's values.
        for (long end = System.currentTimeMillis() + 10000; count("log", "simid = 7") == 0
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertEquals(1, count("phone_list", "type = 1 AND number LIKE ? AND notes = ? AND state = 1", "%13512340001", "spam"));
        assertEquals(1, count("phone_list", "type = 2 AND number LIKE ? AND notes = ?", "%13512340002", "friend"));
        assertEquals(1, count("phone_list", "type = 3 AND number LIKE ?", "%13512340003"));
        assertEquals(1, count("keyword", "data = ? AND type = 1", "migrated loan"));
        assertEquals(1, count("mode", "name = ? AND state = ?", "migrated night", "11110000"));
        assertEquals(1, count("sim", "sim_id = ? AND name = ?", "7", "SIM1"));
        assertEquals(1, count("log", "reason = 2 AND simid = 7"));

        // A second start finds the migration done and does not ask again.
        app.onCreate();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
