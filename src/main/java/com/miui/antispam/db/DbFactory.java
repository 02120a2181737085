/*
 * Creates one shared AntiSpamDb on the first call, under the class lock, and returns its writable
 * database; later Context arguments are ignored.
 */
package com.miui.antispam.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DbFactory {
    private static AntiSpamDb adb;
    
    public  static synchronized SQLiteDatabase getDb(Context context) {
        if (adb == null) {
            adb = new AntiSpamDb(context);
        }
        return adb.getWritableDatabase();
    }

}
