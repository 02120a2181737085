/*
 * Shows the rows of the blacklist provider in a list and lets the user act on them through menus.
 * A CursorLoader queries the blacklist content URI and hands its cursor to the adapter in
 * onLoadFinished, which also switches between the list and an empty view. Opening a row's context
 * menu stores that row's id and number in fields, and every item listener and the remove dialog
 * read those fields when pressed. Because the row count from the last load is kept in mCount, the
 * options menu can enable clearing only when rows exist. Contacts picked in the external picker
 * are turned into numbers and passed on for import.
 */
package com.miui.antispam.firewall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telecom.PhoneAccount;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.miui.antispam.R;

import java.util.ArrayList;
import java.util.List;

import com.miui.antispam.util.AntiSpamUtils;

import miui.provider.ExtraTelephony;
import miui.provider.yellowpage.YellowPageUtils;
import miui.provider.yellowpage.model.YellowPagePhone;

public class BlackListFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
    /**
     * A single column, so onActivityResult reads each picked number with getString(0).
     */
    private static final String[] CALLER_ID_PROJECTION = new String[] {
            Phone.NUMBER
    };
	
	private Activity mActivity;

	private ResourceCursorAdapter mAdapter;
	
	private View mEmpty;
	private ImageView mEmptyImage;
	private TextView mEmptyText;
	private ListView mList;
	
	private MenuItem mClearMenu;
	
	/**
	 * Written each time a context menu is built and read later, at click time, by that menu's
	 * listeners; building another menu overwrites them.
	 */
	private long mSelectedId;
	private String mSelectedNumber;
	
	/**
	 * Row count from the latest load; onPrepareOptionsMenu enables the clear item only when it is
	 * above zero.
	 */
	private int mCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		mActivity = getActivity();
		
        View view = inflater.inflate(R.layout.fw_black_list_fragment, null);

        mAdapter = new BlackListAdapter(mActivity);

        mEmpty = view.findViewById(android.R.id.empty);
        mEmptyImage = (ImageView) view.findViewById(R.id.emptyImage);
        mEmptyText = (TextView) view.findViewById(R.id.emptyText);
        mList = (ListView) view.findViewById(android.R.id.list);
        // A long press opens the context menu through registerForContextMenu, and a single tap
        // opens it through onItemClick.
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        registerForContextMenu(mList);

        // Loader id 0 with this fragment as callbacks; it must start after mAdapter and the views
        // are assigned, since onLoadFinished uses them.
        getLoaderManager().initLoader(0, null, this);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info;
        // If menuInfo is not adapter info, the failure is logged and the menu gets no items.
        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            Log.e("BlackListFragment", "ClassCastException onCreateContextMenu: ", e);
            return;
        }

        // getItem returns the adapter's cursor moved to this row, so the id (column 0) and number
        // (column 1) are copied out at once.
        Cursor cursor = (Cursor) mAdapter.getItem(info.position);
        mSelectedId = cursor.getLong(0);
        mSelectedNumber = cursor.getString(1);

        //判断是否为联系人
        final boolean isContact = AntiSpamUtils.isContact(mActivity, mSelectedNumber);
        
        //是否为黄页
        YellowPagePhone ypPhone = YellowPageUtils.getPhoneInfo(mActivity,mSelectedNumber,false);

        // Call-log and SMS-log entries are added only when these counts are above zero.
        int call_count = AntiSpamUtils.getCallCount(mActivity, mSelectedNumber);
        int sms_count = AntiSpamUtils.getSmsCount(mActivity, mSelectedNumber);
        
        // An empty contact name falls back to the raw number for the header title.
        String name = AntiSpamUtils.getContactNameFromNumber(mActivity, mSelectedNumber);
        if (TextUtils.isEmpty(name)) {
            name = mSelectedNumber;
        }
        menu.setHeaderTitle(name);

        if (call_count > 0) {
            menu.add(0, 3, 0, getString(R.string.menu_bl_call_log)).setOnMenuItemClickListener(
                new OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        AntiSpamUtils.startCallLogIntent(mActivity, mSelectedNumber);
                        return true;
                    }
                });
        }

        if (sms_count > 0) {
            menu.add(0, 4, 0, R.string.menu_bl_sms_log).setOnMenuItemClickListener(
                new OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        AntiSpamUtils.startSmsLogIntent(mActivity, mSelectedNumber);
                        return true;
                    }
                });
        } 

        menu.add(0, 5, 0, getString(R.string.menu_call)).setOnMenuItemClickListener(
            new OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    AntiSpamUtils.startCallIntent(mActivity, mSelectedNumber);
                    return true;
                }
            });

        menu.add(0, 6, 0, R.string.menu_sms).setOnMenuItemClickListener(
            new OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    AntiSpamUtils.startSmsIntent(mActivity, mSelectedNumber);
                    return true;
                }
            });

        // Marking is offered only for numbers that are not contacts and lack yellow-page status: a
        // non-contact with no yellow-page info gets the item, and a yellow-page number does not.
        if (!isContact && (ypPhone==null || ((ypPhone!=null && !ypPhone.isYellowPage())))) {
            menu.add(0, 7, 0, R.string.menu_mark).setOnMenuItemClickListener(
                    new OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            AntiSpamUtils.startMarkIntent(mActivity, mSelectedNumber);
                            return true;
                        }
                    });
        }

        menu.add(0, 8, 0, R.string.menu_bl_remove).setOnMenuItemClickListener(new OnMenuItemClickListener() {
        	public boolean onMenuItemClick(MenuItem item) {
        		new AlertDialog.Builder(mActivity)
        		.setTitle(R.string.dlg_remove_blacklist)
        		.setPositiveButton(R.string.dlg_remove_blacklist_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Deletes the single row by appending the stored id to the URI, for
						// example id 42 gives CONTENT_URI/42, then calls restoreSms with the
						// stored number.
						mActivity.getContentResolver().delete(Uri.withAppendedPath(ExtraTelephony.Blacklist.CONTENT_URI, String.valueOf(mSelectedId)), null, null);
						AntiSpamUtils.restoreSms(mActivity, mSelectedNumber);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
        		return true;
        	}
		});
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(0, 1, 0, R.string.menu_bl_add_manual)
			.setIcon(R.drawable.menu_add_maunal)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(0, 2, 1, R.string.menu_bl_add_contact)
			.setIcon(R.drawable.menu_add_contacts)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// Kept so onPrepareOptionsMenu can toggle it; that method assumes this one has already
		// run.
		mClearMenu = menu.add(0, 9, 2, R.string.menu_bl_clear);
		menu.add(0, 10, 3, R.string.st_settings_name);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// Runs again after onLoadFinished invalidates the menu, so the item follows the latest row
		// count.
		mClearMenu.setEnabled(mCount > 0);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every id, handled or not, returns true.
		switch (item.getItemId()) {
		case 1:
			AntiSpamUtils.startAddBlackList(mActivity);
			break;
			
		case 2:
			pick();
			break;

		case 9:
			new AlertDialog.Builder(mActivity)
			.setTitle(R.string.dlg_clear_blacklist)
			.setPositiveButton(R.string.dlg_clear_blacklist_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// With no selection, the delete targets all rows of the blacklist URI.
					mActivity.getContentResolver().delete(ExtraTelephony.Blacklist.CONTENT_URI, null, null);
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.show();
			break;
			
		case 10: {
				Intent intent = new Intent();
				intent.setClass(mActivity, AntiSpamSettings.class);
				startActivity(intent);
			}
			break;
		}
		return true;
	}

    /**
     * Matched in onActivityResult to recognise results from the contact picker.
     */
    private static final int PICK_CONTACT_REQUEST = 1006;

    private void pick() {
        // Asks for several phone entries at once, allowing numbers that are not contacts and
        // opening on the picker's second tab.
        final Intent intent = new Intent("com.android.contacts.action.GET_MULTIPLE_PHONES");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(Phone.CONTENT_TYPE);
        intent.putExtra("android.intent.extra.include_unknown_numbers", true);
        intent.putExtra("android.intent.extra.initial_picker_tab", 1);
        startActivityForResult(intent, PICK_CONTACT_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing intent ends handling whatever resultCode is; resultCode is never checked.
        if (data == null) {
            return;
        }

        if (requestCode == PICK_CONTACT_REQUEST) {
            final Parcelable[] uris = data.getParcelableArrayExtra("com.android.contacts.extra.PHONE_URIS");
            if (uris == null || uris.length == 0) {
               return;
            }

            StringBuilder rawContactsIds = new StringBuilder();
            List<String> numbers = new ArrayList<String>();
            // Content URIs add their last path segment to a comma-separated id list, while tel
            // URIs add their number directly; for example, data/12, data/15 and tel:555 give
            // "12,15" and ["555"].
            for (Parcelable parcelable : uris) {
                Uri uri = (Uri) parcelable;
                if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                    String id = uri.getLastPathSegment();
                    // Only numeric ids go into the selection
                    if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)) {
                        continue;
                    }
                    if (rawContactsIds.length() > 0) {
                        rawContactsIds.append(',').append(id);
                    } else {
                        rawContactsIds.append(id);
                    }
                } else if (PhoneAccount.SCHEME_TEL.equals(uri.getScheme())) {
                    numbers.add(uri.getSchemeSpecificPart().trim());
                }
            }

            Cursor callerInfoCursor = null;
            if (rawContactsIds.length() > 0) {
                // Builds a selection such as "_id IN (12,15)" against the Data table; only
                // digit-only ids reach it, so the list is well-formed.
                String callerIdSelection = ContactsContract.Data._ID
                        + " IN ("
                        + rawContactsIds.toString()
                        + ")";

                callerInfoCursor = mActivity.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                        CALLER_ID_PROJECTION, callerIdSelection, null, null);
            }

            // The query may return null, and with no tel numbers there is nothing to import.
            if (callerInfoCursor == null && numbers.size() == 0) {
                return;
            }

            if (callerInfoCursor != null) {
                try {
                    while (callerInfoCursor.moveToNext()) {
                        numbers.add(callerInfoCursor.getString(0));
                    }
                } finally {
                    callerInfoCursor.close();
                }
            }

            // The query can match no rows, leaving the list empty, so import starts only with at
            // least one number.
            if (numbers.size() > 0) {
                AntiSpamUtils.startImportBlackList(mActivity, numbers.toArray(new String[0]));
            }
        }
    }

	/**
	 * A tap opens the same context menu as a long press, which fills the selection fields.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		view.showContextMenu();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// A null projection loads every column; the context menu relies on column 0 being the id
		// and column 1 the number.
		return new CursorLoader(mActivity, ExtraTelephony.Blacklist.CONTENT_URI, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mAdapter.swapCursor(data);
		
		// The cursor's count is read directly, so a null cursor here would throw.
		mCount = data.getCount();
		if (mCount > 0) {
			mEmpty.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);
		} else {
			// The empty view is given its image and text only when the list is empty.
			mEmpty.setVisibility(View.VISIBLE);
			mList.setVisibility(View.GONE);
			mEmptyImage.setImageResource(R.drawable.no_blacklist);
			mEmptyText.setText(R.string.bl_no_blacklist);
		}
		
		// Triggers onPrepareOptionsMenu so the clear item follows the new count.
		mActivity.invalidateOptionsMenu();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference to the cursor the loader is releasing.
		mAdapter.swapCursor(null);
	}
}
