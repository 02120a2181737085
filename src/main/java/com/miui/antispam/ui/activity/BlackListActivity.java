/*
 * Shows the Phonelist provider rows whose type is 1 and whose sync_dirty is not 1, loaded by a
 * CursorLoader into a BlackListAdapter, and lets the user add, edit and remove them. Tapping a row
 * opens a context menu, and building that menu copies the row's columns into the mSelected fields.
 * The menu handlers, edit() and remove() then read those fields, so they depend on the menu having
 * been built first. New entries come from another activity or from a contacts picker, whose result
 * becomes a number list confirmed through a dialog. Multiple-choice mode deletes the checked rows
 * in a background task with a progress dialog.
 */
package com.miui.antispam.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.telecom.PhoneAccount;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.antispam.R;
import com.miui.antispam.ui.adapter.BlackListAdapter;
import com.miui.antispam.ui.view.EditableListViews;
import com.miui.antispam.util.AntiSpamUtils;

import java.util.ArrayList;
import java.util.List;

import miui.os.Build;
import miui.provider.ExtraTelephony.Phonelist;

public class BlackListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = BlackListActivity.class.getSimpleName();
    /**
     * Projection for resolving picked contact data rows; PHONE_NUMBER_COLUMN indexes its only
     * column.
     */
    private static final String[] CALLER_ID_PROJECTION = new String[] {
        Phone.NUMBER
    };

    private static final int PHONE_NUMBER_COLUMN = 0;

    /**
     * OPTION_MENU values identify action bar items and MENU values identify context menu items,
     * matched in the two selection handlers.
     */
    private static final int OPTION_MENU_ADD = 100;
    private static final int OPTION_MENU_EDIT = 101;
    private static final int MENU_NEW_LIST = 1;
    private static final int MENU_PICK_LIST = 2;
    private static final int MENU_CALL_LOG = 3;
    private static final int MENU_SMS_LOG = 4;
    private static final int MENU_CALL = 5;
    private static final int MENU_SMS = 6;
    private static final int MENU_MARK = 7;
    private static final int MENU_REMOVE = 8;
    private static final int MENU_CLEAR = 9;
    private static final int MENU_SETTINGS = 10;


    private EditableListViews mList;
    private View mEmpty;
    private ImageView mEmptyImage;
    private TextView mEmptyText;

    private BlackListAdapter mAdapter;

    /**
     * Columns of the row whose context menu was last built. They are overwritten on every
     * onCreateContextMenu, so they always describe the most recently opened row.
     */
    private long mSelectedId;
    private int mSelectedState;
    private String mSelectedNumber;
    private String mSelectedNote;
    /**
     * Inflated once in onCreate and placed in the add-warning dialog; its two checkboxes decide
     * the state given to imported numbers.
     */
    private View mViewChoose;
    /**
     * Built on first use by getAddWarnDialog and reused for every later pick result.
     */
    private Dialog mAddWarningDialog;
    private int mSyncStatus;
    private CheckBox mMessage;
    private CheckBox mPhone;
    /**
     * True when the selected number begins with "***"; it only chooses which removal message the
     * confirm dialog shows.
     */
    private boolean mIsAddress;
    private int mCount;
    private ModeCallback mModeCallback;
    private AddWarnDialogClickListener mAddClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fw_black_list_fragment);
        mAdapter = new BlackListAdapter(this, true);
        mModeCallback = new ModeCallback();
        mEmpty = findViewById(android.R.id.empty);
        mEmptyImage = (ImageView) findViewById(R.id.emptyImage);
        mEmptyText = (TextView) findViewById(R.id.emptyText);
        mList = (EditableListViews) findViewById(android.R.id.list);
        mList.setAdapter(mAdapter);
        // In the framework's list view, a long press in this mode starts the ModeCallback action
        // mode for batch deletion, while a plain click goes to onItemClick.
        mList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mList.setMultiChoiceModeListener(mModeCallback);
        mList.setOnItemClickListener(this);
        // Inflated with no parent so it can later be handed to the dialog through setView.
        mViewChoose = LayoutInflater.from(this).inflate(R.layout.sp_choose_mode, null);
        mMessage = (CheckBox) mViewChoose.findViewById(R.id.SMSpass);
        mPhone = (CheckBox) mViewChoose.findViewById(R.id.Phonepass);
        mMessage.setText(R.string.st_message_SMS_AntiSpam);
        mPhone.setText(R.string.st_message_phone_AntiSpam);
        // Registering the list lets view.showContextMenu() in onItemClick reach
        // onCreateContextMenu.
        registerForContextMenu(mList);
        // Loader id 0 with this activity as callbacks; the cursor arrives in onLoadFinished.
        getLoaderManager().initLoader(0, null, this);
    }

    private void addChoose() {
        CharSequence[] items;
        // The click handler below reacts only to positions 0 to 3, so both arrays are read by
        // position, and any entry after the fourth does nothing.
        if (!Build.IS_INTERNATIONAL_BUILD) {
            items = getResources().getTextArray(R.array.st_antispam_choose_methods_black);
        } else {
            items = getResources().getTextArray(
                    R.array.st_antispam_choose_methods_black_international);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.st_antispam_bw_choose_modes);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Positions 0 and 1 both open AddBlackListActivity and differ only in the
                // IS_ADD_COMPLETE flag. Position 2 opens the contacts picker, whose result returns
                // in onActivityResult, and position 3 opens AntiSpamAddressActivity with
                // black_or_white set to true.
                if (which == 0) {
                    Intent intent = new Intent(BlackListActivity.this, AddBlackListActivity.class);
                    intent.putExtra(AddAntiSpamActivity.IS_ADD_COMPLETE, false);
                    startActivity(intent);
                } else if (which == 1) {
                    Intent intent = new Intent(BlackListActivity.this, AddBlackListActivity.class);
                    intent.putExtra(AddAntiSpamActivity.IS_ADD_COMPLETE, true);
                    startActivity(intent);
                } else if (which == 2) {
                    pick();
                } else if (which == 3) {
                    Intent intent = new Intent(BlackListActivity.this,
                            AntiSpamAddressActivity.class);
                    intent.putExtra("black_or_white", true);
                    startActivity(intent);
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info;
        // If the info is not adapter context menu info, the cast fails and the menu gets no items.
        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            Log.e(TAG, "ClassCastException onCreateContextMenu: ", e);
            return;
        }

        // The adapter's item is its cursor moved to this row, so the column reads below come from
        // the pressed entry.
        Cursor c = (Cursor) mAdapter.getItem(info.position);
        mSelectedId = c.getLong(c.getColumnIndex("_id"));
        mSelectedNumber = c.getString(c.getColumnIndex("number"));
        mSelectedNote = c.getString(c.getColumnIndex("notes"));
        mSelectedState = c.getInt(c.getColumnIndex("state"));
        mSyncStatus = c.getInt(c.getColumnIndex("sync_dirty"));
        // The call and SMS counts only decide whether the two log entries are offered.
        int callLog = AntiSpamUtils.getCallCount(this, mSelectedNumber);
        int smsLog = AntiSpamUtils.getSmsCount(this, mSelectedNumber);

        // A number starting with "***" uses its note as the header and sets mIsAddress. For
        // example, "***abc" with the note "X" shows "X", while "5551234" shows itself.
        if (mSelectedNumber.indexOf("***") == 0) {
            menu.setHeaderTitle(mSelectedNote);
            mIsAddress = true;
        } else {
            menu.setHeaderTitle(mSelectedNumber);
            mIsAddress = false;
        }

        if (callLog > 0) {
            menu.add(0, MENU_CALL_LOG, 0, getString(R.string.menu_bl_call_log));
        }

        if (smsLog > 0) {
            menu.add(0, MENU_SMS_LOG, 0, R.string.menu_bl_sms_log);
        }

        // A '*' anywhere hides call and SMS, so "12*4" gets neither. Edit and remove are added for
        // every row.
        if (!mSelectedNumber.contains("*")) {
            menu.add(0, MENU_CALL, 0, getString(R.string.menu_call));
            menu.add(0, MENU_SMS, 0, R.string.menu_sms);
        }

        menu.add(0, MENU_SETTINGS, 0, R.string.menu_edit);
        menu.add(0, MENU_REMOVE, 0, R.string.menu_bl_remove);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every case acts on the fields stored by the last onCreateContextMenu. Returning true for
        // every id, including unmatched ones, marks the item as handled.
        switch (item.getItemId()) {
            case MENU_CALL_LOG:
                AntiSpamUtils.startCallLogIntent(this, mSelectedNumber);
                break;

            case MENU_SMS_LOG:
                AntiSpamUtils.startSmsLogIntent(this, mSelectedNumber, null);
                break;

            case MENU_CALL:
                AntiSpamUtils.startCallIntent(this, mSelectedNumber, -1);
                break;

            case MENU_SMS:
                AntiSpamUtils.startSmsIntent(this, mSelectedNumber);
                break;

            case MENU_MARK:
                AntiSpamUtils.startMarkIntent(this, mSelectedNumber);
                break;

            case MENU_REMOVE:
                new AlertDialog.Builder(this).setTitle(R.string.menu_bl_remove).setMessage(
                        mIsAddress ? R.string.dlg_remove_address_blacklist
                                : R.string.dlg_remove_blacklist).setPositiveButton(
                        R.string.dlg_remove_blacklist_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Passes the stored row's sync status, id and number, read when
                                // the button is tapped.
                                remove(mSyncStatus, mSelectedId, mSelectedNumber);
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
                break;

            case MENU_SETTINGS:
                edit();
                break;
        }
        return true;
    }

    /**
     * Runs on the thread pool so provider writes and restore calls stay off the main thread.
     * Either branch drops the row from the list query: a deleted row is gone, and a row set to
     * sync_dirty 1 is excluded by the loader's filter.
     */
    private void remove(final int syncStatus, final long id, final String number) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // entries in sync state 2 or 3 are only marked dirty instead of being deleted
                if (syncStatus == 3 ||
                    syncStatus == 2) {
                    ContentValues cv = new ContentValues();
                    cv.put("sync_dirty", 1);
                    getContentResolver().update(
                        Uri.withAppendedPath(Phonelist.CONTENT_URI, String.valueOf(id)),
                        cv, null, null);
                } else {
                    getContentResolver().delete(Uri.withAppendedPath(Phonelist.CONTENT_URI,
                        String.valueOf(id)), null, null);
                }

                // The restore calls run after either branch, for the number captured when the menu
                // was built.
                AntiSpamUtils.restoreSms(BlackListActivity.this, number);
                AntiSpamUtils.restoreCallLog(BlackListActivity.this, number);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Edit is added before add, and both are always shown as action buttons.
        menu.add(
                0,
                OPTION_MENU_EDIT,
                0,
                R.string.menu_edit).setIcon(
                miui.R.drawable.action_button_edit_light).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(
                0,
                OPTION_MENU_ADD,
                0,
                R.string.menu_add).setIcon(
                miui.R.drawable.action_button_new_light).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case OPTION_MENU_ADD: {
                addChoose();
                break;
            }
            case OPTION_MENU_EDIT: {
                // With rows present, edit turns on check mode with long-press haptic feedback; on
                // an empty list it shows a toast instead.
                if (mList.getCount() != 0) {
                    mList.showCheck();
                    mList.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                }
                if (mList.getCount() == 0) {
                    Toast.makeText(this, R.string.note_list_none,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                // Unhandled ids, such as home, go to the base class.
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Hands every stored column of the selected row to AddBlackListActivity under the
     * edit_blacklist_antispam keys.
     */
    private void edit() {
        Intent intent = new Intent(this, AddBlackListActivity.class);
        intent.putExtra("id_edit_blacklist_antispam", mSelectedId);
        intent.putExtra("number_edit_blacklist_antispam", mSelectedNumber);
        intent.putExtra("state_edit_blacklist_antispam", mSelectedState);
        intent.putExtra("sync_edit_blacklist_antispam", mSyncStatus);
        intent.putExtra("note_edit_blacklist_antispam", mSelectedNote);
        startActivity(intent);
    }

    /**
     * Asks the contacts app for several phone numbers, including numbers not saved as contacts,
     * starting on picker tab 1. Request code 1006 is matched in onActivityResult.
     */
    private void pick() {
        Intent intent = new Intent("com.android.contacts.action.GET_MULTIPLE_PHONES");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(Phone.CONTENT_TYPE);
        intent.putExtra("android.intent.extra.include_unknown_numbers", true);
        intent.putExtra("android.intent.extra.initial_picker_tab", 1);
        startActivityForResult(intent, 1006);
    }

    /**
     * The dialog and its listener are created together once. Each call only replaces the
     * listener's number list, so OK imports the list from the most recent call.
     */
    private Dialog getAddWarnDialog(List<String> numberEntries) {
        if (mAddWarningDialog == null) {
            mAddClickListener = new AddWarnDialogClickListener();
            mAddWarningDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.dlg_black_antispam_hint)
                    .setMessage(R.string.dlg_black_antispam_message)
                    .setView(mViewChoose)
                    .setPositiveButton(android.R.string.ok, mAddClickListener)
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
        mAddClickListener.setNumberEntries(numberEntries);
        return mAddWarningDialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results that carry no data or answer a request other than pick().
        if (data == null
                || requestCode != 1006)
            return;
        Parcelable[] uris = data.getParcelableArrayExtra("com.android.contacts.extra.PHONE_URIS");
        if (uris == null || uris.length == 0)
            return;

        StringBuilder idSet = new StringBuilder();
        List<String> unsavedNumbers = new ArrayList<String>();
        // Each returned URI is either a content URI for a contacts data row, whose id is gathered,
        // or a tel URI carrying a raw number, which is kept as is. Other schemes are dropped.
        for (Parcelable parcelable : uris) {
            Uri u = (Uri) parcelable;
            if (ContentResolver.SCHEME_CONTENT.equals(u.getScheme())) {
                String dataId = u.getLastPathSegment();
                // only numeric row ids go into the selection
                if (dataId == null || !dataId.matches("\\d+")) {
                    continue;
                }
                // Builds a comma list; for example, ids 12 and 57 give "12,57" and the selection
                // "_id IN (12,57)".
                if (idSet.length() > 0) {
                    idSet.append(",").append(dataId);
                } else {
                    idSet.append(dataId);
                }
            } else if (PhoneAccount.SCHEME_TEL.equals(u.getScheme())) {
                unsavedNumbers.add(u.getSchemeSpecificPart().trim());
            }
        }

        Cursor c = null;
        if (idSet.length() > 0) {
            final String selection = Data._ID + " IN (" + idSet.toString() + ")";
            c = getContentResolver().query(Data.CONTENT_URI, CALLER_ID_PROJECTION, selection, null,
                    null);
        }
        // Stops when no query ran, or it returned null, and no tel number came back.
        if (c == null && unsavedNumbers.size() == 0)
            return;
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    // Numbers of saved contacts are appended after the raw tel numbers in the same
                    // list.
                    unsavedNumbers.add(c.getString(PHONE_NUMBER_COLUMN));
                }
            } finally {
                c.close();
            }
        }

        // Both boxes are reset to checked before every showing, so the import state defaults to 0
        // unless the user unticks one.
        mMessage.setChecked(true);
        mPhone.setChecked(true);
        // If the query matched no rows and there were no tel numbers, the list stays empty and no
        // dialog appears.
        if (unsavedNumbers.size() > 0) {
            getAddWarnDialog(unsavedNumbers).show();
        }
    }

    /**
     * Holds the numbers from the latest pick. The dialog keeps this single instance, so
     * getAddWarnDialog swaps the list before each showing.
     */
    private class AddWarnDialogClickListener implements DialogInterface.OnClickListener {
        public List<String> numberEntries;

        public void setNumberEntries(List<String> numberEntries) {
            this.numberEntries = numberEntries;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            int state;
            // Maps the checkboxes to the import state: both ticked gives 0, message only gives 1
            // and phone only gives 2. With neither ticked, the dialog closes and nothing is
            // imported.
            if (mMessage.isChecked() && mPhone.isChecked()) {
                state = 0;
            } else if (mMessage.isChecked()) {
                state = 1;
            } else if (mPhone.isChecked()) {
                state = 2;
            } else {
                return;
            }
            AntiSpamUtils.startImportBlackList(BlackListActivity.this, numberEntries
                    .toArray(new String[numberEntries.size()]), state, null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap opens this row's context menu, which runs onCreateContextMenu and fills the
        // mSelected fields.
        view.showContextMenu();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows with sync_dirty 1, as written by remove() and delete(), are excluded, so
        // soft-removed rows vanish from the list just as deleted ones do.
        return new CursorLoader(this, Phonelist.CONTENT_URI, null,
            "type = 1 and sync_dirty <> 1", null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor leaves the adapter and views as they were.
        if (data != null) {
            mAdapter.swapCursor(data);
            mCount = data.getCount();
            // The row count chooses between the list and the empty placeholder;
            // invalidateOptionsMenu then rebuilds the action items.
            if (mCount > 0) {
                mEmpty.setVisibility(View.GONE);
                mList.setVisibility(View.VISIBLE);
            } else {
                mEmpty.setVisibility(View.VISIBLE);
                mList.setVisibility(View.GONE);
                mEmptyImage.setImageResource(R.drawable.no_blacklist);
                mEmptyText.setText(R.string.bl_no_blacklist);
            }
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor, since the loader is about to close it.
        mAdapter.swapCursor(null);
    }

    /**
     * Handles batch deletion while the list is in multiple-choice action mode.
     */
    private class ModeCallback implements AbsListView.MultiChoiceModeListener {
        private MenuItem editMenu;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Extra row details are hidden while selecting and restored in onDestroyActionMode.
            // The edit item of the shared menu is hidden because only delete is handled here.
            mAdapter.setShowMoreInfo(false);
            getMenuInflater().inflate(R.menu.keywords_edit_mode_menu, menu);
            editMenu = menu.findItem(R.id.keyword_edit_mode_edit);
            editMenu.setVisible(false);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mAdapter.setShowMoreInfo(true);
            mode.finish();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.keyword_edit_mode_delete: {
                    // getCheckedItemIds reports ids only when the adapter has stable ids. With no
                    // ids, the mode stays open and no dialog appears.
                    final long[] checkedIds = mList.getCheckedItemIds();
                    if (checkedIds != null && checkedIds.length > 0) {
                        showCheckDeleteDialog(mode, checkedIds);
                    }
                }
                    break;
            }
            return true;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position,
                long id, boolean checked) {
            return;
        }

        private void showCheckDeleteDialog(final ActionMode mode, final long[] checkedIds) {
            new AlertDialog.Builder(BlackListActivity.this).setTitle(R.string.menu_bl_remove)
                    .setMessage(R.string.dlg_remove_blacklist).setPositiveButton(
                            R.string.dlg_remove_blacklist_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    delete(checkedIds);
                                    // The mode finishes as soon as the task starts, not when the
                                    // deletion completes.
                                    mode.finish();
                                }
                            }).setNegativeButton(android.R.string.cancel, null).show();
        }

        /**
         * Applies the same per-row rule as remove() to every checked id, one provider lookup and
         * write per id.
         */
        private void delete(final long[] checkedIds) {
            new AsyncTask<Void, Integer, Void>() {
                // Counts processed ids; each step is posted so the bar ends at checkedIds.length.
                private int progress = 0;
                private ProgressDialog pDialog;

                @Override
                protected void onPreExecute() {
                    pDialog = new ProgressDialog(BlackListActivity.this);
                    pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pDialog.setIndeterminate(false);
                    // Not cancelable, so the user cannot dismiss it while rows are deleted; only
                    // onPostExecute dismisses it.
                    pDialog.setCancelable(false);
                    pDialog.setMax(checkedIds.length);
                    pDialog.setTitle(getString(R.string.dlg_remove_blacklist_ing));
                    pDialog.show();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    for (int i = 0; i < checkedIds.length; i++) {
                        String number = null;
                        // If the row is gone, syncStatus stays -1 and number stays null, so the
                        // delete branch runs and no restore is attempted.
                        int syncStatus = -1;
                        Cursor c = getContentResolver().query(Phonelist.CONTENT_URI, null,
                                "_id=" + String.valueOf(checkedIds[i]),
                                null, null);
                        if (c != null) {
                            try {
                                if (c.moveToFirst()) {
                                    number = c.getString(c.getColumnIndex("number"));
                                    syncStatus = c.getInt(c.getColumnIndex("sync_dirty"));
                                }
                            } finally {
                                c.close();
                            }
                        }

                        if (syncStatus == 2 ||
                            syncStatus == 3) {
                            ContentValues cv = new ContentValues();
                            cv.put("sync_dirty", 1);
                            getContentResolver().update(
                                Uri.withAppendedPath(Phonelist.CONTENT_URI,
                                    String.valueOf(checkedIds[i])),
                                cv, null, null);
                        } else {
                            getContentResolver().delete(Uri.withAppendedPath(Phonelist.CONTENT_URI,
                                String.valueOf(checkedIds[i])), null, null);
                        }

                        if (number != null) {
                            AntiSpamUtils.restoreSms(BlackListActivity.this, number);
                            AntiSpamUtils.restoreCallLog(BlackListActivity.this, number);
                        }
                        // Published after every id, including rows that were already gone, so the
                        // bar always reaches its maximum.
                        publishProgress(++progress);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Dismissing the dialog of a finishing or destroyed activity can throw, so the
                    // dialog is dismissed only while the activity is alive, and any exception is
                    // caught.
                    if (pDialog.isShowing() && !isFinishing() && !isDestroyed()) {
                        try {
                            pDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    pDialog.setProgress(values[0]);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };
}
