// Stand-in for the vendor settings-backup SDK's DataPackage: the keyed values of one settings backup.
package com.xiaomi.settingsdk.backup.data;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/** Values are JSON objects or strings, kept as one JSON object. */
public class DataPackage {
    private final JSONObject mValues;

    public DataPackage() {
        mValues = new JSONObject();
    }

    public DataPackage(String json) throws JSONException {
        mValues = new JSONObject(json);
    }

    public void addKeyJson(String key, JSONObject value) {
        put(key, value);
    }

    public void addKeyValue(String key, String value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        try {
            mValues.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Null when the key was never added. */
    public SettingItem<?> get(String key) {
        return mValues.has(key) ? new SettingItem<Object>(mValues.opt(key)) : null;
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
