package com.miui.antispam.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AntiSpamDb extends SQLiteOpenHelper {
    private Context context;

    public AntiSpamDb(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The name and version arguments are ignored. The file is always "AntiSpam" at schema
        // version 2.
        super(context, "AntiSpam", factory, 2);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(context.getString(2131361797));
        db.execSQL(context.getString(2131361798));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from version 1 runs only the second of the two onCreate statements.
        if (oldVersion == 1) {
            db.execSQL(context.getString(2131361798));
        }
    }
}
