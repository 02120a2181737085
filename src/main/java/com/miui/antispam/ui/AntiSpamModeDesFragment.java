/*
 * Shows eight labelled preferences describing one antispam mode, each driven by one digit of a
 * state string passed in the launching intent, and lets the user change those digits through
 * choice dialogs. onCreate must run before setClickable or onPreferenceClick, because it assigns
 * every preference field they use. The public State string is shared: onCreate reads it to set
 * labels, and onPreferenceClick rewrites one character per choice. setClickable can also reveal a
 * delete button. That button removes the mode's row, adjusts the selected-mode setting and
 * renumbers firewall log entries.
 */
package com.miui.antispam.ui;

import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.miui.antispam.R;
import com.miui.antispam.ui.view.LabelPreference;

import miui.os.Build;
import miui.provider.BatchOperation;
import miui.provider.ExtraSettings;
import miui.provider.ExtraTelephony;

public class AntiSpamModeDesFragment extends PreferenceFragment implements
		Preference.OnPreferenceClickListener {
	private LabelPreference mBlackList;
	private LabelPreference mWhiteList;
	private LabelPreference mContactSMS;
	private LabelPreference mContactIncoming;
	private LabelPreference mAnoySMS;
	private LabelPreference mAnoyIncoming;
	private LabelPreference mServiceSMS;
	private LabelPreference mNullIncoming;
	private Button mDelete;
	private BatchOperation mBatchOperations;
	/**
	 * Mode number taken from the intent, defaulting to 0. On delete it is compared with the
	 * currently selected mode and used to renumber log rows.
	 */
	private int modeId;
	/**
	 * One digit per row, positions 0 to 7 in the order blacklist, whitelist, contact SMS, contact
	 * incoming, anoy SMS, anoy incoming, service SMS, null incoming.
	 */
	public String State;

	/**
	 * 根据number mode设置相应的label preference
	 */
	public void setLabel_inthis(LabelPreference preference, int Mode) {
		// Mode indexes R.array.mode_type directly, so a label set here has the same text as an
		// option built in onPreferenceClick, which is how the current label is matched back to a
		// choice.
		String[] Mode_String = getResources()
				.getStringArray(R.array.mode_type);
		preference.setLabel(Mode_String[Mode]);
	}

	/**
	 * 初始化view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.add_mode, null);
		// Held here but shown only later by setClickable, when deletion is requested.
		mDelete = (Button) view.findViewById(R.id.button_delete);
		return view;
	}

	/**
	 * 初始化表单项内容
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.antispam_mode_des);
		modeId = getActivity().getIntent().getIntExtra(
				"key_bundle_antispam_mode", 0);
		State = (String) getActivity().getIntent().getCharSequenceExtra(
				"key_bundle_antispam_state");
		mBlackList = (LabelPreference) getLablePreferenceByKey("key_des_blacklist");
		// Each digit picks a mode_type index. A digit not tested leaves that label unchanged. For
		// the blacklist, '1' shows index 0 and '0' shows index 3.
		if (State.charAt(0) == '0') {
			setLabel_inthis(mBlackList, 3);
		}
		if (State.charAt(0) == '1') {
			setLabel_inthis(mBlackList, 0);
		}
		mWhiteList = (LabelPreference) getLablePreferenceByKey("key_des_whitelist");
		// The whitelist maps '1' to index 2 and '0' to index 3.
		if (State.charAt(1) == '0') {
			setLabel_inthis(mWhiteList, 3);
		}
		if (State.charAt(1) == '1') {
			setLabel_inthis(mWhiteList, 2);
		}
		mContactSMS = (LabelPreference) getLablePreferenceByKey("key_des_contact_sms");
		if (State.charAt(2) == '0') {
			setLabel_inthis(mContactSMS, 0);
		}
		if (State.charAt(2) == '1') {
			setLabel_inthis(mContactSMS, 2);
		}
		mContactIncoming = (LabelPreference) getLablePreferenceByKey("key_des_contact_incoming");
		if (State.charAt(3) == '0') {
			setLabel_inthis(mContactIncoming, 0);
		}
		if (State.charAt(3) == '1') {
			setLabel_inthis(mContactIncoming, 2);
		}
		mAnoySMS = (LabelPreference) getLablePreferenceByKey("key_des_anoy_sms");
		if (State.charAt(4) == '0') {
			setLabel_inthis(mAnoySMS, 0);
		}
		if (State.charAt(4) == '1') {
			// On international builds '1' also shows index 4, so there '1' and '2' give the same
			// label.
			if (!Build.IS_INTERNATIONAL_BUILD) {
				setLabel_inthis(mAnoySMS, 1);
			} else {
				setLabel_inthis(mAnoySMS, 4);
			}
		}
		if (State.charAt(4) == '2') {
			setLabel_inthis(mAnoySMS, 4);
		}
		mAnoyIncoming = (LabelPreference) getLablePreferenceByKey("key_des_anoy_incoming");
		if (State.charAt(5) == '0') {
			setLabel_inthis(mAnoyIncoming, 0);
		}
		if (State.charAt(5) == '1') {
			setLabel_inthis(mAnoyIncoming, 2);
		}
		mServiceSMS = (LabelPreference) getLablePreferenceByKey("key_des_service_sms");
		if (State.charAt(6) == '0') {
			setLabel_inthis(mServiceSMS, 0);
		}
		if (State.charAt(6) == '1') {
			if (!Build.IS_INTERNATIONAL_BUILD) {
				setLabel_inthis(mServiceSMS, 1);
			} else {
				setLabel_inthis(mServiceSMS, 4);
			}
		}
		if (State.charAt(6) == '2') {
			setLabel_inthis(mServiceSMS, 4);
		}
		mNullIncoming = (LabelPreference) getLablePreferenceByKey("key_des_null_incoming");
		if (State.charAt(7) == '0') {
			setLabel_inthis(mNullIncoming, 0);
		}
		if (State.charAt(7) == '1') {
			setLabel_inthis(mNullIncoming, 2);
		}
	}

	/**
	 * 通过键值得到preference项
	 */
	public LabelPreference getLablePreferenceByKey(String key) {
		return (LabelPreference) findPreference(key);
	}

	/**
	 * Does nothing when clickable is false, and isDelete matters only when clickable is true. ID
	 * is the row id appended to the AntiSpamMode URI when deleting.
	 */
	public void setClickable(boolean clickable, boolean isDelete, final long ID) {
		if (clickable) {
			mBlackList.setOnPreferenceClickListener(this);
			mBlackList.setMiuiClickable(true);
			mWhiteList.setOnPreferenceClickListener(this);
			mWhiteList.setMiuiClickable(true);
			mContactSMS.setOnPreferenceClickListener(this);
			mContactSMS.setMiuiClickable(true);
			mContactIncoming.setOnPreferenceClickListener(this);
			mContactIncoming.setMiuiClickable(true);
			mAnoySMS.setOnPreferenceClickListener(this);
			mAnoySMS.setMiuiClickable(true);
			mAnoyIncoming.setOnPreferenceClickListener(this);
			mAnoyIncoming.setMiuiClickable(true);
			mNullIncoming.setOnPreferenceClickListener(this);
			mNullIncoming.setMiuiClickable(true);
			mServiceSMS.setOnPreferenceClickListener(this);
			mServiceSMS.setMiuiClickable(true);
			if (isDelete) {

				mDelete.setVisibility(View.VISIBLE);
				mDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final int mode = ExtraSettings.AntiSpam.getWhich_Mode(
								getActivity(),
								"mode_choose_antispam");
						String rebootMessage = getString(Build.IS_INTERNATIONAL_BUILD ? R.string.delete_and_reboot_summary_international
								: R.string.delete_and_reboot_summary);
						String msg = getString(R.string.delete_message);
						// The reboot message is used only when the mode being deleted is the one
						// currently selected.
						new AlertDialog.Builder(getActivity())
								.setTitle(getString(R.string.delete_and_reboot))
								.setMessage(
										modeId == mode ? rebootMessage : msg)
								.setPositiveButton(
										android.R.string.ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Deleting the selected mode resets the selection to
												// 0. Deleting a lower-numbered mode shifts the
												// selection down by one, e.g. deleting mode 2 while
												// mode 4 is selected leaves mode 3 selected.
												if (modeId == mode) {
													ExtraSettings.AntiSpam
															.setWhich_Mode(
																	getActivity(),
																	"mode_choose_antispam",
																	0);
												}
												if (modeId < mode) {
													ExtraSettings.AntiSpam
															.setWhich_Mode(
																	getActivity(),
																	"mode_choose_antispam",
																	mode - 1);
												}
												// A new batch holding a single delete of this mode's
												// row, executed straight away.
												mBatchOperations = new BatchOperation(
														getActivity()
																.getContentResolver(),
														"antispam");
												ContentProviderOperation.Builder builder = ContentProviderOperation
														.newDelete(Uri
																.withAppendedPath(
																		ExtraTelephony.AntiSpamMode.CONTENT_URI,
																		String.valueOf(ID)));
												mBatchOperations.add(builder
														.build());
												mBatchOperations.execute();
												// Log entries of the deleted mode get -1 first, so
												// the shifting loop below cannot merge them into a
												// neighbouring mode.
												ContentValues Values = new ContentValues();
												Values.put(
														"mode",
														-1);
												getActivity()
														.getContentResolver()
														.update(ExtraTelephony.FirewallLog.CONTENT_URI,
																Values,
																"mode"
																+ " = '"
																+ modeId
																+ "'", null);
												// The query is used only for its row count, taken
												// after the delete, which bounds the renumbering.
												Cursor c = getActivity()
														.getContentResolver()
														.query(ExtraTelephony.AntiSpamMode.CONTENT_URI,
																null, null,
																null, null);
												if (c != null) {
													try {
														// Moves each log mode above the deleted one down by
														// one, in ascending order so a row moved from i to
														// i-1 is not moved again. E.g. deleting mode 2 with
														// 3 rows left runs i from 3 to 8.
														for (int i = modeId + 1; i < c
																.getCount() + 6; i++) {
															ContentValues Values1 = new ContentValues();
															Values1.put("mode",
																	i - 1);
															getActivity()
																	.getContentResolver()
																	.update(ExtraTelephony.FirewallLog.CONTENT_URI,
																			Values1,
																			"mode"
																			+ " = '"
																			+ i
																			+ "'",
																			null);
														}
													} finally {
														c.close();
													}
												}
												// Closes the screen once the delete and renumbering
												// calls have run on this thread.
												getActivity().finish();
											}
										}).setNegativeButton(
										android.R.string.cancel, null).show();
					}
				});
			}
		}
	}

	/**
	 * 获取点击preference的位置
	 */
	public int which_preference(Preference preference) {
		// Any preference not listed falls back to 0, the blacklist position.
		int i = 0;
		if (preference == mBlackList)
			i = 0;
		else if (preference == mWhiteList)
			i = 1;
		else if (preference == mContactSMS)
			i = 2;
		else if (preference == mContactIncoming)
			i = 3;
		else if (preference == mAnoySMS)
			i = 4;
		else if (preference == mAnoyIncoming)
			i = 5;
		else if (preference == mServiceSMS)
			i = 6;
		else if (preference == mNullIncoming)
			i = 7;
		return i;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String[] st = getResources().getStringArray(R.array.mode_type);
		// Options per row, in the same order as which_preference. Each row lists mode_type
		// entries, e.g. the blacklist offers index 0 then index 3, and the SMS rows drop index 1
		// on international builds.
		final String[][] items = new String[][] {
				{ st[0], st[3] },
				{ st[2], st[3] },
				{ st[0], st[2] },
				{ st[0], st[2] },
				(!Build.IS_INTERNATIONAL_BUILD) ? new String[] { st[0], st[1],
						st[4] } : new String[] { st[0], st[4] },
				{ st[0], st[2] },
				(!Build.IS_INTERNATIONAL_BUILD) ? new String[] { st[0], st[1],
						st[4] } : new String[] { st[0], st[4] },
				{ st[0], st[2] } };
		final LabelPreference mpreference = (LabelPreference) preference;
		builder.setTitle(mpreference.getTitle());
		int i = 0;
		final int row = which_preference(preference);
		// Pre-checks the option whose text equals the label currently shown.
		while (i < items[row].length
				&& !items[row][i].equals(mpreference.getLabel()))
			// 设置当前按钮选择状态
			i++;
		builder.setSingleChoiceItems(items[row], i,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mpreference.setLabel(items[row][which]);
						StringBuilder str = new StringBuilder(State);
						// For the first two rows the digit is the inverse of the chosen position.
						// Picking option 0 writes '1', which onCreate maps back to the same label.
						// Other rows write the position itself, e.g. picking the third anoy SMS
						// option writes '2'.
						if (row < 2) {
							int tmp;
							if (which == 0) {
								tmp = 1;
							} else {
								tmp = 0;
							}
							str.setCharAt(row, (char) (tmp + '0'));
						} else {
							str.setCharAt(row, (char) (which + '0'));
						}
						// The new string is kept in the field only. Nothing in this class writes
						// it to storage.
						State = str.toString();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
		// Returning true reports the click as handled.
		return true;
	}
}
