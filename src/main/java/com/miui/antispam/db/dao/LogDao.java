/*
 * Stores and reads firewall log entries through the telephony firewall-log provider. insert writes
 * one row from its arguments, and the select methods filter rows by type and optionally by number.
 * fillVo then maps each returned row back to a LogVo column by column, with fillVoList closing the
 * cursor.
 */
package com.miui.antispam.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.miui.antispam.db.vo.LogVo;

import java.util.List;

import miui.provider.ExtraTelephony;

public class LogDao extends BaseDao<LogVo> {

    /**
     * These are the values compared against the type column by select and selectForNumber.
     */
    public static final int TYPE_CALL = 1;
    public static final int TYPE_SMS = 2;
    public static final int TYPE_MMS = 3;


    public void insert(String number, long date, int type, int reason, String data1, String data2, int read, String simid, String mode) {
        ContentValues value = new ContentValues();
        value.put("number", number);
        value.put("date", date);
        value.put("type", type);
        value.put("reason", reason);
        value.put("data1", data1);
        value.put("data2", data2);
        value.put("read", read);
        value.put("simid", simid);
        value.put("mode", mode);
        context.getContentResolver().insert(getUri(), value);
    }

    public List<LogVo> select(int type) {
        // The selection is built by concatenation, for example "type = 2" for SMS entries; no sort
        // order is given, so rows come in provider order.
        Cursor c = context.getContentResolver().query(getUri(), null, "type = " + type, null, null);
        return fillVoList(c);
    }

    public List<LogVo> selectForNumber(int type, String number) {
        // number is bound through the ? placeholder rather than concatenated: for type 1 and
        // number "123" the clause reads "type = 1 AND number = ?" with the argument "123".
        Cursor c = context.getContentResolver().query(getUri(), null, "type = " + type + " AND " +
                "number = ?", new String[] { String.valueOf(number) }, null);
        return fillVoList(c);
    }

    @Override
    public Uri getUri() {
        return ExtraTelephony.FirewallLog.CONTENT_URI;
    }

    @Override
    public LogVo fillVo(Cursor c) {
        LogVo lv = new LogVo();
        lv.setId(c.getString(c.getColumnIndex("_id")));
        lv.setNumber(c.getString(c.getColumnIndex("number")));
        lv.setDate(c.getLong(c.getColumnIndex("date")));
        lv.setType(c.getInt(c.getColumnIndex("type")));
        lv.setReason(c.getInt(c.getColumnIndex("reason")));
        lv.setData1(c.getString(c.getColumnIndex("data1")));
        lv.setData2(c.getString(c.getColumnIndex("data2")));
        lv.setRead(c.getInt(c.getColumnIndex("read")));
        lv.setSimid(c.getString(c.getColumnIndex("simid")));
        lv.setMode(c.getString(c.getColumnIndex("mode")));
        return lv;
    }

}
