/*
 * Shows the phone white list and lets the user add and remove entries. A CursorLoader reads
 * Phonelist rows that are displayed, have type 2 and do not have sync_dirty equal to 1, and feeds
 * them to the adapter. Tapping a row opens a context menu; onCreateContextMenu copies that row
 * into the mSelected fields, which the call, SMS, edit and remove actions read later. Adding
 * starts from a chooser dialog that opens an add screen, an address screen or a contacts
 * multi-picker. Numbers returned by the picker reach onActivityResult, which gathers them and
 * shows a dialog whose SMS and phone checkboxes decide the state used for the import. Removing a
 * row, alone or in multi-select mode, deletes it, except when its sync_dirty is 2 or 3: then it is
 * set to 1 so the loader filter hides it.
 */
package com.miui.antispam.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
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
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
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

public class WhiteListActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Cursor> {
	private EditableListViews mList;
	private BlackListAdapter mAdapter;
	/**
	 * Row count of the latest load, set only in onLoadFinished, where it chooses between the empty
	 * view and the list.
	 */
	private int mCount;
	private static final String TAG = WhiteListActivity.class.getSimpleName();
	private static final int MENU_NEW_LIST = 0x1;
	private static final int MENU_PICK_LIST = 0x2;
	private static final int MENU_CALL_LOG = 0x3;
	private static final int MENU_SMS_LOG = 0x4;
	private static final int MENU_CALL = 0x5;
	private static final int MENU_SMS = 0x6;
	private static final int MENU_MARK = 0x7;
	private static final int MENU_REMOVE = 0x8;
	private static final int MENU_CLEAR = 0x9;
	private static final int MENU_SETTINGS = 0xa;

	/**
	 * Index 0 matches the single column of CALLER_ID_PROJECTION, so a column added ahead of
	 * Phone.NUMBER would shift the number read in onActivityResult.
	 */
	private static final int PHONE_NUMBER_COLUMN = 0;
	// Projection for getting phone numbers
	private static final String[] CALLER_ID_PROJECTION = new String[] {
			Phone.NUMBER,
	};

	/**
	 * The mSelected fields and mSyncStatus describe the row whose context menu was opened last;
	 * the menu actions, the remove dialog and edit() all read these shared values, not the row
	 * directly.
	 */
	private long mSelectedId;
	private String mSelectedNumber;
	private String mSelectedNote;
	private int mSelectedState;
	/**
	 * Holds the row's sync_dirty; a value of 2 or 3 turns a removal into an update to 1 instead of
	 * a delete.
	 */
	private int mSyncStatus;
	/**
	 * True when the selected number starts with "***"; it picks the menu header and the remove
	 * dialog's message.
	 */
	private boolean mIsAddress;
	
	private View mEmpty;
	private TextView mEmptyText;
	private ImageView mEmptyImage;
	/**
	 * These checkboxes live inside mViewChoose, which the add-warning dialog reuses, so their
	 * checked state when OK is pressed sets the import state.
	 */
	private CheckBox phone;
	private CheckBox sms;
	private View mViewChoose;

	private ModeCallback mModeCallback;
	private static final int OPTION_MENU_ADD = 100;
	private static final int OPTION_MENU_EDIT = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fw_black_list_fragment);
		mAdapter = new BlackListAdapter(this, false);
		mModeCallback = new ModeCallback();

		mEmpty = findViewById(android.R.id.empty);
		mEmptyImage = (ImageView) findViewById(R.id.emptyImage);
		mEmptyText = (TextView) findViewById(R.id.emptyText);

		mList = (EditableListViews) findViewById(android.R.id.list);
		mList.setAdapter(mAdapter);
		// Modal multiple choice lets a long press start the ModeCallback action mode, while plain
		// clicks still reach onItemClick.
		mList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		mList.setMultiChoiceModeListener(mModeCallback);
		mList.setOnItemClickListener(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated once with no parent because the add-warning dialog, also built only once, takes
		// this same view.
		mViewChoose = inflater.inflate(R.layout.sp_choose_mode, null);
		sms = (CheckBox) mViewChoose.findViewById(R.id.SMSpass);
		phone = (CheckBox) mViewChoose.findViewById(R.id.Phonepass);
		// Registering the list lets view.showContextMenu in onItemClick reach onCreateContextMenu.
		registerForContextMenu(mList);
		getLoaderManager().initLoader(0, null, this);
	}
	
	private void addChoose() {
		CharSequence[] sp_choose_methods = null;
		// The click handler below maps positions 0 to 3 the same way whichever array is loaded, so
		// the order of items in each array decides the action.
		if (!Build.IS_INTERNATIONAL_BUILD) {
			sp_choose_methods = getResources().getTextArray(R.array.st_antispam_choose_methods_white);
		} else {
			sp_choose_methods = getResources().getTextArray(R.array.st_antispam_choose_methods_white_international);
		}
		
		new AlertDialog.Builder(this)
				.setTitle(R.string.st_antispam_bw_choose_modes)
				.setItems(sp_choose_methods, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Positions 0 and 1 both open AddWhiteListActivity and differ only in
						// IS_ADD_COMPLETE (false or true); 2 opens the contact picker; 3 opens the
						// address screen with black_or_white false. Any other position does
						// nothing.
						if (which == 0) {
							Intent intent = new Intent(
									WhiteListActivity.this,
									AddWhiteListActivity.class);
							intent.putExtra(AddAntiSpamActivity.IS_ADD_COMPLETE,
									false);
							startActivity(intent);
						} else if (which == 1) {
							Intent intent = new Intent(
									WhiteListActivity.this,
									AddWhiteListActivity.class);
							intent.putExtra(AddAntiSpamActivity.IS_ADD_COMPLETE,
									true);
							startActivity(intent);
						}else if (which == 2) {
							pick();
						}else if (which == 3) {
							Intent intent = new Intent(
									WhiteListActivity.this,
									AntiSpamAddressActivity.class); 
							intent.putExtra("black_or_white", false);
							startActivity(intent);
						}
					}
				}).create().show();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			// If the menu info is not adapter info, the method returns before adding any items, so
			// no menu entries appear.
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			Log.e(TAG, "ClassCastException onCreateContextMenu: ", e);
			return;
		}
		Cursor cursor = (Cursor) mAdapter.getItem(info.position);
		mSelectedId = cursor.getLong(cursor.getColumnIndex("_id"));
		mSelectedNumber = cursor.getString(cursor.getColumnIndex("number"));
		mSelectedNote = cursor.getString(cursor.getColumnIndex("notes"));
		mSelectedState = cursor.getInt(cursor.getColumnIndex("state"));
		mSyncStatus = cursor.getInt(cursor.getColumnIndex("sync_dirty"));

		// A number with a leading "***" counts as an address entry: for "***abc" the header shows
		// the notes column and mIsAddress becomes true.
		if(mSelectedNumber.indexOf("***") == 0) {
			menu.setHeaderTitle(mSelectedNote);
			mIsAddress = true;
		}else{
			menu.setHeaderTitle(mSelectedNumber);
			mIsAddress = false;
		}
		// A '*' anywhere in the number, not only at the start, hides the call and SMS items; edit
		// and remove are added in every case.
		if (!mSelectedNumber.contains("*")) {
			menu.add(0, MENU_CALL, 0, getString(R.string.menu_call));
			menu.add(0, MENU_SMS, 0, R.string.menu_sms);
		}
		menu.add(0, MENU_SETTINGS, 0, R.string.menu_edit);
		menu.add(0, MENU_REMOVE, 0, R.string.menu_wh_remove);
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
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
			new AlertDialog.Builder(this)
			.setTitle(R.string.dlg_remove_whitelist_title)
			.setMessage(mIsAddress ? R.string.dlg_remove_address_whitelist: R.string.dlg_remove_whitelist_content)
			.setPositiveButton(R.string.dlg_remove_blacklist_ok,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// For example, sync_dirty 0 deletes the row by id, while 3 keeps the row and
					// sets sync_dirty to 1, which the loader's "sync_dirty <> 1" filter then
					// excludes.
					if (mSyncStatus != 3 && mSyncStatus != 2) {
						getContentResolver().delete(Uri.withAppendedPath(Phonelist.CONTENT_URI, String.valueOf(mSelectedId)), null, null);
					} else {
						ContentValues Values = new ContentValues();
						Values.put("sync_dirty", 1);
						getContentResolver().update(Uri.withAppendedPath(Phonelist.CONTENT_URI, String.valueOf(mSelectedId)), Values, null, null);
					}
				}
			}).setNegativeButton(android.R.string.cancel, null).show();
			break;
		case MENU_SETTINGS:
			edit();
			break;
		}
		// Returns true for every id, including ones no case handles.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, OPTION_MENU_EDIT, 0, R.string.menu_edit)
				.setIcon(miui.R.drawable.action_button_edit_light)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		menu.add(0, OPTION_MENU_ADD, 0, R.string.menu_add)
				.setIcon(miui.R.drawable.action_button_new_light)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case OPTION_MENU_ADD:
			addChoose();
			break;
		case OPTION_MENU_EDIT:
			// With rows present this enters check mode with haptic feedback; with none it only
			// shows a toast.
			if (mList.getCount() != 0) {
				mList.showCheck();
				mList.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			}
			if(mList.getCount() == 0) {
				Toast.makeText(this, R.string.note_list_none, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void edit() {
		Intent intent = new Intent(this, AddWhiteListActivity.class);
		// Sends the five values captured from the last context-menu row, so edit() relies on
		// onCreateContextMenu having run first.
		intent.putExtra("id_edit_blacklist_antispam", mSelectedId);
		intent.putExtra("number_edit_blacklist_antispam", mSelectedNumber);
		intent.putExtra("state_edit_blacklist_antispam", mSelectedState);
		intent.putExtra("sync_edit_blacklist_antispam", mSyncStatus);
		intent.putExtra("note_edit_blacklist_antispam", mSelectedNote);
		startActivity(intent);
	}
	
	private void pick() {
		// Opens the contacts multi-phone picker; request code 1006 is the one onActivityResult
		// checks for.
		Intent intent = new Intent("com.android.contacts.action.GET_MULTIPLE_PHONES");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("vnd.android.cursor.dir/phone_v2");
		intent.putExtra("android.intent.extra.include_unknown_numbers", true);
		intent.putExtra("android.intent.extra.initial_picker_tab", 1);
		startActivityForResult(intent, 1006);
	}
	private AddWarnDialogClickListener addClickListener;
	private Dialog addWarnDialog;
	/**
	 * The dialog and its listener are created on the first call and reused; each call swaps in the
	 * new list, so OK imports the numbers from the most recent call.
	 */
	private Dialog getAddWarnDialog(List<String> numberEntries){
		if(addWarnDialog == null) {
			addClickListener = new AddWarnDialogClickListener();
			addWarnDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.dlg_white_antispam_hint).setMessage(R.string.dlg_white_antispam_message)
				.setView(mViewChoose)
				.setPositiveButton(android.R.string.ok, addClickListener)
				.setNegativeButton(android.R.string.cancel, null).create();
		}
		addClickListener.setNumberEntries(numberEntries);
		return addWarnDialog;
	}
	
	private class AddWarnDialogClickListener implements DialogInterface.OnClickListener{
		public List<String> numberEntries;
		public void setNumberEntries(List<String> numberEntries){
			this.numberEntries = numberEntries;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Both boxes checked gives state 0, SMS only gives 1, phone only gives 2; with neither
			// checked the dialog closes and nothing is imported.
			int state;
			if(WhiteListActivity.this.sms.isChecked() && WhiteListActivity.this.phone.isChecked()) {
				state = 0;
			} else if(WhiteListActivity.this.sms.isChecked()) {
				state = 1;
			} else if(WhiteListActivity.this.phone.isChecked()) {
				state = 2;
			} else {
				return;
			}
			AntiSpamUtils.startImportWhiteList(WhiteListActivity.this, numberEntries.toArray(new String[0]), state, null);			
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the picker's request code with non-null data is handled; the result code is not
		// checked.
		if(data != null && requestCode == 1006) {
			Parcelable[] uris = data.getParcelableArrayExtra("com.android.contacts.extra.PHONE_URIS");
			if (uris == null || uris.length == 0) {
		        return;
			}
			
			Cursor cursor = null;
			StringBuilder idSetBuilder = new StringBuilder();
			List<String> idArgs = new ArrayList<String>();
			List<String> numberEntries = new ArrayList<String>();
			// Content URIs add their last path segment as a Data _ID to query, tel URIs add their
			// trimmed number directly, and any other scheme is skipped. For three content URIs the
			// builder becomes "?,?,?" with three ids.
			for (Parcelable parcelableUri : uris) {
				Uri uri = (Uri) parcelableUri;

				if ("content".equals(uri.getScheme())) {
					String id = uri.getLastPathSegment();
					if (id == null) {
						continue;
					}
					if (idSetBuilder.length() > 0) {
						idSetBuilder.append(',').append('?');
					} else {
						idSetBuilder.append('?');
					}
					idArgs.add(id);
				} else if ("tel".equals(uri.getScheme())) {
					numberEntries.add(uri.getSchemeSpecificPart().trim());
				}
			}

			if (idSetBuilder.length() > 0) {
				String ids = idSetBuilder.toString();
				// The placeholder count always equals idArgs' size, so the ids are bound as
				// arguments rather than joined into the SQL.
				String where = ContactsContract.Data._ID + " IN (" + ids + ")";
				cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, CALLER_ID_PROJECTION,
						where, idArgs.toArray(new String[0]), null);

			}
			// Continues when there is a query cursor or at least one tel number; the finally block
			// closes the cursor on every path.
			if (cursor != null || numberEntries.size() != 0) {
				try {
					if (cursor != null) {
						while (cursor.moveToNext()) {
							String number = cursor.getString(PHONE_NUMBER_COLUMN);
							numberEntries.add(number);
						}
					}
					// Both boxes are reset to checked before each showing, so the default import
					// state is 0 unless the user unchecks one.
					sms.setChecked(true);
					phone.setChecked(true);
					// If the queried ids matched no rows and there were no tel URIs, the list
					// stays empty and no dialog is shown.
					if(numberEntries.size() > 0){
						getAddWarnDialog(numberEntries).show();
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		view.showContextMenu();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The loader id and args are ignored; rows given sync_dirty 1 by a removal drop out of the
		// list the next time the loader reloads.
		return new CursorLoader(this, Phonelist.CONTENT_URI, null, "isdisplay = 1 and type = 2 and sync_dirty <> 1", null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A null cursor leaves the adapter's previous cursor and the visible views untouched.
		if (data != null) {
			mAdapter.swapCursor(data);
			mCount = data.getCount();
			if(mCount > 0) {
				mEmpty.setVisibility(View.GONE);
				mList.setVisibility(View.VISIBLE);
			}else{
				mEmpty.setVisibility(View.VISIBLE);
				mList.setVisibility(View.GONE);
				mEmptyImage.setImageResource(R.drawable.no_blacklist);
				mEmptyText.setText(R.string.wl_no_whitelist);
			}
			invalidateOptionsMenu();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}

	private class ModeCallback implements AbsListView.MultiChoiceModeListener {
		private MenuItem editMenu;

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// While the action mode runs, rows hide extra info and the edit item is hidden,
			// leaving delete; onDestroyActionMode restores the extra info.
			mAdapter.setShowMoreInfo(false);
			getMenuInflater().inflate(R.menu.keywords_edit_mode_menu, menu);
			editMenu = menu.findItem(R.id.keyword_edit_mode_edit);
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
				// ListView returns checked ids only when the adapter reports stable ids; an empty
				// or null result opens no dialog.
				final long[] checkedIds = mList.getCheckedItemIds();
				if (checkedIds != null && checkedIds.length > 0) {
					showCheckDeleteDialog(mode,checkedIds);
				}
				break;
			}
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			mAdapter.setShowMoreInfo(true);
			mode.finish();
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position,long id, boolean checked) {
		}
		
		private void showCheckDeleteDialog(final ActionMode mode, 
				final long[] checkedIds){
			new AlertDialog.Builder(WhiteListActivity.this).setTitle(R.string.dlg_remove_whitelist_title)
					.setMessage(R.string.dlg_remove_whitelist_content)
					.setPositiveButton(R.string.dlg_remove_blacklist_ok,new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										delete(checkedIds);
										// The mode ends as soon as the background delete starts,
										// not when it finishes.
										mode.finish();
									}
							}).setNegativeButton(android.R.string.cancel, null).show();
		}
		
		private void delete(final long[] checkedIds){
			// Runs on the thread pool executor, so it does not wait behind other AsyncTasks on the
			// default serial executor.
			new AsyncTask<Void, Integer, Void>(){
				private ProgressDialog pDialog;
				private int progress = 0;
				@Override
				protected void onPreExecute() {
					pDialog= new ProgressDialog(WhiteListActivity.this);
					pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					pDialog.setIndeterminate(false);
					pDialog.setCancelable(false);
					// The maximum equals the number of ids, and progress rises by one per id.
					pDialog.setMax(checkedIds.length);
					pDialog.setTitle(getString(R.string.dlg_remove_whitelist_ing));
					pDialog.show();
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					for (int i = 0; i < checkedIds.length; i++) {
						// Each id is queried again for its current sync_dirty; if no row is found,
						// status stays -1 and a delete is attempted.
						Cursor cursor = getContentResolver().query(Phonelist.CONTENT_URI, null, "_id =" + String.valueOf(checkedIds[i]), null, null);
						int status = -1;
						if (cursor != null) {
							try{
								if (cursor.moveToFirst()) {
									status = cursor.getInt(cursor.getColumnIndex("sync_dirty"));
								}
							}finally{
								cursor.close();
							}
						}
						if (status != 3 && status != 2) {
							getContentResolver().delete(Uri.withAppendedPath(Phonelist.CONTENT_URI, String.valueOf(checkedIds[i])), null, null);
						} else {
							ContentValues Values = new ContentValues();
							Values.put("sync_dirty", 1);
							getContentResolver().update(Uri.withAppendedPath(Phonelist.CONTENT_URI, String.valueOf(checkedIds[i])), Values, null, null);
						}
						// Publishing goes to onProgressUpdate on the main thread; after the third
						// of five ids the bar shows 3 of 5.
						publishProgress(++progress);
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					// Dismisses only while the dialog is showing and the activity is neither
					// finishing nor destroyed; any exception from dismiss is caught and printed.
					if(pDialog.isShowing() 
							&& !WhiteListActivity.this.isFinishing() && !WhiteListActivity.this.isDestroyed()){
						try{
							pDialog.dismiss();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
				
				@Override
				protected void onProgressUpdate(Integer... values) {
					pDialog.setProgress(values[0]);
				}
				
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void)null);
		}
	}
}
