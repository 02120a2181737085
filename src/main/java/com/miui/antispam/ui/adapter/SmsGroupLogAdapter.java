/*
 * Fills grouped SMS block-log rows from a cursor with address, count, snippet, reason and mode
 * columns. After the base class sets the more-info visibility, it shows the sender number,
 * replaced by a contact name when the name loader has or later finds one. It then shows an unread
 * or total count, the date, the decoded snippet and a block-reason label. Non-international builds
 * derive that label from the reason code, international builds from the mode alone.
 */
package com.miui.antispam.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.MiuiPduPersister;
import com.miui.antispam.R;
import com.miui.antispam.util.AntiSpamNameLoader;
import com.miui.antispam.util.AntiSpamUtils;

import miui.os.Build;

public final class SmsGroupLogAdapter extends GroupLogBaseAdapter {

    public SmsGroupLogAdapter(Context context) {
        super(context);
    }
    
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        final LogListItem listItem = (LogListItem) view.getTag();

        String number = cursor.getString(cursor.getColumnIndex("address"));
        // Rows with an empty address skip every field below; only the base class's more-info
        // visibility is set for them.
        if (!TextUtils.isEmpty(number)) {
            listItem.title.setText(number);
            // The number is kept as the title's tag so the asynchronous callback can tell whether
            // this view has since been rebound to another number.
            listItem.title.setTag(number);
            Pair<String, String> pair = mNameLoader.loadName(number, new AntiSpamNameLoader.LoadNameCallback() {
                @Override
                public void onLoadFinish(String number, Pair<String, String> pair) {
                    if (pair == null || TextUtils.isEmpty(pair.first)) return;
                    // Updates only if the view still shows the same number; a recycled view now
                    // bound to another row is left alone.
                    if (number.equals(listItem.title.getTag())) listItem.title.setText(pair.first);
                }
            });
            // A name the loader already has comes back at once and is shown without waiting for
            // the callback.
            if (pair != null && !TextUtils.isEmpty(pair.first)) {
                listItem.title.setText(pair.first);
            }

            int totalCount = cursor.getInt(cursor.getColumnIndex("message_count"));
            int unReadCount = cursor.getInt(cursor.getColumnIndex("unread_count"));
            // Unread rows get the highlight color and show the unread count; otherwise the
            // standard list appearances are restored, which also clears a highlight left on a
            // recycled view, and the total count is shown.
            if (unReadCount > 0) {
                listItem.title.setTextColor(Color.parseColor("#ed5137"));
                listItem.count.setTextColor(Color.parseColor("#ed5137"));

                listItem.count.setText(mContext.getResources().getString(R.string.log_count, unReadCount));
            } else if (totalCount > 0) {
                listItem.title.setTextAppearance(mContext, miui.R.style.TextAppearance_List_Primary);
                listItem.count.setTextAppearance(mContext, miui.R.style.TextAppearance_List_Secondary);

                listItem.count.setText(mContext.getResources().getString(R.string.log_count, totalCount));
            }
            
            String date = AntiSpamUtils.getDate(mContext, cursor, true);
            listItem.time.setText(date);
            
            String data = cursor.getString(cursor.getColumnIndex("snippet"));
            if (!TextUtils.isEmpty(data)) {
                int subjectCS = cursor.getInt(cursor.getColumnIndex("snippet_cs"));
                // A nonzero snippet_cs gives the snippet's character set, so its bytes are decoded
                // again with it through EncodedStringValue.
                if (subjectCS != 0) {
                    EncodedStringValue v = new EncodedStringValue(subjectCS, MiuiPduPersister.getBytes(data));
                    data = v.getString();
                }
            }
            listItem.data.setText(data);

            // The blacklist label stays when no branch below matches the reason code.
            String reason = context.getString(R.string.SMS_BLACKLIST);
            int blocked_type = cursor.getInt(cursor.getColumnIndex("reason"));
            int spamModeId = cursor.getInt(cursor.getColumnIndex("mode"));
            if (!Build.IS_INTERNATIONAL_BUILD) {
                // map the block reason code to its label
                if (blocked_type == 3 
                        || blocked_type == 5) {
                    reason = context.getString(R.string.SMS_BLACKLIST);
                } else if (blocked_type == 6) {
                    reason = context.getString(R.string.SMS_PREFIX);
                } else if (blocked_type == 7) {
                    // Mode -1 marks log entries whose mode was deleted, as AntiSpamModeDesFragment
                    // sets it, so they read as past blocks instead of a mode name.
                    if (spamModeId == -1) {
                        reason = context.getString(R.string.PAST_BLOCK);
                    } else {
                        reason = AntiSpamUtils.getModeName(mContext, spamModeId);
                    }
                } else if (blocked_type == 4) {
                    reason = context.getString(R.string.SMS_DEFAULT);
                } else if (blocked_type == 8) {
                    reason = context.getString(R.string.MALICIOUS_URL);
                } else if (blocked_type == 12) {
                    reason = context.getString(R.string.SMS_KEYWORDS);
                } else if (blocked_type == 13) {
                    reason = context.getString(R.string.SMS_ADRESS);
                }
            } else {
                // International builds ignore the reason code and label the row by mode alone,
                // with the same -1 rule.
                if (spamModeId == -1) {
                    reason = context.getString(R.string.PAST_BLOCK);
                } else {
                    reason = AntiSpamUtils.getModeName(mContext, spamModeId);
                }
            }
            listItem.reason.setText(reason);
        }
    }
}
