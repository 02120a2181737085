/*
 * Writes keyword rows to the telephony keyword provider, keeping locally entered keywords, stored
 * with the local type and no cloud id, apart from cloud-delivered ones, which carry a cloudUid
 * used to check, update and delete them.
 */
package com.miui.antispam.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.miui.antispam.Constants;
import com.miui.antispam.db.vo.KeywordVo;

import miui.provider.ExtraTelephony;

public class KeywordDao extends BaseDao<KeywordVo> {

    public void insert(String data) {
        ContentValues value = new ContentValues();
        value.put("data", data);
        value.put("type", Constants.Keyword.TYPE_LOCAL);
        context.getContentResolver().insert(getUri(), value);
    }

    /**
     * The given uuid is stored as cloudUid, the key that updateClouds, isCloudsCurrent and
     * deleteClouds later match on.
     */
    public void insertClouds(String uuid, String data, String type) {
        ContentValues value = new ContentValues();
        value.put("data", data);
        value.put("type", type);
        value.put("cloudUid", uuid);
        context.getContentResolver().insert(getUri(), value);
    }

    public void updateClouds(String uuid, String data, String type) {
        ContentValues value = new ContentValues();
        value.put("data", data);
        value.put("type", type);
        // Only data and type change, on rows matched by cloudUid; a null uuid becomes the text
        // "null" through String.valueOf.
        context.getContentResolver().update(getUri(), value, "cloudUid = ?", new String[] { String.valueOf(uuid) });
    }

    public boolean isCloudsCurrent(String uuid) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(getUri(), null, "cloudUid = ?", new String[] { String.valueOf(uuid) }, null);
            // True when at least one row has this cloudUid; a null cursor or any exception gives
            // false, and the cursor is closed either way.
            if (c == null) return false;
            return c.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return false;
    }

    public void deleteClouds(String uuid) {
        context.getContentResolver().delete(getUri(), "cloudUid = ?", new String[] { String.valueOf(uuid) });
    }

    @Override
    public Uri getUri() {
        return ExtraTelephony.Keyword.CONTENT_URI;
    }

    @Override
    public KeywordVo fillVo(Cursor c) {
        return null;
    }

}
