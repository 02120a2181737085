/*
 * Looks up display names and tags for phone numbers off the UI thread and writes them into
 * TextViews. loadName answers from three static caches shared by all instances, or parks a pooled
 * Holder in mPendingRequests. requestLoading hands pending holders to a HandlerThread; its
 * handleMessage calls AntiSpamUtils.getDisplayName, fills the caches and posts the holder to
 * mHandler. mHandler sets the views, releases the holder and dispatches any newer requests.
 * preLoad refills the caches on a plain thread from the numbers that clear saved to preferences.
 */
package com.miui.antispam.firewall;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.TextView;

import java.util.concurrent.ConcurrentHashMap;

import com.miui.antispam.R;
import com.miui.antispam.util.AntiSpamUtils;

import miui.util.SimplePool;

public class AntiSpamNameLoader {
    /**
     * False once a lookup has started or found nothing, true once a name or tag was found.
     * loadName treats false as nothing to show and does not queue that number again until
     * ClearCache.
     */
    private static final ConcurrentHashMap<String, Boolean> sNumberCache = new ConcurrentHashMap<String, Boolean>();
    private static final ConcurrentHashMap<String, String> sNameCache = new ConcurrentHashMap<String, String>();
    private static final ConcurrentHashMap<String, String> sTagCache = new ConcurrentHashMap<String, String>();
    private LoaderThread mLoaderThread;
    private boolean mPaused;
    private static boolean sPrePaused;
    /**
     * Keyed by number, so a second loadName for the same number before dispatch replaces the first
     * holder, and only the latest views get filled.
     */
    private final ConcurrentHashMap<String, Holder> mPendingRequests = new ConcurrentHashMap<String, Holder>();
    private final Context mContext;
    private Handler mHandler;
    /**
     * onRelease nulls every field so a reused holder carries no views or results from its previous
     * number.
     */
    private final SimplePool.PoolInstance<Holder> mHolderPool = SimplePool.newInsance(new SimplePool.Manager<Holder>() {
        @Override
        public Holder createInstance() {
            return new Holder();
        }

        @Override
        public void onRelease(Holder element) {
            element.nameView = null;
            element.tagView = null;
            element.number = null;
            element.name = null;
            element.tag = null;
        }
    }, 8);

    private static class Holder {
        public TextView nameView;
        public TextView tagView;
        public String name;
        public String tag;
        public String number;
    }

    private class LoaderThread extends HandlerThread
            implements Handler.Callback {
        private Handler mLoaderThreadHandler;

        public LoaderThread() {
            super("TelocationLoader");
        }

        /**
         * Requests the display name and tag be loaded for the specified holder.
         *
         * @param h
         */
        public void requestLoading(Holder h) {
            // Created lazily on first request. getLooper waits until the thread is running, and
            // the outer requestLoading starts it before calling here.
            if (mLoaderThreadHandler == null) {
                mLoaderThreadHandler = new Handler(getLooper(), this);
            }
            mLoaderThreadHandler.obtainMessage(0, h).sendToTarget();
        }

        @Override
        public boolean handleMessage(Message msg) {
            Holder h = (Holder) msg.obj;
            // Set before the lookup, so loadName returns null for this number while the query
            // runs, and afterwards too if nothing is found.
            AntiSpamNameLoader.sNumberCache.put(h.number, false);
            Pair<String, String> pair = AntiSpamUtils.getDisplayName(mContext, h.number);
            h.name = pair.first;
            h.tag = pair.second;
            if (!TextUtils.isEmpty(h.name)) {
                AntiSpamNameLoader.sNameCache.put(h.number, h.name);
                AntiSpamNameLoader.sNumberCache.put(h.number, true);
            }
            if (!TextUtils.isEmpty(h.tag)) {
                // The tag is stored with the separator already attached, e.g. tag "X" becomes " |
                // X".
                h.tag = " | " + h.tag;
                AntiSpamNameLoader.sTagCache.put(h.number, h.tag);
                AntiSpamNameLoader.sNumberCache.put(h.number, true);
            }
            // While paused, or with no handler, the result lands only in the caches and the holder
            // is not posted back.
            if (!mPaused && mHandler != null) {
                mHandler.obtainMessage(0, h).sendToTarget();
            }

            return true;
        }

    }

    public AntiSpamNameLoader(Context context, boolean hasHandler) {
        mContext = context;
        if (hasHandler) {
            // Handler() binds to the Looper of the constructing thread, so the loader must be
            // built on a thread with a Looper, and the views are set on that thread.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    synchronized (mPendingRequests) {
                        Holder h = (Holder) msg.obj;
                        // A view rebound to another number since the request keeps its text.
                        if (h.nameView != null && !TextUtils.isEmpty(h.name)
                                && h.number.equals(h.nameView.getTag(R.id.number))) {
                            h.nameView.setText(h.name);
                        }
                        if (h.tagView != null && !TextUtils.isEmpty(h.tag)
                                && h.number.equals(h.tagView.getTag(R.id.number))) {
                            h.tagView.setText(h.tag);
                        }
                        mHolderPool.release(h);
                    }

                    // Sends out whatever loadName queued while this result was in flight.
                    requestLoading();
                }
            };
        }
    }

    public AntiSpamNameLoader(Context context) {
        this(context, true);
    }

    /**
     * Returns the cached pair, either part possibly null, when a name or tag is cached. Otherwise
     * it returns null, and unless the number is marked false the views are filled later. Example:
     * name cached and tag not gives Pair(name, null), with nothing queued.
     */
    public synchronized Pair<String, String> loadName(TextView nameView, TextView tagView, String number) {
        // Marks each view with the number it now shows, so a late result for another is dropped.
        if (nameView != null) {
            nameView.setTag(R.id.number, number);
        }
        if (tagView != null) {
            tagView.setTag(R.id.number, number);
        }
        if (Boolean.FALSE.equals(sNumberCache.get(number))) {
            return null;
        }
        String name = null;
        String tag = null;
        boolean hasCache = false;
        if (sNameCache.containsKey(number)) {
            hasCache = true;
            name = sNameCache.get(number);
        }

        if (sTagCache.containsKey(number)) {
            hasCache = true;
            tag = sTagCache.get(number);
        }
        if (hasCache) {
            return new Pair<String, String>(name, tag);
        }
        Holder holder = mHolderPool.acquire();
        holder.nameView = nameView;
        holder.tagView = tagView;
        holder.number = number;
        mPendingRequests.put(number, holder);
        if (!mPaused) {
            requestLoading();
        }
        return null;
    }

    /**
     * Saves the known numbers for the next preLoad, stops the worker and drops pending holders.
     * The static caches stay filled until ClearCache.
     */
    public void clear() {
        storeNumber();
        pause();
        if (mLoaderThread != null) {
            mLoaderThread.quit();
            mLoaderThread = null;
        }
        clearCache();
    }

    public static void ClearCache() {
        sNameCache.clear();
        sNumberCache.clear();
        sTagCache.clear();
    }

    public synchronized void clearCache() {
        mPendingRequests.clear();
    }

    public void pause() {
        mPaused = true;
    }

    public static void pausePreLoad() {
        sPrePaused = true;
    }

    public void resume() {
        mPaused = false;
        if (!mPendingRequests.isEmpty()) {
            requestLoading();
        }
    }

    /**
     * Writes every key, found or not, as one string; keys 123 and 456 give "|123|456". Any
     * exception is only logged.
     */
    private void storeNumber() {
        if (sNumberCache.size() > 0) {
            try {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
                String numberStr = "";
                for (String number : sNumberCache.keySet()) {
                    numberStr = numberStr + "|" + number;
                }
                pref.edit().putString("blocked_numbers", numberStr).apply();
            } catch (Exception e) {
                Log.e("AntiSpamNameLoader", "Err in storeNumber(): " + e);
            }
        }
    }

    public static void preLoad(final Context context) {
        // Reset first so that a pausePreLoad from an earlier run does not stop this one.
        sPrePaused = false;
        new Thread() {

            @Override
            public void run() {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                String numberStr = pref.getString("blocked_numbers", null);

                if (!TextUtils.isEmpty(numberStr)) {
                    // The leading "|" written by storeNumber yields an empty first element, which
                    // the isEmpty check skips: "|123|456" splits into "", "123", "456".
                    String[] numbers = numberStr.split("\\|");
                    for (String number : numbers) {
                        if (sPrePaused) {
                            return;
                        }
                        if (!TextUtils.isEmpty(number)) {
                            Pair<String, String> pair = AntiSpamUtils.getDisplayName(context, number);
                            // Old entries are removed first so a number whose name or tag has
                            // disappeared keeps no stale value.
                            if (sNameCache.containsKey(number)) {
                                sNameCache.remove(number);
                            }
                            if (sTagCache.containsKey(number)) {
                                sTagCache.remove(number);
                            }
                            sNumberCache.put(number, false);
                            if (!TextUtils.isEmpty(pair.first)) {
                                sNameCache.put(number, pair.first);
                                sNumberCache.put(number, true);
                            }
                            if (!TextUtils.isEmpty(pair.second)) {
                                String tag = " | " + pair.second;
                                sTagCache.put(number, tag);
                                sNumberCache.put(number, true);
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Nothing happens while paused. Each holder is removed before being handed over so it is sent
     * only once, and ConcurrentHashMap allows removal during iteration. The worker thread is
     * started on first use.
     */
    private synchronized void requestLoading() {
        if (!mPaused) {
            for (Holder holder : mPendingRequests.values()) {
                if (holder != null) {
                    if (mLoaderThread == null) {
                        mLoaderThread = new LoaderThread();
                        mLoaderThread.start();
                    }
                    mPendingRequests.remove(holder.number);
                    mLoaderThread.requestLoading(holder);
                }
            }
        }
    }
}
