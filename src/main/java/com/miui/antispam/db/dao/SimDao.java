/*
 * Inserts per-SIM settings rows (SIM id, call-waiting value, name and back-sound mode) into the
 * telephony anti-spam SIM provider through the base content-resolver helpers.
 */
package com.miui.antispam.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.miui.antispam.db.vo.SimVo;

import miui.provider.ExtraTelephony;

public class SimDao extends BaseDao<SimVo> {

    /**
     * Every value is stored as a string, including callWaiting and backSoundMode.
     */
    public void insert(String simUid, String callWaiting, String name, String backSoundMode) {
        ContentValues value = new ContentValues();
        value.put("sim_id", simUid);
        value.put("call_wait", callWaiting);
        value.put("name", name);
        value.put("backsound_mode", backSoundMode);
        context.getContentResolver().insert(getUri(), value);
    }

    @Override
    public Uri getUri() {
        return ExtraTelephony.AntiSpamSim.CONTENT_URI;
    }

    @Override
    public SimVo fillVo(Cursor c) {
        return null;
    }

}
