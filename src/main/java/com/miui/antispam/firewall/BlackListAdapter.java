/*
 * Binds black-list or white-list rows from a cursor into list items, showing a resolved name and
 * tag for each number and a line describing the entry's state. newView caches the three text views
 * in an ItemHolder on the view's tag, and bindView reads them back, so the two must stay paired.
 * Rows whose number is empty are deleted from the matching provider list instead of being shown.
 */
package com.miui.antispam.firewall;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.miui.antispam.R;

import miui.provider.ExtraTelephony;

public final class BlackListAdapter extends ResourceCursorAdapter {
    
    public static class ItemHolder {
        public final TextView name;
        public final TextView tag;
        public final TextView info;
        
        public ItemHolder(View view) {
            this.name = (TextView)view.findViewById(R.id.item_name);
            this.tag = (TextView)view.findViewById(R.id.item_tag);
            this.info = (TextView)view.findViewById(R.id.item_info);
        }
    } 

    private AntiSpamNameLoader mNameLoader;
    
    /**
     * True selects the black list's provider URI and strings, false the white list's.
     */
    private boolean black;
    

    /** The older firewall blacklist (ExtraTelephony.Blacklist), filled by load(). */
    public BlackListAdapter(Context context) {
        this(context, true);
    }

    public BlackListAdapter(Context context, boolean blackorwhite) {
        // The adapter starts with no cursor and no auto-requery, so no rows appear until a cursor
        // is supplied later.
        super(context, R.layout.black_list_item, null, false);
        black = blackorwhite;
        
        mNameLoader = new AntiSpamNameLoader(context);
        
    }

    public void load() {
        new AsyncQueryHandler(mContext.getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                // A null cursor keeps the current data; changeCursor closes the previous one.
                if (cursor != null) {
                    changeCursor(cursor);
                }
            }
        }.startQuery(0, null, ExtraTelephony.Blacklist.CONTENT_URI, null, null, null, null);
    }

    /** Null, empty or all-space numbers are ignored. The number is stored trimmed. */
    public static void add(Context context, String number, String notes) {
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(number.trim())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("number", number.trim());
        values.put("notes", notes);
        context.getContentResolver().insert(ExtraTelephony.Blacklist.CONTENT_URI, values);
    }

    public static void update(Context context, String id, String notes) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("notes", notes);
        context.getContentResolver().update(Uri.withAppendedPath(ExtraTelephony.Blacklist.CONTENT_URI, id),
                values, null, null);
    }

    public static void remove(Context context, String id) {
        context.getContentResolver().delete(Uri.withAppendedPath(ExtraTelephony.Blacklist.CONTENT_URI, id),
                null, null);
    }

    public void remove(String id) {
        remove(mContext, id);
    }

    /** The firewall lists share the column order id, number, display number, notes. */
    public static String getId(Cursor cursor) {
        return WhiteListAdapter.getId(cursor);
    }

    public static String getNumber(Cursor cursor) {
        return WhiteListAdapter.getNumber(cursor);
    }

    public static String getDisplayNumber(Cursor cursor) {
        return WhiteListAdapter.getDisplayNumber(cursor);
    }

    public static String getNotes(Cursor cursor) {
        return WhiteListAdapter.getNotes(cursor);
    }

    public static String getContactName(Context context, String number, String displayNumber) {
        return WhiteListAdapter.getContactName(context, number, displayNumber);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ItemHolder holder = (ItemHolder)view.getTag();
        String number = cursor.getString(1);
        int state = cursor.getInt(cursor.getColumnIndex("state"));
        if (TextUtils.isEmpty(number)) {
            // Entries without a number are removed from the list, and the recycled view is blanked
            holder.name.setText("");
            holder.tag.setText("");
            holder.info.setText("");
            long id = cursor.getLong(0);
            if(black){
            	context.getContentResolver().delete(Uri.withAppendedPath(ExtraTelephony.Phonelist.CONTENT_URI, String.valueOf(id)), null, null);
            }else{
            	context.getContentResolver().delete(Uri.withAppendedPath(ExtraTelephony.Whitelist.CONTENT_URI, String.valueOf(id)), null, null);
            }
        } 
        else {
        	
            Pair<String,String> pair  = mNameLoader.loadName(holder.name,holder.tag,number);
            
			// The raw number and an empty tag are the defaults, overwritten below only when the
			// loader returned a pair and the number holds no '*'.
			holder.name.setText(number);
			holder.tag.setText("");
			if (pair!=null&&!number.contains("*")){
				if (!TextUtils.isEmpty(pair.first)) {
					holder.name.setText(pair.first);
				}
				if(!TextUtils.isEmpty(pair.second)){
					holder.tag.setText(pair.second);
				}
			}
			// Numbers starting with "***" show column 3 as the name instead, overriding any loaded
			// name.
			if(number.indexOf("***")==0){
				String cities=cursor.getString(3);
				holder.name.setText(cities);
			}
            // States 0, 1 and 2 pick the always, time or part string; any other state leaves the
            // text already on the recycled view.
            if (state == 0) {
            	holder.info.setText(black?R.string.black_list_info_always:R.string.white_list_info_always);
            }
            if (state == 1) {
                holder.info.setText(black?R.string.black_list_info_time:R.string.white_list_info_time);
            }
            if (state == 2) {
                holder.info.setText(black?R.string.black_list_info_part:R.string.white_list_info_part);
            }
            
        }
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        view.setTag(new ItemHolder(view));
        return view;
    }
}
