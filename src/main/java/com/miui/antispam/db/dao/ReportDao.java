/*
 * Records SMS ids in the reportSms table and checks whether an id is already recorded, through a
 * database handle taken from DbFactory when the object is built.
 */
package com.miui.antispam.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miui.antispam.db.DbFactory;

public class ReportDao {

    private SQLiteDatabase db;

    public ReportDao(Context context) {

        db = DbFactory.getDb(context);
    }

    public void insertSms(String id) {
        String sql = "insert into reportSms values(?)";
        String[] values = new String[] { id };
        db.execSQL(sql, values);
    }

    public boolean isSmsExist(String id) {
        String sql = "select * from reportSms where id=?";
        String[] values = new String[] { id };
        Cursor c = db.rawQuery(sql, values);
        try {
            // Any matching row means the id is present, and a null cursor counts as absent; the
            // finally block closes the cursor on both return paths.
            if (c != null && c.getCount() > 0) {
                return true;
            }
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
