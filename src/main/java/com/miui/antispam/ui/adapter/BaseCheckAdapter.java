/*
 * Base for expandable lists whose groups and children carry checkboxes; it keeps the checked state
 * itself and reports each change to subclass hooks. checkGroupIndexMap maps a group index to the
 * set of its checked child indexes; for a group with no children, the key alone means the group is
 * checked. checkItemCount counts one per checked child or childless group. It is updated before
 * the matching hook runs, so hooks read the new total. Every row is inflated anew from the
 * subclass layouts, and the subclass fills in the text.
 */
package com.miui.antispam.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class BaseCheckAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    private Context context;
    private Map<Integer, Set<Integer>> checkGroupIndexMap = new HashMap<Integer, Set<Integer>>();
    protected int checkItemCount = 0;

    public BaseCheckAdapter(Context context) {
        this.context = context;
    }
    
    /**
     * Toggles a childless group only, storing an empty set as the checked marker. Groups with
     * children change through changeChildCheck or a click on their checkbox.
     */
    public void changeGroupCheck(int groupPosition) {
        if (getChildrenCount(groupPosition) == 0) {
            if (checkGroupIndexMap.containsKey(groupPosition)) { 
                checkItemCount--;
                checkGroupIndexMap.remove(groupPosition);
                onGroupChangeCheck(groupPosition, false);
            } else {
                checkItemCount++;
                checkGroupIndexMap.put(groupPosition, new HashSet<Integer>());
                onGroupChangeCheck(groupPosition, true);
            }
            this.notifyDataSetChanged();
        }
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is not reused; each call inflates a new row, so no state from an earlier row
        // carries over.
        View view = LayoutInflater.from(context).inflate(getGroupResource(), null);
        CheckBox cb = (CheckBox) view.findViewById(getGroupCheckBoxResource());
        // onClick reads this tag back to find the group.
        cb.setTag(groupPosition);
        cb.setOnClickListener(this);
        int childrenCount = getChildrenCount(groupPosition);
        if (childrenCount == 0) {
            // A childless group's checkbox ignores taps; it is toggled through changeGroupCheck
            // instead.
            cb.setClickable(false);
            cb.setChecked(checkGroupIndexMap.containsKey(groupPosition));
        } else {
            // A group with children shows as checked while at least one of its children is
            // checked.
            cb.setChecked(checkGroupIndexMap.containsKey(groupPosition) && 
                    checkGroupIndexMap.get(groupPosition).size() > 0);
        }
        return getGroupViews(groupPosition, isExpanded, view, parent);
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(getChildResource(), null);
        CheckBox cb = (CheckBox) view.findViewById(getChildCheckBoxResource());
        cb.setChecked(isCheck(groupPosition, childPosition));
        return getChildViews(groupPosition, childPosition, isLastChild, view, parent);
    }
    
    /**
     * Toggles one child. The group entry is removed once its last child is unchecked, so
     * afterwards the group checkbox and isCheck both read unchecked.
     */
    public void changeChildCheck(int groupPosition, int childPosition) {
        if (checkGroupIndexMap.get(groupPosition) == null) {
            checkGroupIndexMap.put(groupPosition, new HashSet<Integer>());
        }
        Set<Integer> set = checkGroupIndexMap.get(groupPosition);
        if (set.contains(childPosition)) {
            checkItemCount--;
            set.remove(childPosition);
            if (set.size() == 0) {
                checkGroupIndexMap.remove(groupPosition);
            }
            onChildChangeCheck(groupPosition, childPosition, false);
        } else {
            checkItemCount++;
            set.add(childPosition);
            onChildChangeCheck(groupPosition, childPosition, true);
        }
        this.notifyDataSetChanged();
    }

    private void changeAllChildCheck(int groupPosition, boolean isCheck) {
        // Unchecking walks the group's current set, lowering the count and calling the hook for
        // each checked child, then drops the group entry.
        if (!isCheck) {
            Set<Integer> set = checkGroupIndexMap.get(groupPosition);
            Iterator<Integer> it = set.iterator();
            while (it.hasNext()) {
                checkItemCount--;
                Integer childPosition = it.next();
                onChildChangeCheck(groupPosition, childPosition, isCheck);
            }
            checkGroupIndexMap.remove(groupPosition);
        } else {
            // When the group has no entry yet, this new set is stored and filled with every child
            // index, adding one to the count per child.
            Set<Integer> set = new HashSet<Integer>();
            if (!checkGroupIndexMap.containsKey(groupPosition)) {
                checkGroupIndexMap.put(groupPosition, set);
            }
            for (int i = 0; i < this.getChildrenCount(groupPosition); i++) {
                checkItemCount++;
                set.add(i);
                onChildChangeCheck(groupPosition, i, isCheck);
            }
        }
        this.notifyDataSetChanged();
    }

    protected boolean isCheck(int groupPosition, int childPosition) {
        if (checkGroupIndexMap.containsKey(groupPosition)) {
            Set<Integer> set = checkGroupIndexMap.get(groupPosition);
            if (set.contains(childPosition)) {
                return true;
            }
        }
        return false;
    }

    /**
     * CompoundButton toggles before the click listener runs, so isChecked() already gives the new
     * state. The group hook runs first, then every child is set to match.
     */
    public void onClick(View v) {
        CheckBox cb = (CheckBox) v;
        int groupPosition = (Integer) cb.getTag();
        onGroupChangeCheck(groupPosition, cb.isChecked());
        changeAllChildCheck(groupPosition, cb.isChecked());
    }
    protected abstract View getGroupViews(int groupPosition,boolean isExpanded,View view,ViewGroup parent);
    protected abstract View getChildViews(int groupPosition, int childPosition,boolean isLastChild, View view,ViewGroup parent);
    protected abstract void onChildChangeCheck(int groupPosition,int childPosition,boolean isCheck);
    protected abstract void onGroupChangeCheck(int groupPosition,boolean isCheck);
    protected abstract int getGroupResource();
    protected abstract int getChildResource();
    protected abstract int getGroupCheckBoxResource();
    protected abstract int getChildCheckBoxResource();
}
