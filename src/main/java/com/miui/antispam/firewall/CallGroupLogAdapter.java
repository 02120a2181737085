/*
 * Fills each row of the grouped blocked-call log: the number or its loaded name as the title, an
 * unread badge or a total call count, and the number's location, time and a reason text. The row
 * views come from the tag as a LogListItem after the parent adapter's bindView has run. Rows are
 * filled only when the number is non-empty and the type column is 1. For each row, a second
 * provider query counts that number's unread log entries.
 */
package com.miui.antispam.firewall;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.miui.antispam.R;
import com.miui.antispam.util.AntiSpamUtils;

import miui.provider.ExtraTelephony;
import miui.telephony.PhoneNumberUtils;

public final class CallGroupLogAdapter extends GroupLogBaseAdapter {

    public CallGroupLogAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        LogListItem item = (LogListItem)view.getTag();
        String number = AntiSpamUtils.getOriginalNumber(cursor, 1);
        if (!TextUtils.isEmpty(number)) {
            String displayNumber = AntiSpamUtils.getDisplayNumber(mContext, number);
            int type = cursor.getInt(3);
            if (type == 1) {
                Pair<String,String> pair  = mNameLoader.loadName(item.title,item.count,number);
                // The literal numbers "1", "2" and "3" get the unknown-count title instead of a
                // formatted number.
                if (number.equals(String.valueOf(1))||number.equals(String.valueOf(2))||number.equals(String.valueOf(3))) {
                	item.title.setText(R.string.group_log_count_unknown);
				} else {
					item.title.setText(displayNumber);
				}
            	// This needs a cursor whose projection includes a "count()" column.
            	long count = cursor.getLong(cursor.getColumnIndex("count()"));
                if(pair!=null){
                	if (!TextUtils.isEmpty(pair.first)) {
                		item.title.setText(pair.first);
                	}
                	
                	if(!TextUtils.isEmpty(pair.second)){
                		item.count.setText(pair.second);
                	}
                }
                item.title.setTextAppearance(mContext, 101515299);
                int unReadCount = 0;
                // Counts only this number's entries with read=0; the cursor is closed in finally
                // even if reading fails, and a null or empty result leaves the count at 0.
                Cursor unReadCursor = context.getContentResolver().query(
                        Uri.withAppendedPath(ExtraTelephony.FirewallLog.CONTENT_URI, number),
                        new String[]{"count()"}, "read=0", null, null);
                if (unReadCursor != null) {
					
					try {
						 if (unReadCursor.moveToFirst()) {
			                    unReadCount =unReadCursor.getInt(unReadCursor.getColumnIndex("count()"));
			                }
					} finally {
						unReadCursor.close();
					}  
                }
                // Unread entries take priority: for 2 unread out of 5 calls the badge shows 2 and
                // the total is hidden, and with no unread and a count of 0 neither view's
                // visibility changes.
                if (unReadCount > 0) {
                    item.count.setVisibility(View.GONE);
                    item.title.setTextAppearance(mContext, R.style.GroupUnreadMessageItemTitleStyle);
                    item.unReadCount.setVisibility(View.VISIBLE);
                    item.unReadCount.setText(String.valueOf(unReadCount));
                } else if(count>0) {
                    item.unReadCount.setVisibility(View.GONE);
                    item.count.setVisibility(View.VISIBLE);
                    item.count.setText(mContext.getResources().getString(R.string.group_log_count_calls, count));
                }
            }  
                if (type == 1) {
                	String location = PhoneNumberUtils.parseTelocationString(context, number);
                    // The space is added only when a location exists, so an empty location stays
                    // empty.
                    if (!TextUtils.isEmpty(location)) {
						location += " ";
					}
                    item.data.setText(location);
                    String time = AntiSpamUtils.getDate(mContext, cursor, 2, true);
                    String dateFormat=context.getString(R.string.date_forrmatter);
                    item.time.setText(time);
                    String mode=null;
                    String reasonText = null;
                    // A mode of -1 means no mode name is looked up; otherwise the name serves as
                    // the fallback reason.
                    int call_mode=cursor.getInt(cursor.getColumnIndex("mode"));
                    if (call_mode!=-1) {
                    	
                    	mode=AntiSpamUtils.getModeName(mContext, call_mode);
                    	
					}
                    // Column 4 holds the reason the call was blocked
                    int reasonCode=cursor.getInt(4);
                	// Codes 3 and 5 share one string; unlisted codes show the mode name, or the
                	// generic reason when the mode is -1, so code 7 with mode 2 shows that mode's
                	// name.
                	if (reasonCode==3) {
                		reasonText=context.getString(R.string.filte_or_return);
					}else if (reasonCode==4) {
						reasonText=context.getString(R.string.filte_in_blacklist);
					}else if (reasonCode==5) {
						reasonText=context.getString(R.string.filte_or_return);
					}else if (reasonCode==6) {
						reasonText=context.getString(R.string.filte_or_overquestion);
					}else if (reasonCode==8) {
						reasonText=context.getString(R.string.inbox_over_time);
					}else if (reasonCode==10) {
						reasonText=context.getString(R.string.inbox_filte_re_do);
					}else if (reasonCode==11) {
						reasonText=context.getString(R.string.filte_ringing_over);
					}else if (reasonCode==12) {
						reasonText=context.getString(R.string.interception_phone_call_keyword_sms);
					}else if (reasonCode==13) {
						reasonText=context.getString(R.string.filte_phone_over_require);
					}else if (reasonCode==14) {
						reasonText=context.getString(R.string.filte_callhistory_over_require);
					}else if (reasonCode==15) {
						reasonText=context.getString(R.string.interception_phone_call_keyword);
					}else{
						if(call_mode!=-1){
                    		reasonText=mode;
						}else{
							reasonText=context.getString(R.string.filte_over_require);
                    		}
                    	  }
                	 item.reason.setText(reasonText);
                }
            }
        }
    }
