/*
 * Backs an expandable, checkable list of provinces and their cities, loaded from a content
 * provider whose URIs come from a receiver's meta-data. The constructor reads every province, and
 * for each one getCities appends its cities to one flat list. It also records where each province
 * starts in that list and how many cities it has. Check state for cities and provinces lives in
 * one SparseBooleanArray; the check callbacks update it, and the views read it to build each
 * province's summary line. Each check change calls updateUI, which enables the title view's OK
 * button and shows the selection count in its title.
 */
package com.miui.antispam.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.antispam.R;
import com.miui.antispam.ui.adapter.BaseCheckAdapter;
import com.miui.antispam.ui.view.AntiSpamEditorTitleView;

import java.util.ArrayList;
import java.util.List;

public class AdressAdapter extends BaseCheckAdapter {
	/**
	 * Cities of all provinces in one list, in query order; a province's cities are a contiguous
	 * run starting at its entry in position.
	 */
	public List<AdressVo> cities;
	public List<String> provinces;
	/**
	 * Parallel to provinces: lengths holds each province's city count and position holds its first
	 * index in cities. For example, with three cities in the first province and one in the second,
	 * position is [0, 3] and lengths is [3, 1].
	 */
	public List<Integer> lengths, position;
	/**
	 * Running number of cities appended so far; the constructor reads it as the next province's
	 * start index.
	 */
	int cityCount;
	/**
	 * Check flags keyed by index: keys below cities.size() are city indexes, and key cities.size()
	 * + g is the flag for province g.
	 */
	public SparseBooleanArray spa;
	Context mContext;

	/**
	 * Queries the cities of the province with the given code, appends each as an AdressVo to
	 * cities and advances cityCount. It returns the cursor's row count, which the constructor
	 * stores as that province's length.
	 */
	public int getCities(Context context, int code) {
		Uri queryToCityUri = getUri(context,"TrafficCorrectionCitiesUri");
		ContentResolver resolver = context.getContentResolver();
		Cursor mCursor = resolver.query(queryToCityUri, null, null,
				new String[] { String.valueOf(code) }, null);
		while (mCursor.moveToNext()) {
			String t = mCursor.getString(mCursor.getColumnIndex("name"));
			int c = mCursor.getInt(mCursor.getColumnIndex("code"));
			Log.i("=======", t);
			cities.add(new AdressVo(t, c));
			cityCount++;
		}
		int ll = mCursor.getCount();
		mCursor.close();
		return ll;
	}

	private AntiSpamEditorTitleView titleView ;
	public AdressAdapter(Context context,AntiSpamEditorTitleView titlev) {
		super(context);
		this.mContext = context;
		this.titleView = titlev;
		// OK starts disabled because nothing is checked yet; updateUI turns it back on once
		// something is checked.
		titleView.getOk().setEnabled(false);
		titleView.getOk().setTextColor(this.mContext.getResources().getColor(R.color.full_disable));
		Uri ProvincesUri = getUri(context, "TrafficCorrectionProvincesUri");
		ContentResolver resolver = context.getContentResolver();
		Cursor mCursor = resolver.query(ProvincesUri, null, null, null,null);
		provinces = new ArrayList<String>();
		cities = new ArrayList<AdressVo>();
		position = new ArrayList<Integer>();
		lengths = new ArrayList<Integer>();
		cityCount = 0;
		spa = new SparseBooleanArray();
		while (mCursor.moveToNext()) {
			String code = mCursor.getString(mCursor.getColumnIndex("code"));
			String t = mCursor.getString(mCursor.getColumnIndex("name"));
			int c = Integer.parseInt(code);
			// The start index must be recorded before getCities runs, since that call advances
			// cityCount past this province's cities.
			position.add(cityCount);
			provinces.add(t);
			lengths.add(getCities(context,c));
		}
		mCursor.close();
	}

	public class AdressVo {
		public String adressText;
		public int adressCode;

		public AdressVo(String s, int c) {
			this.adressText = s;
			this.adressCode = c;
		}
	}

	@Override
	public int getGroupCount() {
		return provinces.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A province with exactly one city shows no children; the province row then stands for
		// that city, and onGroupChangeCheck checks it directly.
		return lengths.get(groupPosition) == 1 ? 0 : lengths.get(groupPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return provinces.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Maps a child to the flat list: with position [0, 3], child 1 of province 1 is cities
		// index 4.
		return cities.get(position.get(groupPosition) + childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids start after the last city index, so they never collide with child ids from
		// getChildId; the same offset is the province's key in spa.
		return cities.size() + groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return position.get(groupPosition) + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	public void updateUI(){
		// checkItemCount comes from the base adapter; OK is enabled and shown in the enabled color
		// only while it is above zero.
		titleView.getOk().setEnabled(checkItemCount > 0);
		titleView.getOk().setTextColor(this.mContext.getResources().getColor(checkItemCount > 0?R.color.full_enable:R.color.full_disable));
		if(checkItemCount > 0){
			titleView.getTitle().setText(this.mContext.getResources().getString(R.string.text_edit_sel,checkItemCount));
		}else{
			titleView.getTitle().setText(R.string.choose_address);
		}
		// Redraws the rows so the province summaries reflect the new check flags.
		AdressAdapter.this.notifyDataSetChanged();
	}
	@Override
	public View getChildViews(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TextView tt = (TextView) convertView.findViewById(R.id.title);
		tt.setText("     " + ((AdressVo) getChild(groupPosition, childPosition)).adressText);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	protected int getGroupResource() {
		return R.layout.view_list_item_address_province;
	}

	@Override
	protected int getChildResource() {
		return R.layout.view_list_item_address_city;
	}

	@Override
	protected int getGroupCheckBoxResource() {
		return android.R.id.checkbox;
	}

	@Override
	protected int getChildCheckBoxResource() {
		return android.R.id.checkbox;
	}
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 67 dp at density 2.0 gives 134.5, which the cast truncates
		// to 134.
		return (int) (dpValue * scale + 0.5f);
	}
	public static Uri getUri(Context mContext, String name) {
		// The provider package is read from a secure setting and falls back to a fixed package
		// when the setting is empty.
		String pkg = Settings.Secure.getString(mContext.getContentResolver(),
				"safe_guard_choosed");
		if (TextUtils.isEmpty(pkg))
			pkg = "com.miui.guardprovider";

		Uri uri = null;
		PackageManager pm = mContext.getPackageManager();
		Intent intent = new Intent("miui.intent.action.safeguard");
		intent.setPackage(pkg);
		List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent,
				PackageManager.GET_META_DATA);
		// Only the first matching receiver is used; its meta-data entry under the given name is
		// parsed as the URI. With no receiver the method returns null.
		if ((receivers != null) && (receivers.size() > 0)) {
			String uriStr = receivers.get(0).activityInfo.metaData
					.getString(name);
			uri = Uri.parse(uriStr);
		}
		return uri;
	}

	@Override
	protected void onChildChangeCheck(int groupPosition, int childPosition,
			boolean checked) {
		int mPostion = position.get(groupPosition);
		// Records the city's flag, then rescans the whole province to set the province's own flag:
		// a province counts as checked while any of its cities is.
		spa.put(mPostion + childPosition, checked);
		boolean anyChecked = false;
		for (int i = 0; i < lengths.get(groupPosition); i++) {
			if (spa.get(mPostion + i) == true) {
					anyChecked = true;
					break;
			}
		}
		spa.put(cities.size() + groupPosition, anyChecked);
		this.updateUI();
	}
	@Override
	protected void onGroupChangeCheck(int groupPosition, boolean checked) {
		// Only provinces shown without children are handled here: their single city, at the
		// province's start index, and the province flag both follow the group checkbox. For
		// provinces with children, the flags change only through onChildChangeCheck.
		if(getChildrenCount(groupPosition) == 0){
		int mPosition = position.get(groupPosition);
		spa.put(mPosition,  checked);
		spa.put(cities.size()+groupPosition,checked);
		}
		this.updateUI();
		
	}

	@Override
	protected View getGroupViews(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView tt = (TextView) convertView.findViewById(R.id.title);
		TextView t2 = (TextView) convertView.findViewById(R.id.desc);
		tt.setText("     " + (String) getGroup(groupPosition));
		int count = 0;
		List<AdressAdapter.AdressVo> c = new ArrayList<AdressAdapter.AdressVo>() ;
		// Counts the province's checked cities and keeps them in order, so the first two names can
		// go into the summary.
		for (int i = 0; i < lengths.get(groupPosition); i++) {
			if (spa.get(position.get(groupPosition) + i)) {
				count++;
				c.add(cities.get(position.get(groupPosition) + i));
			}
		}
		// With nothing checked, the description is hidden and the title alone is given the row's
		// height and padding.
		if (count == 0) {
			t2.setVisibility(View.GONE);
			ViewGroup.LayoutParams lp = tt.getLayoutParams();
			lp.height = dip2px(mContext, 67);
			tt.setLayoutParams(lp);
			tt.setPadding(dip2px(mContext, 15), dip2px(mContext, 23),
					dip2px(mContext, 15), 0);
		} else if (count == lengths.get(groupPosition)) {
			// This test comes before the 1 and 2 cases, so a one-city province whose city is
			// checked reads as all selected.
			t2.setText(mContext.getString(R.string.address_all_select));
		} else if (count == 1) {
			t2.setText(mContext.getString(R.string.address_select_simple,
					c.get(0).adressText));
		} else if (count == 2) {
			t2.setText(mContext.getString(R.string.address_select_simple2,
					c.get(0).adressText, c.get(1).adressText));
		} else {
			// Three or more checked, but not all: the summary shows the first two names plus the
			// total count.
			t2.setText(mContext.getString(R.string.address_select_much,
					c.get(0).adressText, c.get(1).adressText, count));
		}
		return convertView;
	}
}
