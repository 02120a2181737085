/*
 * Keeps a pending queue of SMS messages to report. insert encrypts address and body with the key
 * from Config before storing a row keyed by id, select decrypts every row back into SmsVo objects,
 * and delete removes one entry by id.
 */
package com.miui.antispam.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.miui.antispam.Constants;
import com.miui.antispam.common.AESUtil;
import com.miui.antispam.db.Config;
import com.miui.antispam.db.vo.SmsVo;

import java.util.List;

public class ReportPendingDao extends BaseDao<SmsVo> {

    // Address and body are stored AES-encrypted.
    public void insert(String id, String number, String body, long date) {
        // Any failure, including in encryption, is printed and swallowed, so the caller gets no
        // signal that the row was not stored.
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("address", AESUtil.encrypt(number, Config.getAesKey()));
            values.put("body", AESUtil.encrypt(body, Config.getAesKey()));
            // The date is stored as text here but read back with getLong in fillVo.
            values.put("date", String.valueOf(date));
            context.getContentResolver().insert(getUri(), values);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<SmsVo> select() {
        Cursor c = context.getContentResolver().query(getUri(), null, null, null, null);
        return fillVoList(c);
    }

    public void delete(String id) {
        context.getContentResolver().delete(getUri(), "id = ?", new String[] { String.valueOf(id) });
    }

    @Override
    public Uri getUri() {
        return Constants.AntiSpamReportSmsPending.CONTENT_URI;
    }

    @Override
    public SmsVo fillVo(Cursor c) {
        SmsVo sv = null;
        try {
            sv = new SmsVo(c.getString(c.getColumnIndex("id")),
                    AESUtil.decrypt(c.getString(c.getColumnIndex("address")), Config.getAesKey()),
                    null,
                    AESUtil.decrypt(c.getString(c.getColumnIndex("body")), Config.getAesKey()),
                    c.getLong(c.getColumnIndex("date")));
        } catch (Exception e) {
            // A read or decryption failure leaves sv null, and fillVoList adds that null to the
            // list.
            e.printStackTrace();
        }

        return sv;
    }

}
