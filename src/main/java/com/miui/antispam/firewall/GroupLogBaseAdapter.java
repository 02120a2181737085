/*
 * Base list adapter for grouped firewall log rows. Each row view is inflated from a layout
 * resource and gets a LogListItem holder cached in its tag. bindView then sets the extra-info
 * section of every row from one adapter-wide flag. Subclasses fill the holder's text views and ask
 * the shared name loader for names. doLoadName, pause and clear pass straight to that loader, so
 * the host screen can resume, suspend or drop name lookups along with its own lifecycle.
 */
package com.miui.antispam.firewall;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.miui.antispam.R;

public class GroupLogBaseAdapter extends ResourceCursorAdapter {
    /**
     * Shared with subclasses, which request a name for each row they bind. It is created once per
     * adapter, in the second constructor.
     */
    protected AntiSpamNameLoader mNameLoader;
    /**
     * One flag for all rows, true by default.
     */
    private boolean isShowMoreInfo;
    protected Context mContext;

    public GroupLogBaseAdapter(Context context) {
        this(context, R.layout.group_log_row);
        this.isShowMoreInfo = true;
    }

    public GroupLogBaseAdapter(Context context, int itemViewId) {
        // The null cursor and false autoRequery leave the list empty until a cursor is supplied
        // later.
        super(context, itemViewId, null, false);
        this.isShowMoreInfo = true;
        this.mNameLoader = new AntiSpamNameLoader(context);
        this.mContext = context;
    }

    public void setShowMoreInfo(boolean isShow) {
        this.isShowMoreInfo = isShow;
        // Rebinds the visible rows so the new visibility shows at once.
        this.notifyDataSetChanged();
    }

    public void bindView(View view, Context context, Cursor cursor) {
        // Relies on the holder attached in newView. INVISIBLE, unlike GONE, keeps the section's
        // space, so row height does not change when the flag flips.
        if (this.isShowMoreInfo) {
            ((GroupLogBaseAdapter.LogListItem) view.getTag()).moerInfoLayout.setVisibility(View.VISIBLE);
        } else {
            ((GroupLogBaseAdapter.LogListItem) view.getTag()).moerInfoLayout.setVisibility(View.INVISIBLE);
        }

    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = super.newView(context, cursor, parent);
        // Caches the child lookups so that each later bind reuses them instead of searching the
        // view again.
        v.setTag(new GroupLogBaseAdapter.LogListItem(v));
        return v;
    }

    public void doLoadName() {
        this.mNameLoader.resume();
    }

    public void pause() {
        this.mNameLoader.pause();
    }

    public void clear() {
        this.mNameLoader.clear();
    }

    /**
     * Holder for one row's child views, stored as the row's tag. Any field is null if the layout
     * lacks that id.
     */
    protected static class LogListItem {
        public final TextView title;
        public final TextView count;
        public final TextView unReadCount;
        public final TextView time;
        public final TextView data;
        public final TextView reason;
        public final LinearLayout moerInfoLayout;

        public LogListItem(View view) {
            this.title = (TextView) view.findViewById(R.id.title);
            this.count = (TextView) view.findViewById(R.id.count);
            this.unReadCount = (TextView) view.findViewById(R.id.unread_count);
            this.time = (TextView) view.findViewById(R.id.time);
            this.data = (TextView) view.findViewById(R.id.data1);
            this.reason = (TextView) view.findViewById(R.id.reason);
            this.moerInfoLayout = (LinearLayout) view.findViewById(R.id.moerInfoLayout);
        }
    }
}
