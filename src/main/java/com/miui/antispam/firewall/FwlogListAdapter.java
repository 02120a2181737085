package com.miui.antispam.firewall;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.miui.antispam.R;
import com.miui.antispam.util.AntiSpamUtils;

/**
 * Lists single firewall log entries; the query target picks between call and message status texts.
 */
@SuppressWarnings("deprecation")
public final class FwlogListAdapter extends ResourceCursorAdapter {

    private int mQueryTarget = -1;
    private Context mContext;

    public FwlogListAdapter(Context context, int query_target) {
        super(context, R.layout.fw_log_listitem, null, false);
        mContext = context;
        mQueryTarget = query_target;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final FwlogListAdapter.ListViews listViews = (FwlogListAdapter.ListViews) view.getTag();

        // Every field is hidden first because views are reused. Only fields set below become
        // visible, so rows whose type is not 1, 2 or 3 stay blank.
        listViews.setGone();
        int type = cursor.getInt(3);
        if (type == 1
                || type == 2
                || type == 3) {
            // 101 uses the call status strings; any other target uses the message ones, which add
            // a filtered state.
            if (mQueryTarget == 101) {
                // 设置时间
                String date = AntiSpamUtils.getDate(mContext, cursor, 2, true);
                setTextView(listViews.head1, date);

                // 设置状态
                if (FirewallLogFragment.isMute(cursor)) {
                    setTextView(listViews.head2, mContext.getString(R.string.fw_call_muted));
                } else if (FirewallLogFragment.isImported(cursor)) {
                    setTextView(listViews.head2, mContext.getString(R.string.fw_call_imported));
                } else {
                    setTextView(listViews.head2, mContext.getString(R.string.fw_call_rejected));
                }
            } else {
                // 设置时间
                setTextView(listViews.head1, AntiSpamUtils.getDate(mContext, cursor, 2, true));

                // 设置状态
                if (FirewallLogFragment.isMute(cursor)) {
                    setTextView(listViews.head2, mContext.getString(R.string.fw_ms_muted));
                } else if (FirewallLogFragment.isFiltered(cursor)) {
                    setTextView(listViews.head2, mContext.getString(R.string.fw_ms_filtered));
                } else if (FirewallLogFragment.isImported(cursor)) {
                    setTextView(listViews.head2, mContext.getString(R.string.fw_ms_imported));
                } else {
                    setTextView(listViews.head2, mContext.getString(R.string.fw_ms_rejected));
                }
            }

            // Only types 2 and 3 show a body; a null or empty body shows as empty text.
            if (type != 1) {
                String body = cursor.getString(5);
                if (TextUtils.isEmpty(body)) {
                    body = "";
                }
                setTextView(listViews.body, body);
            }
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        view.setTag(new ListViews(view));
        return view;
    }

    /**
     * Makes the field visible again after setGone.
     */
    private void setTextView(TextView text, CharSequence message) {
        text.setVisibility(View.VISIBLE);
        text.setText(message);
    }

    private static final class ListViews {
        public final TextView head1;
        public final TextView head2;
        public final TextView body;

        public ListViews(View view) {
            head1 = (TextView) view.findViewById(R.id.head1);
            head2 = (TextView) view.findViewById(R.id.head2);
            body = (TextView) view.findViewById(R.id.body);
        }

        public void setGone() {
            head1.setVisibility(View.GONE);
            head2.setVisibility(View.GONE);
            body.setVisibility(View.GONE);
        }

    }
}
