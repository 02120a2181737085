// Stands in for the spam model loader: the models are assets under smsspam/, or their updates in the app's files.
package com.xiaomi.smsspam;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ModelLoader {
    /** An updated model (files/smsspam/name) comes before the bundled one. */
    public static InputStream open(Context context, String name) throws IOException {
        File updated = new File(context.getFilesDir(), "smsspam/" + name);
        if (updated.exists()) {
            return new FileInputStream(updated);
        }
        return context.getAssets().open("smsspam/" + name);
    }
}
