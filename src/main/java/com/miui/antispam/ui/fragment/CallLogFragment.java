/*
 * Shows the blocked-call history of one number, passed in the 'number' argument. Rows are loaded
 * through a CursorLoader, and each row offers call or SMS through a context menu. On each resume a
 * background task builds a title from contact, yellow-page and location data and writes it into
 * views that live in the hosting activity's layout, not in this fragment's view. After
 * confirmation, the 'no block' button runs noMoreIntercept on a pool thread, which updates the
 * phone list and restores the number's call log, and then the activity is finished.
 */
package com.miui.antispam.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.antispam.R;
import com.miui.antispam.db.dao.LogDao;
import com.miui.antispam.ui.adapter.CallLogAdapter;
import com.miui.antispam.util.AntiSpamUtils;

import miui.provider.ExtraTelephony;
import miui.telephony.PhoneNumberUtils;
import miui.yellowpage.YellowPagePhone;
import miui.yellowpage.YellowPageUtils;

public class CallLogFragment extends Fragment implements AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    private static final String ORDER = "date DESC";
    private static final String TAG = "CallLogFragment";
    private Activity mActivity;
    private TextView mNameView;
    private TextView mCountView;
    private TextView mLocationView;
    private Button mBack;
    private CallLogAdapter mListAdapter;
    private ListView mList;
    private Button mNoBlock;
    /**
     * The number as given in the arguments, used unchanged for queries, title lookup, dialing and
     * messaging.
     */
    private String mOriginalNumber;
    private static final int MENU_CALL = 1;
    private static final int MENU_SMS = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments that carry a 'number' string. fillTitle calls equals on this value,
        // so it must be non-null.
        mOriginalNumber = getArguments().getString("number");
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mActivity = getActivity();

        View rootView = inflater.inflate(R.layout.fw_calllog_fragment, null);

        // These views are looked up in the activity, not in rootView, so the host layout must
        // contain the name, count, location and back views. fillTitle and onLoadFinished fill them
        // later.
        mNameView = (TextView) mActivity.findViewById(R.id.name);
        mCountView = (TextView) mActivity.findViewById(R.id.count);
        mLocationView = (TextView) mActivity.findViewById(R.id.location);

        mBack = (Button) mActivity.findViewById(R.id.back);
        mListAdapter = new CallLogAdapter(mActivity);

        mNoBlock = (Button) rootView.findViewById(R.id.no_block);
        mList = (ListView) rootView.findViewById(android.R.id.list);
        mList.setOnItemClickListener(this);
        mList.setAdapter(mListAdapter);
        registerForContextMenu(mList);
        // Loader id 0 with no args and this fragment as the callbacks, so onCreateLoader below
        // supplies the query.
        getLoaderManager().initLoader(0, null, this);

        mNoBlock.setVisibility(View.VISIBLE);
        mNoBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mActivity)
                        .setTitle(R.string.dlg_no_block_ok)
                        .setMessage(R.string.dlg_no_block)
                        .setPositiveButton(R.string.dlg_no_block_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        // The phone-list work runs on the thread pool because it
                                        // queries and writes a content provider. finish is called
                                        // right after scheduling, without waiting for that work to
                                        // complete.
                                        new AsyncTask<Void, Void, Void>() {
                                            @Override
                                            protected Void doInBackground(
                                                    Void... params) {
                                                noMoreIntercept(mActivity,
                                                        mOriginalNumber);
                                                return null;
                                            }
                                        }.executeOnExecutor(
                                                AsyncTask.THREAD_POOL_EXECUTOR,
                                                (Void) null);
                                        mActivity.finish();
                                    }
                                }).setNegativeButton(android.R.string.cancel, null).show();
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        fillTitle();
    }

    /**
     * Builds a (name, secondary line) pair off the main thread and applies it on the main thread.
     * The name is taken from a contact first, then from a yellow-page entry, with the raw number
     * as the fallback. Numbers that are not yellow pages get a mark description as their secondary
     * line.
     */
    private void fillTitle() {
        final Context context = mActivity;
        new AsyncTask<Void, Void, Pair<String, String>>() {
            @Override
            protected Pair<String, String> doInBackground(Void... params) {
                String name = mOriginalNumber;
                String number = "";
                String contactName = AntiSpamUtils.getContactNameFromNumber(
                        context, mOriginalNumber);
                String locationStr = PhoneNumberUtils.parseTelocationString(
                        context, mOriginalNumber);
                if (!TextUtils.isEmpty(contactName)) {
                    name = contactName;
                    if (!TextUtils.isEmpty(locationStr)) {
                        // For a contact, the secondary line is the number and location joined by a
                        // space. Without a location it is the bare number, unless
                        // isPresentationNumber holds, in which case it stays empty.
                        number = mOriginalNumber + " " + locationStr;
                    } else if (!AntiSpamUtils
                            .isPresentationNumber(mOriginalNumber)) {
                        number = mOriginalNumber;
                    }
                } else {
                    YellowPagePhone phone = YellowPageUtils.getPhoneInfo(
                            context, mOriginalNumber, false);
                    if (phone == null) {
                        // With no yellow-page info, a number equal to '1', '2' or '3' gets the
                        // unknown-number label as its name; any other number stays as its own
                        // name. Only the location, if there is one, becomes the secondary line.
                        if (mOriginalNumber.equals(String.valueOf(1))
                                || mOriginalNumber.equals(String.valueOf(2))
                                || mOriginalNumber.equals(String.valueOf(3))) {
                            name = context
                                    .getString(R.string.tab_block_log_unKnowNumber);
                        }
                        if (!TextUtils.isEmpty(locationStr)) {
                            number = locationStr;
                        }
                    } else {
                        String tag = phone.getTag();
                        // A yellow-page entry replaces the name only when its name is non-empty.
                        // Otherwise the name stays the raw number and the secondary line stays
                        // empty.
                        if (phone.isYellowPage()) {
                            String yellowPageName = phone.getYellowPageName();
                            if (!TextUtils.isEmpty(yellowPageName)) {
                                name = yellowPageName;
                                if (!TextUtils.isEmpty(locationStr)) {
                                    number = mOriginalNumber + " "
                                            + locationStr;
                                } else if (!AntiSpamUtils
                                        .isPresentationNumber(mOriginalNumber)) {
                                    number = mOriginalNumber;
                                }
                            }
                        } else {
                            String mark;
                            // A non-yellow-page entry keeps the raw number as the name and
                            // describes marks instead: the user-marked text, or the others-marked
                            // text formatted with the count. With location L, mark text M and tag
                            // T the line reads 'L | M T'; without a location it reads 'M T'.
                            if (phone.isUserMarked()) {
                                mark = context.getString(R.string.marked_by_user);
                            } else {
                                int markCount = phone.getMarkedCount();
                                mark = context.getString(
                                        R.string.marked_by_others, markCount);
                            }
                            if (!TextUtils.isEmpty(locationStr)) {
                                number = locationStr + " | " + mark + " " + tag;
                            } else {
                                number = mark + " " + tag;
                            }
                        }
                    }
                }
                return new Pair<String, String>(name, number);
            }

            @Override
            protected void onPostExecute(Pair<String, String> result) {
                String name = result.first;
                String number = result.second;
                mNameView.setText(name);
                // Hidden by default and shown only for a non-empty secondary line, so a refresh
                // with no line also clears text left from an earlier one.
                mLocationView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(number)) {
                    mLocationView.setVisibility(View.VISIBLE);
                    mLocationView.setText(number);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * Updates the phone-list rows for a number and then restores its call log; it runs on a worker
     * thread. Only rows with type '1' and sync_dirty other than 1 are queried, and only the first
     * match is examined.
     */
    private void noMoreIntercept(Context context, String number) {
        Cursor cursor = null;
        final ContentValues values = new ContentValues();
        try {
            cursor = context.getContentResolver().query(
                    ExtraTelephony.Phonelist.CONTENT_URI,
                    null,
                    "number = ? and type = '1' and sync_dirty <> 1",
                    new String[] { number },
                    null);
            if (cursor != null && cursor.moveToNext()) {
                int state = cursor.getInt(cursor
                        .getColumnIndex("state"));
                int syncStatus = cursor.getInt(cursor
                        .getColumnIndex("sync_dirty"));
                // State 0 becomes state 1. sync_dirty 3 is rewritten as 2 and other values are
                // kept; for example state 0, sync 3 becomes state 1, sync 2.
                if (state == 0) {
                    values.put("state", 1);
                    if (syncStatus == 3) {
                        syncStatus = 2;
                    }
                    values.put("sync_dirty",
                            syncStatus);
                    context.getContentResolver().update(
                            ContentUris.withAppendedId(
                                    ExtraTelephony.Phonelist.CONTENT_URI,
                                    cursor.getLong(0)), values, null, null);
                } else if (state == 2) {
                    // For state 2, sync_dirty 2 or 3 is set to 1 and the row is kept. Any other
                    // sync value deletes the row, using the id from column 0.
                    if (syncStatus == 3 || syncStatus == 2) {
                        values.put("sync_dirty", 1);
                        context.getContentResolver().update(
                                ContentUris.withAppendedId(
                                        ExtraTelephony.Phonelist.CONTENT_URI,
                                        cursor.getLong(0)), values, null, null);
                    } else {
                        context.getContentResolver().delete(
                                ContentUris.withAppendedId(
                                        ExtraTelephony.Phonelist.CONTENT_URI,
                                        cursor.getLong(0)), null, null);
                    }
                } else {
                    // Any other state, like having no matching row, inserts a new type '2' row
                    // with state 0 and isdisplay 0, unless isInHidingWhite reports the number.
                    if (!AntiSpamUtils.isInHidingWhite(context, number)) {
                        values.put("number", number);
                        values.put("state", 0);
                        values.put("isdisplay", 0);
                        values.put("type", "2");
                        context.getContentResolver().insert(
                                ExtraTelephony.Phonelist.CONTENT_URI,
                                values);
                    }
                }
            } else {
                if (!AntiSpamUtils.isInHidingWhite(context, number)) {
                    values.put("number", number);
                    values.put("state", 0);
                    values.put("isdisplay", 0);
                    values.put("type", "2");
                    context.getContentResolver().insert(
                            ExtraTelephony.Phonelist.CONTENT_URI,
                            values);
                }
            }

            // Runs after whichever branch applied, even when nothing was inserted. Any exception
            // from the queries or writes is printed and swallowed, and finally closes the cursor.
            AntiSpamUtils.restoreCallLog(context, number);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows come from the firewall log URI with the number appended as a path segment. They are
        // filtered to call-type entries and sorted newest first.
        return new CursorLoader(
                mActivity,
                Uri.withAppendedPath(
                        ExtraTelephony.FirewallLog.CONTENT_URI,
                        mOriginalNumber),
                null,
                "type = ?",
                new String[] {
                    String.valueOf(LogDao.TYPE_CALL)
                },
                ORDER);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor leaves the adapter and count untouched. Otherwise the count view shows the
        // row total, e.g. 5 rows gives '(5)'.
        if (data != null) {
            mListAdapter.swapCursor(data);
            mCountView.setText("(" + data.getCount() + ")");
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mListAdapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap opens the same context menu as a long press; the menu was registered on the list
        // in onCreateView.
        view.showContextMenu();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {

        AdapterView.AdapterContextMenuInfo info;
        // A menuInfo of any other type is logged, and no header or items are added.
        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            Log.e(TAG, "ClassCastException onCreateContextMenu: ", e);
            return;
        }

        Cursor cur = (Cursor) mListAdapter.getItem(info.position);

        // The header shows the date read from the tapped row's cursor.
        String date = AntiSpamUtils.getDate(mActivity, cur, false);
        menu.setHeaderTitle(date);
        menu.add(0, MENU_CALL, 0, R.string.menu_call);
        menu.add(0, MENU_SMS, 0, R.string.menu_sms);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case MENU_CALL:
            // Both actions target the fragment's number, not a per-row value; -1 is passed to
            // startCallIntent as given.
            AntiSpamUtils.startCallIntent(mActivity, mOriginalNumber, -1);
            break;
        case MENU_SMS:
            AntiSpamUtils.startSmsIntent(mActivity, mOriginalNumber);
            break;
        default:
        }
        // Returns true for every item id, including ids this menu did not add.
        return true;
    }

}
