/*
 * Builds a two-level, checkable list of provinces and their cities from the address JSON, and
 * keeps a checked map used to draw each row. The constructor flattens every province's city array
 * into one cities list. For each province it records the start offset in position and the city
 * count in lengths, so a child is found at position[group] + child. Check toggles arrive from
 * BaseCheckAdapter through onChildChangeCheck and onGroupChangeCheck, which copy them into spa and
 * call updateUI. getGroupViews then reads spa to sum up which cities of a province are checked.
 */
package com.miui.antispam.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.antispam.R;
import com.miui.antispam.ui.view.AntiSpamEditorTitleView;
import com.miui.antispam.util.AntiSpamUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressAdapter extends BaseCheckAdapter {
    Context mContext;
    public List<String> provinces;
    public List<AddressVo> cities;
    /**
     * Start index in cities of each province's first city, parallel to provinces.
     */
    public List<Integer> position;
    /**
     * Number of cities of each province, parallel to provinces; a count of 1 makes the province a
     * leaf with no children.
     */
    public List<Integer> lengths;
    private AntiSpamEditorTitleView titleView;
    /**
     * Running total of cities added so far; it is read before each getCities call to record that
     * province's start offset.
     */
    private int cityCount;
    /**
     * Checked flags: keys 0 to cities.size()-1 are flat city indexes, and keys from cities.size()
     * on are provinces, matching the ids from getChildId and getGroupId.
     */
    public SparseBooleanArray spa;

    public class AddressVo {
        public String addressName;
        public int addressCode;
        public String province;

        public AddressVo(String name, int code, String province) {
            addressName = name;
            addressCode = code;
            this.province = province;
        }
    }

    /**
     * Appends every entry of jArray as an AddressVo with name "n", code "c" and the given
     * province, and advances cityCount by the same amount. It returns the entry count, which the
     * constructor stores in lengths.
     */
    public int getCities(Context context, JSONArray jArray, String province) {
        JSONObject jObject;
        for (int i = 0; i < jArray.length(); i++) {
            jObject = jArray.optJSONObject(i);
            cities.add(new AddressVo(jObject.optString("n"), jObject.optInt("c"), province));
            cityCount++;
        }
        return jArray.length();
    }

    public AddressAdapter(Context context, AntiSpamEditorTitleView titleView) {
        super(context);
        this.mContext = context;
        if (titleView != null) {
            this.titleView = titleView;
            // Nothing is checked yet, so the OK button starts disabled; updateUI enables it once
            // checkItemCount is positive.
            this.titleView.getOk().setEnabled(false);
            this.titleView.getOk().setTextColor(context.getResources().getColor(R.color.title_ok_button_disable));
        }
        provinces = new ArrayList<String>();
        cities = new ArrayList<AddressVo>();
        position = new ArrayList<Integer>();
        lengths = new ArrayList<Integer>();
        cityCount = 0;
        spa = new SparseBooleanArray();
        JSONArray jArray = AntiSpamUtils.getAddressJson(context);
        JSONObject jObject;
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                jObject = jArray.optJSONObject(i);
                // The offset must be recorded before getCities advances cityCount. Example:
                // provinces with 3 and 1 cities give position [0, 3], lengths [3, 1] and 4 cities.
                position.add(cityCount);
                provinces.add(jObject.optString("n"));
                lengths.add(getCities(context, jObject.optJSONArray("l"), jObject.optString("n")));
            }
        }
    }

    @Override
    public int getGroupCount() {
        return provinces.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A one-city province shows no children; it is checked as a whole through
        // onGroupChangeCheck.
        return (lengths.get(groupPosition) == 1) ? 0 : lengths.get(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return provinces.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Example with position [0, 3]: group 1, child 0 maps to cities[3].
        return cities.get(position.get(groupPosition) + childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids start past the last child id, so group and child ids never collide; with 4
        // cities, group 1 gets id 5.
        return cities.size() + groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return position.get(groupPosition) + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are derived from the list layout, which does not change after construction.
        return true;
    }

    /**
     * The OK button is enabled only while at least one item is checked. The title shows the
     * checked count, or the plain title when the count is zero. Without a title view only the
     * rows are redrawn.
     */
    public void updateUI() {
        if (titleView != null) {
            titleView.getOk().setEnabled((checkItemCount > 0) ? true : false);
            titleView.getOk().setTextColor(
                    mContext.getResources().getColor(
                            (checkItemCount > 0) ? R.color.title_ok_button_enable : R.color.title_ok_button_disable));
            if (checkItemCount > 0) {
                titleView.getTitle().setText(
                        mContext.getResources().getString(R.string.st_title_adress_num, checkItemCount));
            } else {
                titleView.getTitle().setText(R.string.st_title_adress);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getChildViews(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        // The view was inflated fresh by BaseCheckAdapter.getChildView, which has already set its
        // checkbox.
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(((AddressVo) getChild(groupPosition, childPosition)).addressName);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, cast to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onChildChangeCheck(int oneLevelOffset, int childeOffset, boolean isCheck) {
        // The flat key is the province offset plus the child offset. The province flag is then
        // recomputed by scanning all of its cities, so it stays true while any of them is checked.
        // Example: with offset 3 and length 2, unchecking child 1 clears key 4, then keys 3 and 4
        // are rescanned.
        int mPosition = position.get(oneLevelOffset);
        spa.put(mPosition + childeOffset, isCheck);
        boolean isHasCheck = false;
        for (int i = 0; i < lengths.get(oneLevelOffset); i++) {
            if (spa.get(mPosition + i)) {
                isHasCheck = true;
                break;
            }
        }
        spa.put(cities.size() + oneLevelOffset, isHasCheck);
        updateUI();
    }

    @Override
    protected void onGroupChangeCheck(int oneLevelOffset, boolean isCheck) {
        // Only a leaf province is handled here, by setting both its single city key and its
        // province key. Provinces with children are updated city by city through
        // onChildChangeCheck.
        if (getChildrenCount(oneLevelOffset) == 0) {
            int mPosition = position.get(oneLevelOffset);
            spa.put(mPosition, isCheck);
            spa.put(cities.size() + oneLevelOffset, isCheck);
        }
        updateUI();
    }

    @Override
    protected int getGroupCheckBoxResource() {
        return android.R.id.checkbox;
    }

    @Override
    protected int getGroupResource() {
        return R.layout.antispam_adress_group;
    }

    @Override
    protected int getChildCheckBoxResource() {
        return android.R.id.checkbox;
    }

    @Override
    protected int getChildResource() {
        return R.layout.antispam_adress_child;
    }

    @Override
    protected View getGroupViews(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView tag = (TextView) convertView.findViewById(R.id.hint);
        name.setText((String) getGroup(groupPosition));
        if (isExpanded) {
            convertView.findViewById(R.id.indicator_close).setVisibility(View.GONE);
            convertView.findViewById(R.id.indicator_open).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.indicator_open).setVisibility(View.GONE);
            convertView.findViewById(R.id.indicator_close).setVisibility(View.VISIBLE);
        }
        // Counts and gathers this province's checked cities in list order to choose the hint text.
        int count = 0;
        List<AddressVo> list = new ArrayList<AddressVo>();
        for (int i = 0; i < lengths.get(groupPosition); i++) {
            if (spa.get(position.get(groupPosition) + i)) {
                count++;
                list.add(cities.get(position.get(groupPosition) + i));
            }
        }
        // The view is inflated fresh on each call, so hiding the hint does not carry over to later
        // rows. The all-checked case is tested before count 1, so a checked one-city province
        // shows the all hint. Beyond two, the first two names and the total count are shown.
        if (count == 0) {
            tag.setVisibility(View.GONE);
        } else if (count == lengths.get(groupPosition)) {
            tag.setText(mContext.getString(R.string.all_address_choose_hint));
        } else if (count == 1) {
            tag.setText(mContext.getString(R.string.one_address_choose_hint, list.get(0).addressName));
        } else if (count == 2) {
            tag.setText(mContext.getString(R.string.two_address_choose_hint, list.get(0).addressName,
                    list.get(1).addressName));
        } else {
            tag.setText(mContext.getString(R.string.address_choose_hint, list.get(0).addressName,
                    list.get(1).addressName, count));
        }
        return convertView;
    }
}
