// Stand-in for the vendor sync SDK's SyncRecord: one record of the record cloud.
package com.xiaomi.opensdk.pdc;

import org.json.JSONObject;

/**
 * copy() duplicates the content by reparsing its JSON text, so Cloud's records aren't shared.
 */
public class SyncRecord {
    public String id;
    public long eTag;
    public Constants.RecordStatus status;
    public JSONObject contentJson;

    SyncRecord copy() {
        SyncRecord copy = new SyncRecord();
        copy.id = id;
        copy.eTag = eTag;
        copy.status = status;
        copy.contentJson = copy(contentJson);
        return copy;
    }

    static JSONObject copy(JSONObject json) {
        try {
            return json == null ? null : new JSONObject(json.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "SyncRecord{id=" + id + ", eTag=" + eTag + ", status=" + status + ", content="
                + contentJson + "}";
    }
}
