/*
 * Fills one row per sender of blocked SMS from a cursor. The cursor gives the number in column 1,
 * the date in 2, the total count in 3, the unread count in 4, the body in 5 and the charset in 6.
 * The title shows the loader's name, or else the display form of the number. A badge shows the
 * unread count, or the total when nothing is unread. The body is re-decoded when a charset is set.
 * The reason line comes from a firewall-log query run for the number on every bind. Rows with an
 * empty number get only the base more-info binding.
 */
package com.miui.antispam.firewall;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.MiuiPduPersister;

import com.miui.antispam.R;
import com.miui.antispam.util.AntiSpamUtils;

import miui.os.Build;
import miui.provider.ExtraTelephony;

public final class SmsGroupLogAdapter extends GroupLogBaseAdapter {
    public SmsGroupLogAdapter(Context context) {
        super(context);
    }

    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        GroupLogBaseAdapter.LogListItem item = (GroupLogBaseAdapter.LogListItem) view.getTag();
        String number = AntiSpamUtils.getOriginalNumber(cursor, 1);
        if (!TextUtils.isEmpty(number)) {
            String displayNumber = AntiSpamUtils.getDisplayNumber(this.mContext, number);
            // The title is tagged with the number before the name lookup is requested for it.
            item.title.setTag(number);
            // When the result is null or has an empty name, the display number set next stays.
            Pair<String, String> info = this.mNameLoader.loadName(item.title, null, number);
            item.title.setText(displayNumber);
            if (info != null && !TextUtils.isEmpty(info.first)) {
                item.title.setText(info.first);
            }

            // Recycled views may still show another row's badges or style, so both badges are
            // hidden and the title style reset before at most one badge is shown. With unread 2,
            // the title is highlighted and the badge reads "2". With unread 0 and count 5, the
            // count string gets 5. With both 0, no badge shows.
            item.count.setVisibility(View.GONE);
            item.unReadCount.setVisibility(View.GONE);
            item.title.setTextAppearance(this.mContext, 101515299);
            long logCount = cursor.getLong(3);
            long unReadCount = cursor.getLong(4);
            if (unReadCount > 0L) {
                item.count.setVisibility(View.GONE);
                item.title.setTextAppearance(this.mContext, R.style.TextAppearance_List_Primary_Highlight);
                item.unReadCount.setVisibility(View.VISIBLE);
                item.unReadCount.setText(String.valueOf(unReadCount));
            } else if (logCount > 0L) {
                item.unReadCount.setVisibility(View.GONE);
                item.count.setVisibility(View.VISIBLE);
                item.count.setText(this.mContext.getResources().getString(R.string.log_count, logCount));
            }

            String date = AntiSpamUtils.getDate(this.mContext, cursor, 2, true);
            item.time.setText(date);
            String data = cursor.getString(5);
            if (!TextUtils.isEmpty(data)) {
                int charset = cursor.getInt(6);
                // With charset 0 the stored text is shown as is. Otherwise its bytes are decoded
                // again in that charset.
                if (charset != 0) {
                    data = (new EncodedStringValue(charset, MiuiPduPersister.getBytes(data))).getString();
                }
            }

            item.data.setText(data);
            String reason = context.getString(R.string.SMS_DEFAULT);
            int type = 0;
            int mode = 0;
            // Only the first matching row is read.
            Cursor log = context.getContentResolver().query(Uri.withAppendedPath(ExtraTelephony.FirewallLog.CONTENT_URI, number), new String[]{"reason", "mode"}, "type=2", null, null);
            if (log != null) {
                try {
                    if (log.moveToFirst()) {
                        // The reason column is held in type, and the label below is chosen from
                        // it. If the query returns null or no rows, type and mode both stay 0.
                        type = log.getInt(0);
                        mode = log.getInt(1);
                    }
                } finally {
                    log.close();
                }
            }
            String modeName = null;
            // A mode of -1 leaves modeName null.
            if (mode != -1) {
                modeName = AntiSpamUtils.getModeName(this.mContext, mode);
            }

            // On other builds the reason is the mode name, which is null when mode is -1. Here,
            // codes 2 and 5 both map to the blacklist label. Code 4 uses the mode name unless mode
            // is -1. Any other code, including 0 when no row was found, keeps SMS_DEFAULT.
            if (!Build.IS_INTERNATIONAL_BUILD) {
                if (type == 2) {
                    reason = context.getString(R.string.SMS_BLACKLIST);
                }
                if (type == 3) {
                    reason = context.getString(R.string.SMS_PREFIX);
                }
                if (type == 4) {
                    if (mode == -1) {
                        reason = context.getString(R.string.PAST_BLOCK);
                    } else {
                        reason = modeName;
                    }
                }
                if (type == 5) {
                    reason = context.getString(R.string.SMS_BLACKLIST);
                }

                if (type == 12) {
                    reason = context.getString(R.string.SMS_KEYWORDS);
                }
                if (type == 14) {
                    reason = context.getString(R.string.sms_filter_rule);
                }
            } else {
                reason = modeName;
            }
            item.reason.setText(reason);
        }
    }
}
