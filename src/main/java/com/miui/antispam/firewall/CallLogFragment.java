/*
 * Shows the firewall call log for one number taken from the "number" argument, under a header of
 * name, count and location. onCreateView links the list to a CallLogAdapter and starts a
 * CursorLoader whose callbacks swap the adapter's cursor and refresh the count. fillTitle builds
 * the header from a contact name, yellow page data or the bare number, and runs again on each
 * resume. The no-block button changes the number's blacklist or whitelist rows after a confirm
 * dialog, deletes its log rows and closes the activity. Tapping a row opens a menu to call or text
 * the number.
 */
package com.miui.antispam.firewall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.miui.antispam.util.AntiSpamUtils;

import miui.provider.ExtraTelephony;
import miui.provider.yellowpage.YellowPageUtils;
import miui.provider.yellowpage.model.YellowPagePhone;
import miui.telephony.PhoneNumberUtils;

public class CallLogFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	private Activity mActivity;
	private TextView mCountView;
	private long mId;
	private TextView mLocationView;
	private ListView mList;
	private CallLogAdapter mListAdapter;
	private Button mNoBlockButton;
	private TextView mNameView;
	private String mOriginalNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOriginalNumber = getArguments().getString("number");
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
        // The header views are found on the activity, not on this root view, so the activity's
        // layout must already hold them when this runs.
        View rootView = inflater.inflate(R.layout.blocked_call_fragment, null);
        mNameView = (TextView) mActivity.findViewById(R.id.label);
        mCountView = (TextView) mActivity.findViewById(R.id.count);
        mLocationView = (TextView) mActivity.findViewById(R.id.location);
        fillTitle();
        mListAdapter = new CallLogAdapter(mActivity);
        mNoBlockButton = (Button) rootView.findViewById(R.id.no_block_button);
		mList = (ListView) rootView.findViewById(android.R.id.list);
        mList.setOnItemClickListener(this);
        mList.setAdapter(mListAdapter);
        registerForContextMenu(mList);
		// The loader's results arrive in onLoadFinished, which swaps them into mListAdapter, so
		// the adapter must exist before this call.
		getLoaderManager().initLoader(0, null, this);
		mId = ExtraTelephony.getBlacklistId(mActivity, mOriginalNumber);
		mNoBlockButton.setVisibility(View.VISIBLE);
		mNoBlockButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(mActivity).setTitle(R.string.no_block_message).setPositiveButton
				(R.string.no_block, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the first blacklist row whose number equals the string exactly is
						// examined.
						Cursor c = mActivity.getContentResolver().query(
								ExtraTelephony.Blacklist.CONTENT_URI, null,
								"number=?", new String[] { String.valueOf(mOriginalNumber) }, null);
						if (c != null && c.moveToNext()) {
							int state = c.getInt(c.getColumnIndex("state"));
							// A state of 0 becomes 1, a state of 2 has its row deleted, and any
							// other state leaves the row as it is and falls through to the
							// whitelist insert.
							if (state == 0) {
								ContentValues values = new ContentValues();
								values.put("state", Integer.valueOf(1));
								mActivity.getContentResolver().update(ContentUris.withAppendedId(
										ExtraTelephony.Blacklist.CONTENT_URI, c.getLong(0)), values, null, null);
							} else if (state == 2) {
								mActivity.getContentResolver().delete(
										Uri.withAppendedPath(ExtraTelephony.Blacklist.CONTENT_URI,
												String.valueOf(c.getLong(0))), null, null);
							} else {
								// The whitelist row is added only when
								// AntiSpamUtils.isInHidingWhite does not report the number; it is
								// written with state and isdisplay both 0.
								if(!AntiSpamUtils.isInHidingWhite(mActivity, mOriginalNumber)) {
									ContentValues values = new ContentValues();
									values.put("number", mOriginalNumber);
									values.put("state", Integer.valueOf(0));
									values.put("isdisplay", Integer.valueOf(0));
									mActivity.getContentResolver().insert(ExtraTelephony.Whitelist.CONTENT_URI, values);
								}
							}
						} else {
							// A null cursor or no matching blacklist row takes the same whitelist
							// path as an unknown state.
							if(!AntiSpamUtils.isInHidingWhite(mActivity, mOriginalNumber)) {
								ContentValues values = new ContentValues();
								values.put("number", mOriginalNumber);
								values.put("state", Integer.valueOf(0));
								values.put("isdisplay", Integer.valueOf(0));
								mActivity.getContentResolver().insert(ExtraTelephony.Whitelist.CONTENT_URI, values);
							}
						}
						if (c != null) {
							c.close();
						}
						// PHONE_NUMBERS_EQUAL matches log rows by phone number comparison rather
						// than exact text, so differently formatted copies of the number are
						// removed too.
						String where =  "PHONE_NUMBERS_EQUAL(number, ?, 0)";
						mActivity.getContentResolver().delete(ExtraTelephony.FirewallLog.CONTENT_URI, where,
								new String[] { String.valueOf(mOriginalNumber) });
						// The log for this number has just been deleted, so the screen closes
						// instead of reloading.
						mActivity.finish();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();

			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the header in case contact or yellow page data changed while the screen was
		// hidden.
		fillTitle();
	}

	private void fillTitle() {
		String name = AntiSpamUtils.getContactNameFromNumber(mActivity, mOriginalNumber);
		String location = PhoneNumberUtils.parseTelocationString(mActivity, mOriginalNumber);
		// Hidden up front so each branch below only has to show it when it has text.
		mLocationView.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(name)) {
			mNameView.setText(name);

			if (!TextUtils.isEmpty(location)) {
				mLocationView.setVisibility(View.VISIBLE);
				// With a contact name and a location such as "Beijing", the second line reads the
				// number, a space, then "Beijing".
				mLocationView.setText(mOriginalNumber + " " + location);
			} else if (!AntiSpamUtils.isPresentationNumber(mOriginalNumber)) {
				mLocationView.setVisibility(View.VISIBLE);
				mLocationView.setText(mOriginalNumber);
			}
		} else {
			YellowPagePhone ypPhone = YellowPageUtils.getPhoneInfo(mActivity, mOriginalNumber, false);
			if (ypPhone != null) {
				String tag = ypPhone.getTag();

				if (ypPhone.isYellowPage()) {
					String ypName = ypPhone.getYellowPageName();
					// A yellow page entry with an empty name leaves both header views untouched.
					if (!TextUtils.isEmpty(ypName)) {
						mNameView.setText(ypName);

						if (!TextUtils.isEmpty(location)) {
							mLocationView.setVisibility(View.VISIBLE);
							mLocationView.setText(mOriginalNumber + " " + location);
						} else if (!AntiSpamUtils.isPresentationNumber(mOriginalNumber)) {
							mLocationView.setVisibility(View.VISIBLE);
							mLocationView.setText(mOriginalNumber);
						}
					}
				} else {
					// Marked numbers show the number as the name, and a second line with either
					// the user-mark label or the mark count, then the tag, prefixed by the
					// location and " | " when there is one.
					String markInfo;

					if (ypPhone.isUserMarked()) {
						markInfo = getResources().getString(R.string.user_mark_label);
					} else {
						int count = ypPhone.getMarkedCount();
						markInfo = getResources().getString(R.string.mark_label, count);
					}

					mNameView.setText(mOriginalNumber);
					mLocationView.setVisibility(View.VISIBLE);

					if (!TextUtils.isEmpty(location)) {
						mLocationView.setText(location + " | " + markInfo + " " + tag);
					} else {
						mLocationView.setText(markInfo + " " + tag);
					}
				}
			} else {
			    // The strings "1", "2" and "3" get the number_info_Inside text instead of being
			    // shown as the name.
			    if (mOriginalNumber.equals(String.valueOf(1))
                        || mOriginalNumber.equals(String.valueOf(2))
                        || mOriginalNumber.equals(String.valueOf(3))) {
			        mNameView.setText(R.string.number_info_Inside);
                } else {
                    mNameView.setText(mOriginalNumber);
                }

				if (!TextUtils.isEmpty(location)) {
					mLocationView.setVisibility(View.VISIBLE);
					mLocationView.setText(location);
				}
			}
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Appends the number to the firewall log URI, keeps rows whose type is 1 and sorts them
		// newest first.
		return new CursorLoader(mActivity,
				Uri.withAppendedPath(ExtraTelephony.FirewallLog.CONTENT_URI, mOriginalNumber),
				null, "type=?",
				new String[] { String.valueOf(1) }, "date DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// An empty result closes the activity, though the cursor is still swapped in and the count
		// still set.
		if (data.getCount() == 0) {
			mActivity.finish();
		}
		mListAdapter.swapCursor(data);
		// Three rows produce the text "( 3 )".
		mCountView.setText("( " + data.getCount() + " )");
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Releases the old cursor so the adapter no longer refers to it once the loader resets.
		mListAdapter.swapCursor(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A plain tap opens the same context menu that a long-press would.
		view.showContextMenu();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			// If the menu info is not an adapter one, no menu items are added.
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			Log.e("CallLogFragment", "ClassCastException onCreateContextMenu: ", e);
			return;
		}

		// getItem returns the adapter's cursor moved to the tapped row, so getDate reads column 2
		// of that row for the menu title.
		Cursor cursor = (Cursor) mListAdapter.getItem(info.position);
		String date = AntiSpamUtils.getDate(mActivity, cursor, 2, false);
		menu.setHeaderTitle(date);
		// Item ids 2 and 3 must match the cases handled in onContextItemSelected.
		menu.add(0, 2, 0, R.string.call_again);
		menu.add(0, 3, 0, R.string.send_sms);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			AntiSpamUtils.startCallIntent(mActivity, mOriginalNumber);
			break;
		case 3:
			AntiSpamUtils.startSmsIntent(mActivity, mOriginalNumber);
			break;
		}
		// Reports every selection as handled, including ids that match no case.
		return true;
	}
}
