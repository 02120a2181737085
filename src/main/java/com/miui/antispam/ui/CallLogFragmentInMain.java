/*
 * Shows the blocked-call log, one row per conversation, in a list loaded through a CursorLoader,
 * and lets the user multi-select rows to delete every log entry for those numbers or mark a
 * number's entries read. onCreateLoader supplies the grouped cursor, and onLoadFinished hands it
 * to the adapter from getListAdapter. onLoadFinished then switches between the list and the empty
 * view, shows the edit item only when rows exist, and writes a label with the total blocked count.
 * mItemCount is set in onLoadFinished and read by onPrepareOptionsMenu. mEditMenuItem is assigned
 * only in onCreateOptionsMenu.
 */
package com.miui.antispam.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.miui.antispam.R;
import com.miui.antispam.util.AntiSpamUtils;
import com.miui.antispam.firewall.CallGroupLogAdapter;
import com.miui.antispam.firewall.CommonUtils;
import com.miui.antispam.firewall.GroupLogBaseAdapter;

import miui.provider.ExtraTelephony;

public class CallLogFragmentInMain extends BaseFragmentWithoutTab {
    private static final String TAG = "CallLogFragmentInMain";
    /**
     * Edit entry of the options menu; stays null until onCreateOptionsMenu has run.
     */
    private MenuItem mEditMenuItem;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.d(TAG, "onCreateLoader");
        // Asks for all columns plus count() from the conversation URI, newest first. The type
        // filter is bound as the string "1", which matches the literal type=1 used for the total
        // count below.
        return new CursorLoader(mActivity,
                ExtraTelephony.FirewallLog.CONTENT_URI_LOG_CONVERSATION,
                new String[] {"*", "count()"}, "type=?",
                new String[] { String.valueOf(1) }, "date DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Log.d(TAG, "onLoadFinished");
        switch (loader.getId()) {
            default:
                break;
        }
        // The adapter receives every new cursor, so the list always reflects the latest load.
        mListAdapter.swapCursor(data);

        // Counts grouped conversation rows, not individual entries; onPrepareOptionsMenu reuses it
        // to decide the edit item's visibility.
        mItemCount = data.getCount();
        if (mItemCount > 0) {
            CommonUtils.hideShowMenuItem(mEditMenuItem, true);
            mEmpty.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
        } else {
            CommonUtils.hideShowMenuItem(mEditMenuItem, false);
            mEmpty.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
            mEmptyImage.setImageResource(R.drawable.phone_list_empty_default);
            mEmptyText.setText(R.string.no_intercepted_phone);
        }

        // A separate synchronous query counts every type 1 entry in the plain log table. num stays
        // 0 when the cursor is null or has no row.
        Cursor c = mActivity.getContentResolver().query(
                ExtraTelephony.FirewallLog.CONTENT_URI,
                new String[] { "count(*)" },
                "type=1",
                null, null);
        int num = 0;
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    num = c.getInt(0);
                }
            } finally {
                c.close();
            }
        }
        String text = mActivity.getString(R.string.main_call_log_edit_count_label, num);
        String num1 = mActivity.getString(R.string.block_sum, num);
        // Colors only the formatted count fragment inside the full label. For num = 12, both
        // strings are formatted with 12, and the blue span starts where the block_sum text sits in
        // the label and runs for its length.
        int index = text.indexOf(num1);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), index, index + num1.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mCount.setText(style);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        Log.d(TAG, "onPrepareOptionsMenu");
        // Recomputed on each menu preparation, so an emptied list hides the edit entry.
        if (mItemCount == 0) {
            mEditMenuItem.setVisible(false);
        } else {
            mEditMenuItem.setVisible(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG, "onCreateOptionsMenu");
        getActivity().getMenuInflater().inflate(
                R.menu.antispam_tab_indicator_menu, menu);
        mEditMenuItem = menu
                .findItem(R.id.antispam_tab_indicator_menu_edit);
        mEditMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            if (item == mEditMenuItem) {//StartEditor
                if (mList.getCount() != 0) {
                    // showCheck and the haptic pulse run only when an action mode was actually
                    // started.
                    if (mList.startActionMode(mModeCallback) != null) {
                        mList.showCheck();
                        mList.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    }
                }
                // On an empty list no mode is started and a toast explains why.
                if (mList.getCount() == 0)
                    Toast.makeText(mActivity, R.string.list_empty,
                            Toast.LENGTH_SHORT).show();
             }
        // Returns true for every item, so no item falls through to other handlers.
        return true;
    }
    @Override
    public GroupLogBaseAdapter getListAdapter(Context context) {
        return new CallGroupLogAdapter(mActivity);
    }

    @Override
    public void startLogIntent(Context context, String name) {
        AntiSpamUtils.startCallLogIntent(mActivity, name);
    }

    @Override
    public void delete(final ActionMode mode, final long[] checkedIds) {
        // Nothing is deleted unless the user confirms; cancel only closes the dialog.
        new AlertDialog.Builder(getActivity())
        .setTitle(R.string.screen_dialog_title)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ends the selection mode first; the per-id lookups and deletes then run on the UI
                // thread.
                mode.finish();
                for (int i = 0; i < checkedIds.length; i++) {
                    String number = null;
                    // Each checked id is looked up in the plain log table only to get its number.
                    // Ids with no row or a null number are skipped.
                    Cursor mcursor = getActivity().getContentResolver().query(
                            ExtraTelephony.FirewallLog.CONTENT_URI, null,
                            Calls._ID + "=" + checkedIds[i], null, null);
                    if (mcursor != null) {
                        try {
                            if (mcursor.moveToFirst()) {
                                number = mcursor.getString(mcursor.getColumnIndex(Calls.NUMBER));
                            }
                        } finally {
                            mcursor.close();
                        }
                    }
                    if (number != null) {
                        // Remove every log entry of the same phone number
                        String where = "PHONE_NUMBERS_EQUAL(" + Calls.NUMBER + ", ?, " + 0 + ")";
                        getActivity().getContentResolver().delete(ExtraTelephony.FirewallLog.CONTENT_URI, where,
                                new String[] { number });
                    }
                }
            }})
            .setNegativeButton(android.R.string.cancel, null)
            .show();
    }

    @Override
    public void markLogRead(String number) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        // The filter has no type condition, so matching entries of every type are marked read.
        String where = "PHONE_NUMBERS_EQUAL(" + Calls.NUMBER + ", ?, " + 0 + ")";

        mActivity.getContentResolver()
                .update(ExtraTelephony.FirewallLog.CONTENT_URI, values, where,
                        new String[] { number });

    }


}
