/*
 * Wraps a Dict loaded from the "dict" model resource; init must run before cut or inDict, which
 * delegate to it, and destroy drops that reference.
 */
package com.xiaomi.smsspam;

import android.content.Context;
import android.util.Log;

import com.xiaomi.smsspam.dict.Dict;

import java.io.IOException;
import java.io.InputStream;

public class Segment {
    private static final String TAG = Segment.class.getName();
    private Dict mDict;

    public void init(Context ctx) {
        mDict = new Dict();
        InputStream ins;
        try {
            ins = ModelLoader.open(ctx, "dict");
            mDict.load(ins);
            ins.close();
        } catch (IOException e) {
            // A load failure is only logged, and the new Dict still replaces any earlier one.
            Log.d(TAG, "init failed");
        }
    }

    public void destroy() {
        mDict = null;
    }

    public String[] cut(String wd) {
        return mDict.cut(wd);
    }

    public boolean inDict(String wd) {
        return mDict.inDict(wd);
    }
}
