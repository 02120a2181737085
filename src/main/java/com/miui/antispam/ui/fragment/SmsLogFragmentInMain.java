/*
 * Shows blocked SMS conversations as a list and offers options to mark them read, report them or
 * pick several for deletion. A CursorLoader fills the inherited adapter, and onLoadFinished then
 * sets the empty or list view and the edit item's visibility. It also runs a second query that
 * adds up the message and unread totals for the count line and for the "read" item. The
 * options-menu methods keep their MenuItems in fields, and onOptionsItemSelected matches the
 * clicked item against those fields. So onCreateOptionsMenu has to run before onPrepareOptionsMenu
 * or onOptionsItemSelected.
 */
package com.miui.antispam.ui.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.miui.antispam.R;
import com.miui.antispam.util.AntiSpamUtils;
import com.miui.antispam.util.CommonUtils;
import com.miui.antispam.ui.adapter.GroupLogBaseAdapter;
import com.miui.antispam.ui.adapter.SmsGroupLogAdapter;
import com.miui.antispam.ui.activity.ReportSmsActivity;

import miui.os.Build;
import miui.provider.ExtraTelephony;

public class SmsLogFragmentInMain extends BaseFragmentWithoutTab {
    /**
     * The provider's blocked-conversation route: the conversations with the reason and mode of
     * their block log.
     */
    private static final Uri LOG_SMS_URI = Uri.parse("content://antispam/log_sms");
    /**
     * The order of these columns matters: onLoadFinished reads index 3 as message_count and index
     * 4 as unread_count.
     */
    private static final String[] SMS_LOG_PROJECTION = new String[] {
        "blocked_threads._id",
        "address",
        "date",
        "message_count",
        "unread_count",
        "snippet",
        "snippet_cs"
    };
    private MenuItem readMenuItem;
    private MenuItem reportMenuItem;
    private MenuItem mEditMenuItem;
    /**
     * Holds the unread total from the last load so that onPrepareOptionsMenu can set the "read"
     * item again whenever the menu is rebuilt.
     */
    private long mUnread;

    public SmsLogFragmentInMain() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getLoaderManager().initLoader(LOADER_ID_FIRST, null, this);
        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The rows are sorted by date with the newest first, and every blocked conversation is
        // returned because there is no selection.
        return new CursorLoader(
                mActivity,
                LOG_SMS_URI,
                SMS_LOG_PROJECTION, null, null, "date DESC");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // mItemCount is set in onLoadFinished, so before the first load this depends on its
        // inherited initial value.
        if(mItemCount==0){
            hideShowActionMenu(mEditMenuItem, false);
        }
        else{
            hideShowActionMenu(mEditMenuItem, true);
        }
        // This assumes onCreateOptionsMenu has already assigned readMenuItem.
        readMenuItem.setEnabled(mUnread > 0);

    }

    protected void hideShowActionMenu(MenuItem menu,boolean isVisible){
        CommonUtils.showMenuItem(menu, isVisible);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.sms_log, menu);
        mEditMenuItem = menu.findItem(R.id.edit);
        reportMenuItem = menu.findItem(R.id.report);
        readMenuItem = menu.findItem(R.id.read);
        readMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        mEditMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // International builds hide the report item completely instead of just changing how it is
        // shown.
        if(!Build.IS_INTERNATIONAL_BUILD){
            reportMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        else{
            reportMenuItem.setVisible(false);
        }
    }

    /**
     * Goes through every row the adapter holds and reads the number from
     * CURRENT_ORIGIANL_NUMBER_COLUMN. It makes one markLogRead provider update per row, and an
     * empty adapter leads to no updates.
     */
    public void markAllLogsRead() {
        int n = mListAdapter.getCount();
        for (int i = 0; i < n; i++) {
            Cursor cursor = (Cursor) mListAdapter.getItem(i);
            String number = AntiSpamUtils.getOriginalNumber(cursor, 1);
            this.markLogRead(number);
        }

    }

    /**
     * The item is found by comparing it with the stored MenuItem references, not by id. The method
     * always returns true, so it also consumes items it does not handle.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item == readMenuItem) {
            markAllLogsRead();
        }
        if((item == mEditMenuItem)) {
            if (mList.getCount() != 0) {
                if (mList.startActionMode(mModeCallback) != null) {
                    mList.showCheck();
                    mList.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                }
            }
            // The toast shows only when the list has no rows, and then no action mode is started.
            if (mList.getCount() == 0) {
                Toast toast = Toast.makeText(mActivity, R.string.EditEmpty, Toast.LENGTH_SHORT);
                toast.show();
            }
        }else if(item == reportMenuItem){
            Intent intent = new Intent(mActivity,ReportSmsActivity.class);
            startActivity(intent);
        }
        return true;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        final int id = loader.getId();
        mListAdapter.swapCursor(data);
        // mItemCount controls the edit item both here and in onPrepareOptionsMenu, so the two stay
        // in step after each load.
        mItemCount = data.getCount();
        if(mItemCount>0){

            hideShowActionMenu(mEditMenuItem, true);
        }
        else{
            hideShowActionMenu(mEditMenuItem, false);
        }

        if (mItemCount > 0) {
            mEmpty.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);}
        else{
            mEmpty.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
            mEmptyImage.setImageResource(R.drawable.empty_icon_callsmslog);
            mEmptyText.setText(R.string.smslist_empty);
        }

        long total = 0;
        long unread = 0;

        // This query is separate from the loader's cursor and has no sort order, because only the
        // totals are needed. For example, rows with (message_count, unread_count) of (3,1) and
        // (2,0) give total 5 and unread 1. The finally block closes the cursor even if reading it
        // fails.
        final Cursor c = mActivity.getContentResolver().query(
                ExtraTelephony.MmsSms.BLOCKED_CONVERSATION_CONTENT_URI,
                SMS_LOG_PROJECTION, null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    total += c.getLong(3);
                    unread += c.getLong(4);
                }
            } finally {
                c.close();
            }
        }
        mUnread = unread;

        // The load can finish before the menu exists, so readMenuItem may still be null here. In
        // that case mUnread lets onPrepareOptionsMenu apply the value later.
        if (readMenuItem != null) {
            readMenuItem.setEnabled(unread > 0);
        }

        // Both strings are formatted with the same total, and the colour span covers the place
        // where the blocked_count text appears inside total_count. This relies on the total_count
        // text containing the blocked_count text.
        String countstr = mActivity.getString(R.string.total_count, total);
        String red_str = mActivity.getString(R.string.blocked_count, total);
        int start = countstr.indexOf(red_str);
        SpannableStringBuilder styledString = new SpannableStringBuilder(countstr);
        styledString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blocked_log_count_color)), start, start+red_str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mCount.setText(styledString);
    }

    @Override
    public void showCheckDeleteDialog(final ActionMode mode, final long[] checkedIds) {
        // When the user confirms, the contextual action bar closes first. Then each checked id is
        // deleted with its own provider call, matching on thread_id. Cancelling deletes nothing
        // and leaves the action mode open.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.list_delete)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mode.finish(); // Action picked, so close the CAB
                        for (int i = 0; i < checkedIds.length; i++)
                            getActivity().getContentResolver().delete(
                                    ExtraTelephony.MmsSms.BLOCKED_CONVERSATION_CONTENT_URI,
                                    "thread_id = " + checkedIds[i], null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public GroupLogBaseAdapter getListAdapter(Context context) {
        // The adapter is built with mActivity, not with the context argument.
        return new SmsGroupLogAdapter(mActivity);
    }

    @Override
    public void startLogIntent(Context context, String number) {
        AntiSpamUtils.startSmsLogIntent(mActivity, number);
    }

    public void markLogRead(String number) {
        // Sets read to 1 on the blocked-conversation URI that AntiSpamUtils builds for this
        // number.
        final ContentValues values = new ContentValues();
        values.put("read", 1);
        mActivity.getContentResolver().update(AntiSpamUtils.getBlockedConvUriByNumber(number), values,
                null, null);
    }

}
