/*
 * Shows a single-choice dialog for tagging the phone number in the "number" extra with an antispam
 * category, and finishes the activity when that dialog is dismissed. onCreate fills a MatrixCursor
 * with the listed categories and records each id's row position in mIdPairs. It then calls
 * checkMarkState, which needs that map and mCategoryCount to pick the preselected row, so the
 * order of these steps matters. A chosen category is written through doDataBaseOperation on a
 * background thread, and a last row with id -1 opens a second dialog that creates a custom
 * category first.
 */
package com.miui.antispam.firewall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miui.antispam.R;

import java.util.HashMap;
import java.util.Locale;

import miui.provider.dataupdate.AntiSpam;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkNumberActivity extends Activity {
	/**
	 * Column layout of the dialog cursor; the click handler reads column 0 as the id and column 1
	 * as the title.
	 */
	private static final String[] MATRIXCURSOR_PROJECTION = { "_id", "title", "type",
		"date" };
	private static final String[] MARKEDNUMBER_PROJECTION = { "cat_id", "type", "title" };
	private static final String[] CLOUD_ANTISPAM_PROJECTION = { "cat_id" };
	/**
	 * True only when the number already has a marked-number row; it selects update over insert and
	 * adds the remove button.
	 */
	private boolean mIsMarked = false;
	private String mNumber;
	private String mCustomTitle;
	/**
	 * Row position checked when the dialog opens; -1 leaves no row checked.
	 */
	private int mMarkedId = -1;
	/**
	 * Count of listed categories, which is also the position of the custom row appended after
	 * them.
	 */
	private int mCategoryCount = 0;
	AlertDialog mDialog;
	/**
	 * Category id to row position in the dialog cursor, e.g. kept ids 3 then 7 give {3→0, 7→1}.
	 */
	HashMap<Integer, Integer> mIdPairs = new HashMap<Integer, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		mNumber = i.getStringExtra("number");
		View view = LayoutInflater.from(this).inflate(  
				R.layout.fw_mark_number_custom_title, null);

		// Columns are read by position, as 0 id, 1 title JSON, 2 type and 3 date, so the
		// provider's column order must match this.
		Cursor c = getContentResolver().query(AntiSpam.Category.CONTENT_URI, null, null, null, null);
		MatrixCursor newCursor = new MatrixCursor(MATRIXCURSOR_PROJECTION);
		
		if (c != null) {
			try {
				int itemIndex = 0;
				while (c.moveToNext()) {
					int type = c.getInt(2);
					int id = c.getInt(0);
					// Only type 1 categories with positive ids are listed; skipped rows get no
					// mIdPairs entry.
					if (type != 1 || id <= 0) {
						continue;
					}
					String title = "";
					String jsonString = c.getString(1);
					// The title is JSON keyed by the locale string, such as "en_US"; invalid JSON
					// or a missing key throws, and the raw string is shown instead. An empty value
					// leaves the title "".
					if(!TextUtils.isEmpty(jsonString)){
						JSONObject obj;
						try {
							obj = new JSONObject(jsonString);
							if(null != obj){
								String lg = Locale.getDefault().toString();
								title = obj.getString(lg);
							}
						} catch (JSONException e) {
							title = jsonString;
							e.printStackTrace();
						}
						
					}
					long date = c.getLong(3);
					newCursor.addRow(new Object[] { id, title, type, date });
					// itemIndex counts only kept rows, so it equals the row's cursor position.
					mIdPairs.put(id, itemIndex++);
				}
			} finally {
				c.close();
			}
		}
		// Set before checkMarkState, which uses it as the custom row's position.
		mCategoryCount = newCursor.getCount();
		checkMarkState(mNumber);
		String customTitle = getResources().getString(R.string.custom_mark_category);
		if(!TextUtils.isEmpty(mCustomTitle)) {
			customTitle += " (" + mCustomTitle + ")";
		}
		// Appended last, so its position equals mCategoryCount.
		newCursor.addRow(new Object[] { -1, customTitle, 0, null });//the last item is custom category
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setCustomTitle(view);
		dialogBuilder.setSingleChoiceItems(newCursor, mMarkedId, "title",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Positions below mCategoryCount are listed categories; the only other
						// position is the custom row.
						if (which < mCategoryCount) {
							String catTitle;
							int catId;
							newCursor.moveToPosition(which);
							catTitle = newCursor.getString(1);
							catId = newCursor.getInt(0);
							ContentValues values = new ContentValues();
							values.put("cat_id", catId);
							values.put("cat_title", catTitle);
							values.put("source", 0);
							values.put("pushed", 0);
							// An existing mark is updated through the number URI; a new one needs
							// the number in its values.
							if (mIsMarked) {
								doDataBaseOperation(1, values); 
							} else {
								values.put("number", mNumber);
								doDataBaseOperation(0, values);
							}
							// mDialog is assigned when the dialog is shown, before any click can
							// reach this handler.
							if (mDialog.isShowing()) {
								mDialog.dismiss();
							}
						} else {
							View v = LayoutInflater.from(MarkNumberActivity.this).inflate(
									R.layout.fw_keyword_text, null);
							final TextView category = (TextView) v
									.findViewById(R.id.keyword_text);
							new AlertDialog.Builder(MarkNumberActivity.this)
							.setView(v)
							.setCancelable(false)
							.setTitle(R.string.mark_number_dialog_maintitle)
							.setNegativeButton(android.R.string.cancel, null)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											String title = category.getText().toString();
											// An empty title saves nothing, but the dialog below
											// is still dismissed.
											if(!TextUtils.isEmpty(title)) {
												ContentValues values = new ContentValues();
												values.put("title", title);
												values.put("type", 0);
												Uri uri = getContentResolver().insert(AntiSpam.Category.CONTENT_URI, values);
												// A new id below 1000 is not kept: that row is
												// deleted and inserted again with the fixed _id
												// 1001.
												if (Integer.parseInt(uri.getLastPathSegment()) < 1000) {
                                                    getContentResolver().delete(uri, null, null);
                                                    values.put("_id", 1001);
                                                    uri = getContentResolver().insert(AntiSpam.Category.CONTENT_URI, values);
                                                }
												long catId = Integer.parseInt(uri.getLastPathSegment());
												values.clear();
												values.put("cat_id", catId);
												values.put("cat_title", title);
												values.put("source", 0);
												values.put("pushed", 0);
												if (mIsMarked) {
													doDataBaseOperation(1, values);
												} else {
													values.put("number", mNumber);
													doDataBaseOperation(0, values);
												}
											}
											// Dismissing the main dialog finishes the activity
											// through its dismiss listener.
											if (mDialog.isShowing()) {
												mDialog.dismiss();
											}
										}
									}).show();
						}
					}
				});
		dialogBuilder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}
				});
		// The remove button exists only for numbers that are already marked.
		if (mIsMarked) {
			dialogBuilder.setPositiveButton(R.string.remove_delete,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							doDataBaseOperation(2, null);
							if (mDialog.isShowing()) {
								mDialog.dismiss();
							}
						}
					});
		}
		mDialog = dialogBuilder.show();
		// Any dismissal, from a choice, a button or cancel, ends the activity.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				MarkNumberActivity.this.finish();
			}
		});
	}

	/**
	 * Sets mIsMarked, mMarkedId and mCustomTitle from the number's marked-number row, else
	 * preselects the category from its cloud antispam row. mIdPairs and mCategoryCount must
	 * already be filled.
	 */
	private void checkMarkState(String number) {
		Cursor c = getContentResolver().query(
				Uri.withAppendedPath(AntiSpam.MarkedNumber.CONTENT_URI,
						number), MARKEDNUMBER_PROJECTION, null,
				null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					mIsMarked = true;
					int type = c.getInt(1);
					// Type 0 is a custom mark: the custom row is preselected and its stored title
					// is shown beside it.
					if(type == 0) {
						mMarkedId = mCategoryCount;
						mCustomTitle = c.getString(2);
					} else {
						int id = c.getInt(0);
						// An id that is not listed leaves no row preselected.
						if (id > 0 && mIdPairs.containsKey(id)) {
							mMarkedId = mIdPairs.get(id);
						}
					}
				}
			} finally {
				c.close();
			}
		}
		
		// A cloud match only preselects a row; mIsMarked stays false, so a choice inserts a new
		// mark.
		if(!mIsMarked) {
			// check in cloud antispam DB
			c = getContentResolver().query(
					Uri.withAppendedPath(AntiSpam.CloudAntiSpam.CONTENT_URI,
							number), CLOUD_ANTISPAM_PROJECTION, null,
					null, null);
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						mIsMarked = false;
						int id = c.getInt(0);
						if (mIdPairs.containsKey(id)) {
							mMarkedId = mIdPairs.get(id);
						}
					}
				} finally {
					c.close();
				}
			}
			
		}
	}

	/**
	 * Runs the provider write on a new thread: 0 inserts values, 1 updates and 2 deletes the row
	 * for mNumber, ignoring values. Other codes only log an error.
	 */
	private void doDataBaseOperation(final int operation,
			final ContentValues values) {
		new Thread() {

			@Override
			public void run() {
				switch (operation) {
				case 0:
					getContentResolver().insert(
							AntiSpam.MarkedNumber.CONTENT_URI, values);
					Log.d("MarkNumberActivity", "insert a new markednumber.");
					break;
				case 1:
					getContentResolver()
							.update(Uri.withAppendedPath(
									AntiSpam.MarkedNumber.CONTENT_URI, mNumber),
									values, null, null);
					Log.d("MarkNumberActivity", "update a markednumber.");
					break;
				case 2:
					getContentResolver().delete(
							Uri.withAppendedPath(
									AntiSpam.MarkedNumber.CONTENT_URI, mNumber),
							null, null);
					Log.d("MarkNumberActivity", "delete a markednumber.");
					break;
				default:
					Log.e("MarkNumberActivity", "wrong operation: "+ operation);
					break;
				}
			}

		}.start();

	}
}
