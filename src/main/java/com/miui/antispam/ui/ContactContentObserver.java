package com.miui.antispam.ui;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Tells the handler's owner that contacts changed: each change sends message 1, on which the list
 * drops its cached names.
 */
public class ContactContentObserver extends ContentObserver {
    private final Handler mHandler;

    public ContactContentObserver(Context context, Handler handler) {
        super(handler);
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        mHandler.sendEmptyMessage(1);
    }
}
