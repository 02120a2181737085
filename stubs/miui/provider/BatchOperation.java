// Stands in for the vendor platform's BatchOperation: queued operations applied as one batch.
package miui.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

/**
 * execute applies the queue in one applyBatch and empties it even on failure, which is only logged
 * and returns null.
 */
public class BatchOperation {
    private final ContentResolver mResolver;
    private final String mAuthority;
    private final ArrayList<ContentProviderOperation> mOperations = new ArrayList<ContentProviderOperation>();

    public BatchOperation(ContentResolver resolver, String authority) {
        mResolver = resolver;
        mAuthority = authority;
    }

    public int size() {
        return mOperations.size();
    }

    public void add(ContentProviderOperation operation) {
        mOperations.add(operation);
    }

    /** Applies the queue to the authority and empties it; returns the first result's URI. */
    public Uri execute() {
        if (mOperations.isEmpty()) {
            return null;
        }
        try {
            android.content.ContentProviderResult[] results = mResolver.applyBatch(mAuthority, mOperations);
            return results.length > 0 ? results[0].uri : null;
        } catch (RemoteException | OperationApplicationException e) {
            Log.e("BatchOperation", "applyBatch failed", e);
            return null;
        } finally {
            mOperations.clear();
        }
    }
}
