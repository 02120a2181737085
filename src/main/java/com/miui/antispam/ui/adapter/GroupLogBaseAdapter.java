/*
 * Adapts a cursor of grouped log rows to list items inflated from a resource layout, by default
 * the group log item layout. newView inflates each item and stores a LogListItem holder of its
 * views in the view's tag, so bindView and subclasses reach the views without repeated lookups.
 * The base bindView only shows or hides the more-info area according to the shared flag.
 * Subclasses call it first, then fill the holder's text fields.
 */
package com.miui.antispam.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.miui.antispam.R;
import com.miui.antispam.util.AntiSpamNameLoader;

public class GroupLogBaseAdapter extends ResourceCursorAdapter {
    protected AntiSpamNameLoader mNameLoader;
    private boolean isShowMoreInfo = true;

    protected Context mContext;
    public GroupLogBaseAdapter(Context context, int layout) {
        // Starts with no cursor and without auto-requery, so rows appear only once a cursor is
        // supplied later.
        super(context, layout, null, false);
        mNameLoader = AntiSpamNameLoader.getInstance(context);
        mContext = context;
    }

    public GroupLogBaseAdapter(Context context) {
        this(context, R.layout.fw_log_group_listitem);
    }

    /*
     * true to show the more-info layout at the bottom of each item
     */
    public void setShowMoreInfo(boolean isShowMoreInfo) {
        this.isShowMoreInfo = isShowMoreInfo;
        // Rebinds the visible rows so the new flag takes effect at once.
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // INVISIBLE rather than GONE keeps the area's space, so item height stays the same when
        // the area is hidden.
        if (isShowMoreInfo) {
            ((LogListItem)view.getTag()).moerInfoLayout.setVisibility(View.VISIBLE);
        }
        else {
            ((LogListItem)view.getTag()).moerInfoLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        view.setTag(new LogListItem(view));
        return view;
    }

    protected static class LogListItem {
        public final TextView title;
        public final TextView count;
        public final TextView time;
        public final TextView data;
        public final TextView reason;
        public final LinearLayout moerInfoLayout;

        public LogListItem(View view) {
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            time = (TextView) view.findViewById(R.id.time);
            data = (TextView) view.findViewById(R.id.data1);
            reason = (TextView) view.findViewById(R.id.reason);
            moerInfoLayout = (LinearLayout)view.findViewById(R.id.moerInfoLayout);
        }
    }
}
