/*
 * Backs up the keyword rows of type TYPE_LOCAL as a JSON array of strings under CKKeywords, and
 * restores them by replacing those rows. saveToCloud queries only the data column for that type.
 * restoreFromCloud first deletes the rows of that type, then inserts each saved string in one
 * batch, tagging each with TYPE_LOCAL.
 */
package com.miui.antispam.service.cloudbackup;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.util.Log;

import com.miui.antispam.Constants;

import java.util.ArrayList;

import miui.provider.ExtraTelephony;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordListCloudBackupHelper
{
    private static final String TAG = "KeyworkListCloudBackupHelper";

    private static final String CLOUD_SAVE_KEY_KEYWORDS = "CKKeywords";

    public static JSONObject saveToCloud(Context context)
    {
        JSONObject root = new JSONObject();
        JSONArray datalist = new JSONArray();

        Cursor cursor = context.getContentResolver().query(ExtraTelephony.Keyword.CONTENT_URI, new String[] {
            "data"
        }, "type=?", new String[] {
            String.valueOf(Constants.Keyword.TYPE_LOCAL)
        }, null);

        // A null cursor yields an object without CKKeywords. Restoring that object still deletes
        // the type-1 keywords and inserts none.
        if (cursor == null)
        {
            Log.e(TAG, "Get cursor failed. ");
            return root;
        }

        try
        {
            // The array is added before it is filled. JSONObject stores the reference, so the
            // strings added afterwards still appear under the key.
            root.put(CLOUD_SAVE_KEY_KEYWORDS, datalist);
            while (cursor.moveToNext())
            {
                // Column 0 is data, the only column in the projection.
                datalist.put(cursor.getString(0));
            }
        }
        catch (JSONException e)
        {
            // Only logged; the object is still returned with whatever it held when the exception
            // occurred.
            Log.e(TAG, "Get keyword list JSON failed. ");
        }
        finally
        {
            // Runs on both the normal and the exception path, so the cursor is always released.
            cursor.close();
        }

        return root;
    }

    public static void restoreFromCloud(Context context, JSONObject root)
    {
        if (root != null)
        {
            ContentResolver cr = context.getContentResolver();
            // Only type-1 rows are deleted, the ones the backup holds, even when CKKeywords is
            // absent; keywords of other types stay.
            cr.delete(ExtraTelephony.Keyword.CONTENT_URI, "type=?", new String[] {
                String.valueOf(Constants.Keyword.TYPE_LOCAL)
            });
            ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
            
            // optJSONArray gives null for a missing key or a value that is not an array. In that
            // case no insert happens, but the delete above has already run.
            JSONArray datalist = root.optJSONArray(CLOUD_SAVE_KEY_KEYWORDS);
            if(datalist != null)
            {
                int length = datalist.length();
                for (int i = 0; i < length; i++)
                {
                    String data = datalist.optString(i);
                    if (data != null)
                    {
                        // One insert per entry, in array order, each tagged with TYPE_LOCAL so
                        // that the next backup's query finds it again.
                        ContentProviderOperation op = ContentProviderOperation.newInsert(ExtraTelephony.Keyword.CONTENT_URI)
                            .withValue("data", data)
                            .withValue("type", Constants.Keyword.TYPE_LOCAL)
                            .build();
                        list.add(op);
                    }
                }

                try
                {
                    // A failed batch is only logged; the caller is not told.
                    cr.applyBatch("antispam", list);
                }
                catch (RemoteException e)
                {
                    Log.e(TAG, "failed to insert keywords. ", e);
                }
                catch (OperationApplicationException e)
                {
                    Log.e(TAG, "failed to insert keywords. ", e);
                }
            }
        }
    }
}
