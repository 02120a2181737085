/*
 * Binds call log rows from a cursor, showing the SIM icon and call date for entries of type 1.
 * Each row keeps its views in a ListViews holder, set as the tag in newView. bindView first hides
 * everything, so rows of any other type stay empty. The date text goes through setTextView, which
 * defers the change to the view's message queue and drops it if the row is rebound first.
 */
package com.miui.antispam.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.miui.antispam.R;
import com.miui.antispam.util.AntiSpamUtils;

public final class CallLogAdapter extends ResourceCursorAdapter {

    private static final class ListViews {
        public final TextView head1;
        public final TextView head2;
        public final ImageView simIcon;

        public ListViews(View root) {
            head1 = (TextView) root.findViewById(R.id.head1);
            head2 = (TextView) root.findViewById(R.id.head2);
            simIcon = (ImageView) root.findViewById(R.id.sim_icon_item);
        }

        /**
         * Clearing head1's tag cancels any date update still queued from an earlier bind of this
         * row.
         */
        public void setGone() {
            head1.setTag(null);
            head1.setVisibility(View.GONE);
            head2.setVisibility(View.GONE);
            simIcon.setVisibility(View.GONE);
        }
    }

    public CallLogAdapter(Context context) {
        super(context, R.layout.fw_log_listitem, null, false);
        // mContext is the field inherited from CursorAdapter.
        mContext = context;
    }

    /**
     * The text and visibility change is posted to the view's queue and runs on the UI thread after
     * bindView returns, unless the row has been bound again meanwhile (its tag no longer holds s).
     */
    private void setTextView(final TextView tv, final CharSequence s) {
        tv.setTag(s);
        tv.post(new Runnable() {
            @Override
            public void run() {
                // Compares by identity against the string stored when the update was posted;
                // setGone resets the tag to null, so a queued update from an earlier bind is
                // dropped.
                if (tv.getTag() != s) {
                    return;
                }
                tv.setVisibility(View.VISIBLE);
                tv.setText(s);
            }
        });
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        final ListViews views = (ListViews) view.getTag();
        views.setGone();
        final int type = c.getInt(c.getColumnIndex("type"));
        if (type == 1) {
            long simId = c.getLong(c.getColumnIndex("simid"));
            // The SIM icon binding is handed to AntiSpamUtils; setGone hides the icon again on
            // every rebind.
            AntiSpamUtils.bindSimInfo(simId, views.simIcon);
            final String date = AntiSpamUtils.getDate(context, c, false);
            setTextView(views.head1, date);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = super.newView(context, cursor, parent);
        v.setTag(new ListViews(v));
        return v;
    }

}
