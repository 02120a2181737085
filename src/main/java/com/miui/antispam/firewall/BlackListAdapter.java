/*
 * Binds black-list or white-list rows from a cursor into list items, showing a resolved name and
 * tag for each number and a line describing the entry's state. newView caches the three text views
 * in an ItemHolder on the view's tag, and bindView reads them back, so the two must stay paired.
 * Rows whose number is empty are deleted from the matching provider list instead of being shown.
 */
package com.miui.antispam.firewall;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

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

    private AntiSpamNameLoader mNameLoder;
    
    /**
     * True selects the black list's provider URI and strings, false the white list's.
     */
    private boolean black;
    

    public BlackListAdapter(Context context, boolean blackorwhite) {
        // The adapter starts with no cursor and no auto-requery, so no rows appear until a cursor
        // is supplied later.
        super(context, R.layout.black_list_item, null, false);
        black = blackorwhite;
        
        mNameLoder = new AntiSpamNameLoader(context);
        
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ItemHolder holder = (ItemHolder)view.getTag();
        String number = cursor.getString(1);
        int state = cursor.getInt(cursor.getColumnIndex("state"));
        if (TextUtils.isEmpty(number)) {
            // Entries without a number are removed from the list
            long id = cursor.getLong(0);
            if(black){
            	context.getContentResolver().delete(Uri.withAppendedPath(ExtraTelephony.Phonelist.CONTENT_URI, String.valueOf(id)), null, null);
            }else{
            	context.getContentResolver().delete(Uri.withAppendedPath(ExtraTelephony.Whitelist.CONTENT_URI, String.valueOf(id)), null, null);
            }
        } 
        else {
        	
            Pair<String,String> pair  = mNameLoder.loadName(holder.name,holder.tag,number);
            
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
