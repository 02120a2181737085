package com.miui.antispam.firewall;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.miui.antispam.R;
import com.miui.antispam.util.AntiSpamUtils;

import java.util.concurrent.ConcurrentHashMap;

import miui.util.SimplePool;

/**
 * Lists grouped firewall log rows and fills in contact names from a background loader, so lookups
 * don't block binding.
 */
@SuppressWarnings("deprecation")
public final class FwlogGroupListAdapter extends ResourceCursorAdapter {
    private NameLoader mNameLoader;
    private Context mContext;

    public FwlogGroupListAdapter(Context context, ListView listView, int queryTarget) {
        super(context, R.layout.fw_log_group_listitem, null, false);
        mNameLoader = new NameLoader(context);
        mContext = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final FwlogGroupListAdapter.ListItem listItem = (FwlogGroupListAdapter.ListItem) view.getTag();
        String originalNumber = AntiSpamUtils.getOriginalNumber(cursor, 1);
        String displayNumber = AntiSpamUtils.getDisplayNumber(mContext, originalNumber);
        // A row with no original number is left blank, and its view drops the earlier row's number.
        if (TextUtils.isEmpty(originalNumber)) {
            listItem.title.setTag(null);
            listItem.title.setText(null);
            listItem.count.setVisibility(View.GONE);
            listItem.data1.setText(null);
            listItem.subtitle.setText(null);
            return;
        }

        int type = cursor.getInt(3);
        if (type == 1
                || type == 2
                || type == 3) {
            listItem.title.setTag(originalNumber);
            // The display number shows at once; the loader replaces it only when it finds a
            // non-empty name.
            listItem.title.setText(displayNumber);
            mNameLoader.loadName(listItem.title, originalNumber);
            // Hidden first because views are reused. Only groups with more than one entry show a
            // count: 3 gives the log_count text, 1 shows none.
            listItem.count.setVisibility(View.GONE);
            long logCount = cursor.getLong(8);
            if (logCount > 1) {
                listItem.count.setVisibility(View.VISIBLE);
                listItem.count.setText(mContext.getResources().getString(R.string.log_count, logCount));
            }

            // Type 1 rows show call data and a call status; types 2 and 3 show the body, with the
            // date as subtitle.
            if (type == 1) {

                listItem.data1.setText(FirewallLogFragment.formatCallData(mContext, cursor));

                // 设置状态
                if (FirewallLogFragment.isMute(cursor)) {
                    listItem.subtitle.setText(mContext.getString(R.string.fw_call_muted));
                } else if (FirewallLogFragment.isImported(cursor)) {
                    listItem.subtitle.setText(mContext.getString(R.string.fw_call_imported));
                } else {
                    listItem.subtitle.setText(mContext.getString(R.string.fw_call_rejected));
                }
            } else {
                // 设置时间
                String date = AntiSpamUtils.getDate(mContext, cursor, 2, false);
                String body = cursor.getString(5);
                listItem.data1.setText(body);
                listItem.subtitle.setText(date);
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        view.setTag(new ListItem(view));
        return view;
    }

    public void doLoadName() {
        mNameLoader.resume();
    }

    public void pause() {
        mNameLoader.pause();
    }

    public void clear() {
        mNameLoader.clear();
    }

    /**
     * Looks up names one at a time on a worker thread and sets each on its TextView back on the
     * thread that created this loader.
     */
    private static class NameLoader {
        /**
         * Keyed by view, so rebinding a reused view replaces its earlier pending request; only the
         * latest number per view waits here.
         */
        private final ConcurrentHashMap<TextView, Holder> mPendingRequests =
                new ConcurrentHashMap<TextView, Holder>();
        private LoaderThread mLoaderThread;
        private final Context mContext;

        // Handler messages
        private static final int MESSAGE_NAME_LOADED = 0;
        private boolean mPaused;

        /**
         * Bound to the creating thread's looper, so setText runs there rather than on the loader
         * thread.
         */
        private final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                synchronized (mPendingRequests) {
                    Holder holder = (Holder) msg.obj;
                    // A view rebound to another number since the request keeps its text.
                    if (!TextUtils.isEmpty(holder.name) && holder.number.equals(holder.view.getTag())) {
                        holder.view.setText(holder.name);
                    }
                    mHolderPool.release(holder);
                }
                // Each finished lookup triggers the next, so at most one request is handed off per
                // result.
                requestLoading();
            }
        };

        private final SimplePool.PoolInstance<Holder> mHolderPool =
                SimplePool.newInsance(new SimplePool.Manager<Holder>() {
                    public Holder createInstance() {
                        return new Holder();
                    }

                    // Drops references so pooled holders keep no view or strings alive.
                    public void onRelease(Holder element) {
                        element.view = null;
                        element.number = null;
                        element.name = null;
                    }

                }, 8);

        public NameLoader(Context context) {
            mContext = context;
        }

        /**
         * While paused the request is only queued; resume() sends it on.
         */
        public synchronized void loadName(TextView view, String number) {
            Holder holder = mHolderPool.acquire();
            holder.view = view;
            holder.number = number;
            mPendingRequests.put(view, holder);
            if (!mPaused) {
                requestLoading();
            }
        }

        /**
         * Pausing first stops further hand-offs before the thread quits; lookups still queued on
         * it are never delivered. A later request starts a new thread.
         */
        public void clear() {
            pause();
            if (mLoaderThread != null) {
                mLoaderThread.quit();
                mLoaderThread = null;
            }
            clearCache();
        }

        public synchronized void clearCache() {
            mPendingRequests.clear();
        }

        public void pause() {
            mPaused = true;
        }

        public void resume() {
            mPaused = false;
            if (!mPendingRequests.isEmpty()) {
                requestLoading();
            }
        }

        /**
         * Hands only one pending request to the loader thread per call.
         */
        private synchronized void requestLoading() {
            if (mPaused) {
                return;
            }
            Holder holder = null;
            // Map iteration order is unspecified, so requests are not served in the order they
            // were made.
            for (Holder h : mPendingRequests.values()) {
                holder = h;
                break;
            }
            if (holder != null) {
                if (mLoaderThread == null) {
                    mLoaderThread = new LoaderThread();
                    mLoaderThread.start();
                }
                // Removed before hand-off so the same holder is not sent twice.
                mPendingRequests.remove(holder.view);
                mLoaderThread.requestLoading(holder);
            }
        }

        private static class Holder {
            public String number;
            public String name;
            public TextView view;
        }

        private class LoaderThread extends HandlerThread implements Handler.Callback {
            private Handler mLoaderThreadHandler;

            public LoaderThread() {
                super("TelocationLoader");
            }

            public void requestLoading(Holder holder) {
                // Created lazily; getLooper() waits until the started thread has its looper ready.
                if (mLoaderThreadHandler == null) {
                    mLoaderThreadHandler = new Handler(getLooper(), this);
                }
                mLoaderThreadHandler.obtainMessage(0, holder).sendToTarget();
            }

            @Override
            public boolean handleMessage(Message msg) {
                Holder holder = (Holder) msg.obj;
                // The name lookup runs here, off the creating thread.
                holder.name = FirewallLogFragment.getNameFromNumber(mContext, holder.number);
                mHandler.obtainMessage(MESSAGE_NAME_LOADED, holder).sendToTarget();
                return true;
            }
        }
    }

    /**
     * Holds the row's views in the view tag so bindView skips findViewById.
     */
    private static final class ListItem {

        public final TextView title;
        public final TextView count;
        public final TextView subtitle;
        public final TextView data1;

        public ListItem(View view) {
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            subtitle = (TextView) view.findViewById(R.id.subtitle);
            data1 = (TextView) view.findViewById(R.id.data1);
        }

    }
}
