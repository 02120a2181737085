// Stands in for the vendor platform's telephony extension (ExtraTelephony): list look-ups go through the app's "antispam" provider.
package miui.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MiuiSettings;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;

import miui.telephony.PhoneNumberUtils;

public class ExtraTelephony {
    private static final String AUTHORITY_URI = "content://antispam/";

    public static final class Phonelist {
        public static final Uri CONTENT_URI = Uri.parse(AUTHORITY_URI + "phone_list");
    }

    public static final class FirewallLog {
        public static final Uri CONTENT_URI = Uri.parse(AUTHORITY_URI + "log");
        public static final Uri CONTENT_URI_LOG_CONVERSATION = Uri.parse(AUTHORITY_URI + "logconversation");
    }

    public static final class Keyword {
        public static final Uri CONTENT_URI = Uri.parse(AUTHORITY_URI + "keyword");
    }

    public static final class AntiSpamMode {
        public static final Uri CONTENT_URI = Uri.parse(AUTHORITY_URI + "mode");
    }

    public static final class AntiSpamSim {
        public static final Uri CONTENT_URI = Uri.parse(AUTHORITY_URI + "sim");
    }

    /** The older firewall provider's lists. */
    public static final class Blacklist {
        public static final Uri CONTENT_URI = Uri.parse("content://firewall/blacklist");
    }

    public static final class Whitelist {
        public static final Uri CONTENT_URI = Uri.parse("content://firewall/whitelist");
    }

    /** Blocked SMS threads, served by the telephony (mms-sms) provider. */
    public static final class MmsSms {
        public static final Uri BLOCKED_CONVERSATION_CONTENT_URI =
                Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI, "blocked_conversations");
    }

    // Rows waiting to be deleted on the server (sync_dirty 1) no longer count.
    private static final String LIVE = " AND sync_dirty<>1";

    /** Keeps digits, a leading '+' and the wildcard '*'; drops separators. */
    public static String normalizeNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if ((c >= '0' && c <= '9') || c == '*' || (c == '+' && sb.length() == 0)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The form the provider stores a plain number in. */
    private static String storedForm(String number) {
        return number.contains("*") ? normalizeNumber(number)
                : PhoneNumberUtils.PhoneNumber.parse(number).getNormalizedNumber(false, true);
    }

    private static boolean exists(Context context, Uri uri, String selection, String... args) {
        Cursor c = context.getContentResolver().query(uri, new String[] { "_id" }, selection, args, null);
        if (c == null) {
            return false;
        }
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** state < 0 matches any state; otherwise rows for both channels (0) or this one. */
    private static boolean inPhoneList(Context context, String number, int state, String type, String extra) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        String selection = "number=? AND type=?" + extra + LIVE;
        if (state < 0) {
            return exists(context, Phonelist.CONTENT_URI, selection, storedForm(number), type);
        }
        return exists(context, Phonelist.CONTENT_URI, selection + " AND (state=0 OR state=?)",
                storedForm(number), type, String.valueOf(state));
    }

    public static boolean isInBlacklist(Context context, String number) {
        return inPhoneList(context, number, -1, "1", "");
    }

    public static boolean isInBlacklist(Context context, String number, int state) {
        return inPhoneList(context, number, state, "1", "");
    }

    public static boolean isInWhitelist(Context context, String number) {
        return inPhoneList(context, number, -1, "2", " AND isdisplay=1");
    }

    /** A shown white entry for the number, or a white prefix or region entry that covers it. */
    public static boolean isInWhitelist(Context context, String number, int state) {
        return inPhoneList(context, number, state, "2", " AND isdisplay=1")
                || isPrefixIn(context, number, state, "2") || isAddressIn(context, number, state, "2");
    }

    /** addType 2: number is an area code; 3: a prefix (its '*' removed); else a number. */
    public static boolean isInWhitelist(Context context, String number, int state, int addType) {
        String entry = addType == 2 ? "***" + number : addType == 3 ? number + "*" : number;
        return inPhoneList(context, entry, state, "2", "");
    }

    /** Hidden whitelist: whitelist rows not shown to the user (isdisplay 0). */
    public static boolean isInHidingWhite(Context context, String number, int state) {
        return inPhoneList(context, number, state, "2", " AND isdisplay=0");
    }

    public static boolean isInViplist(Context context, String number) {
        return inPhoneList(context, number, -1, "3", "");
    }

    public static boolean isInPhoneList(Context context, String number, int state, String type) {
        return inPhoneList(context, number, state, type, "");
    }

    /** A black entry "prefix*" whose prefix starts the number. */
    public static boolean isPrefixInBlack(Context context, String number, int state) {
        return isPrefixIn(context, number, state, "1");
    }

    private static boolean isPrefixIn(Context context, String number, int state, String type) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        String plain = normalizeNumber(number);
        String parsed = storedForm(number);
        Cursor c = context.getContentResolver().query(Phonelist.CONTENT_URI, new String[] { "number" },
                "type=? AND number LIKE '%*' AND (state=0 OR state=?)" + LIVE,
                new String[] { type, String.valueOf(state) }, null);
        if (c == null) {
            return false;
        }
        try {
            while (c.moveToNext()) {
                String prefix = c.getString(0).replace("*", "");
                if (prefix.length() > 0 && (plain.startsWith(prefix) || parsed.startsWith(prefix))) {
                    return true;
                }
            }
            return false;
        } finally {
            c.close();
        }
    }

    /** A black address entry ("***" + area code) for the number's area. */
    public static boolean isAddressInBlack(Context context, String number, int state) {
        return isAddressIn(context, number, state, "1");
    }

    private static boolean isAddressIn(Context context, String number, int state, String type) {
        String code = PhoneNumberUtils.PhoneNumber.getLocationAreaCode(context, number);
        if (code == null) {
            return false;
        }
        return exists(context, Phonelist.CONTENT_URI,
                "type=? AND number IN (?,?) AND (state=0 OR state=?)" + LIVE, type,
                "***" + code, "***" + Integer.parseInt(code), String.valueOf(state));
    }

    /** The body contains a keyword of that type (1 local black, 2 cloud black, 3 cloud white). */
    public static boolean isInKeywords(Context context, String body, int type) {
        if (TextUtils.isEmpty(body)) {
            return false;
        }
        Cursor c = context.getContentResolver().query(Keyword.CONTENT_URI, new String[] { "data" },
                "type=?", new String[] { String.valueOf(type) }, null);
        if (c == null) {
            return false;
        }
        try {
            while (c.moveToNext()) {
                String keyword = c.getString(0);
                if (!TextUtils.isEmpty(keyword) && body.contains(keyword)) {
                    return true;
                }
            }
            return false;
        } finally {
            c.close();
        }
    }

    /**
     * A marked number is blocked when its category is switched on (<category>_num_state 0) and
     * the user marked it or at least mark_time_<category> users did (default 50).
     */
    public static boolean checkMarkedNumberIntercept(Context context, int cid, String number,
            int providerId, boolean userMarked, int markedCount) {
        String category;
        switch (MiuiSettings.AntiSpam.getMarkedNumberBlockType(cid)) {
            case 8: category = "fraud"; break;
            case 10: category = "agent"; break;
            case 12: category = "sell"; break;
            case 14: category = "harass"; break;
            default: return false;
        }
        if (MiuiSettings.AntiSpam.getMode(context, category + "_num_state", 1) != 0) {
            return false;
        }
        return userMarked || markedCount >= MiuiSettings.AntiSpam.getMode(context, "mark_time_" + category, 50);
    }

    /** Operator and service short codes: 106... SMS gateways and 5-8 digit numbers on 1 or 9. */
    public static boolean isServiceNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        String n = PhoneNumberUtils.PhoneNumber.parse(number).getNormalizedNumber(false, true);
        return n.startsWith("106")
                || (n.length() >= 5 && n.length() <= 8 && (n.charAt(0) == '1' || n.charAt(0) == '9'));
    }

    /** _id of the number's blacklist row, or -1. */
    public static long getBlacklistId(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return -1;
        }
        Cursor c = context.getContentResolver().query(Phonelist.CONTENT_URI, new String[] { "_id" },
                "number=? AND type='1'" + LIVE, new String[] { storedForm(number) }, null);
        if (c == null) {
            return -1;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    public static void removeBlacklist(Context context, String number) {
        if (!TextUtils.isEmpty(number)) {
            context.getContentResolver().delete(Phonelist.CONTENT_URI, "number=? AND type='1'",
                    new String[] { storedForm(number) });
        }
    }

    /** Marks the number's SMS with the block type; addresses match by phone-number equality. */
    public static void updatasms(Context context, String number, int blockType, int unused, boolean unused2) {
        ContentValues values = new ContentValues(1);
        values.put("block_type", blockType);
        context.getContentResolver().update(Telephony.Sms.CONTENT_URI, values, "PHONE_NUMBERS_EQUAL(address, ?, 0)",
                new String[] { number });
    }

    public static boolean isFirewallEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "firewall_enabled", 0) != 0;
    }

    public static boolean isAntiStrangerEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "anti_stranger_call", 0) != 0;
    }

    public static boolean isAntiPrivateEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "anti_private_call", 0) != 0;
    }

    public static boolean isFilterSmsEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "filter_stranger_sms", 0) != 0;
    }

    public static int getCallAct(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "firewall_call_act", 0);
    }

    public static int getSmsAct(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "firewall_sms_act", 0);
    }
}
