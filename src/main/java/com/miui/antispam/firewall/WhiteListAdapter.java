/*
 * Lists whitelisted phone numbers from the ExtraTelephony whitelist provider, filled by an
 * asynchronous query that load starts. A fixed hint row sits at position 0, so every list position
 * is one more than its cursor row. Static helpers add, update and remove whitelist rows. Adding a
 * number also deletes any blacklist entry for it. Each entry view carries an ItemView holder, made
 * in newView and used in bindView.
 */
package com.miui.antispam.firewall;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.miui.antispam.R;

import miui.provider.ExtraTelephony;

public final class WhiteListAdapter extends ResourceCursorAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private QueryHandler mQueryHandler;

	public WhiteListAdapter(Context context) {
		// Starts without a cursor and without auto-requery; entries appear only after load's query
		// completes.
		super(context, R.layout.fw_whitelist_listitem, null, false);
		mContext = context;
		mQueryHandler = new QueryHandler(this);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void load(){
		startQuery();
	}
	
	private void startQuery() {
		// Cancels any pending query with the same token, so a stale result does not arrive after
		// the new one.
		mQueryHandler.cancelOperation(12);
		mQueryHandler.startQuery(12, null,
				ExtraTelephony.Whitelist.CONTENT_URI, null, null, null, null);
	}
	
	/**
	 * Blank or whitespace-only numbers are ignored; the number is stored trimmed.
	 */
	public static void add(Context context, String number, String notes) {
		if (TextUtils.isEmpty(number))
			return;
		number = number.trim();
		if (TextUtils.isEmpty(number))
			return;
		
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("notes", notes);
		resolver.insert(ExtraTelephony.Whitelist.CONTENT_URI, values);
		
		// Looks up the same number in the blacklist and removes that entry if one is found.
		String blackListId = getBlacklistId(context, number);
		if (!TextUtils.isEmpty(blackListId))
			BlackListAdapter.remove(context, blackListId);
	}
	
	public static void update(Context context, String id, String notes) {
		// Only the notes column of the row with this id changes; an empty id is ignored.
		if (TextUtils.isEmpty(id))
			return;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("notes", notes);
		resolver.update(Uri.withAppendedPath(ExtraTelephony.Whitelist.CONTENT_URI, id),
				values, null, null);
	}
	
	public static void remove(Context context, String id) {
		ContentResolver resolver = context.getContentResolver(); 
		resolver.delete(Uri.withAppendedPath(ExtraTelephony.Whitelist.CONTENT_URI, id),
				null, null);
	}
	
	public void remove(String id) {
		remove(mContext, id);
	}
		
	public boolean isEmpty(){
		// True when there are no entries; the hint row is not counted.
		return getCursor() == null || getCursor().getCount() == 0;
	}
	
	// One extra row for the hint item at position 0
	public int getCount(){
		if(getCursor() == null)
			return 1;
		
		// Three entries give four rows; an empty or absent cursor still gives one row, the hint.
		int count = getCursor().getCount();
		if(count == 0)
			return 1;
		return count + 1;
	}
	
	public Object getItem(int position) {
		// Position 2 maps to cursor row 1; the hint row has no item.
		if(position == 0 || isEmpty())
			return null;
		
		return super.getItem(position - 1);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if(isEmpty()){
			if(position == 0)
				v = mInflater.inflate(R.layout.fw_whitelist_hint_listitem, null);
		} else {
			if(position == 0){
				v = mInflater.inflate(R.layout.fw_whitelist_hint_listitem, null);
			} else {
				--position;
				// A recycled view without an ItemView tag, such as the hint row, is dropped so
				// that bindView's cast cannot fail.
				if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ItemView)) {
					convertView = null;
				}
				v = super.getView(position, convertView, parent);
			}
		}
		return v;
	}
	
	/**
	 * Columns are read by index (0 id, 1 number, 2 display number, 3 notes) in the provider's
	 * default order, because the query passes no projection.
	 */
	public static String getId(Cursor cursor) {
		return cursor.getString(0);
	}
	
	public static String getNumber(Cursor cursor) {
		return cursor.getString(1);
	}
	
	public static String getDisplayNumber(Cursor cursor) {
		return cursor.getString(2);
	}
	
	public static String getNotes(Cursor cursor) {
		return cursor.getString(3);
	}
	
	/**
	 * Looks up a contact name through PhoneLookup, falling back to displayNumber when there is no
	 * match, the query fails or the name is empty.
	 */
	public static String getContactName(Context context, String number, String displayNumber) {
		String name = "";
		Cursor cursor = context.getContentResolver().query(
				Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number),
				new String[] {
					ContactsContract.PhoneLookup.DISPLAY_NAME
				}, null, null, null);
		try{
			if(cursor != null && cursor.moveToFirst()){
				name = cursor.getString(0);
			}
		} catch (Exception e){
			Log.e("WhiteListAdapter", "getContactNumber cursor err.", e);
		}
		finally{
			if (cursor != null)
				cursor.close();
		}
		
		if (TextUtils.isEmpty(name))
			name = displayNumber;
		return name;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ItemView main = (ItemView) view.getTag();
		String number = getNumber(cursor);
		String displayNumber = getDisplayNumber(cursor);
		main.number = displayNumber;
		
		// Both fields are hidden first, because recycled views keep their previous visibility.
		main.setGone();
		
		String notes = getNotes(cursor);
		if (TextUtils.isEmpty(notes)) {
			notes = getContactName(context, number, displayNumber);
		}
		
		// Notes "Office" for number "555" show two lines. Without notes or a contact, the label
		// falls back to the number, so it is shown only once.
		if (!TextUtils.equals(notes, displayNumber)) {
			main.setTextView(main.whitelistName, notes);
			main.setTextView(main.whitelistNumber, displayNumber);
		} else {
			main.setTextView(main.whitelistName, displayNumber);
		}
	}
	
	public View newView(Context context, Cursor cur, ViewGroup parent) {
		View v = super.newView(context, cur, parent);
		ItemView itemView = new ItemView(v);
		v.setTag(itemView);
		return v;
	}
	
	/**
	 * Returns the blacklist row id for the number, or null when there is none; the number is
	 * appended to the blacklist URI path.
	 */
	public static String getBlacklistId(Context context, String number) {
		Cursor cursor = context.getContentResolver().query(
				Uri.withAppendedPath(ExtraTelephony.Blacklist.CONTENT_URI, number),
				null, null, null, null);
		String id = null;
		if (cursor != null && cursor.moveToFirst()) {
			id = BlackListAdapter.getId(cursor);
		}
		
		if (cursor != null)
			cursor.close();
		
		return id;
	}
	
	public static final class ItemView {
		public final TextView whitelistName;
		public final TextView whitelistNumber;
		public String number;
		
		public ItemView(View view) {
			this.whitelistName = (TextView) view.findViewById(R.id.name);
			this.whitelistNumber = (TextView) view.findViewById(R.id.number);
		}
		
		public void setGone(){
			whitelistName.setVisibility(View.GONE);
			whitelistNumber.setVisibility(View.GONE);
		}
		private void setTextView(TextView tv, CharSequence text){
			tv.setVisibility(View.VISIBLE);
			tv.setText(text);
		}
	}
	
	private class QueryHandler extends AsyncQueryHandler{
		private WhiteListAdapter mAdapter;
		
		public QueryHandler(WhiteListAdapter adapter){
			super(mContext.getContentResolver());
			mAdapter = adapter;
		}
		
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor){
			// A null cursor is ignored, so the current list stays; changeCursor closes the
			// previous cursor.
			if(token == 12){
				if(cursor == null)
					return;
				mAdapter.changeCursor(cursor);
			}
		}
	}
	
	@Override
	public boolean isEnabled(int position) {
		// The hint row cannot be clicked.
		if (position == 0)
			return false;
		else
			return super.isEnabled(position);
	}
}
