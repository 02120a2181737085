/*
 * Helpers the screens, policies and services share: counts read from the app's provider, the
 * anti-spam modes and the settings a mode sets, intents that open other screens, restoring a
 * number's blocked calls and messages, contact and location look-ups, and dates. Screens are
 * started by class name, so this class compiles without them.
 */
package com.miui.antispam.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.MiuiSettings;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.miui.antispam.R;
import com.miui.antispam.common.CommonTools;
import com.miui.antispam.db.vo.PhoneListVo;

import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import miui.os.Build;
import miui.os.UserHandle;
import miui.provider.ExtraTelephony;
import miui.security.IntentScope;
import miui.telephony.CallerInfo;
import miui.util.MiuiDateUtils;
import miui.yellowpage.YellowPagePhone;
import miui.yellowpage.YellowPageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AntiSpamUtils {
    private static final String ADD_ANTISPAM_ACTIVITY = "com.miui.antispam.ui.activity.AddAntiSpamActivity";
    private static final String CALL_LOG_LIST_ACTIVITY = "com.miui.antispam.ui.activity.CallLogListActivity";
    private static final String OLD_ADD_ANTISPAM = "com.miui.antispam.firewall.AddAntiSpam";
    private static final String ADD_FIREWALL = "com.miui.antispam.firewall.AddFirewall";
    private static final String MARK_NUMBER_ACTIVITY = "com.miui.antispam.firewall.MarkNumberActivity";

    /** The eight per-category settings a mode's state string sets, one digit each, in order. */
    private static final String[] MODE_KEYS = {
            "black_list_mode", "white_list_mode", "contact_sms_mode", "contact_call_mode",
            "stranger_sms_mode", "stranger_call_mode", "service_sms_mode", "empty_call_mode"
    };

    private static int count(Context context, Uri uri, String selection, String... args) {
        int count = 0;
        // count(*) returns one row; a null or empty cursor leaves the count at 0.
        Cursor cursor = context.getContentResolver().query(uri, new String[] {
            "count(*)"
        }, selection, args, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return count;
    }

    /** The provider's log/<number> route matches every stored form of the number. */
    private static Uri logOf(String number) {
        return Uri.withAppendedPath(ExtraTelephony.FirewallLog.CONTENT_URI, number);
    }

    /** Unread blocked calls (log type 1, read 0). */
    public static int getNewBlockedPhoneCount(Context context) {
        return count(context, ExtraTelephony.FirewallLog.CONTENT_URI, "type=? AND read=?", "1", "0");
    }

    /** Unread blocked messages: unread_count summed over the blocked conversations that have any. */
    public static int getNewBlockedMmsCount(Context context) {
        int count = 0;
        Cursor cursor = context.getContentResolver().query(ExtraTelephony.MmsSms.BLOCKED_CONVERSATION_CONTENT_URI,
                new String[] { "unread_count" }, "unread_count>0", null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    count += cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return count;
    }

    public static void markCallLogAllRead(Context context) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        context.getContentResolver().update(ExtraTelephony.FirewallLog.CONTENT_URI, values,
                "type=? AND read=?", new String[] { "1", "0" });
    }

    /** Blocked calls logged for the number. */
    public static int getCallCount(Context context, String number) {
        return count(context, logOf(number), "type=?", "1");
    }

    /** Blocked messages (SMS type 2, MMS type 3) logged for the number. */
    public static int getSmsCount(Context context, String number) {
        return count(context, logOf(number), "(type=? OR type=?)", "2", "3");
    }

    /** The user's own keywords (type 1). */
    public static int getKeywordCount(Context context) {
        return count(context, ExtraTelephony.Keyword.CONTENT_URI, "type=?", "1");
    }

    /** Blacklist entries as the list shows them: rows waiting for deletion (sync_dirty 1) are gone. */
    public static int getBlacklistCount(Context context) {
        return count(context, ExtraTelephony.Phonelist.CONTENT_URI, "type=? AND sync_dirty<>?", "1", "1");
    }

    /** Shown whitelist entries (isdisplay 1), as the list shows them. */
    public static int getWhitelistCount(Context context) {
        return count(context, ExtraTelephony.Phonelist.CONTENT_URI,
                "type=? AND isdisplay=? AND sync_dirty<>?", "2", "1", "1");
    }

    /** The number is already a hidden whitelist entry, for any state. */
    public static boolean isInHidingWhite(Context context, String number) {
        return ExtraTelephony.isInHidingWhite(context, number, -1);
    }

    /** An entry of this type holds the number for this state or for both (state 0). */
    public static boolean isInPhonelist(Context context, String number, int state, int type) {
        return ExtraTelephony.isInPhoneList(context, number, state, String.valueOf(type));
    }

    /** True when a downloaded record is not to be inserted: the list already holds its number. */
    public static boolean checkForDownload(Context context, PhoneListVo item) {
        return ExtraTelephony.isInPhoneList(context, item.getNumber(), -1, String.valueOf(item.getType()));
    }

    /**
     * Removes the number from the blacklist. Entries the cloud knows (sync_dirty 2 or 3) are only
     * marked deleted (1), so the next sync deletes them there too.
     */
    public static void removeBlacklist(Context context, String number) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(Uri.withAppendedPath(ExtraTelephony.Phonelist.CONTENT_URI, number),
                new String[] { "_id", "sync_dirty" }, "type=?", new String[] { "1" }, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                Uri uri = Uri.withAppendedPath(ExtraTelephony.Phonelist.CONTENT_URI, cursor.getString(0));
                int syncDirty = cursor.getInt(1);
                if (syncDirty == 2 || syncDirty == 3) {
                    ContentValues values = new ContentValues();
                    values.put("sync_dirty", 1);
                    resolver.update(uri, values, null, null);
                } else {
                    resolver.delete(uri, null, null);
                }
            }
        } finally {
            cursor.close();
        }
    }

    public static Uri getBlockedConvUriByNumber(String number) {
        return Uri.withAppendedPath(ExtraTelephony.MmsSms.BLOCKED_CONVERSATION_CONTENT_URI, number);
    }

    public static void updateSmsBlockType(Context context, String number, int blockType) {
        ExtraTelephony.updatasms(context, number, blockType, 0, false);
    }

    /** Deletes the log rows of the number that the selection picks. */
    private static void deleteLogs(ContentResolver resolver, String number, String selection, String... args) {
        ArrayList<String> ids = new ArrayList<String>();
        Cursor cursor = resolver.query(logOf(number), new String[] { "_id" }, selection, args, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        for (String id : ids) {
            resolver.delete(Uri.withAppendedPath(ExtraTelephony.FirewallLog.CONTENT_URI, id), null, null);
        }
    }

    /**
     * Moves the number's blocked messages back to the normal ones (block_type 0) and drops their
     * log rows, so the number has no blocked messages left.
     */
    public static void restoreSms(Context context, String number) {
        ContentValues values = new ContentValues();
        values.put("block_type", 0);
        context.getContentResolver().update(getBlockedConvUriByNumber(number), values, null, null);
        updateSmsBlockType(context, number, 0);
        deleteLogs(context.getContentResolver(), number, "(type=? OR type=?)", "2", "3");
    }

    /**
     * The reverse of the blacklist import: every blocked call of the number goes back to the call
     * log (duration from data1, its call type) and leaves the blocked log. Calls the phone blocked
     * carry no call type (0); they were never answered, so they come back as missed calls.
     */
    public static void restoreCallLog(Context context, String number) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(logOf(number), new String[] { "number", "date", "data1", "callType" },
                "type=?", new String[] { "1" }, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put(Calls.NUMBER, cursor.getString(0));
                    values.put(Calls.DATE, cursor.getLong(1));
                    values.put(Calls.DURATION, cursor.getLong(2));
                    int callType = cursor.getInt(3);
                    values.put(Calls.TYPE, callType > 0 ? callType : Calls.MISSED_TYPE);
                    resolver.insert(Calls.CONTENT_URI, values);
                }
            } finally {
                cursor.close();
            }
        }
        deleteLogs(resolver, number, "type=?", "1");
    }

    /**
     * Fills the parallel arrays (room for 100) with the built-in modes, ids -1, -2, ..., then the
     * custom modes with a name, their row ids and the custom-mode summary; summaries may be null. A custom state
     * of 7 digits predates the empty-call digit: it gets one ('1') before its last digit, written
     * back. Returns how many modes there are.
     */
    public static int getModes(Context context, String[] names, String[] summaries, String[] states, long[] ids) {
        Resources res = context.getResources();
        String[] builtInNames = res.getStringArray(Build.IS_INTERNATIONAL_BUILD
                ? R.array.st_antispam_mode_defined_international : R.array.st_antispam_mode_defined);
        String[] builtInSums = res.getStringArray(Build.IS_INTERNATIONAL_BUILD
                ? R.array.st_antispam_mode_defined_sum_international : R.array.st_antispam_mode_defined_sum);
        String[] builtInStates = res.getStringArray(Build.IS_INTERNATIONAL_BUILD
                ? R.array.st_antispam_mode_defined_state_international : R.array.st_antispam_mode_defined_state);
        int count;
        for (count = 0; count < builtInSums.length; count++) {
            names[count] = builtInNames[count];
            if (summaries != null) {
                summaries[count] = builtInSums[count];
            }
            states[count] = builtInStates[count];
            ids[count] = -1 - count;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ExtraTelephony.AntiSpamMode.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(1).trim();
                    String state = cursor.getString(2).trim();
                    if (state.length() == 7) {
                        state = state.substring(0, 6) + '1' + state.charAt(6);
                        ContentValues values = new ContentValues();
                        values.put("state", state);
                        resolver.update(Uri.withAppendedPath(ExtraTelephony.AntiSpamMode.CONTENT_URI,
                                cursor.getString(0)), values, null, null);
                    }
                    if (!TextUtils.isEmpty(name)) {
                        names[count] = name;
                        if (summaries != null) {
                            summaries[count] = res.getString(R.string.mode_custom);
                        }
                        states[count] = state;
                        ids[count] = cursor.getLong(0);
                        count++;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return count;
    }

    /** Name of the mode at that index (built-in modes first); null past the last one. */
    public static String getModeName(Context context, int index) {
        String[] names = new String[100];
        getModes(context, names, null, new String[100], new long[100]);
        return names[index];
    }

    /** The mode screens pass a mode's index in the mode list as its id. */
    public static String getModeNameByID(Context context, int modeLevel) {
        return getModeName(context, modeLevel);
    }

    /**
     * Chooses the mode at index: stores its index and id and the eight settings its state sets,
     * one digit each (e.g. "10110111" sets black_list_mode 1, white_list_mode 0, ...).
     */
    public static void setExsettings(Context context, int index, String[] states, long[] ids) {
        MiuiSettings.AntiSpam.setMode(context, "mode_choose_antispam", index);
        MiuiSettings.AntiSpam.setMode(context, "id_choose_antispam", (int) ids[index]);
        for (int i = 0; i < MODE_KEYS.length; i++) {
            MiuiSettings.AntiSpam.setMode(context, MODE_KEYS[i], states[index].charAt(i) - '0');
        }
    }

    private static void startByName(Context context, String activity, Intent intent) {
        intent.setClassName(context, activity);
        context.startActivity(intent);
    }

    private static Intent importIntent(String[] numbers, int state, int mode) {
        return new Intent().putExtra("numbers", numbers).putExtra("state", state).putExtra("mode", mode);
    }

    /** The import screens read the area codes as an int array. */
    private static int[] toInts(Integer[] codes) {
        if (codes == null) {
            return null;
        }
        int[] ints = new int[codes.length];
        for (int i = 0; i < codes.length; i++) {
            ints[i] = codes[i];
        }
        return ints;
    }

    /** state: 0 calls and messages, 1 messages, 2 calls; codes: area codes parallel to numbers, or null. */
    public static void startImportBlackList(Context context, String[] numbers, int state, Integer[] codes) {
        startByName(context, ADD_ANTISPAM_ACTIVITY,
                importIntent(numbers, state, 0).putExtra("address_code", toInts(codes)));
    }

    public static void startImportWhiteList(Context context, String[] numbers, int state, Integer[] codes) {
        startByName(context, ADD_ANTISPAM_ACTIVITY,
                importIntent(numbers, state, 1).putExtra("address_code", toInts(codes)));
    }

    /** Older import screen; addType 1 numbers, 2 area codes, 3 import after adding. */
    public static void startImportBlackList(Context context, String[] numbers, int state, Integer[] codes, int addType) {
        startByName(context, OLD_ADD_ANTISPAM,
                importIntent(numbers, state, 0).putExtra("adress_code", toInts(codes)).putExtra("addType", addType));
    }

    public static void startImportWhiteList(Context context, String[] numbers, int state, Integer[] codes, int addType) {
        startByName(context, OLD_ADD_ANTISPAM,
                importIntent(numbers, state, 2).putExtra("adress_code", toInts(codes)).putExtra("addType", addType));
    }

    /** Adds picked numbers to the older blacklist (AddFirewall mode 0). */
    public static void startImportBlackList(Context context, String[] numbers) {
        startByName(context, ADD_FIREWALL, new Intent().putExtra("mode", 0).putExtra("numbers", numbers));
    }

    /** Asks for a number to add to the older blacklist (AddFirewall mode 1). */
    public static void startAddBlackList(Activity activity) {
        startByName(activity, ADD_FIREWALL, new Intent().putExtra("mode", 1));
    }

    public static void startCallIntent(Context context, String number) {
        startCallIntent(context, number, -1);
    }

    /** slotId -1 leaves the choice of SIM to the phone; otherwise the call goes out on that slot's account. */
    public static void startCallIntent(Context context, String number, int slotId) {
        Intent intent = IntentScope.processIntentScope(context, new Intent("android.intent.action.CALL_PRIVILEGED",
                Uri.fromParts("tel", number, null)), IntentScope.PACKAGE_NAME_PHONE);
        if (slotId >= 0) {
            List<PhoneAccountHandle> accounts = context.getSystemService(TelecomManager.class).getCallCapablePhoneAccounts();
            if (slotId < accounts.size()) {
                intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accounts.get(slotId));
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startSmsIntent(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startNewContactIntent(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startAddIntoContactIntent(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /** The blocked calls of the number. */
    public static void startCallLogIntent(Context context, String number) {
        startByName(context, CALL_LOG_LIST_ACTIVITY, new Intent().putExtra("number", number));
    }

    public static void startSmsLogIntent(Context context, String number) {
        startSmsLogIntent(context, number, null);
    }

    /**
     * The messaging app's blocked conversation: the one with threadId, or with the number when
     * threadId is null.
     */
    public static void startSmsLogIntent(Context context, String number, String threadId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, threadId == null ? getBlockedConvUriByNumber(number)
                : Uri.withAppendedPath(ExtraTelephony.MmsSms.BLOCKED_CONVERSATION_CONTENT_URI, threadId));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startMarkIntent(Context context, String number) {
        startByName(context, MARK_NUMBER_ACTIVITY, new Intent().putExtra("number", number));
    }

    /** The formatted date of the row's "date" column: date and time, or relative to now. */
    public static String getDate(Context context, Cursor cursor, boolean needTime) {
        return getDate(context, cursor, cursor.getColumnIndex("date"), needTime);
    }

    public static String getDate(Context context, Cursor cursor, int column, boolean needTime) {
        long date = cursor.getLong(column);
        CharBuffer dest = CharBuffer.allocate(64);
        if (needTime) {
            MiuiDateUtils.formatDateTime(context, date, 524305, dest);
        } else {
            MiuiDateUtils.getRelativeTimeSpanString(context, date, needTime, dest);
        }
        // Only the written part: the rest of the buffer holds NUL characters.
        return String.valueOf(dest.array(), 0, dest.position());
    }

    public static String getOriginalNumber(Cursor cursor, int column) {
        return cursor.getString(column);
    }

    /** The older blacklist's display_number for the number, or the number itself. */
    public static String getDisplayNumber(Context context, String originalNumber) {
        String number = null;
        Cursor c = context.getContentResolver().query(Uri.withAppendedPath(ExtraTelephony.Blacklist.CONTENT_URI,
                originalNumber), new String[] { "display_number" }, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                number = c.getString(0);
            }
            c.close();
        }
        return TextUtils.isEmpty(number) ? originalNumber : number;
    }

    private static Cursor lookupContact(Context context, String number, String column) {
        return context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                number), new String[] { column }, null, null, null);
    }

    /** The contact's name, or null when no contact has the number. */
    public static String getContactNameFromNumber(Context context, String number) {
        String name = null;
        Cursor c = lookupContact(context, number, ContactsContract.PhoneLookup.DISPLAY_NAME);
        if (c != null) {
            if (c.moveToFirst()) {
                name = c.getString(0);
            }
            c.close();
        }
        return name;
    }

    public static boolean isContact(Context context, String number) {
        return !TextUtils.isEmpty(number) && count(lookupContact(context, number, ContactsContract.PhoneLookup._ID)) > 0;
    }

    /** A starred contact has the number. */
    public static boolean isContactStar(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        Cursor c = lookupContact(context, number, ContactsContract.PhoneLookup.STARRED);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    if (c.getInt(0) == 1) {
                        return true;
                    }
                }
            } finally {
                c.close();
            }
        }
        return false;
    }

    private static int count(Cursor c) {
        if (c == null) {
            return 0;
        }
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** The call log's stand-ins for unknown, private and payphone callers ("-1", "-2", "-3"). */
    public static boolean isPresentationNumber(String number) {
        return CallerInfo.getPresentation(number) != TelecomManager.PRESENTATION_ALLOWED;
    }

    /** (name, tag): the contact's or else the yellow page's name, and the yellow page's tag; either may be null. */
    public static Pair<String, String> getDisplayName(Context context, String number) {
        String name = getContactNameFromNumber(context, number);
        String tag = null;
        YellowPagePhone phone = YellowPageUtils.getPhoneInfo(context, number, false);
        if (phone != null) {
            if (TextUtils.isEmpty(name) && phone.isYellowPage()) {
                name = phone.getYellowPageName();
            }
            tag = phone.getTag();
        }
        return new Pair<String, String>(name, tag);
    }

    /** Log rows carry the SIM slot (-1 unknown); the icon shows only on a phone with several SIMs. */
    public static void bindSimInfo(long simId, ImageView view) {
        TelephonyManager tm = view.getContext().getSystemService(TelephonyManager.class);
        if (simId < 0 || simId > 1 || tm.getActiveModemCount() < 2) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(simId == 0 ? R.drawable.sim_card_1 : R.drawable.sim_card_2);
            view.setVisibility(View.VISIBLE);
        }
    }

    /** The system font is set larger than normal, so the short labels are used. */
    public static boolean isLargeScaleMode() {
        return Resources.getSystem().getConfiguration().fontScale > 1f;
    }

    /**
     * The safeguard app's provider URI named by key, from the meta-data of its first receiver of
     * the safeguard action; the package comes from a secure setting or a default. Null when none.
     */
    private static Uri getSafeguardUri(Context context, String key) {
        String pkg = Settings.Secure.getString(context.getContentResolver(), "safe_guard_choosed");
        if (TextUtils.isEmpty(pkg)) {
            pkg = "com.miui.guardprovider";
        }
        Uri uri = null;
        PackageManager pm = context.getPackageManager();
        Intent it = new Intent("miui.intent.action.safeguard");
        it.setPackage(pkg);
        List<ResolveInfo> candidates = pm.queryBroadcastReceivers(it, PackageManager.GET_META_DATA);
        if ((candidates != null) && (candidates.size() > 0)) {
            String providerUri = candidates.get(0).activityInfo.metaData.getString(key);
            uri = Uri.parse(providerUri);
        }
        return uri;
    }

    /**
     * Provinces and their cities from the safeguard provider:
     * [{"n": province, "l": [{"n": city, "c": area code}, ...]}, ...]; null when there is none.
     */
    public static JSONArray getAddressJson(Context context) {
        Uri provincesUri = getSafeguardUri(context, "TrafficCorrectionProvincesUri");
        Uri citiesUri = getSafeguardUri(context, "TrafficCorrectionCitiesUri");
        if (provincesUri == null || citiesUri == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        JSONArray provinces = new JSONArray();
        Cursor p = resolver.query(provincesUri, null, null, null, null);
        if (p == null) {
            return null;
        }
        try {
            while (p.moveToNext()) {
                JSONArray cities = new JSONArray();
                Cursor c = resolver.query(citiesUri, null, null,
                        new String[] { p.getString(p.getColumnIndex("code")) }, null);
                if (c != null) {
                    try {
                        while (c.moveToNext()) {
                            cities.put(new JSONObject().put("n", c.getString(c.getColumnIndex("name")))
                                    .put("c", c.getInt(c.getColumnIndex("code"))));
                        }
                    } finally {
                        c.close();
                    }
                }
                provinces.put(new JSONObject().put("n", p.getString(p.getColumnIndex("name"))).put("l", cities));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            p.close();
        }
        return provinces;
    }

    /** The city of an area code ("0755"), from the same data; null when unknown. */
    public static String getLocationByAreaCode(Context context, String code) {
        JSONArray provinces = TextUtils.isEmpty(code) ? null : getAddressJson(context);
        if (provinces != null) {
            int areaCode = Integer.parseInt(code);
            for (int i = 0; i < provinces.length(); i++) {
                JSONArray cities = provinces.optJSONObject(i).optJSONArray("l");
                for (int j = 0; j < cities.length(); j++) {
                    if (cities.optJSONObject(j).optInt("c") == areaCode) {
                        return cities.optJSONObject(j).optString("n");
                    }
                }
            }
        }
        return null;
    }

    private static SubscriptionInfo getSubscription(Context context, int slotId) {
        try {
            return context.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoForSimSlotIndex(slotId);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** This phone's own number for the SIM in the slot; null when unknown. */
    public static String getPhoneNumber(Context context, int slotId) {
        SubscriptionInfo info = getSubscription(context, slotId);
        return info == null ? null : info.getNumber();
    }

    /** The slot holds a virtual SIM: a downloaded (embedded) one rather than a card. */
    public static boolean isVirtualSim(Context context, int slotId) {
        SubscriptionInfo info = getSubscription(context, slotId);
        return info != null && info.isEmbedded();
    }

    /** The carrier name of the active virtual SIM; null when there is none. */
    public static String getVirtualSimCarrierName(Context context) {
        int slots = context.getSystemService(TelephonyManager.class).getActiveModemCount();
        for (int slot = 0; slot < slots; slot++) {
            if (isVirtualSim(context, slot)) {
                return String.valueOf(getSubscription(context, slot).getCarrierName());
            }
        }
        return null;
    }

    public static boolean isWifiConnected(Context context) {
        return CommonTools.isWifiConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return CommonTools.IsHaveInternet(context);
    }

    /**
     * With the quiet-mode timer on, switches quiet mode on inside the start..end window (which may
     * run past midnight, e.g. 23:00 to 07:00) and off outside it.
     */
    public static void updateQuietMode(Context context) {
        if (!MiuiSettings.AntiSpam.isAutoTimerOfQuietModeEnable(context)) {
            return;
        }
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = MiuiSettings.AntiSpam.getStartTimeForQuietMode(context);
        int end = MiuiSettings.AntiSpam.getEndTimeForQuietMode(context);
        boolean quiet = start <= end ? minutes >= start && minutes < end : minutes >= start || minutes < end;
        MiuiSettings.AntiSpam.setQuietMode(context, quiet, UserHandle.myUserId());
    }
}
