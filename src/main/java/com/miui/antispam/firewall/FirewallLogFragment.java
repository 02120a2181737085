/*
 * Lists firewall log rows for either calls (target 101) or messages (target 102), grouped one row
 * per number or, when the host activity's intent carries a display number, as the single entries
 * for that number. onResume queues an asynchronous query through QueryHandler, which also marks
 * the same rows read; the result cursor is swapped into the active adapter, and the empty view is
 * toggled. The tabs, the context menu and the options menu change the target or delete rows, and
 * each delete re-queries and refreshes the notification. Scroll state pauses or resumes name
 * loading in the group adapter and records the position that onResume restores.
 */
package com.miui.antispam.firewall;

import android.app.Activity;
import android.app.Fragment;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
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
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.miui.antispam.R;
import com.miui.antispam.util.AntiSpamUtils;

import java.lang.ref.WeakReference;
import java.nio.CharBuffer;

import miui.provider.ExtraTelephony;
import miui.telephony.CallerInfo;
import miui.telephony.Connection;
import miui.telephony.PhoneNumberUtils;
import miui.util.UiUtils;

public class FirewallLogFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    private ListView mList;
    private View mEmpty;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    /**
     * Points at either mGroupAdapter or mItemAdapter. The group-only calls (doLoadName, clear,
     * pause) are gated by an identity check against mGroupAdapter.
     */
    private ResourceCursorAdapter mListAdapter;
    private FwlogListAdapter mItemAdapter;
    private FwlogGroupListAdapter mGroupAdapter;
    // 101: call log, 102: message log
    private int mQueryTarget = 101;
    private QueryHandler mQueryHandler;
    private TextView mSmsTab;
    private TextView mCallTab;
    private View mTabView;
    /**
     * A non-empty value selects detail mode. The header shows this number, while queries and
     * deletes match mOriginalQueryNumber against the number column.
     */
    private String mDisplayQueryNumber;
    private String mOriginalQueryNumber;
    private TextView mCountView;
    private Activity mActivity;
    /**
     * Captured whenever scrolling goes idle and handed back to setSelectionFromTop in onResume,
     * together with mListTop.
     */
    private int mListPosition;
    private int mListTop;
    /**
     * When true, the tab bar is hidden and the tab listeners are never attached.
     */
    private boolean mShowDetail = false;
    
    public FirewallLogFragment() {
        
    }
    
    /**
     * These values can still be replaced in onCreateView by saved state or by fragment arguments.
     */
    public FirewallLogFragment(int queryTarget, boolean showDetail, boolean hasMenuBar) {
        mQueryTarget = queryTarget;
        mShowDetail = showDetail;
        setHasOptionsMenu(hasMenuBar);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the target is saved. The restore path also reads show_detail, which falls back to
        // false because it is never written here.
        outState.putInt("query_target", mQueryTarget);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fw_log_fragment, null);
        // Saved state is applied first and the arguments second, so when both exist the arguments
        // win.
        if (savedInstanceState != null) {
            mQueryTarget = savedInstanceState.getInt("query_target", 101);
            mShowDetail = savedInstanceState.getBoolean("show_detail", false);
        }
        Bundle b = this.getArguments();
        if (b != null) {
            mQueryTarget = b.getInt("query_target", 101);
            mShowDetail = b.getBoolean("show_detail", false);
        }
        mEmpty = v.findViewById(android.R.id.empty);
        mEmptyImage = (ImageView) v.findViewById(R.id.emptyImage);
        mEmptyText = (TextView) v.findViewById(R.id.emptyText);
        mList = (ListView) v.findViewById(android.R.id.list);
        mList.setOnCreateContextMenuListener(this);
        mList.setOnItemClickListener(this);
        mList.setOnScrollListener(this);

        // Both adapters are built up front with mActivity, which onAttach has already set. The
        // grouped adapter is the default until an intent number switches to the per-entry one.
        mGroupAdapter = new FwlogGroupListAdapter(mActivity, mList, mQueryTarget);
        mItemAdapter = new FwlogListAdapter(mActivity, mQueryTarget);
        mListAdapter = mGroupAdapter;
        
        mSmsTab = (TextView) v.findViewById(R.id.sms_button);
        mCallTab = (TextView) v.findViewById(R.id.call_button);
        mTabView = v.findViewById(R.id.log_tab_indicator);
        
        // Detail mode hides the tabs and skips forcing the options menu; otherwise the menu is
        // enabled whatever the constructor chose.
        if (mShowDetail) {
            mTabView.setVisibility(View.GONE);
        } else {
            mSmsTab.setOnClickListener(this);
            mCallTab.setOnClickListener(this);
            setHasOptionsMenu(true);
        }
        
        // Cleared on every view creation, so the mode depends only on the current intent.
        mDisplayQueryNumber = null;
        Intent i = mActivity.getIntent();
        if (i != null) {
            mDisplayQueryNumber = i.getStringExtra("display_number");
            String name = i.getStringExtra("display_name");
            mOriginalQueryNumber = i.getStringExtra("original_number");
            // Detail mode uses the per-entry adapter and fills header views looked up in the
            // activity's layout, not in this fragment's view, so the activity must supply the
            // count, name and location views.
            if (!TextUtils.isEmpty(mDisplayQueryNumber)) {
                mListAdapter = mItemAdapter;
                mCountView = (TextView)mActivity.findViewById(R.id.count);
                TextView nameView = (TextView)mActivity.findViewById(R.id.name);
                TextView location = (TextView)mActivity.findViewById(R.id.location);

                final String geo = PhoneNumberUtils.parseTelocationString(mActivity, mDisplayQueryNumber);

                // With a name, the name goes in the name view and the location line shows the
                // number followed by the place, or just the number. Without a name, the number
                // takes the name slot and the location view is made visible only when a place
                // string exists.
                if (!TextUtils.isEmpty(name)) {
                    nameView.setText(name);
                    location.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(geo)) {
                        location.setText(mDisplayQueryNumber + " " + geo);
                    } else {
                        location.setText(mDisplayQueryNumber);
                    }
                } else {
                    nameView.setText(mDisplayQueryNumber);

                    if(!TextUtils.isEmpty(geo)) {
                        location.setVisibility(View.VISIBLE);
                        location.setText(geo);
                    }
                }

            }
        }

        mList.setAdapter(mListAdapter);
        // Created last because its constructor needs mActivity's content resolver.
        mQueryHandler = new QueryHandler(this);
        return v;
    }

    @Override 
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Kept as the context for adapters, queries and deletes; cleared again in onDetach.
        mActivity = activity;
    }

    @Override 
    public void onDetach(){ 
        super.onDetach(); 
        mActivity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-queries, so changes made while the fragment was paused show up.
        updateTabStatus();
        startQuery();
        // Applied before the asynchronous cursor arrives, restoring the position recorded at the
        // last idle scroll.
        mList.setSelectionFromTop(mListPosition, mListTop);
        if (mListAdapter == mGroupAdapter) {
            ((FwlogGroupListAdapter)mListAdapter).doLoadName();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: the group adapter is cleared here and told to load names again on
        // resume.
        if (mListAdapter == mGroupAdapter) {
            ((FwlogGroupListAdapter)mListAdapter).clear();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops the cursor while stopped; onResume queries again.
        mListAdapter.changeCursor(null);
    }

    /**
     * Conversation mode means one row per number, and column 8 holds the count() of entries in
     * that group.
     */
    private boolean inConversationMode() {
        return TextUtils.isEmpty(mDisplayQueryNumber);
    }

    private void startQuery() {
        // Drops any still-pending token-100 operation so that a result for the previous tab or
        // state is not delivered.
        mQueryHandler.cancelOperation(100);
        ContentValues cv = new ContentValues();
        // The update marks as read exactly the rows the paired query selects, using the same
        // selection and arguments.
        cv.put("read", "1");
        // Target 101 matches type 1, and target 102 matches types 3 or 2. Conversation queries use
        // the grouped URI with an extra count() column.
        if (mQueryTarget == 101) {
            if (TextUtils.isEmpty(mDisplayQueryNumber)) {
                mQueryHandler.startQuery(100, null, ExtraTelephony.FirewallLog.CONTENT_URI_LOG_CONVERSATION, new String[] {"*", "count()"}, "type=?", 
                        new String[] { String.valueOf(1)}, "date DESC");
                mQueryHandler.startUpdate(100, null, ExtraTelephony.FirewallLog.CONTENT_URI, cv, "type=?", new String[] { String.valueOf(1)});
            } else {
                // Detail queries read the plain log URI and filter on the original, not the
                // display, number.
                mQueryHandler.startQuery(100, null, ExtraTelephony.FirewallLog.CONTENT_URI, null, "type=? AND number=?", 
                        new String[] { String.valueOf(1), mOriginalQueryNumber}, "date DESC");
                mQueryHandler.startUpdate(100, null, ExtraTelephony.FirewallLog.CONTENT_URI, cv, "type=? AND number=?", 
                        new String[] { String.valueOf(1), mOriginalQueryNumber});
            }
        } else if (mQueryTarget == 102) {
            if (TextUtils.isEmpty(mDisplayQueryNumber)) {
                mQueryHandler.startQuery(100, null, ExtraTelephony.FirewallLog.CONTENT_URI_LOG_CONVERSATION, new String[] {"*", "count()"}, "type=? OR type=?", 
                        new String[] { String.valueOf(3), String.valueOf(2)}, "date DESC");
                mQueryHandler.startUpdate(100, null, ExtraTelephony.FirewallLog.CONTENT_URI, cv, "type=? OR type=?", 
                        new String[] { String.valueOf(3), String.valueOf(2)});
            } else {
                mQueryHandler.startQuery(100, null, ExtraTelephony.FirewallLog.CONTENT_URI, null, "(type=? OR type=?) AND number=?", 
                        new String[] { String.valueOf(3), String.valueOf(2), mOriginalQueryNumber}, "date DESC");
                mQueryHandler.startUpdate(100, null, ExtraTelephony.FirewallLog.CONTENT_URI, cv, "(type=? OR type=?) AND number=?", 
                        new String[] { String.valueOf(3), String.valueOf(2), mOriginalQueryNumber});
            }
        }
    }

    /**
     * Holds the fragment weakly, so a pending query does not keep a discarded fragment reachable.
     */
    private class QueryHandler extends AsyncQueryHandler {
        protected final WeakReference<FirewallLogFragment> mFragment;
        public QueryHandler(FirewallLogFragment fragment) {
            super(fragment.mActivity.getContentResolver());
            mFragment = new WeakReference<FirewallLogFragment>(fragment);
        }
        
        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            FirewallLogFragment fragment = mFragment.get();
            // When no fragment is left to own the cursor, it is closed here instead.
            if (fragment == null || fragment.isRemoving()) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            // Only token 100 is ever used for queries; anything else is ignored.
            if(token != 100) {
                return;
            }
            if (null != cursor) {
                // changeCursor closes the adapter's previous cursor, so each new result replaces
                // the old one without leaking.
                fragment.mListAdapter.changeCursor(cursor);
                int count = cursor.getCount();
                // On zero rows the list gives way to the empty view, whose picture and text follow
                // the target. For any other target value, the previous picture and text stay.
                if (0 == count) {
                    fragment.mEmpty.setVisibility(View.VISIBLE);
                    fragment.mList.setVisibility(View.GONE);
                    if (mQueryTarget == 101) {
                        fragment.mEmptyImage.setImageResource(R.drawable.no_calllog);
                        fragment.mEmptyText.setText(R.string.emptylist_fwlog_call);
                    } else if (mQueryTarget == 102) {
                        fragment.mEmptyImage.setImageResource(R.drawable.no_mslog);
                        fragment.mEmptyText.setText(R.string.emptylist_fwlog_ms);
                    }
                } else {
                    fragment.mEmpty.setVisibility(View.GONE);
                    fragment.mList.setVisibility(View.VISIBLE);
                }
                // Detail mode shows the row count in the header, for example " (3)".
                if (!TextUtils.isEmpty(fragment.mDisplayQueryNumber)) {
                    fragment.mCountView.setText(" (" + String.valueOf(cursor.getCount()) + ")");
                }
            }
        }

    }
    
    private void updateTabStatus() {
        // Any target other than 101 selects the message tab.
        boolean isMms = mQueryTarget == 101 ? false : true;
        mSmsTab.setSelected(isMms);
        mCallTab.setSelected(!isMms);
    }

    @Override
    public void onClick(View v) {
        // A click from any other view keeps the target but still re-queries. The menu is then
        // invalidated so the clear-all item matches the tab.
        if (mSmsTab == v) {
            mQueryTarget = 102;
        } else if (mCallTab == v) {
            mQueryTarget = 101;
        }
        updateTabStatus();
        startQuery();
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only adapter-view menu info carries a row position; any other kind leaves the menu
        // empty.
        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            return;
        }

        // getItem returns the adapter's cursor moved to this row, so the column reads below refer
        // to it.
        Cursor cursor = (Cursor) mListAdapter.getItem(info.position);

        // Columns used: 0 is the row id for single-row deletes, 1 the number, 2 the date and 5 the
        // message body.
        final Long cursorId = Long.valueOf(cursor.getLong(0));
        final String originalNumber = AntiSpamUtils.getOriginalNumber(cursor, 1);
        final String displayNumber = AntiSpamUtils.getDisplayNumber(mActivity, originalNumber);
        final String body = cursor.getString(5);
        final long date = cursor.getLong(2);

        // The contact name alone decides whether the contact items appear. The header prefers a
        // blacklist note or presentation string and otherwise falls back to the display number.
        final String name = AntiSpamUtils.getContactNameFromNumber(mActivity, originalNumber);
        String displayName = getNameFromNumber(mActivity, originalNumber);
        if (TextUtils.isEmpty(displayName)) {
            displayName = displayNumber;
        }

        menu.setHeaderTitle(displayName);
        // Each item carries its own click listener; the numeric ids only keep the items distinct.
        menu.add(0, 2, 0, getString(R.string.context_call)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                AntiSpamUtils.startCallIntent(getActivity(), originalNumber);
                return true;
            }
        });

        menu.add(0, 3, 0, R.string.context_ms).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                AntiSpamUtils.startSmsIntent(getActivity(), originalNumber);
                return true;
            }
        });

        // New-contact and add-to-contact items appear only when the number has no contact name.
        if (TextUtils.isEmpty(name)) {
            menu.add(0, 4, 0, R.string.context_new_contact).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    AntiSpamUtils.startNewContactIntent(getActivity(), originalNumber);
                    return true;
                }
            });
            menu.add(0, 5, 0, R.string.context_add_contact).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    AntiSpamUtils.startAddIntoContactIntent(getActivity(), originalNumber);
                    return true;
                }
            });
        }

        // In detail mode the count stays 0 and every message row qualifies. In conversation mode
        // only a group of exactly 1 qualifies: a count of 1 passes, while a count of 3 does not,
        // because restoring acts on one row id.
        long count = 0;
        if (inConversationMode()) {
            count = cursor.getLong(8);
        }
        boolean isOnlyOneMms = mQueryTarget == 102 && (!inConversationMode() || 1 == count);
        if (isOnlyOneMms) {
            int type = cursor.getInt(3);
            int reason = cursor.getInt(4);
            // A message is restorable only when its type is 2 and its reason column holds one of
            // the listed values.
            boolean isIntercepted = type == 2
                    && (reason == 4 || reason == 260
                            || reason == 65536 || reason == 131072);

            if (isIntercepted) {
                menu.add(0, 6, 0, R.string.fw_restore_ms).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Restoring inserts the body into the SMS inbox under the original number
                        // and the original date, marked read. It then deletes that log row by id,
                        // re-queries and refreshes the notification.
                        Telephony.Sms.Inbox.addMessage(mActivity.getContentResolver(), originalNumber, body, null, Long.valueOf(date), true);
                        String id = String.valueOf(cursorId);
                        mActivity.getContentResolver().delete(
                                Uri.withAppendedPath(ExtraTelephony.FirewallLog.CONTENT_URI, id), null, null);
                        startQuery();
                        updateState();
                        return true;
                    }
                });
            }
        }

        // In detail mode the remove item deletes one row by id. In conversation mode it deletes
        // every row for that number with the current target's types; for example, a calls group
        // showing a count of 4 loses all four type-1 rows. Both ask for confirmation first.
        if (!inConversationMode()) {
            menu.add(0, 1, 0, R.string.fw_menu_remove).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    new DeletingDialog() {
                        @Override
                        protected void ok() {
                            String id = String.valueOf(cursorId);
                            mActivity.getContentResolver().delete(
                                    Uri.withAppendedPath(ExtraTelephony.FirewallLog.CONTENT_URI, id), null, null);
                            startQuery();
                            updateState();
                        }
                    }.setMessage(R.string.remove_inf).show(getActivity());
                    return true;
                }
            });
        } else {
            menu.add(0, 7, 0, R.string.fw_menu_remove).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    new DeletingDialog() {
                        @Override
                        protected void ok() {
                            if (mQueryTarget == 101) {
                                mActivity.getContentResolver().delete(
                                        ExtraTelephony.FirewallLog.CONTENT_URI, "type=? AND number=?", new String[] { String.valueOf(1), originalNumber});
                            } else {
                                mActivity.getContentResolver().delete(
                                        ExtraTelephony.FirewallLog.CONTENT_URI, "(type=? OR type=?) AND number=?",
                                        new String[] { String.valueOf(3), String.valueOf(2), originalNumber});
                            }
                            startQuery();
                            updateState();
                        }
                    }.setMessage(R.string.remove_inf).show(getActivity());
                    return true;
                }
            });
        }
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1 is added for the call tab and id 2 for the message tab, matching the cases in
        // onOptionsItemSelected.
        Drawable icon = UiUtils.getDrawable(mActivity, 100728901);
        if (mQueryTarget == 101) {
            menu.add(0, 1, 0, R.string.clear_all_calllog).setIcon(icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } else {
            menu.add(0, 2, 0, R.string.clear_all_mslog).setIcon(icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Offered only when the list has rows. It clears every call entry, or just those
                // for mOriginalQueryNumber in detail mode, and re-queries only when at least one
                // row was deleted.
                if (mListAdapter.getCount() > 0) {
                    new DeletingDialog() {
                        @Override
                        protected void ok() {
                            int count;
                            if (TextUtils.isEmpty(mDisplayQueryNumber)) {
                                count = mActivity.getContentResolver().delete(ExtraTelephony.FirewallLog.CONTENT_URI, "type=?", new String[] { String.valueOf(1)});
                            } else {
                                count = mActivity.getContentResolver().delete(
                                        ExtraTelephony.FirewallLog.CONTENT_URI, "type=? AND number=?", new String[] { String.valueOf(1), mOriginalQueryNumber});
                            }
                            if (count > 0) {
                                startQuery();
                                updateState();
                            }
                        }
                    }.setMessage(R.string.remove_call_log).show(getActivity());
                }
                break;

            case 2:
                // Same flow for message types 3 and 2.
                if (mListAdapter.getCount() > 0) {
                    new DeletingDialog() {
                        @Override
                        protected void ok() {
                            int count;
                            if (TextUtils.isEmpty(mDisplayQueryNumber)) {
                                count = mActivity.getContentResolver().delete(ExtraTelephony.FirewallLog.CONTENT_URI, "type=? OR type=?", 
                                        new String[] { String.valueOf(3), String.valueOf(2)});
                            } else {
                                count = mActivity.getContentResolver().delete(
                                        ExtraTelephony.FirewallLog.CONTENT_URI, "(type=? OR type=?) AND number=?", 
                                        new String[] { String.valueOf(3), String.valueOf(2), mOriginalQueryNumber});
                            }
                            if (count > 0) {
                                startQuery();
                                updateState();
                            }
                        }
                    }.show(getActivity());
                }
                break;

        }
        // Reports every item as handled, including ids this fragment did not add.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Cursor cursor = (Cursor) mListAdapter.getItem(position);

        final String originalNumber = AntiSpamUtils.getOriginalNumber(cursor, 1);
        final String displayNumber = AntiSpamUtils.getDisplayNumber(mActivity, originalNumber);
        final String name = getNameFromNumber(mActivity, originalNumber);

        // In conversation mode, message groups always open the per-number list, while call groups
        // open it only when the count exceeds 1. For example, a call group of 1 shows the context
        // menu instead, and a group of 2 opens CallLogList.
        if (inConversationMode()) {
            long count = cursor.getLong(8);
            if (mQueryTarget == 102 || count > 1) {
                Intent intent = new Intent();
                intent.setClass(mActivity, mQueryTarget == 101 ? CallLogList.class : MmsLogList.class);
                // These extras use the same keys that onCreateView reads from the activity intent
                // to enter detail mode.
                intent.putExtra("original_number", originalNumber);
                intent.putExtra("display_number", displayNumber);
                intent.putExtra("display_name", name);
                startActivity(intent);
                return;
            }
        }
        parent.showContextMenuForChild(view);
    }

    /**
     * The number must be non-null because equals is called on it. The values "-3", "-2" and "-1"
     * are mapped through CallerInfo.getPresentation to a presentation string. Any other number
     * uses its blacklist note first, then its contact name, and the result may be null.
     */
    public static String getNameFromNumber(Context context, String originalNumber) {
        String name = null;
        if (!(originalNumber.equals("-3") || originalNumber.equals("-2") || originalNumber.equals("-1"))) {
            name = getNoteFromNumber(context, originalNumber);
            if (TextUtils.isEmpty(name)) {
                name = AntiSpamUtils.getContactNameFromNumber(context, originalNumber);
            }
        } else {
            name = Connection.getPresentationString(CallerInfo.getPresentation(originalNumber));
        }
        return name;
    }

    /**
     * Looks up the blacklist entry addressed by the number appended to the URI and returns its
     * first notes value. It returns null when there is no cursor or no row, and closes the cursor
     * in both cases.
     */
    public static String getNoteFromNumber(Context context, String originalNumber) {
        String note = null;
        Cursor c = context.getContentResolver().query(Uri.withAppendedPath(ExtraTelephony.Blacklist.CONTENT_URI, originalNumber), new String[] {"notes"}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                note = c.getString(0);
            }
            c.close();
        }
        return note;
    }

    /**
     * Tests the reason in column 4 against a fixed set of values.
     */
    public static boolean isMute(Cursor cursor) {
        int reason = cursor.getInt(4);
        return (reason == 2 || reason == 258 || reason == 3
                || reason == 5 || reason == 259 || reason == 261);
    }

    /**
     * Matches a single reason value in column 4.
     */
    public static boolean isFiltered(Cursor cursor) {
        int reason = cursor.getInt(4);
        return reason == 65536;
    }

    /**
     * Matches either of two reason values in column 4.
     */
    public static boolean isImported(Cursor cursor) {
        int reason = cursor.getInt(4);
        return reason == 131072 || reason == 262144;
    }

    /**
     * Formats the date from column 2 and appends a space and the place string for the number in
     * column 1, when one is found.
     */
    public static String formatCallData(Context context, Cursor cursor) {
        String dateTime = AntiSpamUtils.getDate(context, cursor, 2, false);
        String number = AntiSpamUtils.getOriginalNumber(cursor, 1);
        String geocoding = PhoneNumberUtils.parseTelocationString(context, number);
        if(!TextUtils.isEmpty(geocoding)) {
            dateTime = dateTime + " " + geocoding;
        }

        return dateTime;
    }

    /**
     * Runs after each delete or restore so the notification matches the remaining log.
     */
    private void updateState() {
        FirewallTab.updateNotification(getActivity());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and flings pause the group adapter's name loading. Idle records the
        // position and resumes loading.
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            if (mListAdapter == mGroupAdapter) {
                ((FwlogGroupListAdapter)mListAdapter).pause();
            }
            break;

        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            if (mListAdapter == mGroupAdapter) {
                ((FwlogGroupListAdapter)mListAdapter).pause();
            }
            break;

        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            mListPosition = mList.getFirstVisiblePosition();
            View v = mList.getChildAt(0);
            // The first child's top edge can be negative when it is partly scrolled off. With no
            // children the offset is 0.
            mListTop = (v == null) ? 0 : v.getTop();

            if (mListAdapter == mGroupAdapter) {
                ((FwlogGroupListAdapter)mListAdapter).doLoadName();
            }
            break;

        default:
            break;
         }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
