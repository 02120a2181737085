/*
 * Adds to the editable list a memory of which rows were on screen at the last scroll, plus an
 * optional callback when scrolling nears the end of the data. The scroll listener installed at
 * construction feeds showItem and visibleItemCount, so showCheck and hideCheck act on the last
 * reported window.
 */
package com.miui.antispam.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import miui.widget.EditableListView;

public class EditableListViews extends EditableListView {
	private OnScrollEndListener onScrollEndListener;
    /**
     * Both stay -1 until the first onScroll call.
     */
    private int showItem = -1;
    private int visibleItemCount = -1;
    
    public interface OnScrollEndListener {
        public void onScrollEnd();
    }
    
    public EditableListViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                showItem = firstVisibleItem;
                EditableListViews.this.visibleItemCount = visibleItemCount;
                // Fires on every scroll callback while the window reaches the last or
                // second-to-last row, e.g. first 10 plus 8 visible is 18, which is at least 19 - 1
                // with 19 rows, so listeners can be called repeatedly.
                if (onScrollEndListener != null && firstVisibleItem + visibleItemCount >= getCount() - 1) {
                    onScrollEndListener.onScrollEnd();
                }
            }
        });
    }
    
    public void showCheck() {
        if (showItem != -1) {
            // Checks then unchecks the first visible row, leaving it unchecked.
            setItemChecked(showItem, true);
            setItemChecked(showItem, false);
        }
    }
    
    public void hideCheck() {
        for (int i = showItem; i < showItem + visibleItemCount; i ++) {
            setItemChecked(i, false);
        }
    }
    
    public void setOnScrollEndListener(OnScrollEndListener l) {
        onScrollEndListener = l;
    }
    
    public void removeOnScrollEndListener() {
        onScrollEndListener = null;
    }
}
