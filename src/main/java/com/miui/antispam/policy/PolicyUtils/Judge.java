package com.miui.antispam.policy.PolicyUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.miui.antispam.Constants;
import com.miui.antispam.db.DbFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import miui.provider.ExtraTelephony;
import miui.telephony.PhoneNumberUtils;

/**
 * In-memory copy of the phone_list and keyword tables that the policies query. It answers as the
 * ExtraTelephony look-ups the policies use until init has loaded it: a list entry with state 0
 * holds for SMS (1) and calls (2), any other state for that channel only. Phone list types are
 * those of Constants.Phonelist, a white entry with isdisplay 0 kept as the hidden white type 0;
 * keyword types are those of Constants.Keyword. AntiSpamProvider keeps it current through the
 * PolicyManager notifications.
 */
@SuppressWarnings("unchecked")
public class Judge {
    private final Context mContext;
    // number (as the provider stores it) -> state, one map a phone list type
    private final HashMap<String, Integer>[] mPhoneLists = new HashMap[8];
    // one set a keyword type; index 0 is unused
    private final HashSet<String>[] mKeywords = new HashSet[4];
    private volatile boolean mCacheComplete;

    public Judge(Context context) {
        mContext = context;
        for (int i = 0; i < mPhoneLists.length; i++) {
            mPhoneLists[i] = new HashMap<String, Integer>();
        }
        for (int i = 0; i < mKeywords.length; i++) {
            mKeywords[i] = new HashSet<String>();
        }
    }

    /**
     * Loads both tables; rows waiting for deletion on the server (sync_dirty 1) are left out, as
     * PolicyManager.phoneUpdateNotify leaves them out.
     */
    public synchronized void init() {
        SQLiteDatabase db = DbFactory.getDb(mContext);
        Cursor cursor = db.rawQuery("select number,state,isdisplay,type from phone_list where sync_dirty <> 1", null);
        try {
            while (cursor.moveToNext()) {
                onPhoneListInsert(cursor.getString(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3));
            }
        } finally {
            cursor.close();
        }
        cursor = db.rawQuery("select data,type from keyword", null);
        try {
            while (cursor.moveToNext()) {
                onKeyListInsert(cursor.getString(0), cursor.getInt(1));
            }
        } finally {
            cursor.close();
        }
        mCacheComplete = true;
    }

    public boolean isCacheComplete() {
        return mCacheComplete;
    }

    /**
     * The form AntiSpamProvider.insert stores a number in.
     */
    private static String storedForm(String number) {
        return number.contains("*") ? ExtraTelephony.normalizeNumber(number)
                : PhoneNumberUtils.PhoneNumber.parse(number).getNormalizedNumber(false, true);
    }

    private boolean hasEntry(int type, String entry, int state) {
        Integer entryState = mPhoneLists[type].get(entry);
        return entryState != null && (entryState == 0 || entryState == state);
    }

    public synchronized boolean isPhoneList(String number, int state, int type) {
        return !TextUtils.isEmpty(number) && hasEntry(type, storedForm(number), state);
    }

    /**
     * An entry "prefix*" whose prefix starts the number, as given or in its stored form.
     */
    public synchronized boolean isPrefix(String number, int state, int type) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        String plain = ExtraTelephony.normalizeNumber(number);
        String stored = storedForm(number);
        for (Map.Entry<String, Integer> entry : mPhoneLists[type].entrySet()) {
            String prefix = entry.getKey().replace("*", "");
            if (entry.getKey().endsWith("*") && prefix.length() > 0
                    && (entry.getValue() == 0 || entry.getValue() == state)
                    && (plain.startsWith(prefix) || stored.startsWith(prefix))) {
                return true;
            }
        }
        return false;
    }

    /**
     * An address entry, "***" and an area code, for the number's area.
     */
    public synchronized boolean isAddress(String number, int state, int type) {
        String code = TextUtils.isEmpty(number) ? null
                : PhoneNumberUtils.PhoneNumber.getLocationAreaCode(mContext, number);
        if (code == null) {
            return false;
        }
        return hasEntry(type, "***" + code, state) || hasEntry(type, "***" + Integer.parseInt(code), state);
    }

    /**
     * A white entry for the number, or a white prefix or region entry that covers it.
     */
    public boolean isWhiteList(String number, int state) {
        return isPhoneList(number, state, Constants.Phonelist.TYPE_WHITE) || isPrefix(number, state, Constants.Phonelist.TYPE_WHITE) || isAddress(number, state, Constants.Phonelist.TYPE_WHITE);
    }

    public boolean isHidingWhiteList(String number, int state) {
        return isPhoneList(number, state, Constants.Phonelist.TYPE_HIDDEN_WHITE);
    }

    public boolean isCloudsBlackList(String number, int state) {
        return isPhoneList(number, state, Constants.Phonelist.TYPE_CLOUDS_BLACK);
    }

    public boolean isCloudsWhiteList(String number, int state) {
        return isPhoneList(number, state, Constants.Phonelist.TYPE_CLOUDS_WHITE);
    }

    public boolean isStrongCloudsBlackList(String number, int state) {
        return isPhoneList(number, state, Constants.Phonelist.TYPE_STRONG_CLOUDS_BLACK);
    }

    public boolean isStrongCloudsWhiteList(String number, int state) {
        return isPhoneList(number, state, Constants.Phonelist.TYPE_STRONG_CLOUDS_WHITE);
    }

    /**
     * VIP entries hold for either channel.
     */
    public synchronized boolean isVipList(String number) {
        return !TextUtils.isEmpty(number) && mPhoneLists[Constants.Phonelist.TYPE_VIP].containsKey(storedForm(number));
    }

    private synchronized boolean hasKeyword(int type, String body) {
        if (TextUtils.isEmpty(body)) {
            return false;
        }
        for (String keyword : mKeywords[type]) {
            if (!TextUtils.isEmpty(keyword) && body.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInKeywords(String body) {
        return hasKeyword(Constants.Keyword.TYPE_LOCAL, body);
    }

    public boolean isInCloudsBlackKeyWord(String body) {
        return hasKeyword(Constants.Keyword.TYPE_CLOUDS_BLACK, body);
    }

    public boolean isInCloudsWhiteKeyword(String body) {
        return hasKeyword(Constants.Keyword.TYPE_CLOUDS_WHITE, body);
    }

    public synchronized void onPhoneListInsert(String number, int state, int isDisplay, int type) {
        int list = (type == Constants.Phonelist.TYPE_WHITE && isDisplay == 0) ? Constants.Phonelist.TYPE_HIDDEN_WHITE : type;
        if (number != null && list >= 0 && list < mPhoneLists.length) {
            mPhoneLists[list].put(number, state);
        }
    }

    /**
     * type is 0 for a hidden white entry (see PolicyManager.phoneDeleteNotify).
     */
    public synchronized void onPhoneListDelete(String number, int type) {
        if (type >= 0 && type < mPhoneLists.length) {
            mPhoneLists[type].remove(number);
        }
    }

    public synchronized void onKeyListInsert(String data, int type) {
        if (data != null && type > 0 && type < mKeywords.length) {
            mKeywords[type].add(data);
        }
    }

    public synchronized void onKeyListDelete(String data, int type) {
        if (type > 0 && type < mKeywords.length) {
            mKeywords[type].remove(data);
        }
    }
}
