/*
 * Shows firewall log rows in list items built from the blocked_log_item layout, with a holder for
 * each item's two text views kept in the view's tag. bindView hides both views, then shows head1
 * with a formatted date only for rows that pass a column check.
 */
package com.miui.antispam.firewall;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.miui.antispam.R;
import com.miui.antispam.util.AntiSpamUtils;

public final class CallLogAdapter extends ResourceCursorAdapter {
    /**
     * Looked up once in newView so bindView can reuse them for every row bound to the same item
     * view.
     */
    private static final class ListViews {
        public final TextView head1;
        public final TextView head2;

        public ListViews(View view) {
        	this.head1 = (TextView) view.findViewById(R.id.head1);
            this.head2 = (TextView) view.findViewById(R.id.head);
        }

        public void setGone() {
            this.head1.setVisibility(View.GONE);
            this.head2.setVisibility(View.GONE);
        }

    }

    public void bindView(View v, Context context, Cursor cursor) {
        ListViews listViews = (ListViews) v.getTag();
        // Recycled item views keep whatever visibility an earlier row gave them, so both views are
        // reset before deciding what to show.
        listViews.setGone();
        // Only rows whose column 3 holds 1 get head1 filled, using the date read from column 2;
        // every other row keeps both views hidden.
        if(cursor.getInt(3) == 1) {
        	String date = AntiSpamUtils.getDate(context, cursor, 2, false);
        	setTextView(listViews.head1, date);
        }
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        view.setTag(new ListViews(view));
        return view;
    }

    private void setTextView(TextView tv, CharSequence text) {
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
    }

    public CallLogAdapter(Context context) {
        super(context, R.layout.blocked_log_item, null, false);
        this.mContext = context;
    }
}
