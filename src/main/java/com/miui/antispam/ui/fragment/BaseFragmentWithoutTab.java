/*
 * Provides the shared screen for log lists that have no tabs. onCreateView inflates the layout,
 * puts an EditableListViews into modal multi-choice mode and backs it with the adapter a subclass
 * supplies. It also sets up a header line that shows the current anti-spam mode. Subclasses decide
 * what a row tap opens, which adapter fills the list, and how a batch delete is confirmed; the
 * base class sends taps and the action-mode delete item to those abstract methods. onCreateView
 * must run before onResume, because onResume writes into mModeInfo and reads settings through
 * mActivity, both assigned there.
 */
package com.miui.antispam.ui.fragment;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MiuiSettings;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.antispam.R;
import com.miui.antispam.analytics.AnalyticHelper;
import com.miui.antispam.ui.activity.AntiSpamModeChooseActivity;
import com.miui.antispam.ui.activity.AntiSpamNewSettingsActivity;
import com.miui.antispam.ui.adapter.GroupLogBaseAdapter;
import com.miui.antispam.ui.view.EditableListViews;
import com.miui.antispam.util.AntiSpamUtils;

import miui.app.Activity;

public abstract class BaseFragmentWithoutTab extends Fragment implements
        AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Sort clause that puts the newest date first.
     */
    protected static final String ORDER = "date DESC";
    protected Activity mActivity;
    protected LinearLayout mHeader;
    protected View mEmpty;
    protected ImageView mEmptyImage;
    protected TextView mEmptyText;
    protected TextView mCount;
    protected TextView mModeInfo;
    protected int mItemCount;
    protected EditableListViews mList;
    protected GroupLogBaseAdapter mListAdapter;
    protected ContentResolver mResolver;
    protected SharedPreferences mPref;
    /**
     * Created in onCreateView and registered as the list's multi-choice listener, so the
     * action-mode menu follows the checked rows.
     */
    protected ModeCallback mModeCallback;   
    protected static final int LOADER_ID_FIRST = 1;
    protected static final int LOADER_ID_SECOND = 2;
    protected static final int LOADER_ID_GET_SUM = 3;
    /**
     * Starts as the 'other' source and is replaced by the launching intent's action whenever that
     * action is non-null.
     */
    protected String mActionSrc = MiuiSettings.AntiSpam.ACTION_SOURCE_OTHER;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
            Bundle savedInstanceState) {
        // Cast to the MIUI Activity type, so the host activity must be one or this throws
        // ClassCastException.
        mActivity = (Activity) getActivity();
        mResolver = mActivity.getContentResolver();
        Intent intent = mActivity.getIntent();
        if(intent != null && intent.getAction() != null) {
            mActionSrc = intent.getAction();
        }
        mModeCallback = new ModeCallback();

        View rootView = inflater.inflate(
                R.layout.fw_withouttab_fragment, null);
        mHeader = (LinearLayout) rootView.findViewById(R.id.header);
        mEmpty = rootView.findViewById(android.R.id.empty);
        mEmptyImage = (ImageView) rootView.findViewById(R.id.emptyImage);
        mEmptyText = (TextView) rootView.findViewById(R.id.emptyText);
        mCount = (TextView) rootView.findViewById(R.id.count);
        mModeInfo = (TextView) rootView.findViewById(R.id.startup_count);
        // Anti-spam state is checked when the user taps, not when the view is inflated. If
        // anti-spam is on, the tap opens the mode chooser and records a 'check_rule' analytics
        // event; if it is off, it opens the settings screen with no event.
        mModeInfo.setClickable(true);
        mModeInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,
                        MiuiSettings.AntiSpam.isAntiSpam(mActivity) ? AntiSpamModeChooseActivity.class
                                : AntiSpamNewSettingsActivity.class);
                mActivity.startActivity(intent);
                if (MiuiSettings.AntiSpam.isAntiSpam(mActivity)) {
                    AnalyticHelper.trackHomepageClickEvent(
                            "check_rule");
                }
            }
        });
        mList = (EditableListViews) rootView.findViewById(android.R.id.list);
        // A long press starts a contextual action mode handled by mModeCallback.
        // getCheckedItemIds, used on delete, only returns ids when the adapter reports stable ids.
        mList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mList.setMultiChoiceModeListener(mModeCallback);
        mList.setOnItemClickListener(this);
        mListAdapter = getListAdapter(mActivity);
        mList.setAdapter(mListAdapter);
        mPref = PreferenceManager.getDefaultSharedPreferences(mActivity);

        setHasOptionsMenu(true);
        return rootView;
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached activity; the handlers here
        // that use mActivity assume the fragment is attached.
        mActivity = null;
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The mode index comes from the 'mode_choose_antispam' setting, with 0 as the fallback,
        // and is turned into a display name. When anti-spam is off, a fixed 'closed' string is
        // shown instead. This runs on every resume, so returning from the settings screens
        // refreshes the header.
        int modeIdx = MiuiSettings.AntiSpam.getMode(mActivity,
                "mode_choose_antispam", 0);
        String modeInfo = MiuiSettings.AntiSpam.isAntiSpam(mActivity) ? getString(
                R.string.info_antispam_current_mode,
                AntiSpamUtils.getModeName(mActivity, modeIdx))
                : getString(R.string.info_antispam_close);
        mModeInfo.setText(modeInfo);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor so the adapter no longer refers to data the loader is releasing.
        mListAdapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Column 1 of the tapped row's cursor is read as the phone number handed to the subclass.
        Cursor cursor = (Cursor) mListAdapter.getItem(position);
        String number = cursor.getString(1);
        startLogIntent(mActivity, number);
    }

    public abstract void startLogIntent(Context context, String number);

    public abstract GroupLogBaseAdapter getListAdapter(Context context);

    public abstract void showCheckDeleteDialog(ActionMode mode,
            long[] CheckedIds);
    
    /**
     * Drives the contextual action bar during multi-select. It hides extra row info while active,
     * offers delete, and keeps the edit item enabled only when exactly one row is checked.
     */
    public class ModeCallback implements AbsListView.MultiChoiceModeListener {
        private MenuItem editMenu;
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mListAdapter.setShowMoreInfo(false);
            mActivity.getMenuInflater().inflate(R.menu.keywords_edit_mode_menu,
                    menu);
            editMenu = menu.findItem(R.id.keyword_edit_mode_edit);
            // The edit item is inflated but kept hidden. onItemCheckedStateChanged still toggles
            // it, so editMenu must be assigned here before any check change.
            editMenu.setVisible(false);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
            case R.id.keyword_edit_mode_delete:
                long[] checkedIds = mList.getCheckedItemIds();
                // With an empty id array the dialog is skipped. The case returns true without
                // finishing the mode, so the selection stays open either way.
                if (checkedIds != null && checkedIds.length > 0) {
                    showCheckDeleteDialog(mode, checkedIds);
                }
                break;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mListAdapter.setShowMoreInfo(true);
            mode.finish();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position,
                long id, boolean checked) {
            // Enabled only when exactly one row is checked; with 0, 2 or more checked it is
            // disabled.
            if (mList.getCheckedItemCount() == 1) {
                editMenu.setEnabled(true);
            } else {
                editMenu.setEnabled(false);
            }
        }
    }
}
