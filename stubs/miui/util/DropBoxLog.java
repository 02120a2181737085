// Stands in for the vendor platform's DropBox logger: entries go to the log on commit.
package miui.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DropBoxLog {
    private final List<Object[]> mEntries = new ArrayList<Object[]>();

    public DropBoxLog e(String tag, String msg, Throwable t) {
        mEntries.add(new Object[] { tag, msg, t });
        return this;
    }

    public void commit(Object unused) {
        for (Object[] entry : mEntries) {
            Log.e((String) entry[0], (String) entry[1], (Throwable) entry[2]);
        }
        mEntries.clear();
    }
}
