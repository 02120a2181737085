/*
 * Creates and upgrades the app's SQLite database, reading each table-creating SQL statement from
 * string resources rather than holding the schema in code.
 */
package com.miui.antispam.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miui.antispam.R;

public class AntiSpamDb extends SQLiteOpenHelper {
    /**
     * Kept so that onCreate and onUpgrade can look up the SQL strings in resources.
     */
    private Context context;

    public AntiSpamDb(Context context) {
        // The file is always "AntiSpam" at schema version 2.
        super(context, "AntiSpam", null, 2);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(context.getString(R.string.create_table_report_sms));
        db.execSQL(context.getString(R.string.create_table_report_sms_pending));
        db.execSQL(context.getString(R.string.create_table_phonelist));
        db.execSQL(context.getString(R.string.create_talbe_fwlog));
        db.execSQL(context.getString(R.string.create_table_keyword));
        db.execSQL(context.getString(R.string.create_table_mode));
        db.execSQL(context.getString(R.string.create_table_sim));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a database at version 1 is changed here, by creating the pending-report table; an
        // upgrade from any other old version runs no SQL.
        if (oldVersion == 1) {
            db.execSQL(context.getString(R.string.create_table_report_sms_pending));
        }
    }
}
