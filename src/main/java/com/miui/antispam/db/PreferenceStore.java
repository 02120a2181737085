/*
 * Provides typed get and set calls for preferences held behind the app's remote preference
 * provider rather than in this process. Each method fills a Bundle with a "type" code from
 * Constants, the "key", and either the "value" to write or a "default". It then invokes the
 * provider's "callPreference" method with "GET" or "SET" as the argument. Setters ignore the
 * reply. Getters read the reply under the key's own name and fall back to the caller's default
 * when the provider returns no Bundle.
 */
package com.miui.antispam.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.miui.antispam.AntiSpamApplication;
import com.miui.antispam.Constants;

import java.util.ArrayList;

public class PreferenceStore {
    /**
     * Obtained once, at class initialization, from the application instance; every later call
     * shares this ContentResolver.
     */
    private static final ContentResolver PREF_RESOLVER = AntiSpamApplication.getInstance()
            .getContentResolver();
    private static final String PREF_URI = "content://com.miui.antispam.remoteprovider";

    private static Bundle callPreference(String method, Bundle args) {
        // The URI string is parsed again on every call.
        Uri preferenceUri = Uri.parse(PREF_URI);
        // ContentResolver.call receives "callPreference" as the method, GET or SET as its argument
        // and the Bundle as extras; each getter handles a null reply on its own.
        return PREF_RESOLVER.call(preferenceUri, "callPreference", method, args);
    }

    public static void setPreferenceBoolean(String key, boolean value) {
        Bundle args = new Bundle();
        // Each setter and its matching getter send the same type code for the value kind,
        // alongside the key.
        args.putInt("type", Constants.PREF_TYPE_BOOLEAN);
        args.putString("key", key);
        args.putBoolean("value", value);
        callPreference("SET", args);
    }

    public static boolean getPreferenceBoolean(String key, boolean defVal) {
        Bundle args = new Bundle();
        args.putInt("type", Constants.PREF_TYPE_BOOLEAN);
        args.putString("key", key);
        // The default is sent to the provider as well, but the local defVal still covers both a
        // null reply and a reply that lacks the key.
        args.putBoolean("default", defVal);
        Bundle retVal = callPreference("GET", args);
        // For example, getPreferenceBoolean("x", true) returns true when no Bundle comes back.
        return (retVal != null) ? retVal.getBoolean(key, defVal) : defVal;
    }

    public static void setPreferenceString(String key, String value) {
        Bundle args = new Bundle();
        args.putInt("type", Constants.PREF_TYPE_STRING);
        args.putString("key", key);
        args.putString("value", value);
        callPreference("SET", args);
    }

    public static String getPreferenceString(String key, String defVal) {
        Bundle args = new Bundle();
        args.putInt("type", Constants.PREF_TYPE_STRING);
        args.putString("key", key);
        args.putString("default", defVal);
        Bundle retVal = callPreference("GET", args);
        return (retVal != null) ? retVal.getString(key, defVal) : defVal;
    }
    
    public static void setPreferenceStringArray(String key, ArrayList<String> value) {
        Bundle args = new Bundle();
        args.putInt("type", Constants.PREF_TYPE_STRING_ARRAY);
        args.putString("key", key);
        // The list is sent under "value" as an ArrayList of strings.
        args.putStringArrayList("value", value);
        callPreference("SET", args);
    }
    
    public static ArrayList<String> getPreferenceStringArray(String key, ArrayList<String> defVal) {
        Bundle args = new Bundle();
        args.putInt("type", Constants.PREF_TYPE_STRING_ARRAY);
        args.putString("key", key);
        args.putStringArrayList("default", defVal);
        Bundle retVal = callPreference("GET", args);
        // The reply's list is read by key without a fallback; defVal applies only when no Bundle
        // comes back at all.
        return (retVal != null) ? retVal.getStringArrayList(key) : defVal;
    }

    public static void setPreferenceInt(String key, int value) {
        Bundle args = new Bundle();
        args.putInt("type", Constants.PREF_TYPE_INT);
        args.putString("key", key);
        args.putInt("value", value);
        callPreference("SET", args);
    }

    public static int getPreferenceInt(String key, int defVal) {
        Bundle args = new Bundle();
        args.putInt("type", Constants.PREF_TYPE_INT);
        args.putString("key", key);
        args.putInt("default", defVal);
        Bundle retVal = callPreference("GET", args);
        // For example, getPreferenceInt("backsound_index", 0) returns 0 when the reply is null or
        // has no entry for that key.
        return (retVal != null) ? retVal.getInt(key, defVal) : defVal;
    }

    public static void setPreferenceLong(String key, long value) {
        Bundle args = new Bundle();
        args.putInt("type", Constants.PREF_TYPE_LONG);
        args.putString("key", key);
        // Longs are sent under a type code separate from ints, so a long value is read back
        // through getPreferenceLong.
        args.putLong("value", value);
        callPreference("SET", args);
    }

    public static long getPreferenceLong(String key, long defVal) {
        Bundle args = new Bundle();
        args.putInt("type", Constants.PREF_TYPE_LONG);
        args.putString("key", key);
        args.putLong("default", defVal);
        Bundle retVal = callPreference("GET", args);
        return (retVal != null) ? retVal.getLong(key, defVal) : defVal;
    }

    public static void setPreferenceFloat(String key, float value) {
        Bundle args = new Bundle();
        args.putInt("type", Constants.PREF_TYPE_FLOAT);
        args.putString("key", key);
        args.putFloat("value", value);
        callPreference("SET", args);
    }

    public static float getPreferenceFloat(String key, float defVal) {
        Bundle args = new Bundle();
        args.putInt("type", Constants.PREF_TYPE_FLOAT);
        args.putString("key", key);
        args.putFloat("default", defVal);
        Bundle retVal = callPreference("GET", args);
        // As with the other scalar getters, defVal covers both a missing reply and a missing key.
        return (retVal != null) ? retVal.getFloat(key, defVal) : defVal;
    }

}
