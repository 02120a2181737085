/*
 * Writes phone list rows into the ExtraTelephony Phonelist provider through the context's
 * ContentResolver. The black, white and VIP inserts set the list type and defaults, then go
 * through one private insert. Cloud entries are written separately with a cloudUid and no display
 * number or notes, and every row that shares a uid is removed at once. Rows that are read back
 * become PhoneListVo objects through createFromCursor.
 */
package com.miui.antispam.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.miui.antispam.Constants;
import com.miui.antispam.db.vo.PhoneListVo;

import miui.provider.ExtraTelephony;

public class PhoneListDao extends BaseDao<PhoneListVo> {

    public void insertBlack(String number, String displayNumber, String notes, int state) {
        // Black entries always go in with isdisplay 1.
        insert(number, displayNumber, notes, true, state, Constants.Phonelist.TYPE_BLACK);
    }

    /**
     * With isDisplay false, Judge.onPhoneListInsert files the entry under the hidden white type
     * instead of TYPE_WHITE.
     */
    public void insertWhite(String number, String displayNumber, String notes, boolean isDisplay, int state) {
        insert(number, displayNumber, notes, isDisplay, state, Constants.Phonelist.TYPE_WHITE);
    }

    public void insertVip(String number, String displayNumber) {
        // A VIP entry has empty notes and state 0, which Judge counts as covering both SMS and
        // calls.
        insert(number, displayNumber, "", true, 0, Constants.Phonelist.TYPE_VIP);
    }

    /**
     * Cloud entries are keyed by cloudUid, which deleteClouds matches on.
     */
    public void insertClouds(String uuid, String number, int type) {
        ContentValues value = new ContentValues();
        value.put("number", number);
        // State "0" makes a cloud entry hold for both SMS and calls in Judge.hasEntry.
        value.put("state", "0");
        value.put("type", String.valueOf(type));
        value.put("cloudUid", uuid);
        context.getContentResolver().insert(getUri(), value);
    }

    public void deleteClouds(String uuid) {
        // Removes every row with this uid, which may be none or several.
        context.getContentResolver().delete(getUri(), "cloudUid = ?", new String[] { uuid });
    }

    /**
     * state, type and isdisplay go as decimal text, which the provider parses after the insert.
     */
    private void insert(String number, String displayNumber, String notes, boolean isDisplay, int state, int type) {
        ContentValues value = new ContentValues();
        value.put("number", number);
        value.put("display_number", displayNumber);
        value.put("notes", notes);
        value.put("isdisplay", isDisplay ? "1" : "0");
        value.put("state", String.valueOf(state));
        value.put("type", String.valueOf(type));
        context.getContentResolver().insert(getUri(), value);
    }

    @Override
    public Uri getUri() {
        return ExtraTelephony.Phonelist.CONTENT_URI;
    }

    @Override
    public PhoneListVo fillVo(Cursor c) {
        return PhoneListVo.createFromCursor(c);
    }

}
