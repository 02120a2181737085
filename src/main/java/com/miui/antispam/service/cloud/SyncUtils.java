/*
 * Helpers shared by the sync classes. The name of the last synced account is kept in the default
 * SharedPreferences and compared with the current account, and PhoneListVo rows are converted to
 * and from the JSON content of server SyncRecords. buildAntiSpamJson and resolveSingleRecord use
 * the same keys, so an uploaded row reads back with the same fields.
 */
package com.miui.antispam.service.cloud;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.miui.antispam.db.vo.PhoneListVo;
import com.xiaomi.opensdk.pdc.SyncRecord;

import java.util.ArrayList;

import miui.accounts.ExtraAccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncUtils {
    public static final String AUTH_TOKEN_TYPE = "micloud";
    public final static String KEY_SYNCED_ACCOUNT = "key_synced_account";
    public static final int  DELETE_MAX_ITEM_COUNT = 10;

    //HTTP请求超时时间
    public static final int HTTP_REQUEST_TIMEOUT_MS = 30 * 1000; // ms
    private static final String TAG = "AntiSpamSyncAdapter";

    public static String getURL(String format, Object... arg) {
        return String.format(format, arg);
    }

    public static Account getXiaomiAccount(Context context) {
        return ExtraAccountManager.getXiaomiAccount(context);
    }

    /**
     * Returns true when an account is present and the stored name is empty or different, or when
     * no account is present but a name is stored. For example, a stored name "a" with no current
     * account gives true. Both absent, or both equal, gives false.
     */
    public static boolean isAccountChanged(Context context) {
        boolean accountChanged=false;
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        String preAccount = prefs.getString(KEY_SYNCED_ACCOUNT, null);
        Log.i(TAG,"preAccount = " + preAccount);
        Account account = SyncUtils.getXiaomiAccount(context);
            //如果存在账户，与上次同步的账户比较
        do {
            if (account != null) {
                if (TextUtils.isEmpty(preAccount) || !preAccount
                            .equals(account.name)) {
                    accountChanged = true;
                    break;
                }
            } else {
                if (!TextUtils.isEmpty(preAccount)) {
                    accountChanged = true;
                }
            }
        } while (false);
        return accountChanged;
    }


 // SharedPreferences存储用户账号信息，key = KEY_SYNCED_ACCOUNT ，value = account.name，
 // 在同步之前，会首先判定该用户是否有过变更，如果变更，清空来源于服务器的数据，并把watermark设置为0，
 // 重新同步
        public static void updateSyncAccount(Context context, String account) {
            // commit() writes synchronously, so the new name is stored before the sync continues.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(KEY_SYNCED_ACCOUNT, account);
            editor.commit();
        }

// 网络操作数据和本地数据转换，ArrayList<SyncRecord> records 为网络操作数据

    public static ArrayList<PhoneListVo> resolveRecords(ArrayList<SyncRecord> records) throws
            JSONException {
        PhoneListVo antispamInfo;
        ArrayList<PhoneListVo> receivedAntiSpamList = new ArrayList<PhoneListVo>();
        // Null results are dropped, so the returned list can be shorter than records.
        for(int i = 0; i<records.size(); i++) {
            antispamInfo = resolveSingleRecord(records.get(i));
            if(null != antispamInfo) {
              receivedAntiSpamList.add(antispamInfo);
            }
        }
        return receivedAntiSpamList;
    }

    public static PhoneListVo resolveSingleRecord(SyncRecord record) throws
            JSONException {
        PhoneListVo antispamInfo = null;
        // A null record yields null, which callers must check.
        if(null != record) {
            Log.i(TAG,"resolveSingleRecord !");
            antispamInfo = new PhoneListVo();
            // The eTag is kept as a string; the update and delete paths parse it back with
            // Long.parseLong.
            antispamInfo.setETag(String.valueOf(record.eTag));
            antispamInfo.setRecordId(record.id);
            antispamInfo.setStatus(record.status);

            JSONObject jsonObj = record.contentJson;
            // optString and optInt return "" and 0 for missing keys. Without content, the number,
            // type, state and notes stay at whatever PhoneListVo starts with.
            if (null != jsonObj) {
                antispamInfo.setNumber(jsonObj.optString("antispamStr"));
                antispamInfo.setType(jsonObj.optInt("type"));
                antispamInfo.setIsDisplay(jsonObj.optInt("isDisplay"));
                antispamInfo.setState(jsonObj.optInt("state"));
                antispamInfo.setNotes(jsonObj.optString("notes"));
            }
            Log.i(TAG,"record = " + record.toString());
        }
        return antispamInfo;
    }

    public static JSONObject buildAntiSpamJson(PhoneListVo phonelistVo)
            throws JSONException {
        JSONObject json = new JSONObject();
        // These keys mirror the ones read in resolveSingleRecord. A null number or notes value
        // leaves its key out, and it reads back as "".
        json.put("antispamStr", phonelistVo.getNumber());
        json.put("type", phonelistVo.getType());
        json.put("isDisplay", phonelistVo.getIsDisplay());
        json.put("state", phonelistVo.getState());
        json.put("notes", phonelistVo.getNotes());
        return json;
    }
}
