package com.miui.antispam.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.miui.antispam.ui.adapter.BaseCheckAdapter;

/**
 * Expandable check list over a BaseCheckAdapter. A tap on a child, or on a group without
 * children, toggles its check; a tap on a group with children expands or collapses it.
 */
public class CheckListView extends ExpandableListView implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener {

    public CheckListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnGroupClickListener(this);
        setOnChildClickListener(this);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        BaseCheckAdapter adapter = (BaseCheckAdapter) getExpandableListAdapter();
        if (adapter.getChildrenCount(groupPosition) > 0) {
            return false;
        }
        adapter.changeGroupCheck(groupPosition);
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ((BaseCheckAdapter) getExpandableListAdapter()).changeChildCheck(groupPosition, childPosition);
        return true;
    }
}
