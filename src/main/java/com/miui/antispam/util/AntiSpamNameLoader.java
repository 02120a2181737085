/*
 * Looks up display names for phone numbers off the main thread and caches them by number. loadName
 * answers from the cache at once, or else queues a LoadNameTask on a five-thread pool. The task
 * stores the result of AntiSpamUtils.getDisplayName in the shared map and posts a message, so the
 * callback runs on the main looper. A contacts observer, also dispatched on that looper, schedules
 * a clear of the whole cache so later lookups fetch fresh names.
 */
package com.miui.antispam.util;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Pair;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AntiSpamNameLoader {

    private static final String TAG = "AntiSpamNameLoader";
    private static final int HANDLER_ON_LOAD_FINISH = 1;
    private static final int HANDLER_ON_CACHE_CHANGE = 2;

    /**
     * Created on the first getInstance call and never reset by this class, together with its pool
     * and observer.
     */
    private static AntiSpamNameLoader instance = null;

    private Map<String, Pair<String, String>> sNameCache;
    private Context mContext;
    private Handler sHandler;
    private ThreadPoolExecutor sExecutor;

    private AntiSpamNameLoader(Context context) {
        // Pool threads put into it while the main thread reads and clears it.
        sNameCache = Collections.synchronizedMap(new HashMap<String, Pair<String, String>>());
        sExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(5);
        sHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                @SuppressWarnings("unchecked")
                Pair<String, LoadNameCallback> res;
                LoadNameCallback callBack;
                String number;
                switch (msg.what) {
                    case HANDLER_ON_LOAD_FINISH:
                        res = (Pair<String, LoadNameCallback>) msg.obj;
                        number = res.first;
                        callBack = res.second;
                        // Reads the cache at delivery time, so if a clear ran after the task's
                        // put, the callback receives null for the name pair.
                        callBack.onLoadFinish(number, sNameCache.get(number));
                    break;
                    case HANDLER_ON_CACHE_CHANGE:
                        sNameCache.clear();
                    break;
                }
            }

        };
        // The application context is kept, so the long-lived singleton holds no reference to the
        // caller's own context.
        mContext = context.getApplicationContext();
        Uri uri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
        ContactObserver contactCO = new ContactObserver(sHandler);
        context.getContentResolver().registerContentObserver(uri, false, contactCO);
    }

    public static AntiSpamNameLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AntiSpamNameLoader(context);
        }
        return instance;
    }

    /**
     * Returns the cached pair on a hit, which may itself be null if getDisplayName gave null. On a
     * miss it returns null and the name arrives later through callBack. An empty or null number
     * returns null and never calls back. Two calls for the same uncached number before the first
     * finishes start two tasks.
     */
    public Pair<String, String> loadName(String number, LoadNameCallback callBack) {
        Pair<String, String> ret = null;
        if (!TextUtils.isEmpty(number)) {
            if (sNameCache.containsKey(number)) {
                ret = sNameCache.get(number);
            } else {
                LoadNameTask task = new LoadNameTask(number, callBack);
                sExecutor.execute(task);
            }
        }
        return ret;
    }

    public class ContactObserver extends ContentObserver {

        public ContactObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // In order to handle some continuous page change.
            // after receiving contact provider notification. We set one five
            // second cache.
            sHandler.removeMessages(HANDLER_ON_CACHE_CHANGE);
            // Each change cancels the pending clear and restarts the 5000 ms delay, so changes at
            // 0, 2 and 4 s clear the cache once, at 9 s.
            sHandler.sendEmptyMessageDelayed(HANDLER_ON_CACHE_CHANGE, 5 * 1000);
        }
    }

    public interface LoadNameCallback {
        void onLoadFinish(String number, Pair<String, String> nameAndTag);
    }

    private class LoadNameTask implements Runnable {
        private String number;

        private LoadNameCallback callBack;

        public LoadNameTask(String number, LoadNameCallback callBack) {
            this.number = number;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            Pair<String, String> ret = AntiSpamUtils.getDisplayName(mContext, number);
            sNameCache.put(number, ret);
            Pair<String, LoadNameCallback> res = new Pair<String, LoadNameCallback>(number,
                    callBack);
            Message msg = new Message();
            msg.what = HANDLER_ON_LOAD_FINISH;
            msg.obj = res;
            sHandler.sendMessage(msg);
        }
    }
    
}
