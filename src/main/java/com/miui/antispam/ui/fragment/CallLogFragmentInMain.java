/*
 * Shows blocked calls on the main screen, grouped into one row per conversation, with a header
 * giving the total number of blocked entries. onCreateView either shows a fixed empty view for
 * non-owner users or starts the loader. onLoadFinished then fills the adapter, switches between
 * the list and the empty view, and records mItemCount, which later decides whether the edit menu
 * item is visible. Pausing marks every call log as read in the background. Deleting checked rows
 * removes every entry of each selected number on a worker thread and then recomputes the stored
 * unread count.
 */
package com.miui.antispam.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.miui.antispam.R;
import com.miui.antispam.analytics.AnalyticHelper;
import com.miui.antispam.db.Config;
import com.miui.antispam.db.dao.LogDao;
import com.miui.antispam.ui.adapter.CallGroupLogAdapter;
import com.miui.antispam.ui.adapter.GroupLogBaseAdapter;
import com.miui.antispam.util.AntiSpamUtils;
import com.miui.antispam.util.CommonUtils;
import com.miui.antispam.util.UserUtil;

import miui.provider.ExtraTelephony;

public class CallLogFragmentInMain extends BaseFragmentWithoutTab {
    private static final String TAG = "CallLogFragmentInMain";

    private static final int MENU_EDIT = 1;
    /**
     * Assigned only in onCreateOptionsMenu, so any showMenuItem call made before the menu exists
     * receives null here.
     */
    private MenuItem mEditMenuItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Blocked call logs are only shown to the owner user
        if (!UserUtil.isOwner()) {
            CommonUtils.showMenuItem(mEditMenuItem, false);
            mEmpty.setVisibility(View.VISIBLE);
            mHeader.setVisibility(View.GONE);
            mList.setVisibility(View.GONE);
            mEmptyImage.setImageResource(R.drawable.no_calllog);
            mEmptyText.setText(R.string.antispam_xpace_text);
        } else {
            // Only the owner branch starts the loader, so for other users the list is never filled
            // and the empty view set above stays in place.
            getLoaderManager().initLoader(LOADER_ID_FIRST, null, this);
        }

        return view;
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Each returned row is one conversation of call-type entries; "total" counts its log rows,
        // and "unRead" adds 1 for each row with read = 0. Rows come newest first.
        return new CursorLoader(mActivity,
                ExtraTelephony.FirewallLog.CONTENT_URI_LOG_CONVERSATION,
                new String[]{"*", "count() as total",
                        "sum(case when read = 0 then 1 else 0 end) as unRead"}, "type = ?",
                new String[]{String.valueOf(LogDao.TYPE_CALL)}, "date DESC");
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        if (data != null) {
            int callCount = 0;
            // Sums entries rather than rows, so three groups holding 2, 5 and 1 calls give
            // callCount 8 while mItemCount becomes 3.
            while (data.moveToNext()) {
                callCount += data.getInt(data.getColumnIndex("total"));
            }
            // The summing loop left the cursor past its last row; rewinding to -1 lets the adapter
            // read from the first row again.
            data.moveToPosition(-1);
            mListAdapter.swapCursor(data);
            mItemCount = data.getCount();

            if (mItemCount > 0) {
                CommonUtils.showMenuItem(mEditMenuItem, true);
                mEmpty.setVisibility(View.GONE);
                mList.setVisibility(View.VISIBLE);
            } else {
                CommonUtils.showMenuItem(mEditMenuItem, false);
                mEmpty.setVisibility(View.VISIBLE);
                mList.setVisibility(View.GONE);
                mEmptyImage.setImageResource(R.drawable.no_calllog);
                mEmptyText.setText(R.string.bl_no_block_call);
            }
            // The header shows the summed entry count, not the number of groups, and is updated
            // even when the result is empty (0).
            String text = getResources().getString(R.string.block_phone_number,callCount);
            mCount.setText(Html.fromHtml(text));
        }
    }

    @Override
    public void onPause() {
    	super.onPause();
        // Copies the activity into a final local so the background task keeps the value it had at
        // pause time.
        final Context context = mActivity;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                AntiSpamUtils.markCallLogAllRead(context);
                return null;
            }
        }.execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (mActivity != null) {
            mActivity.getMenuInflater().inflate(R.menu.edit_menu, menu);
            mEditMenuItem = menu.findItem(R.id.edit_menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Follows the group count from the last load, which stays 0 until the loader has delivered
        // data.
        CommonUtils.showMenuItem(mEditMenuItem, mItemCount > 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == mEditMenuItem) {
            // Selection mode is entered only when the list has rows; an empty list shows a toast
            // instead.
            if (mList.getCount() != 0)
                mList.showCheck();
            if (mList.getCount() == 0) {
                Toast.makeText(mActivity, R.string.note_call_none, Toast.LENGTH_SHORT).show();
            }
        }
        // Control always reaches the superclass, and its result is returned even when the edit
        // item was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public GroupLogBaseAdapter getListAdapter(Context context) {
        return new CallGroupLogAdapter(mActivity);
    }

    @Override
    public void startLogIntent(Context context, String number) {
        AntiSpamUtils.startCallLogIntent(mActivity, number);
        AnalyticHelper.trackHomepageClickEvent("check_call");
    }

    @Override
    public void showCheckDeleteDialog(final ActionMode mode, final long[] checkedIds) {
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.call_delete_title)
                .setMessage(R.string.call_delete_hint)
                .setPositiveButton(R.string.button_text_delete,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Ends the action mode before deleting; the ids were captured when
                                // the dialog opened, so later selection changes do not affect
                                // them.
                                mode.finish();
                                delete(checkedIds);
                            }
                        }).setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void delete(final long[] checkedIds) {
        final Context context = mActivity;
        new Thread() {
            public void run() {
                for (int i = 0; i < checkedIds.length; i++) {
                    // Looks up each checked id separately to find its number; an id with no
                    // matching row or a null cursor is skipped without deleting anything.
                    Cursor cursor = mResolver.query(ExtraTelephony.FirewallLog.CONTENT_URI, null,
                            "_id = "
                            + String.valueOf(checkedIds[i]), null, null);

                    String selectNumber = null;
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                int numberIndex = cursor
                                        .getColumnIndex("number");
                                selectNumber = cursor.getString(numberIndex);
                            }
                        } finally {
                            cursor.close();
                        }
                    }

                    // Remove every log entry of the same number, not just the selected row
                    if (selectNumber != null) {
                        // The selected number is bound as an argument, and PHONE_NUMBERS_EQUAL
                        // decides which stored numbers count as the same one.
                        String selection = "PHONE_NUMBERS_EQUAL(number, ?, 0)";
                        mResolver.delete(ExtraTelephony.FirewallLog.CONTENT_URI,
                                selection, new String[]{selectNumber});
                    }
                }
                // Runs once after the whole loop, even when no ids were given, so the stored
                // unread count reflects only the entries that remain.
                Config.setUnreadPhoneCount(AntiSpamUtils.getNewBlockedPhoneCount(context));
            }
        }.start();
    }
}
