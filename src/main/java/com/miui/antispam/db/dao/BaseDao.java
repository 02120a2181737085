/*
 * Base for content-provider data access: each subclass supplies the provider URI and a
 * row-to-object mapper, and the shared methods query or delete through the application context's
 * content resolver, turning each cursor row into one object.
 */
package com.miui.antispam.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.miui.antispam.AntiSpamApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T> {

    protected Context context = AntiSpamApplication.getInstance();

    public abstract Uri getUri();
    public abstract T fillVo(Cursor cursor);

    public List<T> fillVoList(Cursor c) {
        List<T> list = new ArrayList<T>();
        if (c != null) {
           try {
               // A null cursor yields an empty list, and the cursor is closed in finally even if
               // the mapper throws.
               while (c.moveToNext()) {
                   list.add(fillVo(c));
               }
           } finally {
               c.close();
           }
        }
        return list;
    }

    public List<T> selectAll() {
        Cursor c = context.getContentResolver().query(getUri(), null, null, null, null);
        return fillVoList(c);
    }

    public void deleteAll() {
        context.getContentResolver().delete(getUri(), null, null);
    }

}
