/*
 * Shows the blacklist table from the telephony provider in a list fed by a CursorLoader, and
 * offers per-entry actions and batch removal. onCreate wires the adapter, the modal multi-choice
 * callback and the tap listener, then starts loader 0. onLoadFinished keeps the newest cursor,
 * swaps it into the adapter and switches between the list and the empty view. A batch delete runs
 * on a worker thread that reports progress to a main-thread Handler through message codes 1, 2 and
 * 3. Adding numbers goes through a chooser dialog; its picker branch resolves the picked URIs to
 * numbers and asks for SMS/phone blocking before importing them.
 */
package com.miui.antispam.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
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
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.antispam.R;
import com.miui.antispam.firewall.AddAntiSpam;
import com.miui.antispam.util.AntiSpamUtils;
import com.miui.antispam.firewall.BlackListAdapter;
import com.miui.antispam.ui.view.EditableListViews;

import java.util.ArrayList;
import java.util.List;

import miui.os.Build;
import miui.provider.ExtraSettings;
import miui.provider.ExtraTelephony.Blacklist;
import miui.provider.ExtraTelephony.FirewallLog;
import miui.provider.yellowpage.YellowPageUtils;
import miui.provider.yellowpage.model.YellowPagePhone;
import miui.util.UiUtils;

/**
 * The mSelected* fields are filled by onCreateContextMenu and read by onContextItemSelected and
 * edit(), so they always describe the entry whose context menu was opened last.
 */
@SuppressWarnings("deprecation")
public class BlackListActivity extends Activity implements
		LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
	/**
	 * Context-menu item ids; they only need to differ from each other within that menu.
	 */
	private static final int MENU_BLACK_CALLLOG = 3;
	private static final int MENU_BLACK_SMSLOG = 4;
	private static final int MENU_BLACK_CALL = 5;
	private static final int MENU_BLACK_SMS = 6;
	private static final int MENU_BLACK_MARKASCONTACT = 7;
	private static final int MENU_BLACK_DELETE = 8;
	private static final int MENU_EDIT = 10;
	/**
	 * Options-menu item ids, kept apart from the context-menu ids above.
	 */
	private static final int MENU_OPTIONS_ADD = 100;
	private static final int MENU_OPTIONS_FILTER = 101;
	/**
	 * Matched in onActivityResult to recognize the result of pick().
	 */
	private static final int REQUEST_CODE_MULTIPLE_PHONE_PICKER = 1006;
	/**
	 * Picker results come in two forms: content URIs whose last segment is a contacts Data row id,
	 * and tel URIs that carry the number itself.
	 */
	private static final String URI_CONTENT = "content";
	private static final String URI_TEL = "tel";

	private EditableListViews mList;
	private View mEmpty;
	private int mCount;
	private ResourceCursorAdapter mAdapter;
	private Activity mActivity;
	private ImageView mEmptyImage;
	private TextView mEmptyText;

	private long mSelectedId;
	private String mSelectedNumber;
	private String mSelectedNote;
	private int mSelectedState;
	/**
	 * True when the selected number starts with "***"; it picks the title of the single-delete
	 * dialog.
	 */
	private boolean isaddress;
	private ModeCallback mModeCallback;
	/**
	 * Inflated once and reused as the body of the add-warn dialog; the sms and phone boxes inside
	 * it are read by AddWarnDialogClickListener.
	 */
	private View view_choose;
	private CheckBox sms;
	private CheckBox phone;
	private Cursor mBlacklistCursor;
	/**
	 * Set on the UI thread in delete() and cleared by the worker thread after its last message, so
	 * a second batch cannot start while one is running.
	 */
	private volatile boolean isDeleting = false;

	/**
	 * Only the number column is read from Data rows, at index 0.
	 */
	private static final String[] CALLER_ID_PROJECTION = new String[] { Phone.NUMBER, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blacklist_screen);
		mAdapter = new BlackListAdapter(this, true);
		mActivity = this;
		mModeCallback = new ModeCallback();
		mEmpty = findViewById(android.R.id.empty);
		mEmptyImage = (ImageView)findViewById(R.id.im_empty);
		mEmptyText = (TextView)findViewById(R.id.text_empty);
		mList = (EditableListViews) findViewById(android.R.id.list);
		mList.setAdapter(mAdapter);
		// In modal multi-choice mode a long press starts the action mode handled by mModeCallback;
		// getCheckedItemIds() used on delete returns ids only when the adapter reports stable ids.
		mList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		mList.setMultiChoiceModeListener(mModeCallback);
		mList.setOnItemClickListener(this);

		// The view is inflated without a parent because it is only ever attached as the view of
		// the dialog built in getAddWarnDialog.
		view_choose = LayoutInflater.from(mActivity).inflate(
				R.layout.block_type_choose, null);
		sms = (CheckBox) view_choose.findViewById(R.id.checkBox_sms);
		phone = (CheckBox) view_choose.findViewById(R.id.checkBox_phone);
		sms.setText(R.string.st_message_SMS_AntiSpam);
		phone.setText(R.string.st_message_phone_AntiSpam);

		// Taps reach this context menu through onItemClick, which calls showContextMenu on the
		// tapped row.
		registerForContextMenu(mList);
		// Loader id 0 is the only loader; its callbacks are onCreateLoader, onLoadFinished and
		// onLoaderReset below.
		getLoaderManager().initLoader(0, null, this);
	}

	private class ModeCallback implements AbsListView.MultiChoiceModeListener {
		private MenuItem editMenu;

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			getMenuInflater().inflate(R.menu.list_edit_mode_menu, menu);
			editMenu = menu.findItem(R.id.action_edit);
            // The edit action is hidden, so delete is the only action offered while items are
            // checked.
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
			case R.id.action_delete:
				long[] checkedIds = mList.getCheckedItemIds();
				// With nothing checked no dialog appears and the mode stays open.
				if (checkedIds != null && checkedIds.length > 0) {
					showCheckDeleteDialog(mode, checkedIds);
				}

				break;
			}

			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked) {
		}

		private void showCheckDeleteDialog(final ActionMode mode, final long[] checkedIds) {
			new AlertDialog.Builder(BlackListActivity.this)
					.setTitle(R.string.dlg_remove_blacklist)
					.setPositiveButton(R.string.dlg_remove_blacklist_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The ids were captured when the delete action was pressed, so
									// later changes to the checked state don't affect this batch.
									delete(mode, checkedIds);
								}
							}).setNegativeButton(android.R.string.cancel, null)
					.show();
		}

		/** 删除数据库 */
		private synchronized void delete(final ActionMode mode, final long[] checkedIds) {
			// The method is synchronized and also tests the flag, so a repeated confirmation while
			// a batch is running returns without doing anything.
			if (isDeleting) {
				return;
			}
			isDeleting = true;
			// Ending the mode first clears the selection; the ids to delete are already held in
			// checkedIds.
			mode.finish();
			new Thread() {
				@Override
				public void run() {
					// Message protocol: what=1 opens the progress dialog with max equal to the id
					// count, what=2 sets progress to the current index, what=3 dismisses it. For
					// three ids: max 3, progress 0, 1, 2, then dismissal.
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = checkedIds.length;
					msg.obj = getString(R.string.dlg_remove_blacklist_ing);
					handler.sendMessage(msg);
					for (int i = 0; i < checkedIds.length; i++) {
						// The number (column 1) is read before the row is deleted because the
						// firewall-log cleanup below needs it; if the row is already gone,
						// selectNumber stays null and only the delete by id runs.
						Cursor mcursor = getContentResolver().query(Blacklist.CONTENT_URI,
										null, "_id="
												+ String.valueOf(checkedIds[i]),
										null, null);
						String selectNumber = null;
						if (mcursor != null) {
							try {
								if (mcursor.moveToFirst()) {
									selectNumber = mcursor.getString(1);
								}
							} finally {
								mcursor.close();
							}
						}
						getContentResolver().delete(
								ContentUris.withAppendedId(
										Blacklist.CONTENT_URI, checkedIds[i]),
										null, null);
						// For each number found, AntiSpamUtils.restoreSms is called and then its
						// firewall-log rows are removed.
						if (selectNumber != null) {
							AntiSpamUtils.restoreSms(
									BlackListActivity.this, selectNumber);
							// PHONE_NUMBERS_EQUAL with a third argument of 0 is Android's
							// non-strict phone-number comparison, so log rows whose number is
							// formatted differently but is the same number are also removed.
							String where = "PHONE_NUMBERS_EQUAL(number, ?, 0)";
							getContentResolver()
									.delete(FirewallLog.CONTENT_URI, where,
											new String[] { selectNumber });
						}
						Message msgs = new Message();
						msgs.what = 2;
						msgs.arg1 = i;
						handler.sendMessage(msgs);
					}

					// The list itself is refreshed by the CursorLoader's content observer after
					// the provider changes, not by this message.
					handler.sendEmptyMessage(3);
					isDeleting = false;
				};
			}.start();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch the dialog. Cases 2 and 3 rely on case 1 having arrived first, which holds
	 * because one thread posts them in order to the same queue.
	 */
	private Handler handler = new Handler() {
		private ProgressDialog doIngProgressDialog;

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// An existing dialog is reused and only reconfigured for the new batch size.
				if (doIngProgressDialog == null) {
					doIngProgressDialog = new ProgressDialog(
							BlackListActivity.this);
				}
				doIngProgressDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				doIngProgressDialog.setIndeterminate(false);
				doIngProgressDialog.setCancelable(false);
				doIngProgressDialog.setMax(msg.arg1);
				doIngProgressDialog.setTitle(msg.obj.toString());
				doIngProgressDialog.show();
				break;
			case 2:
				doIngProgressDialog.setProgress(msg.arg1);
				break;
			case 3:
				doIngProgressDialog.dismiss();
				// Clearing the field makes the next batch build a new dialog.
				doIngProgressDialog = null;
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// mBlacklistCursor is the loader's latest cursor and stays null until the first load finishes.
		// Until then no count is stored.
		if (mBlacklistCursor != null) {
			ExtraSettings.AntiSpam.setBlack_count(this, mBlacklistCursor.getCount());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same count store as onPause, so the stored count also reflects the latest load when the
		// screen returns.
		if (mBlacklistCursor != null) {
			ExtraSettings.AntiSpam.setBlack_count(this, mBlacklistCursor.getCount());
		}

	}

	/** 添加对话框选择 */
	private void add_choose() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.st_title_back_sound_busy);

		CharSequence[] CharSequence_array;
		// Both string arrays are read by position: index 0 manual add, 1 add with ISADDCOMPLETE
		// true, 2 contact picker, 3 AntiSpamAddress, so their order must match the branches below.
		if (!Build.IS_INTERNATIONAL_BUILD) {
			CharSequence_array = getResources().getTextArray(
					R.array.st_antispam_choose_methods_black);
		} else {
			CharSequence_array = getResources().getTextArray(
					R.array.st_antispam_choose_methods_black_international);
		}
		builder.setSingleChoiceItems(CharSequence_array, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chooser closes before any branch starts its activity or the picker.
						dialog.dismiss();
						if (which == 0) {
							Intent intent = new Intent();
							intent.setClass(mActivity, AddBlackList.class);
							intent.putExtra(AddAntiSpam.ISADDCOMPLETE, false);
							intent.putExtra(AddAntiSpam.MODE, 1);
							startActivity(intent);
						}
						if (which == 3) {
							Intent intent = new Intent();
							intent.putExtra("str", true);
							intent.setClass(mActivity, AntiSpamAddress.class);
							startActivity(intent);
						}

						if (which == 2) {
							pick();
						}
						if (which == 1) {
							Intent intent = new Intent();
							intent.setClass(mActivity, AddBlackList.class);
							intent.putExtra(AddAntiSpam.ISADDCOMPLETE, true);
							intent.putExtra(AddAntiSpam.MODE, 1);
							startActivity(intent);
						}

					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/** 上下文菜单 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			// Any other menuInfo type is logged and no menu is built.
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			Log.e("BlackListActivity", "ClassCastException onCreateContextMenu: ", e);
			return;
		}
		// The adapter returns its cursor moved to this row; columns 0, 1, 3 and 4 are read as id,
		// number, note and state.
		Cursor cursor = (Cursor) mAdapter.getItem(info.position);
		mSelectedId = cursor.getLong(0);
		mSelectedNumber = cursor.getString(1);
		mSelectedNote = cursor.getString(3);
		mSelectedState = cursor.getInt(4);
		// These lookups decide which items appear below; they run every time a context menu opens.
		boolean isContact = AntiSpamUtils.isContact(this, mSelectedNumber);
		YellowPagePhone ypPhone = YellowPageUtils.getPhoneInfo(this, mSelectedNumber, false);
		int call_count = AntiSpamUtils.getCallCount(this, mSelectedNumber);
		int sms_count = AntiSpamUtils.getSmsCount(this, mSelectedNumber);

		String name = AntiSpamUtils.getContactNameFromNumber(this,
				mSelectedNumber);
		// Entries starting with "***" are titled by their note and flagged as address entries;
		// others by the contact name, or the raw number when no name is found.
		if (mSelectedNumber.indexOf("***") == 0) {
			menu.setHeaderTitle(mSelectedNote);
			isaddress = true;
		} else {
			if(TextUtils.isEmpty(name)){
				name = mSelectedNumber;
			}
			menu.setHeaderTitle(name);
			isaddress = false;
		}

		// The log items appear only when there is at least one call or message for the number.
		if (call_count > 0)
			menu.add(0, MENU_BLACK_CALLLOG, 0,
					getString(R.string.menu_bl_call_log));
		if (sms_count > 0)
			menu.add(0, MENU_BLACK_SMSLOG, 0, R.string.menu_bl_sms_log);

		if (!(mSelectedNumber.indexOf("***") == 0)) {
			// Numbers ending in '*' get no call, SMS or mark items, and neither do "***" entries.
			if (!(mSelectedNumber.charAt(mSelectedNumber.length() - 1) == '*')) {
				menu.add(0,MENU_BLACK_CALL, 0,getString(R.string.menu_call));
				menu.add(0, MENU_BLACK_SMS, 0, R.string.menu_sms);
				// Marking is offered only for numbers that are neither a contact nor a yellow-page
				// number.
				if (!isContact
						&& (ypPhone == null || (ypPhone != null && !ypPhone.isYellowPage())))
					menu.add(0, MENU_BLACK_MARKASCONTACT, 0,
							R.string.menu_mark);
			}

		}
		// Edit and remove are added for every entry.
		menu.add(0, MENU_EDIT, 0, R.string.menu_edit);
		menu.add(0, MENU_BLACK_DELETE, 0, R.string.menu_bl_remove);

	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case MENU_EDIT:
			edit();
			break;
		case MENU_BLACK_CALL:
			AntiSpamUtils.startCallIntent(this, mSelectedNumber);
			break;
		case MENU_BLACK_DELETE:
			// Single removal runs on the UI thread with the same steps as the batch delete: delete
			// the row, call restoreSms, then clear matching firewall-log rows. No lookup is needed
			// because mSelectedNumber is already known.
			new AlertDialog.Builder(this)
					.setTitle(
							isaddress ? R.string.dlg_remove_address_blacklist
									: R.string.dlg_remove_blacklist)
					.setPositiveButton(R.string.dlg_remove_blacklist_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									getContentResolver().delete(
											ContentUris.withAppendedId(
													Blacklist.CONTENT_URI,
													mSelectedId), null, null);
									AntiSpamUtils.restoreSms(
											BlackListActivity.this,
											mSelectedNumber);
									String where = "PHONE_NUMBERS_EQUAL(number, ?, 0)";
									getContentResolver().delete(
											FirewallLog.CONTENT_URI, where,
											new String[] { mSelectedNumber });
								}
							}).setNegativeButton(android.R.string.cancel, null)
					.show();
			break;
		case MENU_BLACK_SMS:
			AntiSpamUtils.startSmsIntent(this, mSelectedNumber);
			break;
		case MENU_BLACK_CALLLOG:
			AntiSpamUtils.startCallLogIntent(this, mSelectedNumber);
			break;
		case MENU_BLACK_SMSLOG:
			AntiSpamUtils.startSmsLogIntent(this, mSelectedNumber);
			break;
		case MENU_BLACK_MARKASCONTACT:
			AntiSpamUtils.startMarkIntent(this, mSelectedNumber);
			break;
		}
		return true;
	}

	/** Options Menu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The filter item opens the multi-select mode; the add item opens the chooser in
		// add_choose.
		menu.add(0, MENU_OPTIONS_FILTER, 0, R.string.menu_edit)
				.setIcon(miui.R.drawable.action_button_edit_light)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		Drawable newDrawable = UiUtils.getDrawable(this, 100728910);
		menu.add(0, MENU_OPTIONS_ADD, 0, R.string.menu_add).setIcon(newDrawable)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case MENU_OPTIONS_ADD:
			add_choose();
			break;
		case MENU_OPTIONS_FILTER:
			// On an empty list a toast is shown instead; startActionMode may return null, in which
			// case the check boxes are not shown.
			if (mList.getCount() != 0) {
				ActionMode mMode = mList.startActionMode(mModeCallback);
				if (mMode != null) {
					mList.showCheck();
					mList.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				}
			}
			if (mList.getCount() == 0) {
				Toast.makeText(this, R.string.note_list_none, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	private void edit() {
		// Copies the selection into extras under the keys AddBlackList reads for editing an
		// existing row.
		long id = mSelectedId;
		String number = mSelectedNumber;
		int state = mSelectedState;
		Intent intent = new Intent();
		intent.setClass(mActivity, AddBlackList.class);
		intent.putExtra("id_blacklist_antispam", id);
		intent.putExtra("note", mSelectedNote);
		intent.putExtra("number_edit_blacklist_antispam", number);
		intent.putExtra("state_edit_blacklist_antispam", state);
		startActivity(intent);
	}

	/** Picker */
	private void pick() {
		// Multi-phone picker that may include numbers with no contact; its result arrives in
		// onActivityResult under REQUEST_CODE_MULTIPLE_PHONE_PICKER.
		Intent i = new Intent("com.android.contacts.action.GET_MULTIPLE_PHONES");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setType("vnd.android.cursor.dir/phone_v2");
        i.putExtra("android.intent.extra.include_unknown_numbers", true);
        i.putExtra("android.intent.extra.initial_picker_tab", 1);
        startActivityForResult(i,REQUEST_CODE_MULTIPLE_PHONE_PICKER);
	}
	
	private Dialog addWarnDialog;
	private AddWarnDialogClickListener addClickListener;

	/**
	 * The dialog and its listener are built once; every call replaces the listener's list, so
	 * confirming always imports the most recently picked numbers.
	 */
	private Dialog getAddWarnDialog(List<String> numberEntries) {
        if (addWarnDialog == null) {
        	addClickListener = new AddWarnDialogClickListener();
            addWarnDialog = new AlertDialog.Builder(this).setTitle(R.string.dlg_black_antispam_hint)
                    .setMessage(R.string.dlg_black_antispam_message).setView(view_choose)
                    .setPositiveButton(android.R.string.ok, addClickListener)
                    .setNegativeButton(android.R.string.cancel, null).create();
        }
        addClickListener.setNumberEntries(numberEntries);
        return addWarnDialog;
    }

    private class AddWarnDialogClickListener implements DialogInterface.OnClickListener {
        public List<String> numberEntries;

        public void setNumberEntries(List<String> numberEntries) {
            this.numberEntries = numberEntries;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        	// Both boxes give mode 0, SMS only gives 1, phone only gives 2; with neither checked
        	// mode stays -1 and nothing is imported.
        	int mode = -1;
        	if (sms.isChecked() && phone.isChecked()
        			) {
        		mode = 0;
        	}else if (sms.isChecked()) {
        		mode = 1;
        	}else if (phone.isChecked()) {
        		mode = 2;
        	}
        	if (mode > -1) {
        		AntiSpamUtils.startImportBlackList(BlackListActivity.this,numberEntries.toArray(new String[]{}),mode,null,1);
        	}
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result, as from a cancelled picker, is ignored; resultCode is not checked.
		if (data != null) {
			switch (requestCode) {
			case REQUEST_CODE_MULTIPLE_PHONE_PICKER:
				Parcelable[] uris = data.getParcelableArrayExtra("com.android.contacts.extra.PHONE_URIS");
				if (uris == null || uris.length == 0) {
					return;
				}
				StringBuilder idSetBuilder = new StringBuilder();
				List<String> idArgs = new ArrayList<String>();
				List<String> numberEntries = new ArrayList<String>();
				Cursor cursor = null;
				Uri phoneUri = null;
				// Content URIs add a placeholder and an id argument, and tel URIs add their number
				// directly. For two content URIs and one tel URI: "?,?", two idArgs and one
				// number.
				for(Parcelable parcelable : uris){
					phoneUri = (Uri) parcelable;
					if(URI_CONTENT.equals(phoneUri.getScheme())){
						String lastSegment = phoneUri.getLastPathSegment();
						if (lastSegment == null) {
							continue;
						}
						if(idSetBuilder.length() > 0){
							idSetBuilder.append(',').append('?');
		                } else {
		                	idSetBuilder.append('?');
		                }
						idArgs.add(lastSegment);
					}else if(URI_TEL.equals(phoneUri.getScheme())){
						numberEntries.add(phoneUri.getSchemeSpecificPart().trim());
					}
				}

				if (idSetBuilder.length() > 0) {
					// With those inputs the clause reads "_id IN (?,?)", bound to the two Data row
					// ids.
					final String whereClause = ContactsContract.Data._ID + " IN (" + idSetBuilder.toString() + ")";
                	cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
			                CALLER_ID_PROJECTION, whereClause,
			                idArgs.toArray(new String[idArgs.size()]), null);
				}
				if (cursor != null || numberEntries.size() != 0) {
					if(cursor != null){
						try {
			            	while(cursor.moveToNext()){
			            		numberEntries.add(cursor.getString(0));
							}
			            } finally {
			            	cursor.close();
			            }
					}
	            	// Both boxes are reset to checked each time, so the dialog defaults to
	            	// blocking both SMS and calls.
	            	sms.setChecked(true);
					phone.setChecked(true);
					// The dialog appears only if at least one number came from the URIs or the
					// Data query.
					if (numberEntries.size() > 0) {
	                	getAddWarnDialog(numberEntries).show();
					}
	            }
				break;
			}
		}
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap opens the entry's context menu, which fills the mSelected* fields through
        // onCreateContextMenu.
        view.showContextMenu();
	}

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loads all columns of the whole blacklist in the provider's default order; the column
        // indexes used elsewhere depend on the provider's column order.
        return new CursorLoader(this, Blacklist.CONTENT_URI, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    	// The cursor is kept for the counts stored in onPause and onResume; swapCursor leaves
    	// closing it to the loader.
    	mBlacklistCursor = data;
        mAdapter.swapCursor(data);

        mCount = data.getCount();
        // A non-empty result shows the list; otherwise the empty view is shown with its image and
        // text.
        if (mCount > 0) {
        	mEmpty.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
        } else {
        	mEmpty.setVisibility(View.VISIBLE);
        	mList.setVisibility(View.GONE);
        	mEmptyImage.setImageResource(R.drawable.no_blacklist);
        	mEmptyText.setText(R.string.tab_call);
        }
        // Rebuilds the options menu after every load.
        invalidateOptionsMenu();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaching the cursor lets the loader close it without the adapter still reading from it.
        mAdapter.swapCursor(null);
    }

}
