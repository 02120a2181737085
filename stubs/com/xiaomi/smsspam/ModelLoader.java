// Stands in for the spam model loader: the models are assets under smsspam/.
package com.xiaomi.smsspam;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class ModelLoader {
    public static InputStream open(Context context, String name) throws IOException {
        return context.getAssets().open("smsspam/" + name);
    }
}
