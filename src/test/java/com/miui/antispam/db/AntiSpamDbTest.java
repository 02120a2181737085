/*
 * Takes the database that DbFactory opens and checks, for each table, that it accepts every column
 * the code writes. It inserts one row per table and reads every value back as a string. It then
 * checks that the provider's URI for a single sim row returns just that row.
 */
package com.miui.antispam.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.miui.antispam.TestSupport;

import miui.provider.ExtraTelephony;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AntiSpamDbTest {

    /**
     * Pairs are column, value, and the count of 1 requires the table to be empty first, so one
     * call per table in a test. An unknown column makes insertOrThrow throw SQLException, and a
     * column missing from the result makes getColumnIndexOrThrow throw. Values come back as
     * strings, so "5" written to date reads back as "5".
     */
    private static void roundTrip(SQLiteDatabase db, String table, String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        db.insertOrThrow(table, null, values);
        try (Cursor c = db.query(table, null, null, null, null, null, null)) {
            assertEquals(table, 1, c.getCount());
            c.moveToFirst();
            for (int i = 0; i < pairs.length; i += 2) {
                assertEquals(table + "." + pairs[i], pairs[i + 1], c.getString(c.getColumnIndexOrThrow(pairs[i])));
            }
        }
    }

    @Test
    public void everyTableTakesTheColumnsTheCodeUses() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DbFactory.getDb(context);
        roundTrip(db, "phone_list", "number", "10086", "display_number", "10086", "notes", "n", "state", "0",
                "type", "1", "isdisplay", "1", "cloudUid", "u", "sync_dirty", "0", "e_tag", "t", "record_id", "r",
                "location", "0");
        roundTrip(db, "fwlog", "number", "10086", "date", "5", "type", "1", "reason", "2", "data1", "a",
                "data2", "b", "read", "0", "simid", "1", "mode", "3", "callType", "0");
        roundTrip(db, "keyword", "data", "loan", "type", "1", "cloudUid", "u");
        roundTrip(db, "mode", "name", "custom", "state", "11111111");
        roundTrip(db, "sim", "sim_id", "1", "call_wait", "0", "name", "SIM1", "backsound_mode", "2");
        roundTrip(db, "reportSms", "id", "7");
        roundTrip(db, "reportSmsPending", "id", "7", "address", "x", "body", "y", "date", "9");
        // The provider's route for one sim row answers with that row alone.
        Uri sim = TestSupport.insert(ExtraTelephony.AntiSpamSim.CONTENT_URI, "sim_id", "2", "name", "SIM2");
        // count passes a null selection, so limiting the result to SIM2's row, although SIM1 from
        // the earlier round trip is also in the table, has to come from the URI itself.
        assertEquals(1, TestSupport.count(sim, null));
    }
}
