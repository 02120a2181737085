/*
 * Shows anti-spam log rows from a cursor loader in a list, opens a row on tap, and offers a
 * multi-select action mode for deleting rows. onCreateView builds the views, takes its adapter
 * from the subclass and starts the loader with this fragment as callbacks. Subclasses supply
 * loading, deletion, opening and read marking. onResume restores the scroll position, reloads
 * names and shows the label returned by getCurrentMode.
 */
package com.miui.antispam.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.antispam.R;
import com.miui.antispam.util.AntiSpamUtils;
import com.miui.antispam.firewall.GroupLogBaseAdapter;
import com.miui.antispam.ui.view.EditableListViews;

import miui.provider.ExtraSettings;

public abstract class BaseFragmentWithoutTab extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, OnFragmentResumedListener {
    /**
     * These are mutable statics, so a change made anywhere applies to every instance of every
     * subclass.
     */
    protected static int CALL_ADAPTER_ID = 1;
    protected static int CURRENT_DATE_COLUMN = 5;
    protected static int CURRENT_ID_COLUMN = 0;
    protected static int CURRENT_ORIGIANL_NUMBER_COLUMN = 1;
    protected Activity mActivity;
    protected TextView mCount;
    protected View mEmpty;
    protected ImageView mEmptyImage;
    protected TextView mEmptyText;
    protected int mItemCount;
    protected EditableListViews mList;
    protected GroupLogBaseAdapter mListAdapter;
    protected int mListPosition;
    protected int mListTop;
    protected ModeCallback mModeCallback;
    protected TextView modeInfo;

    public class ModeCallback implements AbsListView.MultiChoiceModeListener {
        private MenuItem editMenu;

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Extra row info stays hidden while the action mode is open and comes back in
            // onDestroyActionMode.
            BaseFragmentWithoutTab.this.mListAdapter.setShowMoreInfo(false);
            BaseFragmentWithoutTab.this.mActivity.getMenuInflater().inflate(R.menu.list_edit_mode_menu, menu);
            // editMenu starts hidden; afterwards the shown code changes only whether it is
            // enabled.
            this.editMenu = menu.findItem(R.id.action_edit);
            this.editMenu.setVisible(false);
            return true;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    // delete runs only when at least one row is checked, and it receives the mode;
                    // every click still reports handled.
                    long[] items = BaseFragmentWithoutTab.this.mList.getCheckedItemIds();
                    if (items != null && items.length > 0) {
                        BaseFragmentWithoutTab.this.delete(mode, items);
                        break;
                    }
            }
            return true;
        }

        public void onDestroyActionMode(ActionMode mode) {
            BaseFragmentWithoutTab.this.mListAdapter.setShowMoreInfo(true);
        }

        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // Enabled only for exactly one checked row, so checking a second row disables it
            // again.
            if (BaseFragmentWithoutTab.this.mList.getCheckedItemCount() == 1) {
                this.editMenu.setEnabled(true);
            } else {
                this.editMenu.setEnabled(false);
            }
        }
    }

    public abstract void delete(ActionMode actionMode, long[] ids);

    public abstract GroupLogBaseAdapter getListAdapter(Context context);

    public abstract void markLogRead(String number);

    public abstract void startLogIntent(Context context, String number);

    public void onFragmentResumed() {
    }

    /**
     * The fields set here are used without null checks by onResume, onPause and the click
     * handlers, so this must run first.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mActivity = getActivity();
        this.mModeCallback = new ModeCallback();
        View v = inflater.inflate(R.layout.blocked_log_fragment, null);
        this.mEmpty = v.findViewById(android.R.id.empty);
        this.mEmptyImage = (ImageView) v.findViewById(R.id.emptyImage);
        this.mEmptyText = (TextView) v.findViewById(R.id.emptyText);
        this.mCount = (TextView) v.findViewById(R.id.count);
        this.modeInfo = (TextView) v.findViewById(R.id.startup_count);
        this.mList = (EditableListViews) v.findViewById(android.R.id.list);
        this.mList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        this.mList.setMultiChoiceModeListener(this.mModeCallback);
        this.mList.setOnItemClickListener(this);
        this.mListAdapter = getListAdapter(this.mActivity);
        this.mList.setAdapter(this.mListAdapter);
        setHasOptionsMenu(true);
        // onCreateLoader and onLoadFinished are not defined in this abstract class, so subclasses
        // must provide them.
        getLoaderManager().initLoader(CALL_ADAPTER_ID, null, this);
        return v;
    }

    public void onDetach() {
        super.onDetach();
        // After detach mActivity is null, so onItemClick and getCurrentMode rely on the fragment
        // being attached.
        this.mActivity = null;
    }

    public void onResume() {
        super.onResume();
        this.mList.setSelectionFromTop(this.mListPosition, this.mListTop);
        this.mListAdapter.doLoadName();
        this.modeInfo.setText(this.mActivity.getString(R.string.info_antispam_current_mode, new Object[]{getCurrentMode()}));
    }

    public void onPause() {
        super.onPause();
        this.mListPosition = this.mList.getFirstVisiblePosition();
        View first = this.mList.getChildAt(0);
        this.mListTop = first == null ? 0 : first.getTop();
        // The adapter is emptied on pause, and doLoadName reloads names on the next resume.
        this.mListAdapter.clear();
    }

    public void onLoaderReset(Loader<Cursor> loader) {
        // Passing null drops the old cursor from the adapter when the loader resets.
        this.mListAdapter.swapCursor(null);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The number from the clicked row's cursor is used to open the log first and then to mark
        // it read.
        String number = AntiSpamUtils.getOriginalNumber((Cursor) this.mListAdapter.getItem(position), CURRENT_ORIGIANL_NUMBER_COLUMN);
        startLogIntent(this.mActivity, number);
        markLogRead(number);
    }

    /**
     * Name of the mode at the stored mode index (built-in modes first, then custom ones).
     */
    public String getCurrentMode() {
        return AntiSpamUtils.getModeName(this.mActivity,
                ExtraSettings.AntiSpam.getWhich_Mode(this.mActivity, "mode_choose_antispam"));
    }
}
