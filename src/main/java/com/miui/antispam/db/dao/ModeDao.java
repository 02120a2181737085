/*
 * Adds a named mode with its state to the AntiSpamMode provider. fillVo maps no column and returns
 * null for every cursor.
 */
package com.miui.antispam.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import miui.provider.ExtraTelephony;

public class ModeDao extends BaseDao<Object> {

    public void insert(String name, String state) {
        ContentValues value = new ContentValues();
        value.put("name", name);
        value.put("state", state);
        context.getContentResolver().insert(getUri(), value);
    }

    @Override
    public Uri getUri() {
        return ExtraTelephony.AntiSpamMode.CONTENT_URI;
    }

    @Override
    public Object fillVo(Cursor c) {
        return null;
    }

}
