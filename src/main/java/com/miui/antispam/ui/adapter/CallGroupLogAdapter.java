/*
 * Fills grouped block-log rows for calls on top of GroupLogBaseAdapter's binding. A row shows a
 * title from the number or a loaded contact name, an unread or total count, the number's location,
 * the date, and a label for why the call was blocked. A name returned at once is used directly. A
 * later callback writes only if item.title's tag still holds the same number. The block label is
 * chosen from the reason column first and falls back to the mode column.
 */
package com.miui.antispam.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.miui.antispam.R;
import com.miui.antispam.util.AntiSpamNameLoader;
import com.miui.antispam.util.AntiSpamUtils;

import miui.telephony.PhoneNumberUtils;

public final class CallGroupLogAdapter extends GroupLogBaseAdapter {

    public CallGroupLogAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The base binding runs first; its view tag is read here as a LogListItem.
        super.bindView(view, context, cursor);
        final LogListItem item = (LogListItem) view.getTag();
        final String number = cursor.getString(cursor.getColumnIndex("number"));
        // Rows with an empty number keep what the base binding set.
        if (!TextUtils.isEmpty(number)) {
            // 1, 2 and 3 stand for numbers that cannot be shown
            if (number.equals(String.valueOf(1))
                    || number.equals(String.valueOf(2))
                    || number.equals(String.valueOf(3))) {
                item.title.setText(R.string.tab_block_log_unKnowNumber);
            } else {
                item.title.setText(number);
                // The tag marks which number this row shows, for the callback check below.
                item.title.setTag(number);
                Pair<String, String> name = mNameLoader.loadName(number, new AntiSpamNameLoader.LoadNameCallback() {

                    @Override
                    public void onLoadFinish(String phoneNumber, Pair<String, String> nameTag) {
                        if ((nameTag != null) && !TextUtils.isEmpty(nameTag.first)
                                && phoneNumber.equals(item.title.getTag())) {
                            item.title.setText(nameTag.first);
                        }
                    }
                });
                if (name != null && !TextUtils.isEmpty(name.first)) {
                    item.title.setText(name.first);
                }
            }
            int unRead = cursor.getInt(cursor.getColumnIndex("unRead"));
            int total = cursor.getInt(cursor.getColumnIndex("total"));
            // Unread entries come first: the title and count turn red and the unread figure is
            // shown. Otherwise a positive total restores the normal list styles, undoing red left
            // on a reused row. When both are zero the count is not set.
            if (unRead > 0) {
                item.title.setTextColor(Color.parseColor("#ed5137"));
                item.count.setTextColor(Color.parseColor("#ed5137"));
                item.count.setText(mContext.getResources().getString(R.string.log_count, unRead));
            } else if (total > 0) {
                item.title.setTextAppearance(mContext, miui.R.style.TextAppearance_List_Primary);
                item.count.setTextAppearance(mContext, miui.R.style.TextAppearance_List_Secondary);
                item.count.setText(mContext.getResources().getString(R.string.log_count, total));
            }
            String phoneNumerLocation = PhoneNumberUtils.parseTelocationString(context, number);
            if (!TextUtils.isEmpty(phoneNumerLocation)) {
                // The trailing space separates the location from what follows on the data line; an
                // empty location stays empty.
                phoneNumerLocation = phoneNumerLocation + " ";
            }
            item.data.setText(phoneNumerLocation);
            String dateStr = AntiSpamUtils.getDate(mContext, cursor, true);
            item.time.setText(dateStr);
            int mode = cursor.getInt(cursor.getColumnIndex("mode"));
            int reason = cursor.getInt(cursor.getColumnIndex("reason"));
            String modeName;
            // Reason is checked before mode, so mode matters only when the reason matches none of
            // these codes. Example: reason 8 with mode -1 gives the fraud label, not the
            // past-block label. Reasons 8, 10, 12 and 14 each use separate wording in large-scale
            // mode.
            if (reason == 3
                    || reason == 5) {
                modeName = context.getString(R.string.Call_BLACKLIST);
            } else if (reason == 4) {
                modeName = context.getString(R.string.Call_PRIVATE_CALL);
            }  else if (reason == 6) {
                modeName = context.getString(R.string.Call_PREFIX);
            } else if (reason == 13) {
                modeName = context.getString(R.string.Call_ADRESS);
            } else if (reason == 15) {
                modeName = context.getString(R.string.call_transfer_block_type);
            } else if (reason == 8) {
                if(AntiSpamUtils.isLargeScaleMode()){
                    modeName = context.getString(R.string.mark_fraud_block_large); 
                }else{
                    modeName = context.getString(R.string.mark_fraud_block);
                }
            } else if (reason == 10) {
                if(AntiSpamUtils.isLargeScaleMode()){
                    modeName = context.getString(R.string.mark_agent_block_large);
                }else{
                    modeName = context.getString(R.string.mark_agent_block); 
                }
            } else if (reason == 12) {
                if(AntiSpamUtils.isLargeScaleMode()){
                    modeName = context.getString(R.string.mark_sell_block_large);
                }else{
                    modeName = context.getString(R.string.mark_sell_block);
                }
            } else if (reason == 14) {
                if(AntiSpamUtils.isLargeScaleMode()){
                    modeName = context.getString(R.string.mark_harass_block_large);
                }else{
                    modeName = context.getString(R.string.mark_harass_block);
                }
            } else  if (mode == -1) {
                modeName = context.getString(R.string.PAST_BLOCK);
            } else {
                // Any other mode takes its name from AntiSpamUtils.getModeName.
                modeName = AntiSpamUtils.getModeName(mContext, mode);
            }
            item.reason.setText(modeName);
        }
    }
}
