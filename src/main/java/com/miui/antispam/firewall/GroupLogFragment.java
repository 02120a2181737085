/*
 * Lists blocked SMS conversations and blocked incoming calls in one list, with two tab views
 * switching between a cursor adapter for each. The current tab is held in mQueryTarget, which is
 * also the loader id: a tab click sets it, updateTabStatus swaps in the matching adapter and
 * restartLoader fetches that tab's rows. onLoadFinished applies only results whose loader id
 * matches the current tab and records the row count that onPrepareOptionsMenu uses to enable the
 * clear-all item. A long-press captures the row in mSelectItem before onContextItemSelected acts
 * on it, so the two must run in that order; actions launch AntiSpamUtils intents or delete and
 * update rows through the ContentResolver.
 */
package com.miui.antispam.firewall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.antispam.R;

import com.miui.antispam.util.AntiSpamUtils;

import miui.provider.ExtraTelephony;

public class GroupLogFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * These two values serve both as loader ids and as the tab value kept in mQueryTarget and
     * saved under "query_target".
     */
    private static final int CALL_LOG_LOAD = 1000;
    private static final int SMS_LOG_LOAD = 1001;
    private int mQueryTarget;
    /**
     * Column 0 is the thread id, column 1 the address and column 2 the date, which is the layout
     * convertIndex sets the column indexes to.
     */
    private static final String[] SMS_LOG_PROJECTION = { "blocked_threads._id", "address", "date", "message_count",
            "unread_count", "snippet", "snippet_cs" };

    /**
     * These indexes are static, so every instance shares them; SelectItem and onItemClick read
     * them, and convertIndex rewrites them on each tab change and on each resume.
     */
    private static int CURRENT_ID_COLUMN = 0;
    private static int CURRENT_ORIGINAL_NUMBER_COLUMN = 1;
    private static int CURRENT_DATE_COLUMN = 5;

    private Activity mActivity;
    private View mEmpty;
    private TextView mEmptyText;
    private ImageView mEmptyImage;
    private ListView mList;
    private GroupLogBaseAdapter mListAdapter;
    private CallGroupLogAdapter mCallGroupLogAdapter;
    private SmsGroupLogAdapter mSmsGroupLogAdapter;
    private TextView mSmsTab;
    private TextView mCallTab;
    private int mListPosition;
    private int mListTop;
    private MenuItem mClearCalllog;
    private MenuItem mClearSmslog;
    private int mCalllogCount;
    private int mSmslogCount;

    /**
     * Snapshot of the long-pressed row, read from the cursor at its current position so it stays
     * usable after the menu closes.
     */
    private class SelectItem {
        public final long id;
        public final String originalNumber;
        public final String displayNumber;
        public final String contactName;
        public final boolean isContact;

        public SelectItem(Context context, Cursor cursor) {
            this.id = cursor.getLong(CURRENT_ID_COLUMN);
            this.originalNumber = AntiSpamUtils.getOriginalNumber(cursor, CURRENT_ORIGINAL_NUMBER_COLUMN);
            this.displayNumber = AntiSpamUtils.getDisplayNumber(context, this.originalNumber);
            String name = AntiSpamUtils.getContactNameFromNumber(context, this.originalNumber);
            // A null or empty name counts as no contact, leaving contactName null and isContact
            // false.
            if (!TextUtils.isEmpty(name)) {
                this.contactName = name;
                this.isContact = true;
            } else {
                this.contactName = null;
                this.isContact = false;
            }
        }
    }

    /**
     * Null until the first long-press; onCreateContextMenu sets it and onContextItemSelected reads
     * it.
     */
    SelectItem mSelectItem = null;

    public GroupLogFragment() {
        // The SMS tab is the default when neither a saved state nor an argument supplies one.
        mQueryTarget = SMS_LOG_LOAD;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so a recreated fragment reopens on the same tab.
        outState.putInt("query_target", mQueryTarget);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View v = inflater.inflate(R.layout.fw_log_fragment, null);
        // A tab restored from a saved instance wins; a "query_target" argument only sets the
        // first one.
        if (savedInstanceState != null) {
            mQueryTarget = savedInstanceState.getInt("query_target", SMS_LOG_LOAD);
        }
        Bundle args = getArguments();
        if (args != null && savedInstanceState == null) {
            mQueryTarget = args.getInt("query_target", SMS_LOG_LOAD);
        }
        mEmpty = v.findViewById(android.R.id.empty);
        mEmptyImage = (ImageView) v.findViewById(R.id.emptyImage);
        mEmptyText = (TextView) v.findViewById(R.id.emptyText);
        mList = (ListView) v.findViewById(android.R.id.list);
        mList.setOnCreateContextMenuListener(this);
        mList.setOnItemClickListener(this);
        mList.setOnScrollListener(this);
        mCallGroupLogAdapter = new CallGroupLogAdapter(mActivity);
        mSmsGroupLogAdapter = new SmsGroupLogAdapter(mActivity);
        // Starts on the SMS adapter whatever the tab; onResume calls updateTabStatus, which
        // installs the adapter that matches mQueryTarget.
        mListAdapter = mSmsGroupLogAdapter;
        mSmsTab = (TextView) v.findViewById(R.id.sms_button);
        mCallTab = (TextView) v.findViewById(R.id.call_button);
        mSmsTab.setOnClickListener(this);
        mCallTab.setOnClickListener(this);
        mList.setAdapter(mListAdapter);
        // The loader id equals mQueryTarget, so its result passes the id check in onLoadFinished.
        getLoaderManager().initLoader(mQueryTarget, null, this);
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to the activity after detaching.
        mActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTabStatus();
        // Restores the scroll position recorded when scrolling last went idle.
        mList.setSelectionFromTop(mListPosition, mListTop);
        // The adapter is cleared in onPause, so names are loaded again here.
        mListAdapter.doLoadName();
    }

    @Override
    public void onPause() {
        super.onPause();
        mListAdapter.clear();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Incoming calls only, newest first, with "count()" added to the projection beside every
        // column.
        if (id == CALL_LOG_LOAD) {
            return new CursorLoader(mActivity, ExtraTelephony.FirewallLog.CONTENT_URI_LOG_CONVERSATION, new String[] {
                    "*",
                    "count()" }, "type=?", new String[] {
                    String.valueOf(Calls.INCOMING_TYPE) }, "date DESC");
        } else if (id == SMS_LOG_LOAD) {
            return new CursorLoader(mActivity, ExtraTelephony.MmsSms.BLOCKED_CONVERSATION_CONTENT_URI,
                    SMS_LOG_PROJECTION, null, null, "date DESC");
        } else {
            // Any other id yields no loader.
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int id = loader.getId();
        // A result from the other tab's loader is dropped; for example, if the SMS load finishes
        // after switching to calls, the call adapter keeps its cursor.
        if (id == mQueryTarget) {
            mListAdapter.swapCursor(data);
            // Counts are kept per tab so onPrepareOptionsMenu can enable the clear-all item for
            // whichever tab is showing.
            int count = data.getCount();
            if (id == CALL_LOG_LOAD) {
                mCalllogCount = count;
            } else {
                mSmslogCount = count;
            }
            if (count > 0) {
                mEmpty.setVisibility(View.GONE);
                mList.setVisibility(View.VISIBLE);
            } else {
                mEmpty.setVisibility(View.VISIBLE);
                mList.setVisibility(View.GONE);
                if (id == CALL_LOG_LOAD) {
                    mEmptyImage.setImageResource(R.drawable.no_calllog);
                    mEmptyText.setText(R.string.bl_no_block_call);
                } else if (id == SMS_LOG_LOAD) {
                    mEmptyImage.setImageResource(R.drawable.no_mslog);
                    mEmptyText.setText(R.string.bl_no_block_sms);
                }
            }
            // Rebuilding the options menu applies the new count to the clear-all item.
            mActivity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the adapter currently shown gives up its cursor.
        mListAdapter.swapCursor(null);
    }

    /**
     * Any mQueryTarget other than the two ids leaves the adapter unchanged and marks the SMS tab
     * as selected.
     */
    private void updateTabStatus() {
        boolean isSms = true;
        if (mQueryTarget == CALL_LOG_LOAD) {
            isSms = false;
            mListAdapter = mCallGroupLogAdapter;
        } else if (mQueryTarget == SMS_LOG_LOAD) {
            mListAdapter = mSmsGroupLogAdapter;
        }
        mList.setAdapter(mListAdapter);
        mSmsTab.setSelected(isSms);
        mCallTab.setSelected(!isSms);
        convertIndex();
    }

    /**
     * Both branches set id 0, number 1 and date 2.
     */
    private void convertIndex() {
        if (mQueryTarget == CALL_LOG_LOAD) {
            CURRENT_ID_COLUMN = 0;
            CURRENT_ORIGINAL_NUMBER_COLUMN = 1;
            CURRENT_DATE_COLUMN = 2;
        } else {
            CURRENT_ID_COLUMN = 0;
            CURRENT_ORIGINAL_NUMBER_COLUMN = 1;
            CURRENT_DATE_COLUMN = 2;
        }
    }

    @Override
    public void onClick(View v) {
        if (mSmsTab == v) {
            mQueryTarget = SMS_LOG_LOAD;
        } else if (mCallTab == v) {
            mQueryTarget = CALL_LOG_LOAD;
        }
        // The adapter is swapped and the menu rebuilt before the restart, so the new result lands
        // in the matching adapter and passes the id check.
        updateTabStatus();
        mActivity.invalidateOptionsMenu();
        getLoaderManager().restartLoader(mQueryTarget, null, this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info;
        try {
            // Menu info from anything other than an adapter view leaves the menu empty.
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            Log.e("FirewallLogFragment", "ClassCastException onCreateContextMenu: ", e);
            return;
        }
        // The adapter returns its cursor moved to the pressed row, which SelectItem then reads.
        Cursor c = (Cursor) mListAdapter.getItem(info.position);
        mSelectItem = new SelectItem(mActivity, c);
        String originalNumber = mSelectItem.originalNumber;
        // For the numbers "1", "2" and "3" a non-contact header shows the unknown-number string
        // instead of the display number.
        if (!(originalNumber.equals(String.valueOf(1))
                || originalNumber.equals(String.valueOf(2)) || originalNumber
                .equals(String.valueOf(3)))) {
            menu.setHeaderTitle(mSelectItem.isContact ? mSelectItem.contactName : mSelectItem.displayNumber);
        } else {
            menu.setHeaderTitle(mSelectItem.isContact ? mSelectItem.contactName : getString(R.string.tab_block_log_unKnowNumber));
        }
        // can not call private phone number
        if (!AntiSpamUtils.isPresentationNumber(mSelectItem.originalNumber)) {
            menu.add(0, 0, 0, getString(R.string.menu_call));
            menu.add(0, 1, 0, R.string.menu_sms);
        }
        // Adding to contacts is offered only when no contact name was found.
        if (!mSelectItem.isContact) {
            menu.add(0, 2, 0, R.string.menu_add_new_contact);
            menu.add(0, 3, 0, R.string.menu_add_into_contact);
        }
        // Restoring applies only to blocked SMS, so item 5 exists only on that tab.
        if (mQueryTarget == SMS_LOG_LOAD) {
            menu.add(0, 5, 0, R.string.menu_restore);
        }
        int title;
        if (mQueryTarget == CALL_LOG_LOAD) {
            title = R.string.menu_clear_current_call;
        } else {
            title = R.string.menu_clear_current_sms;
        }
        // Item 4, clearing this number's log, is added on both tabs.
        menu.add(0, 4, 0, title);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Reads the row captured by onCreateContextMenu for this same menu.
        final String number = mSelectItem.originalNumber;
        switch (item.getItemId()) {
        case 0:
            AntiSpamUtils.startCallIntent(mActivity, number);
            break;
        case 1:
            AntiSpamUtils.startSmsIntent(mActivity, number);
            break;
        case 2:
            AntiSpamUtils.startNewContactIntent(mActivity, number);
            break;
        case 3:
            AntiSpamUtils.startAddIntoContactIntent(mActivity, number);
            break;
        case 4:
            int messageId;
            if (mQueryTarget == CALL_LOG_LOAD) {
                messageId = R.string.dlg_clear_current_call;
            } else {
                messageId = R.string.dlg_clear_current_sms;
            }
            new AlertDialog.Builder(mActivity).setTitle(messageId)
                    .setPositiveButton(R.string.dlg_clear_current_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The tab is checked when OK is tapped, not when the dialog opens.
                            if (mQueryTarget == CALL_LOG_LOAD) {
                                // Deletes every firewall log row whose number matches, with no
                                // filter on type.
                                String where = "PHONE_NUMBERS_EQUAL(number, ?, 0)";
                                mActivity.getContentResolver().delete(ExtraTelephony.FirewallLog.CONTENT_URI, where,
                                        new String[]{number});
                            } else if (mQueryTarget == SMS_LOG_LOAD) {
                                mActivity.getContentResolver().delete(AntiSpamUtils.getBlockedConvUriByNumber(number),
                                        null, null);
                            }
                        }
                    }).setNegativeButton(android.R.string.cancel, null).show();
            break;
        case 5:
            // Checked again so item 5 does nothing outside the SMS tab.
            if (mQueryTarget == SMS_LOG_LOAD) {
                new AlertDialog.Builder(mActivity).setTitle(R.string.dlg_retore)
                        .setPositiveButton(R.string.dlg_retore_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AntiSpamUtils.restoreSms(mActivity, number);
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
            }
            break;
        default:
            Log.e("FirewallLogFragment", "Unknown context menu item: " + item.getItemId());
            break;
        }
        // Every id, unknown ones included, is reported as handled.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the current tab's clear-all item is created; ids 1 and 2 clear all calls or all
        // SMS, and 3 opens settings.
        if (mQueryTarget == CALL_LOG_LOAD) {
            mClearCalllog = menu.add(0, 1, 0, R.string.menu_clear_all_call);
        } else {
            mClearSmslog = menu.add(0, 2, 0, R.string.menu_clear_all_sms);
        }
        menu.add(0, 3, 0, R.string.st_settings_name);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (mQueryTarget == CALL_LOG_LOAD) {
            // The item is disabled on an empty tab, e.g. zero blocked calls greys out clear-all.
            if (mCalllogCount > 0) {
                mClearCalllog.setEnabled(true);
            } else {
                mClearCalllog.setEnabled(false);
            }
        } else {
            if (mSmslogCount > 0) {
                mClearSmslog.setEnabled(true);
            } else {
                mClearSmslog.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The adapter's live row count decides whether a confirmation dialog appears at all.
        int count = mListAdapter.getCount();
        switch (item.getItemId()) {
        case 1:
            if (count > 0) {
                new AlertDialog.Builder(mActivity).setTitle(R.string.dlg_clear_all_call)
                        .setPositiveButton(R.string.dlg_clear_all_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the same incoming-type filter as the call loader, so it
                                // removes exactly the rows that tab lists.
                                mActivity.getContentResolver().delete(ExtraTelephony.FirewallLog.CONTENT_URI, "type=?",
                                        new String[]{String.valueOf(Calls.INCOMING_TYPE)});
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
            }
            break;
        case 2:
            if (count > 0) {
                new AlertDialog.Builder(mActivity).setTitle(R.string.dlg_clear_all_sms)
                        .setPositiveButton(R.string.dlg_clear_all_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes all blocked conversations, matching what the SMS loader
                                // lists.
                                mActivity.getContentResolver().delete(
                                        ExtraTelephony.MmsSms.BLOCKED_CONVERSATION_CONTENT_URI, null, null);
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
            }
            break;
        case 3:
            Intent intent = new Intent();
            intent.setClass(mActivity, AntiSpamSettings.class);
            startActivity(intent);
            break;
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor c = (Cursor) mListAdapter.getItem(position);
        // The number column index depends on the last convertIndex call.
        String originalNumber = AntiSpamUtils.getOriginalNumber(c, CURRENT_ORIGINAL_NUMBER_COLUMN);
        if (mQueryTarget == CALL_LOG_LOAD) {
            AntiSpamUtils.startCallLogIntent(mActivity, originalNumber);
            // The rows are marked read after the call log view for that number is launched.
            markCallLogRead(originalNumber);
        } else if (mQueryTarget == SMS_LOG_LOAD) {
            AntiSpamUtils.startSmsLogIntent(mActivity, originalNumber);
            markSmsLogRead(originalNumber);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        // On reaching idle, the first visible row and its top offset are saved for onResume, then
        // name loading resumes; flinging or dragging pauses it.
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            mListPosition = mList.getFirstVisiblePosition();
            View v = mList.getChildAt(0);
            // With no visible child the offset is 0.
            mListTop = (v == null) ? 0 : v.getTop();
            mListAdapter.doLoadName();
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            mListAdapter.pause();
            break;
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Sets read to 1 on every firewall log row whose number matches, whatever its type.
     */
    private void markCallLogRead(String number) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        String where = "PHONE_NUMBERS_EQUAL(number, ?, 0)";
        mActivity.getContentResolver().update(ExtraTelephony.FirewallLog.CONTENT_URI, values, where,
                new String[]{number});
    }

    /**
     * Marks the blocked conversation found by number as read, with no extra selection.
     */
    private void markSmsLogRead(String number) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        mActivity.getContentResolver().update(AntiSpamUtils.getBlockedConvUriByNumber(number), values,
                null, null);
    }
}
