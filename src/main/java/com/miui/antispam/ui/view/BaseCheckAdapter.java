/*
 * Keeps checkbox state for an expandable list in a map from group position to the set of checked
 * child positions, plus a running count of checked items. Subclasses supply the layouts, checkbox
 * ids and row views, and hear of every change through onGroupChangeCheck and onChildChangeCheck. A
 * childless group is toggled by changeGroupCheck and stored with an empty set. A group with
 * children counts as checked while its set is non-empty, and a click on its checkbox checks or
 * clears all of its children. Each change ends with notifyDataSetChanged, so rows are rebuilt from
 * the map.
 */
package com.miui.antispam.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 基本的checkbox的adapter
 */
public abstract class BaseCheckAdapter extends BaseExpandableListAdapter implements OnClickListener {

    private Context context;
    /** 已经选中的item的数量 */
    protected int checkItemCount = 0;
    /** 已经选中的group及其选中的child */
    private Map<Integer, Set<Integer>> checkGroupIndexMap;

    public BaseCheckAdapter(Context context) {
        checkGroupIndexMap = new HashMap<Integer, Set<Integer>>();
        this.context = context;
    }

    /**
     * 切换没有child的group的选中状态
     * 
     * @param groupPosition
     */
    public void changeGroupCheck(int groupPosition) {
        // Only childless groups are toggled here; for a group with children the call does nothing.
        if (getChildrenCount(groupPosition) == 0) {
            if (checkGroupIndexMap.containsKey(groupPosition)) {
                checkItemCount--;
                checkGroupIndexMap.remove(groupPosition);
                onGroupChangeCheck(groupPosition, false);
            } else {
                checkItemCount++;
                Set<Integer> set = new HashSet<Integer>();
                // An empty set marks a checked childless group, because getGroupView tests only
                // for the key in that case.
                checkGroupIndexMap.put(groupPosition, set);
                onGroupChangeCheck(groupPosition, true);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so the checkbox
        // state always comes from the map rather than from a recycled view.
        View v = LayoutInflater.from(context).inflate(getGroupResource(), null);
        CheckBox cb = (CheckBox) v.findViewById(getGroupCheckBoxResource());
        // The tag carries the group position to onClick.
        cb.setTag(groupPosition);
        cb.setOnClickListener(this);
        getChildrenCount(groupPosition);
        if (getChildrenCount(groupPosition) == 0) {
            // A childless group's checkbox ignores clicks, so its state changes only through
            // changeGroupCheck. It shows checked when the group has a map entry.
            cb.setClickable(false);
            cb.setChecked(checkGroupIndexMap.containsKey(groupPosition));
        } else {
            cb.setChecked(false);
            // With children, the group shows checked only when at least one child is checked. For
            // example, a set {0, 2} checks it, while a missing or empty entry leaves it clear.
            if (checkGroupIndexMap.containsKey(groupPosition)) {
                if (checkGroupIndexMap.get(groupPosition).size() > 0) {
                    cb.setChecked(true);
                }
            }
        }
        return getGroupViews(groupPosition, isExpanded, v, parent);
    }

    protected abstract View getGroupViews(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    protected abstract int getGroupResource();

    protected abstract void onGroupChangeCheck(int groupPosition, boolean isCheck);

    protected abstract int getGroupCheckBoxResource();

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(getChildResource(), null);
        CheckBox cb = (CheckBox) v.findViewById(getChildCheckBoxResource());
        cb.setChecked(isCheck(groupPosition, childPosition));
        return getChildViews(groupPosition, childPosition, isLastChild, v, parent);
    }

    protected abstract View getChildViews(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent);

    protected abstract int getChildResource();

    /** 切换child的选中状态 */
    public void changeChildCheck(int groupPosition, int childPosition) {
        // The group's set is created on first use, so the toggle below always has one to work on.
        if (checkGroupIndexMap.get(groupPosition) == null) {
            checkGroupIndexMap.put(groupPosition, new HashSet<Integer>());
        }
        Set<Integer> set = checkGroupIndexMap.get(groupPosition);
        if (set.contains(childPosition)) {
            checkItemCount--;
            set.remove(childPosition);
            // Dropping an emptied set keeps the rule that a group with children has an entry only
            // while some child is checked, which is what getGroupView reads.
            if (set.size() == 0) {
                checkGroupIndexMap.remove(groupPosition);
            }
            onChildChangeCheck(groupPosition, childPosition, false);
        } else {
            checkItemCount++;
            set.add(childPosition);
            onChildChangeCheck(groupPosition, childPosition, true);
        }
        notifyDataSetChanged();
    }

    /**
     * 选中或取消选中某个group下的所有child
     * 
     * @param groupPosition
     * @param isCheck
     */
    private void changeAllChildCheck(int groupPosition, boolean isCheck) {
        // Clearing walks the group's checked children, lowers the count and reports each one, then
        // drops the whole entry.
        if (!isCheck) {
            Set<Integer> childs = checkGroupIndexMap.get(groupPosition);
            for (Integer child : childs) {
                checkItemCount--;
                onChildChangeCheck(groupPosition, child, isCheck);
            }
            checkGroupIndexMap.remove(groupPosition);
        } else {
            Set<Integer> childs = new HashSet<Integer>();
            if (!checkGroupIndexMap.containsKey(groupPosition)) {
                checkGroupIndexMap.put(groupPosition, childs);
            }
            // Checking reports every child position from 0 to getChildrenCount - 1 and adds one to
            // checkItemCount per child. With three children, positions 0, 1 and 2 are reported and
            // the count rises by 3.
            for (int i = 0; i < getChildrenCount(groupPosition); i++) {
                checkItemCount++;
                childs.add(i);
                onChildChangeCheck(groupPosition, i, isCheck);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 子item选中发生改变
     * 
     * @param groupPosition
     * @param childPosition
     * @param checked
     */
    protected abstract void onChildChangeCheck(int groupPosition, int childPosition, boolean checked);

    /**
     * Returns true only when the group has an entry whose set holds the child position.
     */
    protected boolean isCheck(int groupPosition, int childPosition) {
        if (checkGroupIndexMap.containsKey(groupPosition)) {
            Set<Integer> set = checkGroupIndexMap.get(groupPosition);
            if (set.contains(childPosition))
                return true;
        }
        return false;
    }

    protected abstract int getChildCheckBoxResource();

    @Override
    public void onClick(View v) {
        // Only group checkboxes register this listener, so the view is a CheckBox tagged with an
        // Integer group position. By the time onClick runs, the CheckBox has already toggled, so
        // isChecked is the new state.
        CheckBox cb = (CheckBox) v;
        int groupPosition = (Integer) cb.getTag();
        // The subclass hears of the group change before the per-child callbacks from
        // changeAllChildCheck.
        onGroupChangeCheck(groupPosition, cb.isChecked());
        changeAllChildCheck(groupPosition, cb.isChecked());
    }

}
